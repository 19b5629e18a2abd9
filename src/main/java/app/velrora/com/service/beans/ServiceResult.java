/*
 * Holds one optional exception for a result; hasError is true exactly when setError was last given
 * a non-null value.
 */
package app.velrora.com.service.beans;

/**
 * Base of the results that the background services post on the bus; carries the failure, if any.
 */
public class ServiceResult
{
    private Exception error;


    public boolean hasError()
    {
        return error != null;
    }


    public void setError(Exception error)
    {
        this.error = error;
    }
}
