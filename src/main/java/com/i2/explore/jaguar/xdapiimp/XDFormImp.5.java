package com.i2.explore.jaguar.xdapiimp;
import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.HashVisitor;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.xdapi.XDCacheableForm;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDContextSearchTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDTokenizeOptionENC;
import com.i2.explore.xdapi.XDUOM;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XDFormImp extends XDObjectImp implements XDForm {
	// Root of subtree representing current edit view/form.
	protected LinkField _fieldTree = null;

	// Current sequence number of form properties, for caching.
	private int _sequenceNumber = 0;
	private XDFormTypeENC _type;
	
	
	// If this is a search form, then _resultForm is the corresponding result. 
	// Otherwise, it is null.
	private XDFormImp _resultForm = null;
	
	// If this is a result form, then _searchForm is the corresponding search form.
	// If no such form exists, it is null.
	private XDFormImp _searchForm = null;

	// This contains XDFormPropertyImps which are present in the top-level form. 
	protected Vector _myProperties = null;

	// This contains XDFormPropertyImps in "exposed" order.
	private Vector _myFlatProperties = null;

	// This is a hashtable version of _myFlatProperties. The key is alias.
	private Hashtable _myFlatPropertiesHashtable = null;
	
	// The current item set for this form.
	private XDItemSetImp _myItemSet = null;
	private XDFormPropertyImp _idProperty =null;

	// Whether a join is forced for this form.
	private boolean _forceJoin;
	
	// True iff this form is a "pseudo-form", i.e. it implements the XDForm interface
	// but is not actually tied to a Jaguar form.
	private boolean _isPseudo = false;
	
	// True iff this form should take action to keep corresponding search and result
	// forms synchronized.
	private boolean _isSynchronized = true;
	
	// Indicates whether this form is in evaluate expression mode
	// in which expressions are displayed if there is no associated value
	private boolean _isEvaluateExpressionMode = true;
	
	// Contains current Expressions to evaluate
	private String _currentExpressions[] = null;
	
	// This contains XDFormPropertyImps for cross class object id where this
	// is the child end, kept in a list apart from the other properties.
	private Vector<XDFormPropertyImp> _myCrossClassObjectIdProperties = null;
	
	protected com.i2.explore.jaguar.common.dbdata.FormOptions _formOptions = null;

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
	
	protected void setPseudoForm(XDItemSetImp itemSet) throws XDException {
		_isPseudo = true;
		_myItemSet = itemSet;
		itemSet.init(this, _sequenceNumber, _myFlatProperties);
	}
	
	XDFormProperty getPropertyByAlias(String alias) throws XDException {
		checkFetched();
		return (XDFormProperty) _myFlatPropertiesHashtable.get(alias);
	}
	
	XDFormPropertyImp getSynchronizeProperty(XDFormPropertyImp origProp) throws XDException {
		if (!_isSynchronized)
			return null;
		XDFormImp assocForm = (XDFormImp) getAssociatedForm();
		if (assocForm == null)
			return null;
		XDFormPropertyImp matchProp = (XDFormPropertyImp) (assocForm.getPropertyByAlias(origProp.getAlias()));
		return matchProp;
	}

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
		node.setTableView(null);
		node.removeProperty("VIEW_ALIAS");
		node.removeProperty("DISPLAY_ORDER");
		node.removeProperty("IS_LIST_EDIT");
		node.removeProperty("NEEDS_FETCH");
		node.setLegacyCustomFormLabel(null);
		node.setCustomLabelLocaleText(null);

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
		compositeProp.setDefaultSubordinate();
	}
	
	// CREATE The FLAT PROPERTY LISTS
	public void createFlatProperties() throws XDException
	{
		_myFlatProperties = new Vector(_myProperties.size() + _myCrossClassObjectIdProperties.size());
		_myFlatPropertiesHashtable = new Hashtable((int) ((_myProperties.size() + _myCrossClassObjectIdProperties.size()) * 1.5));
		
		Enumeration en = _myProperties.elements();
		while (en.hasMoreElements()) {
			XDFormPropertyImp prop = (XDFormPropertyImp) en.nextElement();
			addPropertyToFlatList(prop, _myFlatProperties, _myFlatPropertiesHashtable, true);
		}
				
		en = _myCrossClassObjectIdProperties.elements();
		while (en.hasMoreElements()) {
			XDFormPropertyImp prop = (XDFormPropertyImp) en.nextElement();
			addPropertyToFlatList(prop, _myFlatProperties, _myFlatPropertiesHashtable, false);
		}
	}
	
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
							
			propList.addElement(prop);
		}
		
		return propList;
	}
	
	// Advance the sequence number and drop the current item set.
	protected void incrementSequence() throws XDException {
		checkPseudoForm(false);
		_sequenceNumber++;
		_myItemSet = null;
	}
	
	// If we created an item set, set it inactive, for precautionary purposes.
	/*package*/ void setItemSetInactive(boolean revertable) throws XDException {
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
			default:
				throw new IllegalArgumentException("searchType = " + searchType);
		}
		return mon;
	}


}
