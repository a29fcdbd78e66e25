package com.i2.explore.jaguar.xdapiimp;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.util.Constants;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDisplayInfo;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDMetamodelTypeENC;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationNode;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapilog.ClientLog;
import com.i2.explore.xdapilog.ClientLogOptions;
import java.util.Enumeration;
import java.util.Vector;

public class XDFormImp extends XDObjectImp implements XDForm
{
    protected LinkField _fieldTree = null;
    private String _myOriginalName = null;
    private XDFormTypeENC _type;
    private boolean _isCompound = false;
    private String _originalOwningClass = "";

    private XDFormImp _resultForm = null;
    private XDFormImp _searchForm = null;
    protected Vector _myProperties = null;
    private Vector _myRelatedForms = new Vector();
    private XDRelationPathImp _relationPath = null;

    private int _myIndex = 0;

    private boolean _forceJoin;
    private boolean _queryReversionMode;
    private boolean _returnEditData = true;
    private boolean _uniqueDefault = false;
    protected FormOptions _formOptions = null;
    private boolean _isBatchEditMode = false;
    private boolean _ocaEnabled = false;

    private String _lastAppliedPatternName = null;

    //******************************************
    //*  Constructors

    /**
     * Constructor. Builds the form's properties, its helper (search) form
     * and its related forms from the given field tree.
     */
    public XDFormImp(XDBaseConnectionImp connection, LinkField fieldTree,
                     XDFormTypeENC type, FormOptions formOptions) throws XDException
    {
        super(connection);
        String value;

        if (formOptions == null)
            formOptions = _connection._formOptions;
        _formOptions = (FormOptions) formOptions.clone();
        _fieldTree = fieldTree;
        PatternInfo pi = fieldTree.getDefaultPattern();
        if (pi != null)
            _lastAppliedPatternName = pi.getName();
        _type = type;

        if (_fieldTree.getViewId() != 0)
        {
            setObjectID(_fieldTree.getViewId());
        }

        _originalOwningClass = _fieldTree.getViewOwnerTableName();

        if ((value = _fieldTree.getViewName()) != null)
        {
            _myOriginalName = value;
        }

        _isCompound = _fieldTree.isCompound();
        _uniqueDefault = _fieldTree.isSetTrue("IS_DISTINCT");

        _forceJoin = connection.isForceJoin();
        _queryReversionMode = connection.isQueryReversionMode();
        _returnEditData = connection.isDefaultDataReturnMode();

        if (ClientLog._debugmode)
        {
            String message = "Field tree for form " +
                this.getLabel() + " =" + Constants.NEWLINE;
            message += fieldTree.dumpFieldTree();
            ClientLogOptions options = new ClientLogOptions();
            options.setGetForms(true);
            options.setObjectDump(true);
            ClientLog.debug(0, null, message, null, options,
                            _connection.getConnectionID());
        }

        _isBatchEditMode = connection.getDefaultBatchEditMode();
        _ocaEnabled = connection.isOCAEnabled();

        createPropertiesAndSearchForm();

        createRelatedForms();

        if (isFetched())
            saveQueryReversionValuesForMainAndHelper();
    }

    /**
     * Constructor used to create helper (search) XDForms.
     */
    XDFormImp(XDBaseConnectionImp connection, XDFormImp resultForm,
              long id, Vector columns) throws XDException
    {
        super(id, connection);
        _type = XDFormTypeENC.SEARCH;
        _resultForm = resultForm;
        _fieldTree = resultForm._fieldTree;
        _isCompound = resultForm._isCompound;
        createProperties(columns);
        createFlatProperties();
        // request related forms
        createRelatedForms();
        applyDefaultSearchPattern();
    }

    //******************************************
    //* XDForm interface

    // Specification

    public XDFormTypeENC getType() throws XDException
    {
        return _type;
    }

    public XDForm getHelperXDForm() throws XDException
    {
        if (!isResultForm())
            return null;

        checkFetched();
        return _searchForm;
    }

    public XDForm getMainXDForm() throws XDException
    {
        checkSearchForm(true);
        return _resultForm;
    }

    public void setLabel(String label)
        throws XDException
    {
        checkSearchForm(false);
        checkAdHocForm(false);
        _fieldTree.setViewLabel(_connection.getLocaleInfo(), label);
        setModified(true);
    }

