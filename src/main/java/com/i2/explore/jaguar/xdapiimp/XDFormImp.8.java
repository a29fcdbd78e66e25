package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.ConfigPreferences;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.util.DateUtils;
import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDHierarchicalQueryDirectionENC;
import com.i2.explore.xdapi.XDHierarchicalQueryException;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDQueryValidationStatus;
import com.i2.explore.xdapi.XDUser;
import com.i2.explore.xdapilog.ClientLog;
import com.i2.explore.xdapilog.ClientLogOptions;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class XDFormImp extends XDObjectImp implements XDForm {
    protected LinkField _fieldTree = null;

    private int _sequenceNumber = 0;

    private String _myOriginalName = null;

    private XDFormTypeENC _type;

    private boolean _isCompound = false;

    private String _embeddedLabel = null;

    private long _embeddedObjectID = 0;


    private String _originalOwningClass = "";

    private XDFormImp _resultForm = null;

    private XDFormImp _searchForm = null;

    protected Vector _myProperties = null;

    private Vector _myFlatProperties = null;

    private Hashtable _myFlatPropertiesHashtable = null;

    private Vector _myRelatedForms = new Vector();

    private XDItemSetImp _myItemSet = null;

    private XDFormImp _parentForm = null;

    private int _howRelated = 0;

    private XDRelationPathImp _relationPath = null;


    private String _viewAlias = null;

    private int _myIndex = 0;

    private XDFormPropertyImp _idProperty = null;

    private boolean _forceJoin;

    private boolean _isPseudo = false;

    private XDEditFailureModeENC _editFailureMode = XDEditFailureModeENC.ABORT;

    private XDEditFailureModeENC _cascadeEditFailureMode = XDEditFailureModeENC.ABORT;

    private boolean _returnEditData = true;

    private boolean _requiredValueCheck = true;

    private boolean _valueCheck = true;

    private boolean _permissionCheck = true;

    private boolean _overrideAutoSequenceProperties = false;

    private boolean _overrideSystemProperties = false;

    private boolean _isSynchronized = true;

    protected boolean _isSortEnabled = true;

    private boolean _uniqueDefault = false;

    private Boolean _preferred = null;

    private boolean _isModified = false;

    private boolean _cascadeResultMode = false;

    private XDFormImp _cascadeResultBaseForm = null;

    private XDObject[] _cascadeResultObjects = null;

    private boolean _isEvaluateExpressionMode = true;

    private String[] _currentExpressions = null;

    private boolean _uniquePKeyCheck = true;

    private boolean _objectIDCache = false;

    private boolean _pointerIDCheck = true;

    private Vector _myCrossClassObjectIdProperties = null;

    protected FormOptions _formOptions = null;

    protected boolean _returnObjectIDMode = true;

    protected boolean _isCopyValuesByDBNameForMove = false;

    protected XDFormDescriptor _myFormDescriptor;

    protected ConfigPreferences _myConfigPref;

    protected boolean _containsOriginalProps = true;

    private boolean _isBatchEditMode = false;

    private boolean _ocaEnabled = false;

    private String _lastAppliedPatternName = null;

    private XDGroup[] _groupsForXDForm = null;

    private XDUser[] _usersForXDForm = null;

    private boolean _isDisplayHidden;


    private boolean _unionAllMode = false;

    boolean _isUnionQueryEnabled = true;
    private Vector _unionForms = new Vector();


    public void setDisplayHidden(boolean hide) throws XDException {
        this.checkAdHocForm(false);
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
            if (dbNameOfProp.equals(testProp.getDBName()) && !testProp.isCrossClass()) {
                throw new XDException("The property is a duplicate of an existing property");
            }
        }
        incrementSequence();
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

        if (level > 0) {
            this._fieldTree.addProperty("HIERARCHICAL_LEVEL", level + "");
        }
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

        parentField.addProperty("HIERARCHICAL_QUERY_PARENT_START_VALUE", parentStartValue);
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

        if (isHelperXDForm()) {
            getMainXDForm().setModified(b);
        }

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

        Collections.sort(_myProperties, dispOrdComp);

        createFlatProperties();

        int order = 1;

        Iterator itr = _myProperties.iterator();

        while (itr.hasNext()) {
            XDFormProperty prop = (XDFormProperty) itr.next();
            prop.setDisplayOrder(order++);
        }
    }


}
