package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.CascadeSearchTrimmer;
import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.ConfigPreferences;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.HashVisitor;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.NestedPPKTrimmer;
import com.i2.explore.jaguar.common.dbdata.PatternHeaderInfo;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.jaguar.common.dbdata.RelatedFormVisitor;
import com.i2.explore.jaguar.common.dbdata.RemoveValueVisitor;
import com.i2.explore.jaguar.common.dbdata.SearchPatternValue;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.lep.ExpParser;
import com.i2.explore.util.Constants;
import com.i2.explore.util.DateUtils;
import com.i2.explore.xdapi.XDCacheableForm;
import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassSet;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDContextSearchTypeENC;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDDisplayInfo;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDHierarchicalQueryDirectionENC;
import com.i2.explore.xdapi.XDHierarchicalQueryException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDMetamodelTypeENC;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDPatternDescriptor;
import com.i2.explore.xdapi.XDPatternTypeENC;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDQueryValidationStatus;
import com.i2.explore.xdapi.XDRelationDirectionENC;
import com.i2.explore.xdapi.XDRelationNode;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdapi.XDTokenizeOptionENC;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDUser;
import com.i2.explore.xdapilog.ClientLog;
import com.i2.explore.xdapilog.ClientLogOptions;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;
import java.util.Vector;


/**
 * A form over a LinkField field tree: a main form (RESULT or EDIT) or a helper form (SEARCH). A
 * result form owns a helper form built from the same tree. Related forms are held in
 * _myRelatedForms, and each one points back through _parentForm. A form whose tree carries
 * NEEDS_FETCH builds its properties later, in checkFetched.
 */
public class XDFormImp extends XDObjectImp implements XDForm
{
    /**
     * The helper form shares this object with its result form, so changes made through either are
     * seen by both. deleteXDFormFromDB sets it to null, after which most methods fail.
     */
    protected LinkField _fieldTree = null;
    /**
     * This is the name the form had on the server. setName does not change it, so pattern lookups
     * and lazy fetches keep using the server name.
     */
    private String _myOriginalName = null;
    private XDFormTypeENC _type;
    private boolean _isCompound = false;
    /**
     * The owning class at construction time. checkFetched and the pattern queries use it even if
     * the tree's owner changes later.
     */
    private String _originalOwningClass = "";

    /**
     * Set only on a helper form. It points to the result form the helper answers for.
     */
    private XDFormImp _resultForm = null;
    /**
     * Set only on a fetched result form. Edit forms and helper forms leave it null.
     */
    private XDFormImp _searchForm = null;
    /**
     * Top-level properties, sorted by display order. The ID property, related-object pointers and
     * (usually) hidden properties are kept out of this list. It stays null until the form is
     * fetched.
     */
    protected Vector _myProperties = null;
    /**
     * Kept sorted by each related form's display index; see insertByDisplayOrder.
     */
    private Vector _myRelatedForms = new Vector();
    /**
     * The path from the container's base class to this related form. It is null for a top-level
     * form, and a helper answers with its result form's path.
     */
    private XDRelationPathImp _relationPath = null;

    /**
     * The display position within the container. It is read from DISPLAY_ORDER and is what
     * getIndex and insertByDisplayOrder compare.
     */
    private int _myIndex = 0;

    private boolean _forceJoin;
    private boolean _queryReversionMode;
    private boolean _returnEditData = true;
    /**
     * The IS_DISTINCT setting at construction. revertToDefaultSort restores it.
     */
    private boolean _uniqueDefault = false;
    protected FormOptions _formOptions = null;
    private boolean _isBatchEditMode = false;
    private boolean _ocaEnabled = false;

    /**
     * The name (not the label) of the pattern applied last. It is null when no pattern has been
     * applied.
     */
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

        // A null argument falls back to the connection's options. The clone keeps later changes on
        // this form from reaching the shared options.
        if (formOptions == null)
            formOptions = _connection._formOptions;
        _formOptions = (FormOptions) formOptions.clone();
        _fieldTree = fieldTree;
        // Only the name of the default pattern is recorded here. Its values are applied by the
        // helper form's constructor through applyDefaultSearchPattern.
        PatternInfo pi = fieldTree.getDefaultPattern();
        if (pi != null)
            _lastAppliedPatternName = pi.getName();
        _type = type;

        // A view ID of 0 leaves the object ID unset.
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

        // Batch-edit mode and OCA start from the connection's defaults. Each form can change them
        // later.
        _isBatchEditMode = connection.getDefaultBatchEditMode();
        _ocaEnabled = connection.isOCAEnabled();

        // Properties and the search form must exist before related forms are built and before
        // reversion values are saved, because both of those walk the property lists. When the tree
        // still needs a fetch, createPropertiesAndSearchForm does nothing, and the isFetched guard
        // below skips the save.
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
        // The helper shares the result form's field tree and leaves _formOptions null, so
        // getFormOptions answers with the result form's options. Because _formOptions is null
        // here, the hidden-property filter in createProperties is not applied to helper forms.
        super(id, connection);
        _type = XDFormTypeENC.SEARCH;
        _resultForm = resultForm;
        _fieldTree = resultForm._fieldTree;
        _isCompound = resultForm._isCompound;
        // The order matters. Properties and flat lists must exist before related forms are built,
        // and both must exist before the default pattern is applied, because doApplyPattern walks
        // this form's properties and each related form's helper.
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

    /**
     * Returns null for edit and helper forms. checkFetched runs first because a lazily fetched
     * result form creates its helper only during the fetch.
     */
    public XDForm getHelperXDForm() throws XDException
    {
        if (!isResultForm())
            return null;

        checkFetched();
        return _searchForm;
    }

    /**
     * Valid only on a helper form. Any other form type throws.
     */
    public XDForm getMainXDForm() throws XDException
    {
        checkSearchForm(true);
        return _resultForm;
    }