    public void setLabel(String label, XDLocaleInfo localeInfo)
        throws XDException
    {
        checkSearchForm(false);
        checkAdHocForm(false);
        XDLocaleInfoImp xdlocaleInfo = (XDLocaleInfoImp) localeInfo;
        _fieldTree.setViewLabel(xdlocaleInfo.getLocaleInfo(), label);
        setModified(true);
    }

    public void setName(String name)
        throws XDException
    {
        checkSearchForm(false);
        _fieldTree.setViewName(name);
        setModified(true);
    }

    public XDClass getBaseXDClass()
        throws XDException
    {
        return _connection.getXDClassByDBName(getBaseClass());
    }

    public XDClass getOwningXDClass()
        throws XDException
    {
        checkAdHocForm(false);
        return _connection.getXDClassByDBName(getOwningClass());
    }

    public void setOwningXDClass(XDClass owningClass)
        throws XDException
    {
        checkAdHocForm(false);
        checkSearchForm(false);
        setModified(true);
        throw new XDException("Not implemented");
    }

    public XDDisplayInfo getXDDisplayInfo()
        throws XDException
    {
        throw new XDException("Not implemented");
    }

    /**
     * Returns all XDFormProperties associated with this XDForm.
     * NOTE: composite properties are returned as the composite property itself.
     */
    public XDFormProperty[] getXDFormProperties()
        throws XDException
    {
        return getXDFormProperties(false);
    }

    /**
     * Returns all XDFormProperties associated with this XDForm.
     * NOTE: If there are any 'composite' properties AND the 'considerSubordinates'
     * is true, then this method returns all subordinate properties for that composite.
     */
    public XDFormProperty[] getXDFormProperties(boolean considerSubordinates)
        throws XDException
    {
        checkFetched();
        Vector propVec = new Vector();

        int myPropSize = _myProperties.size();

        for (int propIdx = 0; propIdx < myPropSize; propIdx++)
        {
            XDFormProperty myProp = (XDFormProperty) _myProperties.elementAt(propIdx);
            if (myProp.isComposite())
            {
                if (considerSubordinates)
                {
                    XDProperty[] subProps = myProp.getSubordinateXDProperties();
                    for (int subIdx = 0; subIdx < subProps.length; subIdx++)
                    {
                        propVec.add(subProps[subIdx]);
                    }
                    myProp.setRetrieveAllSubordinates(true);
                }
                else
                {
                    if (myProp.getCurrentSubordinateXDProperty() == null)
                    {
                        if (myProp.getDefaultSubordinateXDProperty() == null)
                            throw new XDException("Composite has no default subordinate");
                        propVec.add(myProp);
                    }
                    else
                        propVec.add(myProp);
                }
            }
            else
                propVec.add(myProp);
        }

        XDFormProperty[] props = new XDFormProperty[propVec.size()];
        propVec.copyInto(props);
        return props;
    }

    /** Return the list of properties local to this form. */
    public XDFormProperty[] getLocalXDFormProperties()
        throws XDException
    {
        return getXDFormProperties();
    }

    /**
     * Return the list of all properties local to this form
     * and related forms.
     *
     * @param returnPointers if true, return pointers instead of actual properties
     */
    public XDFormProperty[] getLocalExpandedXDFormProperties(boolean returnPointers)
        throws XDException
    {
        return getExpandedXDFormProperties(returnPointers);
    }

    /**
     * Return the list of all properties local to this form
     * and related forms.
     *
     * @param returnPointers if true, return pointers instead of actual properties
     */
    public XDFormProperty[] getExpandedXDFormProperties(boolean returnPointers)
        throws XDException
    {
        return getExpandedXDFormProperties(returnPointers, false);
    }

    /**
     * Return the list of all properties local to this form
     * and related forms.
     *
     * @param returnPointers if true, return pointers instead of actual properties
     * @param considerSubordinates if true return all composite subordinates instead of current one
     */
    public XDFormProperty[] getExpandedXDFormProperties(boolean returnPointers, boolean considerSubordinates)
        throws XDException
    {
        Vector propList = getExpandedPropertiesList(returnPointers, considerSubordinates);

        XDFormProperty[] props = new XDFormProperty[propList.size()];

        propList.copyInto(props);
        return props;
    }

