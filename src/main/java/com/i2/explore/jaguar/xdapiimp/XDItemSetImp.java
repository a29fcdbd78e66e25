package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.AggregateMarkVisitor;
import com.i2.explore.jaguar.common.dbdata.CascadeResultTrimmer;
import com.i2.explore.jaguar.common.dbdata.CascadeSearchTrimmer;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.HashVisitor;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.PermissionsData;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.tool.PrettyPrint;
import com.i2.explore.util.Constants;
import com.i2.explore.util.ValuePair;
import com.i2.explore.xdapi.XDAggregateFunctionTypeENC;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditPermissionENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFetchStatusENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDPatternDescriptor;
import com.i2.explore.xdapi.XDQueryOptions;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDShoppingCart;
import com.i2.explore.xdapi.XDShoppingCartGroup;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdapi.XDVirtualPointer;
import com.i2.explore.xdapilog.ClientLog;
import com.i2.explore.xdapilog.ClientLogOptions;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

/*
 * XDItemSet Implementation.
 */
public class XDItemSetImp implements XDItemSet {
	/**
	 * This form leaves the form, columns and rows unset. It serves createItemSet, whose caller
	 * (cloneMe) fills them in.
	 */
	XDItemSetImp(XDBaseConnectionImp connection) {
		_connection = connection;
		_queryOptions = (XDQueryOptionsImp)(_connection._queryOptions.cloneMe());
	}

	XDItemSetImp(XDBaseConnectionImp connection, XDFormImp form, int sequenceNumber, Vector props) throws XDException{
		_connection=connection;
		init(form,sequenceNumber,props);
	}

    protected void finalize() throws Throwable {
		super.finalize();
		// The query id stays -1 until the first result, and clones keep -1, so those sets release
		// -1.
		_connection.getQueryService().removeQueryId(_queryId);
	}

	/**
	 * Initializes the ItemSet with the property information.
	 *
	 * @param form the parent XDForm
	 * @param sequenceNumber sequence number
	 * @param props XDFormProperty vector
	 */
	void init(XDFormImp form, int sequenceNumber, Vector props) throws XDException{
		_myForm = form;
		_sequenceNumber = sequenceNumber;
		_numCols=props.size();
		_myFormProps=new XDFormPropertyImp[_numCols];
		_columnUOMIDs = new long[_numCols];
		_storageUOMIDs = new long[_numCols];
		_directionFormulas = new DirectionFormula[_numCols];
		for (int j=0;j< _numCols; j++){
			_myFormProps[j] = (XDFormPropertyImp)props.elementAt(j);
			// The storage UOM has to be filled in before setColumnUOM on the next line, which
			// reads it to decide whether a conversion is needed.
			_storageUOMIDs[j]=_myFormProps[j].getStorageUOMID();
			setColumnUOM(j,_myFormProps[j].getQueryUOMID());
		}
		_batchSize = _connection.getDefaultBatchSize();
		// This overwrites nothing useful, since this constructor path never set _queryOptions.
		// Each item set starts from its own copy of the connection's options.
		_queryOptions=(XDQueryOptionsImp)(_connection._queryOptions.cloneMe());
	}

	/**
	 * Gets the number of spanned rows in this XDItemSet.
	 *
	 * @return number of rows as an int
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form.
	 */
	public  int getNumberOfRows() throws XDException {
		// This is the number of rows on the current page, not the total of the query.
		// getTotalItemCount gives that total.
		return (_pageRows);
	}

	/**
	 * Gets the XDForm that this XDItemSet is based on.
	 *
	 * @return a reference to the XDForm as an object that implements
	 * XDForm
	 *
	 * @throws XDException if error occurs.
	 */
	public  XDForm getXDForm() throws XDException {
		return(_myForm);
	}

	/**
	 * Gets the XDObject for a row.
	 *
	 * @param rowID row identifier
	 *
	 * @return a reference to the XDObject as an object that implements XDObject
	 * @throws XDException if error occurs.
	 *
	 *
	 */
	public  XDObject getXDObject(int rowID) throws XDException {
		checkRowID(rowID); /*check if the rowID is valid*/
		return((XDObject)_contents.elementAt(rowID));
	}

	/**
	 * Sets the XDObject for a row.
	 *
	 * @param rowID row identifier
	 * @param XDobject the object to set
	 *
	 * @throws XDException if error occurs.
	 */
	public  void setXDObject(int rowID, XDObject XDobject) throws XDException {
		checkRowID(rowID); /*check if the rowID is valid*/
		((XDItem)_contents.elementAt(rowID)).setXDObject(XDobject);
	}

	/**
	 * Gets the XDItem for a row.
	 *
	 * @param rowID row identifier
	 *
	 * @return a reference to the XDItem. 
	 * @throws XDException if error occurs, or the row is beyond range.
	 *
	 */
	public  XDItem getXDItem(int rowID) throws XDException {
		checkRowID(rowID); /*check if the rowID is valid*/
        // This flag is what makes handleItemReferences keep the item alive in a fixed clone when
        // its row is later removed or the page is replaced. Enumerators, isEditable,
        // computeAggregateValues and the shopping cart methods set it too, because they all go
        // through here.
        _itemReferenced.setElementAt(new Boolean(true),rowID);
		return((XDItem)_contents.elementAt(rowID));
	}

	/**
	 * Gets the XDValue for a row.
	 *
	 * @param rowID row identifier
	 * @param prop a reference to the XDFormProperty
	 *
	 * @return a reference to the XDValue set as an
	 * object that implements XDValue
	 *
	 * @throws XDException if error occurs.
	 *
	 * @see XDFormProperty
	 * @see XDValue
	 * @see XDEnumeratedVVSet
	 */
	public XDValue getXDValue(int rowID, XDFormProperty prop)
	                                                         throws XDException {
		checkRowID(rowID);
		return((XDValue)((XDItem)_contents.elementAt(rowID)).
		         getXDValue(prop));
	}

	/**
	 * Gets the string representation of the value for a
	 * property and a row. Return the value using the query UOM, display precision,
	 * and filtering password property.
	 *
	 * @param rowID row identifier
	 * @param prop a reference to the XDFormProperty
	 *
	 * @return string value as a String
	 *
	 * @throws XDException if error occurs.
	 */
	public String getStringValue(int rowID, XDFormProperty prop) throws XDException {
		checkRowID(rowID);
		return(((XDItem)_contents.elementAt(rowID)).getStringValue(prop));
	}


	/**
	 * Gets the string representation of the value for a
	 * property and a row. Return the value using the query UOM, display or storage precision
	 * depending what is set in getQueryOptions(), and filtering password property.
	 *
	 * @param rowID row identifier
	 * @param prop a reference to the XDFormProperty
	 *
	 * @return string value as a String
	 *
	 * @throws XDException if error occurs.
	 */
	public String getStringValue(int rowID, XDFormProperty prop, boolean fullPrecision) throws XDException {
		checkRowID(rowID);
		return(((XDItem)_contents.elementAt(rowID)).getStringValue(prop, fullPrecision));
	}

	/**
	 * Gets the canonical string representation of the value for a
	 * property and a row. Return the value using the storage
	 * UOM, display precision, and not filtering password property.
	 *
	 * @param rowID row identifier
	 * @param prop a reference to the XDFormProperty
	 *
	 * @return canonical string value as a String
	 *
	 * @throws XDException if error occurs.
	 * 
	 */

	public String getCanonicalStringValue(int rowID, XDFormProperty prop) throws XDException {
		checkRowID(rowID);
		return(((XDItem)_contents.elementAt(rowID)).getCanonicalStringValue(prop));
	}

	/**
	 * Gets the formatted string representation of the value for a
	 * property and a row. The formatted value is the label for an enumerated or localized
	 * property or the string value for a non-much enumerated property. A string representation of
	 * prop's value is returned. The
	 * value is represented with the UOM and format specified by
	 * prop. Display precision, and password filtering are
	 * used.
	 *
	 * @param rowID row identifier
	 * @param prop a reference to the XDFormProperty
	 *
	 * @return formatted string value as a String
	 *
	 * @throws XDException if error occurs.
	 * 
	 */
	public  String getFormattedValue(int rowID, XDFormProperty prop) throws XDException {
		checkRowID(rowID);
		return(((XDItem)_contents.elementAt(rowID)).getFormattedValue(prop));
	}


	/**
	 * Gets the formatted string representation of the value for a
	 * property and a row. The formatted value is the label for an enumerated or localized
	 * property or the string value for a non-much enumerated property. A string representation of
	 * prop's value is returned. The
	 * value is represented with the UOM and format specified by
	 * prop. Display or storage precision, depending on what is set in getQueryOptions(), 
	 * and password filtering are
	 * used.
	 *
	 * @param rowID row identifier
	 * @param prop a reference to the XDFormProperty
	 *
	 * @return formatted string value as a String
	 *
	 * @throws XDException if error occurs.
	 */
	public  String getFormattedValue(int rowID, XDFormProperty prop, boolean fullPrecision) throws XDException {
		checkRowID(rowID);
		return(((XDItem)_contents.elementAt(rowID)).getFormattedValue(prop, fullPrecision));
	}

	/**
	 * Determines if the value for a property and a
	 * row is a secure password. 
	 *
	 * @param rowID row identifier
	 * @param prop a reference to the XDFormProperty
	 *
	 * @return true if the value is a secure password
	 *
	 * @throws XDException if error occurs.
	 */
	public  boolean isSecureValue(int rowID, XDFormProperty prop) throws XDException {
		checkRowID(rowID);
		return(((XDItem)_contents.elementAt(rowID)).isSecureValue(prop));
	}

	/**
	 * Gets the XDObject pointed to by a pointer property
	 * and a row.
	 *
	 * @param rowID row identifier
	 * @param prop a pointer XDFormProperty reference
	 *
	 * @return the pointed XDObject reference, or null if
	 * no current XDObject.
	 *
	 * @throws XDException if error occurs.
	 * @see XDObject
	 */
	public  XDObject getPointerValue(int rowID,
	                                 XDFormProperty prop) throws XDException {
		checkRowID(rowID);
		return(((XDItem)_contents.elementAt(rowID)).getPointerValue(prop));
	}

     /**
      * Gets the viruatl pointer for a pointer property and a row.
      *
      * @param rowID   row identifier
      * @param prop    a pointer XDFormProperty reference
      *
      * @return    the pointed XDVirtualPointer reference, or null if
      * no current XDVirtualPointer.
      *
      * @throws    XDException if error occurs.
      * @see    XDVirtualPointer
      */
    public XDVirtualPointer getVirtualPointerValue(int rowID, XDFormProperty prop) throws XDException {
		checkRowID(rowID);
		return(((XDItem)_contents.elementAt(rowID)).getVirtualPointerValue(prop));
	}

     /**
      * Indicates whether a pointer property in an XDItem is a virtual pointer.
      * Only if true, should one call getVirtualPointerValue.
      *
      * @param rowID   row identifier
      * @param prop    a pointer XDFormProperty reference
      *
      * @return    true if a virtual pointer;    false otherwise
      *
      * @throws    XDException if error occurs.
      */
    public boolean isVirtualPointer (int rowID, XDFormProperty prop) throws XDException{
    	checkRowID(rowID);
    	return(((XDItem)_contents.elementAt(rowID)).isVirtualPointer(prop));
    }

    /**
     * Gets the XDValue for a row.
     *
     * @param rowID row identifier
     * @param columnID zero-based column identifier
     *
     * @return a reference to the XDValue set as an
     * object that implements XDValue
     *
     * @throws XDException if error occurs.
     *
     *
     */
    public XDValue getXDValue(int rowID, int columnID) throws XDException {
    	checkRowID(rowID);
    	return((XDValue)((XDItem)_contents.elementAt(rowID)).
    	         getXDValue(columnID));
    }

    /**
     * Gets the string representation of the value for a
     * property and a row. Return the value using the query UOM, display precision,
     * and filtering password property.
     *
     * @param rowID row identifier
     * @param columnID zero-based column identifier
     *
     * @return string value as a String
     *
     * @throws XDException if error occurs.
     */
    public String getStringValue(int rowID, int columnID) throws XDException {
    	checkRowID(rowID);
    	return(((XDItem)_contents.elementAt(rowID)).
    	         getStringValue(columnID));
    } 	

    /**
     * Gets the string representation of the value for a
     * property and a row. Return the value using the query UOM, display or storage precision
     * depending on what is set in getQueryOptions(), and filtering password property.
     *
     * @param rowID row identifier
     * @param columnID zero-based column identifier
     *
     * @return string value as a String
     *
     * @throws XDException if error occurs.
     */
    public String getStringValue(int rowID, int columnID, boolean fullPrecision) throws XDException {
    	checkRowID(rowID);
    	return(((XDItem)_contents.elementAt(rowID)).
    	         getStringValue(columnID, fullPrecision));
    } 	

    
    /**
     * Gets the canonical string representation of the value for a
     * property and a row. Returns the value using the storage
     * UOM, display precision, and not filtering password property.
     *
     * @param rowID row identifier
     * @param columnID zero-based column identifier
     *
     * @return canonical string value as a String
     *
     * @throws XDException if error occurs.
     * 
     */
    public String getCanonicalStringValue(int rowID, int columnID) throws XDException {
    	checkRowID(rowID);
    	return(((XDItem)_contents.elementAt(rowID)).
    	         getCanonicalStringValue(columnID));
    } 	

    /**
     * Gets the formatted string representation of the value for a
     * property and a row. The formatted value is the label for an enumerated or localized
     * property or the string value for a non-much enumerated property. A string representation of
     * prop's value is returned. The
     * value is represented with the UOM and format specified by
     * prop. Display precision, and password filtering are
     * used.
     *
     * @param rowID row identifier
     * @param columnID zero-based column identifier
     *
     * @return formatted string value as a String
     *
     * @throws XDException if error occurs.
     * 
     */

    public String getFormattedValue(int rowID, int columnID) throws XDException {
    	checkRowID(rowID);
    	return(((XDItem)_contents.elementAt(rowID)).
    	         getFormattedValue(columnID));
    } 	

    /**
     * Gets the formatted string representation of the value for a
     * property and a row. The formatted value is the label for an enumerated or localized
     * property or the string value for a non-much enumerated property. A string representation of
     * prop's value is returned. The
     * value is represented with the UOM and format specified by
     * prop. Display or storage precision, depending on what is set in getQueryOptions(), 
     * and password filtering are
     * used.
     *
     * @param rowID row identifier
     * @param columnID zero-based column identifier
     *
     * @return formatted string value as a String
     *
     * @throws XDException if error occurs.
     */

    public String getFormattedValue(int rowID, int columnID, boolean fullPrecision) throws XDException {
    	checkRowID(rowID);
    	return(((XDItem)_contents.elementAt(rowID)).
    	         getFormattedValue(columnID, fullPrecision));
    } 	

    /**
     * Determines if the value for a zero-based column identifier and a
     * row is a secure password. 
     *
     * @param rowID row identifier
     * @param columnID column identifier
     *
     * @return true if the value is a secure password
     *
     * @throws XDException if error occurs.
     */
    public boolean isSecureValue(int rowID, int columnID) throws XDException {
    	checkRowID(rowID);
    	return(((XDItem)_contents.elementAt(rowID)).isSecureValue(columnID));
    }    	

    /**
     * Gets the XDObject pointed to by a pointer zero-based column identifier
     * and a row.
     *
     * @param rowID row identifier
     * @param columnID column identifier
     *
     * @return the pointed XDObject reference, or null if
     * no current XDObject.
     *
     * @throws XDException if error occurs.
     * @see XDObject
     */
    public XDObject getPointerValue(int rowID, int columnID) throws XDException {
    	checkRowID(rowID);
    	return(((XDItem)_contents.elementAt(rowID)).
    	         getPointerValue(columnID));
    } 	

    /**
     * Sets the XDValue.
     *
     * @param rowID row identifier
     * @param columnID column identifier
     * @param xdValue a reference to the XDValue
     *
     * @throws XDException if error occurs.
     *
     *
     */
    public void setXDValue(int rowID, int columnID, XDValue xdValue) throws XDException {
    	checkRowID(rowID);
    	((XDItem)_contents.elementAt(rowID)).setXDValue(columnID, xdValue);
    } 	

