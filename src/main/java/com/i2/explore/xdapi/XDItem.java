package com.i2.explore.xdapi;

import java.util.Locale;

/**
 * An item (a row) of an XDItemSet.
 */
public interface XDItem extends XDObject
{
    /**
     * Adds this item to the provided shopping cart in the shopping cart group specified.
     *
     * @param cart - the shopping cart to add to.
     * @param scGroup - group to add to; if null, the first group whose catalog class
     * matches this item's base class is used.
     * @param supplier - the supplier object of the item.
     * @return The 0 based XDItem index that was added.
     */
    public int addItemToXDShoppingCart(XDShoppingCart cart, XDShoppingCartGroup scGroup, XDObject supplier) throws XDException;

    /**
     * Apply the values of an edit pattern to this edit item.
     *
     * Note that any values previously established for this item will be overwritten.
     *
     * @param pattern An XDPatternDescriptor with the exact details of which pattern
     * value to apply to this item.
     * @exception com.i2.explore.xdapi.XDException if the pattern cannot be applied
     **/
    public void applyPattern(XDPatternDescriptor pattern) throws XDException;

    /**
     * Copies the item's property values to another item.
     * @param toItem the XDItem to copy the values to
     */
    public void copyValues(XDItem toItem) throws XDException;

    public String dump();

    /**
     * Get the canonical value of a particular column in this item as a String.
     * @param prop an XDFormProperty in the XDForm.
     * @exception com.i2.explore.xdapi.XDException if the property specified does not exist in
     * this item.
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getCanonicalStringValue(XDFormProperty prop) throws XDException;

    /**
     * Get the canonical value of any column in this item as a String.
     * @param columnID index into the zero based array of columns
     * @return the internal (canonical) representation of value.
     * @exception com.i2.explore.xdapi.XDException if an invalid columnID is specified.
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getCanonicalStringValue(int columnID) throws XDException;

    /**
     * Retrieves the items of the cascade list whose edit failed or was cancelled.
     *
     * @return a list of virtual pointers (VP) to XDItem instances
     * that failed their edit operation.
     */
    public XDVirtualPointer[] getCascadeEditFailedItems() throws XDException;

    /**
     * Returns virtual pointers to the items in this item's cascade list.
     *
     * @return a list of virtual pointers, empty if there is no cascade list.
     */
    public XDVirtualPointer[] getCascadeEditList() throws XDException;

    /**
     * If the item had an edit failure, return a descriptive error
     * message.
     * @return edit error message or null if none.
     */
    public String getEditMessage();

    /**
     * Get the current edit operation for this item.
     *
     * @return INSERT, MODIFY, DELETE or NOOP (as XDEditOperationENC).
     */
    public XDEditOperationENC getEditOperation() throws XDException;

    /**
     * Returns the status of the execution of an edit operation.
     * @return the XDEditStatusENC of the item.
     */
    public XDEditStatusENC getEditStatus() throws XDException;

    /**
     * If the item had an edit failure, return the exception object that
     * describes the failure.
     * @return XDException describing the failure.
     */
    public XDException getEditXDException();

    /**
     * @return the fetch status of this item.
     */
    public XDFetchStatusENC getFetchStatus() throws XDException;

    /**
     * Get the formatted value of the column as a String.
     * @param prop an XDFormProperty in the XDForm.
     * @exception com.i2.explore.xdapi.XDException if the property specified does not exist in
     * this item.
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getFormattedValue(XDFormProperty prop) throws XDException;

    /**
     * Get the formatted value of the column as a String.
     * @param prop an XDFormProperty in the XDForm.
     * @param fullPrecision if true then the value is returned with full precision (all
     *          digits in the value are returned)
     * @exception com.i2.explore.xdapi.XDException if the property specified does not exist in
     * this item.
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getFormattedValue(XDFormProperty prop, boolean fullPrecision) throws XDException;

    /**
     * Get a formatted value (Currency/Unit-of-Measure) of the column as a String.
     * @param columnID index into the zero based array of columns
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getFormattedValue(int columnID) throws XDException;

    /**
     * Get a formatted value (Currency/Unit-of-Measure) of the column as a String.
     * @param columnID index into the zero based array of columns
     * @param fullPrecision if true then the value is returned with full precision (all
     *          digits in the value are returned)
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getFormattedValue(int columnID, boolean fullPrecision) throws XDException;

    /**
     * Return the edit error message of this item's edit failure, if any, in a
     * language-specific version if available.  If there was no edit
     * failure present, null is returned.
     *
     * @param locale indicating the language preference.
     * @return Language-specific error message for the edit failure or null if there was
     * no error.
     */
    public String getLocalizedEditMessage(Locale locale);

