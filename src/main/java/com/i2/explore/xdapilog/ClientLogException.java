package com.i2.explore.xdapilog;

/**
 * Thrown when the client log can't be written or closed.
 */
public class ClientLogException extends Exception
{
    public ClientLogException(String message)
    {
        super(message);
    }
}