    /**
     * Return a list of all properties local to this form
     * and related forms.
     * NOTE: no composite arguments considered
     *
     * @param returnPointers if true, return pointers instead of actual properties
     */
    public Enumeration expandedXDFormProperties(boolean returnPointers)
        throws XDException
    {
        return expandedXDFormProperties(returnPointers, false);
    }

    /**
     * Return a list of all properties local to this form
     * and related forms.
     *
     * @param returnPointers if true, return pointers instead of actual properties
     * @param considerSubordinates if true return all composite subordinates instead of current one
     */
    public Enumeration expandedXDFormProperties(boolean returnPointers, boolean considerSubordinates)
        throws XDException
    {
        Vector propList = getExpandedPropertiesList(returnPointers, considerSubordinates);

        return propList.elements();
    }

    /**
     * Return an enumeration of all properties local to this form
     * and related forms.
     *
     * @param returnPointers if true, return pointers instead of actual properties
     */
    public Enumeration localExpandedXDFormProperties(boolean returnPointers)
        throws XDException
    {
        return expandedXDFormProperties(returnPointers);
    }

    /**
     * Retrieve an XDProperty by its DBName.
     * If the property has multiple subordinates, this method returns the property corresponding
     * to the current subordinate.
     * If the property has multiple subordinates and no current subordinate, this method returns
     * the composite property object.
     * Compound properties are considered.
     */
    public XDFormProperty getXDFormPropertyByDBName(String propDBName)
        throws XDException
    {
        return getPropertyByNameOrLabel(0, propDBName, null /*path*/, false /*considerSubordinates*/);
    }

    /**
     * Retrieve an XDProperty by its DBName.
     * If the property has multiple subordinates, the 'considerSubordinates' flag
     * indicates whether the current subordinate should be returned or the composite property.
     * If 'considerSubordinates' is set to 'true' and the property has multiple subordinates,
     * this method returns a subordinate property.
     * If 'considerSubordinates' is set to 'true' and the property has multiple subordinates
     * and a current subordinate and, this method returns the property corresponding
     * to the current subordinate.
     * If 'considerSubordinates' is set to 'true' and the property has multiple subordinates
     * and no current subordinate, this method returns the composite property object.
     * If 'considerSubordinates' is set to 'false' and the property has multiple subordinates,
     * this method returns the composite property object.
     */
    public XDFormProperty getXDFormPropertyByDBName(String propDBName, boolean considerSubordinates)
        throws XDException
    {
        return getPropertyByNameOrLabel(0, propDBName, null /*path*/, considerSubordinates);
    }

    public XDFormProperty getXDFormPropertyByDBName(XDRelationPath pointerPath, String propDBName)
        throws XDException
    {
        checkAdHocForm(false);
        return getPropertyByNameOrLabel(0, propDBName, pointerPath, false /*considerSubordinates*/);
    }

    public XDFormProperty getXDFormPropertyByDBName(XDRelationPath pointerPath, String propDBName,
        boolean considerSubordinates)
        throws XDException
    {
        checkAdHocForm(false);
        return getPropertyByNameOrLabel(0, propDBName, pointerPath, considerSubordinates);
    }

    public XDFormProperty getXDFormPropertyByLabel(String propLabel)
        throws XDException
    {
        return getPropertyByNameOrLabel(1, propLabel, null /*path*/, false /*considerSubordinates*/);
    }

    public XDFormProperty getXDFormPropertyByLabel(XDRelationPath pointerPath, String propLabel)
        throws XDException
    {
        checkAdHocForm(false);
        return getPropertyByNameOrLabel(1, propLabel, pointerPath, false /*considerSubordinates*/);
    }

    public XDFormProperty getXDFormPropertyByNameInXDForm(String name)
        throws XDException
    {
        return getPropertyByNameOrLabel(2, name, null, true);
    }

    public XDFormProperty getXDFormPropertyByUniqueIdentificationString(String idString)
        throws XDException
    {
        checkAdHocForm(false);
        return getPropertyByAlias(idString);
    }

