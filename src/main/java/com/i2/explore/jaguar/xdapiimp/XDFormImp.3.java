package com.i2.explore.jaguar.xdapiimp;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.PatternHeaderInfo;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.jaguar.common.dbdata.SearchPatternValue;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.lep.ExpParser;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDPatternDescriptor;
import com.i2.explore.xdapi.XDPatternTypeENC;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapilog.ClientLog;
import com.i2.explore.xdapilog.ClientLogOptions;
import java.util.Enumeration;
import java.util.Vector;

public class XDFormImp extends XDObjectImp implements XDForm
{
	protected LinkField            _fieldTree        = null ;

	protected Vector               _myProperties     = null ;

	private Vector			       _myFlatProperties = null ;

	private Vector                 _myRelatedForms   = new Vector() ;
	private XDFormPropertyImp      _idProperty       = null ;
	protected boolean			   _isSortEnabled    = true ;
	private boolean                _uniqueDefault    = false ;

	private boolean                _cascadeResultMode = false ;
	private XDFormImp              _cascadeResultBaseForm = null ;
	private XDObject[]             _cascadeResultObjects  = null ;

	protected FormOptions          _formOptions       = null;

    // Cached form descriptor; cleared when the form is saved or deleted.
    protected XDFormDescriptor _myFormDescriptor ;	
	
	protected boolean               _containsOriginalProps = true;
	
	private String                 _lastAppliedPatternName = null;

	@Override
	public XDObject[] getCascadeResultXDObjects() throws XDException
		{
		checkAdHocForm(false) ;
		checkSearchForm(false);
		if ( getHowRelated() != 2 )   // 2 = result-related
			throw new XDException( "This XDForm is not result-related." ) ;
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
		if(!isModified()) //No need to save if form not modified
			return this;

		LinkField savableFieldTree = getValidatedFieldTree();
		_connection.getMMEditService().saveConfiguration( savableFieldTree, _formOptions);
		
		_connection.invalidateClientFormCache() ;
		_myFormDescriptor = null ;

		setModifiedRecursively(false);//Reset the modified flag for form and all its children
		
		String viewType = savableFieldTree.getTableView().getViewType() ;
		boolean isEditForm = viewType.equals("O") ;   // "O" = edit view
		return isEditForm ? getOwningXDClass().getEditXDFormByName(getName()) : getOwningXDClass().getXDFormByName(getName()) ;
	}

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
		if(hasOriginalProps())
		{
			return true;
		}
			
		XDFormProperty [] props = getXDFormProperties();
		for(int i = 0; i < props.length; i++)
		{
			XDClass propClass = props[i].getOwningXDClass();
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
			if (  getType() != XDFormTypeENC.SEARCH )
				throw new XDException( "Only Helper XDForm can have search pattern" );
			
			Vector infos = null;
			String formType = "V";
			String patternType = "V";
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
		_lastAppliedPatternName = pi.getName();
		//apply pattern to original form
		doApplyPatternToOneForm(pi.getName(), applyPattern, pi);

		if ( ! ( _myRelatedForms.size() > 0 ) )
			return;
		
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

			String property = prop.getObjectIDInXDForm();
			if (property == null)
				continue;
			long id = Long.valueOf(property).longValue();

			SearchPatternValue spv = pi.getPatternValue(id);
                        String value = spv == null ? null : spv.getValue(_connection.getLocaleInfo() );
			if (value != null)
			{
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
		value = convertPatternUnits( prop, value, false );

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
		phinfo.setConfigurationName( this.getOriginalName() ) ; //(Name of XFD)
		phinfo.setConfigurationClassID( owningClass.getObjectIDValue() ); //(ObjectID of XCD)
		phinfo.setClassConfigurationLabel( owningClass.getName() ); //(Name of XCD)

		return phinfo;
	}

	PatternInfo getPatternInfo(String patternLabel, String patternName, XDPatternTypeENC patternType) throws XDException
	{
		checkAdHocForm( false ) ;
		if (patternType == XDPatternTypeENC.EDIT )
			throw new XDException( "Edit patterns not implemented." ) ;
		checkSearchForm(true);
		checkFetched();

		PatternInfo pinfo = createPatternInfoForSearchSave(patternName, patternLabel);
		boolean atLeastOneValueSet = populatePatternInfo(pinfo);

		for (int i=0; i<_myRelatedForms.size(); i++){
			XDFormImp relForm = (XDFormImp) _myRelatedForms.elementAt(i);
			XDForm helper = relForm.getHelperXDForm();
			boolean rtn = ((XDFormImp)helper).populatePatternInfo(pinfo);
                        if (rtn){
                          atLeastOneValueSet = true;
                        }
		}
                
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

		if ( prop.isPointer() )	{
			//must process the multiple values.
			XDProperty[] pks = prop.getPrimaryKeys();		
			for ( int i = 0; i < pks.length; i++ )
			{
                          XDFormPropertyImp pkprop = (XDFormPropertyImp)pks[i];
                          if (pkprop.isValueSet() ){
				ExpParser parser = _connection.getExpressionParser() ;
				String value = parser.getCanonicalExpression( pkprop._myField, pkprop.getRawStringValue() ) ;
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

		if (curValue.equals("@") || curValue.length() == 0)
			curValue = "\\@" ;

		setSearchPatternValue(pinfo, prop, compositeFormPropId, curValue);
                
                return true;
	}
        
        private void setSearchPatternValue(PatternInfo pinfo, XDFormPropertyImp prop, 
                                              long compositeFormPropId, String value) throws XDException
        {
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
                  SearchPatternValue newVal = new SearchPatternValue(_connection.getLocaleInfo(), value);
                  pinfo.setPatternValue(compositeFormPropId, newVal, prop.getNameInXDForm()) ;
                }
	}
	}
