package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.EvvData;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleGroup;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.PatternVVInfo;
import com.i2.explore.jaguar.common.dbdata.PropertyLabelProvider;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.ejbintf.EvvQueryInfo;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.common.lep.ExpParser;
import com.i2.explore.util.Constants;
import com.i2.explore.xdapi.XDAutoSequence;
import com.i2.explore.xdapi.XDAutoWildCardTypeENC;
import com.i2.explore.xdapi.XDCaseStyleENC;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDColumnIndexTypeENC;
import com.i2.explore.xdapi.XDDBFunctionalityENC;
import com.i2.explore.xdapi.XDDBVendorENC;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEnumeratedVV;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDLocaleGroup;
import com.i2.explore.xdapi.XDMetamodelTypeENC;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDPatternVV;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRangeVV;
import com.i2.explore.xdapi.XDRelationNode;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDStorageTypeENC;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDUnitDisplayPositionENC;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.explore.xdapi.XDValue;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XDPropertyImp extends XDObjectImp implements XDProperty , PropertyLabelProvider {
		
	/**
	 *  Creates a property bound to the given connection.
	 */	
	XDPropertyImp( XDBaseConnectionImp connection ) {
		super( connection );
	}
	
	/**
	 *  constructor that loads a pointer XDProperty from a LinkField
	 */	
	XDPropertyImp( XDBaseConnectionImp connection, LinkField lf ) throws XDException {
		super( connection );
		
		_myField = lf;
		_isPointer = true;
		
		// Set the target table for pointers
		
		String direction = ((LinkField)lf).getProperty( "DIRECTION" );	
	  	String previousTable = null;
	  	if ( direction.equals("forward") ) {
	  		_toTable = lf.getCurrentTableName();
    	} else {
    		_toTable = lf.getProperty( "PREVIOUS_TABLE" );
    	}

		extractFieldInfo( lf );
	}

	/**
	 *  Get the database name for this XDProperty . The database name is a unique 
	 *  string that identifies the XDProperty to the Advanced Enterprise Connect Server.
	 *
	 *  @return the database name
	 *  @see #getLabel
	 */
	public String getDBName()  throws XDException {
		return _name;
	}

	public Field getField() throws XDException { 
		return _myField; 
	}
	
	/**
	 *  Get the description for this XDProperty .
	 *
	 *  @return the description
	 *  @see #getLabel
	 */		
	public String getDescription( ) throws XDException
	{
		Field fieldToUse = getMyFieldForComposite();

		// Set the Locale Info of Connection to the Field
		String description = fieldToUse.getDescription( _connection.getLocaleInfo() );
		
		if ( description == null ) {
			description = "";
		}
		return description;
	}

		
	/**
	 *  For XDCompositeProperty s that are pointers, this method gets the 
	 *  XDClass at the head of the relationship. The target XDClass is obtained using 
	 *  the XD keys of the current subordinate
	 *
	 *  @return the XDClass of the target of this pointer
	 */   
    public XDClass getPointedAtXDClass() throws XDException {
		checkPointer();
		return _connection.getXDClassByDBName( _toTable );
	}		
	
	public XDClass getBaseXDClass() throws XDException {
		throw new XDException( "Not implemented" );
	}	
	
	
	/**
	 *  Get ad hoc (user-defined) status of this XDProperty .
	 *
	 *  @return true if this is an ad hoc XDProperty, otherwise false.
	 *  @see XDForm#createAdHocXDProperty
	 */   
    public boolean isAdHoc( ) {
    	if ( _myField == null ) {
    		return false;
    	}
		return _myField.isSetTrue( "IS_AD_HOC_FORM_PROPERTY" );
	}

	/**
	 *  enforces that a method is called only on ad hoc or only on non-ad hoc XDProperty s
	 */	
	protected void checkAdHocFormProperty( boolean isAdHoc ) throws XDException {
		if ( ! isAdHoc &&  isAdHoc() ) {
			throw new XDException( "Method invalid for ad hoc XDProperty." );
		} else if ( isAdHoc && ! isAdHoc() ) {
			throw new XDException( "Method valid only ad hoc XDProperty.");
		}
	}

	/**
	 *  returns the XDClass that owns this XDProperty .
	 *
	 *  @return the XDClass that owns this XDProperty 
	 */   
    public XDClass getOwningXDClass( ) throws XDException {
		checkAdHocFormProperty( false );
		return _connection.getXDClassByDBName( _owningClassDBName );
	}
    /**
   	 *  Gets the logical case style of an EVV type XDProperty from the metamodel columns.
   	 *  It is used to determine whether the evv value to be displayed, to the user,
   	 *  should be converted to upper case or lower case.
   	 *  Used with the internal functions to know whether they should convert evv values.
   	 * 

   	 *  @return The case style of the XDProperty.
   	 */ 

	public XDCaseStyleENC getXDCaseStyle() throws XDException {
		checkAdHocFormProperty( false );
   		String caseStyle = _myField.getProperty( "CASE_STYLE" );

   		//	Set case style as Sensitive in the event metamodel does not have caseStyle information
    	if ( caseStyle == null ) {
    		caseStyle = "S";
    	}
    	return MapENC.CaseStyle( caseStyle );
	}


    public XDColumnIndexTypeENC getXDColumnIndexType() throws XDException
        {
            checkAdHocFormProperty( false );
            XDColumnIndexTypeENC columnIndexType = XDColumnIndexTypeENC.NOINDEX;

            String columnIndexTypeStr = _myField.getProperty( "COLUMN_INDEX_TYPE" );

            if( columnIndexTypeStr != null && !columnIndexTypeStr.equals( "0" ) ) {
                if( columnIndexTypeStr.equals( "1" ) )
                    columnIndexType = XDColumnIndexTypeENC.CONCATNONPRIMARYKEY;
                else if( columnIndexTypeStr.equals( "2" ) )
                    columnIndexType = XDColumnIndexTypeENC.CONCATPRIMARYKEY;
                else if( columnIndexTypeStr.equals( "3" ) )
                    columnIndexType = XDColumnIndexTypeENC.SINGLENONUNIQUEKEY;
                else if( columnIndexTypeStr.equals( "4" ) )
                    columnIndexType = XDColumnIndexTypeENC.SINGLEUNIQUEKEY;
                else if( columnIndexTypeStr.equals( "5" ) )
                    columnIndexType = XDColumnIndexTypeENC.SINGLEPRIMARYKEY;
                else if( columnIndexTypeStr.equals( "6" ) )
                    columnIndexType = XDColumnIndexTypeENC.BITMAP;
                else if( columnIndexTypeStr.equals( "9" ) )
                    columnIndexType = XDColumnIndexTypeENC.CONTEXT;
                else columnIndexType = XDColumnIndexTypeENC.UNKNOWN;
            }

            return columnIndexType;
        }
	    /**
	    *  Gets the precision of a logical field from the metamodel columns.
	    *
	    *  @return The precision of the as stored in the database.
	    */
	 	public int getStoragePrecision() throws XDException {
			checkAdHocFormProperty( false );
			String precision = null;
			if ( (precision = _myField.getProperty( "STORAGE_PRECISION" )) != null )
				return Integer.parseInt( precision );
			return 0;
		}


		public int getDisplayPrecision() throws XDException{
		   String precision = null;
		    if((precision = _myField.getProperty("DISPLAY_PRECISION")) != null)
			return Integer.parseInt(precision);
		return 0;
		}

		/**
		*  Gets the storage length of a logical field from the metamodel columns.
		*
		*  @return The storage length of the as stored in the database.
		*/
		public int getStorageLength() throws XDException {
			checkAdHocFormProperty( false );

			String storageLength = null;
			if ( (storageLength = _myField.getProperty( "STORAGE_LENGTH" )) != null )
			return Integer.parseInt( storageLength );
			return 0;
		}




	/**
	 *  Get the order in which this XDProperty is to be displayed on a form.
	 *
	 *  @return the display order
	 *
	 *  @see #setDisplayOrder
	 */
    public int getDisplayOrder( ) throws XDException {
		return _displayOrder;
	}
	
	/**
	 *  Set the order in which this XDProperty is to be displayed on a form.
	 *
	 *  @param newOrder the new display order
	 *
	 *  @see #getDisplayOrder
	 */
    public void setDisplayOrder( int newOrder ) throws XDException {
		_displayOrder = newOrder;
		_myField.addProperty("DISPLAY_ORDER", Integer.toString( newOrder ) );
		setModified( true );
	}
	
	/**
	 *  Get the display length in characters of this XDProperty .
	 *
	 *  @return the display length
	 *
	 *  @see #setDisplayLength
	 */
    public int getDisplayLength( ) throws XDException {
		checkAdHocFormProperty( false );
		
		String displayLength = null;
		if ( (displayLength = _myField.getProperty( "DISPLAY_WIDTH" )) != null )
			return Integer.parseInt( displayLength );
		return 0;
	}
	
	/**
	 *  Set the display length in characters of this XDProperty .
	 *
	 *  @param displayLength the new display length (characters)
	 *
	 *  @see #getDisplayLength
	 */
    public void setDisplayLength( int displayLength ) throws XDException {
		if ( displayLength < 1 ) return;
		_myField.addProperty( "DISPLAY_WIDTH", String.valueOf( displayLength ) );
		setModified( true );
	}

	/**
	 *  Get the UI display datatype of this column. This method is a synonym for getDisplayType().
	 *
	 *  @see XDDataTypeENC
	 */
    public XDDataTypeENC getDataType( ) throws XDException {
		return getDisplayType();
	}

	/**
	 *  Get the UI display datatype of this column
	 *
	 *  @see XDDataTypeENC
	 */
    public XDDataTypeENC getDisplayType( ) throws XDException {
		return _displayType;
	}
	
	/**
	 *  Get the metamodel type of a property from its special column setting.
	 *
	 * @return the metamodel type, or null if the property is not a special column.
	 */
 	public XDMetamodelTypeENC getMetamodelType( ) throws XDException {
 		String specialColInfo = _myField.getProperty("SPECIAL_COLUMN");
 		if ( specialColInfo == null )
 			return null;
		XDMetamodelTypeENC downloadTypeObj = (XDMetamodelTypeENC)_mmTypeMap.get(specialColInfo);

		return downloadTypeObj;
    }

	/**
	 *  Set the database name for this property
	 *
	 *  @see #getDBName
	 */ 
    protected void setDBName( String propertyDBName ) {
		_name = propertyDBName;
		if ( propertyDBName != null ) {
            _myField.addProperty( "NAME", propertyDBName );
		}
	}

	/**
	 *  Set the UI display datatype of this column
	 *
	 *  @see #getDisplayType
	 */ 		
	protected void setDisplayType(XDDataTypeENC type) {
		_displayType = type;
	}


    public boolean isLocalizable( ) {
       	String donotLocz = _myField.getProperty("DO_NOT_LOCALIZE");
       	if (Boolean.valueOf(donotLocz) == Boolean.TRUE)
       		return false;
       	else
       		return true;
    }
    
	/**
	 *  Whether this property is part of the primary key of its owner XDClass .
	 *
	 *  @return true if this property is a primary key property, otherwise false.
	 */ 	
	 public boolean isPrimaryKey() throws XDException {
	 	return _isPrimaryKey;
	 }
	   
	 public boolean isCommaDisplayed( ) throws XDException {
		return _myField.isSetTrue( "IS_COMMA_DISPLAYED" );
	}
	 
	 /**
	 *  If this property is configured to automatically add wild-card characters
	 *  when processing queries on this property.
	 *
	 *  @return true if auto wild-card property, otherwise false
	 *
	 *  @see #getAutoWildCardType
	 */ 
    public boolean isAutoWildCard( ) throws XDException {
		checkAdHocFormProperty( false );
		if ( getAutoWildCardType().equals( XDAutoWildCardTypeENC.NONE  ) ) {
			return false;
		} else return true;
	}

	/**
	 *  If this property is configured to automatically add wild-card characters
	 *  when processing queries on this property.
	 *
	 *  @return true if auto wild-card property, otherwise false
	 *
	 *  @see #getOriginalAutoWildCardType
	 */
     public boolean isOriginalAutoWildCard( ) throws XDException {
		checkAdHocFormProperty( false );
		if ( getOriginalAutoWildCardType().equals( XDAutoWildCardTypeENC.NONE  ) ) {
			return false;
		} else return true;
	}

  	/**
	 *  Get the type of auto wild card (beginwith, contains) associated with this XDProperty .
	 *
	 *  @return the XDAutoWildCardTypeENC for this XDProperty
	 *  @see #isAutoWildCard
	 */
     public XDAutoWildCardTypeENC getAutoWildCardType( ) throws XDException {
		checkAdHocFormProperty( false );
		return XDAutoWildCardTypeENC.getXDAutoWildCardType( _myField.getProperty( "AUTO_WILDCARD_TYPE" ) );
	}

 	/**
	 *  Get the type of auto wild card (beginwith, contains) associated with this XDProperty .
	 *
	 *  @return the XDAutoWildCardTypeENC for this XDProperty
	 *  @see #isAutoWildCard
	 */
     public XDAutoWildCardTypeENC getOriginalAutoWildCardType( ) throws XDException {
		checkAdHocFormProperty( false );
		return _originalAutoWildCard;
	}

	/**
	 *  If these Enumerated Value Values are automatically managed by the 
	 *  Advanced Enterprise Connect Server.
	 *
	 *  @return true if auto managed EVVs, otherwise false
	 */
    public boolean isAutoManageValidValues( ) throws XDException {
		checkAdHocFormProperty( false );
		/*	A subordinate property forwards this message to 
		 *	its composite property. 
		 */
		if ( isSubordinate() ) {
			return getCompositeXDProperty().isAutoManageValidValues();
		} else {
			return _myField.isSetTrue( "IS_AUTO_MANAGED_VV" );
		} 
	}

	/**
	 *  If the secure read flag is set.
	 *
	 *  @return true if secure read flag is set, otherwise false
	 */	
	public boolean isSecureRead( ) throws XDException {
		checkAdHocFormProperty( false );

		return _myField.isSetTrue( "IS_SECURE_READ" );
	}
	
	/**
	 *  If this is an is_writable XDProperty  
	 *
	 *  @return true if this is an is_writable XDProperty , otherwise false
	 */
	public boolean isDerivedExternally( ) throws XDException {
		checkAdHocFormProperty( false );
				
		boolean returnValue = true;

		String returnVal = null;
		if ( (returnVal = _myField.getProperty( "IS_WRITABLE" )) != null){
			// Since the is_writable field is false for XDProperty  that are derived
			// from other XDProperty s, invert the boolean response so derived XDProperty s
			// will be treated as mappers.
			Boolean isWritable = Boolean.valueOf( returnVal );
			returnValue = !isWritable.booleanValue();	
		}		
			
		return returnValue;
	}
		
	public int getSuggestedVisibleRows( ) throws XDException {
	    String visibleRows = null;
	    if ( (visibleRows = _myField.getProperty( "VISIBLE_ROWS" )) != null )
		    return Integer.parseInt( visibleRows );
	    return 0;
	}	
	
    public XDUnitDisplayPositionENC getUnitDisplayPosition( ) throws XDException {
        XDUnitDisplayPositionENC unitDisplayPosition = XDUnitDisplayPositionENC.NONE;
        String unitDisplayPosStr = _myField.getProperty( "UNIT_DISPLAY_POSITION" );

        if( unitDisplayPosStr != null ) {
            if( unitDisplayPosStr.equals( "A" ) )
                unitDisplayPosition = XDUnitDisplayPositionENC.AFTER;
            else if( unitDisplayPosStr.equals( "B" ) )
                unitDisplayPosition = XDUnitDisplayPositionENC.BEFORE ;
            else if( unitDisplayPosStr.equals( "N" ) )
                unitDisplayPosition = XDUnitDisplayPositionENC.NONE;
        }

        return unitDisplayPosition;
    }

	/**
	 *  If the recommended designation is set for the XDProperty   
	 *
	 *  @return true if this is a recommended XDProperty , otherwise false
	 */ 
    public boolean isRecommended( ) throws XDException {
		checkAdHocFormProperty( false );
		return getStatusWhereCompIsCurrentSubord( "IS_RECOMMENDED" );
	}
	
	/**
	 *  Set the recommended designation for the XDProperty   
	 *
	 *  @param isRecommended true to mark this XDProperty as recommended
	 */ 	
	public void setRecommended( boolean isRecommended ) throws XDException {
		checkAdHocFormProperty( false );
		_myField.addProperty( "IS_RECOMMENDED", String.valueOf( isRecommended ) );
		setModified( true );
	}		
	
	/**
	 *  If the indexed designation is set for the XDProperty   
	 *  
	 *
	 *  @return true if this is an indexed XDProperty , otherwise false
	 */ 
    public boolean isIndexed( ) throws XDException {
		checkAdHocFormProperty( false );
		return _myField.isSetTrue( "IS_INDEXED" );
	}
	
	
	/*
	 * Specifies if a number is used as scientific notation(7.00E2=0.0070E3).
	 * @return Boolean value based on the numbers storage in database.
	 */

	public boolean isScientificNotation( ) throws XDException {
		return _myField.isSetTrue( "IS_SCIENTIFIC_NOTATION" );
	}
	
    /* 
    *  Gets the storage data type name of an property.
    *
    *  @return A String containing the storage datatype of the column, or null if the type cannot be determined.
    */ 
    public String getStorageLogicalTypeName() throws XDException {
          checkAdHocFormProperty( false );
          return _myField.getProperty( "DATA_TYPE_NAME" );
    }
   	
	/*   * Get the data type used to store the column value in the underlying database.
	 * @return Concrete (non-derived) type, e.g. if the data type returned by getStorageType() is
	 * CHAR, DATE, LONG, etc. The physical type gives very specific information about the
	 *  column.
	 */	
 	public XDStorageTypeENC getStorageType() throws XDException {
		checkAdHocFormProperty( false );
		XDStorageTypeENC xdStorageType = XDStorageTypeENC.UNKNOWN;
		String dataType = _myField.getProperty("DATA_STORAGE_TYPE");

		if( _connection.getDBVendor().equals( XDDBVendorENC.ORACLE ) && dataType != null ) {
			if( dataType.equals( "CHAR" ) )
				xdStorageType = XDStorageTypeENC.CHAR;
			else if( dataType.equals( "DATE" ) )
	            xdStorageType = XDStorageTypeENC.DATE;
			else if( dataType.equals( "LONG" ) )
				xdStorageType = XDStorageTypeENC.LONG;
			else if( dataType.equals( "LONG RAW" ) )
				xdStorageType = XDStorageTypeENC.LONGRAW;
			else if( dataType.equals( "NUMBER" ) )
				xdStorageType = XDStorageTypeENC.NUMBER;
			else if( dataType.equals( "RAW" ) )
				xdStorageType = XDStorageTypeENC.RAW;
			else if( dataType.equals( "VARCHAR2" ) )
				xdStorageType = XDStorageTypeENC.VARCHAR2;
		}

	    if( _connection.getDBVendor().equals( XDDBVendorENC.DB2 ) && dataType != null ) {
	    	if( dataType.equals( "CHAR" ) )
	    		xdStorageType = XDStorageTypeENC.CHAR;
	    	if( dataType.equals( "VARCHAR" ) )
	    		xdStorageType = XDStorageTypeENC.VARCHAR;
	    	else if( dataType.equals( "TIMESTAMP" ) )
	    		xdStorageType = XDStorageTypeENC.TIMESTAMP;
	    	else if( dataType.equals( "DECIMAL" ) )
	    		xdStorageType = XDStorageTypeENC.DECIMAL;
	    	else if( dataType.equals( "SMALLINT" ) )
	    		xdStorageType = XDStorageTypeENC.SMALLINT;
	    	else if( dataType.equals( "BIGINT" ) )
	    		xdStorageType = XDStorageTypeENC.BIGINT;
	    	else if( dataType.equals( "INTEGER" ) )
	    	    xdStorageType = XDStorageTypeENC.INTEGER;
	        else if( dataType.equals( "CLOB" ) )
	            xdStorageType = XDStorageTypeENC.CLOB;
	        else if( dataType.equals( "BLOB" ) )
	            xdStorageType = XDStorageTypeENC.BLOB;
	    }

	    return xdStorageType;
    }



	/**
	 *  Get the auto sequence object that defines how sequences are generated for this XDProperty  
	 *
	 *  @return the <code>XDAutoSequence</code> for this XDProperty , or null if none defined
	 */ 
    public XDAutoSequence getAutoSequence( ) throws XDException {
		checkAdHocFormProperty( false );
		XDAutoSequenceImp xdas = null;
		String sequenceName = null;
		
		if ( (sequenceName = _myField.getProperty( "SEQUENCE_NAME" )) != null ) {
			xdas = new XDAutoSequenceImp( _connection );
			xdas.setLabel( sequenceName );
		}
		
		return xdas;
	}

	/**
	 *  If this XDProperty  has been flagged as hidden for this XDConnection. This functionality allows a given
	 *  user to define the display value for softs of a given property.
	 *
	 *  @see #setHiddenFromDisplay
	 */
    public boolean isHiddenFromDisplay( ) throws XDException {
		return _myField.isSetTrue( "IS_HIDDEN_FROM_DISPLAY" );
	}
	
	/**
	 *  Set if this XDProperty  will be hidden when displayed either on a form. 
	 */
    public void setHiddenFromDisplay( boolean hidden ) throws XDException {
		Boolean b = ( hidden ) ? Boolean.TRUE : Boolean.FALSE;
		setInAllSubordinates( "IS_HIDDEN_FROM_DISPLAY", b.toString() );
		if( b == Boolean.TRUE )
			_myField.addProperty( "HIDDEN_FROM_DISPLAY_SET_BY_USER", b.toString() );
		else _myField.removeProperty( "HIDDEN_FROM_DISPLAY_SET_BY_USER" );
		
		setModified( true );
	}
	
	/**
	 *  Get the isHiddenFromDisplaySetByUser flage of the XDProperty.
	 *  This flag indicated whether the user has set the isHiddenFromDisplay Flag.
	 *  
	 *  @return When the user has set the isHiddenFromDisplay Flag, returns 
	 *  true, ortherwise, return false.
	 *  
	 *  @see #_myField
	 */
	public boolean isHiddenFromDisplaySetByUser() {
	    return _myField.isSetTrue( "HIDDEN_FROM_DISPLAY_SET_BY_USER" );
	}

	/**
	 *  Gets whether the forms in the  library are
	 *  to enforce the presence of a value for this XDProperty .
	 *
	 *  @return true if required, otherwise false.
	 */
	public boolean isRequired( ) throws XDException {
		checkAdHocFormProperty( false );
		return getStatusWhereCompIsCurrentSubord( "IS_REQUIRED" );
	}

	/**
	 *  Get whether this XDProperty  is a system XDProperty  and thus
	 *  is maintained located and edited only by system processes.
	 *
	 *  @return true if system, otherwise false.
	 */
	public boolean isSystem( ) throws XDException {
		checkAdHocFormProperty( false );
		return _myField.isSetTrue( "IS_SYSTEM" );
	}

	/**
	 *  Get whether this XDProperty  is tagged as a hidden field in the database.
	 *
	 *  @return true if hidden, otherwise false.
	 */
	public boolean isHidden( ) throws XDException {
		checkAdHocFormProperty( false );
		return _myField.isSetTrue( "IS_HIDDEN" );
	}
	
	/**
	 *  Retrieves the URL (Universal Resource Locator) address which holds or
	 *  points to help text appropriate for this XDProperty  if the help text is not
	 *  retrievable directly from the database.
	 *
	 *  @return the URL Hyperlink of the help text for this XDProperty .
	 */
	public String getHelpURL( ) throws XDException {
		checkAdHocFormProperty( false );
		return _myField.getProperty( "HELP_URL" );
	}
	
	/**
	 *  Get whether this XDProperty  is a picture.
	 *
	 *  @return true if picture, otherwise false.
	 */
	public boolean isPicture( ) throws XDException {
		checkAdHocFormProperty( false );
		return _myField.isSetTrue( "IS_PICTURE" );
	}
	
	/**
	 *  Get whether this XDProperty  is a URL.
	 *
	 *  
	 */
	public boolean isURL( ) throws XDException {
		checkAdHocFormProperty( false );
		return _myField.isSetTrue( "IS_URL" );
	}

	public boolean isCurrency( ) throws XDException {		
		return _myField.isSetTrue("IS_CURRENCY");	
	}
	
	
	/**
	 *  Get the is_prefill status of a composite/subordinate XDProperty  
	 *
	 *  @return true if is_prefill is set for a composite or subordinate XDProperty , otherwise false
	 */
	public boolean isPrefilled( ) throws XDException {
		checkAdHocFormProperty( false );
		if ( isSubordinate() ) {
		    XDPropertyImp composite = (XDPropertyImp) getCompositeXDProperty(); 
		    return composite.isPrefilled();		    
	    }
	    Field fieldToUse = getMyFieldForComposite();
	    return fieldToUse.isSetTrue( "IS_PREFILLED");	    
	}
	
	/**
	 *  Set the IS_PREFILLED value for a composite or subordinate XDProperty
	 *
	 *  @param prefill true to set the property prefilled, false to unset prefilled.
	 */
	public void setPrefilled( boolean prefill ) throws XDException {
		checkAdHocFormProperty( false );		
		if ( isSubordinate() ) {
		    ((XDPropertyImp) getCompositeXDProperty()).setPrefilled( prefill );        
        } else {
    	    Field fieldToUse = getMyFieldForComposite();
		    fieldToUse.addProperty( "IS_PREFILLED", String.valueOf( prefill ) );		    
    		setModified( true );
	    }
	}	


	/**
	 *  Is this XDProperty  is a context searchable xdproperty. 
	 *
	 *  @return true if context search is set for a XDProperty , otherwise false
	 */	
	public  boolean isContextSearchable( ) throws XDException {
		checkAdHocFormProperty( false );
		return _myField.isSetTrue( "HAS_CONTEXT_SETUP");
	}	


	/**
	 *  Gets the text label portion of of a property ( including abbreviations) 
	 *  property from the property metamodel rows based on locale information
	 *
	 *  @return The localized part of the property name.
	 */
	public String getPropertyLabel() throws XDException {
		checkAdHocFormProperty( false );
		return _myField.getPropertyLabel( _connection.getLocaleInfo() );
	}

	
	
	/**
	 *  Get the default value associated with this XDProperty .
	 *
	 *  @return the default value (as a String).
	 */
	public String getDefaultValue( ) throws XDException {
		checkAdHocFormProperty( false );
			return getDefaultStringValue();
	}


	/**
	 *  Gets the localized String representation
	 *  of the default value associated with this XDProperty .
	 */
	public String getDefaultStringValue( ) throws XDException {		
		
		String returnValue = getDefaultCanonicalStringValue();
		if ( returnValue != null ){
			ExpParser parser = _connection.getExpressionParser();
			returnValue = parser.getLocalizedExpression( getLabel(), getDisplayType(), returnValue );
		}
		return returnValue;
	}


	/**
	 *  Gets the canonical String representation
	 *  of the default value associated with this XDProperty ,
	 *  converted to the display UOM where one applies.
	 */
	public String getDefaultCanonicalStringValue( ) throws XDException {
		checkAdHocFormProperty( false );
		String returnValue = _myField.getProperty( "DEFAULT_VALUE" );
		if ( returnValue == null ) return returnValue;
		try{
			XDDataTypeENC dataType = getDataType();
			if ( dataType == XDDataTypeENC.FLOAT || dataType == XDDataTypeENC.INTEGER ){
				long defaultDisplayUOMOid = 0;
				long storageUOMOid = 0;
				defaultDisplayUOMOid = getDisplayUOMID();
				storageUOMOid = getStorageUOMID();
				if ( defaultDisplayUOMOid != 0 && storageUOMOid != 0 && defaultDisplayUOMOid != storageUOMOid ){
					DirectionFormula df = _connection.getUOMCache().getBiDirectionFormula( storageUOMOid, defaultDisplayUOMOid );
					returnValue = XDUOMImp.convertValueFromFormulaDataToString( df, returnValue );
				}
			}
		}
		catch (XDException xde){}
		return returnValue;
	}

	/**
	 *  Gets the default value as an XDValue object. The default
	 *  value is extracted as a string and its type is assumed
	 *  to be the type reported by this XDProperty.
	 *
	 *  @return the default XDValue object associated with this
	 *        XDProperty.
	 */
	public XDValue getDefaultXDValue( ) throws XDException {
		checkAdHocFormProperty( false );
		String dfltString = getDefaultStringValue();
		XDUOM uom = getDisplayXDUOM();
		return getXDValue( dfltString, uom );
	}

	/**
	 *  Get the XDValue for a value and UOM
	 *
	 *  @return new XD value
	 */
	public XDValue getXDValue( String value, XDUOM myUOM ) throws XDException {
		XDDataTypeENC dataType = getDataType();
		XDValue returnXDValue = null;
		try {
			if ( value != null && dataType == XDDataTypeENC.POINTER ) {
				// Indicates a pointer type.  Value is the string OID of
				// the object to which this XDProperty refers.
				XDObject po = _connection.getXDObject( value );
				returnXDValue = new XDValue( po );
			} else if ( value != null && dataType == XDDataTypeENC.BOOLEAN ) {
				// Indicates a boolean type.  Value is the string value of
				// the localized value of 1 or 0 or their localized correlatives.
				// 1 and 0 will be specified by the server but their localized correlatives
				// may be different requiring a mapping to 1 and 0.
				if( value.equals( "1" ) )
					value = _connection.getXDLocaleInfo().getBooleanWord( true );
				else if( value.equals( "0" ) )
					value = _connection.getXDLocaleInfo().getBooleanWord( false );
				boolean boolValue = _connection.getXDLocaleInfo().getBooleanValue( value );
				returnXDValue = new XDValue( boolValue );
			} else {
			 	// For all other types (String, Integer, Float, etc.) just send the value along
				returnXDValue = new XDValue( value, false, dataType, myUOM );
			}
		} catch ( XDException e1 ) {
			returnXDValue = new XDValue( value, false, XDDataTypeENC.STRING, myUOM );	
		}					
		return returnXDValue;
	}

	/**
	 *  Get whether this XDProperty  "points" to another XDClass .
	 *
	 *  @return true if points to an XDClass , otherwise false
	 *
	 *  @see #getPointedAtXDClass
	 */

	
	public boolean isPointer( ) throws XDException {	
		return _isPointer;
	}
	
	/**
	 *  Get whether this XDProperty  is a pointed primary key.
	 *
	 *  @return true if is pointed primary key, otherwise false
	 */
	public boolean isPointedPrimaryKey( ) throws XDException {
		return _myField.isSetTrue( "IS_PPK" );
	}
	
	/**
	 *  Get whether this XDProperty  is underneath a pointer. This method
	 *  is "synonym" for isPointedPrimaryKey
	 *
	 *  
	 */
	public boolean isUnderPointer( ) throws XDException {
		return isPointedPrimaryKey();
	}
		
	/**
	 *  Get the pointer XDProperty that leads to this pointed primary key
	 *  property.
	 *
	 *  @throws XDException if this property is not a pointed primary key
	 */
	public XDProperty getPointerXDProperty( ) throws XDException {		
		XDProperty returnXDProperty = null;
		if ( isPointedPrimaryKey() ) {
			returnXDProperty = _myPointer;
		} else throw new XDException( "XDProperty is not a pointed primary key." );
		return returnXDProperty;
	}
	
	/**
	 *  Follow the pointer chain from this pointed primary key up to the
	 *  outermost pointer XDProperty.
	 *
	 *  @throws XDException if this property is not a pointed primary key
	 */
	public XDProperty getTopPointerXDProperty( ) throws XDException {		
		XDProperty returnXDProperty = getPointerXDProperty();
		while ( returnXDProperty.isPointedPrimaryKey() ) {
			returnXDProperty = returnXDProperty.getPointerXDProperty();
		}
		return returnXDProperty;
	}

	/**
	 *  Return the entire XDPath for this subord ptr PK.
	 *
	 *  @return the relation path, or null if this is not a pointed primary key
	 */
	public XDRelationPath getXDRelationPathForPPK( ) throws XDException {		
		if ( ! isPointedPrimaryKey() ) return null;
		Vector ptrProps = new Vector();
		XDProperty returnXDProperty = getPointerXDProperty();
				
		ptrProps.add( 0, returnXDProperty );
		while ( returnXDProperty.isPointedPrimaryKey() ) {
			returnXDProperty = returnXDProperty.getPointerXDProperty();
			ptrProps.add( 0, returnXDProperty );
		}

		XDClass topClass = returnXDProperty.getOwningXDClass();
		if ( returnXDProperty instanceof XDFormProperty ) {
			XDFormProperty topFormProp = (XDFormProperty)  returnXDProperty;
			// This constructs the reference to the XDRP for the top XDClass  of
			// the hierarchy 

			topClass = topFormProp.getXDForm().getBaseXDClass();

			if ( topFormProp.isCrossClass() ) {
				XDRelationNode crossNode = topFormProp.getXDRelationPath().getTerminalXDRelationNode();
				topClass = crossNode.getXDClass();
			}
		}
		
		XDRelationPath retval = topClass.getInitialXDRelationPath();
		
		for ( Enumeration en = ptrProps.elements(); en.hasMoreElements(); ) {
			XDProperty prop = (XDProperty) en.nextElement();
			retval = retval.getXDRelationPathOut( prop );
		}

		return retval;
	}		

		
	/**
	 *  For XDCompositeProperty s that are pointers, this method gets the 
	 *  XDProperty s that comprise the key to the target XDClass . 
	 *  The target XDClass is obtained using getPointedAtXDClass. For composite
	 *  pointers, this method will only provide the keys for the current subordinate
	 *  XDProperty .
	 *
	 *  @return an array of XDProperty s that comprise the key to the pointed at XDClass .
	 */
    public XDProperty[] getPointedPrimaryKeys( ) throws XDException {
    	return getPointedPrimaryKeys( true );
    }

	/**
	 *  Clients should use getPointedPrimaryKeys method instead.
	 *
	 *  
	 *
	 *  @see #getPointedPrimaryKeys
	 */           
    public XDProperty[] getPrimaryKeys( ) throws XDException {
    	return getPointedPrimaryKeys();
    }

	/**
	 *  For XDCompositeProperty s that are pointers, this method gets the 
	 *  XDProperty s that comprise the key to the target XDClass . 
	 *  The target XDClass is obtained using getPointedAtXDClass. For composite
	 *  pointers, this method will only provide the keys for the current subordinate
	 *  XDProperty .
	 *
	 *  @param includePseudoPrimaryKeys if <code>true</code>, then include XD keys
	 *      that are not database primary keys.
	 *  @return an array of XDProperty s that comprise the key to the pointed at XDClass .
	 */
	public XDProperty[] getPointedPrimaryKeys( boolean includePseudoPrimaryKeys ) throws XDException  {		
       checkPointer();
       Vector primaryKeys = new Vector();
       
	   for ( Enumeration en = _myKeys.elements(); en.hasMoreElements(); ) {
			XDPropertyImp prop = (XDPropertyImp) en.nextElement(); 		
			if ( includePseudoPrimaryKeys ) {
				primaryKeys.addElement( prop );
			} else
				if ( prop.getField().isSetTrue( "IS_PRIMARY_KEY" ) )
					primaryKeys.addElement( prop );
	   	}
	   	
	   	XDProperty[] keys = new XDProperty[ primaryKeys.size() ];
	   	primaryKeys.copyInto( keys );    
       
		return keys; 
	}


	/**
	 *  Get a pointed primary key property by database name. Returns null if no property is
	 *  found.<p>
	 *
	 *
	 *  @return the singular primary key property at this node
	 *  @param propDBName the database name of the desired primary key property
	 */         
	 public XDProperty getPointedPrimaryKeyByDBName( String propDBName ) throws XDException  {
	 	XDProperty matchingProp = null;
	 	
   	    checkPointer();

	   	for ( Enumeration en = _myKeys.elements(); en.hasMoreElements(); ) {
			XDProperty prop = (XDProperty) en.nextElement(); 
			if ( prop.getDBName().equals( propDBName ) ) {
				matchingProp = prop;
				break;
			}
	   	}

		return matchingProp;
	}


	/**
	 *  Use getPointedPrimaryKeyByDBName method instead.
	 *
	 *  
	 *
	 *  @see #getPointedPrimaryKeyByDBName
	 */         
	public XDProperty getPrimaryKeyByDBName( String keyDBName ) throws XDException  {
		return getPointedPrimaryKeyByDBName( keyDBName );
	}


	/**
	 *  Get a pointed primary key property by label. Returns null if no property is
	 *  found.
	 *
	 *  @return the singular primary key property
	 *  @param propLabel the label of the desired primary key property.
	 */         
	 public XDProperty getPointedPrimaryKeyByLabel( String propLabel ) throws XDException  {
	 	XDProperty matchingProp = null;

   	    checkPointer();
	   	for ( Enumeration en = _myKeys.elements(); en.hasMoreElements(); ) {
			XDProperty prop = (XDProperty) en.nextElement(); 
			if ( prop.getLabel().equals( propLabel ) ) {
				matchingProp = prop;
				break;
			}
	   	}
		return matchingProp;
	}


	/**
	 *  Use getPointedPrimaryKeyByLabel method instead.
	 *
	 *  
	 *
	 *  @see #getPointedPrimaryKeyByLabel
	 */         
	public XDProperty getPrimaryKeyByLabel( String labelStr) throws XDException  {
		return getPointedPrimaryKeyByLabel( labelStr );
	}


	/**
	 *  Get the known units of measure (UOM) for this property. Only XDProperty s 
	 *  of type FLOAT can have UOM s.
	 *  
	 *  @return a list of <b>XDUOM</b> objects corresponding to the UOM s that this 
	 *      property may take on, or an empty array.
	 */
    public XDUOM[] getXDUOMs( ) throws XDException
	{                 
	    checkAdHocFormProperty( false );
	    // If there is no storage UOM for the property, return an empty array
	    if ( getStorageUOMID() == 0 ) return new XDUOM[0];
	    
	    XDUOM  storageUOM = _connection.getUOMCache().getXDUOM( getStorageUOMID() );
	    if ( storageUOM == null ) return new XDUOM[0];
	    
		return ( (XDUOMImp) storageUOM ).getTargetUOMs();
	}

	/**
	 *  Get the default display UOM for this property.
	 *
	 *  @return the XDUOM for this XDProperty   <b>null</b>.
	 */
	public XDUOM getDisplayXDUOM( ) throws XDException	{	     
		checkAdHocFormProperty( false );
		if ( getDisplayUOMID() == 0 ) return null;
		return _connection.getUOMCache().getXDUOM( getDisplayUOMID() );
	}

	/**
	 *  Set the default display UOM for this property.
	 *
	 *  @param the XDUOM to use as the display UOM
	 */
	public void setDisplayXDUOM( XDUOM uom ) throws XDException
	{
		if ( uom == null ) return;
		_myField.addProperty( "DEFAULT_DISPLAY_UOM", uom.getObjectID() );
		setModified( true );
	}

	/**
	 *  Get the default storage UOM for this property.
	 *
	 *  @return the XDUOM for this XDProperty   <b>null</b>.
	 */
	public XDUOM getStorageXDUOM( ) throws XDException	{	     
		checkAdHocFormProperty( false );
		if ( getStorageUOMID() == 0 ) return null;
		
		return _connection.getUOMCache().getXDUOM( getStorageUOMID() );
	}

	

	/**
	 *  Get the objects that represent the significant  Enumerated Valid Values (EVVs) of this 
	 *  property. This method is appropriate only for properties that have EVVs, as 
	 *  indicated by getValidValueType.
	 *
	 *  
	 *
	 *  @see #getValidValueType
	 */
	public XDEnumeratedVVSet getEnumeratedValidValues( XDVVQueryTypeENC queryType, 
		boolean setDescription, boolean setGraphic ) throws XDException {    		
		
    		return new XDEnumeratedVVSetImp( _connection, this, queryType,
    						setDescription, setGraphic, null, false );    		
	}
	
	/**
	 *  Get the objects that represent the significant  Enumerated Valid Values (EVVs) of this 
	 *  property. This method is appropriate only for properties that have EVVs, as 
	 *  indicated by getValidValueType.
	 *
	 *  @param queryType the type of EVVs to return, as defined by XDVVQueryTypeENC.
	 *  @param setDescription if <code>true</code>, include the descriptions of the 
	 *      significant EVVs
	 *  @param setGraphics if <code>true</code>, include any graphics that are associated
	 *      with the EVVs
	 *  @param ignoreExistingCriteria if <code>true</code>, then only the supplied criteria
	 *      apply.
	 *
	 *  @see #getValidValueType
	 */
    public XDEnumeratedVVSet getEnumeratedValidValues( XDVVQueryTypeENC queryType, 
    	boolean setDescription, boolean setGraphic, boolean ignoreExistingCriteria ) throws XDException {
    		
    		return new XDEnumeratedVVSetImp( _connection, this, 
    			queryType, setDescription, setGraphic, null, ignoreExistingCriteria ); 
	}
	
	/**
	 *  Normally, the EVVs of a pointer are determined at the target class of the
	 *  property. In some cases, it may be necessary to determine which EVVs would be
	 *  allowed at a different level. This method retrieves the allowed values of a
	 *  pointer at the target class passed in.
	 *  
	 *  @param queryType the type of EVVs to return, as defined by XDVVQueryTypeENC.
	 *  @param setDescription if <code>true</code>, include the descriptions of the 
	 *      significant EVVs
	 *  @param setGraphics if <code>true</code>, include any graphics that are associated
	 *      with the EVVs
	 *  @return A list of potential EVV values
	 */
    public XDEnumeratedVVSet getValidEVVsAtXDClass( XDClass forClass, boolean setDescription,
    	boolean setGraphic ) throws XDException {
    		// You can't invoke getValidEVVsAtXDClass on a folder
    		if (forClass.getType() == XDClassTypeENC.FOLDER)
    			throw new XDException("Operation invalid for a FOLDER class");
    		
    		return new XDEnumeratedVVSetImp( _connection, this, XDVVQueryTypeENC.VALID,
    						setDescription, setGraphic, forClass, false );    		
	}
	
	/**
	 *  Find an enumerated valid value (EVV) for this property
	 *  using the EVV internal name.
	 *  
	 *  @param internalName internal name of the EVV
	 *  @param isGraphic if <code>true</code>, then the value name
	 *    is treated as a designating a graphic.
	 */	
    public XDEnumeratedVV getEnumeratedValidValueByInternalName( String internalName,
		boolean isGraphic ) throws XDException {

		if ( ! _connection.isDBFunctionalitySupported( XDDBFunctionalityENC.LOCALIZATION ) ) {
			throw new XDException( "This database does not support evv internal names." );
		}

		XDEnumeratedVVSetImp evvItemSet = new XDEnumeratedVVSetImp( _connection, 
			this, internalName, isGraphic );
		
		int rowsReturned = evvItemSet.executeQuery();
		
		if ( rowsReturned == 0 ) return null;
		
		if ( rowsReturned == 1 ) {
			return evvItemSet.getXDEnumeratedVV( 0 );
		}
		else throw new XDException( "Internal evv name " + internalName +
			" was redefined in subclass EVV" );
	}
	
	/**
	 * Method to translate a canonical EvvValue to the current locale.
	 *
	 * @param canonicalValue the evvValue for which the corresponding current locale value is requested.
	 * @return the locale specific evvValue corresponding to the current locale.
	 */
	public String getEVVForCurrentLocale( String canonicalValue ) throws XDException{
		if ( isComposite() ) {
			XDProperty subord = getCurrentSubordinateXDProperty();
			if (subord == null)
				return canonicalValue;
			return subord.getEVVForCurrentLocale( canonicalValue );
		} else if ( ! isSubordinate() ) {
			return canonicalValue;
		}

		//	This is a subordinate
		XDProperty  composite = getCompositeXDProperty();
		
		if ( composite != null && composite.getDefaultSubordinateXDProperty() == this ) {
			return canonicalValue; // We're at the default locale.
		}
		
		long currentLocaleGroupID = getLocaleGroupID(); 

		if ( isPrefilled() ) {
			return getCurrentEvvFromPrefill( canonicalValue, currentLocaleGroupID );
		} else {
			return getCurrentEvvFromServer( canonicalValue, currentLocaleGroupID );
		}
	}

	
	/**
	 * Method to translate a locale specific EvvValue to the default locale.
	 *
	 * @param evvValue the local specific evvValue which needs to be converted to a canonical value.
	 * @return the canonical value(default locale)
	 */
	public String getEVVForDefaultLocale( String evvValue ) throws XDException {
		if ( isComposite() ) {
			XDProperty subord = getCurrentSubordinateXDProperty();
			if (subord == null)
				return evvValue;
			return subord.getEVVForDefaultLocale( evvValue );
		} else if ( ! isSubordinate() ) {
			return evvValue;
		}

		//	This is a subordinate
		XDProperty  composite = getCompositeXDProperty();
		
		if ( composite != null && composite.getDefaultSubordinateXDProperty() == this ) {
			return evvValue; // We're at the default locale.
		}
		
		long currentLocaleGroupID = getLocaleGroupID(); 

		if ( isPrefilled() ) {
			return  getDefaultEvvFromPrefill( evvValue, currentLocaleGroupID );
		} else {
			return getDefaultEvvFromServer(  evvValue, currentLocaleGroupID );
			
		}
	}
	
	
	
	/**
	 *  Get the range that represents the Valid Values limits of this 
	 *  property. This method is appropriate only for properties that have 
	 *  a range of values, as indicated by getValidValueType.
	 *
	 *  
	 *
	 *  @see #getValidValueType
	 */
     public XDRangeVV getRangeValidValues( XDVVQueryTypeENC rangeType )
    	throws XDException {
		        
        XDRangeVVSetImp rangeSet = new XDRangeVVSetImp( _connection, this, rangeType );

        rangeSet.executeQuery();
        
        return rangeSet.getXDRangeVV( 0 );
	}

	/**
	 *  Get the Pattern Valid Values (PVVs) for this XDProperty.
	 *
	 *  @return an array of pattern valid values for this XDProperty,
	 *	     which is empty if there are no defined PVVs
	 */
	public XDPatternVV[] getPatternValidValues( ) throws XDException {
		checkAdHocFormProperty( false );
        
        if ( getObjectIDValue() == 0 )
        	throw new XDException( "XDProperty has a null object ID." );

		try {
			Vector patternValidValues = 
    	        _connection.getQueryService().getPatternValidValues( getObjectIDValue() );

			int numberOfPVVs = patternValidValues.size();

			XDPatternVV[] returnValue = new XDPatternVV[ numberOfPVVs ];

			for ( int i=0; i<numberOfPVVs; i++ ) {
				PatternVVInfo pvv = (PatternVVInfo)patternValidValues.elementAt( i );
				returnValue[ i ] = new XDPatternVVImp( _connection, this, pvv );
			}
        
			return( returnValue );
		}
		
		catch ( XDException xde ) {
			throw ExceptionFactory.convertRemoteException( "getPatternValidValues:", xde );
		}
	}

	/**
	 *  Gets the effective particular valid values behavior associated with this 
	 *  XDProperty.
	 * 
	 *  @return XDVVTypeENC.ENUM if this property implements particular
	 *      valid values, XDVVTypeENC.RANGE if it implements a range of values, 
	 *      XDVVTypeENC.PATTERN if it has defined pattern valid values (PVVs),
	 *      or XDVVTypeENC.NONE if it's not particular at all.
	 */
    public XDVVTypeENC getValidValueType( ) throws XDException { 
		return _validValueType;
	}

	
	/**
	 * Used to retrieve the <code>XDProperty</code>'s label as defined by the Explore database. 
	 * For non-composite properties, this is the same as <code>getPropertyLabel</code>
	 *
	 * @return The name of the property.  If this <code>XDProperty</code>
	 *          was based on an <code>XDFormProperty</code>, the label
	 *          includes the class label prefix 
	 *
	 * @see #getPropertyLabel
	 * @see #getDBName
	 */
	public String getLabel( ) throws XDException {
		return _label;
	}

	
	//////////////////////////////////////////////////////////////////////////////////
	/////////    DLD Support: isComposite(), getSubordinateXDProperties(), etc./////////
	//////////////////////////////////////////////////////////////////////////////////
		
	/**
	 *  True if this is a composite XDProperty , false if it's subordinate to 
	 *  another composite XDProperty.
	 */
    public boolean isComposite( ) throws XDException {
	    return _compositeType != null ;
    }

    public boolean isSubordinate( ) throws XDException {
	    return _compositeOwner != null;
    }

    public XDProperty[] getSubordinateXDProperties() throws XDException {
	    if ( ! isComposite() ) {
	    	throw new XDException( "Not a composite property" );
	    }
        // Create a 1-dimensional array the same capacity of the vector
        XDProperty[] subordArray = new XDProperty[ _subordinates.size() ];
        _subordinates.copyInto( subordArray );
		return subordArray;
    }

    public XDProperty getCurrentSubordinateXDProperty() throws XDException {
 	    if ( ! isComposite() ) {
	    	throw new XDException( "Not a composite property" );
	    }

		if( _currentSubordinate == null )
			return _defaultSubordinate;
		else 
			return _currentSubordinate;
    }

    public XDProperty getDefaultSubordinateXDProperty() throws XDException {
 	    if ( ! isComposite() ) {
	    	throw new XDException( "Not a composite property" );
	    }
	    String dc = getDBName();

         //Get the default locale group and compare the code

    	String defLgrCode = _connection.getDefaultXDLocaleGroup().getCode(); 

    	for(Enumeration subordElems = _subordinates.elements(); subordElems.hasMoreElements(); ) {
	    	XDProperty subord = (XDProperty) subordElems.nextElement();
	    	String lgrCode = subord.getXDLocaleGroup().getCode();

	    	if (lgrCode.equalsIgnoreCase(defLgrCode) )
	    		return subord;
        }
        return null;
    }

    public XDProperty getCompositeXDProperty() throws XDException {
 	    if ( ! isSubordinate() ) {
	    	throw new XDException( "Not a subordinate property" );
	    }
		return _compositeOwner;
    }

    public XDLocaleGroup getXDLocaleGroup() throws XDException {
 	    if ( ! isSubordinate() ) {
	    	throw new XDException( "Not a subordinate property" );
	    }
		return _xdLocaleGroup; 
    }
  
	public LocaleText getPropertyLabelLocaleText() {
		if( _myField == null ){ return null; }
		return _myField.getPropertyLabelLocaleText();
	}
	
  	public String getLegacyPropertyLabel(){
 		String label = null;
 		if( _myField != null ){
 			label = _myField.getLegacyPropertyLabel();
 		}
		if(  label == null ){ label = _label; }
 		return label;
 	}
	
    long getLocaleGroupID() throws XDException {
        if( _xdLocaleGroup == null )
            // Valid in case of composite but hasn't been set
            // up yet
            return 0;

        return _xdLocaleGroup.getLocaleGroup().getId();
    }

    /**
     * Adds a subordinate to this composite property, makes it active if it matches
     * the user's locale group (or is the default one and none is active yet) and
     * propagates the primary key designation to the default subordinate only.
     *   
     * @param subordinate
     * @throws XDException
     */

	void addSubordinate( XDPropertyImp subordinate ) throws XDException {			
        _subordinates.addElement( subordinate );

		subordinate._compositeOwner = this;
		if ( isActiveSubordinate( subordinate ) ) {
			setActiveSubordinate( subordinate );
		}
		if( _connection.getActiveXDLocaleGroups() == null )
			throw new XDException( "Localized DB should have atleast one Active Locale" );
		else {
			XDLocaleGroup defLgr = _connection.getDefaultXDLocaleGroup();
			if( defLgr == null )
				throw new XDException( "No Default Locale Group Set for this DB");
			else {
				String defaultLgrCode = defLgr.getCode();
				boolean isDefaultSubord = subordinate.getXDLocaleGroup().getCode().equalsIgnoreCase(defaultLgrCode);
			
	        	// Make sure the primary key designation is properly propagated to the subordinates.
		        	if( _isPrimaryKey )
		        	{
			    		if( isDefaultSubord )
		    				subordinate.setIsPrimaryKey( true );
		    			else subordinate.setIsPrimaryKey( false );
		        	}
		            else subordinate.setIsPrimaryKey( false );
		        	
		            if( isDefaultSubord && ( getCurrentSubordinateXDProperty() == null ) )
		            	setActiveSubordinate( subordinate );
		        }
	    }
	}

	private boolean isActiveSubordinate( XDPropertyImp subordinate ) throws XDException {
		XDLocaleInfoImp userLocInfo = (XDLocaleInfoImp)_connection.getXDLocaleInfo();
		long userLocGroupId = userLocInfo.getLocaleInfo().getLocaleGroupId();
		return subordinate.getLocaleGroupID() == userLocGroupId;
	}

	void setDefaultSubordinate() throws XDException {
		_defaultSubordinate = (XDPropertyImp)getDefaultSubordinateXDProperty();
	}

	void setActiveSubordinate( XDPropertyImp subordinate ) throws XDException {
		if( !_compositeMyFieldSet ) {
			_compositeMyField = (CompositeField)_myField;
			_compositeMyFieldSet = true;
		}
		_myField = subordinate.getField();
		_currentSubordinate = subordinate;
	}

	Field getMyFieldForComposite() { 
		if ( _compositeMyField != null ) 
			return _compositeMyField; 
		
		return _myField;
	}
        
	protected void extractFieldInfo( Field field ) throws XDException {
		String temp;

		if ( ( temp = field.getProperty( "ID" ) ) != null ){
			setObjectID( Long.parseLong( temp ) );
		}

		if ( ( temp = field.getProperty( "NAME" ) ) != null ){
			// Set the name
			_name = temp;
		}
		// Set the label
		_label = field.getLabel( _connection.getLocaleInfo() );

		if ( _label == null ) {
		    _label = field.getProperty( "NAME" );
		}

		if ( ( temp = field.getProperty( "OWNER_TABLE" ) ) != null ){
			_owningClassDBName = temp;
		}

		if ( ( temp = field.getProperty( "DISPLAY_ORDER" ) ) != null ){
			_displayOrder = Integer.parseInt( temp );	
		}

		 if ( ( temp = field.getProperty( "VALID_VALUE_TYPE" ) ) != null ){
			 char vvTypeChar = temp.charAt(0);
			switch ( vvTypeChar ){
				case 'E' : 
					_validValueType = XDVVTypeENC.ENUM;
					break;
				case 'P' :
					_validValueType = XDVVTypeENC.PATTERN;
					break;
				case 'R' : 
					_validValueType = XDVVTypeENC.RANGE;
					break;
    		} 
		 }
		
		 _originalAutoWildCard = XDAutoWildCardTypeENC.getXDAutoWildCardType( field.getProperty( "AUTO_WILDCARD_TYPE" ) );

		 if( field.isComposite() ) {
		    CompositeField compField = (CompositeField)field;
		    _compositeType = String.valueOf( compField.getCompositeType() );
		 }

		// Find the LocaleGroup for this XDProperty 
		long localeGroupId = field.getLocaleGroupId();

	   _xdLocaleGroup = getLocaleGroupImp( localeGroupId );

		char liCap = 'c';

		// Set the display type
		if ( _isPointer ) {
			_displayType = XDDataTypeENC.POINTER;
		} else {
			if( ( temp = field.getProperty( "TYPE" ) ) != null )
				liCap = temp.charAt( 0 );

			switch ( liCap ) {
				case 'd' :
				    _displayType = XDDataTypeENC.DATE;
                    break;
				case 'g' :
                case 's' : // IBM DB2 SMALLINT
                case 'i' : // IBM DB2 INTEGER
                case 'y' :  // IBM DB2 BIGINT
				    _displayType = XDDataTypeENC.INTEGER;
                    break;
                case 'r' :
                case 'f' :  // IBM DB2 FLOAT
                case 'n' :  // IBM DB2 DECIMAL, LEGACY DB2 DATATYPES, REAL,COMPOSITE AMOUNT
                case 'u' :  // IBM DB2 DECFLOAT
                case 'e' :  // IBM DB2 REAL  
				    _displayType = XDDataTypeENC.FLOAT;
                        break;
				case 'm' :
				    _displayType = XDDataTypeENC.TIMESTAMP;
                        break;
				case 'q' :
				    _displayType = XDDataTypeENC.BOOLEAN;
                        break;
			    default :
				    _displayType = XDDataTypeENC.STRING;
		    }
		}
	}

	private XDLocaleGroupImp getLocaleGroupImp( long localeGroupId ) throws XDException {
		
		MetamodelLocaleMap mmLocaleMap = _connection.getXDEntityGroupList().getMetamodelLocaleMap();
	    LocaleGroup locGrp = mmLocaleMap.getLocaleGroup( localeGroupId );
	    	    
	    if( locGrp == null )
	    	return null;
	    
	    return new XDLocaleGroupImp( _connection, locGrp );
	}

	static void insertByDisplayOrder( XDProperty newProp, Vector propList ) throws XDException {
		
		if ( propList == null ) {
			return;
		}
		
		int newPropOrder = newProp.getDisplayOrder();
		String newPropLabel = newProp.getLabel();

		if ( newPropLabel == null ) {
			throw new XDException( "XDProperty with no label: " + newProp );
		}

    	for ( int i=0; i < propList.size(); i++ ) {
    		XDProperty prop = (XDProperty) propList.elementAt( i );
    		
    		int propOrder = prop.getDisplayOrder();
        	
    		// Sort by display order, then by label
        	if ( ( newPropOrder < propOrder ) ||
        	   ( ( newPropOrder == propOrder ) && ( newPropLabel.compareTo( prop.getLabel() ) < 0 ) ) ) {
        		propList.insertElementAt( newProp, i );
        		return;
        	}
    	}

    	propList.addElement( newProp );		
	}

	private void checkPointer() throws XDException {
		if( ! isPointer() ) {
			throw new XDException( "XDProperty is not a pointer property." );
		}
	}

	/**
	 	Returns the unit of measure ID for a field 
	 	representing the default display unit, or 0 if none.
	*/
	long getDisplayUOMID(){
		String uomString = null;
		if ( ( uomString = _myField.getProperty( "DEFAULT_DISPLAY_UOM" ) ) != null ){
    		return Long.parseLong( uomString );
		}
		return 0;
	}
	
	/**
	 	Returns the unit of measure ID for a field 
	 	representing the storage unit, or 0 if none.
	*/
	long getStorageUOMID(){
		String uomString = null;
		if ( ( uomString = _myField.getProperty( "STORAGE_UOM" ) ) != null ){
    		return Long.parseLong( uomString );
		}
		return 0;
	}
		
	String getPointedAtClass() throws XDException {
		checkPointer();
		return _toTable;
	}
	
	void setIsPrimaryKey( boolean isPk ) {
		_isPrimaryKey = isPk;
	}
	
	public boolean isModified( ) {
		return _isModified;
	}

	/**
	 *  Used internally to track XDProperty values prior to updating on
	 *  the server.
	 */
	public void setModified( boolean b ) throws XDException {
		_isModified = b;
	}

	protected boolean _isPointer = false;
	protected Field _myField;
	protected CompositeField _compositeMyField;
	protected String _toTable = "";
	protected String _label = "";
	protected Vector _myKeys = null;
	protected XDFormPropertyImp _myPointer = null;
    private int _displayOrder = 0;
    private boolean _isModified = false;
    protected boolean _isPrimaryKey = false;
    private XDDataTypeENC _displayType;
	private XDVVTypeENC _validValueType = XDVVTypeENC.NONE;
	protected String _name = "";
	private String _owningClassDBName = null;
	private XDAutoWildCardTypeENC _originalAutoWildCard = XDAutoWildCardTypeENC.NONE;
	protected Vector _subordinates = new Vector();
	protected XDPropertyImp _compositeOwner, _currentSubordinate, _defaultSubordinate;
	protected String _compositeType = null;
	protected XDLocaleGroupImp _xdLocaleGroup;
	protected boolean _compositeMyFieldSet = false;
	
	private static final Hashtable _mmTypeMap = new Hashtable();

   /*	Maps the metamodel.column.metamodeltype
    * 			to XDMetamodelTypeENC.
    */
	static {
		_mmTypeMap.put("CDL", XDMetamodelTypeENC.CLASS_DISPLAY_LABEL);
    	_mmTypeMap.put("CDE", XDMetamodelTypeENC.CLASS_DESC);
    	_mmTypeMap.put("ALB", XDMetamodelTypeENC.CLASS_ALIAS_NAME);
    	_mmTypeMap.put("LLB", XDMetamodelTypeENC.CLASS_PROPERTY_LABEL);
    	_mmTypeMap.put("LDE", XDMetamodelTypeENC.CLASS_PROPERTY_DESC);
    	_mmTypeMap.put("PLB", XDMetamodelTypeENC.PTR_CLASS_PROPERTY_LABEL);
    	_mmTypeMap.put("PDE", XDMetamodelTypeENC.PTR_CLASS_PROPERTY_DESC);
    	_mmTypeMap.put("SCB", XDMetamodelTypeENC.SEARCH_FORM_CUSTOM_LABEL);
    	_mmTypeMap.put("RCB",  XDMetamodelTypeENC.RESULT_FORM_CUSTOM_LABEL);
    	_mmTypeMap.put("ECB", XDMetamodelTypeENC.EDIT_FORM_CUSTOM_LABEL);
    	_mmTypeMap.put("FLB", XDMetamodelTypeENC.FORM_LABEL);
    	_mmTypeMap.put("RLB", XDMetamodelTypeENC.CUSTOM_FORM_TAB_LABEL);    	
    	_mmTypeMap.put("UDS", XDMetamodelTypeENC.UOM_SYMBOL);
    	_mmTypeMap.put("UDE", XDMetamodelTypeENC.UOM_DESCR);
    	_mmTypeMap.put("EVL", XDMetamodelTypeENC.EVV_VALUE);
    	_mmTypeMap.put("EVD", XDMetamodelTypeENC.EVV_NAME);
    	_mmTypeMap.put("UGL", XDMetamodelTypeENC.GROUP_LABEL);
    	_mmTypeMap.put("SPB", XDMetamodelTypeENC.SEARCH_PATTERN_LABEL);
    	_mmTypeMap.put("SPV", XDMetamodelTypeENC.SEARCH_PATTERN_VALUE);
    	_mmTypeMap.put("TLB", XDMetamodelTypeENC.ORGANIZER_ITEM_LABEL);
    	_mmTypeMap.put("TLD", XDMetamodelTypeENC.ORGANIZER_ITEM_DESC);
    	_mmTypeMap.put("OPL", XDMetamodelTypeENC.OPERATION_LABEL);
    	_mmTypeMap.put("OPD", XDMetamodelTypeENC.OPERATION_DESCR);
        
    	//For table based expressions(formulas).
    	_mmTypeMap.put("EXD", XDMetamodelTypeENC.EXP_DESCRIPTION);
    	_mmTypeMap.put("VRN", XDMetamodelTypeENC.EXP_REPLACE_NULL_WITH);
    	}

		
	// Debug dump of this property and its field tree
	public String dump() {
		StringBuffer buf = new StringBuffer();
		
		buf.append( "XDPropertyImp" );
		buf.append( Constants.NEWLINE );
		buf.append( "  _connection: " );
		if ( _connection == null ) buf.append( "(null)" );
		else buf.append( _connection.getClass().getName() );
		buf.append( Constants.NEWLINE );
		buf.append( "  _myField:" );
		if ( _myField == null ) {
			buf.append( " (null)" );
			buf.append( Constants.NEWLINE );
		} else {
			buf.append( Constants.NEWLINE );
			buf.append( _myField.dumpFieldTree() );
		}

		return buf.toString();
	}

	/**
	 * Determines if the field is set True for the given flag tag
	 * 
	 * 
	 * @param tag: Flag tag to check
	 * @return true if the flag tag is set true.  Composites check their own composite field;
	 *        a current subordinate of a required composite is always true.
	 * @throws XDException
	 */
	protected boolean getStatusWhereCompIsCurrentSubord( String flagTag ) throws XDException{
		Field fieldToUse = null;
		if ( isComposite() ) {
			fieldToUse = getMyFieldForComposite();
		} else if ( isSubordinate() ) {
			// Need to find out if the composite is a required prop. If this is the 
			// current subordinate then ask the composite. Otherwise ask self.

			XDProperty myComposite = getCompositeXDProperty();
			if (    myComposite.getCurrentSubordinateXDProperty() == this && 
					myComposite.isRequired() ) {
				return true;
			}
			fieldToUse = _myField;
		}else {
			fieldToUse = _myField;
		}

		return fieldToUse.isSetTrue( flagTag );
	}
	
	/**
	 * Method to set a property of all subordinates to the value passed in.
	 * 
	 *
	 * @param tag
	 * @param value
	 * @throws XDException
	 */
	protected void setInAllSubordinates( String tag, String value ) throws XDException{
		if ( isComposite() ) {
			XDProperty[] allSubords = getSubordinateXDProperties();
			for ( int subIdx = 0; subIdx < allSubords.length; subIdx++ ) {
				XDPropertyImp subord = (XDPropertyImp)allSubords[ subIdx ];
				subord.getField().addProperty( tag, value );
			}
		} else if (isSubordinate() && (getCompositeXDProperty() != null)) {
			XDPropertyImp composite = (XDPropertyImp) getCompositeXDProperty();
			composite.setInAllSubordinates(tag,value);
		}
		else {
			_myField.addProperty( tag, value );
		}
	}
	
	/**
	 *  Translates a canonical EVV to the given locale for the case when we're using prefilled evvs.
	 * 
	 *  @param curEvvValue the canonical value.
	 *  @param currentLocaleGroupID the locale group for which the evv is to be returned.
	 *  @return null if the value did not match any prefilled value, otherwise
	 *       the value of the given locale corresponding to the canonical (default locale).
	 */
	private String getCurrentEvvFromPrefill( String curEvvValue, long currentLocaleGroupID ) throws XDException {
		return translateEvvFromPrefill( curEvvValue, currentLocaleGroupID, true );
	}
	
	/**
	 *  Translates the EVV at the default locale for the case when we're using prefilled evvs.
	 *  The translation is from the current EVV value to the EVV of the default locale. 
	 * 
	 *  @param curEvvValue the value in the current locale.
	 *  @return null if the value did not match any prefilled value, otherwise
	 *       the canonical (default locale) value corresponding to it.
	 */
	private String getDefaultEvvFromPrefill( String curEvvValue, long currentLocaleGroupID ) throws XDException {
		return translateEvvFromPrefill( curEvvValue, currentLocaleGroupID, false );
	}
	
	/*
	 *  Used by {@link #getCurrentEvvFromPrefill} and {@link #getDefaultEvvFromPrefill}.
	 *  When isEvvValueCanonical is set as <code>true</code>, then method is called by {@link #getCurrentEvvFromPrefill}.
	 *  When isEvvValueCanonical is set as <code>false</code>, then method is called by {@link #getDefaultEvvFromPrefill}.
	 */
	private String translateEvvFromPrefill( String evvValue, long locGroupId, boolean isEvvValueCanonical ) 
	throws XDException {
		XDPropertyImp composite = isComposite() ? this : (XDPropertyImp)getCompositeXDProperty();
		Field fieldToUse = composite.getMyFieldForComposite();
		Vector prefillVec = fieldToUse.getEnumData();
		// Get the position of the canonical value and the current locale value within the array
		MetamodelLocaleMap mmLocaleMap = _connection.getXDEntityGroupList().getMetamodelLocaleMap(); 
		int canonIdx = mmLocaleMap.getCompositeIndex( MetamodelColumnInfo.Type.EVV_VALUE );
		int locGroupIdx = mmLocaleMap.getLocaleTextIndex( MetamodelColumnInfo.Type.EVV_VALUE, locGroupId );
		if ( canonIdx == -1 || locGroupIdx == -1 ) return evvValue; // Return the valid value unchanged.

		// Scan the pre-filed values for one that matches the current valid value on the from side.
		int fromIdx = -1;
		int toIdx = -1;
		if ( isEvvValueCanonical ) {
			fromIdx = canonIdx;
			toIdx = locGroupIdx;
		} else {
			fromIdx = locGroupIdx;
			toIdx = canonIdx;
		}

		int prefillSize = prefillVec.size();
		for( int prefillIdx = 0; prefillIdx < prefillSize; prefillIdx++ ) {
			EvvData evv = (EvvData)prefillVec.elementAt( prefillIdx );
			LocaleText evvLoczValue = evv.getLoczEvvValueText();
			if (evvLoczValue == null) continue;
			String loopFromValue = evvLoczValue.getTextByLocalePos( fromIdx );
			if ( loopFromValue != null )
			if ( ( getXDCaseStyle() == XDCaseStyleENC.SENSITIVE ) 
					? evvValue.equals( loopFromValue ) : evvValue.equalsIgnoreCase( loopFromValue ) ) {
				// We found a match.  Return the corresponding value on the target side.
				String toValue = evvLoczValue.getTextByLocalePos( toIdx );
				return ( toValue != null ) ? toValue : null;
			}
		}
		// No prefilled value matched.
		return null;	
	}
	
	/**
	 *  Translates the EVV at the current locale for the case when we're using server evvs.
	 * 
	 *  @param curEvvValue the canonical evv Value.
	 *  @return null either of the following two situations:
	 *             1. the current evv value did not match any  canonical value from the server, or
	 *             2. the predicate (parameter) for the query did not match any evv.
	 *       Otherwise, returns the current locale value corresponding to the canonical (default locale).
	 */
	private String getCurrentEvvFromServer( String curEvvValue, long currentLocaleGroupID ) 
		throws XDException {
		return translateEvvFromServer( curEvvValue, currentLocaleGroupID, true );
	}

	/**
	 *  Translates the EVV at the default locale for the case when we're using server evvs.
	 * 
	 *  @param curEvvValue the evvValue for which the corresponding default (canonical) value is requested.
	 *  @param currentLocaleGroupID the locale group of the given evv value.
	 *  @return null either of the following two situations:
	 *             1. the current evv value did not match any  canonical value from the server, or
	 *             2. the predicate (parameter) for the query did not match any evv.
	 *       Otherwise, returns the canonical (default locale) value.
	 */
	private String getDefaultEvvFromServer( String curEvvValue, long currentLocaleGroupID ) 
		throws XDException {
		return translateEvvFromServer( curEvvValue, currentLocaleGroupID, false );
	}

	
	/*
	 *  Used by {@link #getCurrentEvvFromServer} and {@link #getDefaultEvvFromServer}.
	 *  When isEvvValueCanonical is set as <code>true</code>, then method is called by {@link #getCurrentEvvFromServer}.
	 *  When isEvvValueCanonical is set as <code>false</code>, then method is called by {@link #getDefaultEvvFromServer}.
	 */
	private String translateEvvFromServer( String evvValue, long locGroupId, boolean isEvvValueCanonical )
		throws XDException {
	    // Create a predicate EvvQuery to get the canonical value of the current evv and vice versa.
		XDFormPropertyImp fpThis = (XDFormPropertyImp)this;
		XDProperty compProp = this;
		
		// If this is a subordinate, then use the composite property.
		if( isSubordinate() )
			compProp = getCompositeXDProperty();
		
		String baseTable;
		if ( ! fpThis.isCrossClass() && ! isUnderPointer() ) baseTable =
			( (XDFormImp) fpThis.getXDForm() ).getQueryClass();
		else baseTable = getBaseXDClass().getDBName();
		String columnName = compProp.getDBName();
		char caseStyle = 0;
		if ( compProp.getDisplayType() == XDDataTypeENC.STRING ) {
			String caseStyleStr = MapENC.CaseStyle( compProp.getXDCaseStyle() );
			if ( caseStyleStr != null ) {
				caseStyle = caseStyleStr.charAt( 0 );
			}
		}

		boolean isLocalized=false; //default value
		
		if ( compProp.isComposite() ) {
			isLocalized = true;
		}
		
		String columnOwnerTable = getOwningXDClass().getDBName();
		
		QueryOptions options = new QueryOptions();
		options.setIgnoreEVVCascadeForQuery( _connection.isIgnoreEVVCascadeForQuery() );
		
		EvvQueryInfo evvQueryInfo = new EvvQueryInfo( baseTable, columnName, caseStyle, isLocalized,
		columnOwnerTable, null, null, 0, 0, null, null, null, null, false, options, -1, locGroupId );
					
        // Now send it up and get it translated
        QueryService queryService = _connection.getQueryService();  
		return queryService.translateEnumValidValue( evvQueryInfo, evvValue, isEvvValueCanonical);		
	}

}