    public XDFormProperty getXDFormPropertyByMetamodelType(XDMetamodelTypeENC mmType)
        throws XDException
    {
        Enumeration en = _myProperties.elements();
        XDFormProperty propFound = null;

        while (en.hasMoreElements())
        {
            XDFormProperty prop = (XDFormProperty) en.nextElement();
            XDMetamodelTypeENC propMmType = prop.getMetamodelType();
            if (propMmType == mmType)
            {
                if (propFound != null)
                    throw new XDException("Duplicate properties found for metamodel type " + mmType);
                propFound = prop;
            }
        }
        return propFound;
    }

    /**
     * Clear the value(s) associated with each property of the current form.
     * For pick lists, clear the value of the current subordinate.
     */
    public void clearAllValues(boolean resetQueryUOM) throws XDException
    {
        setItemSetInactive(true);

        doClearAllValues(resetQueryUOM);
        XDFormImp assocForm = (XDFormImp) getAssociatedForm();
        if (assocForm != null)
            assocForm.doClearAllValues(resetQueryUOM);
    }

    /**
     * Clear the value(s) associated with each property of the current form.
     * For pick lists, clear the value of the current subordinate.
     */
    public void clearAllValues() throws XDException
    {
        clearAllValues(false);
    }

    /**
     * Clear the value(s) associated with each property of the current form,
     * and all subordinate related forms.
     * For pick lists, clear the value of the current subordinate.
     */
    public void clearCascadeValues(boolean resetQueryUOM) throws XDException
    {
        setItemSetInactive(true);

        clearAllValues(resetQueryUOM);

        Enumeration en = _myRelatedForms.elements();
        while (en.hasMoreElements())
        {
            XDFormImp form = (XDFormImp) en.nextElement();
            form.clearAllValues(resetQueryUOM);
        }
    }

    /**
     * Clear the value(s) associated with each property of the current form,
     * and all subordinate related forms.
     * For pick lists, clear the value of the current subordinate.
     */
    public void clearCascadeValues() throws XDException
    {
        clearCascadeValues(false);
    }

    /** Return an array of related <code>XDForm</code> objects. */
    public XDForm[] getRelatedXDForms() throws XDException
    {
        checkAdHocForm(false);
        checkFetched();
        XDForm[] forms = new XDForm[_myRelatedForms.size()];
        _myRelatedForms.copyInto(forms);
        return forms;
    }

    /**
     * Retrieve a related form by its name and relation path.
     * @param formName the related form's name.
     * @param pointerPath The path pointing to the related XDForm.
     *
     * @return The matching child form or null if not found.
     */
    public XDForm getRelatedXDForm(String formName, XDRelationPath pointerPath)
        throws XDException
    {
        checkAdHocForm(false);
        checkFetched();
        Enumeration en = _myRelatedForms.elements();
        XDForm form;

        while (en.hasMoreElements())
        {
            form = (XDForm) en.nextElement();

            if (form.getName().equals(formName))
            {
                if (form.getXDRelationPath().equals(pointerPath))
                    return form;
            }
        }
        return null;
    }

    /**
     * Retrieve a related form by its ID and relation path.
     *
     * @param formDescriptor the form descriptor of child form to match.
     * @param pointerPath The path pointing to the related XDForm.
     *
     * @return The matching child form or null if not found.
     */
    public XDForm getRelatedXDForm(XDFormDescriptor formDescriptor, XDRelationPath pointerPath)
        throws XDException
    {
        checkAdHocForm(false);
        checkFetched();
        Enumeration en = _myRelatedForms.elements();
        XDFormImp form;

        while (en.hasMoreElements())
        {
            form = (XDFormImp) en.nextElement();

            if (form.getObjectIDValue() == formDescriptor.getID())
            {
                if (form.getXDRelationPath().equals(pointerPath))
                    return form;
            }
        }
        return null;
    }

