package com.i2.explore.xdapi;

/**
 * The client log could not be started or stopped.
 */
public class XDLoggerException extends XDException
{
    /**
     * @param message the prefix of the message, followed by the message of the log's exception
     * @param exception the exception of the client log
     */
    public XDLoggerException(String message, Throwable exception)
    {
        super(message + exception.getMessage(), exception);
    }
}