    /**
     * Sets the string value, which is represented in a specified UOM.
     *
     * @param rowID row identifier
     * @param columnID column identifier
     * @param value new value as a string
     * @param uom UOM of the specified value
     *
     * @throws XDException if this XDItemSet is inconsistent with form
     * or if this property is not settable.
     */
    public void setStringValue(int rowID, int columnID, String value, XDUOM uom)
                                                                             throws XDException {
    	checkRowID(rowID);
    	((XDItem)_contents.elementAt(rowID)).setStringValue(
    	  columnID,value,uom);
    } 	

    /**
     * Sets the string value, which is represented in the application view UOM.
     *
     * @param rowID row identifier
     * @param columnID column identifier
     * @param value new value as a string
     *
     * @throws XDException if this XDItemSet is inconsistent with form
     * or if this property is not settable.
     */
    public  void setStringValue(int rowID, int columnID, String value) throws
                                                                     XDException {
		setStringValue(rowID, columnID, value, null);
	}

	/**
	 * Sets the canonical string value, which is represented using the storage UOM.
	 *
	 * @param rowID row identifier
	 * @param columnID column identifier
	 * @param value new value as a canonical string
	 * @param uom UOM of the specified value
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable.
	 *
	 */
	public  void setCanonicalStringValue(int rowID, int columnID, String value, XDUOM uom)
	                                                                                   throws
                                                                                     XDException {
		checkRowID(rowID);
		((XDItem)_contents.elementAt(rowID)).setCanonicalStringValue(
		 columnID,value,uom);
	}

	/**
	 * Sets the canonical string value, which is represented using the storage UOM.
	 *
	 * @param rowID row identifier
	 * @param columnID column identifier
	 * @param value new value as a canonical string
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable.
	 *
	 */
	public  void setCanonicalStringValue(int rowID, int columnID, String value) throws
                                                                               XDException {
		setCanonicalStringValue(rowID, columnID, value, null);
	}

	/**
	 * Sets the XDObject pointed to by a pointer zero-based column identifier
	 * and a row.
	 *
	 * @param rowID row identifier
	 * @param columnID column identifier
	 * @param pointer the pointed XDObject
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable. It will also be thrown
	 * if the pointing and pointed objects are not compatible.
	 */
	public  void setPointerValue(int rowID,
	                             int columnID, XDObject pointer) throws XDException {
		checkRowID(rowID);
		((XDItem)_contents.elementAt(rowID)).setPointerValue(columnID,
		 pointer);
	}

	/**
	 * Gets the XDFormProperty for a zero-based column identifier.
	 *
	 * @param columnID column identifier
	 *
	 * @return XDFormProperty reference
	 *
	 * @throws XDException if the column identifier is out of range
	 */
	public  XDFormProperty getXDFormProperty(int columnID) throws XDException {
		checkColumnID(columnID);
		return(_myFormProps[columnID]);
	}
	/**
	 * Gets the column identifier for an XDFormProperty
	 * In simple versions 0 <= columen <= numberofcolumns.
	 *
	 * @param formProperty XDFormProperty reference
	 *
	 * @return column identifier as an int
	 *
	 * @throws XDException if the XDFormProperty
	 * is not found in this XDItemSet
	 *
	 */
	public  int getColumnID(XDFormProperty formProperty) throws XDException {
		return(getColIndex(formProperty));
	}

	/**
	 * Gets the column label for a zero-based column identifier.
	 *
	 * @param columnID column identifier
	 *
	 * @return column label as a String
	 *
	 * @throws XDException if the column identifier is out of range
	 */
	public  String getColumnLabel(int columnID) throws XDException {
		return(getXDFormProperty(columnID).getLabel());
	}

	/**
	 * Gets the database name for a zero-based column identifier.
	 *
	 * @param columnID zero-based column identifier
	 *
	 * @return database name as a String
	 *
	 * @throws XDException if the column identifier is out of range
	 */
	public  String getColumnDBName(int columnID) throws XDException {
		return(getXDFormProperty(columnID).getDBName());
	}

	/**
	 * Gets the column type for a zero-based column identifier.
	 *
	 * @param columnID zero-based column identifier
	 *
	 * @return XDDataType reference
	 *
	 * @throws XDException if the column identifier is out of range
	 */
	public  XDDataTypeENC getColumnType(int columnID) throws XDException {
		return(getXDFormProperty(columnID).getDataType());
	}

	/**
	 * Gets the number of columns in this XDItemSet.
	 *
	 * @return number of columns as an int
	 *
	 * @throws XDException if error occurs.
	 */
	public  int getNumberOfColumns() throws XDException {
		return(_numCols);
	}

	/**
	 * Gets the UOM for a property in this XDItemSet.
	 *
	 * @param prop XDFormProperty reference
	 *
	 * @return XDUOM reference
	 *
	 * @throws XDException if the property is not found in this XDItemSet.
	 */
	public  XDUOM getColumnXDUOM(XDFormProperty prop) throws XDException {
		int colIndex=getColIndex(prop);
		return(getColumnXDUOM(colIndex));
	}

	/**
	 * Gets the UOM for a zero-based column identifier in this XDItemSet.
	 *
	 * @param columnID zero-based column identifier
	 *
	 * @return XDUOM reference
	 *
	 * @throws XDException if the column identifier is out of range.
	 */
	public  XDUOM getColumnXDUOM(int columnID) throws XDException {
		checkColumnID(columnID);
		return(_connection.getUOMCache().getXDUOM(getColumnUOM(columnID)));
	}

	/**
	 * Sets the UOM for a property in this XDItemSet.
	 *
	 * @param prop XDFormProperty reference
	 * @param uom XDUOM reference
	 *
	 * @throws XDException if the property is not found in this XDItemSet
	 */
	public  void setColumnXDUOM(XDFormProperty prop, XDUOM uom) throws XDException {
		int colIndex=getColIndex(prop);
		setColumnXDUOM(colIndex,uom);
	}

	/**
	 * Sets the UOM for a zero-based column identifier in this XDItemSet.
	 *
	 * @param columnID zero-based column identifier
	 * @param uom XDUOM reference
	 *
	 * @throws XDException if the column identifier is out of range
	 */
	public  void setColumnXDUOM(int columnID, XDUOM uom) throws XDException {
		long newUOMID=((XDUOMImp)uom).getObjectIDValue();
		setColumnUOM(columnID,newUOMID);
	}


	/**
	 * Keeps _columnUOMIDs and _directionFormulas in step for one column. Equal storage and column
	 * UOMs need no formula (null). Any other UOM gets the two-way formula between storage and the
	 * new UOM from the UOM cache.
	 */
	protected  void setColumnUOM(int columnID, long newUOMID) throws XDException{
		checkColumnID(columnID);
		long storageUOMID=_storageUOMIDs[columnID];
		// columns without a storage UOM keep no conversion
		if (storageUOMID==0) return;
		if (storageUOMID==newUOMID){
 		   _columnUOMIDs[columnID]=newUOMID;
		   _directionFormulas[columnID]=null;
		}
		else{
		   DirectionFormula fd=
		    _connection.getUOMCache().getBiDirectionFormula(storageUOMID,newUOMID);
		   _columnUOMIDs[columnID]=newUOMID;
		   _directionFormulas[columnID]=fd;
		   // the criterion keeps its meaning in the new unit, as do its mirrors, and so the rows stay active
		   if ((_myFormProps[columnID]).getQueryUOMID()!=newUOMID){
		      boolean active=_active;
		      (_myFormProps[columnID]).setQueryXDUOM(_connection.getUOMCache().getXDUOM(newUOMID),true);
		      _active=active;
		   }
        }
	}

	/**
	 * Sets property value to all row's in this XDItemSet.
	 *
	 * @param prop XDFormProperty reference
	 * @param value string for new value
	 * @param uom UOM of specified value
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable.
	 */
	public  void setStringValue(XDFormProperty prop, String value, XDUOM uom) throws
    XDException {
		for (int i=0;i<_pageRows;i++){
			setStringValue(i,prop,value, uom);
		}
	}

	/**
	 * Sets property value to a row in this XDItemSet.
	 *
	 * @param rowID row identifier
	 * @param prop XDFormProperty reference
	 * @param value string for new value
	 * @param uom UOM of specified value
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable
	 */
	public  void setStringValue(int rowID, XDFormProperty prop, String value, XDUOM uom) throws
    XDException {
		checkRowID(rowID);
		((XDItem)_contents.elementAt(rowID)).setStringValue(prop, value, uom);
	}

	/**
	 * Sets property value to the given rows in this XDItemSet.
	 *
	 * @param rowID array of row identifiers
	 * @param prop XDFormProperty reference
	 * @param value string for new value
	 * @param uom UOM of specified value
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable.
	 */
	public  void setStringValue(int[] rowID, XDFormProperty prop, String value, XDUOM uom) throws
                                                                                           XDException {
		for (int i=0;i<rowID.length;i++){
			// Rows are changed one by one, so rows before an invalid rowID are already changed
			// when it throws. The other array and all-row setters, reverts and setEditOperation
			// behave the same way.
			setStringValue(rowID[i],prop,value, uom);
		}
	}

	/**
	 * Sets property value to all rows in this XDItemSet.
	 *
	 * @param prop XDFormProperty reference
	 * @param value string for new value.  The value is taken to be
	 * in application view UOM
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable.
	 */
	public  void setStringValue(XDFormProperty prop, String value) throws
                                                                  XDException {
		for (int i=0;i<_pageRows;i++){
			setStringValue(i,prop,value, null);
		}
	}

	/**
	 * Sets property value to a row in this XDItemSet.
	 *
	 * @param rowID row identifier
	 * @param prop XDFormProperty reference
	 * @param value string for new value.  The value is taken to be
	 * in application view UOM
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable or rowID is out of bounds.
	 */
	public  void setStringValue(int rowID, XDFormProperty prop, String value) throws
                                                                             XDException {
		checkRowID(rowID);
		setStringValue(rowID, prop, value, null);
	}

	/**
	 * Sets property value to the given rows in this XDItemSet.
	 *
	 * @param rowID array of row identifiers
	 * @param prop XDFormProperty reference
	 * @param value string for new value.  The value is taken to be
	 * in application view UOM
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable.
	 */
	public  void setStringValue(int[] rowID, XDFormProperty prop, String value) throws
	                                                                            XDException {
		for (int i=0;i<rowID.length;i++){
			setStringValue(rowID[i],prop,value, null);
		}
	}

	/**
	 * Sets canonical property value to all rows in this XDItemSet.
	 *
	 * @param prop XDFormProperty reference
	 * @param value canonical string for new value
	 * @param uom UOM of specified value
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable.
	 */
	public  void setCanonicalStringValue(XDFormProperty prop, String value, XDUOM uom)
	                                                                                 throws
                                                                                   XDException {
		for (int i=0;i<_pageRows;i++){
			setCanonicalStringValue(i,prop,value, uom);
		}
	}

	/**
	 * Sets canonical property value to a row in this XDItemSet.
	 *
	 * @param rowID row identifier
	 * @param prop XDFormProperty reference
	 * @param value canonical string for new value
	 * @param uom UOM of specified value
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable
	 */
	public  void setCanonicalStringValue(int rowID, XDFormProperty prop, String value, XDUOM uom)
	                                                                                              throws
                                                                                                XDException {
		checkRowID(rowID);
		((XDItem)_contents.elementAt(rowID)).setCanonicalStringValue(prop,
		 value, uom);
	}

	/**
	 * Sets canonical property value to the given rows in this XDItemSet.
	 *
	 * @param rowID array of row identifiers
	 * @param prop XDFormProperty reference
	 * @param value canonical string for new value
	 * @param uom UOM of specified value
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable.
	 */
	public  void setCanonicalStringValue(int[] rowID, XDFormProperty prop, String value,
	                                     XDUOM uom) throws XDException {
		for (int i=0;i<rowID.length;i++){
			setCanonicalStringValue(rowID[i],prop,value, uom);
		}
	}

	/**
	 * Set canonical property value to all rows in this XDItemSet.
	 *
	 * @param prop XDFormProperty reference
	 * @param value canonical string for new value.  The value is taken to be
	 * in storage UOM
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable.
	 */
	public  void setCanonicalStringValue(XDFormProperty prop, String value) throws
                                                                           XDException {
		for (int i=0;i<_pageRows;i++){
			setCanonicalStringValue(i,prop,value, null);
		}
	}

	/**
	 * Sets canonical property value to a row in this XDItemSet.
	 *
	 * @param rowID row identifier
	 * @param prop XDFormProperty reference
	 * @param value canonical string for new value.  The value is taken to be
	 * in storage UOM
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable or rowID is out of bounds.
	 */
	public  void setCanonicalStringValue(int rowID, XDFormProperty prop, String value) throws
	                                                                                     XDException {
		checkRowID(rowID);
		setCanonicalStringValue(rowID, prop, value, null);
	}

	/**
	 * Set canonical property value to the given rows in this XDItemSet.
	 *
	 * @param rowID array of row identifiers
	 * @param prop XDFormProperty reference
	 * @param value canonical string for new value.  The value is taken to be
	 * in storage UOM
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable or rowID contains out of bounds.
	 */
	public  void setCanonicalStringValue(int[] rowID, XDFormProperty prop, String value) throws
	                                                                                      XDException {
		for (int i=0;i<rowID.length;i++){
			setCanonicalStringValue(rowID[i],prop,value, null);
		}
	}

	/**
	 * Sets property value to all rows in this XDItemSet.
	 *
	 * @param prop XDFormProperty reference
	 * @param xdValue XDValue value reference
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable.
	 */
	public void setXDValue(XDFormProperty prop, XDValue xdValue) throws XDException {

		for (int i=0;i<_pageRows;i++){
			setXDValue(i,prop,xdValue);
		}
	}

	/**
	 * Sets property value to a row in this XDItemSet.
	 *
	 * @param rowID row identifier
	 * @param prop XDFormProperty reference
	 * @param xdValue XDValue value reference
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable
	 */
	public void setXDValue(int rowID, XDFormProperty prop, XDValue xdValue) throws XDException {
		checkRowID(rowID);
		((XDItem)_contents.elementAt(rowID)).setXDValue(prop, xdValue);
	}

	/**
	 * Sets property value to the given rows in this XDItemSet.
	 *
	 * @param rowID array of row identifiers
	 * @param prop XDFormProperty reference
	 * @param xdValue XDValue value reference
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if this property is not settable.
	 */
	public void setXDValue(int[] rowID, XDFormProperty prop, XDValue xdValue) throws XDException {

		for (int i=0;i<rowID.length;i++){
			setXDValue(rowID[i],prop,xdValue);
		}
	}

	/**
	 * Applies pattern to all rows in XDItemSet.
	 *
	 * @param pattern pattern descriptor applied to each row
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if  a property value is not settable.
	 */

	public void applyPattern(XDPatternDescriptor pattern) throws XDException {
		// Form consistency is checked once, before any row changes.
		checkFormEdited();
		int i=0;
		for (i=0;i<_pageRows;i++){
			doApplyPattern(i,pattern);
		}
	}

	/**
	 * Applies pattern to selected rows in XDItemSet.
	 *
	 * @param rowID array of row identifiers
	 * @param pattern pattern descriptor applied to each row
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if  a property value is not settable.
	 */
	public void applyPattern(int[] rowID, XDPatternDescriptor pattern)
	throws XDException {
		checkFormEdited();
		int i=0;

		for (i=0;i<rowID.length;i++){
			doApplyPattern(rowID[i],pattern);
		}

	}

	/**
	 * Applies pattern to a selected row in XDItemSet.
	 *
	 * @param rowID applied row identifier
	 * @param pattern pattern descriptor applied to the row
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or if  a property value is not settable or rowID contains out of bounds.
	 */
	public void applyPattern(int rowID, XDPatternDescriptor pattern) throws XDException {
		checkFormEdited();
		doApplyPattern(rowID,pattern);
	}

	private void doApplyPattern(int rowID, XDPatternDescriptor pattern) throws XDException {
		checkRowID(rowID);
		((XDItem)_contents.elementAt(rowID)).applyPattern(pattern);
	}

	/**
	 * Fetches the values of a row in this XDItemSet. The
	 * object identifier is used to fetch the values.
	 *
	 * @param rowID a row identifier
	 *
	 * @return true if fetch succeeded for the row. If false, the
	 * fetch status can be obtained for an XDItem using the
	 * getFetchStatus method.
	 *
	 * @throws XDException if this XDItemSet is inconsistent
	 * with form or if rowID is out of bounds.
	 *
	 * @see XDItem
	 */
	public boolean fetchValues(int rowID) throws XDException {
		checkRowID(rowID);
		XDItemImp[] itemArray= new XDItemImp[] {(XDItemImp)_contents.elementAt(rowID) };
		return(doFetchValues(itemArray));
	}

