package com.i2.explore.xdapi;

/**
 * A form of an XDClass: the XDFormProperties used to search, show or edit its
 * items.
 */
public interface XDForm extends XDObject
{
    public void applyPattern(String patternName) throws XDException;

    public void applyPattern(XDPatternDescriptor pattern) throws XDException;

    /**
     * Clear the value(s) associated with each property of the current form.
     * For pick lists, clear the value of the current subordinate.
     */
    public void clearAllValues() throws XDException;

    public void clearCascadeResultMode() throws XDException;

    /**
     * Clear the value(s) associated with each property of the current form,
     * and all subordinate related forms.
     * For pick lists, clear the value of the current subordinate.
     */
    public void clearCascadeValues() throws XDException;

    public void clearSort() throws XDException;

    public XDForm createXDFormForUnionQuery(XDForm form) throws XDException;

    public void deleteXDFormFromDB() throws XDException;

    public void disableSort() throws XDException;

    public void enableSort() throws XDException;

    public void enableUnionQuery() throws XDException;

    public String fullDump(boolean dumpFormProperties);

    public XDClass getBaseXDClass() throws XDException;

    /**
     * Get failure mode. This is the mode used for cascading deletes, inserts,
     * updates.
     *
     * @return the cascade failure mode chosen
     * @exception XDException
     */
    public XDEditFailureModeENC getCascadeEditFailureMode() throws XDException;

    public XDForm getCascadeResultXDForm() throws XDException;

    public XDObject[] getCascadeResultXDObjects() throws XDException;

    public XDForm getContainerXDForm() throws XDException;

    public String[] getCurrentExpressions() throws XDException;

    /**
     * Get the custom tab label of this XDForm for the connection's current
     * locale.
     *
     * @return the custom tab label, or null
     * @see #getCustomTabLabel(XDLocaleInfo)
     */
    public String getCustomTabLabel() throws XDException;

    /**
     * Get the custom tab label of this XDForm for the specified locale.
     *
     * @param localeInfo the desired locale
     * @return the custom tab label corresponding to the given locale, or null
     * @see #getCustomTabLabel()
     */
    public String getCustomTabLabel(XDLocaleInfo localeInfo) throws XDException;

    /**
     * Get failure mode. This is the mode used for deletes, inserts, updates.
     *
     * @return the failure mode chosen
     * @exception XDException
     */
    public XDEditFailureModeENC getEditFailureMode() throws XDException;

    public String getEmbeddedLabel() throws XDException;

    public XDClass getEmbeddedOwningXDClass() throws XDException;

    /**
     * Return the list of all properties local to this form
     * and related forms.
     *
     * @param returnPointers if true, return pointers instead of actual properties
     */
    public XDFormProperty[] getExpandedXDFormProperties(boolean returnPointers) throws XDException;

    public XDForm getHelperXDForm() throws XDException;

    /**
     * Returns the index within the top level XDForm that this relation occupies.
     */
    public int getIndex() throws XDException;

    /**
     * Get the localized label of this XDForm for the connection's current
     * locale.
     *
     * @return the label corresponding to the current locale
     * @see #getLabel(XDLocaleInfo)
     */
    public String getLabel() throws XDException;

    /**
     * Get the localized label of this XDForm for the specified locale.
     *
     * @param localeInfo the desired locale
     * @return the label corresponding to given locale
     * @see #getLabel()
     */
    public String getLabel(XDLocaleInfo localeInfo) throws XDException;

    /** Return the list of properties local to this form. */
    public XDFormProperty[] getLocalXDFormProperties() throws XDException;

    public XDForm getMainXDForm() throws XDException;

    /**
     * Returns the XDForm name.
     *
     * @return string name of this XDForm
     */
    public String getName() throws XDException;

    /**
     * Retrieve the status of caching of objectID values.
     *
     * @return boolean value, true if caching enabled
     * @exception XDException
     * @see #setObjectIDCacheMode
     */
    public boolean getObjectIDCacheMode() throws XDException;

    /**
     * Check whether the form is performing pointer-target validation on edits.
     *
     * @return boolean value, true if performing pointer-target validation on
     * edits
     * @exception XDException
     * @see #setPointerCheckingMode
     */
    public boolean getPointerCheckingMode() throws XDException;