    public void setLabel(String label)
        throws XDException
    {
        // Rejected on helper forms and ad hoc forms. The label is set for the connection's current
        // locale only.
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
        // Only the tree's view name changes. _myOriginalName keeps the server name.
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
        // With considerSubordinates true, a composite is replaced by all of its subordinates and
        // stays flagged to retrieve all subordinates. With false, the composite itself is
        // returned, but only if it has a current or default subordinate; otherwise this throws.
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
                    // Both branches add the composite. They differ only in the default-subordinate
                    // check.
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

    /**
     * Only top-level properties are searched. It returns null when none match and throws when two
     * properties share the metamodel type.
     */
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
        // The item set is marked inactive but revertable before any value is cleared. The
        // associated form is also cleared: the helper for a result form, the main form for a
        // helper. An edit form has no associated form.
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
        // Each related form clears itself and its own associated form through clearAllValues.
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
        // Returns a fresh array, so changing it does not change the related-form list.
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

            // Both the current name (not the original name) and the relation path must match. The
            // first form that matches is returned.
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
        // A helper form has no path of its own and answers with its result form's path. This is
        // null for a top-level form.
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

        // A form without a container is nobody's descendant.
        if (descendantContainer == null)
            return false;
        else if (myContainer == null)
        {
            // For a top-level form, only the way the other form was related is tested. A main form
            // is an ancestor of result-related forms (2), and a helper is an ancestor of
            // search-related forms (1).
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

        // When this form is the descendant, the path is built from the other form down to this one
        // and then inverted, so the result always runs from this form to the other.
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
        // Precondition: descendant really is a descendant. The path restarts at the initial path
        // of this form's terminal class and appends the descendant's nodes beyond this form's
        // length. For example, with 2 nodes here and 4 in the descendant, nodes 2 and 3 are
        // appended. A top-level form (null path) returns the descendant's path unchanged.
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
        // The container comes first, then the siblings that are ancestors, in display order. A
        // top-level form gets an empty array.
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
        // Siblings that descend from this form come first, then this form's own related forms. A
        // top-level form gets only its related forms.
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
        // Only related forms have an index. A form without a container throws.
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

        // The named form is looked up through the given class. A null tree means the form is
        // missing and ends the insert before anything changes.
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

        // A deep clone is inserted, so later changes to the new related form do not reach
        // newForm's own tree.
        LinkField fieldTree = (LinkField) newFormImp._fieldTree.deepClone();

        return doInsertRelatedXDFormAt(index, fieldTree, pointerPath,
            newForm.getType(), ((XDFormImp) newForm).getFormOptions());
    }
	private XDFormImp _parentForm = null;
	private int _howRelated = 0;

	private XDFormPropertyImp _idProperty = null;

	private boolean _cascadeResultMode = false;  // true if "This" is a target, false otherwise
	private XDFormImp _cascadeResultBaseForm = null;   // if target, this points to the base
	private XDObject[] _cascadeResultObjects = null; // if target, this is the base objects

	protected boolean _containsOriginalProps = true;  // cleared once a property has been inserted


	/**
	 * An EDIT root accepts only EDIT forms, and a search or result root rejects EDIT forms. A
	 * SEARCH (helper) form can never be inserted.
	 */
	private void checkInsertFormType(XDFormTypeENC rootType, XDFormTypeENC insertType) throws XDException {
		if (rootType == XDFormTypeENC.EDIT) {
			if (insertType != XDFormTypeENC.EDIT) throw new XDException("Cannot insert Search/Result form into Edit form.");
		} else {
			if (insertType == XDFormTypeENC.EDIT) throw new XDException("Cannot insert Edit form into Search/Result form.");
		}
		if (insertType == XDFormTypeENC.SEARCH) throw new XDException("Cannot insert Search (Helper) form.");

	}


	private XDForm doInsertRelatedXDFormAt(int index, LinkField newFieldTree, XDRelationPath pointerPath, XDFormTypeENC formType, FormOptions formOptions) throws XDException {
		long startTime = ClientLog.getCurrentTime();
		// Preconditions: the index is not negative, the path is non-null and non-empty, this form
		// is a root, and the inserted tree is not compound. The first hop must start at this
		// form's query class, and the last hop must reach the inserted form's owning class.
		if (index < 0) throw new XDException("Invalid index < 0 specified.");
		if (pointerPath == null) throw new XDException("Null pointerPath specified.");

		if (getContainerXDForm() != null) throw new XDException("This XDForm is not a root (non-contained) XDForm.");

		if (newFieldTree.isCompound()) throw new XDException("The specified XDForm to insert is a compound XDForm.");

		XDRelationNode[] relNodes = pointerPath.getAllNodes();
		if (relNodes.length == 0) throw new XDException("Empty relation path specified.");

		// check first node
		checkFirstHop(relNodes[0]);

		// Now check the final class of the pointerPath
		XDClass ptrClass = pointerPath.getTerminalXDRelationNode().getXDClass();
		XDClass owningClass = _connection.getXDClassByDBName(newFieldTree.getViewOwnerTableName());
		if (!ptrClass.isSubclassOf(owningClass)) {
			throw new XDException("Last hop of pointerPath not valid for specified XDForm.");
		}

		// build/find the relation path
		int lineage = 5;
		// The lineage value depends on whether this form is a helper and is handed to
		// insertRelationPathLinkFields unchanged.
		if (getType() == XDFormTypeENC.SEARCH) lineage = 4;

		// This finds or creates the chain of link fields for pointerPath under the root, and
		// returns the last one.
		LinkField relLink = _fieldTree.insertRelationPathLinkFields(pointerPath, lineage);
		// A link that already carries a table view belongs to another related form. Reusing it
		// would merge two forms on one node.
		if (relLink.getTableView() != null) throw new XDException("Specified pointerPath is already used by a related XDForm.");
		relLink.setTableView(newFieldTree.getTableView());

		copyProperty(newFieldTree, relLink, "IS_LIST_EDIT");
		relLink.setLegacyCustomFormLabel(newFieldTree.getLegacyCustomFormLabel());

		relLink.setCustomFormLabelLocaleText(newFieldTree.getCustomFormLabelLocaleText());

		// Move the children fields of this line
		Enumeration children = newFieldTree.getChildren();
		while (children.hasMoreElements()) {
			Field thisField = (Field)children.nextElement();
			int fieldType = thisField.getFieldType();
			// Only children of field types 2, 3 and 6 are moved under relLink. Every other child
			// of the inserted tree is left behind.
			if (fieldType == 2 || fieldType == 3 || fieldType == 6) {
				relLink.addChild(thisField);
			}
		}
		// The index is stored as DISPLAY_ORDER. createRelatedForm reads it back into the new
		// form's _myIndex and sorts the related forms by it.
		relLink.addProperty("DISPLAY_ORDER", Integer.toString(index));  // insert in order

		_myIndex = index;
		relLink.setViewAlias();

		// create form class (top-level)
		XDFormImp newForm = createRelatedForm(relLink, formOptions);
		// The first insertion turns a plain form into a compound one. Its own table view becomes
		// the embedded view.
		if (_isCompound == false) {
			_isCompound = true;
			_fieldTree.setCompoundStatus(true);
			_fieldTree.setEmbeddedTableView(_fieldTree.getTableView());
		}
		// The new form's properties now sit under relLink, so their column aliases and alias
		// tables are rebuilt. This is done for the helper form too.
		newForm.adjustAliases();

		if (newForm._searchForm != null) {
			newForm._searchForm.adjustAliases();
		}

		if (ClientLog._debugmode == true) {
            ClientLogOptions options = new ClientLogOptions();
            options.setXdapi(true);

            ClientLog.debug(startTime, "doInsertRelatedXDFormAt", null, null, options, this._connection.getConnectionID());
	    }

		setModified(true);
		return newForm;
	}

	/**
	 * A null source value removes the property from dest, so dest cannot keep a value left over
	 * from an earlier state.
	 */
	private static void copyProperty(Field src, Field dest, String prop) {
		String tmp = src.getProperty(prop);
		if (tmp != null) dest.addProperty(prop, tmp);
		else dest.removeProperty(prop);
	}

	public XDForm removeRelatedXDForm(String formName, XDRelationPath pointerPath) throws XDException {
		checkAdHocForm(false);
		XDForm form = getRelatedXDForm(formName, pointerPath);
		if (form == null) throw new XDException("No such related XDForm found.");

		removeRelatedXDForm(form);
		setModified(true);
		return form;
	}

	public XDForm removeRelatedXDForm(XDFormDescriptor formDescriptor, XDRelationPath pointerPath) throws XDException {
		checkAdHocForm(false);
		XDForm form = getRelatedXDForm(formDescriptor, pointerPath);
		if (form == null) throw new XDException("No such related XDForm found.");

		removeRelatedXDForm(form);
		setModified(true);
		return form;
	}

	public void removeRelatedXDForm(XDForm relForm) throws XDException {
		checkAdHocForm(false);
		// Ad hoc forms, null forms, helper forms and forms that are not in the list are all
		// rejected. A rejected form leaves the list unchanged.
		if (relForm == null) throw new XDException("Null XDForm specified.");
		XDFormImp relFormImp = (XDFormImp)relForm;

		if (relFormImp.isSearchForm()) throw new XDException("relForm cannot be a helper (search) XDForm.");
		if (_myRelatedForms.removeElement(relFormImp) == false) throw new XDException("relForm is not a related XDForm of this XDForm.");
		// Cascade result mode must be cleared while the form is still result-related (2).
		// clearCascadeResultMode throws once _howRelated has been reset below.
		if (relFormImp.getHowRelated() == 2) {
			relFormImp.clearCascadeResultMode();
		}
		relFormImp._parentForm = null;
		relFormImp._relationPath = null;
		relFormImp._howRelated = 0;
		// This runs after _howRelated is reset, so the non-revertable inactivation stays on the
		// removed form and does not reach the former container.
		relFormImp.setItemSetInactive(false);

		// tricky, we will walk up from last point looking for first containing UI scope.
		// this can either be a compounding line (more than one forms defined in a line)
		// or a uiscoped field which has been defined implcitly/explicitly with scope set.
		LinkField deleteField = relFormImp._fieldTree;
		// If other related forms hang below this node, only its own definition is stripped and the
		// node stays in place.
		if (getNumberOfRelatedFormChildren(deleteField) > 0) {
			// we have things hanging below this one. Must get rid of all with same define ($RELATED FORM)
			stripRelatedNode(deleteField);
		} else {
			// Otherwise the walk climbs through parents without a table view (the link chain of
			// the relation path). It stops below a link that carries more than one related child,
			// and cuts off the highest link used only by this form. For example, in root → A → B,
			// A is removed when B is its only related child, but only B is removed when A also
			// holds another related form.
			LinkField parentField = deleteField.getParent();
			while (parentField.getTableView() == null) {
				// either a compound or a uiscoped is below this, if so exit
				if (getNumberOfRelatedFormChildren(parentField) > 1) break;
				deleteField = parentField;
				parentField = deleteField.getParent();
			}
			try {
				parentField.removeChild(deleteField);
				deleteField.setParent(null);
			} catch (FieldException e) {
				throw ExceptionFactory.convertLocalException("removeRelatedXDForm: cannot remove from field tree:", e);
			}
		}
		setModified(true);
	}

	// Returns the form this one is related into; a search form answers for its result form.
	public XDForm getContainerXDForm() throws XDException {
		if (isSearchForm()) {
			return _resultForm._parentForm;
		} else {
			return _parentForm;
		}
	}

	public XDFormProperty insertXDFormPropertyAt(int index, XDProperty prop) throws XDException {
		this.checkAdHocForm(false);
		long startTime = ClientLog.getCurrentTime();
		checkFetched();
		// The sequence is bumped before any check, so even a rejected insert drops the current
		// item set.
		incrementSequence();

		if (prop == null) throw new XDException("Property to be inserted is null");

		// Index may equal the size, which appends the property.
		if (0 > index || index > _myProperties.size()) {
			throw new XDException("Index out of range");
		}

		Enumeration props = _myProperties.elements();

		while (props.hasMoreElements()) {
			// The duplicate test allows a cross-class copy of an existing property.
			XDFormPropertyImp testProp = (XDFormPropertyImp)props.nextElement();

			// Cross-class properties may repeat a property of the form
			if (prop.equals(testProp) && !testProp.isCrossClass())
				throw new XDException("The property is a duplicate of an existing property");
		}

		// Test that property is compatible with the XDForm query class
		if (!(getQueryXDClass().isSubclassOf(prop.getOwningXDClass()))) {
			throw new XDException("The property is not inheritable");
		}

		// Gather a Field from the server that matches the property
		Field newField = this.getFieldForProperty( ((XDObjectImp)prop).getObjectIDValue());

		// The fetched field is attached directly to the tree root.
		this._fieldTree.addChild(newField);

	   	XDFormProperty newProperty = completeInsertion(index,newField,true);

	   	if (ClientLog._debugmode == true) {
            ClientLogOptions options = new ClientLogOptions();
            options.setXdapi(true);

            ClientLog.debug(startTime, "insertXDFormPropertyAt", null, null, options, this._connection.getConnectionID());
	    }

	    this.setModified(true);
		return newProperty;
	}

	public XDFormProperty insertXDFormPropertyAt(int index, XDProperty prop, XDRelationPath pointerPath)
		throws XDException {
			this.checkAdHocForm(false);
			long startTime = ClientLog.getCurrentTime();
			// Edit forms are rejected. The property is inserted under pointerPath, and the path's
			// last hop must reach the property's owning class.
			this.checkEditForm(false);
			checkFetched();
			incrementSequence();

			if (prop == null) throw new XDException("Property to be inserted is null");

			if (0 > index || index > _myProperties.size()) {
				throw new XDException("Index out of range");
			}

			// Check pointerPath
			if (pointerPath == null) throw new XDException("Null pointerPath specified.");

			XDRelationNode[] relNodes = pointerPath.getAllNodes();
			if (relNodes.length == 0) throw new XDException("Empty relation path specified.");

			// check first node
			checkFirstHop(relNodes[0]);

			// Now check the final class of the pointerPath
			XDClass ptrClass = pointerPath.getTerminalXDRelationNode().getXDClass();
			if (!ptrClass.isSubclassOf(prop.getOwningXDClass())) {
				throw new XDException("Last hop of pointerPath not valid for specified Property.");
			}

			Enumeration props = _myProperties.elements();

			while (props.hasMoreElements()) {
				// Here a duplicate means the same property reached through the same path. The same
				// property through another path is accepted.
				XDFormPropertyImp testProp = (XDFormPropertyImp)props.nextElement();

				// Check if this is a duplicate property
				if ( (prop.equals(testProp)) &&
					 (testProp.getXDRelationPath() != null) &&
					 (pointerPath.equals(testProp.getXDRelationPath())) )
					throw new XDException ("The property is a duplicate of an existing property");
			}

			// Gather a Field from the server that matches the property
			Field newField = this.getFieldForProperty( ((XDObjectImp)prop).getObjectIDValue());

			// Insert this field deep in the PPKs of the original field tree
			Field insertedField = null;
			try {
				// This places the field inside the link fields for pointerPath and returns the
				// field that was actually inserted. That field, not newField, backs the new
				// property.
				insertedField = this._fieldTree.insertCrossClassField(pointerPath, newField);
			} catch (XDException e) {
				throw ExceptionFactory.convertLocalException("insertXDFormPropertyAt:", e);
			}
			XDFormProperty newProperty = completeInsertion(index,insertedField,true);

		   	if (ClientLog._debugmode == true) {
	            ClientLogOptions options = new ClientLogOptions();
	            options.setXdapi(true);

	            ClientLog.debug(startTime, "insertXDFormPropertyAt", null, null, options, this._connection.getConnectionID());
		    }

		    this.setModified(true);
			return newProperty;
		}

	/**
	 * Display orders are renumbered from 1 after the insert. For example, inserting at index 0
	 * into three properties gives the new one order 1 and the others 2 to 4. Clearing
	 * _containsOriginalProps makes a later save check every property (plain form) or refuse to
	 * save (compound form).
	 */
	public XDFormProperty completeInsertion(int index, Field newField,boolean isTopLevel) throws XDException {
		XDFormPropertyImp newProperty = new XDFormPropertyImp(this,newField,isTopLevel,this._connection);
	   	newProperty.setMyForm(this);

	   	// Add this property to to the Vector of Properties
	   	_myProperties.insertElementAt(newProperty, index);

	   	// regen and set displayOrder on each property
		createFlatProperties();
		Enumeration en = _myProperties.elements();
		int counter = 1;
		while (en.hasMoreElements()) {
			XDFormPropertyImp fixProp = (XDFormPropertyImp)en.nextElement();
			fixProp.setDisplayOrder(counter++);
		}

	   	// Set aliases
	   	this.setAliasForNewProperty(newField);
	   	_containsOriginalProps = false;

	   	return newProperty;
	}

	// Checks that the first hop of a pointer path starts at the form's query class
	private void checkFirstHop(XDRelationNode firstNode) throws XDException {
		XDProperty relProp = firstNode.getXDProperty();
		XDClass formQuery = getQueryXDClass();
		XDRelationDirectionENC direction = firstNode.getRelationDirection();

		XDClass ptrClass = null;
		// An outgoing hop starts at the property's owning class, and an incoming hop starts at the
		// class it points to. The form's query class must be at or below that class.
		if (direction == XDRelationDirectionENC.OUTGOING) {
			ptrClass = relProp.getOwningXDClass();
		} else {
			ptrClass = relProp.getPointedAtXDClass();
		}

		if (!formQuery.isSubclassOf(ptrClass)) {
			throw new XDException("First hop of pointerPath not valid for this XDForm.");
		}
	}


	Field getFieldForProperty(long propertyID) throws XDException {
		long startTime = ClientLog.getCurrentTime();
		Field newField = null;

		try {
		  // determine right option
		  String formType="R";
		  FormOptions formOptions = getFormOptions();

		  // Helper forms ask for "S" fields and all other forms ask for "R".
		  if (this.isSearchForm()) {
			  formType = "S";
		  }
		  newField = _connection.getQueryService().getSingleProperty(propertyID, formType, formOptions);

		  // Trim NestedPpks
		  if (newField != null && (newField instanceof LinkField)) {
		  	 // The trimmer changes the LinkField in place. Its return value is not needed.
		  	 NestedPPKTrimmer ppkTrimmer = new NestedPPKTrimmer();
		  	 LinkField lf = (LinkField) newField;
		  	 // Do NOT assign anything as the service update the field
		  	 ppkTrimmer.getTrimmedField(lf,formOptions);
		  }
		} catch (XDException e) {
			// A failure is wrapped, so callers see one message for any fetch problem.
			throw new XDException("Unable to fetch the property for insertion", e);
		}

		if (ClientLog._debugmode == true) {
           ClientLogOptions options = new ClientLogOptions();
           options.setLLI(true);

           ClientLog.debug(startTime, "getFieldForProperty", null, null, options, this._connection.getConnectionID());
	    }
		return newField;
	}

	/**
	 * Sets a column alias on the field and, for a link, on every field below it.
	 */
	void setAliasForNewProperty(Field newField) {

		newField.setColumnAlias();

		if (newField.isLink()) {
			Enumeration children = ((LinkField)newField).getChildren();
			while (children.hasMoreElements()) {
				Field nextField = (Field)children.nextElement();
				this.setAliasForNewProperty(nextField);
			}
		}

	}

	XDFormProperty doInsertPseudoPrimaryKey(XDFormPropertyImp formProperty,
		XDProperty newPK) throws XDException {
			this.incrementSequence();
			this.checkFetched();
			throw new XDException("Not implemented");
		}

	public void augmentXDForm(XDForm augmentingForm) throws XDException	{
		this.checkAdHocForm(false);
		this.checkFetched();
		this.incrementSequence();
		throw new XDException("Not implemented");
	}

	public void augmentXDForm(XDClass targetClass) throws XDException {
		this.checkAdHocForm(false);
		this.checkFetched();
		this.incrementSequence();
		throw new XDException("Not implemented");
	}

	public void augmentXDForm(XDRelationPath relationship, XDForm augmentingForm) throws XDException {
		this.checkAdHocForm(false);
		this.checkFetched();
		this.incrementSequence();
		throw new XDException("Not implemented");
	}

	public void removeXDFormProperty(XDFormProperty prop) throws XDException {
		this.checkAdHocForm(false);
		this.incrementSequence();

		// Only a property of this form can be removed. Pointed primary keys are kept, except
		// pseudo keys, and the last remaining pseudo key of a pointer is kept as well.
		if (prop.getXDForm() != this) throw new XDException("The specified property does not belong to this form");

		if ( (prop.isPointedPrimaryKey()) && !prop.isPointedPseudoPrimaryKey())
			throw new XDException("Pointed primary keys cannot be removed");

		if ( (prop.isPointedPseudoPrimaryKey()) &&
			 ((prop.getPointerXDProperty().getPointedPrimaryKeys(true)).length == 1))
			throw new XDException("A single pseudo primary key cannot be removed");

		XDFormPropertyImp thisProperty = (XDFormPropertyImp)prop;
		// The field is cut from the tree before the property leaves its list, because
		// exciseXDFormProperty reads the property's field.
		this.exciseXDFormProperty(thisProperty);

		// A pseudo primary key lives under its pointer property, not in _myProperties.
		if (prop.isPointedPseudoPrimaryKey()) {
			XDFormPropertyImp pointerProp = (XDFormPropertyImp)prop.getPointerXDProperty();
			pointerProp.removePseudoPrimaryKey(thisProperty);
		} else {
			this._myProperties.remove(thisProperty);
		}

		this.createFlatProperties();
		this.setModified(true);
	}

	public void removeXDFormProperties() throws XDException {
		this.checkAdHocForm(false);
		this.incrementSequence();

		Enumeration en = _myProperties.elements();
		while (en.hasMoreElements()) {
			XDFormPropertyImp thisProperty = (XDFormPropertyImp)en.nextElement();
			// Every field is cut from the tree before the list is cleared. The root itself stays.
			this.exciseXDFormProperty(thisProperty);
		}

		_myProperties.clear();

		this.createFlatProperties();
		this.setModified(true);
	}

	private void exciseXDFormProperty(XDFormPropertyImp thisProperty) throws XDException {
		LinkField thisParent;
		Field thisField = thisProperty._myField;

		// Removes the field, then climbs while each parent is left empty. In root → L → F,
		// removing F also removes L. The root is never removed.
		while (thisField != this._fieldTree) {
			thisParent = thisField.getParent();

			thisParent.removeChild(thisField);
			thisField.setParent(null);

			if (thisParent.getNumOfChildren() != 0) break;

			thisField = thisParent;
		}

		thisProperty.setMyForm(null);

	}

	// Form ID Properties
	public void setObjectIDProperty(XDObject object) throws XDException {
		if (object == null) throw new XDException("Null XDObject specified.");

		this.checkSearchForm(false);
		this.checkFetched();
		// Changing the ID filter makes the item set inactive but revertable.
		this.setItemSetInactive(true);

		this._idProperty.setStringValue(object.getObjectID(), null);
	}

	public void setObjectIDProperty(XDObject[] objects) throws XDException {
		if (objects == null) throw new XDException("Null XDObject array specified.");

	 	StringBuffer expr = new StringBuffer();
		// Null entries are skipped and the IDs are joined with " | ". For example, IDs 10, null,
		// 12 give "10 | 12", and an empty or all-null array gives an empty expression.
		for (int i=0; i < objects.length; i++) {
			if (objects[i] == null) continue;
			expr.append(objects[i].getObjectID());
			expr.append(" | ");
		}
		int len = expr.length();
		// The trailing separator " | " is three characters long.
		if (len > 0) expr.setLength(len - 3);  // back off excess OR indicator
		this.setObjectIDProperty(expr.toString());
	}

	public void setObjectIDProperty(String objectIDExpression) throws XDException {
		if (objectIDExpression == null) throw new XDException("Null objectIDExpression specified.");

		this.checkSearchForm(false);
		this.checkFetched();
		this.setItemSetInactive(true);

		this._idProperty.setStringValue(objectIDExpression, null);
	}

	public XDObject getObjectIDProperty() throws XDException {
		this.checkSearchForm(false);
		this.checkFetched();
		// Wraps the ID property's current string value in a new object.
		return new XDObjectImp(this._idProperty.getStringValue(), this._connection);
	}

	public String getObjectIDPropertyExpression() throws XDException {
		this.checkSearchForm(false);
		this.checkFetched();

		return this._idProperty.getStringValue();
	}

	public void clearObjectIDProperty() throws XDException {
		this.checkSearchForm(false);
		this.checkFetched();
		this.setItemSetInactive(true);

		this._idProperty.clearValueNoSync();
	}

	public void setQueryXDClass(XDClass queryClass) throws XDException {
		this.checkAdHocForm(false);
		this.checkSearchForm(false);

		// Changing the query class makes the item set inactive and not revertable.
		this.setItemSetInactive(false);

		// The class must be a non-folder class at or below the owning class.
		if (queryClass.getType() == XDClassTypeENC.FOLDER) throw new XDException("Operation invalid for a FOLDER class");
		if (!queryClass.isSubclassOf(this.getOwningXDClass())) {
			throw new XDException("Specified XDClass is not at or below owning class.");
		}

		String queryClassName = queryClass.getDBName();

		// The ID field's owner is kept in step with the new query class.
		this._fieldTree.setCurrentTableName(queryClassName);
		this._idProperty._myField.addProperty("OWNER_TABLE", queryClassName);
	}

	public XDClass getQueryXDClass() throws XDException {
		return _connection.getXDClassByDBName(this.getQueryClass());
	}


	// cascading result relations on form
	public void setCascadeResultMode(XDObject[] objects, XDForm baseForm) throws XDException {
		this.checkAdHocForm(false);
		this.checkSearchForm(false);
		// Search-related forms (1) cannot take a cascade result.
		if (this.getHowRelated() == 1) throw new XDException("This XDForm is not result-related.");

		if (baseForm == null) throw new XDException("Null baseForm specified.");
		XDFormImp baseFormImp = (XDFormImp)baseForm;
		// The base form must be an ancestor or descendant of this form.
		if (! this.isDescendedFrom(baseFormImp) && !this.isAncestorOf(baseFormImp)) {
			throw new XDException("baseForm is not an ancestor or descendant of this XDForm.");
		}
		int len = 0;
		if (objects != null) len = objects.length;
		// A null or empty object list is accepted only when the base form is this form's
		// container.
		if (len == 0 && baseFormImp != getContainerXDForm()) throw new XDException("Cascade Result with null or empty object vector is only permitted when cascading form is the top level form.");

		// The array is copied, so later changes to the caller's array do not change the cascade. A
		// null array stays null, and getCascadeResultXDObjects then returns an empty array.
		if (objects != null) {
			_cascadeResultObjects = new XDObject[len];
			for (int i = 0; i < len; i++) {
				_cascadeResultObjects[i] = objects[i];
			}
		} else {
			_cascadeResultObjects = null;
		}

		this.setItemSetInactive(false);
		_cascadeResultBaseForm = baseFormImp;
		_cascadeResultMode = true;
	}

	/**
	 * The flat list holds every property: top-level ones, pointer keys, subordinates and
	 * cross-class ID properties. Sort, clear and item-set code works on this list.
	 */
	private Vector			       _myFlatProperties = null ;
	protected boolean			   _isSortEnabled    = true ;

    // Cached form descriptor; cleared when the form is saved or deleted.
    protected XDFormDescriptor _myFormDescriptor ;

	@Override
	public XDObject[] getCascadeResultXDObjects() throws XDException
		{
		checkAdHocForm(false) ;
		checkSearchForm(false);
		if ( getHowRelated() != 2 )   // 2 = result-related
			throw new XDException( "This XDForm is not result-related." ) ;
		// The result is null when the mode is off and an empty array when no objects were given.
		// Otherwise a copy of the array is returned.
		if (!_cascadeResultMode)
			return null ;
		if (_cascadeResultObjects == null)
			return new XDObject[0] ;
		//copy over results to XDObject array before returning
		int len = _cascadeResultObjects.length;
		XDObject [] objects = new XDObject[len] ;
		for (int i=0; i<len; i++)
			objects[i] = _cascadeResultObjects[i] ;
		return objects ;
		}

	@Override
	public XDForm getCascadeResultXDForm() throws XDException
		{
		checkAdHocForm(false) ;
		checkSearchForm(false);
		if ( getHowRelated() != 2 )   // 2 = result-related
			throw new XDException( "This XDForm is not result-related." ) ;
		if (!_cascadeResultMode)
			return null ;
		return _cascadeResultBaseForm ;
		}

	@Override
	public boolean isCascadeResult() throws XDException
		{
		checkSearchForm(false);
		return _cascadeResultMode ;
		}

	@Override
	public void clearCascadeResultMode() throws XDException
		{
		checkAdHocForm(false) ;
		checkSearchForm(false);
		if ( getHowRelated() != 2 )   // 2 = result-related
			throw new XDException( "This XDForm is not result-related." ) ;
		setItemSetInactive(false) ;   // Mark descendants and self to re-fetch
		_cascadeResultMode = false ;
		_cascadeResultBaseForm = null ;
		_cascadeResultObjects = null ;
		}

	/**
	 * Sort activation is switched on every flat property, including keys and subordinates.
	 */
	@Override
	public void enableSort() throws XDException {
		checkSearchForm(false);
		checkFetched();
		setItemSetInactive(true);
		
		XDFormPropertyImp mySortObject;
		Enumeration en = _myFlatProperties.elements();
		while ( en.hasMoreElements() ) {
			mySortObject = (XDFormPropertyImp)en.nextElement();
			mySortObject.setSortActivation(true);
		}
		// switch _isSortEnabled back to true.
		_isSortEnabled = true;
	}

	@Override
	public void disableSort() throws XDException {
		checkSearchForm(false);
		checkFetched();
		setItemSetInactive(true);
		
		XDFormPropertyImp mySortObject;
		Enumeration en = _myFlatProperties.elements();
		while ( en.hasMoreElements() ) {
			mySortObject = (XDFormPropertyImp)en.nextElement();
			mySortObject.setSortActivation(false);
		}
		_isSortEnabled = false;
	}
	
	public boolean isSortEnabled() throws XDException {
		return _isSortEnabled;
	}

	@Override
	public void clearSort() throws XDException
	{
		checkSearchForm(false);
		checkFetched();
		setItemSetInactive(true) ;   // Marks self to re-fetch
		XDFormPropertyImp mySortObject ;
		Enumeration en = _myFlatProperties.elements() ;
		while ( en.hasMoreElements() )
			{
			mySortObject = (XDFormPropertyImp)en.nextElement() ;
			mySortObject.clearSort() ;
			}

		// The ID property is not in the flat list, so its sort is cleared separately.
		if (_idProperty != null)
			_idProperty.clearSort() ;  // Clear the child-most sort
		}

	public void clearContextSort() throws XDException
	{
		checkSearchForm(false);
		checkFetched();
		setItemSetInactive(true) ;   // Marks self to re-fetch
		XDFormPropertyImp mySortObject ;
		Enumeration en = _myFlatProperties.elements() ;
		while ( en.hasMoreElements() )
			{
			mySortObject = (XDFormPropertyImp)en.nextElement() ;
			mySortObject.clearContextSort() ;
			}
	}

	public void setUnique(boolean unique) throws XDException {
		checkSearchForm(false);
		setItemSetInactive(true);
		// IS_DISTINCT is present only when the form is unique. Turning uniqueness off removes the
		// property instead of storing "false".
		if (unique)
			_fieldTree.addProperty("IS_DISTINCT", "true");
		else
			_fieldTree.removeProperty("IS_DISTINCT");
		setModified(true);
	}
	
	@Override
	public boolean isUnique() throws XDException
	{
		checkSearchForm(false);
		return _fieldTree.isSetTrue("IS_DISTINCT");
	}

	@Override
	public void revertToDefaultSort() throws XDException
		{
		checkSearchForm( false ) ;
		checkFetched();
		setItemSetInactive(true);
		_isSortEnabled = true;
		// This restores the construction-time setting. setUnique also marks the form modified.
		setUnique( _uniqueDefault );
		XDFormPropertyImp mySortObject ;
		Enumeration en = _myFlatProperties.elements() ;
		while ( en.hasMoreElements() ) {
			mySortObject = (XDFormPropertyImp)en.nextElement() ;
			mySortObject.revertSort() ;
			}
		if (_idProperty != null)
			_idProperty.clearSort() ;  // Clear the child-most sort
		}

	@Override
	public XDForm saveXDFormToDB() throws XDException
	{
		// An unmodified form is returned as is, and nothing is sent to the server.
		if(!isModified()) //No need to save if form not modified
			return this;

		// Validation runs first, so an invalid form throws before anything is saved.
		LinkField savableFieldTree = getValidatedFieldTree();
		_connection.getMMEditService().saveConfiguration( savableFieldTree, _formOptions);
		
		// The client form cache and the cached descriptor are dropped, so the form returned below
		// is read fresh.
		_connection.invalidateClientFormCache() ;
		_myFormDescriptor = null ;

		setModifiedRecursively(false);//Reset the modified flag for form and all its children
		
		String viewType = savableFieldTree.getTableView().getViewType() ;
		boolean isEditForm = viewType.equals("O") ;   // "O" = edit view
		// The returned form is a new instance fetched by name, and callers should go on with it.
		// View type "O" selects the edit form of that name.
		return isEditForm ? getOwningXDClass().getEditXDFormByName(getName()) : getOwningXDClass().getXDFormByName(getName()) ;
	}

	/**
	 * For a compound form, the related forms are reset. For a plain form, its properties are
	 * reset.
	 */
	private void setModifiedRecursively(boolean modified) throws XDException
	{
		setModified(modified);
		if(isCompound())
		{
			XDForm [] relForms = getRelatedXDForms();
			for(int i = 0; i < relForms.length; i++)
			{
				relForms[i].setModified(modified);
			}
		}
		else
		{
			XDFormProperty [] props = getXDFormProperties();
			for(int i = 0; i < props.length; i++)
			{
				props[i].setModified(modified);
			}
		}
	}
	
	/**
	 * This method performs the following checks on the form
	 * 		1. Check if this is an adhoc or search form. If it is, an exception is thrown.
	 * 		2. Check if the form has changed from its original state
	 * 		3. Check if the user has added any properties that are invalid and therefore cannot be stored in the database.
	 * Callers of this method should catch the exception to ensure that they do not process an invalid form.
	 * 
	 * 
	 * @return LinkField the form field tree
	 * 
	 * @throws XDException
	 * 
	 * @see XDEditException.ModifiedCompoundFormException
	 * @see XDEditException.ModifiedRelatedFormException
	 * @see XDEditException.UnStorablePropertyException
	 * @see XDException
	 */
	LinkField getValidatedFieldTree() throws XDException
	{
		checkAdHocForm(false);
		checkSearchForm(false) ;
		
		if(isCompound())
		{
			// This will throw an exception for an invalid form
			checkRelatedFormChanges();
		}
		else
		{
			// This will throw an exception for an invalid form
			checkIfValidProps();
		}

		return _fieldTree;
	}
		
	/**
	 * Checks if the user has added properties to this form that cannot be stored in the DB
	 * <br><br>
	 * It checks this by getting the START XDClass for each property on the form. If the base XDClass for this form
	 * is not a subclass of the START XDClass an exception is thrown.
	 *
	 *  It does nothing if this form already has original properties (no properties added or removed) 
	 * 
	 * @return true if all props are valid; an exception is thrown otherwise
	 * 
	 * @see XDEditException.UnStorablePropertyException
	 * @see XDClass#isSubclassOf(XDClass)
	 * @see XDFormProperty#getXDRelationPath()
	 * @see XDFormProperty#isCrossClass()
	 */
	private boolean checkIfValidProps() throws XDException
	{
		// A form whose properties were never added to or removed passes without further checks.
		if(hasOriginalProps())
		{
			return true;
		}
			
		XDFormProperty [] props = getXDFormProperties();
		for(int i = 0; i < props.length; i++)
		{
			XDClass propClass = props[i].getOwningXDClass();
			// For a cross-class property, the source class of its relation path must be inherited,
			// not the property's own owner.
			if(props[i].isCrossClass())
			{
				XDRelationPath rp = props[i].getXDRelationPath();
				propClass = rp.getSourceXDClass();
			}

			if(!getBaseXDClass().isSubclassOf(propClass))
			{
				throw new XDEditException.UnStorablePropertyException(props[i].getLabel(), getName());
			}
		}

		return true;
	}
		
	/**
	 * Checks if the user has modified the current form hierarchy (by adding or removing related forms)
	 * 
	 * @return true if neither this form nor its related forms were modified; an exception is thrown otherwise
	 * 
	 * @throws XDException
	 * 
	 * @see XDEditException.ModifiedCompoundFormException
	 * @see XDEditException.ModifiedRelatedFormException
	 */
	private boolean checkRelatedFormChanges() throws XDException
	{
		// A compound form that had properties added or removed cannot be saved. The same holds for
		// each of its related forms.
		if(!hasOriginalProps())
		{
			throw new XDEditException.ModifiedCompoundFormException(getName(), getOwningXDClass().getName());
		}

		if(!isCompound())
		{
			return true;
		}

		XDForm [] relatedForms = getRelatedXDForms();

		// Check for all the related forms
		for(int i = 0; i < relatedForms.length; i++)
		{
			if(!((XDFormImp)relatedForms[i]).hasOriginalProps())
			{
				throw new XDEditException.ModifiedRelatedFormException(relatedForms[i].getName(), getName());
			}
		}
		
		return true;
	}
	
	/**
	 * Returns true if this form's properties are intact (no properties added/removed), false otherwise 
	 */
	boolean hasOriginalProps()
	{
		return _containsOriginalProps;
	}
	
	@Override
	public XDForm saveCascadedXDFormsToDB() throws XDException {
		checkAdHocForm(false);
		if (!isCompound()){
			throw new XDException("Cannot save Cascade Forms if container form '" + this.getName() + "' is not Compound");
		}
		return this.saveXDFormToDB();
	}

	@Override
	public void deleteXDFormFromDB() throws XDException {
		checkAdHocForm( false ) ;
		
		incrementSequence();

		TableView tblView = getFieldTree().getTableView();

		_connection.getMMEditService().deleteConfiguration( this.getOwningXDClass().getDBName(), this.getName(), tblView.getViewType() );
		
		// The form is unusable from here on. Every method that reads the tree fails.
		_fieldTree = null;//Make this form unusable

		_connection.invalidateClientFormCache() ;
		_myFormDescriptor = null ;

	}

	@Override
	public void applyPattern(XDPatternDescriptor pattern) throws XDException
	{
		applyPattern(pattern.getName()) ;
	}
	
	@Override
	public void applyPattern(String patternName) throws XDException
	{
		doApplyPattern(patternName, true);
	}
	
	private void doApplyPattern(String patternName, boolean applyPattern) throws XDException
	{
		checkAdHocForm( false ) ;
		
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		
		checkFetched();
		try{
			// This check is inside the try, so its exception is converted like any other failure.
			if (  getType() != XDFormTypeENC.SEARCH )
				throw new XDException( "Only Helper XDForm can have search pattern" );
			
			Vector infos = null;
			String formType = "V";
			String patternType = "V";
			// Patterns are listed by the original owning class and original name, so renaming the
			// form does not lose its patterns. The name must match exactly.
			infos = _connection.getQueryService().getPatterns( getOriginalOwningClass(), getOriginalName(),
					formType, patternType );
			PatternInfo pi = null;
			for (int i = 0; i < infos.size(); i++){
				PatternInfo info = (PatternInfo) infos.elementAt(i);
				if (info.getName().equals(patternName)){
					pi = info;
					break;
				}
			}
			if (pi == null) throw new XDException( "Pattern \"" + patternName + "\" not found." );
			doApplyPattern(pi, applyPattern);
		}catch (XDException e){
			throw ExceptionFactory.convertLocalException(e);
		}
		
		if(ClientLog._debugmode){
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime,"doApplyPattern",null,null,options,this._connection.getConnectionID());
		}
	}
	
