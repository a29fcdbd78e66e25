package com.i2.explore.xdapi;

/**
 * The base of the connections between the X-Plore API and the server: what a
 * connection offers whether or not it was made through XDManager.
 */
public interface XDBaseConnection
{
    /**
     * Gets the vendor of the database the connection is to
     * @return the vendor of the database
     */
    public XDDBVendorENC getDBVendor() throws XDException;

    /**
     * getXDClassByDBName()
     * @param dbName the database name for the XDClass desired
     * @return the XDClass object for the database name specified, null
     * if no such XDClass object exists
     */
    public XDClass getXDClassByDBName(String dbName) throws XDException;

    /**
     * Returns the local information for this connection
     * @exception XDException if there is a problem in retrieving the locale info
     */
    public XDLocaleInfo getXDLocaleInfo() throws XDException;
}
