package com.i2.explore.xdapi;

import java.util.Vector;

/**
 * A property of an XDForm: an XDProperty with the search value, sort and
 * display settings it has in that form.
 */
public interface XDFormProperty extends XDProperty
{
    public void clearContextSearchOption() throws XDException;

    public void clearValue(boolean clearPrimaryKeys) throws XDException;

    public String dump();

    /**
     * For FORM_ADHOC mode only, allows for ad hoc pointed primary key inserts into
     * pointer form property.
     */
    public Vector getAdHocPrimaryKeys();

    public XDContextSearchTypeENC[] getContextSearchOption() throws XDException;

    /**
     * Get the context search type of this property. If more than one type is in use,
     * an exception is thrown; in this case you should use the getContextSearchOption()
     * method.
     */
    public XDContextSearchTypeENC getContextSearchType() throws XDException;

    /**
     * Return the DBName path of this property
     */
    public String getDBNamePath();

    /**
     *  Get the UI display datatype of this column. This method is a synonym for getDisplayType().
     *
     *  @see XDDataTypeENC
     */
    public XDDataTypeENC getDataType() throws XDException;

    /**
     *  Get the metamodel type of a property from its special column setting.
     *
     * @return the metamodel type, or null if the property is not a special column.
     */
    public XDMetamodelTypeENC getMetamodelType() throws XDException;

    public String getNameInXDForm() throws XDException;

    /**
     *  Clients should use getPointedPrimaryKeys method instead.
     *
     *
     *
     *  @see #getPointedPrimaryKeys
     */
    public XDProperty[] getPrimaryKeys() throws XDException;

    /**
     *  Gets the precision of a logical field from the metamodel columns.
     *
     *  @return The precision of the as stored in the database.
     */
    public int getStoragePrecision() throws XDException;

    public XDProperty[] getSubordinateXDProperties() throws XDException;

    public String getUniqueIdentificationString() throws XDException;

    /**
     * Return <code>XDDisplayInfo</code> which contains display information for this property
     * without dereferencing pointers
     *
     * @return XDDisplayInfo
     * @throws XDException
     */
    public XDDisplayInfo getXDDisplayInfo() throws XDException;

    public XDForm getXDForm() throws XDException;

    public XDRelationPath getXDRelationPath() throws XDException;

    /**
     * If this property is a pointer, will return display info for its value before
     * pointer dereferencing
     * @return XDDisplayInfo
     * @throws XDException
     */
    public XDDisplayInfo getXDValueXDDisplayInfo() throws XDException;

    /**
     * For FORM_ADHOC mode only, allows for ad hoc binding for pointed primary keys.
     * The new ad hoc form property will be inserted to the set of ad hoc pointed
     * primary keys under this pointer.
     *
     * @param DBName       ad hoc DBName
     * @param fieldType    property data type
     */
    public XDFormProperty insertAdHocPointedPrimaryKey(String DBName, XDDataTypeENC fieldType) throws XDException;

    /**
     *  Get ad hoc (user-defined) status of this XDProperty .
     *
     *  @return true if this is an ad hoc XDProperty, otherwise false.
     *  @see XDForm#createAdHocXDProperty
     */
    public boolean isAdHoc();

    public boolean isCrossClass() throws XDException;

    public boolean isPointedPseudoPrimaryKey() throws XDException;

    /**
     *  Whether this property is part of the primary key of its owner XDClass .
     *
     *  @return true if this property is a primary key property, otherwise false.
     */
    public boolean isPrimaryKey() throws XDException;

    public boolean isRelatedObjectPointer() throws XDException;

    public boolean isSubordinate() throws XDException;

    /**
     *  Get whether this XDProperty  is a system XDProperty  and thus
     *  is maintained located and edited only by system processes.
     *
     *  @return true if system, otherwise false.
     */
    public boolean isSystem() throws XDException;

    public String realToString(String tabs);

    public void resetQueryXDUOM() throws XDException;

    public void revertQueryCriteria() throws XDException;

    public void setContextSearchOption(XDContextSearchTypeENC[] queryXDContextSearchType) throws XDException;

    /**
     *  Set the order in which this XDProperty is to be displayed on a form.
     *
     *  @param newOrder the new display order
     *
     *  @see #getDisplayOrder
     */
    public void setDisplayOrder(int newOrder) throws XDException;

    public void setModified(boolean isModified) throws XDException;

    public void setPointerValue(XDObject xdObject) throws XDException;

    public void setRetrieveAllSubordinates(boolean flag) throws XDException;

    public void setQueryXDUOM(XDUOM newQueryXDUOM, boolean convert) throws XDException;

    public String getStringValue() throws XDException;

    public void setStringValue(String value) throws XDException;

    public void setStringValue(String stringValue, XDUOM queryXDUOM) throws XDException;

    public void setSort( int priority, XDSortDirectionENC sortDirection) throws XDException;

    public void markForAggregate (boolean doit) throws XDException;
}