	private void doApplyPattern(PatternInfo pi, boolean applyPattern) throws XDException{
		// The name is recorded before any value is applied, so it is kept even if applying the
		// pattern fails partway.
		_lastAppliedPatternName = pi.getName();
		//apply pattern to original form
		doApplyPatternToOneForm(pi.getName(), applyPattern, pi);

		if ( ! ( _myRelatedForms.size() > 0 ) )
			return;
		
		// The same PatternInfo is applied to the helper of each related form.
		for (int i=0; i<_myRelatedForms.size(); i++){
			XDFormImp relForm = (XDFormImp) _myRelatedForms.elementAt(i);
			XDForm helper = relForm.getHelperXDForm();
			((XDFormImp)helper).doApplyPatternToOneForm(pi.getName(), applyPattern, pi);		
		}
	}
	
	/*apply a search pattern to the properties of this form*/
	private void doApplyPatternToOneForm(String patternName, boolean applyPattern, PatternInfo pi) throws XDException
	{
		XDFormPropertyImp prop , pkprop;
		
		Enumeration en = _myProperties.elements();
		while ( en.hasMoreElements() )
		{
			prop = (XDFormPropertyImp)en.nextElement();

			// Properties without an ID in the form are skipped. A property with no pattern value
			// is cleared, so the pattern replaces all criteria rather than adding to them.
			String property = prop.getObjectIDInXDForm();
			if (property == null)
				continue;
			long id = Long.valueOf(property).longValue();

			SearchPatternValue spv = pi.getPatternValue(id);
                        String value = spv == null ? null : spv.getValue(_connection.getLocaleInfo() );
			if (value != null)
			{
				// A pointer gets its value through its primary keys. Each key takes the part of
				// the value extracted for its own ID, and keys with no part are left alone.
				if ( prop.isPointer() )
				{
					XDProperty[] pks = prop.getPrimaryKeys();
					for ( int i = 0; i < pks.length; i++ )
					{
						pkprop = (XDFormPropertyImp)pks[i];
						String thisValue = PatternInfo.extractPatternForID( pkprop.getObjectID(), value );
						if (thisValue != null)
							setPatternValue(pkprop, thisValue, applyPattern );
					}
				}
				else
					setPatternValue(prop, value, applyPattern );
			}	
			else
			{
					prop.clearValue(true);
			}				
		}	
	}
	
	/**
	 * Sets the pattern value for the specified property, replacing "#" with the property's current value
	 * 
	 * @param prop - property for which the pattern value is to be applied
	 * @param value - value to be applied at the specified property
	 * @param applyPattern - true if "#" sign in the value is to replaced with actual value at that property value
	 * @throws XDException
	 */
	private void setPatternValue(XDFormPropertyImp prop, String value, boolean applyPattern) throws XDException
	{
		String curNum = prop.getCanonicalStringValue();
		// The pattern is stored in storage units and is converted to the property's query unit
		// before use.
		value = convertPatternUnits( prop, value, false );

		// With applyPattern true, each '#' is replaced by the current canonical value. For
		// example, ">#" with current value "5" becomes ">5". If there is no current value, the
		// property is left untouched. With applyPattern false (loadPattern), the value is stored
		// as is, '#' included.
		if ( value.indexOf("#") != -1 && applyPattern) {
			if (curNum != null && !curNum.equals("")) {
				String newVal = replaceHashSymbol(curNum, value);
				prop.setCanonicalStringValue(newVal);
			}
		} else {
			prop.setCanonicalStringValue(value);
		}			
	}
	
	@Override
	public void loadPattern(XDPatternDescriptor pattern) throws XDException
	{
		loadPattern(pattern.getName()) ;
	}
	
	@Override
	public void loadPattern(String patternName) throws XDException
	{
		// Loading stores pattern values literally, with no '#' replacement.
		doApplyPattern(patternName, false);
	}
	
	
	@Override
	public void saveXDFormAsPatternToDB(String patternLabel, XDPatternTypeENC patternType) throws XDException{
		saveXDFormAsPatternToDB(patternLabel, patternLabel, patternType);
	}

	@Override
	public void saveXDFormAsPatternToDB(String patternLabel, String patternName, XDPatternTypeENC patternType)
														throws XDException
	{
		boolean isLLI = true;
		long startTime = ClientLog.getCurrentTime();
		
		// The header is built before the pattern values. Collecting the values throws if no
		// property has a value, and then nothing is saved.
		PatternHeaderInfo phinfo = getPatternHeaderInfo(patternName);
		PatternInfo pinfo = getPatternInfo(patternLabel, patternName, patternType); // May throw XDException
		try{
			_connection.getMMEditService().savePatternToDB(phinfo, pinfo);
		}catch (XDException e){
			throw ExceptionFactory.convertRemoteException(e);
		}
		if(ClientLog._debugmode){
			ClientLogOptions options = new ClientLogOptions();
			options.setLLI(isLLI);
			ClientLog.debug(startTime,"saveXDFormAsPatternToDB",null,null,options,this._connection.getConnectionID());
		}
	}

	PatternHeaderInfo getPatternHeaderInfo(String patternName) throws XDException
	{
		XDClassImp owningClass = (XDClassImp)this.getOwningXDClass();

		PatternHeaderInfo phinfo = new PatternHeaderInfo(0L);

		phinfo.setPatternName( patternName ) ;
		//The logical name to be searched by is that of the original form
		phinfo.setConfigurationID( this.getObjectIDValue() ) ; //(ObjectID of XFD)
		// The original name is stored so the pattern stays tied to the form's name on the server.
		phinfo.setConfigurationName( this.getOriginalName() ) ; //(Name of XFD)
		phinfo.setConfigurationClassID( owningClass.getObjectIDValue() ); //(ObjectID of XCD)
		phinfo.setClassConfigurationLabel( owningClass.getName() ); //(Name of XCD)

		return phinfo;
	}

	PatternInfo getPatternInfo(String patternLabel, String patternName, XDPatternTypeENC patternType) throws XDException
	{
		checkAdHocForm( false ) ;
		// Only helper forms can save search patterns, and edit patterns are rejected.
		if (patternType == XDPatternTypeENC.EDIT )
			throw new XDException( "Edit patterns not implemented." ) ;
		checkSearchForm(true);
		checkFetched();

		PatternInfo pinfo = createPatternInfoForSearchSave(patternName, patternLabel);
		boolean atLeastOneValueSet = populatePatternInfo(pinfo);

		// The helper of each related form adds its values to the same PatternInfo.
		for (int i=0; i<_myRelatedForms.size(); i++){
			XDFormImp relForm = (XDFormImp) _myRelatedForms.elementAt(i);
			XDForm helper = relForm.getHelperXDForm();
			boolean rtn = ((XDFormImp)helper).populatePatternInfo(pinfo);
                        if (rtn){
                          atLeastOneValueSet = true;
                        }
		}
                
                // A pattern with no values at all is refused.
                if (!atLeastOneValueSet)
                    throw new XDEditException.PatternHasNoSearchValues();
		return pinfo;
	}
	
	private boolean populatePatternInfo(PatternInfo pinfo) throws XDException
	{
		XDFormPropertyImp prop;
                boolean atLeastOneValueSet = false;

		Enumeration en = _myProperties.elements();
		while ( en.hasMoreElements() )
		{
			prop = (XDFormPropertyImp)en.nextElement();
                        // Every property is processed, even after one has set a value, because the
                        // call comes before the flag test.
                        boolean propValueSet = populatePatternInfoForProp(pinfo, prop);
                        if (!atLeastOneValueSet && propValueSet)
                          atLeastOneValueSet = true;
                }
                return atLeastOneValueSet;
        }
        
        private boolean populatePatternInfoForProp(PatternInfo pinfo, XDFormPropertyImp prop) throws XDException
        {
		String formPropIdStr = prop.getObjectIDInXDForm();
		if (formPropIdStr == null)
			return false;

		long formPropId = Long.valueOf( formPropIdStr ).longValue() ;

                // All subordinates of a composite are stored under the composite's form ID.
                if (prop.isComposite()){
                    boolean atLeastOneValueSet = false;
                    XDProperty subordArray[] = prop.getSubordinateXDProperties();
                    for (int subIdx=0; subIdx<subordArray.length; subIdx++){
                        XDFormPropertyImp subord = (XDFormPropertyImp) subordArray[subIdx];
                        boolean propValueSet = populatePatternInfoForProp( pinfo, subord, formPropId );
                        if (!atLeastOneValueSet && propValueSet)
                            atLeastOneValueSet = true;
                    }
                    return atLeastOneValueSet;
                } else
                  return populatePatternInfoForProp(pinfo, prop, formPropId );
        }
        
	private boolean populatePatternInfoForProp(PatternInfo pinfo, XDFormPropertyImp prop, long compositeFormPropId) 
                                                                                            throws XDException
	{
		String curValue = "";

		// A pointer stores one "id:value;" entry per key that has a value. For example, keys 7 and
		// 9 set to A and B give "7:A;9:B;". A pointer with no key values stores nothing.
		if ( prop.isPointer() )	{
			//must process the multiple values.
			XDProperty[] pks = prop.getPrimaryKeys();		
			for ( int i = 0; i < pks.length; i++ )
			{
                          XDFormPropertyImp pkprop = (XDFormPropertyImp)pks[i];
                          if (pkprop.isValueSet() ){
				ExpParser parser = _connection.getExpressionParser() ;
				String value = parser.getCanonicalExpression( pkprop._myField, pkprop.getRawStringValue() ) ;
				// Values are converted to storage units, the reverse of the conversion made when
				// the pattern is applied.
				curValue += pkprop.getObjectID() + ":" + convertPatternUnits( pkprop, value, true ) + ";";
                          }
			}
                        if (curValue.equals(""))
                          return false;
		} else {
                  if (!prop.isValueSet())
                    return false;
		  ExpParser parser = _connection.getExpressionParser() ;
		  String value = parser.getCanonicalExpression( prop._myField, prop.getRawStringValue() ) ;
		  curValue = convertPatternUnits( prop, value, true );
		}

		// A lone "@" or an empty value is stored as the escaped form "\@".
		if (curValue.equals("@") || curValue.length() == 0)
			curValue = "\\@" ;

		setSearchPatternValue(pinfo, prop, compositeFormPropId, curValue);
                
                return true;
	}
        
        private void setSearchPatternValue(PatternInfo pinfo, XDFormPropertyImp prop, 
                                              long compositeFormPropId, String value) throws XDException
        {
                // Each subordinate writes its slot of the composite's shared LocaleText, chosen by
                // the subordinate's locale group. The first subordinate creates the text, sized to
                // the column count, and later subordinates fill it in.
                if ( prop.isSubordinate()) {
                  long subordLocGrpId = prop.getLocaleGroupID();
                  MetamodelLocaleMap mmLocaleMap = _connection.getXDEntityGroupList().getMetamodelLocaleMap();
                  int searchValIdx = mmLocaleMap.getLocaleTextIndex(MetamodelColumnInfo.Type.SEARCH_PATTERN_VALUE,
                                                                    subordLocGrpId);
                  SearchPatternValue val = pinfo.getPatternValue(compositeFormPropId);
                  if (val != null){
                    LocaleText localeText = val.getLocaleText();
                    localeText.setTextByLocalePos(searchValIdx, value);
                  } else {
                    int localeTextSize = mmLocaleMap.getColumnCount(MetamodelColumnInfo.Type.SEARCH_PATTERN_VALUE);
                    LocaleText localeText = new LocaleText(localeTextSize);
                    localeText.setTextByLocalePos(searchValIdx, value);
                    val = new SearchPatternValue(localeText);
                    pinfo.setPatternValue(compositeFormPropId, val, prop.getNameInXDForm()) ;
                  }
                } else {
                  // A plain property gets a fresh value in the connection's locale, which replaces
                  // any earlier value for the same ID.
                  SearchPatternValue newVal = new SearchPatternValue(_connection.getLocaleInfo(), value);
                  pinfo.setPatternValue(compositeFormPropId, newVal, prop.getNameInXDForm()) ;
                }
	}
   /**
    * This goes up with every structural change. A new item set is created with the current number.
    */
   private int _sequenceNumber = 0;
   /**
    * Created lazily by getXDItemSet and dropped by incrementSequence. A helper form uses its
    * result form's item set.
    */
   private XDItemSetImp _myItemSet = null;
   private XDEditFailureModeENC _editFailureMode = XDEditFailureModeENC.ABORT;
   private XDEditFailureModeENC _cascadeEditFailureMode = XDEditFailureModeENC.ABORT;
   private boolean _requiredValueCheck = true;
   private boolean _valueCheck = true;
   private boolean _permissionCheck = true;
   private boolean _overrideAutoSequenceProperties = false;
   private boolean _overrideSystemProperties = false;
   private boolean _isSynchronized = true;
   private boolean _uniquePKeyCheck = true;
   private boolean _objectIDCache = false;
   private boolean _pointerIDCheck = true;
   protected boolean _returnObjectIDMode = true;
   protected ConfigPreferences _myConfigPref;
   private XDGroup[] _groupsForXDForm = null;
   private XDUser[] _usersForXDForm = null;

   // /////////////////////////////
   // PRIVATE METHODS
   // /////////////////////////////

   /**
    * Create a PatternInfo to search or save a pattern. This method determines
    * the LocaleIndex to be used for the label and sets it in the PatternInfo if
    * there is one.
    * 
    * @param patternName the pattern name.
    * @param patternLabel the pattern label (may be null).
    * @return the PatternInfo object.
    * @exception XDException
    */
   private PatternInfo createPatternInfoForSearchSave(String patternName, String patternLabel) throws XDException {
      PatternInfo pinfo = new PatternInfo(patternName,"V");

      // Without a metamodel mapping the pattern gets no label.
      LocaleInfo.MetamodelMap mmMap = _connection.getLocaleInfo().getMetamodelMapping();
      if (mmMap == null) return pinfo;
      // The pattern label is only saved if the server DB mapping uses the SPL column,
      // or if a SPL composite definition exists.
      int patLabIdx = mmMap.getIndexForMetamodelType(MetamodelColumnInfo.Type.SEARCH_PATTERN_LABEL);
      if (patLabIdx == -1) { // No single SPL, use composite SPL?
         patLabIdx = mmMap.getCompositeIndexForMetamodelType(MetamodelColumnInfo.Type.SEARCH_PATTERN_LABEL);
      }
      // If the value for the index of the SPL is -1, the label is not saved.
      if (patLabIdx != -1) {
         int patLabelSize = mmMap.getSizeForMetamodelType(MetamodelColumnInfo.Type.SEARCH_PATTERN_LABEL);
         LocaleText loczLabel = new LocaleText(patLabelSize);
         loczLabel.setTextByLocalePos(patLabIdx, patternLabel);
         pinfo.setLoczLabel(loczLabel);
      }
      return pinfo;  
   }

   /**
    * Convert a pattern value entered in the query unit to the storage unit, or
    * the reverse.
    * 
    * @param prop the FormProperty under consideration.
    * @param curValue the current value of the operand.
    * @param toStorage true to convert to storage units, false to convert to
    * query units.
    * @return the converted value.
    * @exception XDException
    */
   private String convertPatternUnits(XDFormPropertyImp prop, String curValue, boolean toStorage) throws XDException {
      String newValue = curValue;
      // Units are converted only when the query and storage unit IDs differ and both units can be
      // resolved. Otherwise the value is returned unchanged.
      if (prop.getQueryUOMID() != prop.getStorageUOMID()) {
         XDUOMImp storageUnit = (XDUOMImp) prop.getStorageXDUOM();
         XDUOMImp queryUnit = (XDUOMImp) _connection.getUOMCache().getXDUOM(prop.getQueryUOMID());
         if ((queryUnit != null) && (storageUnit != null)) {
            if (toStorage) {
               newValue = queryUnit.convertCanonicalStringValue(storageUnit,curValue);
            } else {
               newValue = storageUnit.convertCanonicalStringValue(queryUnit,curValue);
            }
         }
      }
      return newValue;
   }

   // /////////////////////////////
   // PUBLIC METHODS
   // /////////////////////////////

   /**
    * Delete a Pattern.
    * 
    * @param patternName the pattern name.
    * @param patternType the pattern type; edit patterns are not supported.
    * @exception XDException
    */
   public void deletePatternFromDB(String patternName,XDPatternTypeENC patternType) throws XDException {

      // Only helper forms can delete patterns, and edit patterns are rejected. The header fields
      // match those used when saving.
      checkAdHocForm(false);
      boolean isLLI = true;
      long startTime = ClientLog.getCurrentTime();

      if (patternType == XDPatternTypeENC.EDIT) throw new XDException("Edit patterns not implemented.");
      checkSearchForm(true);
      checkFetched();

      PatternHeaderInfo phinfo = new PatternHeaderInfo(0L);
      XDClassImp owningClass = (XDClassImp) getOwningXDClass();

      phinfo.setPatternName(patternName);
      phinfo.setConfigurationID(getObjectIDValue());
      phinfo.setConfigurationName(getOriginalName());
      phinfo.setConfigurationClassID(owningClass.getObjectIDValue());
      phinfo.setClassConfigurationLabel(owningClass.getName());
      try {
         _connection.getMMEditService().deletePatternFromDB(phinfo);
      } catch (XDException e) {
         throw ExceptionFactory.convertRemoteException(e);
      }
      if (ClientLog._debugmode) {
        ClientLogOptions options = new ClientLogOptions();
        options.setLLI(isLLI);
        ClientLog.debug(startTime,"deletePatternFromDB",null,null,options,_connection.getConnectionID());
      }
   }

   /**
    * Get an array of pattern labels for this configuration and type. </BR>
    * 
    * @param type the pattern type.
    * @return the array of labels.
    * @exception XDException
    * @see #getXDPatternDescriptors
    */
   public String[] getPatternLabels(XDPatternTypeENC type) throws XDException {
      checkAdHocForm(false);
      XDClass owning = getOwningXDClass();
      return owning.getPatternLabels(getOriginalName(),_type,type);
   }

   /**
    * Return a list of XDPatternDescriptor for this configuration. </BR>
    * 
    * @return the list of XDPatternDescriptor objects.
    * @exception XDException
    * @see #getPatternLabels
    */
   public XDPatternDescriptor[] getXDPatternDescriptors() throws XDException {
      // Each descriptor is rebuilt with this form as its owner.
      checkAdHocForm(false);
      XDClass owning = getOwningXDClass();
      XDPatternDescriptor[] fromClass = owning.getXDPatternDescriptors(getOriginalName(),_type);
      int retCount = fromClass.length;
      XDPatternDescriptor[] retval = new XDPatternDescriptor[retCount];
      for (int i = 0; i < retCount; i++) {
         retval[i] = new XDPatternDescriptor(fromClass[i].getLabel(),fromClass[i].getName(),fromClass[i]
               .getType(),this);
      }
      return retval;
   }