    public XDClass getQueryXDClass() throws XDException;

    /**
     * Retrieve a related form by its name and relation path.
     * @param formName the related form's name.
     * @param pointerPath The path pointing to the related XDForm.
     *
     * @return The matching child form or null if not found.
     */
    public XDForm getRelatedXDForm(String formName, XDRelationPath pointerPath) throws XDException;

    /** Return an array of related <code>XDForm</code> objects. */
    public XDForm[] getRelatedXDForms() throws XDException;

    /**
     * Get the tab label of this XDForm. This is the custom label if it exists;
     * otherwise, it is the label of the query class.
     *
     * @return the tab label
     * @see #getCustomTabLabel()
     */
    public String getTabLabel() throws XDException;

    public XDFormTypeENC getType() throws XDException;

    /**
     * Flag denoting whether inserts and updates should validate that primary
     * keys are unique.
     *
     * @return boolean value, true if inserts and updates validate that primary
     * keys are unique
     * @exception XDException
     * @see #setUniquePrimaryKeyCheckingMode
     */
    public boolean getUniquePrimaryKeyCheckingMode() throws XDException;

    /**
     * Returns all XDFormProperties associated with this XDForm.
     * NOTE: composite properties are returned as the composite property itself.
     */
    public XDFormProperty[] getXDFormProperties() throws XDException;

    /**
     * Retrieve an XDProperty by its DBName.
     * If the property has multiple subordinates, this method returns the property corresponding
     * to the current subordinate.
     * If the property has multiple subordinates and no current subordinate, this method returns
     * the composite property object.
     * Compound properties are considered.
     */
    public XDFormProperty getXDFormPropertyByDBName(String propDBName) throws XDException;

    /**
     * Return the XDItemSet object based on this XDForm, creating it on first
     * use.
     *
     * @return the XDItemSet based on this XDForm
     * @exception XDException
     */
    public XDItemSet getXDItemSet() throws XDException;

    /** Return an <code>XDRelationPath</code> defining XDBase pointer fields
     * against which this XDForm is joined. */
    public XDRelationPath getXDRelationPath() throws XDException;

    public XDFormProperty insertAdHocXDFormPropertyAt(int index, String dbNameOfProp, XDDataTypeENC dataType)
            throws XDException;

    public XDForm insertRelatedXDFormAt(int index, String formName, XDClass formClass,
                                        XDRelationPath pointerPath) throws XDException;

    /**
     * Flag denoting whether updates return all properties of the database row
     * after the update.
     *
     * @return boolean value, true if all data is returned
     * @exception XDException
     * @see #setDataReturnMode
     */
    public boolean isAllDataReturned() throws XDException;

    /**
     * Answer true if this form is a hierarchical ancestor of "descendant"
     * answer false otherwise.
     * False will be returned if descendant is the same as this object
     * and if descendant is the same as this object's "associated form".
     *
     * @param descendant The form to test as a descendant.
     *
     * @return True if this form is a hierarchical ancestor
     */
    public boolean isAncestorOf(XDForm descendant) throws XDException;

    /**
     * Returns the _isBatchEditMode.
     * @return _isBatchEditMode.
     * @throws XDException
     */
    public boolean isBatchEditMode() throws XDException;

    public boolean isCascadeResult() throws XDException;

    /**
     * Method returning the compound flag.
     *
     * @return isCompound
     * @exception XDException
     */
    public boolean isCompound() throws XDException;

    /** Tells whether column values are copied by DB name during a move operation.
     */
    public boolean isCopyValuesByDBNameForMove() throws XDException;

    public boolean isDescendedFrom(XDForm ancestor) throws XDException;

    public boolean isEvaluateExpressionMode() throws XDException;

    public boolean isForceJoin() throws XDException;

    public boolean isHelperXDForm();

    public boolean isOCAEnabled() throws XDException;

    /**
     * Method to access the preference to allow auto-sequence properties to be
     * edited directly by the user. The default is false.
     *
     * @return boolean, true if auto-sequence properties are modifiable
     * @exception XDException
     * @see #setOverrideAutoSequenceProperties
     */
    public boolean isOverrideAutoSequenceProperties() throws XDException;