    /** Return an <code>XDRelationPath</code> defining XDBase pointer fields
        against which this XDForm is joined. */
    public XDRelationPath getXDRelationPath() throws XDException
    {
        checkAdHocForm(false);
        if (isSearchForm())
            return _resultForm._relationPath;
        else
            return _relationPath;
    }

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
    public boolean isAncestorOf(XDForm descendant)
        throws XDException
    {
        checkAdHocForm(false);
        if (descendant == null)
            throw new XDException("Null descendant XDForm specified.");

        if (this == descendant)
            return false;

        if (getAssociatedForm() == descendant)
            return false;

        XDForm myContainer = getContainerXDForm();

        XDForm descendantContainer = descendant.getContainerXDForm();

        if (descendantContainer == null)
            return false;
        else if (myContainer == null)
        {
            int howRelated = ((XDFormImp) descendant).getHowRelated();

            if ((isSearchForm() == false) && (howRelated == 2))
                return true;

            if ((isSearchForm() == true) && (howRelated == 1))
                return true;

            return false;
        }
        else if (myContainer != descendantContainer)
            return false;
        else if (getHowRelated() != ((XDFormImp) descendant).getHowRelated())
            return false;
        else
            return getXDRelationPath().isAncestorOf(descendant.getXDRelationPath());
    }

    public boolean isDescendedFrom(XDForm ancestor)
        throws XDException
    {
        checkAdHocForm(false);
        if (ancestor == null)
            throw new XDException("Null ancestor XDForm specified.");

        return ancestor.isAncestorOf(this);
    }

    public XDRelationPath getXDRelationPathWithinHierarchy(XDForm other)
        throws XDException
    {
        checkAdHocForm(false);
        if (other == null)
            throw new XDException("Null other XDForm specified.");

        XDForm myTopForm = getContainerXDForm();
        if (myTopForm == null)
            myTopForm = this;

        XDForm otherTopForm = other.getContainerXDForm();
        if (otherTopForm == null)
            otherTopForm = other;

        XDRelationPath retval = null;

        if (otherTopForm != myTopForm)
            throw new XDException("Forms must have same container form");

        if (isDescendedFrom(other))
        {
            retval = ((XDFormImp) other).getXDRelationPathToDescendant(this);
            retval = ((XDRelationPathImp) retval).getInverseXDRelationPath();
        }
        else if (isAncestorOf(other))
        {
            retval = getXDRelationPathToDescendant(other);
        }
        else
        {
            throw new XDException("Limitation: this form must be descendant or ancestor");
        }

        return retval;
    }

    /**
     * Assumes "descendant" is a descendant.
     * Retrieve the XDRelationPath using the initial path of the terminal class of this
     * XDForm's path as a starting point for computing the path to "descendant"
     */
    private XDRelationPath getXDRelationPathToDescendant(XDForm descendant)
        throws XDException
    {
        checkAdHocForm(false);
        XDRelationPath myPath = getXDRelationPath();
        XDRelationPath descendantPath = descendant.getXDRelationPath();

        if (myPath == null)
            return descendantPath;

        XDRelationNode[] myNodes = myPath.getAllNodes();
        XDRelationNode[] descendantNodes = descendantPath.getAllNodes();

        int myLen = myNodes.length;
        int descLen = descendantNodes.length;

        XDClass startClass = myPath.getTerminalXDRelationNode().getXDClass();
        XDRelationPath newPath = startClass.getInitialXDRelationPath();

        for (int i = myLen; i < descLen; i++)
        {
            newPath = newPath.extend(descendantNodes[i]);
        }

        return newPath;
    }

    /**
     * Return an array of ancestors, starting from the top level form. Siblings
     * (those forms directly below the top level form) are only included if they
     * are actual ancestors.
     *
     * @return An array of ancestor forms or an empty array if none are found.
     */
    public XDForm[] getAncestorXDForms()
        throws XDException
    {
        checkAdHocForm(false);
        Vector ancestors = new Vector();
        XDForm myContainer = getContainerXDForm();
        if (myContainer != null)
        {
            XDForm[] siblings = myContainer.getRelatedXDForms();

            // the parent is an ancestor
            ancestors.addElement(myContainer);

            for (int i = 0; i < siblings.length; i++)
            {
                XDForm sibling = siblings[i];
                if (sibling.isAncestorOf(this))
                {
                    ancestors.addElement(sibling);
                }
            }
        }

        XDForm[] result = new XDForm[ancestors.size()];
        ancestors.copyInto(result);
        return result;
    }