   /**
    * Set the flag for preferred.
    * 
    * @param state true if the configuration is preferred, false if not
    * @exception XDException
    */
   public void setPreferred(boolean state) throws XDException {
      // Updates the configuration preference and the table view flag together, and marks the form
      // modified so the change is saved.
      checkAdHocForm(false);
      checkSearchForm(false);
      getConfigPref().enablePreferred(state);
      setFormPreferences(getConfigPref(),state);
      getFieldTree().getTableView().setPreferredStatus(state);
      setModified(true);
   }

   /**
    * Check if this configuration is preferred.
    * 
    * @return true if the configuration is preferred, false if not
    * @exception XDException
    */
   public boolean isPreferred() throws XDException {
      checkAdHocForm(false);
      checkSearchForm(false); // Does not apply to a search form
      return getFieldTree().getTableView().isPreferred();
   }

   /**
    * Check if this configuration is hidden for users.
    * 
    * @return true if the configuration is hidden, false if not
    * @exception XDException
    * @see #setHiddenForUser
    */
   public boolean isHiddenForUser() throws XDException {
      checkAdHocForm(false);
      checkSearchForm(false); // Does not apply to a search form
      return getFieldTree().getTableView().isHideForUser();
   }

   /**
    * Set the status as hidden for users.
    * 
    * @param hideFromUser true if the configuration should be hidden for this
    * user and groups, false if not
    * @exception XDException
    * @see #isHiddenForUser()
    */
   public void setHiddenForUser(boolean hideFromUser) throws XDException {
      checkAdHocForm(false);
      checkSearchForm(false); // Does not apply to a search form
      getConfigPref().enableHideForUser(hideFromUser);
      setFormPreferences(getConfigPref(),hideFromUser);
      getFieldTree().getTableView().setIsHideForUser(hideFromUser);
      setModified(true);
   }

   /**
    * Set the status as Preferred Properties.
    * 
    * @param propPref true if only preferred properties are to be shown
    * @exception XDException
    */
   public void setPropertyPreferred(boolean propPref) throws XDException {
      checkAdHocForm(false);
      checkSearchForm(false); // Does not apply to a search form
      getConfigPref().enablePropertyPreferred(propPref);
      setFormPreferences(getConfigPref(),propPref);
      getFieldTree().getTableView().setPropPreferredStatus(propPref);
      setModified(true);
   }

   /**
    * Check whether only preferred properties should be displayed.
    * 
    * @return true if the Preferred Properties status is set, false if not.
    * @exception XDException
    * @see #setPropertyPreferred
    */
   public boolean isPropertyPreferred() throws XDException {
      return getFieldTree().getTableView().isPropPreferred();
   }

   /**
    * Check if the Configuration is created for the specific user.
    * 
    * @return true if the configuration is restricted to this user, false if not
    * @see #setUserPreferred
    */
   public boolean isUserPreferred() {
      return getFieldTree().getTableView().isUserConfig();
   }

   /**
    * Check if the Configuration is created for the specific group.
    * 
    * @return true if the configuration is restricted to this group, false if not
    */
   public boolean isGroupPreferred() {
      return getFieldTree().getTableView().isGroupConfig();
   }

   /**
    * Set the flag for the configuration preferred for the current group.
    * 
    * @param state true to set the configuration preferred for the current group
    * @exception XDException
    * @see #setUserPreferred
    */
   public void setGroupPreferred(boolean state) throws XDException {
      checkAdHocForm(false);
      checkSearchForm(false); // Does not apply to a search form
      getFieldTree().getTableView().setGroupConfig(state);
      setModified(true);
   }

   /**
    * Set the flag for the configuration preferred for the current user. This
    * method clears the group preferred when the user preferred status is set
    * to true.
    * 
    * @param state true to set the configuration preferred for the current user
    * @exception XDException
    * @see #setGroupPreferred
    */
   public void setUserPreferred(boolean state) throws XDException {
      checkAdHocForm(false);
      checkSearchForm(false); // Does not apply to a search form
      getFieldTree().getTableView().setUserConfig(state);
      if (state == true) {// clear the group preference
         setGroupPreferred(false);
      }
      setModified(true);
   }

   /**
    * Set Form Preferences.
    * 
    * @param cnfPref Configuration Preference to be set
    * @param state Preference status
    * @exception XDException
    * 
    */
   private void setFormPreferences(ConfigPreferences cnfPref,boolean state) throws XDException {

      String userName = _connection.getLoginInfo().getUserName();
      String groupName = _connection.getLoginInfo().getUserActiveGroup().getName();
      TableView cnfView = getFieldTree().getTableView();
      // A group configuration records the active group's name. Any other configuration records the
      // user's name.
      if (cnfView.isGroupConfig()) {
         cnfPref.addGroupName(groupName);
      } else {
         cnfPref.addUserName(userName);
      }
   }

   /**
    * Gets the XDFormDescriptor object for the XDForm.
    * 
    * @return XDFormDescriptor object
    * @exception XDException
    * 
    */
   XDFormDescriptor getFormDescriptor() throws XDException {
      // The cached descriptor is reused until a save, a delete or a preference save clears it.
      if (_myFormDescriptor != null) return _myFormDescriptor;
      XDClass owningClass = getOwningXDClass();
      XDFormDescriptor[] descriptors = owningClass.getXDFormDescriptors();

      for (int i = 0; i < descriptors.length; i++) {
         _myFormDescriptor = descriptors[i];
         if (_myFormDescriptor.getOwningXDClassDBName().equals(getOwningClass())
               && _myFormDescriptor.getName().equals(this.getName())) break;
      }
      return _myFormDescriptor;
   }

   /**
    * @return ConfigurationPreference object associated with this Form
    * @exception XDException
    * 
    */
   ConfigPreferences getConfigPref() throws XDException {
      return getConfigPref(false);
   }

   /**
    * Creates Configuration Preference object for this Form
    * 
    * @return ConfigurationPreference object
    * @exception XDException
    * 
    */
   ConfigPreferences createConfigPref() throws XDException {
       String cnfObjId = getObjectID();
       String owningClass = getOwningXDClass().getName();
       String cnfType = getFieldTree().getTableView().getViewType();
       return new ConfigPreferences(cnfObjId,owningClass,cnfType,false);
   }

   /**
    * Gets Configuration Preference object for this Form with or without the
    * users and groups associated.
    * 
    * @param mergeUsers flag to merge the users and groups
    * @return ConfigurationPreference object
    * @exception XDException
    * 
    */
   ConfigPreferences getConfigPref(boolean mergeUsers) throws XDException {
       if (_myConfigPref == null)
           _myConfigPref = createConfigPref();

       // Without merging, the cached preference is returned unchanged.
       if (mergeUsers == false) return _myConfigPref;

       // Users are merged by label and groups by name, and names already present are skipped. A
       // null or empty user or group array sets that list to null.
       if (_usersForXDForm != null && _usersForXDForm.length > 0){
         Vector userVec = new Vector(_myConfigPref.getUserNames());
         for (int i = 0 ; i < _usersForXDForm.length ; i++){
           if (_myConfigPref.getUserNames().contains(
               (_usersForXDForm[i]).getLabel()) == false)
             userVec.addElement((_usersForXDForm[i]).getLabel());
         }
         _myConfigPref.setUserNames(userVec);
       } else
           _myConfigPref.setUserNames( null );

       if (_groupsForXDForm != null && _groupsForXDForm.length > 0){
         Vector grpVec = new Vector(_myConfigPref.getGroupNames());
         for (int i = 0 ; i < _groupsForXDForm.length ; i++){
           if (_myConfigPref.getGroupNames().contains(
                _groupsForXDForm[i].getName()) == false)
             grpVec.addElement(_groupsForXDForm[i].getName());
         }
         _myConfigPref.setGroupNames(grpVec);
       } else
           _myConfigPref.setGroupNames( null );

       return _myConfigPref;
   }

   /**
    * Clone the ad-hoc XDForm. Not implemented.
    * 
    * @param cloneValues true to clone values, false to clone criteria only
    * @param flattenRelations true to flatten related ancestors
    * @return the cloned XDForm.
    * @exception XDException always, as cloning is not implemented
    */
   public XDForm cloneXDForm(boolean cloneValues,boolean flattenRelations) throws XDException {
      checkAdHocForm(false);
      checkSearchForm(false);
      throw new XDException("Not implemented");
   }

   /**
    * Return the XDItemSet object based on this XDForm, creating it on first
    * use.
    * 
    * @return the XDItemSet based on this XDForm
    * @exception XDException
    */
   public XDItemSet getXDItemSet() throws XDException {
      checkSearchForm(false);
      checkFetched();
      // The item set is created once for the current sequence number. After incrementSequence, the
      // next call builds a new one. Pseudo forms receive theirs through setPseudoForm instead.
      if (_myItemSet == null) {
         checkPseudoForm(false);
         // create an XDItemSet, pass sequence number
         _myItemSet = new XDItemSetImp(_connection,this,_sequenceNumber,_myFlatProperties);
      }
      return _myItemSet;
   }

   /**
    * Return an array of classes, bottommost in the type hierarchy, that satisfy
    * the conditions listed in the XDForm.
    * 
    * @return an array of XDClass objects
    * @exception XDException
    */
  public XDClass[] getBottomXDClasses() throws XDException {
    LinkField prunedFieldTree = prepareFormForBottomClasses();
    XDClass [] retval = _connection.getCache().getBottomClasses(
        _connection,prunedFieldTree,getQueryClass(),0,-1,0);
    return retval;
  }

  /**
   * Return an XDClassSet for pagination of bottom classes implied by the
   * conditions listed in the XDForm.
   * @return an XDClassSet of bottom classes.
   * @exception XDException
   */
  public XDClassSet getPagedBottomXDClasses() throws XDException {
    return new XDBottomClassSetImp(_connection,this);
  }

  /**
   * Returns the FieldTree of this XDForm in trimmed form. Used by
   * getBottomXDClasses() and XDBottomClassSetImp.
   * 
   * @return pruned LinkField.
   * @exception XDException.
   */
  LinkField prepareFormForBottomClasses() throws XDException {
    // Works on a trimmed form of this form's tree. Trimmer errors are converted.
    LinkField prunedBaseField = null;
    try {
      CascadeSearchTrimmer trimmer = new CascadeSearchTrimmer();
      prunedBaseField = trimmer.getTrimmedField(getFieldTree(),isForceJoin(),
          true,true,false,_connection.getLocaleInfo());
      return prunedBaseField;
    } catch (FieldException e) {
      throw ExceptionFactory.convertLocalException(
          "cache.prepareFormForBottomClasses trimmer error: ",e);
    }
  }

   /**
    * Set the flag for whether this XDForm is synchronized. The associated
    * form, if any, gets the same flag.
    * 
    * @param state true to make the XDForm synchronized
    * @exception XDException
    */
   public void setSynchronized(boolean state) throws XDException {
      // The helper check is not made here, so either side can set the flag. The associated form
      // always gets the same value.
      _isSynchronized = state;
      XDFormImp assocForm = (XDFormImp) getAssociatedForm();
      if (assocForm != null) assocForm._isSynchronized = state;
   }

   /**
    * Get the flag for whether this XDForm is synchronized.
    * 
    * @return boolean value, true if XDForm is synchronized
    * @exception XDException
    * @see #setSynchronized
    */
   public boolean isSynchronized() throws XDException {
      checkSearchForm(false);
      return _isSynchronized;
   }

   /**
    * Set the Java class of the ItemSet by name. Not implemented.
    * 
    * @param userClassName the class name
    * @exception XDException always, as this is not implemented
    */
   public void setItemSetJavaClass(String userClassName) throws XDException {
      throw new XDException("Not implemented");
   }

   /**
    * Set the Java class of the ItemSet. Not implemented.
    * 
    * @param userClass the class
    * @exception XDException always, as this is not implemented
    */
   public void setItemSetJavaClass(Class userClass) throws XDException {
      throw new XDException("Not implemented");
   }

   /**
    * Get failure mode. This is the mode used for deletes, inserts, updates.
    * 
    * @return the failure mode chosen
    * @exception XDException
    */
   public XDEditFailureModeENC getEditFailureMode() throws XDException {
      checkSearchForm(false);
      return _editFailureMode;
   }

   /**
    * Set failure mode. This is the mode used for deletes, inserts, updates.
    * The callback mode is not implemented.
    * 
    * @param mode setting for failure mode
    * @exception XDException
    */
   public void setEditFailureMode(XDEditFailureModeENC mode) throws XDException {
      checkSearchForm(false);
      // A null mode and the CALLBACK mode are rejected.
      if (mode == null) throw new XDException("Null mode specified.");
      if (mode == XDEditFailureModeENC.CALLBACK) throw new XDException("CALLBACK failure mode not implemented.");
      _editFailureMode = mode;
   }

   /**
    * Get failure mode. This is the mode used for cascading deletes, inserts,
    * updates.
    * 
    * @return the cascade failure mode chosen
    * @exception XDException
    */
   public XDEditFailureModeENC getCascadeEditFailureMode() throws XDException {
      checkSearchForm(false);
      return _cascadeEditFailureMode;
   }

   /**
    * Set failure mode. This is the mode used for cascading deletes, inserts,
    * updates. The callback mode is not implemented.
    * 
    * @param mode setting for cascade failure mode
    * @exception XDException   
    */
   public void setCascadeEditFailureMode(XDEditFailureModeENC mode) throws XDException {
      checkAdHocForm(false);
      checkSearchForm(false);
      if (mode == null) throw new XDException("Null mode specified.");
      if (mode == XDEditFailureModeENC.CALLBACK) throw new XDException("CALLBACK cascade failure mode not implemented.");
      _cascadeEditFailureMode = mode;
   }

   /**
    * Flag denoting whether updates return all properties of the database row
    * after the update.
    * 
    * @return boolean value, true if all data is returned
    * @exception XDException
    * @see #setDataReturnMode
    */
   public boolean isAllDataReturned() throws XDException {
      checkSearchForm(false);
      return _returnEditData;
   }

   /**
    * Flag denoting whether updates must return all properties of the database
    * row after the update. By default, the DataReturnMode is true.
    * 
    * @param mode boolean true returns all properties
    * @exception XDException
    * @see #isAllDataReturned
    */
   public void setDataReturnMode(boolean mode) throws XDException {
      checkSearchForm(false);
      _returnEditData = mode;
   }

   /**
    * Flag denoting whether inserts and updates should validate that primary
    * keys are unique.
    * 
    * @return boolean value, true if inserts and updates validate that primary
    * keys are unique
    * @exception XDException
    * @see #setUniquePrimaryKeyCheckingMode
    */
   public boolean getUniquePrimaryKeyCheckingMode() throws XDException {
      checkSearchForm(false);
      return _uniquePKeyCheck;
   }

   /**
    * Flag denoting whether insert and update operations should validate that
    * primary keys are unique.
    * 
    * @param mode false to disable the primary key checking
    * @exception XDException
    */
   public void setUniquePrimaryKeyCheckingMode(boolean mode) throws XDException {
      checkSearchForm(false);
      _uniquePKeyCheck = mode;
   }

   /**
    * Retrieve the status of caching of objectID values.
    * 
    * @return boolean value, true if caching enabled
    * @exception XDException
    * @see #setObjectIDCacheMode
    */
   public boolean getObjectIDCacheMode() throws XDException {
      checkSearchForm(false);
      return _objectIDCache;
   }

   /**
    * Specify whether caching of objectID values will be used. The default is
    * false.
    * 
    * @param mode true to enable caching
    * @exception XDException
    */
   public void setObjectIDCacheMode(boolean mode) throws XDException {
      checkSearchForm(false);
      _objectIDCache = mode;
   }

   /**
    * Check whether the form is performing pointer-target validation on edits.
    * 
    * @return boolean value, true if performing pointer-target validation on
    * edits
    * @exception XDException
    * @see #setPointerCheckingMode
    */
   public boolean getPointerCheckingMode() throws XDException {
      checkSearchForm(false);
      return _pointerIDCheck;
   }

   /**
    * Turn pointer-target validation on or off on edits.
    * @param mode true to validate the target on pointer edits, false to skip
    * validation.
    * @exception XDException
    */
   public void setPointerCheckingMode(boolean mode) throws XDException {
      checkSearchForm(false);
      _pointerIDCheck = mode;
   }

   /**
    * Check whether the form is performing required-value validation on edits.
    * 
    * @return boolean value, true if form is performing required-value
    * validation
    * @exception XDException
    * @see #setRequiredValueCheckingMode
    */
   public boolean isRequiredValueChecking() throws XDException {
      checkSearchForm(false);
      return _requiredValueCheck;
   }

   /**
    * Set the object id returning mode. The default is true. Changing the mode
    * increments the sequence.
    * 
    * @param mode false to elide the returning of object id
    * @exception XDException   
    */
   public void setObjectIDReturnMode(boolean mode) throws XDException {
      checkSearchForm(false);
      // Only a real change bumps the sequence and drops the item set.
      if (mode != _returnObjectIDMode) {
         incrementSequence();
         _returnObjectIDMode = mode;
      }
   }

   /**
    * Retrieve the object id returning mode. The default is true.
    * 
    * @return true if the object id is returned
    * @exception XDException
    */
   public boolean isReturnObjectIDMode() throws XDException {
      checkSearchForm(false);
      return _returnObjectIDMode;
   }

   /**
    * Specify whether the form performs required-value validation on edits.
    * 
    * @param mode true to perform the check, false to omit the check
    * @exception XDException
    */
   public void setRequiredValueCheckingMode(boolean mode) throws XDException {
      checkSearchForm(false);
      _requiredValueCheck = mode;
   }

   /**
    * Check whether the form is performing value validation on edits.
    * 
    * @return boolean value, true if form is performing value validation on
    * edits
    * @exception XDException
    * @see #setValueCheckingMode
    */
   public boolean isValueChecking() throws XDException {
      checkSearchForm(false);
      return _valueCheck;
   }

   /**
    * Turn value validation on or off on edits.
    * 
    * @param mode true to perform the check, false to omit the check
    * @exception XDException
    */
   public void setValueCheckingMode(boolean mode) throws XDException {
      checkSearchForm(false);
      _valueCheck = mode;
   }

   /**
    * Check whether the form is performing permission validation on edits.
    * 
    * @return boolean value, true if form is performing permission validation
    * on edits
    * @exception XDException
    * @see #setPermissionCheckingMode
    */
   public boolean isPermissionChecking() throws XDException {
      checkSearchForm(false);
      return _permissionCheck;
   }

   /**
    * Flag denoting whether the form is performing permission validation on
    * edits.
    * @param mode true to perform the check, false to omit the check
    * @exception XDException
    */
   public void setPermissionCheckingMode(boolean mode) throws XDException {
      checkSearchForm(false);
      _permissionCheck = mode;
   }

   /**
    * Combined Boolean return of the three checking-mode settings.
    * 
    * @param mode the value to compare the settings with
    * @return true if all three checking-mode settings equal the given mode
    * @exception XDException
    * @see #setAllCheckingModes
    */
   public boolean isAllChecking(boolean mode) throws XDException {
      // True only when all three checks equal mode. Mixed settings give false for both true and
      // false.
      checkSearchForm(false);
      return (_requiredValueCheck == mode) && (_valueCheck == mode) && (_permissionCheck == mode);
   }

   /**
    * Convenience method combining the setting of the three checking-mode
    * settings into one, to set all settings to true or false.
    * 
    * @param mode the value for all checking modes
    * @exception XDException
    * @see #isAllChecking
    */
   public void setAllCheckingModes(boolean mode) throws XDException {
      // Unique-key checking and pointer checking are not affected.
      checkSearchForm(false);
      _requiredValueCheck = mode;
      _valueCheck = mode;
      _permissionCheck = mode;
   }

   /**
    * Method to access the preference to allow system properties to be edited
    * directly by the user. The default is false.
    * 
    * @return boolean, true if system properties are modifiable
    * @exception XDException   
    * @see #setOverrideSystemProperties
    */
   public boolean isOverrideSystemProperties() throws XDException {
      checkSearchForm(false);
      return _overrideSystemProperties;
   }

   /**
    * Method to turn on or off the direct editing of system properties by the
    * user. The default is false.
    * @param mode true to allow direct editing of system properties by the user
    * @exception XDException
    */
   public void setOverrideSystemProperties(boolean mode) throws XDException {
      checkSearchForm(false);
      _overrideSystemProperties = mode;
   }

   /**
    * Method to access the preference to allow auto-sequence properties to be
    * edited directly by the user. The default is false.
    * 
    * @return boolean, true if auto-sequence properties are modifiable
    * @exception XDException
    * @see #setOverrideAutoSequenceProperties
    */
   public boolean isOverrideAutoSequenceProperties() throws XDException {
      checkSearchForm(false);
      return _overrideAutoSequenceProperties;
   }

   /**
    * Method to turn on or off the direct editing of auto-sequence properties
    * by the user. The default is false.
    * @param mode true to allow direct editing of auto-sequence properties by
    * the user
    * @exception XDException
    * @see #isOverrideAutoSequenceProperties
    */
   public void setOverrideAutoSequenceProperties(boolean mode) throws XDException {
      checkSearchForm(false);
      _overrideAutoSequenceProperties = mode;
   }

   /**
    * Method returning the compound flag.
    * 
    * @return isCompound
    * @exception XDException
    */
   public boolean isCompound() throws XDException {
      return _isCompound;
   }

   /**
    * Method to check if the query in the form is based on a private class.
    * 
    * @return boolean
    * @exception XDException
    */
   public boolean isPrivate() throws XDException {
      return _fieldTree.isPrivate();
   }

   /**
    * Get the localized label of this XDForm for the connection's current
    * locale.
    * 
    * @return the label corresponding to the current locale
    * @see #getLabel(XDLocaleInfo)
    */
   public String getLabel() throws XDException {
      // A helper form answers with its main form's label, name and tab labels.
      if (isSearchForm()) return getMainXDForm().getLabel();
      return _fieldTree.getViewLabel(_connection.getLocaleInfo());
   }

