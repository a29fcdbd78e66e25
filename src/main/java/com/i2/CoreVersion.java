package com.i2;

/**
 * Build information that every i2 product reports.
 */
public abstract class CoreVersion
{
} // end CoreVersion.java
