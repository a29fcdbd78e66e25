package com.i2.explore.xdapi;

/**
 * A class of the X-Plore class hierarchy, with its properties, forms and
 * search patterns.
 */
public interface XDClass extends XDObject
{
    /**
     *  returns an array of Class level attachments for the Class
     */
    public XDAttachment[] getClassLevelAttachments() throws XDException;

    /**
     *  returns a XDAttachment representing the "Picture" attachment for the
     * 	Class, or null if no picture is found.
     */
    public XDAttachment getPictureXDAttachment() throws XDException;

    public String[] getAllExpressions() throws XDException;

    /**
     * Returns an ad hoc result XDForm based on this class, including hidden properties.
     */
    public XDForm createAdHocXDForm() throws XDException;

    public XDOrganizerItem[] getToolXDOrganizerItems(XDClientTypeENC clientType) throws XDException;

    /**
     * return the DBName of the XDClass
     */
    public String getDBName() throws XDException;

    public XDForm getDetailEditXDForm() throws XDException;

    /**
     * returns the XDForm, uniquely identified by formName, if one
     * exists, which is used for creating new records, or for editing
     * properties of the XDClass.
     */
    public XDForm getEditXDFormByName(String formName) throws XDException;

    /**
     *  Returns an initial query path for the XDClass.  The XDRelationPath
     * will have the XDClass as it's root.
     */
    public XDRelationPath getInitialXDRelationPath() throws XDException;

    /**
     * Returns the user facing display label of the XDClass.
     */
    public String getLabel() throws XDException;

    /**
     * Returns the permanent name of the class for machine readability,
     * and uniqueness.
     */
    public String getName() throws XDException;

    /**
     *  returns the parent XDClass, which owns the child XDClass.
     */
    public XDClass getParent() throws XDException;

    /**
     *  returns an array of XDClasses from the root of all classes down to the
     * current class.
     */
    public XDClass[] getParentPath() throws XDException;

    /**
     *  returns array of pattern labels (String) of the given pattern type,
     * for the specified formName and formType
     */
    public String[] getPatternLabels(String formName, XDFormTypeENC formtype, XDPatternTypeENC patterntype) throws XDException;

    /**
     * return the type of class: META, CONTAINER, or FOLDER
     */
    public XDClassTypeENC getType() throws XDException;

    /**
     *  returns single XDClass level usage enumeration type
     */
    public XDClassUsageENC getUsage() throws XDException;

    /**
     * Returns the XDForm, referenced by a unique form name,
     * or null, if no such XDForm is tied to the XDClass.
     */
    public XDForm getXDForm(String formName) throws XDException;

    /**
     * Returns the result XDForm for the XDClass, uniquely identified by formName,
     * or null, if no such XDForm is tied to the XDClass.
     * Does not perform any merging of properties from base
     * classes.
     */
    public XDForm getXDFormByName(String formName) throws XDException;

    /**
     *  returns the XDFormDescriptors which define the forms for the
     * XDClass, of any type.
     */
    public XDFormDescriptor[] getXDFormDescriptors() throws XDException;

    /**
     *  returns array of XDPatternDescriptors of type 'search'
     * or 'edit' if applicable, for the specified formName and formType
     */
    public XDPatternDescriptor[] getXDPatternDescriptors(String formName, XDFormTypeENC formtype) throws XDException;

    /**
     *  Returns true if this class is a bottom class, i.e. it has no children.
     */
    public boolean isBottomClass() throws XDException;

    /**
     * returns true if the current XDClass is a subclass of startingClass
     */
    public boolean isSubclassOf(XDClass startingClass) throws XDException;

    public String realToString(String indent);

    /*
     * Returns the "DEFAULT" result XDForm of the class
     *
     * @see XDClass#getDefaultXDForm()
     */
    public XDForm getDefaultXDForm() throws XDException;

    /**
     *  return the array of XDClass objects, which are children of the XDClass.
     *  "Children" are subclasses of the existing XDClass.
     */
    public XDClass[] getChildren() throws XDException;
}