	/**
	 * Fetches the values of the given rows in this XDItemSet. The
	 * object identifiers are used to fetch the values.
	 *
	 * @param rowID the row identifiers
	 *
	 * @return true if fetch succeeded for all rows. If false, the
	 * fetch status can be obtained for each XDItem using the
	 * getFetchStatus method.
	 *
	 * @throws XDException if this XDItemSet is inconsistent
	 * with form or if some rowID has value out of bounds.
	 *
	 * @see XDItem
	 */
	public boolean fetchValues(int[] rowID) throws XDException {
		int i=0;
		XDItemImp[] itemArray=null;
		// Every rowID is checked while the array is built, so one bad ID fails before any fetch
		// runs. executeEdit and getEditPermissions with arrays do the same.
		if (rowID==null)throw new XDException("Null rowID array.");
		itemArray= new XDItemImp[rowID.length];
		for (i=0;i<rowID.length;i++){
			checkRowID(rowID[i]);
			itemArray[i]= (XDItemImp)_contents.elementAt(rowID[i]);
		}
		return(doFetchValues(itemArray));
	}


	/**
	 * Fetches the values of all rows in this XDItemSet. The
	 * object identifiers are used to fetch the values.
	 *
	 * @return true if fetch succeeded for all rows. If false, the
	 * fetch status can be obtained for each XDItem using the
	 * getFetchStatus method.
	 *
	 * @throws XDException if this XDItemSet is inconsistent
	 * with form.
	 *
	 * @see XDItem
	 */
	public boolean fetchValues() throws XDException {
		XDItemImp[] itemArray= new XDItemImp[_pageRows];
		for (int i=0;i<_pageRows;i++){
			itemArray[i]= (XDItemImp)_contents.elementAt(i);
		}
		return(doFetchValues(itemArray));
	}


     /**
      * Set the virtual pointer value for items corresponding to pointers having that VP.
      *
      * @param    rowID  row identifier
      * @param    pointerProp a pointer XDFormProperty reference
      * @param VP XDVirtualPointer reference
      *
      * @throws    XDException if this XDItemSet is inconsistent with form
      * or if this property is not exist
      */
     public void setVirtualPointerValue(int rowID,
                                           XDFormProperty pointerProp,
                                           XDVirtualPointer VP) throws XDException{
    	checkRowID(rowID);
    	((XDItem)_contents.elementAt(rowID)).setVirtualPointerValue(pointerProp, VP);
     }

     /**
      * Set the virtual pointer value for items corresponding to pointers having that VP.
      * The pointer property is specified by the column ID.
      *
      * @param    rowID  row identifier
      * @param columnID pointer property column ID
      * @param VP XDVirtualPointer reference
      *
      * @throws    XDException if this XDItemSet is inconsistent with form
      * 
      */
     public void setVirtualPointerValue(int rowID,
                                           int columnID,
                                           XDVirtualPointer VP) throws XDException{
     	checkRowID(rowID);
     	((XDItem)_contents.elementAt(rowID)).setVirtualPointerValue(columnID, VP);
    }

     /**
      * Set the virtual pointer value for a property.
      *
      * @param    pointerProp a pointer XDFormProperty reference
      * @param VP XDVirtualPointer reference
      *
      * @throws    XDException if this XDItemSet is inconsistent with form
      * or if this property is not exist
      */
     public void setVirtualPointerValue(XDFormProperty pointerProp,
                                           XDVirtualPointer VP) throws XDException{
		for (int i=0;i<_pageRows;i++){
			setVirtualPointerValue(i, pointerProp, VP);
		}
	}

	 /**
	 * Set the virtual pointer value for the given rows in this XDItemSet.
	 *
	 * @param    rowID array of row identifiers
	 * @param    pointerProp a pointer XDFormProperty reference
	 * @param VP XDVirtualPointer reference
	 *
	 * @throws    XDException if this XDItemSet is inconsistent with form
	 * or if this property is not exist
	 */
	public void setVirtualPointerValue(int[] rowID,
											XDFormProperty pointerProp,
											XDVirtualPointer VP) throws XDException{
		for (int i=0;i<rowID.length;i++){
			setVirtualPointerValue(rowID[i], pointerProp, VP);
		}
	 }

	/**
	* Determines if the zero-based column identifer is a virtual pointer for a given row. 
	 *
	 * @param columnID pointer property column ID
	 * @param rowID row identifier
	 *
 	 * @throws XDException if this XDItemSet is inconsistent with form
	 */
	public boolean isVirtualPointer (int rowID, int columnID) throws XDException{
		checkRowID(rowID);
		return(((XDItem)_contents.elementAt(rowID)).isVirtualPointer(columnID));
	}

     /**
      * Gets the viruatl pointer for a pointer property and a row.
      *
      * @param rowID   row identifier
      * @param columnID pointer property column ID
      *
      * @return    the pointed XDVirtualPointer reference, or null if
      * no current XDVirtualPointer.
      *
      * @throws    XDException if error occurs.
      * @see    XDVirtualPointer
      */
	public XDVirtualPointer getVirtualPointerValue(int rowID, int columnID) throws XDException {
     	checkRowID(rowID);
    	return(((XDItem)_contents.elementAt(rowID)).getVirtualPointerValue(columnID));
	}

	public void setPointerValue(int rowID, XDFormProperty ptr, XDObject pointer) throws XDException {
       	checkRowID(rowID);
    	((XDItem)_contents.elementAt(rowID)).setPointerValue(ptr, pointer);
	}

	public void setPointerValue(XDFormProperty ptr, XDObject pointer) throws XDException {
		for (int i=0;i<_pageRows;i++){
			setPointerValue(i, ptr, pointer);
		}
	}

	public void setPointerValue(int[] rowID, XDFormProperty ptr, XDObject pointer) throws XDException {
		for (int i=0;i<rowID.length;i++){
			setPointerValue(rowID[i], ptr, pointer);
		}
	}


	/**
	 * Gets the edit operation of a row in this XDItemSet.
	 *
	 * @param rowID row identifier
	 *
	 * @return XDEditOperation reference
	 *
	 * @throws XDException if this XDItemSet is inconsistent
	 * with form or if rowID is out of bounds.
	 *
	 * @see XDEditOperation
	 * @see XDItem
	 *
	 */
	public XDEditOperationENC getEditOperation(int rowID)
	                                               throws XDException {
		checkRowID(rowID);
		return(((XDItem)_contents.elementAt(rowID)).getEditOperation());
	}

	/**
	 * Sets the edit operation of a row in this XDItemSet.
	 *
	 * @param rowID row identifier
	 * @param oper XDEditOperation reference
	 *
	 * @throws XDException if this XDItemSet is inconsistent
	 * with form or if rowID is out of bounds.
	 *
	 * @see XDEditOperation
	 * @see XDItem
	 */
	public void setEditOperation(int rowID, XDEditOperationENC oper)throws XDException {
		checkRowID(rowID);
		if (oper==null)throw new XDException("Null operation specified.");

		((XDItem)_contents.elementAt(rowID)).setEditOperation(oper);
	}

	/**
	 * Sets the edit operation of all rows in this XDItemSet.
	 *
	 * @param oper XDEditOperation reference
	 *
	 * @throws XDException if this XDItemSet is inconsistent
	 * with form.
	 *
	 * @see XDEditOperation
	 * @see XDItem
	 */
	public void setEditOperation(XDEditOperationENC oper) throws
                                                             XDException {
		for (int i=0;i<_pageRows;i++){
			setEditOperation(i,oper);
		}
	}

	/**
	 * Sets the edit operation of rows in this XDItemSet.
	 *
	 * @param rowID array of row identifiers
	 * @param oper XDEditOperation reference
	 *
	 * @throws XDException if this XDItemSet is inconsistent
	 * with form.
	 *
	 * @see XDEditOperation
	 * @see XDItem
	 */
	public void setEditOperation(int[] rowID, XDEditOperationENC oper) throws
                                                                          XDException {
		for (int i=0;i<rowID.length;i++){
			setEditOperation(rowID[i],oper);
		}
	}

        /**
         * Gets the target XDClass of a row in this XDItemSet.
         *
         * @param rowID row identifier
         *
         * @return XDClass of an XDObject
         *
         * @throws XDException if this XDItemSet is inconsistent
         * with form or if rowID is out of bounds.
         *
         * @see XDObject
         * @see XDItem
         */
        public XDClass getTargetXDClass(int rowID) throws XDException {
            checkRowID(rowID);
            return((XDClass)((XDItem)_contents.elementAt(rowID)).getTargetXDClass());
        }

	/**
	 * Sets the target XDClass of a row in this XDItemSet.
	 *
	 * @param rowID row identifier
	 * @param targetClass XDClass of an XDObject
	 *
	 * @throws XDException if this XDItemSet is inconsistent
	 * with form or if rowID is out of bounds.
	 *
	 * @see XDObject
	 * @see XDItem
	 */
	public void setTargetXDClass(int rowID, XDClass targetClass) throws
                                                                          XDException {
		checkRowID(rowID);
		((XDItem)_contents.elementAt(rowID)).setTargetXDClass(targetClass);
	}

	/**
	 * Sets the target XDClass of all rows in this XDItemSet.
	 *
	 * @param targetClass XDClass of an XDObject
	 *
	 * @throws XDException if this XDItemSet is inconsistent
	 * with form.
	 *
	 * @see XDEditOperation
	 * @see XDItem
	 */
	public void setTargetXDClass(XDClass targetClass) throws
                                                             XDException {
		for (int i=0;i<_pageRows;i++){
			setTargetXDClass(i,targetClass);
		}
	}

	/**
	 * Sets the target XDClass of rows in this XDItemSet.
	 *
	 * @param rowID array of row identifiers
	 * @param targetClass XDClass of an XDObject
	 *
	 * @throws XDException if this XDItemSet is inconsistent
	 * with form.
	 *
	 * @see XDEditOperation
	 * @see XDItem
	 */
	public void setTargetXDClass(int[] rowID, XDClass targetClass) throws
                                                                          XDException {
		for (int i=0;i<rowID.length;i++){
			setTargetXDClass(rowID[i],targetClass);
		}
	}

	/**
	 * Copies the values from one row to another.
	 *
	 * @param fromRowID a row from which values are copied
	 * @param toRowID a row to which values are copied
	 *
	 * @throws XDException if this XDItemSet is inconsistent
	 * with form.
	 *
	 * @see XDItem
	 */
	public void copyValues(int fromRowID, int toRowID) throws
                                                          XDException {
		checkRowID(fromRowID);
		checkRowID(toRowID);		
		((XDItem)_contents.elementAt(fromRowID)).
		  copyValues((XDItem)_contents.elementAt(toRowID));
	}

	/**
	 * Copies the values from another XDItemSet row to a row
	 * in this XDItemSet.
	 *
	 * @param fromItemSet XDItemSet containing a row from which values are copied
	 * @param fromRowID a row in specified XDItemSet
	 * @param toRowID a row to which values are copied
	 *
	 * @throws XDException if fromItemSet is null or a row identifier
	 * is out of bounds.
	 *
	 * @see XDItem
	 */
	public void copyValues(XDItemSet fromItemSet, int fromRowID, int toRowID) throws
                                                                                 XDException {
    	if (fromItemSet==null)throw new XDException("Null XDItemSet specified.");
    	((XDItemSetImp)fromItemSet).checkRowID(fromRowID);
    	checkRowID(toRowID);									 	
		((XDItem)((XDItemSetImp)fromItemSet)._contents.elementAt(fromRowID)).
		  copyValues((XDItem)_contents.elementAt(toRowID));
	}

	/**
	 * Copies the values from an XDItem to a row in this XDItemSet.
	 *
	 * @param fromItem XDItem from which values are copied
	 * @param toRowID a row to which values are copied
	 *
	 * @throws XDException if fromItem is null or toRowID is out of bounds.
	 *
	 * @see XDItem
	 */
	public void copyValues(XDItem fromItem, int toRowID) throws XDException {
		if (fromItem==null)throw new XDException("Null XDItem specified.");
		checkRowID(toRowID);		
		// The copy runs from the source item into the target row, so the target's previous values
		// are overwritten.
		fromItem.copyValues((XDItem)_contents.elementAt(toRowID));
	}

	/**
	 * Commits all changes made in the rows of this XDItemSet to the database.
	 *
	 * @return true if all edits in this XDItemSet succeeded,
	 * false if one or more fail.
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 *
	 * @see XDItem
	 */
	public boolean executeEdit() throws XDException {
		XDItemImp[] itemArray= new XDItemImp[_pageRows];
		for (int i=0;i<_pageRows;i++){
			itemArray[i]= (XDItemImp)_contents.elementAt(i);
		}
		return(doEdit(itemArray,false));
	}

	/**
	 * Commits changes made in the specified row to the database.
	 *
	 * @param rowID row identifier
	 *
	 * @return true if all edits associated with the row
	 * succeeded, false if one or more fail.
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form or
	 * rowID out of bounds.
	 *
	 * @see XDItem
	 */
	public boolean executeEdit(int rowID) throws XDException {
		checkRowID(rowID);
		XDItemImp[] itemArray= new XDItemImp[] {(XDItemImp)_contents.elementAt(rowID) };
		return(doEdit(itemArray,false));
	}

	/**
	 * Commits changes, made in the specified rows, to the database.
	 *
	 * @param rowID array of row identifiers
	 *
	 * @return true if all edits succeeded, false if one or more fail.
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or some rowID out of bounds.
	 *
	 * @see XDItem
	 */
	public boolean executeEdit(int[] rowID) throws XDException {
		int i=0;
		XDItemImp[] itemArray=null;
		if (rowID==null)throw new XDException("Null rowID array.");
		itemArray= new XDItemImp[rowID.length];
		for (i=0;i<rowID.length;i++){
			checkRowID(rowID[i]);
			itemArray[i]= (XDItemImp)_contents.elementAt(rowID[i]);
		}
		return(doEdit(itemArray,false));
	}

	/**
	 * Commits all changes as a "compound" logical edit.
	 *
	 * @return true if the edit of this XDItemSet succeeds,
	 * false if  it fails
	 *
	 * @throws XDException if the associated XDForm is a contained form
	 * or an error occurs during the edit.
	 *
	 * @see XDItem
	 */
	public boolean executeCompoundEdit() throws XDException {
		// A null item array makes this a compound edit of the whole set. Contained forms are
		// refused before anything is marked.
		if (_myForm.getContainerXDForm() != null) throw new XDException("This is a contained form.");
		return(doEdit(null,true));
	}


     /**
      * Remove ItemSet rows that are marked as deleted.
      * The method also disconnect the rows from their incoming
      * virtual pointers, if any.
      *
      * @throws    XDException if error occurs.
      *
      * @see XDItem
      */	 
	 public void removeDeletedRows() throws XDException
	 {
	 	// The loop walks backwards so that each removeRow shifts only rows already visited. With
	 	// rows 1 and 2 deleted out of 4, row 2 goes first and row 1 keeps its index.
	 	for (int i=getNumberOfRows()-1; i >= 0; i--){
	 		if (((XDItemImp)_contents.elementAt(i)).getEditStatus() == XDEditStatusENC.DELETED) {
	 			removeRow(i);
	 		}
	 	}
	 }
	