   /**
    * Get the localized label of this XDForm for the specified locale.
    * 
    * @param localeInfo the desired locale
    * @return the label corresponding to given locale
    * @see #getLabel()
    */
   public String getLabel(XDLocaleInfo localeInfo) throws XDException {
      XDLocaleInfoImp xdlocaleInfo = (XDLocaleInfoImp) localeInfo;
      if (isSearchForm()) return getMainXDForm().getLabel(localeInfo);
      return _fieldTree.getViewLabel(xdlocaleInfo.getLocaleInfo());
   }

   /**
    * Returns the XDForm name.
    * 
    * @return string name of this XDForm
    */
   public String getName() throws XDException {
      if (isSearchForm()) return getMainXDForm().getName();
      return _fieldTree.getViewName();
   }

   /**
    * Get the tab label of this XDForm. This is the custom label if it exists;
    * otherwise, it is the label of the query class.
    * 
    * @return the tab label
    * @see #getCustomTabLabel()
    */
   public String getTabLabel() throws XDException {
      // The custom label comes first, then the query class label.
      if (isSearchForm()) return getMainXDForm().getTabLabel();

      String customLabel = getCustomTabLabel();
      if (customLabel != null) return customLabel;

      return getQueryXDClass().getLabel();
   }

   /**
    * Get the custom tab label of this XDForm for the connection's current
    * locale.
    * 
    * @return the custom tab label, or null
    * @see #getCustomTabLabel(XDLocaleInfo)
    */
   public String getCustomTabLabel() throws XDException {
      if (isSearchForm()) return getMainXDForm().getCustomTabLabel();

      return _fieldTree.getLoczCustomFormLabel(_connection.getLocaleInfo());
   }

   /**
    * Get the custom tab label of this XDForm for the specified locale.
    * 
    * @param localeInfo the desired locale
    * @return the custom tab label corresponding to the given locale, or null
    * @see #getCustomTabLabel()
    */
   public String getCustomTabLabel(XDLocaleInfo localeInfo) throws XDException {
      XDLocaleInfoImp xdLocaleInfo = (XDLocaleInfoImp) localeInfo;
      if (isSearchForm()) return getMainXDForm().getCustomTabLabel(localeInfo);
      return _fieldTree.getLoczCustomFormLabel(xdLocaleInfo.getLocaleInfo());
   }

   /**
    * Sets the custom form label in this form's field tree and in the field
    * tree of its counterpart form: the main or helper form when there is no
    * container, otherwise the related form found from the container.
    * 
    * @param localeInfo locale information for the label
    * @param customLabel the custom label
    * @exception XDException
    */
   private void setCustomLabelInFieldTree( LocaleInfo localeInfo, String customLabel )
   throws XDException {
     // The label is also written into the counterpart form's tree. That is the main or helper form
     // at top level, or the matching related form found from the container.
     _fieldTree.setCustomFormLabel(localeInfo,customLabel);

     XDForm otherForm = null;
     if (getContainerXDForm() == null) {
       // no container: the counterpart is the main or the helper form
       if (isHelperXDForm()) {
         otherForm = getMainXDForm();
       } else {
         otherForm = getHelperXDForm();
       }
     } else {
       XDRelationPath relPath = getXDRelationPath();
       if (relPath != null) {
         XDForm containerForm = null;
         // the related form is looked up in the container's helper form (2)
         // or in the container itself (1)
         if (getHowRelated() == 2) {
           containerForm = getContainerXDForm().getHelperXDForm();
         } else if (getHowRelated() == 1) {
           containerForm = getContainerXDForm();
         }
         if (containerForm == null) return;
         otherForm = containerForm.getRelatedXDForm(getName(),relPath);
       }
     }

     if (otherForm != null) {
       LinkField otherFormFieldTree = ((XDFormImp) otherForm).getFieldTree();
       otherFormFieldTree.setCustomFormLabel(localeInfo, customLabel);
     }
   }

	// This is a hashtable version of _myFlatProperties. The key is alias.
	private Hashtable _myFlatPropertiesHashtable = null;
	
	// True iff this form is a "pseudo-form", i.e. it implements the XDForm interface
	// but is not actually tied to a Jaguar form.
	private boolean _isPseudo = false;
	
	// Indicates whether this form is in evaluate expression mode
	// in which expressions are displayed if there is no associated value
	private boolean _isEvaluateExpressionMode = true;
	
	// Contains current Expressions to evaluate
	private String _currentExpressions[] = null;
	
	// This contains XDFormPropertyImps for cross class object id where this
	// is the child end, kept in a list apart from the other properties.
	private Vector<XDFormPropertyImp> _myCrossClassObjectIdProperties = null;

	public void setCustomTabLabel(String label) throws XDException {
		checkAdHocForm(false);
		checkSearchForm(false);
		setCustomLabelInFieldTree(_connection.getLocaleInfo(), label);
		setModified(true);
	}
	
    public void setCustomTabLabel(String label, XDLocaleInfo xdLocaleInfo) throws XDException
    {
        XDLocaleInfoImp xdLocaleInfoImp = (XDLocaleInfoImp) xdLocaleInfo;
        checkAdHocForm(false);
        checkSearchForm(false);
        LocaleInfo localeInfo = xdLocaleInfoImp.getLocaleInfo();
        setCustomLabelInFieldTree(localeInfo, label);
        setModified(true);
    }
    
    public String getEmbeddedLabel() throws XDException
    {
        checkAdHocForm(false);
        if (isSearchForm())
            return this.getMainXDForm().getEmbeddedLabel();
            
        return _fieldTree.getEmbeddedViewLabel(this._connection.getLocaleInfo());
    }

    // Returns the class of the table that owns the embedded view, null if no embedded view.
    public XDClass getEmbeddedOwningXDClass() throws XDException
    {
        checkAdHocForm(false);
        if (isSearchForm())  // refer back to main xdform
            return this.getMainXDForm().getEmbeddedOwningXDClass();
            
        XDClass retval = null;
        String tableName;
        if ((tableName = _fieldTree.getEmbeddedViewOwnerTableName()) != null)
            retval = this._connection.getXDClassByDBName(tableName);
            
        return retval;
    }

	public void setForceJoin(boolean forceJoin) throws XDException {
		checkSearchForm(false);
		_forceJoin = forceJoin;
	}
	
	public boolean isForceJoin() throws XDException {
		checkSearchForm(false);
		return _forceJoin;
	}

	public XDCacheableForm getXDCacheableForm() throws XDException
	{
		checkAdHocForm(false);
		checkSearchForm(false);
		checkPseudoForm(false);

		// A deep clone is handed over, so the cacheable form is independent of this tree.
		return new XDCacheableFormImp(_fieldTree.deepClone(), _type, _formOptions);
	}
	
	public void setEvaluateExpressionMode(boolean isEvaluateExpMode) throws XDException
	{
		_isEvaluateExpressionMode = isEvaluateExpMode;
	}

	public boolean isEvaluateExpressionMode() throws XDException
	{
		return _isEvaluateExpressionMode;
	}
	
	public void setCurrentExpressions(String[] expressions) throws XDException
	{
		_currentExpressions = expressions;
	}
	
	public String[] getCurrentExpressions() throws XDException
	{
		return _currentExpressions;
	}

	public XDFormOptions getXDFormOptions()
	{
		// The result is null when there are no form options.
		XDFormOptions result = null;	
		com.i2.explore.jaguar.common.dbdata.FormOptions formOptions = getFormOptions();	
		if (formOptions != null)
			result = new XDFormOptionsImp(formOptions);	
		return result;		
	}
	
	public boolean isMainXDForm() {
		return (isResultForm() || isEditForm());
	}
	
	public boolean isHelperXDForm() {
		return isSearchForm();
	}
	
	private boolean isResultForm() {
		return (_type == XDFormTypeENC.RESULT);
	}
	
	protected boolean isSearchForm() {
		return (_type == XDFormTypeENC.SEARCH);
	}
	
	private boolean isEditForm() {
		return (_type == XDFormTypeENC.EDIT);
	}
	
	// Verify that this is the form type we think it is.
	/*package*/ void checkSearchForm(boolean yesItMust) throws XDException {
		// yesItMust true requires a helper form, and false rejects one. The other check methods
		// follow the same rule.
		if (!yesItMust && isSearchForm())
			throw new XDException("Method invalid for helper (search) XDForm.");
		if (yesItMust && !isSearchForm())
			throw new XDException("Method valid only for helper (search) XDForm.");
	}
	
	@SuppressWarnings("unused")
	private void checkResultForm(boolean yesItMust) throws XDException {
		if (!yesItMust && isResultForm())
			throw new XDException("Method invalid for result XDForm.");
		if (yesItMust && !isResultForm())
			throw new XDException("Method valid only for result XDForm.");
	}
	
	@SuppressWarnings("unused")
	private void checkEditForm(boolean yesItMust) throws XDException {
		if (!yesItMust && isEditForm())
			throw new XDException("Method invalid for edit XDForm.");
		if (yesItMust && !isEditForm())
			throw new XDException("Method valid only for edit XDForm.");
	}
	
	public void checkAdHocForm(boolean yesItMust) throws XDException {
		if (!yesItMust && isAdHoc())
			throw new XDException("Method invalid for ad hoc XDForm.");
		if (yesItMust && !isAdHoc())
			throw new XDException("Method valid only ad hoc XDForm.");
	}
	
	private void checkPseudoForm(boolean yesItMust) throws XDException {
		if (!yesItMust && _isPseudo)
			throw new XDException("Method invalid for this XDForm.");
		if (yesItMust && !_isPseudo)
			throw new XDException("Method invalid for this XDForm.");
		
	}
	
	/**
	 * After this, incrementSequence throws, so a pseudo form cannot have its structure changed.
	 */
	protected void setPseudoForm(XDItemSetImp itemSet) throws XDException {
		_isPseudo = true;
		_myItemSet = itemSet;
		itemSet.init(this, _sequenceNumber, _myFlatProperties);
	}
	
	/**
	 * The alias table includes keys, subordinates and cross-class ID properties. An unknown alias
	 * returns null.
	 */
	XDFormProperty getPropertyByAlias(String alias) throws XDException {
		checkFetched();
		return (XDFormProperty) _myFlatPropertiesHashtable.get(alias);
	}
	
	/**
	 * Matching is by alias in the associated form. The result is null when synchronizing is off or
	 * there is no associated form (edit forms).
	 */
	XDFormPropertyImp getSynchronizeProperty(XDFormPropertyImp origProp) throws XDException {
		if (!_isSynchronized)
			return null;
		XDFormImp assocForm = (XDFormImp) getAssociatedForm();
		if (assocForm == null)
			return null;
		XDFormPropertyImp matchProp = (XDFormPropertyImp) (assocForm.getPropertyByAlias(origProp.getAlias()));
		return matchProp;
	}

	/**
	 * The change reaches the associated form through the matching property's NoSync setter.
	 */
	void synchronize(XDFormPropertyImp origProp, String stringVal, XDUOM uom, boolean isSet) throws XDException {
		XDFormPropertyImp matchProp = getSynchronizeProperty(origProp);
		if (matchProp != null) {
			if (isSet)
				matchProp.setStringValueNoSync(stringVal, uom);
			else
				matchProp.clearValueNoSync();
		}
	}
	
	void synchronizeCanonical(XDFormPropertyImp origProp, String stringVal, XDUOM uom, boolean isSet) throws XDException {
		XDFormPropertyImp matchProp = getSynchronizeProperty(origProp);
		if (matchProp != null) {
			if (isSet)
				matchProp.setCanonicalStringValueNoSync(stringVal, uom);
			else
				matchProp.clearValueNoSync();
		}
	}

	void synchronizeContextSearchType(XDFormPropertyImp origProp, XDContextSearchTypeENC[] contextSearchTypes) throws XDException {
		XDFormPropertyImp matchProp = getSynchronizeProperty(origProp);
		if (matchProp != null) {
			matchProp.setContextSearchTypeNoSync(contextSearchTypes);
		}
	}

	void synchronizeClearContextSearchType(XDFormPropertyImp origProp) throws XDException {
		XDFormPropertyImp matchProp = getSynchronizeProperty(origProp);
		if (matchProp != null) {
			matchProp.clearContextSearchTypeNoSync();
		}
	}

	void synchronizeAutoWildCardType(XDFormPropertyImp origProp, String autoWildCardType) throws XDException {
		XDFormPropertyImp matchProp = getSynchronizeProperty(origProp);
		if (matchProp != null) {
			matchProp.setAutoWildCardTypeNoSync(autoWildCardType);
		}
	}

	void synchronizeQueryXDUOM(XDFormPropertyImp origProp, XDUOM uom, boolean convertValue) throws XDException {
		XDFormPropertyImp matchProp = getSynchronizeProperty(origProp);
		if (matchProp != null) {
			matchProp.setQueryXDUOMNoSync(uom, convertValue);
		}
	}

	void synchronizeTokenizeOption(XDFormPropertyImp origProp, XDTokenizeOptionENC tokenizeOption) throws XDException {
		XDFormPropertyImp matchProp = getSynchronizeProperty(origProp);
		if (matchProp != null) {
			matchProp.setTokenizeOptionNoSync(tokenizeOption);
		}
	}
	
	/**
	 * A helper maps to its main form and a result form to its helper. An edit form maps to null.
	 */
	private XDForm getAssociatedForm() throws XDException {
		XDForm retval = null;
		if (isSearchForm())
			retval = getMainXDForm();
		else if (isResultForm())
			retval = getHelperXDForm();
		return retval;
	}
	
	// Remove all dependent subnodes, eventually leaving a lone LinkField node.
	private void stripRelatedNode(LinkField node) throws XDException {
		// The node's form definition is removed, while related children (types 5 and 4) stay so
		// the forms below keep their place.
		node.setTableView(null);
		node.removeProperty("VIEW_ALIAS");
		node.removeProperty("DISPLAY_ORDER");
		node.removeProperty("IS_LIST_EDIT");
		node.removeProperty("NEEDS_FETCH");
		node.setLegacyCustomFormLabel(null);
		node.setCustomLabelLocaleText(null);

		// The children are copied first, so removing them does not disturb the enumeration.
		Vector allChildren = new Vector();
		Enumeration children = node.getChildren();
		while (children.hasMoreElements()) {
			allChildren.addElement(children.nextElement());
		}
		
		for (int i = 0; i < allChildren.size(); i++) {
			Field child = (Field) allChildren.elementAt(i);
			int fieldType = child.getFieldType();
			// Children of field types 5 and 4 (related nodes) are left in place for recursion.
			if (fieldType != 5 && fieldType != 4) {
				try {
					node.removeChild(child);
				}
				catch (FieldException e) {
					throw ExceptionFactory.convertLocalException("stripRelatedNode:", e) ;
				}
			}
		}
	}
	
	// Returns number of subnodes which are "related node" types (field types 5 and 4).
	private int getNumberOfRelatedFormChildren(LinkField node) {
		int num = 0;
		Enumeration children = node.getChildren();
		while (children.hasMoreElements()) {
			Field child = (Field) children.nextElement();
			int fieldType = child.getFieldType();
			if (fieldType == 5
				|| fieldType == 4)
				num++;
		}
		return num;
	}

	// Create the private properties list(s) and, if this is a result form, the corresponding
	// search form, all from the field tree.
	private void createPropertiesAndSearchForm() throws XDException {
		
		// If loading was deferred, there is nothing to do, so return immediately.
		if (!isFetched())
			return;
			
		// See what is in the current field tree.
		HashVisitor hv = new HashVisitor(_fieldTree);
		try {
			_fieldTree.accept(hv);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertLocalException("createPropertiesAndSearchForm:", e) ;
		}
		// A single visit of the tree gathers both result and search columns. The search columns
		// then build the helper.
		Vector columns = hv.getResultColumns();
	
		// Build up the properties list
		createProperties(columns);
		
		// Build up the flat properties list
		createFlatProperties();
	
		// (If we were creating a result form) Create the corresponding search form.
		if (isResultForm()) {
			_searchForm = new XDFormImp(_connection, this, this.getObjectIDValue(), hv.getSearchColumns() ) ;
		}
		
	}	

	// Create _myProperties
	private void createProperties(Vector columns) throws XDException {

		// Related-object pointers are kept in a separate list. An ID field becomes _idProperty,
		// and if there are several, the last one wins.
		_myProperties = new Vector(columns.size());
		_myCrossClassObjectIdProperties = new Vector();
		
		// Create each property.
		Enumeration en = columns.elements();
		while (en.hasMoreElements()) {
			Field field = (Field) en.nextElement();
			XDFormPropertyImp prop = new XDFormPropertyImp(this, field, true, _connection);
			if (prop.isRelatedObjectPointer()) {
				// should be handled separately from other properties
				_myCrossClassObjectIdProperties.add(prop);
			} else if (prop.getIsID()) {
				_idProperty = prop;				
			} else {
				// Hidden properties are skipped entirely unless the form options expose them.
				if (prop.isHidden() && _formOptions != null && !_formOptions._exposeHiddenProperties) {
					continue;
				}
				// Keeps _myProperties sorted by display order as properties are added.
				XDPropertyImp.insertByDisplayOrder(prop, _myProperties);
			}
			
			// If composite, add subordinates as well.
			if (field.isComposite()) {
				createSubordinates(prop, (CompositeField) field);
			}
		}
	
	}

	// Add subordinates of compositeField to compositeProp.
	private void createSubordinates(XDFormPropertyImp compositeProp, CompositeField compositeField) throws XDException {

		Enumeration subordElems = compositeField.getSubordinateElems();
		while (subordElems.hasMoreElements()) {
			Field subordField = (Field) subordElems.nextElement();
			XDFormPropertyImp subordProp = new XDFormPropertyImp(this, subordField, true, _connection);	
			compositeProp.addSubordinate(subordProp);
		}
		// The default subordinate is chosen only after all subordinates have been added.
		compositeProp.setDefaultSubordinate();
	}
	
	// CREATE The FLAT PROPERTY LISTS
	public void createFlatProperties() throws XDException
	{
		// The hash table starts at 1.5 times the property count. For example, 10 properties plus 2
		// cross-class ones give 18.
		_myFlatProperties = new Vector(_myProperties.size() + _myCrossClassObjectIdProperties.size());
		_myFlatPropertiesHashtable = new Hashtable((int) ((_myProperties.size() + _myCrossClassObjectIdProperties.size()) * 1.5));
		
		Enumeration en = _myProperties.elements();
		while (en.hasMoreElements()) {
			XDFormPropertyImp prop = (XDFormPropertyImp) en.nextElement();
			addPropertyToFlatList(prop, _myFlatProperties, _myFlatPropertiesHashtable, true);
		}
				
		// Cross-class ID properties are added without their keys.
		en = _myCrossClassObjectIdProperties.elements();
		while (en.hasMoreElements()) {
			XDFormPropertyImp prop = (XDFormPropertyImp) en.nextElement();
			addPropertyToFlatList(prop, _myFlatProperties, _myFlatPropertiesHashtable, false);
		}
	}
	
	/**
	 * Each property is followed by its keys (if it is a pointer and checkPks is set) and by its
	 * subordinates.
	 */
	private void addPropertyToFlatList(XDFormPropertyImp prop, Vector propList, Hashtable propHash, boolean checkPks) throws XDException {
		propList.addElement(prop);
		propHash.put(prop.getAlias(), prop);

		// If property is a pointer, add its keys to the list.
		if (checkPks && prop.isPointer())
			addKeysToList(prop, propList, propHash);
			
		// If property is composite, add its subordinates to the list. (They should have
		// already been created by createProperties().)
		if (prop.isComposite())
			addSubordinatesToList(prop, propList, propHash);
	}
	
	// Given a pointer property, add its key(s) to the flat property list. If they include
	// other pointers, that process will recurse.
	private void addKeysToList(XDFormProperty prop, Vector propList, Hashtable propHash) throws XDException {
		// Depth first: for a pointer P with keys K1 (itself a pointer with key K3) and K2, the
		// order is P, K1, K3, K2. A null key array adds nothing.
		XDProperty[] keys = prop.getPrimaryKeys();
		if (keys == null)
			return;
		for (int i = 0; i < keys.length; i++) {
			XDFormPropertyImp key = (XDFormPropertyImp) keys[i];
			propList.addElement(key);
			propHash.put(key.getAlias(), key);			
			if (key.isPointer())
				addKeysToList(key, propList, propHash);
		}
	}

	// Given a composite with subordinates, add those subordinates to the flat property list.
	private void addSubordinatesToList(XDFormProperty prop, Vector propList, Hashtable propHash) throws XDException {
		XDProperty[] subords = prop.getSubordinateXDProperties();
		if (subords == null)
			return;
		for (int i = 0; i < subords.length; i++) {
			XDFormPropertyImp subordImp = (XDFormPropertyImp) subords[i];
			propList.addElement(subordImp);
			propHash.put(subordImp.getAlias(), subordImp);	
		}
	}

	// Reset the column aliases of the flat properties and rebuild the alias hashtable,
	// leaving out CLASS_ID and OBJ_TYPE.
	private void adjustAliases() throws XDException
	{
		// CLASS_ID and OBJ_TYPE keep their aliases and are left out of the new table, so
		// getPropertyByAlias no longer finds them.
		_myFlatPropertiesHashtable = 
			new Hashtable((int) ((_myProperties.size() + _myCrossClassObjectIdProperties.size()) * 1.5));
		Enumeration en = _myFlatProperties.elements();
		while (en.hasMoreElements()) {
			XDFormPropertyImp prop = (XDFormPropertyImp) en.nextElement();
			String oldAlias = prop.getAlias();
			if (!oldAlias.equals("CLASS_ID") && !oldAlias.equals("OBJ_TYPE")) {
				prop._myField.setColumnAlias();
				_myFlatPropertiesHashtable.put(prop.getAlias(), prop);
			}
		}
	}

