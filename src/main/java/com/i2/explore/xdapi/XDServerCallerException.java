package com.i2.explore.xdapi;

import com.i2.explore.util.ErrorInfo;

/**
 * A caller error that the server reported and whose original exception did not come back with it.
 * Its messages and stack trace are those of the server's error information.
 */
public class XDServerCallerException extends XDCallerException
{
    /**
     * @param errorInfo the error information the server sent back
     */
    public XDServerCallerException(ErrorInfo errorInfo)
    {
        super(errorInfo.getDeveloperMessage());
        prepareForRethrow(errorInfo);
    }
}