	/**
	 * Gets edit status of a row in this
	 * XDItemSet.
	 *
	 * @param rowID row identifier
	 *
	 * @return XDEditStatus reference
	 *
	 * @throws XDException if rowID is out of bounds.
	 *
	 * @see XDItem
	 * @see XDEditStatus
	 */
	public XDEditStatusENC getEditStatus(int rowID)
	                                         throws XDException {
		checkRowID(rowID);
		return(((XDItem)_contents.elementAt(rowID)).getEditStatus());
	}
	/**
	 * Gets edit message for a row in this
	 * XDItemSet. An edit message is available from a
	 * failed edit. To get a message which is
	 * specific to your locale, use getLocalizedEditMessage.
	 *
	 * @param rowID row identifier
	 *
	 * @return edit message as a string
	 *
	 * @throws XDException if rowID is out of bounds.
	 *
	 * @see XDItem
	 */
	public String getEditMessage(int rowID) throws XDException {
			checkRowID(rowID); 
			return(((XDItem)_contents.elementAt(rowID)).getEditMessage());
	}
	/**
	 * Gets localized edit message for a row in this
	 * XDItemSet. An edit message is available from a
	 * failed edit.
	 *
	 * @param rowID row identifier
	 * @param locale represents locale
	 *
	 * @return edit message as a string
	 *
	 * @throws XDException if rowID is out of bounds.
	 *
	 * @see XDItem
	 */
	public String getLocalizedEditMessage(int rowID, Locale locale)throws XDException {
			checkRowID(rowID); 
			return(((XDItem)_contents.elementAt(rowID)).getLocalizedEditMessage(locale));
	}
	/**
	 * Gets localized edit message in default locale for a row in this
	 * XDItemSet. An edit message is available from a
	 * failed edit.
	 *
	 * @param rowID row identifier
	 *
	 * @return edit message as a string
	 *
	 * @throws XDException if rowID is out of bounds.
	 *
	 * @see XDItem
	 */
	public String getLocalizedEditMessage(int rowID)throws XDException {
			checkRowID(rowID); 
			Locale locale=Locale.getDefault();
			return(((XDItem)_contents.elementAt(rowID)).getLocalizedEditMessage(locale));
	}
	/**
	 * Gets the XDException for a row in this XDItemSet. This method can
	 * be used when an
	 * edit fails and the edit message is needed to make
	 * a more detailed diagnosis.
	 *
	 * @param rowID row identifier
	 *
	 * @return XDException reference
	 *
	 * @throws XDException if rowID is out of bounds.
	 *
	 * @see XDItem
	 */
	public XDException getEditXDException(int rowID) throws XDException {
			checkRowID(rowID);
			return(((XDItem)_contents.elementAt(rowID)).
			         getEditXDException());
	}

	/**
	 * Gets the fetch status for a row in this XDItemSet.
	 *
	 * @param rowID row identifier
	 *
	 * @return XDFetchStatus reference
	 *
	 * @throws XDException if rowID is out of bounds.
	 *
	 * @see XDItem
	 * @see XDFetchStatus
	 */
	public XDFetchStatusENC getFetchStatus(int rowID) throws
                                                   XDException {
		checkRowID(rowID);
		return(((XDItem)_contents.elementAt(rowID)).getFetchStatus());
	}

    public XDItemSet cloneXDItemSet() throws XDException {
        return cloneMe(null);
    }

    public boolean isInactive() throws XDException {
        return !_active;
    }
    
    public boolean isFixed() throws XDException {
        return _fixed;
    }

	/**
	 * Determines if XDItem contents are inconsistent with
	 * their XDForm. This is *not* related to the
	 * isFixed or isInactive methods.
	 *
	 * @return true if its XDForm has been edited
	 * and the XDItemSet is inconsistent, false otherwise.
	 *
	 * @throws XDException if error occurs.
	 */
	public boolean isInconsistent() throws XDException {
		// This compares the same numbers as isFormEdited, but is part of the public interface.
		return(_myForm.getSequenceNumber() != _sequenceNumber);
	}

	/**
	 * Removes a row from this XDItemSet. The method also disconnects
	 * the row from its incoming virtual pointers. 
	 *
	 * @param rowID row identifier
	 *
	 * @throws XDException if rowID is out of bounds.
	 *
	 * @see XDItem
	 */
	public void removeRow(int rowID) throws XDException {
		// handleItemReferences must run before the vectors shrink, since it reads the row and its
		// reference flag at rowID.
		checkRowID(rowID);
		handleItemReferences(rowID, 1);
		_contents.removeElementAt(rowID);
		_itemReferenced.removeElementAt(rowID);
		_pageRows--;
	}

	/**
	 * Removes a range of rows from this XDItemSet. The method also disconnects
	 * the rows from their incoming virtual pointers. This is a
	 * convenience method and is equivalent to:
	 *<br> <code>
	 * <pre> for (int i=0; i &lt; count;i++) removeRow(startingItemIndex);
	 * </pre>
	 * </code>
	 * <br>
	 *
	 * @param startRowID row identifier of first row in the range
	 * @param count the number of rows in the range.
	 *
	 * @throws XDException if startRowID or last row is out of bounds.
	 *
	 * @see XDItem
	 */
	public void removeRow(int startRowID, int count) throws XDException {
		checkRowID(startRowID);
		// Both ends of the range are validated before anything changes. A count of zero checks
		// startRowID-1, so it throws when startRowID is 0.
		checkRowID(startRowID+count-1);
		handleItemReferences(startRowID,count);
		// Removing from the highest index down keeps the lower indexes valid during the loop. For
		// example, startRowID 2 and count 3 removes 4, then 3, then 2.
		for (int i=startRowID+count-1;i>=startRowID;i--){
			_contents.removeElementAt(i);
			_itemReferenced.removeElementAt(i);
		}
		_pageRows = _pageRows-count;
	}

	/**
	 * Removes all rows in this XDItemSet. The method also disconnects
	 * the rows from their incoming virtual pointers. 
	 *
	 * @throws XDException if error occurs.
	 */
	public void removeAllRows() throws XDException {
		// Afterwards _contents and _itemReferenced are null rather than empty. insertRow and
		// extractFromQueryResult recreate them, and every other row loop is bounded by _pageRows,
		// which is now 0.
		handleItemReferences(0,_pageRows);
		_contents=null;
		_itemReferenced=null;
		_pageRows=0;
	}

	/**
	 * Adds a blank row at a specified position to this XDItemSet. The new row
	 * will be an "insert" row. This means the execution of an executeEdit or
	 * executeCompoundEdit on this XDItemSet causes the row to be applied
	 * as a database insert.
	 * Note that the row is inserted in memory only. This
	 * means a subsequence call to getNumberOfRows will return
	 * one more row.
	 *
	 * @param rowID the row position at which XDItem is added. Zero means
	 * insert at beginning. The number of rows in the XDItemSet means insert
	 * at the end.
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form
	 * or rowID is out of bounds.
	 *
	 * @see XDItem
	 */
	public  int insertRow(int rowID) throws XDException {
		checkFormEdited();
		// Position 0 and position _pageRows are accepted without checkRowID. This is how an empty
		// set (0 == _pageRows) and an append at the end get through, since checkRowID rejects
		// both.
		if (rowID != 0 && rowID != _pageRows) {
			checkRowID(rowID);
		}
		// After removeAllRows, or before any query, the vectors are null and must exist before the
		// new item is added.
		if (_contents == null) {
			_contents = new Vector();
			_itemReferenced = new Vector();
		}
		XDItemImp item = createItem(_numCols, this, _connection, null);
		XDClassImp baseClassImp = ((XDClassImp)(((XDFormImp)item.getXDForm()).getBaseXDClass()));
		// Only bases in these two kinds of hierarchy get a bottom class up front. Other new rows
		// keep whatever createItem gave them.
		if (baseClassImp.isInRootlessNonFactHierarchy() || baseClassImp.isInFactHierarchy()) {
			item.setBottomClass(baseClassImp.getDBName());
		}		
		// _contents and _itemReferenced are parallel vectors and must change together at the same
		// index. A new row starts unreferenced.
		if (rowID == _pageRows) {
		    _contents.addElement(item);
		    _itemReferenced.addElement(new Boolean(false));
		}
		else {
			_contents.insertElementAt(item,rowID);
			_itemReferenced.insertElementAt(new Boolean(false),rowID);
		}
    	// The row is marked INSERT only after it is placed, so isEditPending sees it from now on
    	// and paging or querying is refused until the edit is settled.
    	item.setEditOperation(XDEditOperationENC.INSERT);
		_pageRows++;
		return(rowID);
	}

	/**
	 * Adds a blank row to beginning of this XDItemSet. The
	 * new row will be an "insert" row.
	 *
	 * @return row identifier of the row added
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form.
	 *
	 * @see XDItem
	 */ 
	public  int insertRowAtBeginning() throws XDException {
		insertRow(0);
		return(0);
	}

	/**
	 * Adds a blank row to the end of this XDItemSet. The
	 * new row will be an "insert" row.
	 *
	 * @return row identifier of the row added
	 *
	 * @throws XDException if this XDItemSet is inconsistent with form.
	 *
	 * @see XDItem
	 */
	public  int insertRowAtEnd() throws XDException {
		int index=(_pageRows);
		insertRow(index);
		return(index);
	}


    /**
     * Reverts the the property value of a row in this XDItemSet.
     *
     * @param rowID row identifier
     * @param prop a reference to the XDFormProperty
     *
     * @throws XDException if error occurs
     *
     *
     */
     public void revertValue(int rowID, XDFormProperty prop) throws XDException {
     	checkRowID(rowID);
     	((XDItem)_contents.elementAt(rowID)).revertValue(prop);
     }

    /**
     * Reverts the the property values of the given rows in this XDItemSet.
     *
     * @param rowID array of row identifier
     * @param prop a reference to the XDFormProperty
     *
     * @throws XDException if error occurs
     *
     *
     */
     public void revertValue(int[] rowID, XDFormProperty prop) throws XDException {
		for (int i=0;i<rowID.length;i++){
			revertValue(rowID[i],prop);
		}
     }

    /**
     * Reverts the the property values of all rows in this XDItemSet.
     *
     * @param prop a reference to the XDFormProperty
     *
     * @throws XDException if error occurs
     *
     *
     */
     public void revertValue(XDFormProperty prop) throws XDException {
		for (int i=0;i<_pageRows;i++){
			revertValue(i,prop);
		}
     }


    /**
     * Reverts all values of a row in this XDItemSet.
     *
     * @param rowID row identifier
     *
     * @throws XDException if error occurs
     *
     *
     */
     public void revertRow(int rowID) throws XDException {
     	checkRowID(rowID);
     	((XDItem)_contents.elementAt(rowID)).revertAllValues();
     }


    /**
     * Reverts all values of the given rows in this XDItemSet.
     *
     * @param rowID array of row identifier
     *
     * @throws XDException if error occurs
     *
     *
     */
     public void revertRow(int[] rowID) throws XDException {
		for (int i=0;i<rowID.length;i++){
			revertRow(rowID[i]);
		}
     }

    /**
     * Reverts all values of all rows in this XDItemSet.
     *
     * @throws XDException if error occurs
     *
     *
     */
     public void revertRow() throws XDException {
		for (int i=0;i<_pageRows;i++){
			revertRow(i);
		}
     }

     /**
     * Enumerates the rows most recently returned by XDForm query.
     * Elements of the enumeration are XDItems.
     *
     * @return an enumeration of the rows contained in a XDItemSet.
     *
     * @throws XDException if error occurs
     *
     *
     */
    public Enumeration pageRows() throws XDException {
		ISEnumerator enumerator=new ISEnumerator();
		enumerator._noMorePages=true;
		return(enumerator);
    }

     /**
     * Enumerates the rows of the current page whose edit
     * operation is other than "noop."
     * Elements of the enumeration are XDItems.
     *
     * @return an enumeration of the rows contained in a XDItemSet.
     *
     * @throws XDException if error occurs
     *
     *
     */
    public Enumeration editablePageRows() throws XDException {
		RowEnumerator enumerator=new RowEnumerator(editablePageRowIndexes());
		return(enumerator);
    }

    /**
     * Gets an enumeration of indexes of rows with an edit
     * operation other than XDEditOperation.NOOP.
     *
     * @return an indexes of rows with an operation,
     * other than XDEditOperation.NOOP,
     * contained in a XDItemSet.
     *
     * @throws XDException if error occurs
     *
     *
     */
    public Enumeration editablePageRowIndexes() throws XDException {
    	// The Integer indexes are collected once. For example, rows 0 to 4 with operations on rows
    	// 1 and 3 give 1, 3.
    	Vector editableRowIndexes = new Vector(_pageRows);
		for (int i=0; i < _pageRows;i++){
			if (((XDItemImp)_contents.elementAt(i)).getEditOperation() != XDEditOperationENC.NOOP){
				editableRowIndexes.addElement(new Integer(i));
			}
		}
		return (editableRowIndexes.elements());
    }


	/**
	 * Executes the query for the XDForm on which this XDItemSet
	 * is based. The query fetches the first page of rows, observing
	 * the setting of getBatchSize.
	 *
	 * @return rows returned from query.
	 * @throws XDException if this XDItemSet is fixed, inconsistent with form,
	 * has edits pending or an exception occurs during the query.
	 *
	 */

	public int executeQuery() throws XDException {
		
		long startTime = ClientLog.getCurrentTime();
		QueryResult qr=null;
		int rowsReturned=0;
		LinkField trimmedTree=null;
		// The order matters: a fixed set never queries, an edited form makes the columns stale,
		// and pending edits would be lost when the page is replaced.
		checkFixed(); /*Check if XDItemSet fixed*/
		checkFormEdited(); /*Check if the form edited*/
		checkEditPending();/*Check if item edits pending*/

		trimmedTree=createTrimmedTreeForQuery(false);
		try{
			QueryOptions options = getQueryOptions();
			if (ClientLog._debugmode) {
				ClientLogOptions logOptions = new ClientLogOptions();
				logOptions.setQuery(true);
				logOptions.setObjectDump(true);
				String message = "Before executing the query form =" ;
				ClientLog.debug(0, null , message , _myForm, logOptions, _connection.getConnectionID());	
			}
			Vector otherUnionBaseFields = createOtherTrimmedTreeForUnionForms(false);
			// The union query runs only for RESULT forms with union querying enabled and at least
			// one union form. Otherwise the plain query runs with the same start row 0 and
			// _batchSize.
			if (_myForm.getType() == XDFormTypeENC.RESULT && _myForm._isUnionQueryEnabled &&
				otherUnionBaseFields != null && otherUnionBaseFields.size() > 0) {
				qr=_connection.getQueryService().executeUnionQuery(
					_myForm.getQueryClass(),trimmedTree, otherUnionBaseFields, 0, _batchSize, options, _queryId, getXDForm().isUnionAllMode());
			} else {
				qr=_connection.getQueryService().executeQuery(
					_myForm.getQueryClass(),trimmedTree, 0, _batchSize, options, _queryId);
			}
		}
		catch(XDException e){
			throw ExceptionFactory.convertRemoteException("executeQuery:",e);
		}
		
		_columnMap = null; // reset the column map because we may have a new set of columns in the resultset.

		extractFromQueryResult(qr);
		_rowsFetched = qr.rowsize();
		// The set becomes active and revertable only after rows are extracted, so a failed query
		// leaves the previous state in place.
		_active = true; // mark itemset as active
		_myForm.saveAllQueryReversionValues();
		_revertable=true;
		
		// Each query resets the column UOMs to the properties' current query UOMs, so a UOM set
		// through setColumnXDUOM applies only to the result already held.
		for (int j=0; j < _numCols ;j++){
			setColumnUOM(j,_myFormProps[j].getQueryUOMID());
		}
		// An empty result gives _bottomIndex -1, so a following getNextPage starts at row 0. With
		// 10 rows, the range is 0 to 9.
		_topIndex = 0;
		_bottomIndex = _pageRows-1;
		rowsReturned = _pageRows;

		if (ClientLog._debugmode) {
			ClientLogOptions options = new ClientLogOptions();
			options.setQuery(true);
			options.setObjectDump(true);
			options.setLLI(true);
			String message = "After executing the query itemset =";
			ClientLog.debug(startTime, "executeQuery", message, this, options, _connection.getConnectionID());	
		}

		return(rowsReturned);
	}

	/**
	 * Fetches the next "page" of results set using the current
	 * batch size, starting after the last row of the current page.
	 *
	 * @return rows returned from query.
	 * @throws XDException if this XDItemSet is inactive, has edits pending
	 * or an exception occurs during the query.
	 *
	 * @see XDFixedItemID
	 * @see XDInternalItemID
	 *
	 */
	public int getNextPage() throws XDException {
		int rowsReturned=0;
		// The next page starts right after the current one. For example, _topIndex 20 with 10 rows
		// gives _bottomIndex 29 and a start row of 30.
		int startRow=_bottomIndex+1;
		rowsReturned=getPageStartingAtItem(startRow);
		return(rowsReturned);
	}

