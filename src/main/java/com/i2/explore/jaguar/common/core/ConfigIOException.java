package com.i2.explore.jaguar.common.core;

import java.io.IOException;

/**
 * A configuration or log file could not be read or written.
 */
public class ConfigIOException extends ConfigException
{
    public ConfigIOException(IOException e)
    {
        super(e, e.getMessage());
    }
}