    /**
     * Return an array of descendants. Siblings (those forms directly below
     * the 'container') are only included if they are actual descendants.
     *
     * @return An array of descendant forms or an empty array if none are found
     */
    public XDForm[] getDescendantXDForms()
        throws XDException
    {
        checkAdHocForm(false);
        Vector descendants = new Vector();
        XDForm myContainer = getContainerXDForm();
        if (myContainer != null)
        {
            XDForm[] siblings = myContainer.getRelatedXDForms();

            for (int i = 0; i < siblings.length; i++)
            {
                XDForm sibling = siblings[i];
                if (sibling.isDescendedFrom(this))
                {
                    descendants.addElement(sibling);
                }
            }
        }
        // add immediate children
        XDForm[] children = getRelatedXDForms();
        for (int i = 0; i < children.length; i++)
        {
            XDForm child = children[i];
            descendants.addElement(child);
        }

        XDForm[] result = new XDForm[descendants.size()];
        descendants.copyInto(result);
        return result;
    }

    /**
     * Returns the index within the top level XDForm that this relation occupies.
     */
    public int getIndex()
        throws XDException
    {
        checkAdHocForm(false);

        if (getContainerXDForm() == null)
        {
            throw new XDException("Not a related XDform.");
        }

        return _myIndex;
    }

    public XDForm insertRelatedXDFormAt(int index, String formName, XDClass formClass,
                                        XDRelationPath pointerPath) throws XDException
    {
        checkAdHocForm(false);
        checkInsertFormType(_type, XDFormTypeENC.RESULT);

        XDClassImp formClassImp = (XDClassImp) formClass;

        LinkField fieldTree = formClassImp.getFieldTree(formClass.getDBName(),
            formName, XDFormTypeENC.RESULT, false, getFormOptions());

        if (fieldTree == null)
            throw new XDException("Specified form is non-existent.");

        return doInsertRelatedXDFormAt(index, fieldTree, pointerPath,
                                       XDFormTypeENC.RESULT, getFormOptions());
    }

    public XDForm insertRelatedEditXDFormAt(int index, String formName, XDClass formClass,
                                            XDRelationPath pointerPath) throws XDException
    {
        checkAdHocForm(false);
        checkInsertFormType(_type, XDFormTypeENC.EDIT);

        XDClassImp formClassImp = (XDClassImp) formClass;

        LinkField fieldTree = formClassImp.getFieldTree(formClass.getDBName(),
            formName, XDFormTypeENC.EDIT, false, getFormOptions());

        if (fieldTree == null)
            throw new XDException("Specified form is non-existent.");

        return doInsertRelatedXDFormAt(index, fieldTree, pointerPath,
                                       XDFormTypeENC.EDIT, getFormOptions());
    }

    public XDForm insertRelatedXDFormAt(int index, XDFormDescriptor formDescriptor,
                                        XDRelationPath pointerPath) throws XDException
    {
        checkAdHocForm(false);
        if (formDescriptor == null)
            throw new XDException("Null XDFormDescriptor specified.");

        checkInsertFormType(_type, formDescriptor.getType());

        XDClassImp baseClass = (XDClassImp) _connection.getXDClassByDBName(
                    formDescriptor.getBaseXDClassDBName());

        LinkField fieldTree = baseClass.getFieldTree(
                formDescriptor.getOwningXDClassDBName(),
                formDescriptor.getName(),
                formDescriptor.getType(), false, getFormOptions());

        if (fieldTree == null)
            throw new XDException("Specified form is non-existent or inaccessible.");

        return doInsertRelatedXDFormAt(index, fieldTree, pointerPath,
                                       formDescriptor.getType(), getFormOptions());
    }

    public XDForm insertRelatedXDFormAt(int index, XDForm newForm,
                                        XDRelationPath pointerPath) throws XDException
    {
        checkAdHocForm(false);
        checkInsertFormType(_type, newForm.getType());
        XDFormImp newFormImp = (XDFormImp) newForm;

        newFormImp.checkFetched();

        LinkField fieldTree = (LinkField) newFormImp._fieldTree.deepClone();

        return doInsertRelatedXDFormAt(index, fieldTree, pointerPath,
            newForm.getType(), ((XDFormImp) newForm).getFormOptions());
    }

}
