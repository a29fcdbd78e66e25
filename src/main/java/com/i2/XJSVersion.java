/*
 * Reports fixed build identifiers for one product. Each getter returns a private static constant,
 * so the values never change at run time, and a new release only needs the constants at the bottom
 * edited.
 */
package com.i2;

/**
 * Build information of the XJS product.
 */
public class XJSVersion extends CoreVersion
{
    // ============================================================================================
    //                                      PUBLIC METHODS
    // ============================================================================================

    public String getProductName()          { return PRODUCT_NAME; }

    /**
     * Returns only the service pack suffix, which is held apart from the build label.
     */
    public String getServicePackVersion()   { return SP_VERSION;}

    public String getBuildLabel()           { return BUILD_LABEL; }

    public String getBuildDate()            { return BUILD_DATE; }

    /**
     * The build number is a short text code, not a numeric count, so callers must not parse it as
     * a number.
     */
    public String getBuildNumber()          { return BUILD_NUMBER; }

    // ============================================================================================
    //                             MEMBER VARIABLE DECLARATIONS
    // ============================================================================================ 
    /** The Product Name  */
    static private final String PRODUCT_NAME            = "XJS";
    /** The SP version */
    static private final String SP_VERSION              = "sp1";
    /** The production number. */
    static private final String BUILD_NUMBER            = "RCG";
    /** The Build Label */
    static private final String BUILD_LABEL             = "XJS_919_RCG";
    /** The build date. */
    static private final String BUILD_DATE              = "Tue, Oct 25, 2005 12:00:10 PM";

    // ============================================================================================
    // ============================================================================================


} // end XJSVersion.java

//
// End of File
//