    /**
     * Get the number of columns for this Item.
     * @return the number of columns for this Item.
     */
    public int getNumberOfColumns() throws XDException;

    /**
     * Get the value of a POINTER XDFormProperty in this item as an XDObject.
     * @param prop an XDFormProperty in the XDForm.
     * @exception com.i2.explore.xdapi.XDException if an invalid XDFormProperty is specified.
     */
    public XDObject getPointerValue(XDFormProperty prop) throws XDException;

    /**
     * Get the value of a POINTER column in this item as an XDObject.
     * @param columnID index into the zero based array of columns
     * @exception com.i2.explore.xdapi.XDException if the column is not a POINTER column.
     */
    public XDObject getPointerValue(int columnID) throws XDException;

    /**
     * Get the value of a particular column in this item as a String.
     * @param prop an XDFormProperty in the XDForm.
     * @exception com.i2.explore.xdapi.XDException if the property specified does not exist in
     * this item.
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getStringValue(XDFormProperty prop) throws XDException;

    /**
     * Get the value of a particular column in this item as a String.
     * @param prop an XDFormProperty in the XDForm.
     * @return string
     * @param fullPrecision if true then the value is returned with full precision (all
     *          digits in the value are returned)
     * @exception com.i2.explore.xdapi.XDException if the property specified does not exist in
     * this item.
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getStringValue(XDFormProperty prop, boolean fullPrecision) throws XDException;

    /**
     * Get the value of a column as a String. Note that any
     * datatype can be retrieved as a String.  If a Float or Integer is retrieved,
     * then the format is locale-specific (decimal points correct for the locale).
     * @param columnID index into the zero based array of columns
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getStringValue(int columnID) throws XDException;

    /**
     * Get the value of a column as a String. Note that any
     * datatype can be retrieved as a String.  If a Float or Integer is retrieved,
     * then the format is locale-specific (decimal points correct for the locale).
     * @param columnID index into the zero based array of columns
     * @param fullPrecision if true then the value is returned with full precision (all
     *          digits in the value are returned)
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getStringValue(int columnID, boolean fullPrecision) throws XDException;

    /**
     * Returns an XDClass object that represents the target class (bottom) of an
     * edit operation.
     * To modify the target class, see setTargetXDClass.
     * @return XDClass that is the target of the edit operation, null if none was specified
     */
    public XDClass getTargetXDClass() throws XDException;

    public XDItem getTargetXDItemForMove() throws XDException;

    /**
     * Get the value of a virtual pointer XDFormProperty in this item.
     * @param prop POINTER XDFormProperty of the XDForm
     * @return XDVirtualPointer, or null if the property holds no virtual pointer.
     */
    public XDVirtualPointer getVirtualPointerValue(XDFormProperty prop) throws XDException;

    /**
     * Get the value of a virtual pointer column in this item.
     * @param columnID index into the zero based array of columns
     * @return XDVirtualPointer, or null if the column holds no virtual pointer.
     */
    public XDVirtualPointer getVirtualPointerValue(int columnID) throws XDException;

    /**
     * Return the XDForm that this item is associated with (i.e. the
     * form that was actually used to retrieve it.
     * @return the XDForm that created the item set of which this item is a part.
     */
    public XDForm getXDForm() throws XDException;

    /**
     * Get the XDFormProperty that corresponds to the given columnID.
     * @param columnID index into the zero based array of columns
     * @return XDFormProperty representing the column.
     */
    public XDFormProperty getXDFormProperty(int columnID) throws XDException;

    /**
     * Get the XDValue for the particular property specified.
     * @see getXDValue.
     * @param prop an XDFormProperty in the XDForm.
     * @return an XDValue
     */
    public XDValue getXDValue(XDFormProperty prop) throws XDException;

    /**
     * Get the value of any column in this item as an XDValue.
     * Depending on the datatype of the item column, the XDValue can hold
     * an object, a date, a long, a double, or an object identifier.
     *
     * Use the XDValue methods isNull and isSecure to determine how to access
     * the value.  If isSecure returns true, then a String has been returned
     * that the user is not allowed to see.
     * @param columnID index into the zero based array of columns
     * @return an XDValue
     */
    public XDValue getXDValue(int columnID) throws XDException;

