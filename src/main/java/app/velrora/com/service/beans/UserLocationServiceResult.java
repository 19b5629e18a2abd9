/*
 * Adds a location string to the shared error holder; location stays null until setLocation is
 * called, even when an error is set.
 */
package app.velrora.com.service.beans;

/**
 * Bus result of UserLocationInfo: the user's place as "City , Country" when there is no error.
 */
public class UserLocationServiceResult extends ServiceResult
{
    private String location;


    public String getLocation()
    {
        return location;
    }


    public void setLocation(String location)
    {
        this.location = location;
    }
}
