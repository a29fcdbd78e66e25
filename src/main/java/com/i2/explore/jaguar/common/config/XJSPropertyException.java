package com.i2.explore.jaguar.common.config;

import com.i2.explore.jaguar.common.core.ConfigException;

/**
 * A property of the server configuration is missing or wrong.
 */
public class XJSPropertyException extends ConfigException
{
    public XJSPropertyException(String message)
    {
        super(message);
    }
}
