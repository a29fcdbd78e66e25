package com.i2.explore.xdapi;

/**
 * An object of the X-Plore data server that has an object ID: a class,
 * property, form, item, unit, organizer item, and so on.
 */
public interface XDObject
{
    /**
     * Returns the object ID that identifies this object on the server.
     */
    public String getObjectID() throws XDException;

    /**
     * Returns true if this object holds the null object ID, that is, it
     * identifies no object.
     */
    public boolean isNullID() throws XDException;

    /**
     * Returns the metamodel object (an XDUser, an XDGroup, an XDClass, ...)
     * that this object ID identifies.
     */
    public XDObject getMetamodelXDObject() throws XDException;
}
