package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.CascadeSearchTrimmer;
import com.i2.explore.jaguar.common.dbdata.ConfigPreferences;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.PatternHeaderInfo;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassSet;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDPatternDescriptor;
import com.i2.explore.xdapi.XDPatternTypeENC;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDUser;
import com.i2.explore.xdapilog.ClientLog;
import com.i2.explore.xdapilog.ClientLogOptions;
import java.util.Vector;

// Class to implement the XDForm interface
public class XDFormImp extends XDObjectImp implements XDForm {

   // /////////////////////////////
   // FIELDS
   // /////////////////////////////

   protected LinkField _fieldTree = null;
   private int _sequenceNumber = 0;
   private XDFormTypeENC _type;
   private boolean _isCompound = false;
   private Vector _myFlatProperties = null;
   private XDItemSetImp _myItemSet = null;
   private XDEditFailureModeENC _editFailureMode = XDEditFailureModeENC.ABORT;
   private XDEditFailureModeENC _cascadeEditFailureMode = XDEditFailureModeENC.ABORT;
   private boolean _returnEditData = true;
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
   protected XDFormDescriptor _myFormDescriptor;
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

       if (mergeUsers == false) return _myConfigPref;

       if (_usersForXDForm != null && _usersForXDForm.length > 0){
         Vector userVec = new Vector();
         for (int i = 0 ; i < _usersForXDForm.length ; i++){
           if (_myConfigPref.getUserNames().contains(
               (_usersForXDForm[i]).getLabel()) == false)
             userVec.addElement((_usersForXDForm[i]).getLabel());
         }
         _myConfigPref.setUserNames(userVec);
       } else
           _myConfigPref.setUserNames( null );

       if (_groupsForXDForm != null && _groupsForXDForm.length > 0){
         Vector grpVec = new Vector();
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
}
