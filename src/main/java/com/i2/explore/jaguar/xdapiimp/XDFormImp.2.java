package com.i2.explore.jaguar.xdapiimp;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.NestedPPKTrimmer;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationDirectionENC;
import com.i2.explore.xdapi.XDRelationNode;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapilog.ClientLog;
import com.i2.explore.xdapilog.ClientLogOptions;
import java.util.Enumeration;
import java.util.Vector;

public class XDFormImp    extends XDObjectImp
                          implements XDForm
{
	protected LinkField _fieldTree =  null;       // a root field

	private boolean _isCompound = false;

	private XDFormImp _resultForm = null;
	private XDFormImp _searchForm = null;

	protected Vector _myProperties = null;

	private Vector _myRelatedForms = new Vector();
	private XDFormImp _parentForm = null;
	private int _howRelated = 0;
	private XDRelationPathImp _relationPath = null;

	private int _myIndex = 0;

	private XDFormPropertyImp _idProperty = null;

	private boolean _cascadeResultMode = false;  // true if "This" is a target, false otherwise
	private XDFormImp _cascadeResultBaseForm = null;   // if target, this points to the base
	private XDObject[] _cascadeResultObjects = null; // if target, this is the base objects

	protected boolean _containsOriginalProps = true;  // cleared once a property has been inserted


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
		if (getType() == XDFormTypeENC.SEARCH) lineage = 4;

		LinkField relLink = _fieldTree.insertRelationPathLinkFields(pointerPath, lineage);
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
			if (fieldType == 2 || fieldType == 3 || fieldType == 6) {
				relLink.addChild(thisField);
			}
		}
		relLink.addProperty("DISPLAY_ORDER", Integer.toString(index));  // insert in order

		_myIndex = index;
		relLink.setViewAlias();

		// create form class (top-level)
		XDFormImp newForm = createRelatedForm(relLink, formOptions);
		if (_isCompound == false) {
			_isCompound = true;
			_fieldTree.setCompoundStatus(true);
			_fieldTree.setEmbeddedTableView(_fieldTree.getTableView());
		}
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
		if (relForm == null) throw new XDException("Null XDForm specified.");
		XDFormImp relFormImp = (XDFormImp)relForm;

		if (relFormImp.isSearchForm()) throw new XDException("relForm cannot be a helper (search) XDForm.");
		if (_myRelatedForms.removeElement(relFormImp) == false) throw new XDException("relForm is not a related XDForm of this XDForm.");
		if (relFormImp.getHowRelated() == 2) {
			relFormImp.clearCascadeResultMode();
		}
		relFormImp._parentForm = null;
		relFormImp._relationPath = null;
		relFormImp._howRelated = 0;
		relFormImp.setItemSetInactive(false);

		// tricky, we will walk up from last point looking for first containing UI scope.
		// this can either be a compounding line (more than one forms defined in a line)
		// or a uiscoped field which has been defined implcitly/explicitly with scope set.
		LinkField deleteField = relFormImp._fieldTree;
		if (getNumberOfRelatedFormChildren(deleteField) > 0) {
			// we have things hanging below this one. Must get rid of all with same define ($RELATED FORM)
			stripRelatedNode(deleteField);
		} else {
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
		incrementSequence();

		if (prop == null) throw new XDException("Property to be inserted is null");

		if (0 > index || index > _myProperties.size()) {
			throw new XDException("Index out of range");
		}

		Enumeration props = _myProperties.elements();

		while (props.hasMoreElements()) {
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

		  if (this.isSearchForm()) {
			  formType = "S";
		  }
		  newField = _connection.getQueryService().getSingleProperty(propertyID, formType, formOptions);

		  // Trim NestedPpks
		  if (newField != null && (newField instanceof LinkField)) {
		  	 NestedPPKTrimmer ppkTrimmer = new NestedPPKTrimmer();
		  	 LinkField lf = (LinkField) newField;
		  	 // Do NOT assign anything as the service update the field
		  	 ppkTrimmer.getTrimmedField(lf,formOptions);
		  }
		} catch (XDException e) {
			throw new XDException("Unable to fetch the property for insertion", e);
		}

		if (ClientLog._debugmode == true) {
           ClientLogOptions options = new ClientLogOptions();
           options.setLLI(true);

           ClientLog.debug(startTime, "getFieldForProperty", null, null, options, this._connection.getConnectionID());
	    }
		return newField;
	}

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

		if (prop.getXDForm() != this) throw new XDException("The specified property does not belong to this form");

		if ( (prop.isPointedPrimaryKey()) && !prop.isPointedPseudoPrimaryKey())
			throw new XDException("Pointed primary keys cannot be removed");

		if ( (prop.isPointedPseudoPrimaryKey()) &&
			 ((prop.getPointerXDProperty().getPointedPrimaryKeys(true)).length == 1))
			throw new XDException("A single pseudo primary key cannot be removed");

		XDFormPropertyImp thisProperty = (XDFormPropertyImp)prop;
		this.exciseXDFormProperty(thisProperty);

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
			this.exciseXDFormProperty(thisProperty);
		}

		_myProperties.clear();

		this.createFlatProperties();
		this.setModified(true);
	}

	private void exciseXDFormProperty(XDFormPropertyImp thisProperty) throws XDException {
		LinkField thisParent;
		Field thisField = thisProperty._myField;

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
		this.setItemSetInactive(true);

		this._idProperty.setStringValue(object.getObjectID(), null);
	}

	public void setObjectIDProperty(XDObject[] objects) throws XDException {
		if (objects == null) throw new XDException("Null XDObject array specified.");

	 	StringBuffer expr = new StringBuffer();
		for (int i=0; i < objects.length; i++) {
			if (objects[i] == null) continue;
			expr.append(objects[i].getObjectID());
			expr.append(" | ");
		}
		int len = expr.length();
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

		this.setItemSetInactive(false);

		if (queryClass.getType() == XDClassTypeENC.FOLDER) throw new XDException("Operation invalid for a FOLDER class");
		if (!queryClass.isSubclassOf(this.getOwningXDClass())) {
			throw new XDException("Specified XDClass is not at or below owning class.");
		}

		String queryClassName = queryClass.getDBName();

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
		if (this.getHowRelated() == 1) throw new XDException("This XDForm is not result-related.");

		if (baseForm == null) throw new XDException("Null baseForm specified.");
		XDFormImp baseFormImp = (XDFormImp)baseForm;
		if (! this.isDescendedFrom(baseFormImp) && !this.isAncestorOf(baseFormImp)) {
			throw new XDException("baseForm is not an ancestor or descendant of this XDForm.");
		}
		int len = 0;
		if (objects != null) len = objects.length;
		if (len == 0 && baseFormImp != getContainerXDForm()) throw new XDException("Cascade Result with null or empty object vector is only permitted when cascading form is the top level form.");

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
}