	/**
	 * Fetches the previous "page" of results set using the current
	 * batch size. The query is for rows immediately before
	 * the current page, starting no earlier than the first item.
	 *
	 * @return rows returned from query.
	 * @throws XDException if this XDItemSet is inactive, has edits pending
	 * or an exception occurs during the query.
	 *
	 * @see XDFixedItemID
	 * @see XDInternalItemID
	 *
	 */
	public int getPreviousPage() throws XDException {
		int rowsReturned=0;
		int startRow=0;
		// The start is pulled back one batch and clamped at 0. For example, _topIndex 25 with
		// batch 10 starts at 15, and _topIndex 5 starts at 0.
		startRow=_topIndex-_batchSize;
		if (startRow<0){
			startRow=0;
		}
		rowsReturned=getPageStartingAtItem(startRow);
		return(rowsReturned);
	}

	/**
	 * Fetches a "page" of results set using the current
	 * batch size. The query displays rows starting from
	 * the item specified by the <code>startItem</code> parameter.
	 * After the query is executed, a new itemset range is defined
	 * and can be used for next or previous page.
	 *
	 * @param startItem identifies the XDItem returned as
	 * the current one. It must not be negative.
	 *
	 * @return rows returned from query.
	 * @throws XDException if database error occurs.
	 *
	 */
	public int getPageStartingAtItem(int startItem) throws XDException {
		QueryResult qr=null;
		long startTime = ClientLog.getCurrentTime();
		int rowsReturned = 0;
		// checkActive also fails for fixed sets and clones, which are never active. It fails until
		// executeQuery has run, so _sql and _queryId always come from an earlier result.
		checkActive();

		/* Check if item edits pending */
		checkEditPending();
		// The negative check comes after the active and pending-edit checks, so those errors take
		// precedence.
		if (startItem<0) throw new XDException("Invalid negative item index.");
		
		try{
			QueryOptions options = getQueryOptions();
			LinkField baseField = createTrimmedTreeForQuery(false);
			if (ClientLog._debugmode) {
				ClientLogOptions logOptions = new ClientLogOptions();
				logOptions.setQuery(true);
				logOptions.setObjectDump(true);
				String message = "Before executing the query form =" + Constants.NEWLINE;
				ClientLog.debug(0,null , message , _myForm, logOptions, _connection.getConnectionID());	
			}
			
			qr=_connection.getQueryService().fetchPage(_myForm.getQueryClass(),
			 _sql, startItem,_batchSize, options, baseField, _queryId);
		}
		catch(XDException e){
			throw ExceptionFactory.convertRemoteException("getPageStartingAtItem:",e);
		}
		_rowsFetched = qr.rowsize();
		// An empty page returns before extractFromQueryResult. The current rows, _topIndex and
		// _bottomIndex stay as they were, and only _rowsFetched drops to 0, which ends an
		// ISEnumerator.
		if (qr.rowsize() == 0){
	   		return (0);
		}
		extractFromQueryResult (qr);

		_topIndex = startItem;
		// For example, a start of 30 with 7 rows returned gives _bottomIndex 36.
		_bottomIndex = _topIndex +_pageRows -1;
		rowsReturned=_pageRows;

		if (ClientLog._debugmode) {
			ClientLogOptions options = new ClientLogOptions();
			options.setQuery(true);
			options.setObjectDump(true);
			options.setLLI(true);
			String message = "After getting the page itemset =";
			ClientLog.debug(startTime, "getPageStartingAtItem", message, _myForm, options, _connection.getConnectionID());	
		}
		return(rowsReturned);
	}

	/**
	 * Gets the total number of items matched by the query of this
	 * XDItemSet's form.
	 *
	 * @return Total number of items.
	 * @throws XDException if this XDItemSet is inconsistent with form
	 */

	public int getTotalItemCount() throws XDException {
		long startTime = ClientLog.getCurrentTime();
		int total=0;
		LinkField trimmedTree=null;
		checkFormEdited();
		// forCount is true so that both trees are built for counting. Unlike executeQuery, this
		// neither requires an active set nor blocks on pending edits or fixed sets.
		trimmedTree=createTrimmedTreeForQuery(true);
		try{
			QueryOptions options = getQueryOptions();
			Vector otherUnionBaseFields = createOtherTrimmedTreeForUnionForms(true);
			if (_myForm.getType() == XDFormTypeENC.RESULT && _myForm._isUnionQueryEnabled &&
				otherUnionBaseFields != null && otherUnionBaseFields.size() > 0) {
				total=_connection.getQueryService().getUnionCount(_myForm.getQueryClass(),
					trimmedTree, otherUnionBaseFields, options, getXDForm().isUnionAllMode());
			} else {
				total=_connection.getQueryService().getCount(_myForm.getQueryClass(),
					trimmedTree, options);
			}
		}
		catch(XDException e){
			throw ExceptionFactory.convertRemoteException("getTotalItemCount:",e);
		}
		if (ClientLog._debugmode) {
			ClientLogOptions options = new ClientLogOptions();
			options.setQuery(true);
			options.setLLI(true);
			String message = null;
			ClientLog.debug(startTime, "getTotalItemCount", message, null, options, _connection.getConnectionID());	
		}

		return(total);
	}

	/**
	 * Gets the batch size. The batch size governs the number
	 * of results sets rows for this XDForm.
     * The default is the defaultBatchSize setting for this XDItemSet's
     * connection
	 *
	 * @return Batch size as an int
	 * @throws XDException if error occurs.
	 *
	 */
	public int getBatchSize() throws XDException {
		return(_batchSize);
	}
	/**
	 * Sets the batchSize.
	 *
	 * @param batchSize value for batch size
	 * @throws XDException if size value is illegal.
	 */

	public void setBatchSize(int batchSize) throws XDException {
		// Only values of 0 or more, or exactly -1, are accepted. For example, -2 throws and leaves
		// the batch size unchanged.
		if ( (batchSize< 0) && (batchSize !=-1)){
			throw new XDException("Illegal value for batch size");
		}
		_batchSize = batchSize;
	}
	
	/**
	 * Gets the timeout (in seconds) used by a query in this XDItemSet.
	 *
	 * @return timeout in seconds
	 * @throws XDException if error occurs.
	 */
	
	public int getQueryTimeout() throws XDException {
		return _queryOptions.getQueryTimeout();
	}
	
	/**
	 * Sets the timeout (in seconds) used by a query in this XDItemSet.
	 *
	 * @param seconds timeout in seconds
	 * @throws XDException if seconds value is negative.
	 */
	
	public void setQueryTimeout(int seconds) throws XDException {
		// 0 is accepted. The timeout is stored in this set's own query options copy, not in the
		// connection's.
		if (seconds < 0) {
			throw new XDException("Illegal value for query time out");
		}
		_queryOptions.setQueryTimeout(seconds);
	}

	/**
	 * Sets return note count mode for a query in this XDItemSet.
	 * Set true to
	 * retrieve the attachment count and note count for an item at the
	 * same time as the query.
	 */	
	public void setReturnNoteCountMode(boolean mode) throws XDException {
		_queryOptions.setReturnNoteCountMode(mode);
	}

	/**
	 * Determines if this XDItemSet will return note count for its queries.
	 */	
	public boolean isReturnNoteCountMode() throws XDException {
		return _queryOptions.isReturnNoteCountMode();
	}
	/**
	 * Gets relative starting item index, the index of the first
	 * row of the current page.
	 *
	 * @return relative starting item index as an int
	 * @throws XDException if error occurs.
	 */
	public int getRelativeStartingItemIndex() throws XDException {
		return(_topIndex);
	}
		
	/**
	 * Returns an enumeration of the items of the current page and
	 * all subsequent pages, fetching pages as necessary.
	 *
	 * @return an enumeration of the next items contained in a query.
	 *
	 * @throws XDException if this XDItemSet is fixed, inactive,
	 * inconsistent with form or has edits pending.
	 *
	 */
	 public Enumeration allSubsequentItems() throws XDException {
		checkFixed(); 
	 	checkActive();
	 	checkEditPending();
		return (new ISEnumerator());
	 }
	
	/**
	 * Returns an enumeration of all items. A query is executed.
	 *
	 * @return an enumeration of all the items contained in a single query.
	 *
	 * @throws XDException if the query fails
	 *
	 */
	 public Enumeration allItems() throws XDException {
		ISEnumerator enumerator=new ISEnumerator();
        int numRowsReturned = executeQuery();
		if (numRowsReturned < _batchSize) enumerator._noMorePages= true;
		return(enumerator);
	 }
	
	/**
	 * Not implemented.
	 *
	 * @param rowID row identifier
	 * @param prop a reference to an enumerated property
	 * @param getDescription obtain long code description
	 * @param getURL get a URL
	 *
	 * @return never returns normally
	 * @throws XDException if the specified rowID is out of range,
	 * and otherwise always.
	 * 
	 */
	public XDEnumeratedVVSet getEnumeratedValidValues (
	  int rowID, XDFormProperty prop, boolean getDescription, boolean getURL)
	  throws XDException {
		checkRowID(rowID);
		// The rowID is still checked, so an out-of-range row reports the range error rather than
		// this one.
		throw new XDException("Not implemented");
	}

     /**
      * Indicates whether a value has been modified (i.e., set by the
      * setString/XDValue methods) since the XDItemSet was newly fetched or set to 
      * "non modified" by the markValueAsModified or markAllValuesAsModified
      * methods.
      *
      * @param rowID row identifier
      * @param property a reference to the XDFormProperty
      *
      * @return true if the property in the row has been modified
      *
      * @throws XDException if error occurs
      *
      */
     public boolean isValueModified(int rowID, XDFormProperty property) throws XDException {
     	checkRowID(rowID);
     	return(((XDItem)_contents.elementAt(rowID)).isValueModified(property));
     }

     /**
      * Indicates whether a value has been modified (i.e., set by the
      * setString/XDValue methods) since the XDItemSet was newly fetched
      * or set to "non modified" by the markValueAsModified
      * or markAllValuesAsModified methods. The value in
      * this method is indicated by a zero-based column identifier.
       *
      * @param rowID row identifier
      * @param columnID column identifier 
      *
      * @return true if the property in the row has been modified
      *
      * @throws XDException if error occurs
      *
      */
     public boolean isValueModified(int rowID, int columnID) throws XDException {
     	checkRowID(rowID);
     	return(((XDItem)_contents.elementAt(rowID)).isValueModified(columnID));
     }

     /**
      * Marks a value as modified or not modified.
      *
      * @param rowID row identifier
      * @param columnID column identifier 
      * @param isModified switch indicator
      *
      * @throws XDException if error occurs
      *
      */
     public void markValueAsModified(int rowID, int columnID, boolean isModified) throws XDException {
     	checkRowID(rowID);
     	((XDItem)_contents.elementAt(rowID)).markValueAsModified(columnID, isModified);
     }

     /**
      * Marks a value as modified or not modified.
      *
      * @param rowID row identifier
      * @param property a reference to the XDFormProperty
      * @param isModified switch indicator
      *
      * @throws XDException if error occurs
      *
      */
     public void markValueAsModified(int rowID, XDFormProperty property, boolean isModified) throws XDException {
     	checkRowID(rowID);
     	((XDItem)_contents.elementAt(rowID)).markValueAsModified(property, isModified);
     }

     /**
      * Marks all values of this row as modified or not modified.
     	 *
     * @param rowID row identifier
     * @param isModified indicator
     *
     * @throws XDException if error occurs
     *
     */
     public void markAllValuesAsModified(int rowID, boolean isModified) throws XDException {
     	checkRowID(rowID);
     	((XDItem)_contents.elementAt(rowID)).markAllValuesAsModified(isModified);
     }

    /**
     * Indicates whether there are edits pending. An edit
     * is "pending" if any row's edit operation is other than NOOP.
     *
     * @return true if there are edits pending.
     *
     * @throws XDException if error occurs
     */
    public boolean isEditPending() throws XDException{
    	// Any operation other than NOOP, including the INSERT that insertRow sets, counts as
    	// pending.
    	for (int i=0; i < _pageRows;i++){
    		if (((XDItemImp)_contents.elementAt(i)).getEditOperation()!=XDEditOperationENC.NOOP){
    			return (true);
    		}
    	}
    	return(false);
    }
    /**
     * Terminates pending transaction. Only ABORT is supported.
     *
     * @param cancelMode failure mode
     *
     * @throws XDException if the mode is null or unsupported
     * or an error occurs during cancellation.
     *
     * @see XDCancelableItemSet
     */
    public void cancelEdit(XDEditFailureModeENC cancelMode) throws XDException {
        if (cancelMode==null) {
            throw new XDException("Null failure mode specified.");
        }    	
        // Only ABORT reaches the connection. CONTINUE, CALLBACK and anything else throw without
        // cancelling.
        if (cancelMode==XDEditFailureModeENC.ABORT) {
            _connection.cancelEdit();
        }
        else if (cancelMode==XDEditFailureModeENC.CONTINUE) {
			throw new XDException("CONTINUE : Invalid cancel Mode");
        }
        else if (cancelMode==XDEditFailureModeENC.CALLBACK) {
			throw new XDException("Not Implemented");
        }		
		else
			throw new XDException("Invalid cancel Mode");
    }

     public String getSQL() throws XDException{
        return _sql;
     }

     public String getFormattedSQL() throws XDException{
        return PrettyPrint.printSqlToString(getSQL());
     }

     /**
      * Cancels the query running on the connection.
      * @throws XDException if this XDItemSet is fixed
      *
      * @see XDCancelableItemSet
      */
     public void cancelQuery() throws XDException {
		checkFixed(); 
        _connection.cancelQuery();
     }

    /**
     * Not implemented.
     *
     * @throws XDException always.
     *
     * @see XDCancelableItemSet
     */
    public void terminateQuery() throws XDException {
       	throw new XDException("Not implemented");
    }
    
    /**
     * Gets an XDVirtualPointer for a row.
     *
     * @param rowID row identifier
     *
     * @return XDVirtualPointer reference
     *
     * @throws XDException if error occurs.
     *
     * @see XDObject
     * @see XDVirtualPointer
     */
	public XDVirtualPointer getXDVirtualPointer(int rowID) throws XDException {
		checkRowID(rowID);
		return (new XDVirtualPointerImp(this,rowID));
	}

	/**
	 * Returns the VPs to be edited for a Cascade-Edit of the item in the given row.
	 *
	 * @param rowID row identifier
	 *
	 * @throws XDException on error
	 *
	 * @return XDVirtualPointer[]
	 */
	public XDVirtualPointer[] getCascadeEditList(int rowID) throws XDException {
		checkRowID(rowID);
		return ((XDItem)_contents.elementAt(rowID)).getCascadeEditList();
	}

	/**
	 * Returns the VPs that failed a Cascade-Edit of the item in the given row.
	 *
	 * @param rowID row identifier
	 *
	 * @throws XDException on error
	 *
	 * @return XDVirtualPointer[] or null
	 */
	public XDVirtualPointer[] getCascadeEditFailedItems(int rowID) throws XDException {
		checkRowID(rowID);
		return ((XDItem)_contents.elementAt(rowID)).getCascadeEditFailedItems();
	}

	/**
	 * Adds the item pointed via its rowID to a Shopping Cart optionally added or associated with a
	 * specified Shopping Cart Group.
	 *
	 * @param rowID  item rowID
	 * @param cart   an XDShoppingCart object
	 * @param group  an XDShoppingCartGroup object
	 * @param supplier supplier object
	 *
	 * @throws XDException on error
	 *
	 * @return the #matching relations (> 0) on success
	 */
	public int addItemToXDShoppingCart(int rowID, XDShoppingCart cart, XDShoppingCartGroup group, XDObject supplier) throws XDException {
		XDItem item = getXDItem(rowID);
		return item.addItemToXDShoppingCart(cart, group, supplier);
	}

	/**
	 * Adds the item pointed via its rowID to a Shopping Cart optionally added or associated with a
	 * specified Shopping Cart Group, without a supplier.
	 *
	 * @param rowID  item rowID
	 * @param cart   an XDShoppingCart object
	 * @param group  an XDShoppingCartGroup object
	 *
	 * @throws XDException on error
	 *
	 * @return the #matching relations (> 0) on success.
	 */
	public int addItemToXDShoppingCart(int rowID, XDShoppingCart cart, XDShoppingCartGroup group) throws XDException {
		XDItem item = getXDItem(rowID);
		return item.addItemToXDShoppingCart(cart, group, null);
	}

	/**
	 * Adds the item pointed via its rowID to a Shopping Cart, without a group or supplier.
	 *
	 * @param rowID  item rowID
	 * @param cart   an XDShoppingCart object
	 *
	 * @throws XDException on error
	 *
	 * @return the #matching relations (> 0) on success
	 */
	public int addItemToXDShoppingCart(int rowID, XDShoppingCart cart) throws XDException {
		return addItemToXDShoppingCart(rowID, cart, null, null);
	}
	
