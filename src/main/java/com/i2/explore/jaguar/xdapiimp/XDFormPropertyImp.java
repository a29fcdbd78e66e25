package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.lep.ExpParser;
import com.i2.explore.jaguar.common.text.SpecialCharParser;
import com.i2.explore.util.Constants;
import com.i2.explore.xdapi.XDAutoWildCardTypeENC;
import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDContextSearchTypeENC;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDDisplayInfo;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDSearchValue;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdapi.XDTextAlignmentENC;
import com.i2.explore.xdapi.XDTokenizeOptionENC;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDValue;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class XDFormPropertyImp extends XDPropertyImp implements XDFormProperty
{
/**
 * For FORM_ADHOC mode only, allows for ad hoc pointed primary key inserts into 
 * pointer form property.
 */
@Override
public Vector getAdHocPrimaryKeys() 
{
   return( _myKeys );
}

/**
 * For FORM_ADHOC mode only, allows for ad hoc binding for pointed primary keys.
 * The new ad hoc form property will be inserted to the set of ad hoc pointed 
 * primary keys under this pointer.
 * 
 * @param DBName       ad hoc DBName
 * @param fieldType    property data type
 */
@Override
public XDFormProperty insertAdHocPointedPrimaryKey (String DBName, XDDataTypeENC fieldType) throws XDException
{
    // The non-pointer check comes first, so a non-pointer that is also not ad hoc reports the
    // pointer error.
    if (!_myField.isPointer())
    {
        throw new XDCallerException.XDAttemptToInsertPPKIntoNonPointerPropertyException (DBName);
    }
    if (!this.isAdHoc())
    {
        throw new XDCallerException.XDPropertyIsNotAdHocException();
    }
    
    // Helper forms give the new key field type 2, other forms 3.
    int fieldTypeID;
    if (_myForm.isHelperXDForm())      // for the LEP model
        fieldTypeID = 2;
    else
        fieldTypeID = 3;
    
    Field newKey;
    if (fieldType == XDDataTypeENC.POINTER)     
        newKey = new LinkField (fieldTypeID, DBName);
    else
        newKey = new Field (fieldTypeID, DBName);
    // The new key is tagged both as a pointed pseudo key and as a primary key.
    newKey.addProperty ("IS_PPK", "true");       // pointed pseudo primary key
    newKey.addProperty ("IS_PRIMARY_KEY", "true");
    LinkField lf = (LinkField) _myField;
    // The key is attached to the pointer's field tree so it is part of the form's field structure.
    lf.addChild(newKey);
    // The new ad hoc property is registered under this pointer and the form's flat property list
    // is rebuilt so the key appears in it.
    XDFormPropertyImp copy = new XDFormPropertyImp (_myForm, newKey, (XDBaseConnectionImp)this.getConnection(), DBName, fieldType);
    copy._myPointer = this;
    // The key list may be missing, for example on a pointer built from a field with no children
    // path, so it is created on first insert.
    if (_myKeys == null)
        _myKeys = new Vector();
    _myKeys.add(copy);
    ((XDFormImp)this.getXDForm()).createFlatProperties();
    return(copy);    
}

/**
 * Return the DBName path of this property
 */
@Override
public String getDBNamePath()
{
    return (_myField.getDBNamePath());
}

/**
 * _myForm and _myField must be assigned before init, which reads both.
 */
XDFormPropertyImp(XDFormImp form, Field fieldTree, boolean isTopLevel, XDBaseConnectionImp conn) throws XDException
{
   super (conn);

   _myForm = form;
   _myField = fieldTree;

   //
   // Fill in appropriate variables for this XDPropertyImp
   //
   init(isTopLevel);
}

/**
 * Constructor for ad hoc form properties; marks the field ad hoc, gives it a COLUMN_ALIAS from its
 * DB name path and, for FLOAT, a display precision of 4.
 */
XDFormPropertyImp(XDFormImp form, Field fieldTree, XDBaseConnectionImp conn, String DBName, XDDataTypeENC fieldType) throws XDException
{
    super (conn);
    _myForm = form;
    if (fieldType == XDDataTypeENC.POINTER )
    {
        // An ad hoc pointer starts with an empty key list that insertAdHocPointedPrimaryKey fills.
        _isPointer = true;
        _myKeys = new Vector();
    }
    setDisplayType (fieldType);
    _myField = fieldTree;
    _myField.addProperty ("IS_AD_HOC_FORM_PROPERTY", "true");
    this.setDBName(DBName);
    String ca = _myField.getDBNamePathForAlias();
    _myField.addProperty ("COLUMN_ALIAS", ca);
    if (fieldType == XDDataTypeENC.FLOAT)
        _myField.addProperty ("DISPLAY_PRECISION", "4");    
}

public XDForm getXDForm() throws XDException
{
   return( _myForm );
}

/**
 * Return <code>XDDisplayInfo</code> which contains display information for this property
 * without dereferencing pointers
 * 
 * @return XDDisplayInfo
 * @throws XDException
 */
@Override
public XDDisplayInfo getXDDisplayInfo() throws XDException
{
    throw (new XDException("Not implemented"));
}

/**
 * If this property is a pointer, will return display info for its value before
 * pointer dereferencing
 * @return XDDisplayInfo
 * @throws XDException
 */
@Override
public XDDisplayInfo getXDValueXDDisplayInfo() throws XDException
{
    throw (new XDException("Not implemented"));
}


public void setCustomLabel (String customLabel) throws XDException
{
    // Without a metamodel mapping, or when neither a direct nor a composite index is mapped (-1),
    // the label goes to the legacy custom label; a direct index wins over a composite one.
    LocaleInfo.MetamodelMap mapping = _connection.getLocaleInfo().getMetamodelMapping();
    if (mapping == null)
    {
        _myField.setCustomLabel(customLabel);
    }
    else
    {
        int custLabelIdx = mapping.getIndexForMetamodelType(MetamodelColumnInfo.Type.SEARCH_FORM_CUSTOM_LABEL);
        int custLabelCompIdx = mapping.getCompositeIndexForMetamodelType(MetamodelColumnInfo.Type.SEARCH_FORM_CUSTOM_LABEL);
        if (custLabelIdx != -1 )             // the locale has a maping for this property in the metamodel table (so a new column/property)
        {
            LocaleText ltxt = _myField.getCustomLabelLocaleText();
            ltxt.setTextByLocalePos (custLabelIdx, customLabel);
            _myField.setCustomLabelLocaleText(ltxt);
        }    
        else 
        if (custLabelCompIdx != -1 )         // we have a composite mapping
        {
            LocaleText ltxt = _myField.getCustomLabelLocaleText();
            ltxt.setTextByLocalePos (custLabelCompIdx, customLabel);
            _myField.setCustomLabelLocaleText(ltxt);
        }    
        // if there is no mapping, just put the name in the old col
        if (custLabelIdx == -1 && custLabelCompIdx == -1)
           _myField.setCustomLabel(customLabel);
    }
    setModified(true);
}

// a custom label can not be set at the Compound form level itself,
// nor on a Search/Result related form
//
private void checkIfFormValid() throws XDException
{
    XDFormImp baseForm = (XDFormImp) this.getXDForm();
    // A compound form without a container is the compound level itself.
    if (baseForm.isCompound() && baseForm.getContainerXDForm() == null)     // we are at the Compound form level
        throw new XDException ("Can't set custom label on a Compound Form");
    if (baseForm.getHowRelated() == 1 || baseForm.getHowRelated() == 2)     // result or search related form
        throw (new XDException("Can't set custom label on a Search/Result Related Form"));
}

public void setCustomLabel (String customLabel, XDLocaleInfo customLabelLocaleInfo) throws XDException
{
    XDLocaleInfoImp loc = (XDLocaleInfoImp) customLabelLocaleInfo;
    setModified(true);
    checkIfFormValid();        // check form in the parent of the property
    
    
    // Unlike the single-argument form, this uses the given locale, accepts only a direct metamodel
    // index and throws when there is none.
    LocaleInfo.MetamodelMap mapping = loc.getLocaleInfo().getMetamodelMapping();
    if (mapping == null)
    {
        _myField.setCustomLabel(customLabel);
    }
    else
    {
        int custLabelIdx = mapping.getIndexForMetamodelType(MetamodelColumnInfo.Type.SEARCH_FORM_CUSTOM_LABEL);
        mapping.getCompositeIndexForMetamodelType(MetamodelColumnInfo.Type.SEARCH_FORM_CUSTOM_LABEL);
        // the locale needs a mapping for this property in the metamodel table
        if (custLabelIdx == -1)
        {
           throw (new XDException ("Form doesn't have the property for the locale" + customLabelLocaleInfo.getLanguageCode()) );
        }
        LocaleText ltxt = _myField.getCustomLabelLocaleText();
        ltxt.setTextByLocalePos (custLabelIdx, customLabel);
        _myField.setCustomLabelLocaleText(ltxt);
    }
}

/**
 * Obtain the custom label in the locale for which this custom label was set
 * 
 */
public String getCustomLabel (XDLocaleInfo customLabelLocaleInfo) throws XDException
{
    XDLocaleInfoImp loc = (XDLocaleInfoImp) customLabelLocaleInfo;
    return (_myField.getLabel(loc.getLocaleInfo()) );
}


public String getCustomLabel() throws XDException
{
    return (_myField.getLabel(_connection.getLocaleInfo()) );
}

public String getLabel() throws XDException
{
   return( _label );
}

public void setStringValue(String value) throws XDException
{
   setStringValue(value, null);
}

//
// Raw string values might contain chars that have significance to the query
// operators. This method escapes them before setting the value, so the value
// is taken literally.
// 
public void setLiteralStringValue(String stringValue) throws XDException
   {
    String quoteValue = null;
    
    if(this.isContextSearchable())
         quoteValue = SpecialCharParser.escapeQuerySpecialCharsForContextSearch(stringValue, this.getConnection().getDBVendor().toString());
    else
        quoteValue = SpecialCharParser.escapeQuerySpecialChars(stringValue);
   
    this.setStringValue(quoteValue);
   }




public void setStringValue(String stringValue, XDUOM queryXDUOM) throws XDException
{
    checkAttachedToForm();

    setStringValueNoSync(stringValue, queryXDUOM);
    _myForm.synchronize (this, stringValue, queryXDUOM, true);
}

public void setXDValue(XDValue newXDValue) throws XDException
{
    String newVal = null;
    // A DATE or TIMESTAMP value going into a DATE or TIMESTAMP property is formatted for the
    // property's own type with the form connection's locale, so a timestamp set on a DATE property
    // keeps only the date part; null, secure and SYSDATE values use getString instead.
    if( !newXDValue.isNull() && !newXDValue.isSecureValue() &&
        (this.getDataType() == XDDataTypeENC.DATE || this.getDataType() == XDDataTypeENC.TIMESTAMP) && 
        !newXDValue.isSysDate() && 
        (newXDValue.getDataType() == XDDataTypeENC.DATE || newXDValue.getDataType() == XDDataTypeENC.TIMESTAMP)  )
    {
       XDLocaleInfo xdLocale = this._myForm.getConnection().getXDLocaleInfo();
       if( this.getDataType() == XDDataTypeENC.DATE) 
           newVal = xdLocale.formatDate( newXDValue.getDate());
       else
           newVal = xdLocale.formatTimestamp( newXDValue.getDate());
    }
    else
    {
        newVal = newXDValue.getString(_connection.getXDLocaleInfo());
    }
    this.setStringValue(newVal, newXDValue.getXDUOM());
}

public void setXDSearchValue(XDSearchValue newXDSearchValue) throws XDException
{
   XDSearchValueImp xdSearchValueImp = (XDSearchValueImp)newXDSearchValue;
   // A canonical search value is set through the canonical path so it is not re-parsed as
   // localized text.
   if( xdSearchValueImp.isCanonical())
       this.setCanonicalStringValue( newXDSearchValue.getCanonicalStringValue(), newXDSearchValue.getXDUOM());
   else
       this.setStringValue (newXDSearchValue.getStringValue(), newXDSearchValue.getXDUOM());
}

public void setPointerValue(XDObject xdObject) throws XDException
{
    checkPointerProperty(true);
    // A null object stores the empty marker "@" rather than removing the value.
    if (xdObject == null)
        setStringValue (null, null);
    else
        setStringValue (xdObject.getObjectID(), null);
}

public void clearValue() throws XDException
{
    checkAttachedToForm();
    clearValueNoSync();
    _myForm.synchronize (this, null, null, false);
}

public void clearValue(boolean clearPrimaryKeys) throws XDException
{
    this.clearValue();
    
    // if requested and this property is a pointer, also clear its primary keys
    if(clearPrimaryKeys && this.isPointer())
    {
       XDProperty[] pKeys = this.getPrimaryKeys();
       for(int ii =0; ii<pKeys.length; ii++)
       {
           XDFormProperty keyPropFlatClassApi = (XDFormProperty)pKeys[ii];
           keyPropFlatClassApi.clearValue(clearPrimaryKeys);
       }
    } // if this property is a pointer
}

public XDUOM getQueryXDUOM() throws XDException
{
    // Null when the property has no storage UOM or no query UOM; 0 means unset.
    if( this.getStorageUOMID() == 0L)
        return(null);

    long queryUOMID = this.getQueryUOMID();
    if (queryUOMID == 0L)
        return(null);
    else
        return( _connection.getUOMCache().getXDUOM(queryUOMID) );
}


public void resetQueryXDUOM() throws XDException
{
    // query UOM defaults to the display UOM
    setQueryUOMID(this.getDisplayUOMID());
}


public void setQueryXDUOM(XDUOM newQueryXDUOM, boolean convert) throws XDException
{
    if( this.getStorageUOMID() == 0L)
        return;
        
    setQueryXDUOMNoSync (newQueryXDUOM, convert);
    // now see if property is mirrored under any other items in one or more forms
    _myForm.synchronizeQueryXDUOM(this, newQueryXDUOM, convert);
}


public void setQueryXDUOMNoSync(XDUOM newQueryXDUOM, boolean convert) throws XDException
{
    if( this.getStorageUOMID() == 0L)
        return;
        
    // The old query UOM must be read before setQueryUOMID replaces it, because it is the source
    // unit for converting the current value.
    XDUOMImp oldQueryXDUOM = (XDUOMImp) this.getQueryXDUOM();
    long newQueryUOMID = Long.parseLong (newQueryXDUOM.getObjectID());
    setQueryUOMID(newQueryUOMID);
    if (convert)
    {
        String value = this.getStringValue();

        // re-set the field with appropriately converted value
        if (value != null)
        {
            value = oldQueryXDUOM.convertStringValue(newQueryXDUOM,value);

            _myForm.setItemSetInactive(true);                    // make sure that querying will set values, not SEL* operations
            // The converted value is written straight to VALUE, leaving IS_CANONICAL as it was.
            _myField.addProperty ("VALUE", value);
        }
    }
}

void setQueryUOMID(long queryUOMID)
{
    _myField.addProperty ("QUERY_UOM", queryUOMID+"");
}

public void setContextSearchType(XDContextSearchTypeENC option) throws XDException
{
   XDContextSearchTypeENC options[] = {option};
   setContextSearchOption (options);
}

public void setContextSearchOption(XDContextSearchTypeENC opt) throws XDException
{
   XDContextSearchTypeENC options[] = {opt};
   setContextSearchOption (options);
}

public void setContextSearchOption(XDContextSearchTypeENC[] queryXDContextSearchType) throws XDException
{
    // For a composite, the option is applied to its current subordinate;
    // getCurrentSubordinateXDFormProperty throws if there is none.
    if (this.isComposite())
    {
        XDFormProperty subord = this.getCurrentSubordinateXDFormProperty();
        subord.setContextSearchOption (queryXDContextSearchType);
    }
    else
    {
        checkAttachedToForm();
        setContextSearchTypeNoSync (queryXDContextSearchType);

        // synchronize this
        _myForm.synchronizeContextSearchType(this, queryXDContextSearchType);
    }
}

public void clearContextSearchOption() throws XDException
{
    if (this.isComposite())
    {
        XDFormProperty subord = (XDFormProperty)this.getCurrentSubordinateXDProperty();    // for a composite, clear it on the current subordinate
        subord.clearContextSearchOption();
    }
    else
    {
    checkAttachedToForm();
    clearContextSearchTypeNoSync();
    _myForm.synchronizeClearContextSearchType(this);
    }
}

/**
 * Get the context search type of this property. If more than one type is in use,
 * an exception is thrown; in this case you should use the getContextSearchOption()
 * method.
 */
public XDContextSearchTypeENC getContextSearchType() throws XDException
{
    if (this.isComposite())
    {
      XDFormProperty subord = (XDFormProperty) this.getCurrentSubordinateXDProperty();
      return( subord.getContextSearchType() );        // getting the subod in that context
    }
    
    XDContextSearchTypeENC[] types = getContextSearchOption();
    // With no types set the result is NONE; with more than one, only getContextSearchOption can
    // report them.
    if (types.length == 0)
    {
        return( XDContextSearchTypeENC.NONE );
    }
    // If multiple values, the caller needs to call getContextSearchOption
    if (types.length > 1)
    {
        throw new XDException("Multiple context search types are set.");
    }
    return( types[0] );
}

public XDContextSearchTypeENC[] getContextSearchOption() throws XDException
{
    if (this.isComposite())
    {
    XDFormProperty subord = (XDFormProperty) this.getCurrentSubordinateXDProperty();
    return(subord.getContextSearchOption());
    }
    if (_contextSearchTypes == null) {
        return(new XDContextSearchTypeENC[0]);
    }
    // Returns a copy so callers cannot change the stored types.
    int newArraySize = _contextSearchTypes.length;
    XDContextSearchTypeENC[] retval = new XDContextSearchTypeENC[newArraySize];
    for (int i=0; i < newArraySize; i++) {
        retval[i] = _contextSearchTypes[i];
    }
    return(retval);
}

public void setAutoWildCard(boolean isSet) throws XDException
{
    XDAutoWildCardTypeENC awcType = null;
    
    // true maps to BOTH, false to NONE.
    if(isSet)
        awcType = XDAutoWildCardTypeENC.BOTH;
    else
        awcType = XDAutoWildCardTypeENC.NONE;
        
    this.setAutoWildCardType(awcType.toString());
}

public void setAutoWildCardType(String autoWildCardType) throws XDException
{
    checkAttachedToForm();

    setAutoWildCardTypeNoSync(autoWildCardType);
    _myForm.synchronizeAutoWildCardType(this, autoWildCardType);      // synchronize the same prop on the other forms in this item set
    this.setModified(true);
}



public void setTokenizeOption(XDTokenizeOptionENC optionENC) throws XDException
{
    checkAttachedToForm();
    
    setTokenizeOptionNoSync(optionENC);

    // synchronize this
    _myForm.synchronizeTokenizeOption(this, optionENC);
}

public XDTokenizeOptionENC getTokenizeOption() throws XDException
{
    // A missing TOKENIZE_OPTION reads as NONE, matching setTokenizeOptionNoSync, which removes it
    // for NONE.
    XDTokenizeOptionENC result = XDTokenizeOptionENC.NONE;
    String tokenizeOption = _myField.getProperty("TOKENIZE_OPTION");
    if( tokenizeOption != null)
        result = XDTokenizeOptionENC.convertString(tokenizeOption);
    return(result);
}

public String getStringValue() throws XDException
{
   String fieldValue = _myField.getProperty("VALUE");

   // "@" marks an empty value
   if (fieldValue != null && fieldValue.equals("@")) 
      fieldValue = null;

   // return the stringValue in localized format
   if (fieldValue != null)
   {
      boolean isCanonicalValue = _myField.isSetTrue ("IS_CANONICAL");
      if (isCanonicalValue)     // means we set the value in canonical EBNF format,
      {                         // so we need to convert it back to localized format before returning it
        ExpParser expParser = _connection.getExpressionParser();
        fieldValue = expParser.getLocalizedExpression(_myField, fieldValue);
      }    
   }
   return( fieldValue );
}

String getRawStringValue() throws XDException
{
    String fieldValue = _myField.getProperty("VALUE");
    return fieldValue;
}

public XDValue getXDValue() throws XDException
{
    String stringValue = getStringValue();
    XDUOM uom = _connection.getUOMCache().getXDUOM(getQueryUOMID());
    return(getXDValue(stringValue,uom));
}

public XDSearchValue getXDSearchValue() throws XDException
{
    boolean isCanonical = _myField.isSetTrue("IS_CANONICAL");
    XDSearchValue xdSearchValue;
    if( isCanonical)
        xdSearchValue = new XDSearchValueImp( _connection, isCanonical, getCanonicalStringValue(), getQueryXDUOM(), getDataType());
    else
       xdSearchValue = new XDSearchValueImp( _connection, isCanonical, getStringValue(), getQueryXDUOM(), getDataType());
    
    return( xdSearchValue);
}



public XDObject getPointerValue() throws XDException
{
    checkPointerProperty(true);

   // TODO: We need to make sure that it has enough pk sets to make a real XDObject - or modify it so that flat model can handle it

   String objectIDValue = getStringValue();

   return( new XDObjectImp(objectIDValue, _connection) );
}

public boolean isValueSet() throws XDException
{
   return(_myField.getProperty("VALUE") != null);
}

public String getObjectIDInXDForm() throws XDException
{
   return(getMyFieldForComposite().getProperty("VIEWSPECIFIC_ID"));
}

public String getNameInXDForm() throws XDException
{
    // Pointed keys have no name in the form; otherwise the form name is used, falling back to the
    // label.
    if ( this.isPointedPrimaryKey() || this.isPointedPseudoPrimaryKey() )
       return(null);

   String nameInForm = getMyFieldForComposite().getFormPropertyName();

   if( nameInForm == null)
      return(getLabel());
   else
      return( nameInForm );
}

public boolean isMandatory() throws XDException
{
   return( getMyFieldForComposite().isSetTrue("IS_MANDATORY"));
}

public void setMandatory( boolean isMandatory) throws XDException
{
    this.setModified(true);
    getMyFieldForComposite().addProperty("IS_MANDATORY",String.valueOf(isMandatory));
}


public boolean isPrimaryKeyInOwningXDClass() throws XDException
{
   return(_myField.isSetTrue("IS_PRIMARY_KEY"));
}

public boolean isPointedPseudoPrimaryKey() throws XDException
{
    return( _isPseudoPrimaryKey ); 
}

public boolean isPseudoPrimaryKey() throws XDException
{
    return( _isPseudoPrimaryKey ); 
}


public void insertPseudoPrimaryKey( XDProperty pkey) throws XDException
{
    this.checkAdHocFormProperty(false);
    checkAttachedToForm();
    _myForm.doInsertPseudoPrimaryKey(this, pkey);
}

public boolean isCrossClass() throws XDException
{
   return(_myField.isSetTrue("IS_CROSSCLASS"));
}


public  XDRelationPath getXDRelationPath() throws XDException
{
    return( _relationPath );
}


public boolean isDBProperty() throws XDException
{
    throw new XDException("Not implemented");
}

public boolean isEditable() throws XDException
{
   String value;

    // means, not editable unless this is true
   if( ((value = _myField.getProperty("IS_EDITABLE")) != null)
       && (Boolean.valueOf(value).booleanValue()) )
      return(true);
   else
      return(false);
}

public void setEditable( boolean isEditable) throws XDException
{
    Boolean b = isEditable ? Boolean.TRUE : Boolean.FALSE;

    _myField.addProperty("IS_EDITABLE", b.toString());
    
    this.setModified(true);
}


public boolean isSearchable() throws XDException
{
   String value;
      
   // means, is searchable unless this is false
   if( ((value = _myField.getProperty("IS_SEARCHABLE")) != null)
       && !(Boolean.valueOf(value).booleanValue()) )
      return(false);
   else
      return(true);
}



public void setSort( int priority, XDSortDirectionENC sortDirection) throws XDException
{
   checkAttachedToForm();

   // Sort is set against the forms, isSort property marks if the sort is active
   _myForm.checkSearchForm(false);

   // client-side optimization used at xdquery time
   _myForm.setItemSetInactive(true);

   // Priority must be 1 or greater; direction is stored as "A" or "D".
   if( priority < 1)
         throw (new XDException("Invalid sort order specified."));
   
   if( sortDirection == null)
         throw (new XDException("Null sort direction specified."));

   // Mark the form as being sorted and set a sort order
   _myField.addProperty("SORT_PRIORITY", priority+"");
   
   String sortDir = "A";
   
   if( sortDirection == XDSortDirectionENC.DESCENDING)
      sortDir = "D";
      
   _myField.addProperty("SORT_DIR", sortDir);
   // IS_SORT follows whether sorting is enabled on the form, not simply true.
   _myField.addProperty("IS_SORT", String.valueOf(_myForm.isSortEnabled()));
   setModified(true);
}

public void clearSort() throws XDException
{
   checkAttachedToForm();

   // Sort is set against the forms, isSort property marks if the sort is active
   _myForm.checkSearchForm(false);

   // client-side optimization used at xdquery time
   _myForm.setItemSetInactive(true);

   // Nothing is removed unless IS_SORT is present, and IS_SORT is kept while a context sort is
   // still set.
   if (_myField.getProperty("IS_SORT") != null) {
       _myField.removeProperty("SORT_DIR");
       _myField.removeProperty("SORT_PRIORITY");
       if (getContextSortOrder() == 0)
           _myField.removeProperty("IS_SORT");
   }
}

public int getSortOrder() throws XDException
{
   checkAttachedToForm();

   // Sort is set against the forms, isSort property marks if the sort is active
   _myForm.checkSearchForm(false);

   String value;

   if( (value = _myField.getProperty("SORT_PRIORITY")) != null)
      return( Integer.parseInt(value));
   else
      return(0);
}

public XDSortDirectionENC getSortDirection() throws XDException
{
   checkAttachedToForm();

   // Sort is set against the forms, isSort property marks if the sort is active
   _myForm.checkSearchForm(false);

   String value;

   if( (value = _myField.getProperty("SORT_DIR")) != null)
   {
      // Any stored direction other than "A" reads as DESCENDING.
      if( value.equals("A"))
         return( XDSortDirectionENC.ASCENDING);
      else
         return( XDSortDirectionENC.DESCENDING);
   }
   else
      return( null);
}


public void setContextSort( int priority, XDSortDirectionENC sortDirection) throws XDException
{
        checkAttachedToForm();

        _myForm.checkSearchForm(false);
    // Context sort needs a context-searchable property.
    if (!isContextSearchable())
        throw (new XDException("Context sorting is not available."));

    // client-side optimization used at xdquery time
    _myForm.setItemSetInactive(true);

    if( priority < 1)
        throw (new XDException("Invalid sort order specified."));

    if( sortDirection == null)
        throw (new XDException("Null sort direction specified."));

    // Mark the form as being context sorted and set sort order
    _myField.addProperty("CONTEXT_SORT_PRI", priority+"");

    String sortDir = "A";
    
    if( sortDirection == XDSortDirectionENC.DESCENDING)
       sortDir = "D";
       
    _myField.addProperty("CONTEXT_SORT_DIR", sortDir);
    _myField.addProperty("IS_SORT", String.valueOf(_myForm.isSortEnabled()));
    setModified(true);
}

public void clearContextSort() throws XDException
{
   checkAttachedToForm();

   // Sort is set against the forms, isSort property marks if the sort is active
   _myForm.checkSearchForm(false);

   // client-side optimization used at xdquery time
   _myForm.setItemSetInactive(true);

   if (_myField.getProperty("IS_SORT") != null) {
       _myField.removeProperty("CONTEXT_SORT_DIR");
       _myField.removeProperty("CONTEXT_SORT_PRI");
       // IS_SORT is kept while a plain sort is still set.
       if (getSortOrder() == 0)
           _myField.removeProperty("IS_SORT");
   }
}

public int getContextSortOrder() throws XDException
{
   checkAttachedToForm();

   // Sort is set against the forms, isSort property marks if the sort is active
   _myForm.checkSearchForm(false);

   String value;

   if( (value = _myField.getProperty("CONTEXT_SORT_PRI")) != null)
      return( Integer.parseInt(value));
   else
      return(0);
}

public XDSortDirectionENC getContextSortDirection() throws XDException
{
   checkAttachedToForm();

   // Sort is set against the forms, isSort property marks if the sort is active
   _myForm.checkSearchForm(false);

   String value;

   if( (value = _myField.getProperty("CONTEXT_SORT_DIR")) != null)
   {
      if( value.equals("A"))
         return( XDSortDirectionENC.ASCENDING);
      else
         return( XDSortDirectionENC.DESCENDING);
   }
   else
      return( null);
}


public XDClass getBaseXDClass() throws XDException
{
   checkAttachedToForm();

    // A cross-class property belongs to the class at the end of its relation path, a pointed key
    // to the pointed-at class, anything else to the form's base class.
    if (isCrossClass())
        return( getXDRelationPath().getTerminalXDRelationNode().getXDClass());
    else
        if (isUnderPointer())
            return(getPointerXDProperty().getPointedAtXDClass());
        else            
            return( _myForm.getBaseXDClass());
}


public String getUniqueIdentificationString() throws XDException
{
    return(this.getAlias());
}

public XDTextAlignmentENC getTitleAlignment() throws XDException
{
    String value = _myField.getProperty("TITLE_ALIGNMENT");
    return getTextAlignmentType(value);
}

public void setTitleAlignment(XDTextAlignmentENC titleAlignment) throws XDException
{
    String align = getFieldAlignmentValue(titleAlignment);
    _myField.addProperty("TITLE_ALIGNMENT", align);
    this.setModified(true);
}

private String getFieldAlignmentValue(XDTextAlignmentENC align)
{
    // A null or UNKNOWN alignment is stored as "", which getTextAlignmentType reads back as
    // UNKNOWN.
    String val="";
    if( align == XDTextAlignmentENC.LEFT) 
      val= "L";
    else if( align == XDTextAlignmentENC.CENTER) 
      val= "C";
    if( align == XDTextAlignmentENC.RIGHT)
      val = "R";  
    return val;  
}

private XDTextAlignmentENC getTextAlignmentType(String alignment) 
{
    XDTextAlignmentENC pos = XDTextAlignmentENC.UNKNOWN;
    if (alignment != null) {
        if (alignment.equals("L")) {
           pos = XDTextAlignmentENC.LEFT;
        } else if (alignment.equals("R")) {
           pos = XDTextAlignmentENC.RIGHT;
        } else if (alignment.equals("C")) {
           pos = XDTextAlignmentENC.CENTER;
        }
    }
    return pos;
}

public XDTextAlignmentENC getValueAlignment() throws XDException
{
      String value = _myField.getProperty("VALUE_ALIGNMENT");
      return getTextAlignmentType(value);
}

public void setValueAlignment(XDTextAlignmentENC valAlign) throws XDException
{
    String align = getFieldAlignmentValue(valAlign);
    _myField.addProperty("VALUE_ALIGNMENT", align);
    this.setModified(true);
}

public boolean isUseInInitialize() throws XDException
{
   String value;
   // A missing INITIALIZE flag means the property is used in initialize.
   if( (value = getMyFieldForComposite().getProperty("INITIALIZE")) != null)
   {
      return( Boolean.valueOf(value).booleanValue());
   }
   else
      return( true);
}

public void setUseInInitialize(boolean flag_IS_INITIALIZE) throws XDException
{
    getMyFieldForComposite().addProperty("INITIALIZE",String.valueOf(flag_IS_INITIALIZE));
    this.setModified(true);
}


//
// sets whether all subordinates of this composite are retrieved;
// only valid for composite properties
//
public void setRetrieveAllSubordinates(boolean flag) throws XDException
{
    if( _compositeMyField == null)
        throw (new XDException("Field " + this.getNameInXDForm() + " is not a composite."));
   _compositeMyField.setRetrieveAllSubordinates(flag);
}


public boolean isRetrieveAllSubordinates() throws XDException
{
    if (_compositeMyField == null)
      throw (new XDException("This field is not a composite."));
   return(_compositeMyField.isRetrieveAllSubordinates());
}

public void markForAggregate (boolean doit) throws XDException
{
    checkAttachedToForm();
    // Only INTEGER and FLOAT properties can be aggregated; passing false clears the mark.
    if (this.getDataType() != XDDataTypeENC.INTEGER && this.getDataType() != XDDataTypeENC.FLOAT)
        throw (new XDException ("Aggregate functions are valid only for proeprties with INTEGER and FLOAT types"));
    if (doit)
        _myField.addProperty("IS_AGGREGATE", "true");
    else
        clearAggregate();
}

public void clearAggregate() throws XDException
{
    checkAttachedToForm();
    if (_myField.getProperty("IS_AGGREGATE") != null)
        _myField.removeProperty("IS_AGGREGATE");
}



public LocaleText getCustomLabelLocaleText()
{
    return (_myField.getCustomLabelLocaleText());
}

public String getLegacyCustomLabel()
{
    return (_myField.getLegacyCustomLabel());
}

private void init(boolean isTopLevel) throws XDException
{
   // If the Field is a LinkField, this is a pointer, and calling
   // extractLinkField will fill in all the subordinate pkeys as well
   if( _myField.isLink())
   {
      extractLinkField((LinkField)_myField,isTopLevel);
   }
   else
      extractField( _myField, isTopLevel);
}

private void extractField(Field curField, boolean isTopLevel) throws XDException
{
   String value;

   super.extractFieldInfo(curField);

   if( curField.isSetTrue("IS_CROSSCLASS"))
   {
        // Walks up from the cross-class field, pushing each parent of type 6 until the first
        // parent of another type; the relation path is built from this stack starting at the
        // form's owning class.
        Field parentField = curField;
        Stack stackOfLinkField = new Stack();
        while( true)
        {   
            parentField = parentField.getParent();    // jump to parent, 
            // stop at the first parent that is not a link field
            if( parentField.getFieldType() != 6)
                break;
            else
                stackOfLinkField.push(parentField);
        }    
        _relationPath = new XDRelationPathImp( _connection, _myForm.getOwningClass(), stackOfLinkField );
   }

   // Only a top-level property can be a primary key of the form; pointed keys built with
   // isTopLevel false and cross-class properties never are.
   _isPrimaryKey = (isTopLevel) && ( _myField.isSetTrue("IS_PRIMARY_KEY") && (!isCrossClass()) );
   
   // A sort stored on the field is kept as the default that revertSort restores, and marks the
   // field as sorted.
   if ((value = curField.getProperty("SORT_PRIORITY")) != null)
      _sortOrderDefault = value;
   if ((value = curField.getProperty("SORT_DIR")) != null)
      _sortDirectionDefault = value;
    if (_sortDirectionDefault != null || _sortOrderDefault != null)
        _myField.addProperty("IS_SORT", "true");
   
}

void extractLinkField(Field curField, boolean isTopLevel) throws XDException
{
   String value;
   if( (value = curField.getProperty("LINKED_TABLE")) != null)
      _toTable = value;

    _isPointer = true;
    LinkField LF = (LinkField) curField;
    extractField(LF, isTopLevel);
    int numChildren;

    // The key vector is sized to the child count when there are children.
    if ((numChildren = LF.getNumOfChildren()) > 0)
        _myKeys = new Vector(numChildren);
    else
        _myKeys = new Vector();

   Enumeration children = LF.getChildren();
   Field childField;
   XDFormPropertyImp copyField;
   // keep the XDProperty list of the primaryKeyFields sorted
   // by the DisplayOrder of the columns
   while(children.hasMoreElements())
   {
      childField = (Field)children.nextElement();
      // Each child of the link field becomes a pointed-key property; a child not flagged
      // IS_PRIMARY_KEY is a pseudo primary key.
      copyField = new XDFormPropertyImp(_myForm, childField, false, _connection);
      copyField._isPseudoPrimaryKey = !(childField.isSetTrue("IS_PRIMARY_KEY"));
      insertByDisplayOrder(copyField, _myKeys);
      copyField._myPointer = this;
   }
}

Field getFieldTree()
{
   return(_myField);
}

void setStringValueNoSync (String stringValue, XDUOM queryXDUOM) throws XDException
{
     // An empty or null value is stored as "@" rather than removed, so isValueSet stays true while
     // getStringValue returns null; only clearValue removes VALUE.
     if( stringValue == null || stringValue.length() == 0)
        stringValue = "@";
        
    // translate booleans to the appropriate localized strings
    XDDataTypeENC myType = this.getDataType();
    // Only the strings "1" and "0" are turned into the connection locale's true and false words;
    // any other string for a BOOLEAN property is stored as given.
    if (stringValue != null && myType == XDDataTypeENC.BOOLEAN)
    {
        if (stringValue.equals("1"))
            stringValue = this._connection.getXDLocaleInfo().getTrueWord();
        else
        if (stringValue.equals("0"))
            stringValue = this._connection.getXDLocaleInfo().getFalseWord();
    }

    _myForm.setItemSetInactive(true);             // make sure that querying will set values, not SEL* operations
    
    // The query UOM is only recorded for properties that have a storage UOM; a nonzero storage UOM
    // ID is what enables units.
    if( queryXDUOM != null && this.getStorageUOMID() != 0L)
        setQueryUOMID(((XDUOMImp)queryXDUOM).getObjectIDValue());

   // remove the canonical property in case it per chance was set before
   _myField.removeProperty("IS_CANONICAL");
   _myField.addProperty("VALUE", stringValue);
}

void clearValueNoSync() throws XDException
{
    _myForm.setItemSetInactive(true);             // make sure that querying will set values, not SEL* operations
    _myField.removeProperty("VALUE");
}

void setContextSearchTypeNoSync (XDContextSearchTypeENC[] queryXDContextSearchType) throws XDException
{
    if (!isContextSearchable())
        throw (new XDException("Context search is not available for this property."));

    if (queryXDContextSearchType == null || queryXDContextSearchType.length == 0)
        throw (new XDException("Null or zero-length types array."));

    _myForm.setItemSetInactive(true);

    // make a local copy of the array of context search types in case we run into
    // problems
    XDContextSearchTypeENC[] savedContextSearchTypes = _contextSearchTypes;
    int newArraySize = queryXDContextSearchType.length;
    _contextSearchTypes = new XDContextSearchTypeENC[newArraySize];
    for (int i = 0; i < newArraySize; i++)
        if (queryXDContextSearchType[i] == null)
        {
            _contextSearchTypes = savedContextSearchTypes;
            throw (new XDException("Null XDContextSearchTypeENC specified."));
        }
        else
            _contextSearchTypes[i] = queryXDContextSearchType[i];

    String searchValue = "";
    // Builds the comma-separated CONTEXT_SEARCH_OPT value; NONE entries add nothing, so [BASIC,
    // STEM] stores "2,7", while [NONE] alone removes the property yet keeps [NONE] in
    // _contextSearchTypes.
    for (int i = 0; i < newArraySize; i++)
    {
        int searchOpt = 0;
        XDContextSearchTypeENC contextSearchTypeENC = queryXDContextSearchType[i];
        if (contextSearchTypeENC !=  XDContextSearchTypeENC.NONE)
        {
            if (contextSearchTypeENC == XDContextSearchTypeENC.BASIC)
                searchOpt = 2;
            else if (contextSearchTypeENC == XDContextSearchTypeENC.FUZZY)
                searchOpt = 3;
            else if (contextSearchTypeENC == XDContextSearchTypeENC.SOUNDEX)
                searchOpt = 4;
            else if (contextSearchTypeENC == XDContextSearchTypeENC.STEM)
                searchOpt = 7;
            else if (contextSearchTypeENC == XDContextSearchTypeENC.ABOUT)
                searchOpt = 5;
            else if (contextSearchTypeENC == XDContextSearchTypeENC.SYNONYM)
                searchOpt = 8;
            else if (contextSearchTypeENC == XDContextSearchTypeENC.ALL)
            {
                // ALL must be the only entry; [ALL] stores "6", while [BASIC, ALL] is rejected.
                if (newArraySize > 1)
                {
                    _contextSearchTypes = savedContextSearchTypes;
                    throw (new XDException("XDContextSearchTypeENC.ALL cannot be combined with other context search types."));
                }
                searchOpt = 6;
            }
            if (!searchValue.equals(""))
                searchValue += ",";
            searchValue += searchOpt;
        }
    }
    if (!searchValue.equals(""))
        _myField.addProperty("CONTEXT_SEARCH_OPT", searchValue);
    else
        _myField.removeProperty("CONTEXT_SEARCH_OPT");
    setModified(true);
}

void clearContextSearchTypeNoSync () throws XDException
{
     if (!isContextSearchable())
        throw (new XDException("Context search is not available for this property."));
     _myForm.setItemSetInactive(true);
     _contextSearchTypes = null;
     _myField.removeProperty ("CONTEXT_SEARCH_OPT");
}


void setAutoWildCardNoSync (boolean isSet) throws XDException
{
    _myForm.setItemSetInactive(true);

    XDAutoWildCardTypeENC awcType = null;
    
    if(isSet)
        awcType = XDAutoWildCardTypeENC.BOTH;
    else
        awcType = XDAutoWildCardTypeENC.NONE;
        
    int autoWildCardTypeInt =  XDAutoWildCardTypeENC.getXDAutoWildCardTypeAsInt(awcType.toString());
    _myField.addProperty("AUTO_WILDCARD_TYPE".toString(), String.valueOf(autoWildCardTypeInt));
}


void setAutoWildCardTypeNoSync (String autoWildCardType) throws XDException
{
    _myForm.setItemSetInactive(true);
    
    int autoWildCardTypeInt =  XDAutoWildCardTypeENC.getXDAutoWildCardTypeAsInt(autoWildCardType.toString());
    _myField.addProperty("AUTO_WILDCARD_TYPE", String.valueOf(autoWildCardTypeInt));
    
}

void setTokenizeOptionNoSync (XDTokenizeOptionENC optionENC) throws XDException
{
    _myForm.setItemSetInactive(true);

    if(optionENC == XDTokenizeOptionENC.NONE)
        _myField.removeProperty("TOKENIZE_OPTION");
    else
        _myField.addProperty("TOKENIZE_OPTION", optionENC.toString());
}

// if we pass match=true, we verify that it IS_POINTER and throw exception if not
// if we pass match=false, we verify that it IS_NOT_POINTER and throw exception if not
private void checkPointerProperty(boolean match) throws XDException
{
    if (match && !this.isPointer())
        throw(new XDException("XDFormProperty is not a pointer property")); 
    if (!match && this.isPointer())
        throw(new XDException("XDFormProperty is a pointer property")); 
}

void setSortActivation(boolean isSort)
{
   // Only changes IS_SORT when it is already present; it never adds it.
   if( _myField.getProperty("IS_SORT") != null)
      _myField.addProperty("IS_SORT",String.valueOf(isSort));
}

void revertSort() throws XDException
{
   // if the property already had a default sort, revert to
   // that default sort. Otherwise, the sort needs to be cleared.

   if( _sortOrderDefault != null)
   {
      _myField.addProperty("SORT_PRIORITY",_sortOrderDefault);
      _myField.addProperty("SORT_DIR",_sortDirectionDefault);
      _myField.addProperty("IS_SORT","true");
   }
   else
      clearSort();
}

String getRealAlias() throws XDException
{
    // The alias is read once and cached; later changes to the field alias are not seen.
    if (_realAlias == null)
        _realAlias = _myField.getColumnAlias(false);
    return(_realAlias);
}

void setMyForm( XDFormImp form)
{
    _myForm = form;
}


void removePseudoPrimaryKey(XDFormPropertyImp prop)
{
    _myKeys.remove(prop);
}


String getAlias()
{
    // An absent alias yields "", so getUniqueIdentificationString never returns null.
    String alias = this.getMyFieldForComposite().getProperty("COLUMN_ALIAS");
    if (alias == null)
        alias = "";
    return(alias);
}  


boolean getIsID()
{
    return(_myField.isSetTrue("IS_ID"));
}

long getQueryUOMID()
{
    String queryUOMID;

    // 0 means no query UOM is set.
    if ((queryUOMID = _myField.getProperty("QUERY_UOM")) != null)
        return(Long.parseLong(queryUOMID));
    else
        return(0L);
}


boolean isAttachedToForm()
{
    return( _myForm != null );
}

public boolean isRelatedObjectPointer() throws XDException
{
    return( _myField.isSetTrue("IS_SPECIALOBJECTPOINTER") );
}

void checkAttachedToForm() throws XDException
{
   if( !isAttachedToForm() )
      throw (new XDException("Method not valid for a property detached from a form"));
}


XDFormProperty getCurrentSubordinateXDFormProperty() throws XDException            // if the form property is a composite, set the query constraint on its current subordinate
{
    XDFormProperty subord = (XDFormProperty) this.getCurrentSubordinateXDProperty();
    if ( subord==null)
        throw new XDException ("Composite does not have current subordinate");
    return ( subord );
}




/*
 * saves the values of the fields listed in _revertKeys in a hashtable,
 * so they can be reverted later; a key without a saved value is removed
 * from the field on revert
 */
public void saveRevertValues() throws XDException
{
   // A composite saves and reverts its current subordinate's criteria, not its own.
   if (this.isComposite()) {
      XDFormPropertyImp currentSubord = (XDFormPropertyImp)getCurrentSubordinateXDFormProperty();    // if the item is a composite, do it for the current item
      currentSubord.saveRevertValues();
      return;
   }
   
   if (_myForm.isQueryReversionMode() == false)
      throw (new XDException("Can not save reversion values unless in QueryReversionMode"));
   
   // Each call takes a new snapshot, replacing any earlier one.
   _revertValues = new RevertValues();
   _revertValues.saveValues();
}

public void revertQueryCriteria() throws XDException
{
   if (this.isComposite()) {
      XDFormProperty currentSubord = getCurrentSubordinateXDFormProperty();
      currentSubord.revertQueryCriteria();
      return;
   }
   if (_myForm.isQueryReversionMode() == false)
      throw (new XDException(
            "revertQueryCriteria can not be called if QueryReversionMode is not set"));
   
   if (_revertValues == null)
      throw (new XDException("Attempt to revert values before saveRevertValues called"));
   _revertValues.revertValues();
}

/**
 * Inner class bound to this property; it reads and writes the enclosing _myField.
 */
class RevertValues
{
    RevertValues()
    {
        hashOfValues = new Hashtable();
    }

    public void saveValues()
    {
        hashOfValues.clear();
        String value;

        // Only keys with a value are saved, because a Hashtable cannot hold nulls; revertValues
        // removes any key with no saved entry, so criteria added after the save disappear on
        // revert.
        for( int i = 0; i < _revertKeys.length; i++)
        {
            if( (value = _myField.getProperty(_revertKeys[i])) != null)
               hashOfValues.put(_revertKeys[i],value);
        }
    }

    public void  revertValues()
    {
      for( int i = 0; i < _revertKeys.length; i++)
      {
        String value = (String)hashOfValues.get(_revertKeys[i]);

        if( value != null)
            _myField.addProperty(_revertKeys[i], value);
        else
            _myField.removeProperty(_revertKeys[i]);
      }
    }

    Hashtable hashOfValues = null;
}

public String getCanonicalStringValue() throws XDException
{
   String fieldValue = _myField.getProperty("VALUE");
   // get the string value in canonical EBNF format
   if (fieldValue != null && fieldValue.equals("@")) 
      fieldValue = null;
   if (fieldValue != null)
   {
      boolean isCanonicalValue = _myField.isSetTrue ("IS_CANONICAL");
      if (!isCanonicalValue)     // means we set the value in localized format,
      {                         // so we need to convert it to canonical EBNF format before returning it
        ExpParser expParser = _connection.getExpressionParser();
        // A localized value is converted to canonical form from getStringValue, which has already
        // turned "@" into null.
        fieldValue = expParser.getCanonicalExpression (_myField, this.getStringValue());
      }    
   }
   return( fieldValue );
}


public void setCanonicalStringValue (String stringValue) throws XDException
{
    this.setCanonicalStringValue (stringValue, null);
}

public void setCanonicalStringValue (String stringValue, XDUOM queryXDUOM) throws XDException
{
    checkAttachedToForm();

    setCanonicalStringValueNoSync (stringValue, queryXDUOM);
    _myForm.synchronizeCanonical (this, stringValue, queryXDUOM, true);
}



void setCanonicalStringValueNoSync(String stringValue, XDUOM queryXDUOM) throws XDException
{
     if( stringValue == null || stringValue.length() == 0)
        stringValue = "@";
    _myForm.setItemSetInactive(true);             // make sure that querying will set values, not SEL* operations
    
    if( queryXDUOM != null && this.getStorageUOMID() != 0L)
        setQueryUOMID(((XDUOMImp)queryXDUOM).getObjectIDValue());

   _myField.addProperty("VALUE", stringValue);
   // IS_CANONICAL makes getStringValue convert back to localized form and getCanonicalStringValue
   // return the stored text as is; no boolean translation happens on this path.
   _myField.addProperty("IS_CANONICAL", "true");            // mark the value as being set in canonical format so we do not do any conversion
}

public void validateQueryValue() throws XDException
{
    this.validateQueryValue(false);
}
public void validateQueryValue(boolean subSet) throws XDException
{
    String QP = _myField.getProperty("VALUE");
    // A property with no value is not validated.
    if (QP == null)
       return;
    
    ExpParser expParser = _connection.getExpressionParser();
    expParser.verifyCorrectExpression (_myField,QP, subSet);
}


public void setModified(boolean isModified) throws XDException
{
    // The form is marked as well, so it reports a change whenever any of its properties changes.
    super.setModified(isModified);            // set the isChanged flag at the property level
    _myForm.setModified(isModified);          // set the isChanged flag at the XDForm level as well
}

public String toString()
{
    StringBuffer sb = new StringBuffer();
    String nl = Constants.NEWLINE;

    sb.append("XDFormProperty { "+nl);
    sb.append("\tLabel: " + _label);
    String oxc = null;
    try
    {
        sb.append(", DBName: " + _name);
        XDClass xdclass = null;
        // A failure to get the owning class is ignored and printed as "null"; other failures add
        // an error line instead of throwing.
        try { xdclass = this.getOwningXDClass(); } catch (XDException e) { }
        oxc = (xdclass == null) ? "null" : xdclass.getLabel()+"";
        sb.append("\tOwningXDClass: " + oxc + nl );
        sb.append("\tValue: " + this.getStringValue());
        sb.append(", IsValueSet: " + this.isValueSet() + " }" + nl);        
    }
    catch(XDException e)
    {
        sb.append("\t(ERROR): " + e.getMessage() + nl );
    }

    return( sb.toString());
}

public String realToString(String tabs)
{
    StringBuffer sb = new StringBuffer();
    String nl = Constants.NEWLINE;

    sb.append(tabs+"XDFormProperty { "+nl);
    sb.append("\t"+tabs+"Label: " + _label+nl);
    String oxc = null;
    try
    {
        sb.append("\t"+tabs+"DBName: " + _name + nl);
        XDClass xdclass = null;
        try { xdclass = this.getOwningXDClass(); } catch (XDException e) { }
        oxc = (xdclass == null) ? "null" : xdclass.getLabel()+"";
        sb.append("\t"+tabs+"OwningXDClass: " + oxc + nl );
        sb.append("\t"+tabs+"Value: " + this.getStringValue() + nl);
        sb.append("\t"+tabs+"IsValueSet: " + this.isValueSet() + nl );        
    }
    catch(XDException e)
    {
        sb.append("\t"+tabs+"(ERROR): " + e.getMessage() + nl );
    }
    sb.append("\t"+tabs+"}"+nl);

    return( sb.toString());
}


public String dump()
{
    StringBuffer sb = new StringBuffer();

    sb.append(this.realToString(""));
    // Drops the last four characters, the tail holding realToString's closing brace, so the extra
    // entries land inside the same block before a new closing line.
    sb.delete(sb.length()-4,sb.length());
    String nl = Constants.NEWLINE;
    try
    {
       sb.append("\tBaseXDClass: " + this.getBaseXDClass().realToString("\t"));
       sb.append("\tDefaultValue: " + this.getDefaultValue() + nl);
       sb.append("\tDataType: " + this.getDataType() + nl);
       sb.append("\tIsPrimaryKey: " + this.isPrimaryKey() + nl);
       sb.append("\tIsRequired: " + this.isRequired() + nl);
       boolean isCrossClass = this.isCrossClass();
       sb.append("\tIsCrossClass: " + isCrossClass + nl);
       if( isCrossClass)
            sb.append("\tRelationPath: " + this.getXDRelationPath() + nl );
       boolean isPointer = this.isPointer();
       sb.append("\tIsPointer: " + isPointer+nl);
       if( isPointer)
       {
            sb.append("\tPointedAtXDClass: " + this.getPointedAtXDClass() + nl);
       }
       sb.append("\tValidValueType: " + this.getValidValueType()+nl);
       sb.append("\tDisplayXDUOM: " + this.getDisplayXDUOM() + nl);
       sb.append("\tStorageXDUOM: " + this.getStorageXDUOM() + nl);
       sb.append("\tIsPointedPseudoPrimaryKey: " + this.isPointedPseudoPrimaryKey() + nl);
       sb.append("\tIsPointedPrimaryKey: " + this.isPointedPrimaryKey() + nl);
       sb.append("\tIsCurrency: " + this.isCurrency()+nl);
       sb.append("\tIsEditable: " + this.isEditable() + nl);
       sb.append("\tIsSearchable: " + this.isSearchable() + nl);
       sb.append("\tSortOrder: " + this.getSortOrder() + nl);
       sb.append("\tSortDirection: " + this.getSortDirection() + nl);
       sb.append("\tContextSortOrder: " + this.getContextSortOrder() + nl);
       sb.append("\tContextSortDirection: " + this.getContextSortDirection() + nl);
       sb.append("\tUniqueIdentificationString: " + this.getUniqueIdentificationString() + nl );
   }
   catch(XDException e)
   {
        sb.append("\t(ERROR): " + e.getMessage() + nl );
   }

   sb.append("\t}"+nl);
   return( sb.toString());    
}


public String fullDump()
{
    StringBuffer sb = new StringBuffer();
    sb.append( this.dump() );
    // Trims dump's closing tail the same way so the extra entries continue the block.
    sb.delete( sb.length()-4, sb.length() );

    String nl = Constants.NEWLINE;

    try
    {
       sb.append("\tIsHidden: " + this.isHidden() + nl);
       sb.append("\tIsUnderPointer: " + this.isUnderPointer() + nl);
       sb.append("\tIsPicture: " + this.isPicture()+nl);
       sb.append("\tIsURL: " + this.isURL()+nl);
       sb.append("\tIsDerivedExternally: " + this.isDerivedExternally()+nl);
       sb.append("\tIsSystem: " + this.isSystem()+nl);
       sb.append("\tTitleAlignment: " + this.getTitleAlignment()+nl);
       sb.append("\tValueAlignment: " + this.getValueAlignment()+nl);
       sb.append("\tTokenizeOption: " + this.getTokenizeOption()+nl);
   }
   catch(XDException e)
   {
       sb.append("\t(ERROR): " + e.getMessage() + nl );
   }

   sb.append("**** Dumping Form info ****"+nl);
   sb.append( _myForm.realToString("\t")+nl );
   sb.append("\t}"+nl);
   return( sb.toString());    
}


   private XDFormImp _myForm;
   /**
    * Field properties covered by save and revert of query criteria; a new query-related property
    * has to be listed here to be reverted.
    */
   static String[]        _revertKeys =
   {
      "IS_SORT", "SORT_PRIORITY", "SORT_DIR",
      "CONTEXT_SORT_DIR", "CONTEXT_SORT_PRI",
      "VALUE", "QUERY_UOM", "CONTEXT_SEARCH_OPT", "AUTO_WILDCARD_TYPE", "TOKENIZE_OPTION"
   };

   private String _realAlias = null;
   /**
    * Set only for keys built under a pointer.
    */
   private boolean _isPseudoPrimaryKey = false;    // true for a pointed key that is not a primary key of its class
    private XDRelationPath _relationPath = null;


   private String _sortOrderDefault    = null;
   private String _sortDirectionDefault = null;
    XDContextSearchTypeENC[] _contextSearchTypes = null;

    private  RevertValues _revertValues = null;     // saved values so the query criteria can be reverted
}
