package com.i2.explore.jaguar.common.core;

import com.i2.explore.xdapi.XDException;

/**
 * Error in the configuration or the configuration files of the server.
 */
public class ConfigException extends XDException
{
    public ConfigException(String message)
    {
        super(message);
    }

    public ConfigException(Throwable exception, String message)
    {
        super(exception, message);
    }
}
