package com.i2.explore.jaguar.xdapiimp;
import com.i2.explore.jaguar.common.dbdata.ConfigPreferences;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.util.Constants;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUser;

import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

public class XDFormImp extends XDObjectImp implements XDForm
{
    private boolean _queryReversionMode;
    protected LinkField _fieldTree = null; 
    private XDFormTypeENC _type;
    private boolean _isCompound = false;
    
    // 1 = related in query, 2 = related in result
    private int _howRelated = 0;
    
    private boolean _forceJoin;
    private XDEditFailureModeENC _editFailureMode = XDEditFailureModeENC.ABORT;
    private XDEditFailureModeENC _cascadeEditFailureMode = XDEditFailureModeENC.ABORT;
    private boolean _returnEditData = true;
    
    private boolean _requiredValueCheck = true;
    private boolean _valueCheck = true;
	private boolean _permissionCheck = true;
	protected boolean _isSortEnabled = true;
    private boolean _cascadeResultMode = false;
	private boolean _isEvaluateExpressionMode = true; //default true
	
	private boolean _uniquePKeyCheck = true; //default true

	private boolean _objectIDCache = false; //default false

    private boolean _pointerIDCheck = true; //default true

	protected XDFormDescriptor _myFormDescriptor;

    private boolean _isBatchEditMode = false; //default false

    private String _lastAppliedPatternName = null;
	private XDGroup[] _groupsForXDForm=null;	
	private XDUser[] _usersForXDForm=null;
	
	private boolean _unionAllMode = false;
	boolean _isUnionQueryEnabled = true;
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
		validateUnionFormsForQuery(unionForm);
	    _unionForms.addElement(unionForm);
	    return unionForm;
	}
	
	public void removeXDFormFromUnionQuery(XDForm unionForm) throws XDException{
		if (isEditForm()){
			throw new XDException("UNION queries are not supported for EDIT forms");   
		}
		checkSearchForm(false);		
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
 
}