    /**
     * Creates a virtual pointer (VP) to this item. A VP is a temporary pointer to an
     * 'in-memory' or non-persistent item and can be used as the value of a pointer column.
     *
     * @return The generated virtual pointer (VP) for this XDItem.
     */
    public XDVirtualPointer getXDVirtualPointer();

    /**
     * Checks if the particular property contains a SecureValue, i.e. a value
     * the user is not allowed to see.
     * @param prop an XDFormProperty in the XDForm.
     * @exception com.i2.explore.xdapi.XDException if the property specified does not exist in
     * this item.
     */
    public boolean isSecureValue(XDFormProperty prop) throws XDException;

    /**
     * Checks if the indicated column contains a SecureValue, i.e. a value
     * the user is not allowed to see.
     * @param columnID index into the zero based array of columns
     * @exception com.i2.explore.xdapi.XDException if an invalid columnID is specified.
     */
    public boolean isSecureValue(int columnID) throws XDException;

    /**
     * A convenience method that tells if a column's value has changed since the beginning of an edit session.
     * @param prop an XDFormProperty in the XDForm.
     * @exception com.i2.explore.xdapi.XDException if an invalid property is specified.
     */
    public boolean isValueModified(XDFormProperty prop) throws XDException;

    /**
     * A convenience method that tells if a column's value has changed since the beginning of an edit session.
     * @param columnID index into the zero based array of columns
     * @exception com.i2.explore.xdapi.XDException if an invalid columnID is specified.
     */
    public boolean isValueModified(int columnID) throws XDException;

    /**
     * Tests if the given property holds a virtual pointer. This is a pointer
     * value to an in-memory item in the edit session.
     * @param prop POINTER XDFormProperty
     * @return boolean
     */
    public boolean isVirtualPointer(XDFormProperty prop) throws XDException;

    /**
     * Tests if the given column holds a virtual pointer. This is a pointer
     * value to an in-memory item in the edit session.
     * @param columnID index into the zero based array of columns
     * @return boolean
     */
    public boolean isVirtualPointer(int columnID) throws XDException;

    /**
     * Mark all columns as set to true or false.
     * @param isModified set to true or false
     */
    public void markAllValuesAsModified(boolean isModified);

    /**
     * Can be used to set the modified status of a property value to true or false.
     * @param property an XDFormProperty in the XDForm
     * @param isModified set to true or false
     */
    public void markValueAsModified(XDFormProperty property, boolean isModified) throws XDException;

    /**
     * Can be used to set the modified status of a column value to true or false.
     * @param columnID index into the zero based array of columns
     * @param isModified set to true or false
     */
    public void markValueAsModified(int columnID, boolean isModified) throws XDException;

    /**
     * Resets all modified cell values in this item to their original values.
     */
    public void revertAllValues() throws XDException;

    /**
     * Resets a given property's value to its original value (at the start of the edit session).
     * @param prop An XDFormProperty whose value we are reverting.
     * @exception com.i2.explore.xdapi.XDException if the property is invalid for this XDItem.
     */
    public void revertValue(XDFormProperty prop) throws XDException;

    /**
     * Set the canonical value of a particular property in this item as a String.  Note that
     * this value is not checked against any pick list or there is any data
     * validation checking done here.
     * If the column is Integer or Float type, the value must be in the canonical
     * format specified by XDAPI.
     *
     * @param prop an XDFormProperty in the XDForm.
     * @param value string value to set
     * @exception XDException (XDEditException.BooleanValueException)
     */
    public void setCanonicalStringValue(XDFormProperty prop, String value) throws XDException;

    /**
     * Set the canonical value of a particular property as a String.  Note that
     * this value is not checked against any pick list or there is any data
     * validation checking done here.
     * If the column is Integer or Float type, the value must be in the canonical
     * format specified by XDAPI.
     *
     * @param prop an XDFormProperty in the XDForm.
     * @param value string value to set
     * @param uom the unit of measure for the value if the column is a Float
     * @exception XDException (XDEditException.BooleanValueException)
     */
    public void setCanonicalStringValue(XDFormProperty prop, String value, XDUOM uom) throws XDException;

    /**
     * Sets the canonical value of a particular column as a String.  Note that
     * this value is not checked against any pick list or there is any data
     * validation checking done here.
     * If the column is Integer or Float type, the value must be in the canonical
     * format specified by XDAPI.
     *
     * @param columnID index into the zero based array of columns
     * @param value string value to set
     * @param uom the unit of measure for the value if the column is a Float
     * @exception XDException (XDEditException.BooleanValueException)
     * @see setXDValue
     */
    public void setCanonicalStringValue(int columnID, String value, XDUOM uom) throws XDException;

