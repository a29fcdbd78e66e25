package com.i2.explore.xdapi;

/**
 * A property of an XDClass.
 */
public interface XDProperty extends XDObject
{
    public XDProperty getCurrentSubordinateXDProperty() throws XDException;

    /**
     *  Get the database name for this XDProperty . The database name is a unique
     *  string that identifies the XDProperty to the Advanced Enterprise Connect Server.
     *
     *  @return the database name
     *  @see #getLabel
     */
    public String getDBName() throws XDException;

    public XDProperty getDefaultSubordinateXDProperty() throws XDException;

    /**
     *  Get the order in which this XDProperty is to be displayed on a form.
     *
     *  @return the display order
     *
     *  @see #setDisplayOrder
     */
    public int getDisplayOrder() throws XDException;

    /**
     *  Get the UI display datatype of this column
     *
     *  @see XDDataTypeENC
     */
    public XDDataTypeENC getDisplayType() throws XDException;

    /**
     * Method to translate a canonical EvvValue to the current locale.
     *
     * @param canonicalValue the evvValue for which the corresponding current locale value is requested.
     * @return the locale specific evvValue corresponding to the current locale.
     */
    public String getEVVForCurrentLocale(String canonicalValue) throws XDException;

    /**
     * Method to translate a locale specific EvvValue to the default locale.
     *
     * @param evvValue the local specific evvValue which needs to be converted to a canonical value.
     * @return the canonical value(default locale)
     */
    public String getEVVForDefaultLocale(String evvValue) throws XDException;

    /**
     * Used to retrieve the <code>XDProperty</code>'s label as defined by the Explore database.
     * For non-composite properties, this is the same as <code>getPropertyLabel</code>
     *
     * @return The name of the property.  If this <code>XDProperty</code>
     *          was based on an <code>XDFormProperty</code>, the label
     *          includes the class label prefix
     *
     * @see #getPropertyLabel
     * @see #getDBName
     */
    public String getLabel() throws XDException;

    /**
     *  returns the XDClass that owns this XDProperty .
     *
     *  @return the XDClass that owns this XDProperty
     */
    public XDClass getOwningXDClass() throws XDException;

    /**
     *  For XDCompositeProperty s that are pointers, this method gets the
     *  XDClass at the head of the relationship. The target XDClass is obtained using
     *  the XD keys of the current subordinate
     *
     *  @return the XDClass of the target of this pointer
     */
    public XDClass getPointedAtXDClass() throws XDException;

    /**
     *  For XDCompositeProperty s that are pointers, this method gets the
     *  XDProperty s that comprise the key to the target XDClass .
     *  The target XDClass is obtained using getPointedAtXDClass. For composite
     *  pointers, this method will only provide the keys for the current subordinate
     *  XDProperty .
     *
     *  @param includePseudoPrimaryKeys if <code>true</code>, then include XD keys
     *      that are not database primary keys.
     *  @return an array of XDProperty s that comprise the key to the pointed at XDClass .
     */
    public XDProperty[] getPointedPrimaryKeys(boolean includePseudoPrimaryKeys) throws XDException;

    /**
     *  Get the pointer XDProperty that leads to this pointed primary key
     *  property.
     *
     *  @throws XDException if this property is not a pointed primary key
     */
    public XDProperty getPointerXDProperty() throws XDException;

    /**
     *  Gets the logical case style of an EVV type XDProperty from the metamodel columns.
     *  It is used to determine whether the evv value to be displayed, to the user,
     *  should be converted to upper case or lower case.
     *  Used with the internal functions to know whether they should convert evv values.
     *
     *
     *  @return The case style of the XDProperty.
     */
    public XDCaseStyleENC getXDCaseStyle() throws XDException;

    public XDLocaleGroup getXDLocaleGroup() throws XDException;

    /**
     *  If these Enumerated Value Values are automatically managed by the
     *  Advanced Enterprise Connect Server.
     *
     *  @return true if auto managed EVVs, otherwise false
     */
    public boolean isAutoManageValidValues() throws XDException;

    /**
     *  True if this is a composite XDProperty , false if it's subordinate to
     *  another composite XDProperty.
     */
    public boolean isComposite() throws XDException;

    /**
     *  Get whether this XDProperty  is a pointed primary key.
     *
     *  @return true if is pointed primary key, otherwise false
     */
    public boolean isPointedPrimaryKey() throws XDException;

    /**
     *  Get whether this XDProperty  "points" to another XDClass .
     *
     *  @return true if points to an XDClass , otherwise false
     *
     *  @see #getPointedAtXDClass
     */
    public boolean isPointer() throws XDException;

    /**
     *  Gets whether the forms in the  library are
     *  to enforce the presence of a value for this XDProperty .
     *
     *  @return true if required, otherwise false.
     */
    public boolean isRequired() throws XDException;

    /**
     *  Get the known units of measure (UOM) for this property. Only XDProperty s
     *  of type FLOAT can have UOM s.
     *
     *  @return a list of <b>XDUOM</b> objects corresponding to the UOM s that this
     *      property may take on, or an empty array.
     */
    public XDUOM[] getXDUOMs( ) throws XDException;

    /**
     *  Get the objects that represent the significant  Enumerated Valid Values (EVVs) of this 
     *  property. This method is appropriate only for properties that have EVVs, as 
     *  indicated by getValidValueType.
     *
     *  
     *
     *  @see #getValidValueType
     */
    public XDEnumeratedVVSet getEnumeratedValidValues( XDVVQueryTypeENC queryType, 
        boolean setDescription, boolean setGraphic ) throws XDException;

    /**
     *  Get the range that represents the Valid Values limits of this 
     *  property. This method is appropriate only for properties that have 
     *  a range of values, as indicated by getValidValueType.
     *
     *  
     *
     *  @see #getValidValueType
     */
    public XDRangeVV getRangeValidValues( XDVVQueryTypeENC rangeType ) throws XDException;

    /**
     *  Get the Pattern Valid Values (PVVs) for this XDProperty.
     *
     *  @return an array of pattern valid values for this XDProperty,
     *	     which is empty if there are no defined PVVs
     */
    public XDPatternVV[] getPatternValidValues( ) throws XDException;

    /**
     *  Gets the effective particular valid values behavior associated with this 
     *  XDProperty.
     * 
     *  @return XDVVTypeENC.ENUM if this property implements particular
     *      valid values, XDVVTypeENC.RANGE if it implements a range of values, 
     *      XDVVTypeENC.PATTERN if it has defined pattern valid values (PVVs),
     *      or XDVVTypeENC.NONE if it's not particular at all.
     */
    public XDVVTypeENC getValidValueType( ) throws XDException;

    /**
     *  Get the default storage UOM for this property.
     *
     *  @return the XDUOM for this XDProperty   <b>null</b>.
     */
    public XDUOM getStorageXDUOM( ) throws XDException;
}