	/**
	 * Adds the item pointed via its rowID to a Shopping Cart with a supplier, without a group.
	 *
	 * @param rowID  item rowID
	 * @param cart   an XDShoppingCart object
	 * @param supplier supplier object
	 *
	 * @throws XDException on error
	 *
	 * @return the #matching relations (> 0) on success
	 */
	public int addItemToXDShoppingCart(int rowID, XDShoppingCart cart, XDObject supplier) throws XDException {
		return addItemToXDShoppingCart(rowID, cart, null, supplier);
	}

	private Vector createOtherTrimmedTreeForUnionForms (boolean forCount) throws XDException {
		// Non-RESULT forms return null, while RESULT forms without union forms return an empty
		// vector. Callers treat both as "no union".
		if (_myForm.getType() != XDFormTypeENC.RESULT) {
			return null;
		}
		Vector otherBaseFields = new Vector();
		// Get other forms and add their trimmed trees to otherBaseFields.
		XDForm[] unionForms = _myForm.getUnionXDForms();
		if (unionForms != null) {
			for (int i = 0; i < unionForms.length; i++) {
				XDUnionFormImp formImp = (XDUnionFormImp) unionForms[i];
				// Work on a copy of the union form, since its properties are changed here.
				XDUnionFormImp form = modifyFormForDummyProperties(formImp);
				LinkField f = createTrimmedTreeForUnionForm(form, forCount);
				otherBaseFields.addElement(f);
			}
			return otherBaseFields;
		}
		return otherBaseFields;
	}
	
	/**
	 * Union columns are lined up with this form's columns by position. Each union property at
	 * index i gets this form's property identification string as its COLUMN_ALIAS. For example,
	 * this form with 4 properties and a union form with 2 gets dummies at 2 and 3, and a union
	 * form with 6 loses 4 and 5.
	 */
	private XDUnionFormImp modifyFormForDummyProperties(XDUnionFormImp formImp) throws XDException {
		// Build a new union form on a clone of the field tree so formImp stays unchanged,
		// then align its properties by position with this form's properties.
		LinkField f = (LinkField) ((Field)formImp.getFieldTree()).deepClone();
		XDUnionFormImp unionFormImp = new XDUnionFormImp(_connection, f, _myForm.getType(), _myForm._formOptions);
		XDFormProperty[] properties = _myForm.getExpandedXDFormProperties(true);
		unionFormImp.getExpandedXDFormProperties(true);
		for (int i =0; i < properties.length; i++) {
			XDFormProperty prop = properties[i];
			String alias = prop.getUniqueIdentificationString();
			XDFormProperty newProp = findXDFormPropertyGivenOrder(unionFormImp, i);
			if (newProp == null) {
				// A missing position is filled with a dummy of the same alias and display type, so
				// every union branch returns the same number of columns.
				newProp = unionFormImp.insertDummyXDFormPropertyAt(i, alias, prop.getDisplayType());			
			}
			((XDFormPropertyImp)newProp)._myField.addProperty("COLUMN_ALIAS", alias);
		}
		// Drop union form properties beyond the number of this form's properties.
		removeXDFormPropertyWithoutMatch(unionFormImp);
		return unionFormImp;		
	}
	
	private XDFormProperty findXDFormPropertyGivenOrder(XDFormImp formImp, int order) throws XDException {
		XDFormProperty[] properties = formImp.getExpandedXDFormProperties(true);
		if (order < properties.length) {
			return properties[order];
		}
		return null;
	}
	
	private void removeXDFormPropertyWithoutMatch(XDFormImp formImp) throws XDException {
		// The property array is read once before removing, so the indexes in the loop refer to the
		// original positions.
		XDFormProperty[] properties = formImp.getExpandedXDFormProperties(true);
		if(_myForm.getExpandedXDFormProperties(true).length < properties.length) {
			int startIndex = _myForm.getExpandedXDFormProperties(true).length;
			for (int i = startIndex; i<properties.length; i++) {
				formImp.removeXDFormProperty(properties[i]);
			}
		} else {
			return;
		}
	}

	private LinkField createTrimmedTreeForUnionForm(XDFormImp formImp, boolean forCount) throws XDException {
			LinkField trimmedTree=null;
			// Union forms follow the same rule as the main form: a contained form cannot be
			// queried this way.
			if (formImp.getContainerXDForm() != null)throw new XDException(
				 "Related XDForms support cascade-result queries only.");  
			CascadeSearchTrimmer trimmer = new CascadeSearchTrimmer();
			try{
				trimmedTree= (LinkField)trimmer.getTrimmedField(formImp.getFieldTree(), 
														  formImp.isForceJoin(),false, formImp.isReturnObjectIDMode(),forCount, _connection.getLocaleInfo());                                                            				
			}
			catch (XDException e) {
				throw ExceptionFactory.convertLocalException("createTrimmedTreeForQuery:",e);
			}
		return(trimmedTree);
	} 

	private LinkField createTrimmedTreeForQuery(boolean forCount) throws XDException {
		LinkField trimmedTree=null;
		
		if (_myForm.isCascadeResult()) {
			XDRelationPath cascadePath = _myForm.getXDRelationPathWithinHierarchy(_myForm.getCascadeResultXDForm());
			XDObject[] objects = _myForm.getCascadeResultXDObjects();
			Vector objectIDs = null;
			
			// No cascade objects leave objectIDs null, and the trimmer then gets no ID
			// restriction.
			if (objects != null && objects.length > 0) {
				objectIDs = new Vector(objects.length);
				for (int i = 0; i < objects.length; i++) {
					String objectID = objects[i].getObjectID();
					// A cascade object without an object ID fails the whole query and names its
					// index, instead of being skipped.
					if (objectID == null)
						throw new XDException("Cascade result object[" + i + "] has no object ID.");
					objectIDs.addElement(objectID);
				}
			}
			
			XDForm cascadeForm = _myForm.getCascadeResultXDForm();
			LinkField cascadeField = ((XDFormImp)cascadeForm).getFieldTree();
			boolean forceJoin = cascadeForm.isForceJoin();
			CascadeResultTrimmer trimmer =new CascadeResultTrimmer( 
							_myForm.getFieldTree(),
							cascadePath,
							objectIDs,
							cascadeField,
							forceJoin,
							forCount,
							_connection.getLocaleInfo());
			try{
				trimmedTree= (LinkField)trimmer.getTrimmedField();
			}
			catch (XDException e) {
				throw ExceptionFactory.convertLocalException("createTrimmedTreeForQuery:",e);
			}
			// A unique form asks for distinct rows only on the cascade-result path. The search
			// path passes no such property here.
			if (_myForm.isUnique()) 
				trimmedTree.addProperty("IS_DISTINCT", "true");			
		}
		else {
			// A contained form can only be queried as a cascade result.
			if (_myForm.getContainerXDForm() != null)throw new XDException(
				 "Related XDForms support cascade-result queries only.");  
				 
			CascadeSearchTrimmer trimmer = new CascadeSearchTrimmer();
			try{
				trimmedTree= (LinkField)trimmer.getTrimmedField(_myForm.getFieldTree(), 
														  _myForm.isForceJoin(),false, _myForm.isReturnObjectIDMode(),forCount, _connection.getLocaleInfo());                                                            		
			}
			catch (XDException e) {
				throw ExceptionFactory.convertLocalException("createTrimmedTreeForQuery:",e);
			}
		}

		return(trimmedTree);
	}

	/**
	 * Extracts a QueryResult into the ItemSet vectors.
	 *
	 */
	protected void extractFromQueryResult(QueryResult qr) throws XDException{
		int numRows = qr.rowsize();

		// _sql and _queryId are kept for getPageStartingAtItem, which pages through this same
		// query, and for finalize, which releases the id.
		_sql = qr.getSql();
		_queryId=qr.getQueryId();

		// The column map must exist before the row loop, because it also sets _objectIDColumn,
		// which is used for every row.
		initColumnMap(qr);
		// Replacing the page goes through removeAllRows, so handed-out or pointed-at rows of the
		// old page move into a fixed clone before the vectors are rebuilt.
		if (_contents!= null){
			removeAllRows();
		}

		_contents = new Vector(numRows);
		_itemReferenced = new Vector(numRows);

		for(int i=0; i < numRows; i++) {
			String objectID = null;
			// With no OBJ_ID column in the result, every row gets the object ID "0".
			if (_objectIDColumn >=0){
			  objectID = qr.getResult(i, _objectIDColumn);
			}
			else objectID=String.valueOf(0);
			XDItemImp item = createItem(_numCols, this, _connection, objectID);    		
			_contents.addElement(item);

            item.setLocatorClass(_myForm.getQueryClass());			
			
			for(int j=0; j < _numCols ;j++){
				// -1 marks a form column absent from this result, so that cell keeps the value
				// createItem gave it.
				if (_columnMap[j] != -1){
					item._cells[j]= qr.getResult(i,_columnMap[j]);
				}
			}
			item.setBottomClass(qr.getClassName(i));
			// setEditable reads the bottom class, so it must follow setBottomClass.
			setEditable(item);
			if (isReturnNoteCountMode()) {
				item.initCounts(qr.getNoteCount(i), qr.getAttachmentCount(i));
			}
			_itemReferenced.addElement(new Boolean(false));
		} 
		// _pageRows is set only after all rows are built. removeAllRows had set it to 0, so no row
		// check passes while the vectors are half filled.
		_pageRows = numRows;
	}
	
	/**
	 * Inner method for fetchValues members of this
	 * item set.
	 *
	 * @return true if fetch succeeded for all rows. If false, the
	 * fetch status can be obtained for each XDItem using the
	 * getFetchStatus method.
	 *
	 * @throws XDException if this XDItemSet is inconsistent
	 * with form.
	 *
	 * @see XDItem
	 */
	boolean doFetchValues(XDItemImp[] items) throws XDException {
		long startTime = ClientLog.getCurrentTime();
		String objectID=null;
		boolean retVal=true;
		ValuePair vp=null;
		int i,j,r,s;
		Vector ids= new Vector();
		boolean found=false;

		checkFormEdited(); /*Check if the form edited */
		int numRowsSent=items.length;
		// Rows without an object ID are marked NULLOBJECTID and left out of the request. The
		// others are reset to UNSET so that stale FETCHED or FAILED states do not survive.
		for (i=0;i<numRowsSent;i++){
			objectID = items[i].getObjectID();
			if (objectID==null){
				items[i].setFetchStatus(XDFetchStatusENC.NULLOBJECTID);
				retVal=false;
			}
			else {
				vp=new ValuePair("OBJ_ID",objectID);
				ids.addElement(vp);
				items[i].setFetchStatus(XDFetchStatusENC.UNSET);
			}
		}
		// If nothing can be requested, no query runs. The result is false when any row lacked an
		// ID, and true for an empty item array.
		if (ids.size()==0) return(retVal);
		LinkField trimmedTree = _myForm.fetchValuesTrimmer();
		
		QueryOptions options = getQueryOptions();

		QueryResult qr=null;
		try{
			qr=_connection.getQueryService().getIndividualRows
				(_myForm.getQueryClass(),trimmedTree, ids, options);
		}
		catch(XDException e){
			throw ExceptionFactory.convertRemoteException("fetchValues:",e);
		}  
		int numRowsReturned = qr.rowsize();

		// The individual-rows query comes from fetchValuesTrimmer, not from the page query, so the
		// map must be rebuilt for its columns.
		_columnMap = null; /* reset the column map because we may have a new set of columns in the resultset.*/
		initColumnMap(qr);
		int numCols=_numCols;

		for (s=0;s<numRowsSent;s++){
			if (items[s].getFetchStatus()!=XDFetchStatusENC.NULLOBJECTID){
				found=false;
				// Returned rows are matched by object ID, not by position, because the result
				// order need not follow the request. For example, 3 rows sent and 3 returned take
				// up to 9 comparisons. Two items with the same ID are both filled from the first
				// matching row.
				for (r=0;r<numRowsReturned;r++){
					if (items[s].getObjectID().equals(qr.getResult(r,_objectIDColumn))){
						for (j=0; j < numCols ;j++){
							if (_columnMap[j] != -1){
								items[s]._cells[j]= qr.getResult(r,_columnMap[j]);
							}
						}
						// Freshly fetched cells count as unmodified, so isValueModified reports
						// false until the next set.
						items[s].setAllCellModified((byte)0);
						if (isReturnNoteCountMode()) {
							items[s].initCounts(qr.getNoteCount(r), qr.getAttachmentCount(r));
						}
						items[s].setFetchStatus(XDFetchStatusENC.FETCHED);
						items[s].setBottomClass(qr.getClassName(r));
						found=true;
						break;
					}				
				}
				// An ID the server did not return leaves the item's cells unchanged, marks it
				// FAILED and makes the whole call return false.
				if (found==false){
					items[s].setFetchStatus(XDFetchStatusENC.FAILED);
					retVal=false;
				}
			}				
		}

		if (ClientLog._debugmode) {
			ClientLogOptions logOptions = new ClientLogOptions();
			logOptions.setLLI(true);
			logOptions.setQuery(true);
			ClientLog.debug(startTime, "doFetchValues", null, null, logOptions, _connection.getConnectionID());	
		}

		return(retVal);
	}
	
	/**
	 * Inner method to get edit permissions for row(s).
	 *
	 * @see XDItem
	 */
	void doEditPermissionsCheck(XDItemImp[] items, boolean compoundEdit)
	throws XDException {

		int i;
		PermissionsData permissionsData = new PermissionsData();
		for(i=0; i < items.length; i++) {
			XDItemImp item = items[i];
			String objectID = item.getObjectID();
			String classID = item.getXDForm().getBaseXDClass().getObjectID();
			XDEditOperationENC editOp = item.getEditOperation();
			String srcClassID = null;
			if (editOp==XDEditOperationENC.MOVE) {
				srcClassID=((XDItemImp)item).getBottomClass();
			}		
			// All items go into one PermissionsData and a single service call.
			permissionsData.add(objectID, classID);
		}

		Vector permissionDatas = new Vector();
		permissionDatas.add(permissionsData);

		Vector rtnPermissionDatas =
			_connection.getEditService().checkEditPermissions(permissionDatas);
			
		for (i = 0; i < rtnPermissionDatas.size(); i ++) {
			PermissionsData data = (PermissionsData) rtnPermissionDatas.elementAt(i);
			Vector rowDatas = data.getRowDatasVector();
			for (int j = 0; j < rowDatas.size(); j++) {
				PermissionsData.RowData rowData = (PermissionsData.RowData)rowDatas.elementAt(j);
				// Row data is applied to items by position j, so the service must return the rows
				// in the order they were added.
				items[j].setEditPermissions(rowData);
			}
		}		
	}	

	/**
	 * Inner method for executeEdit but with compoundEdit
	 * option.
	 *
	 * @return true if all edits succeeded, false if one or more fail.
	 *
	 * @throws XDException if exception occurs during edit.
	 *
	 * @see XDItem
	 */
	boolean doEdit(XDItemImp[] items, boolean compoundEdit) throws XDException {
	   
		long startTime = ClientLog.getCurrentTime();
		boolean retVal;
		// The connection is marked as edited before the handler runs, even if the edit then fails.
		_connection.setHasBeenEdited();
		EditHandler editHandler=new EditHandler(_connection, this, items);
		if (ClientLog._debugmode) {
			ClientLogOptions options = new ClientLogOptions();
			options.setEdit(true);
			options.setObjectDump(true);
			String message = "Before executing the edit itemset =";
			ClientLog.debug(0, null , message , this, options, _connection.getConnectionID());	
		}
		retVal= editHandler.handleEdit(compoundEdit);

		if (ClientLog._debugmode) {
			ClientLogOptions options = new ClientLogOptions();
			options.setEdit(true);
			options.setLLI(true);
			options.setObjectDump(true);
			String message = "After executing the edit itemset =";
			ClientLog.debug(startTime, "doEdit", message, this, options, _connection.getConnectionID());	
		}
		
		return(retVal);
	} 
	/*
	 *  Enumerator for iterating through set.     
	 */
	private class ISEnumerator implements Enumeration{
		ISEnumerator(){
			_index=0;
		}

