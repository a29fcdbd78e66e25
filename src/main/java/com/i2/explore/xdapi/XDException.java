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
        super(exception, withCause(null, exception));
    }

    public XDException(Throwable exception, String message)
    {
        super(exception, withCause(message, exception));
    }

    public XDException(String message, Throwable exception)
    {
        super(exception, withCause(message, exception));
    }

    /**
     * The message followed by the cause's message, or by the cause itself where its message
     * is null; the message alone where it holds that already.
     */
    private static String withCause(String message, Throwable cause)
    {
        if (cause == null)
        {
            return message;
        }
        String detail = cause.getMessage() != null ? cause.getMessage() : cause.toString();
        if (message == null)
        {
            return detail;
        }
        return message.indexOf(detail) >= 0 ? message : message + " " + detail;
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