    /**
     * Method to access the preference to allow system properties to be edited
     * directly by the user. The default is false.
     *
     * @return boolean, true if system properties are modifiable
     * @exception XDException
     * @see #setOverrideSystemProperties
     */
    public boolean isOverrideSystemProperties() throws XDException;

    /**
     * Check whether the form is performing permission validation on edits.
     *
     * @return boolean value, true if form is performing permission validation
     * on edits
     * @exception XDException
     * @see #setPermissionCheckingMode
     */
    public boolean isPermissionChecking() throws XDException;

    /**
     * Check whether the form is performing required-value validation on edits.
     *
     * @return boolean value, true if form is performing required-value
     * validation
     * @exception XDException
     * @see #setRequiredValueCheckingMode
     */
    public boolean isRequiredValueChecking() throws XDException;

    public boolean isUnionAllMode() throws XDException;

    public boolean isUnique() throws XDException;

    /**
     * Check whether the form is performing value validation on edits.
     *
     * @return boolean value, true if form is performing value validation on
     * edits
     * @exception XDException
     * @see #setValueCheckingMode
     */
    public boolean isValueChecking() throws XDException;

    /**
     * Delete a Pattern.
     * 
     * @param patternName the pattern name.
     * @param patternType the pattern type; edit patterns are not supported.
     * @exception XDException
     */
    public void deletePatternFromDB(String patternName,XDPatternTypeENC patternType) throws XDException;

    public void loadPattern(String patternName) throws XDException;

    public void loadPattern(XDPatternDescriptor pattern) throws XDException;

    public String realToString(String indent);

    public void revertToDefaultSort() throws XDException;

    public XDForm saveCascadedXDFormsToDB() throws XDException;

    public void saveXDFormAsPatternToDB(String patternLabel, String patternName, XDPatternTypeENC patternType) throws XDException;

    public void saveXDFormAsPatternToDB(String patternLabel, XDPatternTypeENC patternType) throws XDException;

    public XDForm saveXDFormToDB() throws XDException;

    public void setCascadeResultMode(XDObject[] objects, XDForm baseForm) throws XDException;

    /** Sets a flag to copy column values by DB name to a target
     *  result during a move operation.
     */
    public void setCopyValuesByDBNameForMove(boolean useDDBName) throws XDException;

    /**
     * Flag denoting whether updates must return all properties of the database
     * row after the update. By default, the DataReturnMode is true.
     *
     * @param mode boolean true returns all properties
     * @exception XDException
     * @see #isAllDataReturned
     */
    public void setDataReturnMode(boolean mode) throws XDException;

    /**
     * Set failure mode. This is the mode used for deletes, inserts, updates.
     * The callback mode is not implemented.
     *
     * @param mode setting for failure mode
     * @exception XDException
     */
    public void setEditFailureMode(XDEditFailureModeENC mode) throws XDException;

    public void setEvaluateExpressionMode(boolean isEvaluateExpMode) throws XDException;

    public void setHierarchicalQueryParams(XDFormProperty parent, XDFormProperty child, String parentStartValue,
                                           int level, XDHierarchicalQueryDirectionENC direction) throws XDException;

    public void setModified(boolean b) throws XDException;

    public void setObjectIDProperty(XDObject object) throws XDException;

    public void setObjectIDProperty(XDObject[] objects) throws XDException;

    /**
     * Flag denoting whether the form is performing permission validation on
     * edits.
     * @param mode true to perform the check, false to omit the check
     * @exception XDException
     */
    public void setPermissionCheckingMode(boolean mode) throws XDException;

    /**
     * Specify whether the form performs required-value validation on edits.
     *
     * @param mode true to perform the check, false to omit the check
     * @exception XDException
     */
    public void setRequiredValueCheckingMode(boolean mode) throws XDException;

    public void setUnionAllMode(boolean mode) throws XDException;

    /**
     * Turn value validation on or off on edits.
     *
     * @param mode true to perform the check, false to omit the check
     * @exception XDException
     */
    public void setValueCheckingMode(boolean mode) throws XDException;

    public XDQueryValidationStatus validateQueryValues() throws XDException;
}