		/**
		 * _index counts rows within the current page, and _rowsFetched is the size of the last
		 * fetched result.
		 */
		public boolean hasMoreElements(){
			if (_index < _rowsFetched)return(true);
			// pageRows sets this flag at creation so only the current page is enumerated. allItems
			// sets it when the first page is shorter than the batch size.
			if (_noMorePages) return(false);
			try{
				// Fetching the next page replaces the rows, so items returned earlier move to a
				// fixed clone, since nextElement marked them referenced.
				getNextPage();
			}
			catch(XDException e){
				// Any failure while paging, including edits left pending, ends the enumeration
				// silently instead of throwing.
				return(false);
			}
			// A short page is taken as the last one. With batch size -1 this never holds, so pages
			// keep being fetched until one comes back empty.
			if (_rowsFetched < _batchSize){
				_noMorePages=true;
			}
			_index=0;
			return(_rowsFetched > 0);
		}

		public Object nextElement(){
			// hasMoreElements may fetch a page here, so calling it twice in a row is harmless only
			// while rows remain on the current page.
			if (!hasMoreElements()){
				throw new NoSuchElementException("XDItemSet ISEnumerator");
			}
			try{
				// This goes through getXDItem, so every enumerated row is marked referenced.
				return (getXDItem(_index++));
			}
			catch(XDException e){
				throw new NoSuchElementException("XDItemSet ISEnumerator");
			}
		}
		private int _index = 0;
		boolean _noMorePages=false;
	}

	/*
	 * Enumerator for iterating through editable rows.
	 */
	private class RowEnumerator implements Enumeration{

		RowEnumerator(Enumeration rowIndexes){
		// The index list is a snapshot. Rows inserted or removed afterwards shift the rows these
		// indexes name, and an index past the end ends the enumeration with
		// NoSuchElementException.
		_rowIndexes=rowIndexes;
		}

		public boolean hasMoreElements(){
		
	   		if (_rowIndexes.hasMoreElements()) return (true);
	   		else return(false);	
		}

		public Object nextElement(){
			if (!hasMoreElements()){
	   			throw new NoSuchElementException("XDItemSet RowEnumerator");
			}
			XDItem item = null;
			try{
				item =  (getXDItem(((Integer)_rowIndexes.nextElement()).intValue()));
			}
			catch(XDException e){
				throw new NoSuchElementException("XDItemSet RowEnumerator");
			}
			return(item);
		}
		private Enumeration _rowIndexes= null;
	}
	
	/**
	 * Maps form property index in query result.
	 * If new query result has new properties in different positions
	 * than earlier ones then a table is required.
	 */
	void initColumnMap(QueryResult qr) throws XDException{
		int i,j,k;
		// An existing map is reused unchanged. executeQuery and doFetchValues set _columnMap to
		// null first, but getPageStartingAtItem does not, so a fetched page must have its columns
		// in the positions the current map was built from.
		if (_columnMap!=null) return;

		int numColsReturned = qr.columnsize();
		_columnMap = new int[_numCols];
		for(i=0;i< _columnMap.length;i++){
			_columnMap[i]=-1;
		}
		if (TestDump.testDumpOn) System.out.println("\nQuery Result aliases and Column Mapping:");
		for(j=0; j < numColsReturned ;j++){
			String alias= qr.getBasicColumnInfo(j).getColumnAlias();
			if (TestDump.testDumpOn) {
				XDFormProperty p = _myForm.getPropertyByAlias(alias);
				if (p !=null) 
					System.out.println("QR # "+j+": Alias = "+alias + "; Label = "+p.getLabel());
				else
					System.out.println("QR # "+j+": Alias = "+alias + "; Not Found");
			}
			// Only a column aliased OBJ_ID sets _objectIDColumn. It stays at its previous value,
			// -1 at first, when a result lacks it.
			if (alias.equals("OBJ_ID")) _objectIDColumn=j;
			else {
				// The inner loop does not stop at the first match, so two form properties with the
				// same alias both map to this result column.
				for (k=0;k<_numCols;k++){
					if (_myFormProps[k].getAlias().equals(alias)){
						if (TestDump.testDumpOn) System.out.println("Item set col. # "+k+" = QR col. # "+j);
						_columnMap[k]=j;
					}
				}
			}
		}
	}

    /**
     * Prepares rows for removal: removes their outgoing VPs (Virtual Pointers)
     * from the target items, and moves rows that are referenced by the caller
     * or have incoming VPs into a fixed clone of this item set.
     *
     * @param startRowID Index of first row to remove.
     * @param count Number of rows to remove.
     *
     * @throws   XDException on failure.
     */

    protected void handleItemReferences(final int startRowID, final int count)	throws XDException {
       
		// Outgoing virtual pointers are detached while the rows still sit at startRowID to
		// startRowID+count-1. Every caller removes the rows only after this returns, because both
		// steps read rows by their current index.
		handleVPReferences(startRowID, count);
		
		// A row is kept if the caller got it through getXDItem, which sets its _itemReferenced
		// flag, or if another item still holds a virtual pointer to it. Rows reached only through
		// getXDItemNoRef and not pointed at are simply dropped.
		Vector referenced = new Vector(count);
		for (int i=startRowID;i < startRowID+count;i++)  {
			if (((Boolean)_itemReferenced.elementAt(i)).booleanValue() ||
		    	((XDItemImp)_contents.elementAt(i)).getIncomingVPs() != null)
			referenced.addElement ((XDItem)_contents.elementAt(i));
		}
        // Keep the referenced rows alive in a separate item set.
        if (referenced.size() != 0)  cloneMe (referenced);
  	
    }	

   /**
     * Returns a fixed, inactive clone of this ItemSet. If items is given,
     * the clone becomes the container of those XDItems; otherwise all
     * items are cloned.
     */
    protected XDItemSetImp cloneMe (Vector items)  {
		// The clone is always fixed, inactive and not revertable. It shares the form, the form
		// property objects and the formulas, copies the per-column arrays element by element, and
		// gets its own copy of the query options. _columnMap, _queryId, _bottomIndex and
		// _rowsFetched keep their defaults.
		int i,j;
		XDItemSetImp oldIS = this;
		XDItemSetImp newIS = createItemSet(oldIS._connection);
		newIS._fixed=true;
		newIS._active=false;
		newIS._revertable=false;
		newIS._myForm= oldIS._myForm;
		// The sequence number is copied, so the clone becomes inconsistent at the same moment this
		// set does when the form is edited.
		newIS._sequenceNumber= oldIS._sequenceNumber;
		newIS._sql=oldIS._sql;
		newIS._topIndex=oldIS._topIndex;
		newIS._numCols= oldIS._numCols;
		newIS._myFormProps=new XDFormPropertyImp[newIS._numCols];
		newIS._columnUOMIDs = new long[newIS._numCols];
		newIS._storageUOMIDs = new long[newIS._numCols];
		newIS._directionFormulas = new DirectionFormula[newIS._numCols];
		for (j=0;j< newIS._numCols; j++){
			newIS._myFormProps[j] = oldIS._myFormProps[j];
			newIS._columnUOMIDs[j]=oldIS._columnUOMIDs[j];
			newIS._storageUOMIDs[j]=oldIS._storageUOMIDs[j];
			newIS._directionFormulas[j]=oldIS._directionFormulas[j];
		}
		newIS._batchSize=oldIS._batchSize;
		newIS._queryOptions=(XDQueryOptionsImp)(oldIS._queryOptions.cloneMe());
	
		// With no items given, every row is copied through XDItemImp.cloneMe, and all copies start
		// unreferenced.
		if (items==null) {
			newIS._pageRows=oldIS._pageRows;
		
			if (oldIS._contents != null){
				newIS._contents= new Vector(oldIS._contents.size());

				for(i=0; i < newIS._pageRows ;i++){
					XDItemImp oldItem= (XDItemImp)oldIS._contents.elementAt(i);
					XDItemImp newItem= oldItem.cloneMe();
					newIS._contents.addElement(newItem);
				}
			newIS._itemReferenced= new Vector(newIS._pageRows);

			for(i=0; i < newIS._pageRows ;i++){
				newIS._itemReferenced.addElement(new Boolean(false));
			}
			}	
		} else {
			// The given vector itself becomes the clone's contents, so the items move rather than
			// being copied.
			newIS._contents = items;
			newIS._pageRows = newIS._contents.size();
		}
		// Every item is repointed at the clone, so later calls from an item reach the clone
		// instead of this set.
		for(i=0; i < newIS._pageRows ;i++){
			XDItemImp item= (XDItemImp)newIS._contents.elementAt(i);
			item._myItemSet=newIS;
        }    
		return(newIS);
    }

	/**
	 * Gets the column index for a column alias.
	 *
	 * @param alias column alias
	 *
	 * @return column index
	 *
	 * @throws XDException if cannot find column name.
	 */
	int getColIndex(String alias) throws XDException {
		int j;
		for(j=0; j < _numCols;j++){
			// The first column with this alias wins.
			if (_myFormProps[j].getAlias().equals(alias)){
				return(j);
			}
		}
		throw new XDException("Cannot find column with alias = '"+alias+"' in XDItemSet");
	}
	/**
	 * Gets a columns alias from its ID.
	 *
	 * @param columnID valid column index
	 *
	 * @return column alias as a String
	 *
	 * @throws XDException if the column index is out of range.
	 */
	String getColAlias(int columnID) throws XDException {
		checkColumnID(columnID);
		return(_myFormProps[columnID].getAlias());
	}

	/**
	 * Gets the column index for an XDFormProperty.
	 *
	 * @param prop the property to find
	 *
	 * @return column index
	 *
	 * @throws XDException if prop is null or not found.
	 */
	int getColIndex(XDFormProperty prop) throws XDException {
		int j;

		if (prop==null)throw new XDException("Null XDFormProperty specified.");
		XDFormProperty lookForProp=prop;
		// A composite property is looked up through its current subordinate, falling back to the
		// composite itself when there is none.
		if (prop.isComposite()) {
		   lookForProp=(XDFormProperty)prop.getCurrentSubordinateXDProperty();
		   if (lookForProp==null)lookForProp=prop;		
		}

		for(j=0; j < _numCols;j++){
			// Matching is by reference, so an equal but different property object is reported as
			// not found.
			if (lookForProp == _myFormProps[j]){
				return(j);
			}
		}
		throw new XDException("XDFormProperty not found in XDItem(Set).");
	}
	
	boolean isRowIDValid (int rowID) throws XDException {
		if (rowID <0 || rowID >= _pageRows){
			return (false);
		}
		return (true);
	}
	/**
	 * Checks if row ID is within range
	 *
	 * @param rowID row identifier
	 *
	 * @throws XDException if value is beyond range
	 */
	private void checkRowID (int rowID) throws XDException {
		
		if (!isRowIDValid(rowID)){
			throw new XDException("Invalid rowID = "
			 	+rowID
			 	+ " for XDItemSet with "
			 	+ _pageRows
			 	+ " rows");
		}
	}
	/**
	 * Checks if column ID is within range
	 *
	 * @param columnID int with value >=0
	 *
	 * @throws XDException if value is beyond range
	 */
	private void checkColumnID (int columnID) throws XDException {
		if (columnID<0 || columnID >=_numCols){
		throw new XDException("Invalid columnID = "
			+columnID
			+ " for XDItemSet with "
			+_numCols
			+ " columns");
		}
		return;
	}

	/**
	 * Internal method for general purpose use within XDItemSet
	 * and item. Throws an exception if ItemSet inconsistent
	 * or inactive.
	 *
	 * @throws XDException if this XDItemSet is inactive
	 */
	void checkActive() throws XDException {

		// An edited form is reported before inactivity, so an inconsistent set never gets the
		// inactive exceptions.
		checkFormEdited(); /*Check if the form edited */
		if (!_active){
			// The exception type tells the caller whether the set can still be made active again.
			if (_revertable)throw new XDCallerException.ItemSetInactiveButRevertableException();
			else throw new XDCallerException.ItemSetInactiveException();
		}
	}

	/**
	 * Internal method to check if XDItem contents are consistent with
	 * their XDForm.
	 *
	 * @throws XDException if the XDForm has been edited
	 */
	void checkFormEdited() throws XDException {
		if (isFormEdited()){
			throw new XDException("Inconsistent XDItemSet; associated XDForm has been edited.");
		}
		return;
	}
	
	boolean isFormEdited() {
		return (_myForm.getSequenceNumber() != _sequenceNumber);
	}

	/**
	 * Special case method to fail if a fixed XDItemSet. This
	 * is mainly for use in query interfaces.
	 */
	protected void checkFixed() throws XDException {
		if (_fixed) {
			throw new XDException("This is a fixed XDItemSet.");
		}
	}	

	/**
	 * Special case method to fail if edits are pending. This
	 * is mainly for use in query interfaces.
	 */
	protected void checkEditPending() throws XDException {
		if (isEditPending()) {
			throw new XDException("Paging of XDItemSet invalid " +
			" due to editable row on current page.");
		}
	}	
	
	long getStorageUOMID(int columnID) {
		return _storageUOMIDs[columnID];
	}

	long getColumnUOM(int columnID) {
		return _columnUOMIDs[columnID];
	}

	DirectionFormula getDirectionFormula(int columnID) {
		return _directionFormulas[columnID];
	}

	/**
	 * Creates an XDItemImp.
	 *
	 * @param numCols number of columns
	 * @param itemSet an existing XDItemSetImp
	 * @param connection an existing Connection
	 * @param objectID object identifier of the item
	 *
	 * @return XDItemImp reference
	 */
	XDItemImp createItem(int numCols, XDItemSetImp itemSet, 
			XDBaseConnectionImp connection, String objectID) throws XDException {
		XDItemImp retval = new XDItemImp(numCols, itemSet, connection, objectID);	
		return retval;	
	}
	
	private void setEditable(XDItem item) throws XDException {
		
		// Rows without an object ID keep whatever editable flag their item already had.
		if (item.getObjectID() == null) return;
		XDClass currentCls  = getXDForm().getBaseXDClass();
		XDClass bottomClass = item.getBottomXDClass();
		boolean editable = false;
		// Classes are compared by identity. A row is editable when its bottom class is the form's
		// base class or has it somewhere on its parent path.
		if (bottomClass != currentCls) {
			XDClass[] parents = bottomClass.getParentPath();
			for (int i = 0; i < parents.length; i ++) {
				XDClass parent = parents[i];
				if (parent == currentCls) {
					//found in the ascendent's path
					editable = true;
					break;								
				}	
			}
		} else editable = true;		 
		
		((XDItemImp)item).setEditable(editable);
	}

	/**
	 * Creates an XDItemSetImp.
	 *
	 * @param connection an existing Connection
	 *
	 * @return XDItemSetImp reference
	 */
	XDItemSetImp createItemSet(XDBaseConnectionImp connection){
		XDItemSetImp retval=new XDItemSetImp(connection); 
		return retval; 
	}
		
		
	void setInactive (boolean revertable) {
		_active=false;
		// Passing true never sets _revertable back; only setActive and executeQuery do that.
		if (!revertable)_revertable=false;
	}
		
	void setActive () {
		_active=true;
		_revertable=true;
	}

    /**
     * Makes an active and unfixed itemset fixed and permanently inactive (and thus not revertable).
     */
    public void setFixed () {
        // Nothing in this class clears _fixed, so the set stays fixed and inactive for good, and
        // it is no longer connected to its form.
        _fixed=true;
        _active=false;
        _revertable=false;
        _myForm.disconnectItemSet(this);
    }

     /**
      * Get an XDItem in an XDItemSet without setting the _itemReferenced indicator.
      *
      * @param rowID    row identifier
      *
      * @return    a reference to the XDItem. 
      * @throws    XDException if error occurs, or the row is beyond range.
      *
      */
    public  XDItem getXDItemNoRef(int rowID) throws XDException {
    	checkRowID(rowID);
    	return((XDItem)_contents.elementAt(rowID));
    }

     /**
      * Get user's edit permission for a row and an intended edit operation.
      *
      * @param rowID    row identifier
      * @param operation    intended edit operation of type XDEditOperationENC
      *
      * @return    a user permission of type XDEditPermission
      *
      * @throws    XDException if error occurs.
      *
      * @see    XDEditPermission 
      * @see    XDEditOperationENC
      * @see XDEditPermissionENC
      */
    public XDEditPermissionENC getXDEditPermission(int rowID, XDEditOperationENC operation) throws XDException {
    	checkRowID(rowID);
    	XDItemImp item = (XDItemImp) _contents.get(rowID);
    	return item.getXDEditPermission(operation);
    }


