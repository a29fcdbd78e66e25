package com.i2.explore.jaguar.common.observer;

import com.i2.explore.xdapi.XDException;

/**
 * The events of the server can't be observed.
 */
public class ObserverException extends XDException
{
    public ObserverException(XDException cause, String message)
    {
        super(cause, message);
    }
}