	// Return a vector of XDFormPropertyImps which includes the flat properties list augmented
	// by "pointers" (if requested) and/or subordinates (if requested).
	private Vector getExpandedPropertiesList(boolean returnPointers, boolean considerSubordinates) throws XDException {
		checkFetched();
		
		Vector propList = new Vector(_myFlatProperties.size());

		Enumeration en = _myFlatProperties.elements();
		while (en.hasMoreElements()) {
			XDFormProperty prop = (XDFormProperty) en.nextElement();
			
			// Always filter out "related object pointers"
			if (prop.isRelatedObjectPointer()) {
				continue;
			}
			
			// If we are considering subordinates, then composites should be consolidated, so the
			// subordinate properties are in the list instead. 
			else if (prop.isComposite()) {
				if (considerSubordinates) {
					prop.setRetrieveAllSubordinates(true);
					continue;
				}
				
				// If we are *not* considering subordinates, then make sure that the
				// composite has a default subordinate, since otherwise there will be no
				// value to display. (Sigh.) The property in this case represents the
				// default subordinate.
				else if (prop.getCurrentSubordinateXDProperty() == null && prop.getDefaultSubordinateXDProperty() == null)
					throw new XDException("Composite has no default suboridnate");
			}
			
			// If we are *not* considering subordinates, skip them.
			if (!considerSubordinates && prop.isSubordinate())
				continue;
				
			// Add only pointers if they have been explicitly requested
			if (!returnPointers && prop.isPointer())
				continue;
							
			// Keys of a pointer that is left out still appear in the list, since they are neither
			// pointers nor subordinates.
			propList.addElement(prop);
		}
		
		return propList;
	}
	
	// Advance the sequence number and drop the current item set.
	protected void incrementSequence() throws XDException {
		// Pseudo forms reject this, because their item set is supplied from outside.
		checkPseudoForm(false);
		_sequenceNumber++;
		_myItemSet = null;
	}
	
	// If we created an item set, set it inactive, for precautionary purposes.
	/*package*/ void setItemSetInactive(boolean revertable) throws XDException {
		// A helper form marks its result form's item set. The call then climbs through
		// search-related (1) containers.
		XDItemSetImp iset = null;
		if (isSearchForm())
			iset = _resultForm._myItemSet;
		else
			iset = _myItemSet;
			
		if (iset != null)
			iset.setInactive(revertable);
		
		// If related node (how-related value 1), propagate to container node as well.
		if (getHowRelated() == 1)
			((XDFormImp) getContainerXDForm()).setItemSetInactive(revertable);
	}

	// Set the item set active again.
	private void setItemSetActive() throws XDException {
		XDItemSetImp iset = null;
		if (isSearchForm())
			iset = _resultForm._myItemSet;
		else
			iset = _myItemSet;
			
		if (iset != null)
			iset.setActive();
	}
	
	private void checkItemSetActive() throws XDException {
		XDItemSetImp iset = null;
		if (isSearchForm())
			iset = _resultForm._myItemSet;
		else
			iset = _myItemSet;
			
		if (iset != null)
			iset.checkActive();
	}
	
	// Search by name/label for the given form property. The type parameter directs what is
	// compared with match: 0 the DB name, 1 the label, 2 the name in the form.
	// The fullRelPath parameter, if not null, restricts matches to cross class properties
	// with that relation path. The considerSubordinates parameter, if true, says to also search subordinates.
	XDFormProperty getPropertyByNameOrLabel(int type, String match, XDRelationPath fullRelPath, boolean considerSubordinates) throws XDException {
		
		// Composites are searched when subordinates are not, or for a search by name in the form.
		boolean considerComposites = !considerSubordinates;
		
		// Type 2 always compares composites, as well as subordinates when they are requested. Only
		// top-level properties and their subordinates are searched, not keys or cross-class ID
		// properties.
		if (type == 2)
		{
		    considerComposites = true;
		}

		XDFormProperty matchingProp = null;
		checkFetched();
		Enumeration en = _myProperties.elements();
		while (en.hasMoreElements()) {
			XDFormProperty prop = (XDFormProperty) en.nextElement();
			matchingProp = checkForMatch(
			prop, matchingProp, type, match, 
			fullRelPath, considerComposites, considerSubordinates
			);
		}
		
		return matchingProp;
	}
	
	// Helper method for getPropertyByNameOrLabel().
	private XDFormProperty checkForMatch(
	XDFormProperty prop, XDFormProperty currentMatch, int type, String match, 
	XDRelationPath fullRelPath, boolean considerComposites, boolean considerSubordinates) throws XDException {

		// Subordinates are checked before their composite. A composite and a subordinate with the
		// same moniker therefore count as a duplicate.
		XDFormProperty currentMatchCopy = currentMatch;

		// If we are considering subordinates, then check the subordinates of a composite too.
		if (considerSubordinates && prop.isComposite()) {
			XDProperty[] subords = prop.getSubordinateXDProperties();
			for (int subIdx = 0; subIdx < subords.length; subIdx++) {
				XDFormProperty subordProp = (XDFormProperty) subords[subIdx];
				currentMatchCopy = checkForMatch(subordProp, currentMatchCopy, type, match, fullRelPath, considerComposites, considerSubordinates);
			}
		}

		// Composites are considered only if "considerComposites" was true.
		if (!considerComposites && prop.isComposite()) {
			return currentMatchCopy;
		}
		
		// Subordinates are considered only if "considerSubordinates" was true. This avoids
		// mistaking any old composite name as representing the subordinate. 
		if (!considerSubordinates && prop.isSubordinate()) {
			return currentMatchCopy;
		}
		
		// Now check to see if current property's moniker matches the given match moniker.
		String propMoniker = getMonikerForSearch(prop, type);
		// A property without a moniker of this type never matches.
		if (propMoniker == null) {
			return currentMatchCopy;
		}
		
		if (propMoniker.equals(match)) {
			
			// If a related path was given, we found the match only if the property is
			// cross class with that same relation path.
			if (fullRelPath != null) {
				if (prop.isCrossClass() && fullRelPath.equals(prop.getXDRelationPath()))
					return prop;				
				else 
					return currentMatchCopy;
			}
			
			// Found a match. If this is the first match, store it away. Otherwise,
			// we have a duplicate moniker on the form.
			if (currentMatchCopy == null) {
				// With no relation path given, a second match throws instead of picking one.
				return prop;
			}
			
			throw new XDException("Multiple form properties found for " + propMoniker);
		}
		
		return currentMatchCopy;
	}

	// Return the moniker corresponding to searchType.
	private String getMonikerForSearch(XDFormProperty prop, int searchType) throws XDException {
		String mon = null;
		switch (searchType) {
			case 0:
				mon = prop.getDBName();
				break;
			case 1:
				mon = prop.getLabel();
				break;
			case 2:
				mon = prop.getNameInXDForm();
				break;
			// Only 0 (DB name), 1 (label) and 2 (name in form) are valid.
			default:
				throw new IllegalArgumentException("searchType = " + searchType);
		}
		return mon;
	}

    /** View Alias of related form.   */
    private String      _viewAlias           = null;

    protected boolean _isCopyValuesByDBNameForMove = false;


    /** Handles the copying of the lists of forms which are related to this form. */
    private void createRelatedForms() throws XDException
    {
        // Only compound forms have related forms. A helper builds them from the search-related
        // fields and any other form from the result-related fields.
        if(!isCompound()) return;

        Vector relatedFields = null;
        RelatedFormVisitor cvisitor = new RelatedFormVisitor(_fieldTree  );

        try
        {
            _fieldTree.accept( cvisitor );
        }
        catch( XDException e )
        {
            throw ExceptionFactory.convertLocalException("createRelatedForms:",e);
        }
        
        if (isSearchForm())
        {
            relatedFields  = cvisitor.getSearchRelatedFields( );
        }
        else
        {   
            relatedFields  = cvisitor.getResultRelatedFields( );
        }
         

        _myRelatedForms.ensureCapacity( relatedFields.size( ) );

        Enumeration en = relatedFields.elements( );

        while( en.hasMoreElements( ) )
        {
            LinkField relatedField = (LinkField) en.nextElement( );
            createRelatedForm( relatedField, getFormOptions());
        }
    }

    /** Handles the copying of one related form from the relatedField fieldTree. */
    private XDFormImp createRelatedForm( LinkField relatedField , FormOptions formOptions) throws XDException
    {
        String value = null;
        XDFormImp relatedForm = null;

        // A related form is an edit form under an edit container and a result form otherwise. Its
        // constructor builds its own helper.
        if( isEditForm()  )
        {
            relatedForm = new XDFormImp( _connection, relatedField, XDFormTypeENC.EDIT, formOptions );
        }
        else
        {
            relatedForm = new XDFormImp( _connection, relatedField, XDFormTypeENC.RESULT, formOptions );
        }

        // The container must be set before insertByDisplayOrder, because getIndex throws for a
        // form without a container.
        relatedForm._parentForm  = this;
        relatedForm._viewAlias   = (String) relatedField.getProperty("VIEW_ALIAS");

        // A non-numeric DISPLAY_ORDER throws NumberFormatException.
        if( ( value = (String) relatedField.getProperty("DISPLAY_ORDER") ) != null )
        {
            relatedForm._myIndex = Integer.parseInt( value );
        }

        // Sort in display order
        insertByDisplayOrder( relatedForm, _myRelatedForms );

        if( isSearchForm( ) )
        {
            relatedForm._howRelated = SEARCH_RELATED;
        }
        else
        {
            relatedForm._howRelated = RESULT_RELATED;
        }

        // Build relationship path
        Stack linkFields = new Stack();

        Field curField = (Field)relatedField;

        // Walks up from the related field, pushing each field, until a field of type 1 is reached.
        // That field itself is not pushed.
        while( true )
        {
            int fieldType = curField.getFieldType( );

            if( fieldType == 1 )
            {
                // Put the relation path info into the new copy
                relatedForm._relationPath =
                    new XDRelationPathImp( _connection, getBaseClass(), linkFields);

                return relatedForm;
            }

            linkFields.push( curField );
            curField = (Field)curField.getParent( );
        }
    }

    /** Inserts the form in the correct place in the vector based on its index. */
    private void insertByDisplayOrder( XDForm newForm, Vector formList ) throws XDException
    {
        if( formList == null )
        {
            return;
        }

        int newFormOrder  = newForm.getIndex( );

        for( int i = 0; i < formList.size( ); i++ )
        {
            XDForm form = (XDForm)formList.elementAt( i );
            int formOrder = form.getIndex( );

            // New forms go after existing forms with the same index. For existing indexes [1,3,3],
            // inserting 3 appends and inserting 2 lands at position 1.
            if( newFormOrder < formOrder )
            {
                formList.insertElementAt( newForm, i );
                return;
            }
        }

        formList.addElement( newForm );
    }

    /** Applies the search pattern if any and the user options will allow it. */
    protected void applyDefaultSearchPattern() throws XDException
    {
        // A helper reads this flag from its result form's options.
        if (!getFormOptions()._applyDefaultPattern)
        {
            return;
        }

        PatternInfo defaultPattern = (PatternInfo) _fieldTree.getDefaultPattern();

        if (defaultPattern == null)
        {
            return;
        }

        doApplyPattern(defaultPattern, true);
    }

    /** If necessary, fetches the field tree of this form from the base class. */
    private void checkFetched() throws XDException
    {
        // This may be a lazy fetch may have taken place, so finish it.
        if (isFetched())
        {
            return;
        }

        // Make fieldTree from the form definition

        boolean isLLI = true;
        long startTime = ClientLog
                .getCurrentTime();

        LinkField newFieldTree = null;

        try
        {
            // The container's options are cloned with base-class merging and the default pattern
            // turned off, for this fetch only.
            FormOptions fo = (FormOptions) ((XDFormImp) getContainerXDForm())
                    .getFormOptions().clone();
            fo._mergeBaseClassProps = false;
            fo._applyDefaultPattern = false;

            newFieldTree = ((XDClassImp) getBaseXDClass()).getFieldTree(
                    _originalOwningClass, getOriginalName(), _type, false, fo);

        }
        catch (XDException e)
        {
            throw ExceptionFactory.convertRemoteException("checkFetched:", e);
        }

        if (newFieldTree == null)
        {
            throw new XDException("Can't fetch related form");
        }

        // Now put the child fields we fetched into the data structures.
        Enumeration newChildren = newFieldTree.getChildren();

        // The fetched children are moved into the existing tree, so the node keeps its place and
        // its parent links in the container.
        while (newChildren.hasMoreElements())
        {
            _fieldTree.addChild((Field) newChildren.nextElement());
        }

        // NEEDS_FETCH must be gone before createPropertiesAndSearchForm runs, because that method
        // returns early while the flag is set.
        _fieldTree.removeProperty("NEEDS_FETCH");

        // Finish up filling in the remaining objects.
        createPropertiesAndSearchForm();

        // Adjust the property and form names
        adjustAliases();

        // Save off any revert criteria values if we are in revert query mode
        saveQueryReversionValuesForMainAndHelper();

        if (_searchForm != null)
        {
            // Must adjust alias values in search form properties
            _searchForm.adjustAliases();
        }

        if (ClientLog._debugmode)
        {
            ClientLogOptions options;
            String message = null;

            options = new ClientLogOptions();

            message = " Field tree for form " + getLabel() + " ="
                    + Constants.NEWLINE;
            message += newFieldTree.dumpFieldTree();

            options.setLLI(isLLI);
            options.setObjectDump(true);

            ClientLog.debug(startTime, "XDFormImp.checkFetched", message, null,
                    options, _connection.getConnectionID());
        }
    }

    /** Before entering a new query, set all values to empty. */
    private void doClearAllValues(boolean resetQueryUOM) throws XDException
    {
        // A form that has not been fetched has no flat list, so there is nothing to clear.
        if (_myFlatProperties != null)
        {
            Enumeration en = _myFlatProperties.elements();

            while (en.hasMoreElements())
            {
                XDFormProperty prop = (XDFormProperty) en.nextElement();
                prop.clearValue(true);

                // Reset the query XDUOM if requested
                if (resetQueryUOM == true)
                {
                    prop.resetQueryXDUOM();
                }
            }
        }
    }

    // //////////////////////
    // Internal methods

    /** Give a field tree for a persistent form and make a
     *  representation for fetching the values on the server. */
    LinkField fetchValuesTrimmer() throws XDException
    {
        // Make a copy of the parse tree
        LinkField origTree = _fieldTree;
        // All work is done on a deep copy, so the form's own tree and its values are untouched.
        LinkField newTree = (LinkField) origTree.deepClone();
        newTree.setFieldType(1);

        // Eliminate the child fields of types 5 and 4
        newTree.removeChildrenByType(5);
        newTree.removeChildrenByType(4);

        // Remove the values from properties
        newTree.accept(new RemoveValueVisitor());

        // Trim the copied tree
        CascadeSearchTrimmer cst = new CascadeSearchTrimmer();

        cst.getTrimmedFieldNoClone(newTree, false, false, true,
                false, _connection.getLocaleInfo());

        return newTree;
    }

    /** For persistent forms, disconnect the known item set.  */
    void disconnectItemSet(XDItemSetImp itemSet)
    {
        // Only the item set this form currently holds is released.
        if (_myItemSet == itemSet)
        {
            _myItemSet = null;
        }
    }

    /** Go through the list and replace the '#' char with current range value */
    private String replaceHashSymbol(String curValue, String value)
    {
        // Every '#' is replaced. For example, "#..#" with "5" gives "5..5".
        String str = "";

        for (int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);

            if (ch == '#')
            {
                str += curValue;
            }
            else
            {
                str += value.charAt(i);
            }
        }