     /**
      * Return a string representation of the edit permissions for an XDItem.
      *
      * @param rowID    row identifier
      *
      * @return    a permission representation string.
      *
      * @throws    XDException if error occurs.
      *
      * @see    #getXDEditPermission
      */
    public String dumpEditPermissions(int rowID) throws XDException {
		checkRowID(rowID);
        XDItemImp item = (XDItemImp) _contents.get(rowID);
    	return item.dumpEditPermissions();
    }
    
     /**
      * Return a string representation of the edit permissions for all rows in this itemset.
      *
      * @return    a permission representation string.
      *
      * @see    #getXDEditPermission
      */
    public String dumpEditPermissions() {
		StringBuffer buf = new StringBuffer();
		String nl = Constants.NEWLINE;
    	for (int i = 0; i < _contents.size(); i ++) {
    		XDItemImp item = (XDItemImp) _contents.elementAt(i); 
    	    buf.append( "Item " + i + nl);
    		buf.append( item.dumpEditPermissions());
			buf.append( nl);
    	}

		return buf.toString();
    }


     /**
      * Gets the user's edit permissions for all rows in the item set.
      */

    public void getEditPermissions() throws XDException {
		XDItemImp[] itemArray= new XDItemImp[_pageRows];
		for (int i=0;i<_pageRows;i++){
			itemArray[i]= (XDItemImp)_contents.elementAt(i);
		}
		doEditPermissionsCheck(itemArray,false);
    }
    
     /**
      * Gets the user's edit permissions for a row.
      */
    public void getEditPermissions(int rowID) throws XDException {
		checkRowID(rowID);
		XDItemImp[] itemArray= new XDItemImp[] {(XDItemImp)_contents.elementAt(rowID) };
		doEditPermissionsCheck(itemArray,false);
    }

 	/**
	 * Gets the user's edit permissions for the given rows.
	 *
	 */

    public void getEditPermissions(int[] rowID) throws XDException {
		int i=0;
		XDItemImp[] itemArray=null;
		if (rowID==null)throw new XDException("Null rowID array.");
		itemArray= new XDItemImp[rowID.length];
		for (i=0;i<rowID.length;i++){
			checkRowID(rowID[i]);
			itemArray[i]= (XDItemImp)_contents.elementAt(rowID[i]);
		}
		doEditPermissionsCheck(itemArray,false);
    }
    
    
    /**
     * Indicates whether the row in this XDItemSet can be edited.
     *
     * @param rowID row identifier
     *
     * @return true if the row in this XDItemSet can be edited by the user.
     *
     * @throws XDException if error occurs.
     *
     */
    public boolean isEditable(int rowID) throws XDException {
    	return ((XDItemImp) getXDItem(rowID)).isEditable();
    }	
	
	/**
	* Calculates the value for the specified aggregate functions. 
	* The aggregate values are gathered over the items in objectIds, or all
	* items in the persistent set on the server if objectIds is null. Only properties
	* marked for aggregate functions in the associated form are computed.
	* The calculated values are stored and retrieved using getAggregateValue
	* 
	* @param objectIds  list of objects selected for aggregate computations. Can be null in which 
	* case all objects in the persistent set are used.
	* @param replacenullswithzeros true if aggregate functions on null valued objects are computed using zero value. 
	* False implies that null value objects are ignored
	*
	* @throws XDException on error.
	*/
	public void computeAggregateValues(XDObject[] objectIds, boolean replacenullswithzeros) throws XDException {
		
		// work on a copy of the form's field tree
		LinkField aggregateField = (LinkField) ((Field)_myForm._fieldTree).deepClone();

        // get the hash map visitor
        HashVisitor hv = new HashVisitor(aggregateField);
        aggregateField.accept(hv);
		// find the properties marked for aggregate functions
		AggregateMarkVisitor av = new AggregateMarkVisitor(aggregateField);
		aggregateField.accept(av);
		// Nothing is sent to the server when no property is marked for an aggregate function.
		boolean propsMarked = av.isMarkedForAggregate();

		// if no properties are marked for aggregates then throw exception
		if (propsMarked == false) 
			throw new XDException("Properties are not marked for aggregate functions");

		// A null array keeps the form's search values and aggregates over the whole persistent
		// set. An array replaces every search value with an object ID list.
		if (objectIds != null) {
			// remove the existing search value conditions
			Vector searchfields = hv.getSearchColumns();
			Enumeration en = searchfields.elements();
			while (en.hasMoreElements()) {
				Field field = (Field)en.nextElement(); 
				field.removeProperty("VALUE");	
			}	
				
			// make an entry for value = 'obj1 | obj2 | obj3 |....'
			StringBuffer expr = new StringBuffer();
			// Null entries are skipped and IDs are joined with " | ". For example, objects with
			// IDs 7, 9 and 12 give "7 | 9 | 12".
			for (int i = 0;i < objectIds.length;i++) {
				if (objectIds[i] != null) {
					if (expr.length() > 0) expr.append(" | ");
					expr.append(objectIds[i].getObjectID());
				}
			}	
			// find the first child field of type 3 aliased OBJ_ID, and set its value to the object ids
			Enumeration children = aggregateField.getChildren();
			while (children.hasMoreElements()) {
				Field field = (Field)children.nextElement();
				// Only the first direct child of this field type with alias OBJ_ID receives the
				// list. Deeper fields are not searched.
				if (field.getFieldType()==3) {
					 if (field.getProperty("COLUMN_ALIAS").equals("OBJ_ID")) {
					     field.addProperty("VALUE",expr.toString());
					     break;
					 }
				}			
				
			}
		}	
		// execute the query using the new trimmed tree
		QueryOptions options = getQueryOptions();
		// A new computation replaces the whole table, so values from an earlier call are no longer
		// available.
		_aggregateValuesTable=_connection.getQueryService().computeAggregateValues
			(_myForm.getQueryClass(), aggregateField, options, replacenullswithzeros);
	}
	
	/**
	* Calculates the value for the specified aggregate functions. 
	* Only properties marked for aggregate functions in the associated form are computed.
	* The calculated values are stored and retrieved using getAggregateValue
	* 
	* @param currentPage if true, then the aggregateValues are computed over the objects in 
	* the current itemset page. If false, then the aggregateValues are computed over all the objects in 
	* the persistent set on the server.
	* @param replacenullswithzeros true if null valued objects are computed using zero value.
  	* False implies that null value objects are ignored
	*
	* @throws XDException on error.
	*/
	public void computeAggregateValues(boolean currentPage, boolean replacenullswithzeros) throws XDException {
		
		XDObject[] objids = null;
		if (currentPage) {
			// The current page's items are used as the object list. getXDItem marks each of them
			// referenced.
			objids = new XDObject[_pageRows];		
			for (int i = 0; i < _pageRows; i++)  {
				objids[i] = (XDItem) getXDItem(i);
			}		
		}
		computeAggregateValues(objids, replacenullswithzeros);
	}
	
	/**
	* Gets the computed aggregate value for the specified aggregate function on the specified
	* property.
	* 
	* @param property 	the property on which the aggregate function is computed 
	* @param aggrFunctionType the  type of aggregate function.
	*
 	 * @throws XDException on error.
	 */

	public String getAggregateValue(XDFormProperty property,XDAggregateFunctionTypeENC aggrFunctionType) throws XDException {

		if (_aggregateValuesTable == null) return null;
		StringBuffer buf =new StringBuffer();
		// The key is the function type's string form, an underscore, then the property's
		// identification string. The null check above covers sets never computed or cleared.
		buf.append(aggrFunctionType).append("_");		
		String key = property.getUniqueIdentificationString();
		String value = null;
		key = buf.append(key).toString();
		value = (String)_aggregateValuesTable.get(key);
		return value;
	}
    
	
	/**
	* Clears all the computed aggregate values for all properties.
	* 
	*
 	 * @throws XDException on error.
	 */
	public void clearAggregateValues() throws XDException {

		_aggregateValuesTable = null;
	}	
	

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("XDItemSet { " + Constants.NEWLINE);
		buf.append("\tNoOfColumns: " + _numCols + ", NoOfRows: "+ _pageRows);
		try {
			buf.append(", IsEditPending: " +
					isEditPending()+ Constants.NEWLINE);
			buf.append("\tIsInconsistent: " + isInconsistent());
			buf.append(", IsFixed: " +_fixed +
						", IsInactive: " + !_active + Constants.NEWLINE);
			XDForm frm = getXDForm();
			buf.append("\tForm Label: " + frm.getLabel());
			XDClass queryClass = null;
			try {
				queryClass = frm.getQueryXDClass();
			}
			catch (XDException e) {}
			String queryClassLabel = queryClass==null ?
			         "null" : queryClass.getLabel();
			buf.append(", Query Class: " + queryClassLabel);		
		} 		
		catch (XDException e) {
			buf.append("\t(ERROR): " + e.getMessage());
		}
		buf.append(" }" + Constants.NEWLINE);
		return buf.toString();
	}

	public String realToString(String indent) {
		StringBuffer buf = new StringBuffer();
		buf.append(indent + "XDItemSet { " + Constants.NEWLINE);
		buf.append("\t" + indent + "NoOfColumns: " + _numCols + Constants.NEWLINE);
		buf.append("\t" + indent + "NoOfRows: "+ _pageRows + Constants.NEWLINE);
		try {
			buf.append("\t" + indent + "IsEditPending: " +
					isEditPending() + Constants.NEWLINE);
			buf.append("\t" + indent + "IsInconsistent: " + isInconsistent() + Constants.NEWLINE);

			buf.append("\t" + indent + "IsFixed: " + _fixed + Constants.NEWLINE);
			buf.append("\t" + indent + "IsInactive: " + !_active + Constants.NEWLINE);
			XDForm frm = getXDForm();
			buf.append("\t" + indent + "Form Label: " + frm.getLabel() + Constants.NEWLINE);
			XDClass queryClass = null;
			try {
				queryClass = frm.getQueryXDClass();
			}
			catch (XDException e) {}
			String queryClassLabel = queryClass==null ?
			         "null" : queryClass.getLabel();
			buf.append("\t" + indent + "Query Class: " + queryClassLabel + Constants.NEWLINE);		
		} 		
		catch (XDException e) {
			buf.append("\t" + indent + "(ERROR): " + e.getMessage() + Constants.NEWLINE);
		}
		buf.append("\t" + indent + "}" + Constants.NEWLINE);
		return buf.toString();
	}
	
	public String dump (boolean dumpFullInfo) {
		
		StringBuffer buf = new StringBuffer();
		buf.append(realToString(""));
		buf.delete(buf.length()-4,buf.length()); // remove the last bracket
		String sep = "/";
		boolean showHeader = false;
		
		for (int i = 0; i<_pageRows; i++) {
			XDItem item = (XDItem) _contents.elementAt(i);
			if (dumpFullInfo & !showHeader) {
				buf.append("\tProperties: ");
				try {
					for (int j = 0; j < item.getNumberOfColumns(); j++) {
						buf.append( item.getXDFormProperty(j).getLabel() + sep);
					}
				}
				catch (XDException e) {
					buf.append("\t(ERROR): " + e.getMessage() + sep);
				}
				buf.append(Constants.NEWLINE);
				showHeader = true;						
			}				
			try {
				buf.append("\tRow " + i + ": " + "ID=" + item.getObjectID() + sep);
			}
			catch (XDException e) {
				buf.append("\t(ERROR): " + e.getMessage() + sep);
			}		
			try {
				for (int j = 0; j < item.getNumberOfColumns(); j++) {
					buf.append( item.getStringValue(j) + sep);
				}
				buf.append(Constants.NEWLINE);					
			}
			catch (XDException e) {
				buf.append("\t(ERROR): " + e.getMessage() + sep);
			}	
		}  
		buf.append("\t}" + Constants.NEWLINE);
		return buf.toString();
	}	
	
	public String fullDump () {
		return fullDump(false);
	}

	public String dump () {
		return dump(false);
	}

	public String fullDump (boolean dumpFullInfo) {
		StringBuffer buf = new StringBuffer();
		buf.append(realToString(""));
		buf.delete(buf.length()-4,buf.length()); // remove the last bracket
		for (int i = 0; i<_pageRows; i++) {
			buf.append( Constants.NEWLINE + "**** Item " + (i + 1) + " ****"+Constants.NEWLINE);			
			buf.append( "\t" + ((XDItem) _contents.elementAt(i)).dump());
		}
		buf.append( "\t}"+Constants.NEWLINE);	
		return buf.toString();
	}

	/**
	 * Removes the outgoing VPs (Virtual Pointers) of the given rows
	 * from the incoming VPs of their target items.
	 *
	 * @param startRowID Index of first row.
	 * @param count Number of rows.
	 *
	 * @throws   XDException on failure.
	 */
	 private void handleVPReferences (final int startRowID, final int count) throws XDException {
       
		// For each row, stop scanning columns once all its outgoing VPs are handled.
		int columns = getNumberOfColumns();
		for (int i=startRowID;i < startRowID+count;i++)  {
			XDItemImp item = (XDItemImp) _contents.elementAt(i);
			int VPCount = item.getVPCount();
			// VPCount lets the scan stop once all of a row's outgoing pointers are handled. For
			// example, pointers in columns 1 and 3 of 10 stop the scan after column 3.
			for (int col=0; col < columns && VPCount > 0; col++) {
				XDItem target = item.getVP(col);
				if (target != null) {
					VPCount --;
					((XDItemImp)target).deleteIncomingVP (item);
				}
			}
		}
	}
	
	public XDBaseConnection getConnection() throws XDException {
		return _connection;
	}
	
	public XDQueryOptions getXDQueryOptions() throws XDException {
		return _queryOptions;
	}

	public void setXDQueryOptions (XDQueryOptions options) throws XDException {
		if (options == null)
			throw new XDException("Null XDQueryOptions specified");
		// The caller's object is kept as given, so later changes to it affect this set's queries.
		// It must be an XDQueryOptionsImp.
		_queryOptions = (XDQueryOptionsImp)options;		
	}
	
	protected QueryOptions getQueryOptions() {
		
		// A new server-side QueryOptions is built on every call, so option changes apply to the
		// next query without any reset.
		QueryOptions queryOptions = new QueryOptions();		
		queryOptions.setJoinToRootModeForQuery(_queryOptions.isJoinToRootMode());
		queryOptions.setReturnNoteCountMode(_queryOptions.isReturnNoteCountMode());
		queryOptions.setQueryTimeout(_queryOptions.getQueryTimeout());	
		queryOptions.setUseDisplayPrecisionForQuery(_queryOptions.isUseDisplayPrecision());
		queryOptions.setUseStoragePrecisionForQuery(_queryOptions.isUseStoragePrecision());
		return queryOptions;
	}	
	
	/**
	 * This is compared with the form's sequence number. -1 until init means a set built by the
	 * first constructor counts as edited until cloneMe copies a real number in.
	 */
	private int _sequenceNumber=-1;
	protected boolean _active=false;
	protected boolean _revertable=true;
	private boolean _fixed=false;
	protected Vector _contents=null;
	protected Vector _itemReferenced = null;
	protected String _sql=null;
	protected int _queryId=-1;
	protected int _numCols=0;
	protected XDFormPropertyImp[] _myFormProps=null;
	protected long[] _storageUOMIDs=null;
	protected long[] _columnUOMIDs = null;
	protected DirectionFormula[] _directionFormulas = null;
	protected XDFormImp _myForm;
	/**
	 * This maps each form column to its index in the result, with -1 for absent. Null means the
	 * map is rebuilt on the next result.
	 */
	protected int[] _columnMap=null;
	private int _objectIDColumn=-1;
	protected int _batchSize;
	protected XDQueryOptionsImp _queryOptions = null;
	/**
	 * _topIndex and _bottomIndex are positions in the whole result. Both are -1 before the first
	 * query, and _bottomIndex is _topIndex + _pageRows - 1 after each page.
	 */
	protected int _topIndex = -1;
	protected int _bottomIndex = -1;
	/**
	 * This is the number of rows held in _contents and _itemReferenced, which are always the same
	 * length.
	 */
	protected int _pageRows = 0;
	/**
	 * This is the row count of the last fetched result. An empty page sets it to 0 without
	 * clearing _pageRows.
	 */
	protected int _rowsFetched = 0;
	
	protected XDBaseConnectionImp _connection = null;

	/* 
	 * Aggregate values keyed by function type and property identifier. */
	private Map _aggregateValuesTable = null; 
}
