package com.i2.explore.xdapi;

/**
 * An internal error of the API or of the server: not the caller's fault.
 */
public class XDInternalException extends XDException
{
    public XDInternalException(String message)
    {
        super(message);
    }

    public XDInternalException(Throwable exception, String message)
    {
        super(exception, message);
    }
}
