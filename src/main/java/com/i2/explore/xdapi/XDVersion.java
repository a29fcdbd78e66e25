package com.i2.explore.xdapi;

/**
 * Constants only; XDUtil.parseVersion splits MASTER_VERSION into the four fields "9", "1", "9" and
 * "RCG".
 */
public interface XDVersion
{
    /* ========== Constants =====================================================*/
    /**
     * Common master version number.
     */
    public static final String MASTER_VERSION = "9.1.9.RCG";

    /**
     * ASCII time/date string of the build time of this assembly
     */
    public static final String BUILD_DATE = "Tue, Oct 25, 2005 12:00:10 PM";

    /** Common patch version numnber */
    public static final String PATCH_VERSION= "sp1";
    
    /**
     * Minimun database version required by this assembly
     */
    public static final String MIN_DB_VERSION = "5.0.1";
}
