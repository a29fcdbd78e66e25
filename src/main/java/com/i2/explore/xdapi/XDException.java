package com.i2.explore.xdapi;

import com.i2.explore.util.AspectException;

/**
 * The exception that every call of the XDAPI throws when it fails. It wraps
 * the original exception, if there is one, as the next node of its chain.
 */
public class XDException extends AspectException
{
    public XDException()
    {
        super();
    }

    public XDException(String message)
    {
        super(message);
    }

    public XDException(Throwable exception)
    {
        super(exception, exception == null ? null : exception.getMessage());
    }

    public XDException(Throwable exception, String message)
    {
        super(exception, message);
    }

    public XDException(String message, Throwable exception)
    {
        super(exception, message);
    }

    /**
     * Thrown when the version of the server differs from the version of this API.
     */
    public static class ClientServerVersionMismatchException extends XDException
    {
        public ClientServerVersionMismatchException(String apiVersion, String serverVersion)
        {
            super("The API version " + apiVersion + " does not match the server version " + serverVersion);
        }
    }
}
