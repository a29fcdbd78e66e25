package com.i2.explore.xdapi;

import com.i2.explore.util.ErrorInfo;

/**
 * An internal error that the server reported. Its messages and stack trace are those of the
 * server's error information.
 */
public class XDServerInternalException extends XDInternalException
{
    /**
     * @param errorInfo the error information the server sent back
     */
    public XDServerInternalException(ErrorInfo errorInfo)
    {
        super(errorInfo.getDeveloperMessage());
        prepareForRethrow(errorInfo);
    }

    protected XDServerInternalException(String message)
    {
        super(message);
    }

    /**
     * Thrown when the session of a connection on the server has timed out.
     */
    public static class EJBSessionTimeoutException extends XDServerInternalException
    {
        public EJBSessionTimeoutException(String message)
        {
            super(message);
        }
    }
}
