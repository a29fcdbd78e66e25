package com.i2.explore.jaguar.common.core;

/**
 * String helpers.
 */
public class StringUtils
{
    private StringUtils()
    {
    }

    /**
     * The line separator of the platform.
     */
    public static final String NEWLINE = System.getProperty("line.separator");

    /**
     * Returns <i>str</i> in single quotes, or <code>null</code> (unquoted) for a null string.
     */
    public static String singleQuote(String str)
    {
        if (str == null)
            return "null";
        return "'" + str + "'";
    }
}
