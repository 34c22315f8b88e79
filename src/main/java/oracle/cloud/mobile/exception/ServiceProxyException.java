/*
 * A checked exception holding only a message; the callers here fold the cause into that text.
 */
package oracle.cloud.mobile.exception;

/**
 * Thrown when a mobile backend service can't be set up or reached.
 */
public class ServiceProxyException extends Exception
{
    public ServiceProxyException(String message)
    {
        super(message);
    }
}
