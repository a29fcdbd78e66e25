package com.i2.explore.jaguar.common.core;

/**
 * Access to a configuration or log file was refused by the security manager.
 */
public class FileSecurityException extends ConfigException
{
    public FileSecurityException(SecurityException e, String fileName)
    {
        super(e, "No permission to access file " + fileName + ": " + e.getMessage());
    }
}
