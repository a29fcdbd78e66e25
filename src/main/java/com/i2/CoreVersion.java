package com.i2;

/**
 * Build information that every i2 product reports.
 */
public abstract class CoreVersion
{
    public abstract String getProductName();

    public abstract String getServicePackVersion();

    public abstract String getBuildLabel();

    public abstract String getBuildDate();

    public abstract String getBuildNumber();

} // end CoreVersion.java