        return str;
    }

    /**
     * Returns the field tree of this form.
     */
    public LinkField getFieldTree()
    {
        return _fieldTree;
    }

    /**
     * This method clears all values of aggregates in result form.
     */
    public void clearAggregate() throws XDException
    {
        checkSearchForm(false);

        Enumeration en = _myFlatProperties.elements();

        while (en.hasMoreElements())
        {
            XDFormPropertyImp prop = (XDFormPropertyImp) en.nextElement();
            prop.clearAggregate();
        }
    }

    /** This method returns the base class for this form. */
    String getBaseClass()
    {
        return _fieldTree.getTableView().getBaseTableName();
    }

    /** This method returns the owning class for this form. */
    String getOwningClass()
    {
        return _fieldTree.getViewOwnerTableName();
    }

    /** This method returns the query time class for this form. */
    String getQueryClass()
    {
        return _fieldTree.getCurrentTableName();
    }

    /** This method returns the name the form had on the server. */
    String getOriginalName()
    {
        if (isSearchForm())
        {
            return _resultForm.getOriginalName();
        }

        return _myOriginalName;
    }

    /** This method returns the class to which the form was associated on the server. */
    String getOriginalOwningClass()
    {
        if (isSearchForm())
        {
            return _resultForm._originalOwningClass;
        }

        return _originalOwningClass;
    }

    /** This method tells the sequence of the form. */
    int getSequenceNumber()
    {
        return _sequenceNumber;
    }

    /** This method tells how the related form was found */
    protected int getHowRelated()
    {
        if (isSearchForm())
        {
            return _resultForm._howRelated;
        }

        return _howRelated;
    }

    /** Return the user preferences object for this form */
    protected FormOptions getFormOptions()
    {
        // A helper's own options are null, so it answers with its result form's options.
        if (isSearchForm())
        {
            return _resultForm._formOptions;
        }

        return _formOptions;
    }

    /** Return true if this form comes from query related to another in search. */
    boolean isRelatedTo(XDForm other) throws XDException
    {
        // Two forms are related when they share the same top form. A top-level form counts as its
        // own top.
        XDForm myRoot = getContainerXDForm();

        if (myRoot == null)
        {
            myRoot = this;
        }

        XDForm otherRoot = other.getContainerXDForm();

        if (otherRoot == null)
        {
            otherRoot = other;
        }

        if (myRoot == otherRoot)
        {
            return true;
        }

        return false;
    }

    /** Return the item set associated with this form */
    XDItemSet getItemSet()
    {
        return _myItemSet;
    }

    /** Returns the FormProperty for a related object pointer on this form. */
    public XDFormProperty getRelatedObjectPointer(XDRelationPath relationPath)
            throws XDException
    {
        // Form must not be a query.
        checkAdHocForm(false);

        // The relation path must match exactly. The result is null when none does.
        Enumeration en = _myCrossClassObjectIdProperties.elements();

        while (en.hasMoreElements())
        {
            XDFormPropertyImp prop = (XDFormPropertyImp) en.nextElement();

            XDRelationPath propRelationPath = prop.getXDRelationPath();

            if (propRelationPath.equals(relationPath))
            {
                return prop;
            }
        }

        // Not found.
        return null;
    }

    /**
     * The mode lives on the starting main form, so it is set there whichever form is called.
     */
    public void setQueryReversionMode(boolean mode) throws XDException
    {
        // Must only call from top level form in tree

        // Get top form in the tree
        XDFormImp startingForm = getStartingMainXDFormImp();

        // Call the imp method from that form
        startingForm.setQueryReversionModeImp(mode);
    }

    /** Start where the user specifies and go both directions in relationships
     *  Do not call this if you already know the highest in the tree.  */
    private void setQueryReversionModeImp(boolean mode) throws XDException
    {
        checkSearchForm(false);

        // The mode cannot be turned on while an item set exists. Turning it on saves a snapshot;
        // turning it off saves nothing.
        if (mode != _queryReversionMode)
        {
            // can't turn query reversion mode on if we have a result
            if (mode && _myItemSet != null)
            {
                throw new XDException(
                        "Can not set query reversion mode to true if form already has an item set.");
            }

            _queryReversionMode = mode;

            // Record the 'revertable' values
            saveAllQueryReversionValues();
        }
    }

    public boolean isQueryReversionMode() throws XDException
    {
        // Must only call from top level form in tree

        // Get top form in the tree
        XDFormImp startingForm = getStartingMainXDFormImp();

        // Call the imp method from that form
        return startingForm.isQueryReversionModeImp();
    }

    /** Start where the user specifies and go both directions in relationships
     *  Do not call this if you already know the highest in the tree.  */
    private boolean isQueryReversionModeImp() throws XDException
    {
        checkSearchForm(false);

        return _queryReversionMode;
    }

    /** Find the top of the container, or this form if it was
     *  found from a result. */
    XDFormImp getStartingMainXDFormImp() throws XDException
    {
        XDFormImp startingForm = null;
        XDForm root = getContainerXDForm();

        // A result-related form is its own starting point. A search-related form starts at its
        // container. A helper is then mapped to its main form.
        if (root == null || getHowRelated() == RESULT_RELATED)
        {
            startingForm = this;
        }
        else
        {
            startingForm = (XDFormImp) root;
        }
        if (startingForm.getType() == XDFormTypeENC.SEARCH)
            startingForm = (XDFormImp) startingForm.getMainXDForm();

        return startingForm;
    }

    /** Save off all necessary values that can be used
     *  to change the query criteria back to this snapshot.
     */
    void saveAllQueryReversionValues() throws XDException
    {
        if (!isQueryReversionMode())
        {
            return;
        }

        // get the top XDForm in the tree

        XDFormImp startingForm = getStartingMainXDFormImp();
        startingForm.saveQueryReversionValuesForMainAndHelper();

        // Related forms are taken from the starting form's helper.
        XDFormImp assocForm = (XDFormImp) startingForm.getAssociatedForm();

        if (assocForm != null)
        {
            assocForm.saveRelatedFormsQueryReversionValues();
        }
    }

    private void saveRelatedFormsQueryReversionValues() throws XDException
    {
        Enumeration en = _myRelatedForms.elements();

        while (en.hasMoreElements())
        {
            XDFormImp form = (XDFormImp) en.nextElement();
            form.saveQueryReversionValuesForMainAndHelper();
        }
    }

    /** Save the revert values of this form and its associated form. */
    void saveQueryReversionValuesForMainAndHelper() throws XDException
    {
        // Make sure we are in the proper mode
        if (!isQueryReversionMode())
        {
            return;
        }

        saveQueryReversionValues();

        XDFormImp assocForm = (XDFormImp) getAssociatedForm();

        if (assocForm != null)
        {
            assocForm.saveQueryReversionValues();
        }
    }

    /** Save the revert values of this form and its properties, if it has been fetched. */
    private void saveQueryReversionValues() throws XDException
    {
        // A form that has not been fetched has no values to save.
        if (!isFetched())
        {
            return;
        }

        // Save the form values that are specified in the _revertKeys array
        this.saveRevertValues();

        // Save the property values
        Enumeration en = _myFlatProperties.elements();

        while (en.hasMoreElements())
        {
            XDFormPropertyImp prop = (XDFormPropertyImp) en.nextElement();
            prop.saveRevertValues();
        }
    }

    /** Revert all user's query values to the desired ItemSet.
     *  Restore the user selected list of query values.    */
    public void revertAllQueryCriteria() throws XDException
    {
        // Make sure we are in the proper mode
        if (!isQueryReversionMode())
        {
            throw new XDException(
                    "Query reversion mode not set.  Can not revert.");
        }

        // Get the main form for the query tree.
        // revert query values in main and helper.
        XDFormImp startingForm = getStartingMainXDFormImp();
        // An item set that is already inactive but revertable is accepted. Any other inactive
        // state throws before anything is reverted.
        try
        {
            startingForm.checkItemSetActive();
        }
        catch (XDCallerException.ItemSetInactiveButRevertableException e)
        {
            // The item set is already inactive.
        }

        // The main and helper forms are reverted first, then the related forms. The item set is
        // reactivated last.
        startingForm.revertQueryReversionValuesForMainAndHelper();

        XDFormImp assocForm = (XDFormImp) startingForm.getAssociatedForm();

        if (assocForm != null)
        {
            assocForm.revertRelatedFormsQueryReversionValues();
        }

        startingForm.setItemSetActive();
    }

    private void revertRelatedFormsQueryReversionValues() throws XDException
    {
        Enumeration en = _myRelatedForms.elements();

        while (en.hasMoreElements())
        {
            XDFormImp form = (XDFormImp) en.nextElement();
            form.revertQueryReversionValuesForMainAndHelper();
        }
    }

    /** Revert all query criteria values for the main and search form. */
    void revertQueryReversionValuesForMainAndHelper() throws XDException
    {
        // Make sure we are in the proper mode
        if (!isQueryReversionMode())
        {
            return;
        }

        revertQueryReversionValues();

        XDFormImp assocForm = (XDFormImp) getAssociatedForm();

        if (assocForm != null)
        {
            assocForm.revertQueryReversionValues();
        }
    }

    /** Revert the Query Criteria for this form back to the saved values,
     *  if it has been fetched. */
    private void revertQueryReversionValues() throws XDException
    {
        // Restores the form settings, then every expanded property, pointers included.
        if (!isFetched())
        {
            return;
        }

        // Revert the form values that are specified in the _revertKeys array
        this.revertQueryCriteria();

        // Revert the property values
        Enumeration en = expandedXDFormProperties(true);

        while (en.hasMoreElements())
        {
            XDFormPropertyImp prop = (XDFormPropertyImp) en.nextElement();
            prop.revertQueryCriteria();
        }
    }

    /** Saved revert values of this form */
    private RevertValues _revertValues = null;

    void saveRevertValues() throws XDException
    {
        _revertValues = new RevertValues();
        _revertValues.saveValues();
    }

    /**
     * Throws if no snapshot has been taken yet.
     */
    public void revertQueryCriteria() throws XDException
    {
        if (_revertValues == null)
        {
            throw new XDException("Attempt to revert values before saveRevertValues called");
        }

        _revertValues.revertValues();
    }

    /** Local class to handle saving/reverting values of the form */
    class RevertValues
    {
        /**
         * A snapshot of the form-level settings listed in _revertKeys, plus the sort flag and the
         * ID filter.
         */
        RevertValues()
        {
            hashOfValues = new Hashtable();
        }

        /** Save off any form properties we want for revert values */
        public void saveValues() throws XDException
        {
            // Save values for all the properties on this Form marked for revert
            hashOfValues.clear();

            // Keys without a value are not stored, and revert then removes them from the tree.
            for (int i = 0; i < _revertKeys.length; i++)
            {
                String value = (String) _fieldTree
                        .getProperty(_revertKeys[i]);

                if (value != null)
                {
                    hashOfValues.put(_revertKeys[i], value);
                }
            }

            _oldIsSortEnabled = _isSortEnabled;

            // Save the ObjectID value
            if ((_idProperty != null) && _idProperty.isValueSet())
            {
                _oldObjectIDValue = _idProperty.getStringValue();
            }
            else
            {
                _oldObjectIDValue = null;
            }
        }

        /** Reset any values that were marked for Revert by putting
         *  the values back that were saved away */
        public void revertValues() throws XDException
        {
            for (int i = 0; i < _revertKeys.length; i++)
            {
                String value = (String) hashOfValues.get(_revertKeys[i]);

                if (value != null)
                {
                    _fieldTree.addProperty(_revertKeys[i], value);
                }
                else
                {
                    _fieldTree.removeProperty(_revertKeys[i]);
                }
            }

            _isSortEnabled = _oldIsSortEnabled;

            if (_idProperty != null)
            {
                if (_oldObjectIDValue != null)
                {
                    _idProperty.setStringValue(_oldObjectIDValue);
                }
                else
                {
                    _idProperty.clearValue();
                }
            }
        }

        Hashtable hashOfValues = null;
        boolean _oldIsSortEnabled;
        String _oldObjectIDValue;
    }

    public boolean isListEdit() throws XDException
    {
        return _fieldTree.isSetTrue( "IS_LIST_EDIT" );
    }

    public void setListEdit( boolean isListEdit ) throws XDException
    {
        if (isListEdit)
        {
            _fieldTree.addProperty("IS_LIST_EDIT", "true");
        }
        else
        {
            _fieldTree.removeProperty("IS_LIST_EDIT");
        }
        setModified(true);
    }

    public String getLastAppliedPattern( ) throws XDException
    {
        XDPatternDescriptor desc = getLastAppliedPatternDescriptor();

        if (desc == null)
        {
            return null;
        }

        return desc.getLabel( );
    }

    /** Find the descriptor that maps to the last pattern which was applied. */
    public XDPatternDescriptor getLastAppliedPatternDescriptor() throws XDException
    {
        XDPatternDescriptor allPatterns[] = getXDPatternDescriptors( );

        if (allPatterns == null)
        {
            return null;
        }

        // Just go through the patterns until we find the applied name.
        for (int patIdx = 0; patIdx < allPatterns.length; patIdx++)
        {
            String patName = allPatterns[patIdx].getName();

            // Patterns are matched by name. A pattern that no longer exists gives null.
            if (patName.equals(_lastAppliedPatternName)){
                return allPatterns[patIdx];
            }
        }

        // Couldn't find the last applied pattern
        return null;
    }

    /**
     * Returns the label of the previous pattern, or null.
     */
    public String clearLastAppliedPattern( ) throws XDException
    {
        String rtn = getLastAppliedPattern( );
        _lastAppliedPatternName = null;
        return rtn;
    }

   /** Sets a flag to copy column values by DB name to a target
    *  result during a move operation.
    */
    public void setCopyValuesByDBNameForMove( boolean useDDBName ) throws XDException
    {
        checkSearchForm( false );
        _isCopyValuesByDBNameForMove = useDDBName;
    }

    /** Tells whether column values are copied by DB name during a move operation.
     */
    public boolean isCopyValuesByDBNameForMove( ) throws XDException
    {
        checkSearchForm( false );
        return _isCopyValuesByDBNameForMove;
    }

    public void setObjectIDSort( int sortOrder, XDSortDirectionENC sortDirection ) throws XDException
    {
        checkSearchForm( false );
        _idProperty.setSort( sortOrder, sortDirection );
    }

    public void clearObjectIDSort( ) throws XDException
    {
        checkSearchForm( false );
        _idProperty.clearSort( );
    }

    public int getObjectIDSortOrder( ) throws XDException
    {
        checkSearchForm( false );
        return _idProperty.getSortOrder( );
    }

    public XDSortDirectionENC getObjectIDSortDirection( ) throws XDException
    {
        checkSearchForm( false );
        return _idProperty.getSortDirection( );
    }

    /** Get the preferred user of this form, taken from the container form if there is one. */
    public XDUser getPreferredXDUser( ) throws XDException
    {
        // A related form answers with its container's descriptor.
        XDForm containerForm = getContainerXDForm( );

        if (containerForm != null) {
            return ((XDFormImp)containerForm).getFormDescriptor( ).getPreferredXDUser( );
        }

        return getFormDescriptor( ).getPreferredXDUser( );
    }

    /** Get the preferred group of this form, taken from the container form if there is one. */
    public XDGroup getPreferredXDGroup( ) throws XDException
    {
        XDForm containerForm = getContainerXDForm( );

        if (containerForm != null) {
            return ((XDFormImp)containerForm).getFormDescriptor( ).getPreferredXDGroup( );
        }

        return getFormDescriptor( ).getPreferredXDGroup( );
    }

    /** Set the users that are associated with this form.  */
    public void setXDUsersForXDForm( XDUser [] users ) throws XDException
    {
        _usersForXDForm = users;
    }

    /** Get the associated users for a form.  */
    public XDUser [] getXDUsersForXDForm( ) throws XDException
    {
        // Get the users associated with this form.
        if( _usersForXDForm == null )
           fillUserAndGroupVectors( );

        // The array stays null when no users were found, so every call repeats the lookup.
        return _usersForXDForm;
    }

    /** Set the groups that are associated with this form.       */
    public void setXDGroupsForXDForm( XDGroup [] groups ) throws XDException
    {
        _groupsForXDForm = groups;
    }

    /** Form properties that can be reverted */
    static String [] _revertKeys =  { "IS_DISTINCT" };

    private final static int BYNAME = 0;
    private final static int BYLABEL = 1;
    private final static int BY_NAME_IN_FORM = 2;

    /** Flags to tell where some forms where found when doing searches.   */
    protected final static int NOT_RELATED    = 0;
    /**
     * These values are stored in _howRelated.
     */
    protected final static int SEARCH_RELATED = 1;
    protected final static int RESULT_RELATED = 2;
	
	private boolean _unionAllMode = false;
	boolean _isUnionQueryEnabled = true;
    /**
     * Union forms created from this form, each an independent clone.
     */
    private Vector _unionForms = new Vector();
	public XDGroup[] getXDGroupsForXDForm() throws XDException {
		if(_groupsForXDForm == null) {
			fillUserAndGroupVectors();
		}		
		return _groupsForXDForm;
	}

	private void fillUserAndGroupVectors() throws XDException {
		Collection usrList = new LinkedList();
		Collection grpList = new LinkedList();
		XDClass ugcClass =  getConnection().getXDClassByDBName("S_UGC_CLASS");
		XDForm ugcForm = ugcClass.getXDFormByName("DEFAULT");
		XDFormProperty cnfProp = ugcForm.getXDFormPropertyByDBName("S_UGC_CNF_ID");
		// Reads the DEFAULT form of S_UGC_CLASS, filtered on this form. Null user and group
		// pointers are skipped.
		cnfProp.setPointerValue(this);
		XDItemSet ugcItemSet = ugcForm.getXDItemSet();
		
		Enumeration enumeration =  ugcItemSet.allItems();
		XDFormProperty usrProp = ugcForm.getXDFormPropertyByDBName("S_UGC_USR_ID");
		XDFormProperty grpProp = ugcForm.getXDFormPropertyByDBName("S_UGC_PMG_ID");
		while(enumeration.hasMoreElements()) {
			XDItem ugcItem = (XDItem)enumeration.nextElement();
			XDObject usrObj = ugcItem.getPointerValue(usrProp);
			if(!usrObj.isNullID()) {
				XDUser xdUser= (XDUser)usrObj.getMetamodelXDObject();
				usrList.add(xdUser);
			}
			XDObject grpObj = ugcItem.getPointerValue(grpProp);
			if(!grpObj.isNullID()) {
				XDGroup xdGrp= (XDGroup)grpObj.getMetamodelXDObject();
				grpList.add(xdGrp);
			}			
		}
		// Empty results leave the arrays as they were, so they can stay null.
		if(usrList.size() > 0) {
			_usersForXDForm = (XDUser[])usrList.toArray(new XDUser[usrList.size()]);
		}
		if(grpList.size() > 0) {
			_groupsForXDForm = (XDGroup[])grpList.toArray(new XDGroup[grpList.size()]);
		}		
	}
	public XDForm saveXDFormPreferences() throws XDException{
		checkAdHocForm(false);
		checkSearchForm(false);
		// Users and groups are merged into the saved preference. The form cache is killed so the
		// reloaded form reflects it.
		ConfigPreferences configPref = getConfigPref(true);
		_connection.getMMEditService().setConfigurationPreference(configPref);
		_connection.getFormCache().kill();
		_myFormDescriptor = null;
		return getOwningXDClass().getXDFormByName(getName());
	}

	public XDForm createXDFormForUnionQuery() throws XDException 
	{
		if (isEditForm()){
			throw new XDException("UNION queries are not supported for EDIT forms");   
		}
		checkSearchForm(false);
		// The union form works on a deep clone with every value cleared, including related forms
		// and the helper. The default pattern is then reapplied, and sorting is off.
		XDUnionFormImp unionForm = new XDUnionFormImp(_connection,
			(LinkField) getFieldTree().deepClone(),
			getType(),
			 getFormOptions());
	 	unionForm.clearAllValues();
		unionForm.clearCascadeValues();
		unionForm.getHelperXDForm().clearAllValues();
		unionForm.getHelperXDForm().clearCascadeValues();
	    unionForm.applyDefaultSearchPattern();
	    unionForm._isSortEnabled = false;
	    _unionForms.addElement(unionForm);
	    return unionForm;
	}

	public XDForm createXDFormForUnionQuery(XDForm form) throws XDException 
	{
		if (isEditForm()){
			throw new XDException("UNION queries are not supported for EDIT forms");   
		}
		checkSearchForm(false);
		LinkField fieldTree = ((XDFormImp)form).getFieldTree();
		XDUnionFormImp unionForm =  new XDUnionFormImp(_connection,
			(LinkField) fieldTree.deepClone(),
			form.getType(),
			 getFormOptions());
	 	unionForm.clearAllValues();
		unionForm.clearCascadeValues();
		unionForm.getHelperXDForm().clearAllValues();
		unionForm.getHelperXDForm().clearCascadeValues();
	    unionForm.applyDefaultSearchPattern();
	    unionForm._isSortEnabled = false;
		// The union form's column types must match this form's before it is accepted.
		validateUnionFormsForQuery(unionForm);
	    _unionForms.addElement(unionForm);
	    return unionForm;
	}
	
	public void removeXDFormFromUnionQuery(XDForm unionForm) throws XDException{
		if (isEditForm()){
			throw new XDException("UNION queries are not supported for EDIT forms");   
		}
		checkSearchForm(false);		
		// A null form is ignored.
		if(unionForm == null) {
			return;
		}
		_unionForms.remove(unionForm);
	}
    public XDForm[] getUnionXDForms() throws XDException 
    {
		if (isEditForm()){
			throw new XDException("UNION queries are not supported for EDIT forms");   
		}
		checkSearchForm(false);
		XDForm[] arr = new XDForm[_unionForms.size()];
		_unionForms.copyInto(arr);
		return arr;	    
    }
    public void setUnionAllMode(boolean mode) throws XDException{
    	if (isEditForm()){
			throw new XDException("UNION queries are not supported for EDIT forms");   
		}
		checkSearchForm(false);
		_unionAllMode = mode;
    }
	public boolean isUnionAllMode() throws XDException {
		if (isEditForm()){
			throw new XDException("UNION queries are not supported for EDIT forms");   
		}
		checkSearchForm(false);
		return _unionAllMode;
	}
	public void enableUnionQuery() throws XDException{
		_isUnionQueryEnabled = true;
	}
	public void disableUnionQuery() throws XDException{
	   _isUnionQueryEnabled = false;	
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		String nl = Constants.NEWLINE;

		buf.append("XDForm { " + nl);
		buf.append("\tXDFormType: " + _type);

		try {
			buf.append(", Label: " + getLabel() + nl);
			XDClass baseClass = null;
			// A class that cannot be looked up is printed as "null".
			try{ baseClass = getBaseXDClass(); } 
			catch(XDException e) {}
			String baseClassLabel = baseClass == null? "null": baseClass.getLabel();

			buf.append("\tBaseXDClass: " + baseClassLabel);
			
			XDClass owningClass = null;
			try{ owningClass = getOwningXDClass(); } 
			catch(XDException e) {}
			String owningClassLabel = owningClass == null? "null": owningClass.getLabel();
			
			buf.append(", OwningXDClass: " + owningClassLabel);
			
			XDClass queryClass = null;
			try{ queryClass = getQueryXDClass(); } 
			catch(XDException e) {}
			String queryClassLabel = queryClass == null? "null": queryClass.getLabel();
			
			buf.append(", QueryXDClass: " + queryClassLabel + " }" + nl);
		} catch (XDException e) {
			buf.append("\t(ERROR): " + e.getMessage() + nl); 
		}                

		return buf.toString();
	}

	public String realToString(String indent)
	{
		StringBuffer buf = new StringBuffer();
		String nl = Constants.NEWLINE;

		buf.append(indent + "XDForm { " + nl);

		buf.append("\t" + indent + "XDFormType: " + _type + nl);

		try {            
			buf.append("\t" + indent + "Label: " + getLabel() + nl);

			XDClass baseClass = null;
			try{ baseClass = getBaseXDClass(); } 
			catch(XDException e) {}
			String baseClassLabel = baseClass == null? "null": baseClass.getLabel();

			buf.append("\t" + indent + "BaseXDClass: " + baseClassLabel + nl);

			XDClass owningClass = null;
			try{ owningClass = getOwningXDClass(); } 
			catch(XDException e) {}
			String owningClassLabel = owningClass == null? "null": owningClass.getLabel();

			buf.append("\t" + indent + "OwningXDClass: " + owningClassLabel + nl);

			XDClass queryClass = null;
			try{ queryClass = getQueryXDClass(); } 
			catch(XDException e) {}
			String queryClassLabel = queryClass == null? "null": queryClass.getLabel();

			buf.append("\t" + indent + "QueryXDClass: " + queryClassLabel + nl);
		} catch (XDException e) {
			buf.append("\t" + indent + "(ERROR): " + e.getMessage() + nl); 
		}                

		buf.append("\t" + indent + "}" + nl);

		return buf.toString();
	}

	public String dump()
	{
		return dump(true);
	}

	public String fullDump()
	{
		return fullDump(true);
	}

	public String dump(boolean dumpFormProperties)
	{
		StringBuffer buf = new StringBuffer();

		buf.append(realToString(""));
		// Removes the last four characters of the realToString text, which end with its closing
		// brace line, so more fields can follow. A new closing brace is written at the end.
		buf.delete(buf.length() - 4, buf.length());

		buf.append("\tIsCompoundForm: " + _isCompound + Constants.NEWLINE);
		buf.append("\tEditFailureMode: " + _editFailureMode + Constants.NEWLINE);
		buf.append("\tCascadeEditFailureMode: " + _cascadeEditFailureMode + Constants.NEWLINE);
		buf.append("\tDataReturnMode: " + _returnEditData + Constants.NEWLINE);
		buf.append("\tRequiredValueCheckingMode: " + _requiredValueCheck + Constants.NEWLINE);
		buf.append("\tValueCheckingMode: " + _valueCheck + Constants.NEWLINE);
		buf.append("\tUniquePrimaryKeyCheckingMode: " + _uniquePKeyCheck + Constants.NEWLINE);
		buf.append("\tPermissionCheckingMode: " + _permissionCheck + Constants.NEWLINE);
		buf.append("\tIsSortEnabled: " + _isSortEnabled + Constants.NEWLINE);
        buf.append("\tFormOptions: " + getFormOptions().toString());

		try {
			buf.append("\tObjectId: " + getObjectID() + Constants.NEWLINE);  
		} catch(XDException e) {
			buf.append("\t(ERROR): " + e.getMessage() + Constants.NEWLINE); 
		}
		buf.append("\t_lastAppliedPatternName: " + _lastAppliedPatternName + Constants.NEWLINE); 

		if(dumpFormProperties == true) {
			buf.append(Constants.NEWLINE + "**** Dumping form properties ****" + Constants.NEWLINE);

			try {
				XDFormProperty props[] = getExpandedXDFormProperties(true);
				buf.append(dumpProperties(props, "\t", false));
			} catch(XDException e) {
				buf.append("\t(ERROR): " + e.getMessage() + Constants.NEWLINE);
			}
		}

		if(_isCompound == true) {
			buf.append(Constants.NEWLINE + "**** Dumping related forms ****" + Constants.NEWLINE);

			try {
				XDForm relForms[] = getRelatedXDForms();

				for(int i = 0; i < relForms.length; i++) {
					buf.append(Constants.NEWLINE + "**** Form " + (i+1) + " ****" + Constants.NEWLINE);
					buf.append(relForms[i].realToString("\t"));

					if(dumpFormProperties == true) {
						buf.append(Constants.NEWLINE + "**** Dumping form properties ****" + Constants.NEWLINE);

						XDFormProperty props[] = relForms[i].getExpandedXDFormProperties(true);
						buf.append(dumpProperties(props, "\t", false));
					}
				}
			} catch(XDException e) {
				buf.append("\t(ERROR): " + e.getMessage() + Constants.NEWLINE);
			}
		}

		buf.append("\t" + "}" + Constants.NEWLINE);
    
		return buf.toString();
	}

	private String dumpProperties(XDProperty props[], String indent, boolean isDump) throws XDException
	{
		StringBuffer buf = new StringBuffer();

		for(int i = 0; i < props.length; i++) {
			if(isDump == true)
				buf.append(indent + ((XDFormProperty)props[i]).dump() + Constants.NEWLINE);
			else
				buf.append(indent + ((XDFormProperty)props[i]).realToString("\t"));
		}

		return buf.toString();
	}
	/**
	 * Sets the _isBatchEditMode.
	 * @param batchEditMode The _isBatchEditMode to set.
	 * @throws XDException
	 */
	public void setBatchEditMode(boolean batchEditMode)  throws XDException {
		checkSearchForm(false);
		_isBatchEditMode= batchEditMode;
	}
	/**
	 * Returns the _isBatchEditMode.
	 * @return _isBatchEditMode.
	 * @throws XDException
	 */
	public boolean isBatchEditMode() throws XDException {
		checkSearchForm(false);
		return _isBatchEditMode;
	}
	public String fullDump(boolean dumpFormProperties)
	{
		StringBuffer buf = new StringBuffer();

		buf.append(realToString(""));
		buf.delete(buf.length() - 4, buf.length());		
		buf.append("\tIsCompoundForm: " + _isCompound + Constants.NEWLINE);
		buf.append("\tEditFailureMode: " + _editFailureMode + Constants.NEWLINE);
		buf.append("\tCascadeEditFailureMode: " + _cascadeEditFailureMode + Constants.NEWLINE);
		buf.append("\tDataReturnMode: " + _returnEditData + Constants.NEWLINE);
		buf.append("\tRequiredValueCheckingMode: " + _requiredValueCheck + Constants.NEWLINE);
		buf.append("\tValueCheckingMode: " + _valueCheck + Constants.NEWLINE);
		buf.append("\tUniquePrimaryKeyCheckingMode: " + _uniquePKeyCheck + Constants.NEWLINE);
		buf.append("\tPermissionCheckingMode: " + _permissionCheck + Constants.NEWLINE);
		buf.append("\tObjectIDCacheMode: " + _objectIDCache + Constants.NEWLINE);
		buf.append("\tPointerCheckingMode: " + _pointerIDCheck + Constants.NEWLINE);
		buf.append("\tCascadeResultMode: " + _cascadeResultMode + Constants.NEWLINE); 
		buf.append("\tForceJoinMode: " + _forceJoin + Constants.NEWLINE); 
		buf.append("\tEvaluateExpressionMode: " + _isEvaluateExpressionMode + Constants.NEWLINE);    
		buf.append("\tQueryReversionMode: " + _queryReversionMode + Constants.NEWLINE);    
		buf.append("\tIsSortEnabled: " + _isSortEnabled + Constants.NEWLINE);
		try
		{
			buf.append("\tObjectId: " + getObjectID() + Constants.NEWLINE);
			buf.append("\tLastAppliedPatternLabel: " + getLastAppliedPattern() + Constants.NEWLINE);
		}
		catch(XDException e)
		{
			buf.append("\t(ERROR): " + e.getMessage() + Constants.NEWLINE);
		}
        buf.append("\tFormOptions: " + getFormOptions().toString() + Constants.NEWLINE);

		if(dumpFormProperties == true)
		{
			buf.append(Constants.NEWLINE + "**** Dumping form properties ****" + Constants.NEWLINE);

			try
			{
				XDFormProperty props[] = getExpandedXDFormProperties(true);
				buf.append(dumpProperties(props, "\t", true));
			}
			catch(XDException e)
			{
				buf.append("\t(ERROR): " + e.getMessage() + Constants.NEWLINE);
			}
		}

		if(_isCompound == true)
		{
			buf.append(Constants.NEWLINE + "**** Dumping related forms ****" + Constants.NEWLINE);

			try
			{
				XDForm relForms[] = getRelatedXDForms();

				for(int i = 0; i < relForms.length; i++)
				{
					buf.append(Constants.NEWLINE + "**** Form " + (i+1) + " ****" + Constants.NEWLINE);

					buf.append(relForms[i].fullDump(dumpFormProperties) + Constants.NEWLINE);
				}
			}
			catch(XDException e)
			{
				buf.append("\t(ERROR): " + e.getMessage() + Constants.NEWLINE);
			}
		}

		buf.append("\t" + "}" + Constants.NEWLINE);
    
		return buf.toString();
	}

	private boolean isFetched()
	{
		// "Fetched" means that the object has been read into our field tree. If
		// the fetch bit is true then it's not been read yet
		return !_fieldTree.isSetTrue("NEEDS_FETCH");
	}

	public boolean isDisplayHidden() throws XDException {
		checkAdHocForm(false);
		// A top-level form is never hidden. A search-related form reads HIDE_SEARCH_FORM and any
		// other form reads HIDE_RESULT_FORM.
		if (getContainerXDForm() == null)
			{ 	// default form
			    	return false;
			}
	    boolean isSearchRelatedForm = false;
		if (_howRelated == 1)
		    {
		        isSearchRelatedForm = true;
		    }
		else
		    {
				if(_howRelated == 2)
				{
					isSearchRelatedForm = false;
				}
		    }			     	
		String key = isSearchRelatedForm?"HIDE_SEARCH_FORM":"HIDE_RESULT_FORM";
		   		   
		return _fieldTree.isSetTrue(key);
	}

    private String _embeddedLabel = null;

    private long _embeddedObjectID = 0;

    private Boolean _preferred = null;

    private boolean _isModified = false;

    private boolean _isDisplayHidden;


    public void setDisplayHidden(boolean hide) throws XDException {
        this.checkAdHocForm(false);
        // Only related forms can be hidden. The flag is stored as "true" or "false".
        if (getContainerXDForm() == null) {
            throw new XDException("Not a related form");
        }
        boolean isSearchRelatedForm = false;
        if (_howRelated == 1) {
            isSearchRelatedForm = true;
        } else if (_howRelated == 2) {
            isSearchRelatedForm = false;
        }
        String key = isSearchRelatedForm ? "HIDE_SEARCH_FORM" : "HIDE_RESULT_FORM";
        this._fieldTree.addProperty(key, String.valueOf(hide));
        setModified(true);
    }


    public boolean isAdHoc() {
        return this._fieldTree.isSetTrue("IS_AD_HOC_FORM");
    }

    private void setAdHoc() {
        this._fieldTree.addProperty("IS_AD_HOC_FORM", "true");
    }

    public XDFormProperty insertAdHocXDFormPropertyAt(int index, String dbNameOfProp, XDDataTypeENC dataType)
            throws XDException {
        // Only ad hoc forms take properties by DB name.
        if (!isAdHoc()) {
            throw new XDCallerException.XDFormNotAdHocException();
        }

        long startTime = ClientLog.getCurrentTime();
        incrementSequence();

        if (dbNameOfProp == null) {
            throw new XDException("Property to be inserted is null");
        }

        // Check whether index is greater than number of columns.
        if (index < 0 || index > this._myProperties.size()) {
            throw new XDException("Index out of range");
        }

        XDFormPropertyImp testProp = null;
        // Check that the same dbName is not added twice in same form
        Enumeration props = this._myProperties.elements();
        while (props.hasMoreElements()) {
            testProp = (XDFormPropertyImp) props.nextElement();
            // A duplicate is the same DB name on a property that is not cross-class.
            if (dbNameOfProp.equals(testProp.getDBName()) && !testProp.isCrossClass()) {
                throw new XDException("The property is a duplicate of an existing property");
            }
        }
        incrementSequence();
        // Helper forms get a field of type 2 and other forms type 3. Pointers get a LinkField so
        // keys can hang below it.
        int fieldType = (this.isSearchForm()) ? 2 : 3;
        Field newField = null;
        if (dataType == XDDataTypeENC.POINTER) {
            newField = new LinkField(fieldType, dbNameOfProp);
        } else {
            newField = new Field(fieldType, dbNameOfProp);
        }
        this._fieldTree.addChild(newField);
        XDFormPropertyImp newProperty = new XDFormPropertyImp(this, newField, this._connection, dbNameOfProp,
                dataType);
        newProperty.setMyForm(this);
        this._myProperties.insertElementAt(newProperty, index);
        createFlatProperties();

        // Renumber the display order of all properties.
        Enumeration en = this._myProperties.elements();
        int counter = 1;
        while (en.hasMoreElements()) {
            XDFormPropertyImp fixProp = (XDFormPropertyImp) en.nextElement();
            fixProp.setDisplayOrder(counter++);
        }

        if (ClientLog._debugmode) {
            ClientLogOptions options = new ClientLogOptions();
            options.setXdapi(true);
            ClientLog.debug(startTime, "insertXDFormPropertyAt", null, null, options, _connection.getConnectionID());
        }
        this._containsOriginalProps = false;
        setModified(true);
        return newProperty;
    }

    /**
     * Adds a hidden ID field under parentField, aliased OBJ_ID and owned by the given table.
     */
    private void addResultObjIDField(String owningTableDBName, LinkField parentField) throws XDException {
        // create and add a hidden OBJ_ID result field, owned by the given table,
        // to the parent field
        Field newObjIDField = new Field(3);
        newObjIDField.addProperty("NAME", "OBJ_ID");
        newObjIDField.addProperty("OWNER_TABLE", owningTableDBName);
        newObjIDField.addProperty("IS_ID", "true");
        newObjIDField.addProperty("IS_HIDDEN", "true");
        newObjIDField.addProperty("COLUMN_ALIAS", "OBJ_ID");
        newObjIDField.addProperty("TYPE", String.valueOf('g'));

        parentField.addChild(newObjIDField);

    }

    public static final XDFormImp createAdHocXDForm(XDBaseConnectionImp connection, LinkField baseField,
                                                    XDFormTypeENC type, boolean returnHiddenProperties, FormOptions formOptions,
                                                    String owningTableDBName) throws XDException {
        // The form is built from baseField before it is marked ad hoc and before the ID field and
        // CURRENT_TABLE are added to the tree.
        XDFormImp adHocForm = new XDFormImp(connection, baseField, type, formOptions);
        adHocForm.setAdHoc();

        adHocForm.addResultObjIDField(owningTableDBName, baseField);
        baseField.addProperty("CURRENT_TABLE", owningTableDBName);
        return adHocForm;
    }

    public XDQueryValidationStatus validateQueryValues() throws XDException {
        return validateQueryValues(false, false);

    }

    public XDQueryValidationStatus validateCascadeQueryValues() throws XDException {
        return validateQueryValues(false, true);

    }

    public XDQueryValidationStatus validateQueryValues(boolean verifyForPattern) throws XDException {
        return validateQueryValues(verifyForPattern, false);
    }

    public XDQueryValidationStatus validateCascadeQueryValues(boolean verifyForPattern) throws XDException {
        return validateQueryValues(verifyForPattern, true);
    }

    /**
     * Validates this form and its associated form. Cascade validation adds the related forms, but
     * not their helpers.
     */
    private XDQueryValidationStatus validateQueryValues(boolean verifyForPattern, boolean cascadeValidation)
            throws XDException {
        XDQueryValidationStatusImp status = new XDQueryValidationStatusImp();
        status.validateQueryValues(this, this._myProperties, verifyForPattern);

        XDFormImp assocForm = (XDFormImp) getAssociatedForm();
        if (assocForm != null) {
            status.validateQueryValues(assocForm, assocForm._myProperties, verifyForPattern);
        }

        if (cascadeValidation) {

            Enumeration en = this._myRelatedForms.elements();
            while (en.hasMoreElements()) {
                XDFormImp form = (XDFormImp) en.nextElement();
                status.validateQueryValues(form, form._myProperties, verifyForPattern);
            }
        }
        return status;
    }

    private void validateUnionFormsForQuery(XDForm unionForm) throws XDException {

        if (unionForm.isHelperXDForm()) {
            throw new XDException("UNION forms should be main forms only.");
        }
        // Compare the data types of the expanded properties at the same
        // positions in both forms, up to the smaller property count.

        int nCols = 0;

        // Display types are compared position by position, up to the shorter property list. With 5
        // and 7 columns, only the first 5 are checked.
        if (this.getExpandedXDFormProperties(true).length
                <= unionForm.getExpandedXDFormProperties(true).length) {
            nCols = this.getExpandedXDFormProperties(true).length;
        } else {
            nCols = unionForm.getExpandedXDFormProperties(true).length;
        }

        for (int j = 0; j < nCols; j++) {
            XDFormProperty mainProp = this.getExpandedXDFormProperties(true)[j];
            XDDataTypeENC mainDataType = mainProp.getDisplayType();
            XDFormProperty unionProp = unionForm.getExpandedXDFormProperties(true)[j];
            XDDataTypeENC unionDataType = unionProp.getDisplayType();
            if (mainDataType != unionDataType) {
                throw new XDException("Mismatch in data type for column " + mainProp.getDBName());
            }
        }

    }

    public void setHierarchicalQueryParams(XDFormProperty parent, XDFormProperty child, String parentStartValue)
            throws XDException {
        setHierarchicalQueryParams(parent, child, parentStartValue, -1, XDHierarchicalQueryDirectionENC.TOP_DOWN);
    }

    public void setHierarchicalQueryParams(XDFormProperty parent, XDFormProperty child, String parentStartValue,
                                           int level) throws XDException {

        setHierarchicalQueryParams(parent, child, parentStartValue, level, XDHierarchicalQueryDirectionENC.TOP_DOWN);
    }

    public void setHierarchicalQueryParams(XDFormProperty parent, XDFormProperty child, String parentStartValue,
                                           int level, XDHierarchicalQueryDirectionENC direction) throws XDException {
        // Both properties must be non-null, share an owning class, and be either both pointers or
        // both plain properties.
        if (parent == null || child == null) {
            throw new XDHierarchicalQueryException.XDParentOrChildNull();
        }

        // both should belong to the same table
        if (!parent.getOwningXDClass().getObjectID().equals(child.getOwningXDClass().getObjectID())) {
            throw new XDHierarchicalQueryException.XDDifferentOwnerClass();
        }
        // They should both be pointer or both regular-properties
        if (parent.isPointer() != child.isPointer()) {
            throw new XDHierarchicalQueryException.XDDifferentPropertyTypes();
        }

        // Previous settings are cleared first, so a second call replaces the first instead of
        // mixing with it.
        clearHierarchicalQueryParams();
        this._fieldTree.addProperty("IS_HIERARCHICAL_QUERY", "true");

        // add the direction

        if (direction == XDHierarchicalQueryDirectionENC.TOP_DOWN) {
            this._fieldTree.addProperty("HIERARCHICAL_QUERY_DIRECTION",
                    "HIERARCHICAL_QUERY_DIRECTION_TOP_DOWN");
        } else {
            this._fieldTree.addProperty("HIERARCHICAL_QUERY_DIRECTION",
                    "HIERARCHICAL_QUERY_DIRECTION_BOTTOM_UP");
        }

        // A level of 0 or less leaves out HIERARCHICAL_LEVEL. The shorter overloads pass -1.
        if (level > 0) {
            this._fieldTree.addProperty("HIERARCHICAL_LEVEL", level + "");
        }
        // Any direction other than TOP_DOWN, null included, swaps the roles. The child property
        // then carries the parent column marker and the start value.
        if (direction == XDHierarchicalQueryDirectionENC.TOP_DOWN) {
            setHierarchicalParent(parent, parentStartValue);
            setHierarchicalChild(child);
        } else {
            setHierarchicalParent(child, parentStartValue);
            setHierarchicalChild(parent);
        }

    }

    private void setHierarchicalParent(XDFormProperty parent, String parentStartValue) throws XDException {
        // date / timestamp start values are converted to sql dates using the
        // connection's locale
        Field parentField = ((XDFormPropertyImp) parent).getField();
        parentField.addProperty("HIERARCHICAL_QUERY_PARENT_COLUMN", "true");

        // Validate start value
        XDDataTypeENC displayType = parent.getDisplayType();
        // Date and timestamp start values are converted using the connection's locale. A parse
        // failure throws an XDException.
        if (displayType == XDDataTypeENC.DATE || displayType == XDDataTypeENC.TIMESTAMP) {
            boolean isTimestamp = (displayType == XDDataTypeENC.TIMESTAMP);

            // check for valid date
            try {

                XDLocaleInfoImp localeImp = (XDLocaleInfoImp) this.getConnection().getXDLocaleInfo();
                LocaleInfo localeInfo = localeImp.getLocaleInfo();
                parentStartValue = localeInfo.javaDateToSqlDate(parentStartValue, isTimestamp);
            } catch (DateUtils.DateFormatException dateException) {
                throw new XDException("Error in parsing date :" + parentStartValue);
            }
        }

        // The start value is stored on both the field and the tree. The alias lets
        // clearHierarchicalQueryParams find the field again.
        parentField.addProperty("HIERARCHICAL_QUERY_PARENT_START_VALUE", parentStartValue);
        this._fieldTree.addProperty("HIERARCHICAL_QUERY_PARENT_START_VALUE", parentStartValue);
        this._fieldTree.addProperty("HIERARCHICAL_QUERY_PARENT_ALIAS", parent.getUniqueIdentificationString());

    }

    private void setHierarchicalChild(XDFormProperty child) throws XDException {
        Field childField = ((XDFormPropertyImp) child).getField();
        childField.addProperty("HIERARCHICAL_QUERY_CHILD_COLUMN", "true");
        this._fieldTree.addProperty("HIERARCHICAL_QUERY_CHILD_ALIAS", child.getUniqueIdentificationString());
    }

    public void clearHierarchicalQueryParams() throws XDException {
        if (this._fieldTree.getProperty("IS_HIERARCHICAL_QUERY") != null) {
            this._fieldTree.removeProperty("IS_HIERARCHICAL_QUERY");
        }

        if (this._fieldTree.getProperty("HIERARCHICAL_LEVEL") != null) {
            this._fieldTree.removeProperty("HIERARCHICAL_LEVEL");
        }

        this._fieldTree.removeProperty("HIERARCHICAL_QUERY_DIRECTION");
        this._fieldTree.removeProperty("HIERARCHICAL_QUERY_PARENT_START_VALUE");

        // The stored aliases lead back to the marked fields, so their markers can be removed.
        String parentAlias = this._fieldTree.getProperty("HIERARCHICAL_QUERY_PARENT_ALIAS");
        if (parentAlias != null) {
            this._fieldTree.removeProperty("HIERARCHICAL_QUERY_PARENT_ALIAS");
            XDFormProperty parent = getPropertyByAlias(parentAlias);
            Field parentField = ((XDFormPropertyImp) parent).getField();
            parentField.removeProperty("HIERARCHICAL_QUERY_PARENT_COLUMN");
            parentField.removeProperty("HIERARCHICAL_QUERY_PARENT_START_VALUE");
        }

        String childAlias = this._fieldTree.getProperty("HIERARCHICAL_QUERY_CHILD_ALIAS");
        if (childAlias != null) {
            this._fieldTree.removeProperty("HIERARCHICAL_QUERY_CHILD_ALIAS");
            XDFormProperty child = getPropertyByAlias(childAlias);
            Field childField = ((XDFormPropertyImp) child).getField();
            childField.removeProperty("HIERARCHICAL_QUERY_CHILD_COLUMN");
        }
    }


    public boolean isModified() {
        return _isModified;
    }

    public void setModified(boolean b) throws XDException {
        _isModified = b;

        // A helper form passes the flag to its main form.
        if (isHelperXDForm()) {
            getMainXDForm().setModified(b);
        }

        // A related form always marks its container modified, even when b is false.
        if (getContainerXDForm() != null) {
            getContainerXDForm().setModified(true);
        }
    }


    public void enableOCA(boolean flag) throws XDException {
        _ocaEnabled = flag;
    }

    public boolean isOCAEnabled() throws XDException {
        return _ocaEnabled;
    }


    public void reorderXDFormPropertiesByDisplayOrder() throws XDException {
        if (_myProperties == null) {
            return;
        }

        Comparator dispOrdComp = new Comparator() {

            @Override
            public int compare(Object prop1, Object prop2) {
                XDFormProperty formProp1 = (XDFormProperty) prop1;
                XDFormProperty formProp2 = (XDFormProperty) prop2;
                int retVal = 0;
                try {
                    retVal = formProp1.getDisplayOrder() - formProp2.getDisplayOrder();
                } catch (XDException xde) {
                    xde.printStackTrace();
                }

                return retVal;
            }
        };

        // The sort is stable, so equal display orders keep their relative order.
        Collections.sort(_myProperties, dispOrdComp);

        createFlatProperties();

        // Orders are renumbered from 1, removing gaps and duplicates. For example, 3, 3, 7 become
        // 1, 2, 3.
        int order = 1;

        Iterator itr = _myProperties.iterator();

        while (itr.hasNext()) {
            XDFormProperty prop = (XDFormProperty) itr.next();
            prop.setDisplayOrder(order++);
        }
    }
}
