package app.velrora.com.util.calculate;

import org.apache.commons.math3.exception.util.ExceptionContext;

/**
 * Lets a derived exception hand back its ExceptionContext through getContext().
 */
public interface ExceptionContextProvider {

    /**
     * Retrieve the exception context for the derived exception.
     * 
     * @return the exception context for the derived exception.
     */
    ExceptionContext getContext();
}