    /**
     * Set the edit operation for this item.
     *
     * @param oper INSERT, MODIFY, DELETE or NOOP (as XDEditOperationENC)
     */
    public void setEditOperation(XDEditOperationENC oper) throws XDException;

    /**
     * Set a pointer value for the given XDFormProperty.
     * @param pointerProp POINTER XDFormProperty to associate the pointer for.
     * @param pointer XDObject to set.
     * @exception com.i2.explore.xdapi.XDException if the XDFormProperty does not represent a pointer
     * property.
     */
    public void setPointerValue(XDFormProperty pointerProp, XDObject pointer) throws XDException;

    /**
     * Set a pointer value for the given column ID.
     * @param columnID index into the zero based array of columns
     * @param pointer XDObject to set.
     * @exception com.i2.explore.xdapi.XDException if the column is not POINTER type.
     */
    public void setPointerValue(int columnID, XDObject pointer) throws XDException;

    /**
     * Set the value of a particular property as a String.  Note that
     * this value is not checked against any pick list or there is any data
     * validation checking done here.
     * If the column is Integer or Float type, the value must be in the output
     * format specified by the XDLocaleInfo object retrieved from the connection.
     *
     * @param prop an XDFormProperty in the XDForm.
     * @param value string value to set
     * @param uom the unit of measure for the value if the column is a Float
     * @exception XDException (XDEditException.BooleanValueException, DateFormatException, NumberFormatException)
     */
    public void setStringValue(XDFormProperty prop, String value, XDUOM uom) throws XDException;

    /**
     * Set the value of a particular column as a String.   Note that
     * this value is not checked against any pick list or there is any data
     * validation checking done here.
     * If the column is Integer or Float type, the value must be in the output
     * format specified by the XDLocaleInfo object retrieved from the connection.
     *
     * @param columnID index into the zero based array of columns
     * @param value string value to set
     * @param uom the unit of measure for the value if the column is a Float
     * @exception XDException (XDEditException.BooleanValueException, DateFormatException, NumberFormatException)
     * @see getPointerValue
     */
    public void setStringValue(int columnID, String value, XDUOM uom) throws XDException;

    /**
     * Sets an XDClass object that represents the target class (bottom) of an
     * edit operation.
     * To return the target class that was set, see getTargetXDClass.
     *
     * @param targetClass XDClass that is the target of the edit operation
     */
    public void setTargetXDClass(XDClass targetClass) throws XDException;

    /**
     * Set a virtual pointer for the given XDFormProperty.
     * @param pointerProp POINTER XDFormProperty to associate the virtual pointer for.
     * @param VP XDVirtualPointer to set.
     * @exception com.i2.explore.xdapi.XDException if the XDFormProperty is not a POINTER.
     */
    public void setVirtualPointerValue(XDFormProperty pointerProp, XDVirtualPointer VP) throws XDException;

    /**
     * Set a virtual pointer column in this item.
     * @param columnID POINTER XDFormProperty of the XDForm
     * @param VP XDVirtualPointer to associate with the column
     * @exception com.i2.explore.xdapi.XDException if the XDFormProperty is not a POINTER or the VP is
     * referencing an item in an unrelated form.
     */
    public void setVirtualPointerValue(int columnID, XDVirtualPointer VP) throws XDException;

    /**
     * This sets the XDObject (object ID) of the item.  If the item already had
     * an object ID, all values are marked as modified.
     * @param XDobject to associate XDItem for.
     * @exception com.i2.explore.xdapi.XDException if a lower-level access layer error occured.
     */
    public void setXDObject(XDObject XDobject) throws XDException;

    /**
     * Set the XDValue for a particular property.
     * @param prop an XDFormProperty in the XDForm.
     * @param xdValue the XDValue to set in the column.
     */
    public void setXDValue(XDFormProperty prop, XDValue xdValue) throws XDException;

    /**
     * Set the XDValue for a particular column.
     * @param columnID index into the zero based array of columns
     * @param xdValue the XDValue to set in the column.
     */
    public void setXDValue(int columnID, XDValue xdValue) throws XDException;

    /**
     * Returns the bottom XDClass of this item: the class, among the classes
     * below the query class of its form, that the item belongs to.
     */
    public XDClass getBottomXDClass() throws XDException;

    /**
     * Returns a dump of this item, each line starting with indent.
     */
    public String realToString(String indent);
}
