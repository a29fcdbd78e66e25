package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.HashVisitor;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.jaguar.common.dbdata.PermissionsData;
import com.i2.explore.jaguar.common.dbdata.SearchPatternValue;
import com.i2.explore.util.Constants;
import com.i2.explore.util.DateUtils;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEditException;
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
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDPatternDescriptor;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDShoppingCart;
import com.i2.explore.xdapi.XDShoppingCartGroup;
import com.i2.explore.xdapi.XDShoppingCartItemSet;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdapi.XDVirtualPointer;
import com.i2.explore.xdapilog.ClientLog;
import com.i2.explore.xdapilog.ClientLogOptions;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Represents a single item in an item set.
 * <p>
 * All value setters and getters use Strings as canonical values. There is generic code to convert to/from this storage
 * format as needed for the data type of this item's column.
 **/
public class XDItemImp extends XDObjectImp implements XDItem {

    // Constructor to be used for receiving data from query server
    XDItemImp(int numCols, XDItemSetImp itemSet, XDBaseConnectionImp connection, String objectID)
            throws XDException {
        // Used for query results. Every column starts unmodified, and there is no backup array
        // until a cell is first flagged.
        super(objectID, connection);
        _cells = new String[numCols];
        _cellModified = new byte[numCols];
        for (int j = 0; j < numCols; j++) {
            _cellModified[j] = CELL_MODIFY_OFF;
        }
        _myItemSet = itemSet;
    }

    // Contructor to be used for spawning new items that are not used for receiving data from query server.
    // Note the _cells array is not created. Caller must do that.
    XDItemImp(XDBaseConnectionImp connection, long objectID)
    {
        // _cellModified and _originalCells also stay null here. cloneMe fills the arrays it needs.
        super(objectID, connection);
    }


    /**
     * Get the number of columns for this Item.
     * @return the number of columns for this Item.
     */
    public int getNumberOfColumns() throws XDException {
        return _cells.length;
    }


    /**
     * Get the XDDataTypeENC enumeration for the data type for the specified column
     * in this item.  The same type is found for all items in the
     * same column.
     * @param columnID index into the zero based array of columns
     * @return XDDataTypeENC.
     */
    public XDDataTypeENC getColumnType(int columnID) throws XDException {
        return getXDFormProperty(columnID).getDataType();
    }


    /**
     * Get the unit of measure (XDUOM) for the specified XDFormProperty
     * in this item.  The same XDUOM must be found for all items in the
     * same column.
     * @param prop an XDFormProperty
     * @return an XDUOM or null if no unit of measure has been set.
     */
    public XDUOM getColumnXDUOM(XDFormProperty prop)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);
        return getColumnXDUOM(colIndex);
    }



    /**
     * Get the unit of measure (XDUOM) for the specified column
     * in this item.  The same XDUOM must be found for all items in the
     * same column.
     * @param columnID index into the zero based array of columns
     * @return an XDUOM or null if no unit of measure has been set.
     */
    public XDUOM getColumnXDUOM(int columnID)
        throws XDException
    {
        checkColumnID(columnID);
        // The UOM ID comes from the item set, so every item in a column returns the same unit.
        return _connection.getUOMCache().getXDUOM(_myItemSet.getColumnUOM(columnID));
    }



    /**
     * Get the column ID index for a specific XDFormProperty.
     * @param prop an XDFormProperty in the XDForm.
     * @return the zero based column index
     * @see getXDFormProperty
     */
    public int getColumnID(XDFormProperty prop)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);
        return colIndex;
    }


    /**
     * Get the Label for any column in this item.
     * If you need the SystemName, see getColumnDBName.
     * @param columnID index into the zero based array of columns
     * @return the Label for the column.
     */
    public String getColumnLabel(int columnID)
        throws XDException
    {
        return getXDFormProperty(columnID).getLabel();
    }


    /**
     * Get the SystemName (internal Name used in the database) for any column in this item.
     * To get the user-friendly Label, see getColumnLabel.
     * @param columnID index into the zero based array of columns
     * @return the SystemName for the column.
     */
    public String getColumnDBName(int columnID)
        throws XDException
    {
        return getXDFormProperty(columnID).getDBName();
    }


    /**
     * Get the value of any column in this item as an XDValue.
     * Depending on the datatype of the item column, the XDValue can hold
     * an object, a date, a long, a double, or an object identifier.
     *
     * Use the XDValue methods isNull and isSecure to determine how to access
     * the value.  If isSecure returns true, then a String has been returned
     * that the user is not allowed to see.
     * @param columnID index into the zero based array of columns
     * @return an XDValue
     */

    public XDValue getXDValue(int columnID)
        throws XDException
    {
        XDValue retval;
        String value = getCanonicalStringValue(columnID);
        XDDataTypeENC dt = getXDFormProperty(columnID).getDataType();
        // A non-null POINTER value is resolved to an XDObject by its ID. A null pointer falls to
        // the generic branch with type POINTER and a null value.
        if ((value != null) && (dt == XDDataTypeENC.POINTER)) {
            XDObject pv = _connection.getXDObject(value);
            retval = new XDValue(pv);
        } else {
            retval = new XDValue(value, isSecureValue(columnID), dt,
                                _connection.getUOMCache().getXDUOM(_myItemSet.getColumnUOM(columnID)));
        }
        return retval;
    }


    /**
     * Get the XDValue for the particular property specified.
     * @see getXDValue.
     * @param prop an XDFormProperty in the XDForm.
     * @return an XDValue
     */
    public XDValue getXDValue(XDFormProperty prop)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);
        return getXDValue(colIndex);
    }


    /**
     * Set the XDValue for a particular property.
     * @param prop an XDFormProperty in the XDForm.
     * @param xdValue the XDValue to set in the column.
     */
    public void setXDValue(XDFormProperty prop, XDValue xdValue)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);
        setXDValue(colIndex, xdValue);
    }


    /**
     * Set the XDValue for a particular column.
     * @param columnID index into the zero based array of columns
     * @param xdValue the XDValue to set in the column.
     */
    public void setXDValue(int columnID, XDValue xdValue)
        throws XDException
    {
        if (xdValue == null)
            throw new XDException("Null xdValue specified.");

        // The result is stored as canonical, so for numbers and booleans getString must already
        // give canonical text.
        String strVal = getStringForSet(xdValue, columnID);
        //NOTE: don't need to convert to canonical form here, since everything is ok after call to getStringForSet.
        setInternalValue(columnID, strVal, xdValue.getXDUOM(), true);
    }


    /**
     * Maps an XDValue to the canonical string its setter stores: null for null, the secure
     * placeholder for secure values, and canonical date text for DATE and TIMESTAMP, where the
     * format flag is true only for TIMESTAMP. Any other type uses the value's own string.
     */
    private String getStringForSet(XDValue xdValue, int columnID) throws XDException
    {
        if (xdValue.isNull())
            return null;

        if (xdValue.isSecureValue())
            return "?*?*?";

        XDDataTypeENC type = getColumnType(columnID);
        if ((type == XDDataTypeENC.DATE) || (type == XDDataTypeENC.TIMESTAMP)) {
            Date xdDate = xdValue.getDate();
            // Convert from Java Date to canonical form
            String dateStr =
                    DateUtils.formatDateAsCanonical(xdDate, type != XDDataTypeENC.DATE);
            return dateStr;
        }

        return xdValue.getString();
    }


    /**
     * Get the canonical value of any column in this item as a String.
     * @param columnID index into the zero based array of columns
     * @return the internal (canonical) representation of value.
     * @exception com.i2.explore.xdapi.XDException if an invalid columnID is specified.
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getCanonicalStringValue(int columnID)
        throws XDException
    {
        String retval;
        retval = getConvertedStringValue(columnID);
        return retval;
    }


    /**
     * Get the value of a column as a String. Note that any
     * datatype can be retrieved as a String.  If a Float or Integer is retrieved,
     * then the format is locale-specific (decimal points correct for the locale).
     * @param columnID index into the zero based array of columns
     * @param fullPrecision if true then the value is returned with full precision (all
     *          digits in the value are returned)
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getStringValue(int columnID, boolean fullPrecision)
        throws XDException
    {
        String retval;
        retval = getValueAsString(columnID, false, fullPrecision);
        return retval;
    }


    /**
     * Get the value of a column as a String. Note that any
     * datatype can be retrieved as a String.  If a Float or Integer is retrieved,
     * then the format is locale-specific (decimal points correct for the locale).
     * @param columnID index into the zero based array of columns
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getStringValue(int columnID)
        throws XDException
    {
        String retval;
        retval = getValueAsString(columnID, false, false);
        return retval;
    }


    /**
     * Get a formatted value (Currency/Unit-of-Measure) of the column as a String.
     * @param columnID index into the zero based array of columns
     * @param fullPrecision if true then the value is returned with full precision (all
     *          digits in the value are returned)
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getFormattedValue(int columnID, boolean fullPrecision)
        throws XDException
    {
        String retval;
        retval = getValueAsString(columnID, true, fullPrecision);
        return retval;
    }


    /**
     * Get a formatted value (Currency/Unit-of-Measure) of the column as a String.
     * @param columnID index into the zero based array of columns
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getFormattedValue(int columnID)
        throws XDException
    {
        String retval;
        retval = getValueAsString(columnID, true, false);
        return retval;
    }


    // Converts the stored value to its display form according to the column's display type
    private String getValueAsString(int columnID, boolean formatted, boolean fullPrecision)
        throws XDException
    {
        // Reads the raw cell. The numeric branch applies the column's direction formula itself.
        // The formatted flag controls both grouping and currency, so unformatted output has
        // neither.
        XDFormPropertyImp myFormProp = (XDFormPropertyImp) _myItemSet.getXDFormProperty(columnID);
        String retval = _cells[columnID];

        XDDataTypeENC displayType = myFormProp.getDisplayType();

        if ((displayType == XDDataTypeENC.INTEGER) ||
            (displayType == XDDataTypeENC.FLOAT)) {
           
            // fullPrecision is passed through so that formatting can use the storage precision.
            retval = getFormattedNumericValue(myFormProp, retval, formatted, formatted, fullPrecision);

        } else if ((displayType == XDDataTypeENC.DATE) ||
                   (displayType == XDDataTypeENC.TIMESTAMP)) {
            retval = getFormattedDateTimeValue(myFormProp, retval);

        } else if (displayType == XDDataTypeENC.BOOLEAN) {
            // A boolean cell other than "1" or "0" means a non-canonical value got stored, and
            // this is reported as an internal error. Null and secure values stay as they are.
            if ((retval != null) && !isSecureValue(columnID)) {
                XDLocaleInfo lInfo = getConnection().getXDLocaleInfo();
                if (retval.equals("1")) {
                    retval = lInfo.getTrueWord();
                } else if (retval.equals("0")) {
                    retval = lInfo.getFalseWord();
                } else {
                    throw new XDException("Internal error: bad boolean value '" + retval + "' (non-canonical)");
                }
            }
        }
        return retval;
    }


    /**
     * Returns the cell converted by the column's direction formula from the item set, so the
     * canonical getters can differ from the raw cell. Secure values are returned unconverted.
     */
    private String getConvertedStringValue(int columnID)
      throws XDException
    {
         checkColumnID(columnID);
         String value = _cells[columnID];

         // convert String value as needed
         if (!isSecureValue(columnID)) {
             DirectionFormula fd = _myItemSet.getDirectionFormula(columnID);
             value = XDUOMImp.convertValueFromFormulaDataToString(fd, value);
         }
         return value;
    }



	/**
	 * Null and secure values are returned unchanged. Other values are converted with the column's
	 * direction formula and then formatted through the connection locale.
	 */
	public String getFormattedNumericValue(XDFormPropertyImp myFormProp, String initialString, 
		                                   boolean allowSep, boolean doCurrency, boolean fullPrecision)
		throws XDException	
	{
        // Do not format anything that is null or secure
        if ((initialString != null) && !isSecureValue(myFormProp)) {
            int columnID = getColumnID(myFormProp);
            DirectionFormula fd = _myItemSet.getDirectionFormula(columnID);
            double dl = XDUOMImp.convertValueFromFormulaDataToDouble(fd, initialString);

            boolean useGrouping = myFormProp.isCommaDisplayed() && allowSep;
            int dp = myFormProp.getDisplayPrecision();
            // fullPrecision replaces the display precision with the storage precision, so
            // formatting keeps all stored digits.
            if (fullPrecision) {
                dp = myFormProp.getStoragePrecision();
            }
            int maxdigits = dp;

            boolean useCurrency = myFormProp.isCurrency() && doCurrency;
            // Currency columns get mindigits equal to maxdigits, so the number of fraction digits
            // is fixed. Otherwise mindigits of 0 allows fewer. Example: precision 2 gives min 2
            // and max 2 for currency, and min 0 and max 2 otherwise.
            int mindigits = (useCurrency ? dp : 0);

            XDLocaleInfoImp myLocale =
                (XDLocaleInfoImp) _connection.getXDLocaleInfo();
            XDUOM columnUOM = _myItemSet.getColumnXDUOM(columnID);

            return myLocale.formatDouble(dl, maxdigits, mindigits, columnUOM,
                                         myFormProp.getUnitDisplayPosition(),
                                         useGrouping,
                                         myFormProp.isScientificNotation(),
                                         useCurrency);
            
		} 

        return initialString;
	}
	
    /**
     * Same steps as getFormattedNumericValue with fullPrecision false.
     */
    private String getLocalizedNumericValue(XDFormPropertyImp myFormProp, String initialString, 
                                            boolean allowSep, boolean doCurrency)
        throws XDException   
    {
        // Do not format anything that is null or secure
        if ((initialString != null) && !isSecureValue(myFormProp)) {
            int columnID = getColumnID(myFormProp);
            DirectionFormula fd = _myItemSet.getDirectionFormula(columnID);
            double dl = XDUOMImp.convertValueFromFormulaDataToDouble(fd, initialString);

            boolean useGrouping = myFormProp.isCommaDisplayed() && allowSep;
            int dp = myFormProp.getDisplayPrecision();
            int maxdigits = dp;

            boolean useCurrency = myFormProp.isCurrency() && doCurrency;
            int mindigits = (useCurrency ? dp : 0);

            XDLocaleInfoImp myLocale =
                (XDLocaleInfoImp) _connection.getXDLocaleInfo();
            XDUOM columnUOM = _myItemSet.getColumnXDUOM(columnID);

            return myLocale.formatDouble(dl, maxdigits, mindigits, columnUOM,
                                         myFormProp.getUnitDisplayPosition(),
                                         useGrouping,
                                         myFormProp.isScientificNotation(),
                                         useCurrency);
        } 
        return initialString;
    }

    /**
     * Null, secure and current-date token values are returned unchanged. Any other value must be a
     * canonical date, or an XDException wraps the parse error.
     */
    private String getFormattedDateTimeValue(XDFormPropertyImp myFormProp, String value)
        throws XDException
    {
        if ((value == null) || isSecureValue(myFormProp) || DateUtils.isCurrentDateUI(value)) {
            return value;
        }

        XDDataTypeENC displayType = myFormProp.getDisplayType();
        boolean isTimestamp = displayType == XDDataTypeENC.TIMESTAMP;
        Date dvalue;
        try {
            dvalue = DateUtils.parseCanonicalDate(value, isTimestamp);

        } catch (ParseException e) {
            throw new XDException(e, "Error parsing date " + value);
        }
        // We should return a locale-specific value
        XDLocaleInfoImp myLocale = (XDLocaleInfoImp) _connection.getXDLocaleInfo();
        String retval;
        if (isTimestamp) {
            retval = myLocale.formatTimestamp(dvalue);
        } else {
            retval = myLocale.formatDate(dvalue);
        }
        return retval;
    }


    /**
     * Checks if the indicated column contains a SecureValue, i.e. a value
     * the user is not allowed to see.
     * @param columnID index into the zero based array of columns
     * @exception com.i2.explore.xdapi.XDException if an invalid columnID is specified.
     */
    public boolean isSecureValue(int columnID)
        throws XDException
    {
        checkColumnID(columnID);
        String value = _cells[columnID];
        // Only the exact placeholder "?*?*?" counts as secure. Null is not secure.
        if ((value != null) && value.equals("?*?*?"))
            return true;
        else
            return false;
    }


    // Forwarders from XDProperty to columnID-based methods

    /**
     * Get the value of a particular column in this item as a String.
     * @param prop an XDFormProperty in the XDForm.
     * @exception com.i2.explore.xdapi.XDException if the property specified does not exist in
     * this item.
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getStringValue(XDFormProperty prop)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);
        return getStringValue(colIndex, false);
    }


    /**
     * Get the value of a particular column in this item as a String.
     * @param prop an XDFormProperty in the XDForm.
     * @return string
     * @param fullPrecision if true then the value is returned with full precision (all
     *          digits in the value are returned)
     * @exception com.i2.explore.xdapi.XDException if the property specified does not exist in
     * this item.
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getStringValue(XDFormProperty prop, boolean fullPrecision)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);
        return getStringValue(colIndex, fullPrecision);
    }


    /**
     * Get the canonical value of a particular column in this item as a String.
     * @param prop an XDFormProperty in the XDForm.
     * @exception com.i2.explore.xdapi.XDException if the property specified does not exist in
     * this item.
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getCanonicalStringValue(XDFormProperty prop)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);
        return getCanonicalStringValue(colIndex);
    }
  

    /**
     * Get the formatted value of the column as a String.
     * @param prop an XDFormProperty in the XDForm.
     * @exception com.i2.explore.xdapi.XDException if the property specified does not exist in
     * this item.
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
    public String getFormattedValue(XDFormProperty prop)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);
        return getFormattedValue(colIndex, false);
    }
    

    /**
     * Get the formatted value of the column as a String.
     * @param prop an XDFormProperty in the XDForm.
     * @param fullPrecision if true then the value is returned with full precision (all
     *          digits in the value are returned)
     * @exception com.i2.explore.xdapi.XDException if the property specified does not exist in
     * this item.
     * @see getPointerValue
     * @see getVirtualPointerValue
     */
     public String getFormattedValue(XDFormProperty prop, boolean fullPrecision)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);
        return getFormattedValue(colIndex, fullPrecision);
    }


    /**
     * Checks if the particular property contains a SecureValue, i.e. a value
     * the user is not allowed to see.
     * @param prop an XDFormProperty in the XDForm.
     * @exception com.i2.explore.xdapi.XDException if the property specified does not exist in
     * this item.
     */
    public boolean isSecureValue(XDFormProperty prop)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);
        return isSecureValue(colIndex);
    }


    /**
     * Set the value of a particular column as a String.   Note that
     * this value is not checked against any pick list or there is any data
     * validation checking done here.
     * If the column is Integer or Float type, the value must be in the output
     * format specified by the XDLocaleInfo object retrieved from the connection.
     * 
     * @param columnID index into the zero based array of columns
     * @param value string value to set
     * @param uom the unit of measure for the value if the column is a Float
     * @exception XDException (XDEditException.BooleanValueException, DateFormatException, NumberFormatException)
     * @see getPointerValue
     */
    public void setStringValue(int columnID, String value, XDUOM uom)
        throws XDException
    {
        setInternalValue(columnID, value, uom, false);
    }
    

    /**
     * Single write path for all string and XDValue setters. The steps run in a fixed order:
     * normalize empty values, convert to the internal form, convert to the storage UOM, round
     * FLOATs to storage precision, then back up, store, drop any virtual pointer and update the
     * edit operation. Everything that can reject the value runs before the backup and store, so a
     * rejected value throws with the cell, its flag and its backup untouched.
     */
    private void setInternalValue(int columnID, String value, XDUOM uom, boolean isValueCanonical)
        throws XDException
    {
        checkColumnID(columnID);
        String valueToStore = value;
        
        // Empty and "@" values are stored as null
        if ((valueToStore != null) && ((valueToStore.length() == 0) || valueToStore.equals("@")))
            valueToStore = null;
       
        // Convert for internal storage of certain data types 
        // (DATE/BOOLEAN related types need conversion).  Catches input errors here.
        XDDataTypeENC dt = _myItemSet.getColumnType(columnID);
    
        // This must come before the UOM and rounding steps, which work on canonical numbers. Null
        // and the secure placeholder come back unchanged. For BOOLEAN columns the result is always
        // "1" or "0".
        valueToStore = getInternalRepresentationForSet(valueToStore, dt, _myItemSet.getColumnLabel(columnID),
                 _myItemSet.getColAlias(columnID), isValueCanonical);
    
        long displayUOM = _myItemSet.getColumnUOM(columnID);
        // A display UOM of 0 means the column has no unit, so no conversion happens. A null uom
        // means the value is taken to be in the display UOM. Example: the display UOM differs from
        // the storage UOM and uom is null, so the value is converted from display to storage
        // before it is stored.
        if (displayUOM != 0) {
            long valueUOM = (uom == null ? displayUOM : ((XDUOMImp) uom).getObjectIDValue());
            long storedUOM = _myItemSet.getStorageUOMID(columnID);
            // The secure placeholder is not a number, so it never goes through the formula.
            if (valueUOM != storedUOM && !"?*?*?".equals(valueToStore)) {
                // convert from given UOM to storage UOM
                DirectionFormula fd = _connection.getUOMCache().getBiDirectionFormula(valueUOM, storedUOM);
                valueToStore = XDUOMImp.convertValueFromFormulaDataToString(fd, valueToStore);
            }
        }
   
        XDFormProperty prop = getXDFormProperty(columnID);
        // Ad-hoc columns, null and the secure placeholder skip rounding. BigDecimal would reject
        // the placeholder.
        if (dt.equals(XDDataTypeENC.FLOAT) && !prop.isAdHoc() && (valueToStore != null)
                && !valueToStore.equals("?*?*?")) {
            BigDecimal bd = new BigDecimal(valueToStore);
            // The scale is only ever lowered, never padded. Example with storage precision 2:
            // "1.005" becomes "1.01" (half up), while "1.5" keeps scale 1 and stays "1.5".
            bd = bd.setScale(Math.min(bd.scale(), prop.getStoragePrecision()), BigDecimal.ROUND_HALF_UP);
            valueToStore = bd.toString();
        }

        // The flag is set before the overwrite because setCellModified backs up the old cell value
        // only on the first change. revertValue then returns to the value from before the first
        // set.
        setCellModified(columnID);
        _cells[columnID] = valueToStore;
        // A plain value replaces any virtual pointer in this column and removes this item from the
        // old target's incoming list.
        clearVP(columnID);
        // Only NOOP is promoted. INSERT and DELETE are left as they were.
        if (_editOp == XDEditOperationENC.NOOP) {
            _editOp = XDEditOperationENC.MODIFY;
        }
    }
    

    /**
     * Turns a user or canonical string into the stored form for the column type. Null and the
     * secure placeholder pass through. Non-canonical input is parsed with the connection locale.
     * Canonical input only has whitespace stripped for numbers and is checked for booleans, and
     * canonical dates are stored as given.
     */
    private String getInternalRepresentationForSet(String value, XDDataTypeENC type, String label,
                                                   String propAlias, boolean isCanonical)
        throws XDException
    {
        if (value == null) {
            return value;
        }

        // Secure placeholder values are passed through without validation
        if (value.equals("?*?*?")){
            return value;
        }

        // First process boolean types (they can have non-canonical values)
        if (type == XDDataTypeENC.BOOLEAN) {
            XDLocaleInfo lInfo = _connection.getXDLocaleInfo();
            // The locale's true and false words match case-insensitively. Anything else must
            // already be "1" or "0". Canonical input accepts only "1" or "0".
            if (!isCanonical) {
                if (value.equalsIgnoreCase(lInfo.getTrueWord()))  {
                    value = "1";
                } else if (value.equalsIgnoreCase(lInfo.getFalseWord())) {
                    value = "0";
                }
            }
            if (!value.equals("1") &&
                !value.equals("0")) {
                throw new XDEditException.BooleanValueException(value, propAlias, label);
            }
            return value;
        } else if ((type == XDDataTypeENC.FLOAT) || (type == XDDataTypeENC.INTEGER)) {
            String canonNumber = "";
            value.trim();
            // Every whitespace character is dropped, inner ones included, before any parsing.
            // Example: " 1 234 " becomes "1234".
            for(int i=0;i<value.length();i++) {
                char c = value.charAt(i);
                if (!Character.isWhitespace(c))
                    canonNumber = canonNumber.concat( String.valueOf(c) );
            }
            value = canonNumber;
        } 
        
        // Canonical input skips the locale parsing below. For numbers, only the whitespace
        // stripping above applies.
        if (!isCanonical) {
            if ((type == XDDataTypeENC.DATE) || (type == XDDataTypeENC.TIMESTAMP)) {
                // The current-date UI token is stored as "@SYSDATE" instead of a date, and the
                // locale date parser never sees it.
                if (DateUtils.isCurrentDateUI(value)) {
                    return "@SYSDATE";
                }
                XDLocaleInfoImp localeImp = (XDLocaleInfoImp) _connection.getXDLocaleInfo();
                LocaleInfo localeInfo = localeImp.getLocaleInfo();
                
                try {
                    String canonDate = localeInfo.javaDateToSqlDate(value, type == XDDataTypeENC.TIMESTAMP);
                    value = canonDate;
                } catch (DateUtils.DateFormatException e) {
                    throw new XDEditException.DateFormatException(e, propAlias, value);
                }
            } 

            if ((type == XDDataTypeENC.FLOAT) || (type == XDDataTypeENC.INTEGER)) {
                XDLocaleInfoImp myLocale =
                    (XDLocaleInfoImp) _connection.getXDLocaleInfo();
                
                String canonNumber = null;
                try {
                    // The parsed string is returned at once. FLOAT rounding to storage precision
                    // happens later, in setInternalValue.
                    canonNumber = myLocale.parseDouble(value);
                    return canonNumber;
                } catch (XDEditException.NumberFormatException e) {
                      // The locale parse exception is replaced by one that carries the property
                      // alias. The label and the value become the arguments of its localized
                      // message.
                      XDException newE = new XDEditException.NumberFormatException(propAlias, value);
                      Object[] args = { label, value };
                      newE.setLocalizedErrorWithFormat(args);
                    throw newE;
                }

                
            }
        }
        
        return value;
    }

    /**
     * Set the value of a particular column in this item as a String.  Note that
     * this value is not checked against any pick list or there is any data
     * validation checking done here.
     * If the column is Integer or Float type, the value must be in the output
     * format specified by the XDLocaleInfo object retrieved from the connection.
     * 
     * @param columnID index into the zero based array of columns
     * @param value string value to set
     * @exception XDException (XDEditException.BooleanValueException, DateFormatException, NumberFormatException)
     */
    public void setStringValue(int columnID, String value)
        throws XDException
    {
        setStringValue(columnID, value, null);
    }
    

    /**
     * Set the value of a particular property as a String.  Note that
     * this value is not checked against any pick list or there is any data
     * validation checking done here.
     * If the column is Integer or Float type, the value must be in the output
     * format specified by the XDLocaleInfo object retrieved from the connection.
     * 
     * @param prop an XDFormProperty in the XDForm.
     * @param value string value to set
     * @param uom the unit of measure for the value if the column is a Float
     * @exception XDException (XDEditException.BooleanValueException, DateFormatException, NumberFormatException)
     */
    public void setStringValue(XDFormProperty prop, String value, XDUOM uom)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);
        setStringValue(colIndex, value, uom);
    }
    

    /**
     * Set the value of a particular property in this item as a String.  Note that
     * this value is not checked against any pick list or there is any data
     * validation checking done here.
     * If the column is Integer or Float type, the value must be in the output
     * format specified by the XDLocaleInfo object retrieved from the connection.
     * 
     * @param prop an XDFormProperty in the XDForm.
     * @param value string value to set
     * @exception XDException (XDEditException.BooleanValueException, DateFormatException, NumberFormatException)
     */
    public void setStringValue(XDFormProperty prop, String value)
        throws XDException
    {
        setStringValue(prop, value,null);
    }


    /**
     * Sets the canonical value of a particular column as a String.  Note that
     * this value is not checked against any pick list or there is any data
     * validation checking done here.
     * If the column is Integer or Float type, the value must be in the canonical
     * format specified by XDAPI.
     * 
     * @param columnID index into the zero based array of columns
     * @param value string value to set
     * @param uom the unit of measure for the value if the column is a Float
     * @exception XDException (XDEditException.BooleanValueException)
     * @see setXDValue
     */
    public void setCanonicalStringValue(int columnID, String value, XDUOM uom)
        throws XDException
    {
        setInternalValue(columnID, value, uom, true);
    }

    
    /**
     * Sets the canonical value of a particular column as a String.  Note that
     * this value is not checked against any pick list or there is any data
     * validation checking done here.
     * If the column is Integer or Float type, the value must be in the canonical
     * format specified by XDAPI.
     * 
     * @param columnID index into the zero based array of columns
     * @param value string value to set
     * @exception XDException (XDEditException.BooleanValueException)
     */
    public void setCanonicalStringValue(int columnID, String value)
        throws XDException
    {
        setCanonicalStringValue(columnID, value, null);
    }

    
    /**
     * Set the canonical value of a particular property as a String.  Note that
     * this value is not checked against any pick list or there is any data
     * validation checking done here.
     * If the column is Integer or Float type, the value must be in the canonical
     * format specified by XDAPI.
     * 
     * @param prop an XDFormProperty in the XDForm.
     * @param value string value to set
     * @param uom the unit of measure for the value if the column is a Float
     * @exception XDException (XDEditException.BooleanValueException)
     */
    public void setCanonicalStringValue(XDFormProperty prop, String value, XDUOM uom)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);
        setCanonicalStringValue(colIndex, value, uom);
    }

    
    /**
     * Set the canonical value of a particular property in this item as a String.  Note that
     * this value is not checked against any pick list or there is any data
     * validation checking done here.
     * If the column is Integer or Float type, the value must be in the canonical
     * format specified by XDAPI.
     * 
     * @param prop an XDFormProperty in the XDForm.
     * @param value string value to set
     * @exception XDException (XDEditException.BooleanValueException)
     */
    public void setCanonicalStringValue(XDFormProperty prop, String value)
        throws XDException
    {
        setCanonicalStringValue(prop, value,null);
    }


    /**
     * Get the value of a POINTER column in this item as an XDObject.
     * @param columnID index into the zero based array of columns
     * @exception com.i2.explore.xdapi.XDException if the column is not a POINTER column.
     */
    public XDObject getPointerValue(int columnID)
        throws XDException
    {
        checkPointerProperty(columnID);
        String value = _cells[columnID];
        XDObjectImp obj = new XDObjectImp(value, _connection);

        XDFormPropertyImp prop = (XDFormPropertyImp) getXDFormProperty(columnID);
        String pointedAtClass = prop.getPointedAtClass();
        obj.setLocatorClass(pointedAtClass);
        return obj;
    }

        
    /**
     * Get the value of a POINTER XDFormProperty in this item as an XDObject.
     * @param prop an XDFormProperty in the XDForm.
     * @exception com.i2.explore.xdapi.XDException if an invalid XDFormProperty is specified.
     */
    public XDObject getPointerValue(XDFormProperty prop)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);
        return getPointerValue(colIndex);
    }


    /**
     * Set a pointer value for the given column ID.
     * @param columnID index into the zero based array of columns
     * @param pointer XDObject to set.
     * @exception com.i2.explore.xdapi.XDException if the column is not POINTER type.
     */
    public void setPointerValue(int columnID, XDObject pointer)
        throws XDException
    {
        checkPointerProperty(columnID);
        if (pointer == null) {
            setStringValue(columnID, null, null);
        } else {
            setStringValue(columnID, pointer.getObjectID(), null);
        }
    }

        
    /**
     * Set a pointer value for the given XDFormProperty.
     * @param pointerProp POINTER XDFormProperty to associate the pointer for.
     * @param pointer XDObject to set.
     * @exception com.i2.explore.xdapi.XDException if the XDFormProperty does not represent a pointer
     * property.
     */
    public void setPointerValue(XDFormProperty pointerProp, XDObject pointer)
        throws XDException
    {
        checkPointerProperty(pointerProp);
        if (pointer == null) {
            setStringValue(pointerProp, null, null);
        } else {
            setStringValue(pointerProp, pointer.getObjectID(), null);
        }
    }


    /**
     * Get the value of a virtual pointer column in this item.
     * @param columnID index into the zero based array of columns
     * @return XDVirtualPointer, or null if the column holds no virtual pointer.
     */
    public XDVirtualPointer getVirtualPointerValue(int columnID)
        throws XDException
    {
        if (! isVirtualPointer(columnID)) {
            return null;
        } else {
            return getVP(columnID).getXDVirtualPointer();
        }
    }

        
    /**
     * Get the value of a virtual pointer XDFormProperty in this item.
     * @param prop POINTER XDFormProperty of the XDForm
     * @return XDVirtualPointer, or null if the property holds no virtual pointer.
     */
    public XDVirtualPointer getVirtualPointerValue(XDFormProperty prop)
        throws XDException
    {
        if (! isVirtualPointer(prop)) {
            return null;
        } else {
            return getVP(prop).getXDVirtualPointer();
        }
    }


    /**
     * Tests if the given property holds a virtual pointer. This is a pointer
     * value to an in-memory item in the edit session.
     * @param prop POINTER XDFormProperty 
     * @return boolean
     */
    public boolean isVirtualPointer(XDFormProperty prop)
        throws XDException
    {
        return (getVP(prop) != null);
    }


    /**
     * Tests if the given column holds a virtual pointer. This is a pointer
     * value to an in-memory item in the edit session.
     * @param columnID index into the zero based array of columns
     * @return boolean
     */
    public boolean isVirtualPointer(int columnID)
        throws XDException
    {
        return (getVP(columnID) != null);
    }


    /**
     * Set a virtual pointer column in this item.
     * @param columnID POINTER XDFormProperty of the XDForm
     * @param VP XDVirtualPointer to associate with the column
     * @exception com.i2.explore.xdapi.XDException if the XDFormProperty is not a POINTER or the VP is
     * referencing an item in an unrelated form.
     */
    public void setVirtualPointerValue(int columnID, XDVirtualPointer VP)
        throws XDException
    {
        // Fails before any change if the column is not a pointer, VP is null, or the target's form
        // is neither this form nor related to it. After that, the stored pointer ID is cleared
        // first, which flags the cell modified and may set MODIFY. The target then records this
        // item as an incoming source, so clearVP can unlink it later.
        checkPointerProperty(columnID);
        if (VP == null)
            throw new XDException("Null XDVirtualPointer specified.");

        XDItem target = ((XDVirtualPointerImp) VP).getXDItemNoRef();
        // Target item must be for the same form or a related form
        XDForm myForm = getXDForm();
        XDForm targetForm = target.getXDForm();
        if ((myForm != targetForm) && !((XDFormImp) myForm).isRelatedTo(targetForm)) {
            throw new XDException("Associated forms of specified items are not in same compound form.");
        }

        // Clear an existing pointer value in this columnID
        setPointerValue(columnID, null);
        // Then, install the new VP value and update the item lists
        setVP(columnID, target);
        ((XDItemImp)target).addIncomingVP(this);
    }

                
    /**
     * Set a virtual pointer for the given XDFormProperty.
     * @param pointerProp POINTER XDFormProperty to associate the virtual pointer for.
     * @param VP XDVirtualPointer to set.
     * @exception com.i2.explore.xdapi.XDException if the XDFormProperty is not a POINTER.
     */
    public void setVirtualPointerValue(XDFormProperty pointerProp, XDVirtualPointer VP)
        throws XDException
    {
        int colIndex = checkFormProperty(pointerProp);
        setVirtualPointerValue(colIndex, VP);
    }

    /**
     * This sets the XDObject (object ID) of the item.  If the item already had
     * an object ID, all values are marked as modified.
     * @param XDobject to associate XDItem for.
     * @exception com.i2.explore.xdapi.XDException if a lower-level access layer error occured.
     */
    public void setXDObject(XDObject XDobject)
        throws XDException
    {
        // Null is rejected before anything changes.
        if (XDobject == null)
            throw new XDException("Null XDObject specified.");

        // Read before setObjectID replaces it. A null original ID means the item is new and will
        // be inserted, so no cell needs to be forced.
        String orgObjectId = getObjectID();
        XDClassImp baseClassImp = (XDClassImp) getXDForm().getBaseXDClass();
        
        // Rootless hierarchies keep the object ID together with the base class name
        if (baseClassImp.isInRootlessNonFactHierarchy() && baseClassImp.isInFactHierarchy()){
            setObjectID(((XDObjectImp) XDobject).getObjectID(), baseClassImp.getDBName());
        }else{
            setObjectID(((XDObjectImp) XDobject).getObjectIDValue());
        }
        // If existing object id is null, then by setting it there will be insert. 
        if (orgObjectId == null) 
            return;
           
        // Object ID modification! So let's force all other properties to be updated.
        setAllCellModified(CELL_MODIFY_ON);
    }


    /**
     * Return the XDForm that this item is associated with (i.e. the
     * form that was actually used to retrieve it.
     * @return the XDForm that created the item set of which this item is a part.
     */
    public XDForm getXDForm()
        throws XDException
    {
        return _myItemSet.getXDForm();
    }


    /**
     * Return the XDItemSet that holds this item.
     * @return the XDItemSet of which this item is a part.
     */
    public XDItemSet getXDItemSet() {
        return _myItemSet;
    }


    /**
     * Get the XDFormProperty that corresponds to the given columnID.
     * @param columnID index into the zero based array of columns
     * @return XDFormProperty representing the column.
     */
    public XDFormProperty getXDFormProperty(int columnID)
        throws XDException
    {
        return _myItemSet.getXDFormProperty(columnID);
    }


    public XDEnumeratedVVSet getEnumeratedValidValues(XDFormProperty prop, boolean getDescription, boolean getURL)
        throws XDException
    {
        checkFormProperty(prop);
        throw new XDException("Not implemented");
    }

    /**
     * Compares this items primary key properties against another item's
     * values to see if their primary keys are the same.
     * @return true if this item's primary keys are equivalent to the passed
     * item.
     */
    public boolean comparePrimaryKeys(XDItem compareItem)
        throws XDException
    {
        if (compareItem == null)
            throw new XDException("Null XDItem specified.");
        // Compares the locale-formatted strings from getStringValue, not canonical values, and
        // only over this item's primary key columns. Two nulls count as equal.
        for (int j=0; j < getNumberOfColumns(); j++) {
            XDFormProperty prop = _myItemSet.getXDFormProperty(j);
            if (prop.isPrimaryKey()) {
                String myValue = getStringValue(j);
                String compareValue = compareItem.getStringValue(prop);
                // Must handle nulls
                if (myValue != compareValue) {
                    // Reached only when the references differ, so a null here means only one side
                    // is null.
                    if (myValue == null || !myValue.equals(compareValue))
                        return false;
                }
            }
        }
        return true;
    }


    /**
     * Compares the value of the given XDFormProperty for this item with another item.
     * @param compareItem a generic XDItem (presumably describing the same XDClass)
     * @return true if the values are the same.
     */
    public boolean compareValue(XDItem compareItem, XDFormProperty prop)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);

        if (compareItem == null)
            throw new XDException("Null XDItem specified.");
        
        String myValue = getStringValue(colIndex);
        String compareValue = compareItem.getStringValue(prop);
        
        // Covers the case where both values are null. A null on only one side gives false below.
        if (myValue == compareValue)
            return true;

        return myValue != null && myValue.equals(compareValue);
    }


   /**
    * Apply the values of an edit pattern to this edit item.
    *
    * Note that any values previously established for this item will be overwritten.
    *
     * @param pattern An XDPatternDescriptor with the exact details of which pattern
     * value to apply to this item.
     * @exception com.i2.explore.xdapi.XDException if the pattern cannot be applied
    **/

    public void applyPattern(XDPatternDescriptor pattern)
        throws XDException
    {
        doApplyPattern(pattern);
    }
        

    private void doApplyPattern(XDPatternDescriptor pattern)
        throws XDException
    {
        final boolean isLLI = true;
        final long startTime = ClientLog.getCurrentTime();
        String patternLabel = pattern.getLabel();
        String patternType = "O";
        try {
            XDFormImp myForm = (XDFormImp) getXDForm();
            if (myForm.getType() != XDFormTypeENC.EDIT) {
                throw new XDException("Only Edit XDForm can have edit pattern");
            }
            String formType = "O";
            // Patterns are fetched for the form's original owning class and name, with form type
            // and pattern type both "O". The first pattern whose name matches the label exactly is
            // used.
            Vector infos = _connection.getQueryService().getPatterns(myForm.getOriginalOwningClass(), 
                                                                     myForm.getOriginalName(),
                                                                     formType, patternType);
            PatternInfo pi = null;
            for (int i = 0; i < infos.size(); i++) {
                PatternInfo info = (PatternInfo)infos.elementAt(i);
                if (info.getName().equals(patternLabel)) {
                    pi = info;
                    break;
                }
            }

            if (pi == null) {
                throw new XDException("Pattern \"" + patternLabel + "\" not found.");
            }
            XDFormProperty[] formProps = myForm.getXDFormProperties();
            int i  = 0;
            for (i = 0; i < formProps.length; i++) {
                XDFormPropertyImp prop = (XDFormPropertyImp) formProps[i];

                // Properties with no object ID in the form are left untouched by the pattern.
                String property = prop.getObjectIDInXDForm();
                if (property != null) {
                    long id = Long.valueOf(property).longValue();
                    SearchPatternValue spv = pi.getPatternValue(id);
                    String value = (spv == null) ? null
                                                 : spv.getValue( _connection.getLocaleInfo() );
                    if (value != null) {
                        if (prop.isPointer()) {
                            // must parse apart for composites
                            XDProperty[] pks = prop.getPrimaryKeys();
                            int j = 0;
                            for (j = 0; j < pks.length; j++) {
                                XDFormPropertyImp pkprop = (XDFormPropertyImp) pks[j];
                                // This will return null if the pattern does not contain the ID
                                String thisValue = PatternInfo.extractPatternForID(pkprop.getObjectID(),value);
                                if (thisValue != null) {
                                    setCanonicalStringValue(pkprop, thisValue);
                                }
                            }
                        } else {
                            // Pattern values are set as canonical, so they are not parsed with the
                            // locale.
                            setCanonicalStringValue(prop, value);
                        }
                    } else {
                        // A covered property with no pattern value is cleared, so the pattern
                        // replaces every value it covers.
                        setCanonicalStringValue(prop,null);
                    }
                }
            }
        } catch (XDException e) {
            throw ExceptionFactory.convertLocalException(e);
        }
        // Reached only when no exception was thrown, so failures are not logged here.
        if (ClientLog._debugmode) {
            ClientLogOptions options = new ClientLogOptions();
            options.setQuery(true);
            options.setLLI(isLLI);
            ClientLog.debug(startTime,"doApplyPattern", null, null, options, _connection.getConnectionID());
        }
    }

    /**
     * A convenience method that tells if a column's value has changed since the beginning of an edit session.
     * @param prop an XDFormProperty in the XDForm.
     * @exception com.i2.explore.xdapi.XDException if an invalid property is specified.
     */
    public boolean isValueModified(XDFormProperty prop)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);
        return isValueModified(colIndex);
    }

    /**
     * A convenience method that tells if a column's value has changed since the beginning of an edit session.
     * @param columnID index into the zero based array of columns
     * @exception com.i2.explore.xdapi.XDException if an invalid columnID is specified.
     */
    public boolean isValueModified(int columnID)
        throws XDException
    {
        checkColumnID(columnID);
        return (_cellModified[columnID] == CELL_MODIFY_ON);
    }


    /**
     * Performs a generic 'fetch' operation for only this one XDItem.
     * @return true if the item values were fetched.
     */
    public boolean fetchValues()
        throws XDException
    {
        // Reuses the batch fetch path with a one-element array.
        XDItemImp[] itemArray = new XDItemImp[1];
        itemArray[0] = this;
        return _myItemSet.doFetchValues(itemArray);
    }
    

    /**
     * Copies the item's property values to another item.
     * @param toItem the XDItem to copy the values to
     */
    public void copyValues(XDItem toItem)
        throws XDException
    {
        if (toItem == null)
            throw new XDException("Null XDItem specified.");

        // An untouched target with no object ID is marked INSERT first. setInternalValue only
        // promotes NOOP, so without this step the copies below would turn it into MODIFY.
        if ((toItem.getEditOperation() == XDEditOperationENC.NOOP) && (toItem.getObjectID() == null)) {
            toItem.setEditOperation(XDEditOperationENC.INSERT);
        }

        for (int j = 0; j < getNumberOfColumns(); j++) {
            XDFormProperty prop = _myItemSet.getXDFormProperty(j);
            // System values are only copied when they were modified
            if (!prop.isSystem() || (prop.isSystem() && isValueModified(j))) {
                // A pointer column holding a virtual pointer is copied as a virtual pointer, not
                // as the stored ID.
                if (prop.isPointer()) {
                    XDItem VPtarget = getVP(j);
                    if (VPtarget != null) {
                        toItem.setVirtualPointerValue(prop, VPtarget.getXDVirtualPointer());
                        continue;
                    }
                }

                // Canonical values are copied, so the destination does no locale parsing. The
                // secure placeholder is copied as it is.
                String myValue = getCanonicalStringValue(j);
                toItem.setCanonicalStringValue(prop, myValue);
            }
        }
    }

    /**
     * Merges the values of the original item with the changed values of this item
     * into a new item appended to this item's item set.
     * @param origItem An XDItem that has the object ID to modify.
     * @return an item composed of the values of 'origItem' overlaid with the
     * modified values of this item.
     */
    public XDItem createHybridXDItem(XDItem origItem)
        throws XDException
    {
        if (origItem == null)
            throw new XDException("Null XDItem specified.");

        // The hybrid row is appended to this item's own item set, so right after the insert it is
        // the last row.
        _myItemSet.insertRowAtEnd();
        XDItemImp hybridItem = (XDItemImp) _myItemSet.getXDItem(_myItemSet.getNumberOfRows()-1);
        XDItemImp newItem = this;

        // copyValues may switch the fresh row to INSERT because it has no object ID yet. The
        // operation is reset to NOOP at the end.
        origItem.copyValues(hybridItem);
        // Copied values count as unmodified; only the overlaid values below are marked modified
        hybridItem.setAllCellModified(CELL_MODIFY_OFF);

        // The object ID comes from the original item, so the hybrid addresses the stored object.
        hybridItem.setObjectID( origItem.getObjectID() );

        // Overlay changed values from editedItem
        for (int i = 0; i < getNumberOfColumns(); i++) {
            // Only columns modified in this item are overlaid, using canonical values, or the
            // virtual pointer where one is set. The overlay flags exactly those columns as
            // modified on the hybrid, since all flags were cleared just before.
            if (newItem._cellModified[i] == CELL_MODIFY_ON) {
                XDItem VPtarget = newItem.getVP(i);
                if (VPtarget == null) {
                    hybridItem.setCanonicalStringValue(i, newItem.getCanonicalStringValue(i));
                } else {
                    hybridItem.setVirtualPointerValue(i, VPtarget.getXDVirtualPointer());
                }
            }
        }
        // Overrides the INSERT or MODIFY set during the copy and the overlay, leaving the choice
        // of operation to the caller.
        hybridItem._editOp = XDEditOperationENC.NOOP;
        return hybridItem;
    }

    /**
     * This executes the edit operation of this XDItem.  The item's status should be checked
     * for success vs. failure.
     * @return true if the content edits succeeded, false if failed.
     */
    public boolean executeEdit()
        throws XDException
    {
        // Reuses the batch edit path with a one-element array.
        XDItemImp[] itemArray = new XDItemImp[1];
        itemArray[0] = this;
        return _myItemSet.doEdit(itemArray, false);
    }


    /**
     * Resets all modified cell values in this item to their original values.
     */
    public void revertAllValues()
        throws XDException
    {
        for (int j = 0; j < getNumberOfColumns(); j++) {
            revertValue(j);
        }
        // The operation is reset even when it was INSERT or DELETE.
        _editOp = XDEditOperationENC.NOOP;
    }


    /**
     * Resets a given property's value to its original value (at the start of the edit session).
     * @param prop An XDFormProperty whose value we are reverting.
     * @exception com.i2.explore.xdapi.XDException if the property is invalid for this XDItem.
     */
    public void revertValue(XDFormProperty prop)
        throws XDException
    {
        int colIndex = checkFormProperty(prop);
        revertValue(colIndex);
    }


    /**
     * Resets a given column's value to its original value (at the start of the edit session).
     * This also clears any pending changes to a Virtual Pointer. If necessary, reset the
     * virtual pointer value again using setVirtualPointerValue.
     * @param columnID index into the zero based array of columns
     * @exception com.i2.explore.xdapi.XDException is the columnID is invalid for this XDItem.
     */
    public void revertValue(int columnID)
        throws XDException
    {
        // Only modified cells are restored. Restoring also drops the column's virtual pointer. The
        // item's edit operation is not changed here; revertAllValues resets it.
        checkColumnID(columnID);
        if (_cellModified[columnID] == CELL_MODIFY_ON) {
            _cells[columnID] = _originalCells[columnID];
            _cellModified[columnID] = CELL_MODIFY_OFF;
            clearVP(columnID);
        }
    }


    /**
     * Returns the status of the execution of an edit operation.
     * @return the XDEditStatusENC of the item.
     */
    public XDEditStatusENC getEditStatus()
        throws XDException
    {
        return _editStatus;
    }


    /**
     * If the item had an edit failure, return the exception object that
     * describes the failure.
     * @return XDException describing the failure.
     */
    public XDException getEditXDException()
    {
        return _editException;
    }


    /**
     * Set the current edit permissions for this item.
     *
     * @param editPermissions a ROW Data structure with the permissions.
     */
    public void setEditPermissions(PermissionsData.RowData editPermissions)
    {
        _editPermissions = editPermissions;
    }


    public String dumpEditPermissions()
    {
        String rtn = null;

        if (_editPermissions != null)
            rtn = _editPermissions.toString();
        
        return rtn;
    }

    /**
     * If current edit permissions exist for this item, return the permission for the
     * indicated edit operation type.
     *
     * @param operation INSERT, MODIFY, or DELETE.
     * @return XDEditPermissionENC, GRANTED, DENIED, UNKNOWN
     */
    public XDEditPermissionENC getXDEditPermission(XDEditOperationENC operation)
        throws XDException
    {
        // Returns null, not UNKNOWN, when no permission data was set. NOOP and any other
        // unsupported operation throw.
        XDEditPermissionENC rtn;
        if (_editPermissions == null) {
            rtn = null;
        } else {
            int perm = 2;
            if (operation == XDEditOperationENC.DELETE) {
                perm = _editPermissions.getDeletePermission();
            } else if (operation == XDEditOperationENC.INSERT) {
                perm = _editPermissions.getInsertPermission();
            } else if (operation == XDEditOperationENC.MODIFY) {
                perm = _editPermissions.getUpdatePermission();
            } else {
                throw new XDException("Unsupported XDEditOperationENC.");
            }
            // Any permission code other than 0 or 1 maps to UNKNOWN.
            rtn = XDEditPermissionENC.UNKNOWN;
            // 0 = granted, 1 = denied
            if (perm == 0) {
                rtn = XDEditPermissionENC.GRANTED;
            } else if (perm == 1) {
                rtn = XDEditPermissionENC.DENIED;
            }
        }
        return rtn;
    }
    

    /**
     * If the item had an edit failure, return a descriptive error
     * message.
     * @return edit error message or null if none.
     */
    public String getEditMessage()
    {
        String msg;
        if (_editException != null) {
            msg = _editException.getMessage();
        } else {
            msg = null;
        }
        return msg;
    }


    /**
     * Return the edit error message of this item's edit failure, if any, in a
     * language-specific version if available.  If there was no edit
     * failure present, null is returned.
     *
     * @param locale indicating the language preference.
     * @return Language-specific error message for the edit failure or null if there was
     * no error.
     */
    public String getLocalizedEditMessage(Locale locale)
    {
        String msg;
        if (_editException != null) {
            msg = _editException.getLocalizedMessage(locale);
        } else {
            msg = null;
        }
        return msg;
    }


    /**
     * Return the edit error message of this item's edit failure, if any, in a
     * language-specific version if available, using the Default System Locale.
     *
     * @return Language-specific error message for the edit failure or null if there was
     * no error.
     */
    public String getLocalizedEditMessage()
    {
        String msg;
        if (_editException != null) {
            Locale locale = Locale.getDefault();
            msg = _editException.getLocalizedMessage(locale);
        } else {
            msg = null;
        }
        return msg;
    }

    
    /**
     * @return the fetch status of this item.
     */
    public XDFetchStatusENC getFetchStatus()
        throws XDException
    {
        return _fetchStatus;
    }
        

    /**
     * Get the current edit operation for this item.
     *
     * @return INSERT, MODIFY, DELETE or NOOP (as XDEditOperationENC).
     */
    public XDEditOperationENC getEditOperation()
        throws XDException
    {
        return _editOp;
    }


    /**
     * Set the edit operation for this item.
     *
     * @param oper INSERT, MODIFY, DELETE or NOOP (as XDEditOperationENC)
     */
    public void setEditOperation(XDEditOperationENC oper)
        throws XDException
    {
        if (oper == null)
            throw new XDException("Null operation specified.");
        
        _editOp = oper;
    }

    
    /**
     * Returns an XDClass object that represents the target class (bottom) of an
     * edit operation.
     * To modify the target class, see setTargetXDClass.
     * @return XDClass that is the target of the edit operation, null if none was specified
     */
    public XDClass getTargetXDClass()
        throws XDException
    {
        return _targetClass;
    }


    /**
     * Sets an XDClass object that represents the target class (bottom) of an
     * edit operation.
     * To return the target class that was set, see getTargetXDClass.
     *
     * @param targetClass XDClass that is the target of the edit operation
     */
    public void setTargetXDClass(XDClass targetClass)
        throws XDException
    {
        // Null is allowed and clears the target.
        if ((targetClass != null) && (! targetClass.isBottomClass()))
            throw new XDException("Target class not a bottom class");

        setTargetClass(targetClass);
    }


    /**
     * Creates a copy of this XDItem that is backed by a separate 'clone' XDItemSet which contains
     * only one item.
     *
     * @return a new instance on an XDItem.
     */
    public XDItem cloneXDItem()
        throws XDException
    {
        // The clone is passed to _myItemSet.cloneMe in a one-element Vector. cloneMe on the item
        // itself leaves the clone's item set null.
        XDItemImp clonedItem = cloneMe();
        Vector newItemVec = new Vector();
        newItemVec.addElement(clonedItem);
        _myItemSet.cloneMe(newItemVec);
        return clonedItem;
    }


    /**
     * 
     * @return true if the item set of this item is fixed.
     */
    public boolean isFixed()
        throws XDException
    {
        return _myItemSet.isFixed();
    }


    public String getIdentificationText()
        throws XDException
    {
        throw new XDException("Not implemented");
    }



    /**
     * Creates a virtual pointer (VP) to this item. A VP is a temporary pointer to an
     * 'in-memory' or non-persistent item and can be used as the value of a pointer column.
     *
     * @return The generated virtual pointer (VP) for this XDItem.
     */
    public XDVirtualPointer getXDVirtualPointer()
    {
        return new XDVirtualPointerImp(this);
    }
    

    /**
     * Returns virtual pointers to the items in this item's cascade list.
     *
     * @return a list of virtual pointers, empty if there is no cascade list.
     */

    public XDVirtualPointer[] getCascadeEditList()
        throws XDException
    {
        Vector cascadeList = getCascadeList();
        if (cascadeList == null)
            return new XDVirtualPointer[0];

        int listSize = cascadeList.size();
        XDVirtualPointer[] VPs = new XDVirtualPointer[listSize];
        for (int i = 0; i < listSize; i++) {
            XDItem item = (XDItem) cascadeList.elementAt(i);
            XDVirtualPointer VP = item.getXDVirtualPointer();
            VPs[i] = VP;
        }
        return VPs;
    }
    
    
    /**
     * Retrieves the items of the cascade list whose edit failed or was cancelled.
     *
     * @return a list of virtual pointers (VP) to XDItem instances
     * that failed their edit operation.
     */

    public XDVirtualPointer[] getCascadeEditFailedItems()
        throws XDException
    {
        // Collects the failed or cancelled items of the cascade list. Any other item in that state
        // is always included. This item is left out only when its own exception is a
        // CascadeRelatedItemFailure.
        XDVirtualPointer[] CList = getCascadeEditList();
        int CListSize = CList.length;
        int numFailed = 0;
        // Holds list indices and is sized to the whole list, so it cannot overflow. The second
        // loop copies just the first numFailed entries. Example: five items where indices 1 and 4
        // failed give a result of length 2.
        int[] failures = new int[CListSize];
        for (int i = 0; i < CListSize; i++) {
            XDVirtualPointer VP = CList[i];
            XDItem item = VP.getXDItem();
            XDEditStatusENC status = item.getEditStatus();
            // This item is skipped when it only failed because of a related cascade item
            if ((status == XDEditStatusENC.FAILED) || (status == XDEditStatusENC.CANCELLED)) {
                if ((item != this) || !(item.getEditXDException() instanceof XDEditException.CascadeRelatedItemFailure)) {
                    failures[numFailed++] = i;
                }
            }
        }
        XDVirtualPointer[] failedVPs = new XDVirtualPointer[numFailed];
        for (int i = 0; i < numFailed; i++) {
            failedVPs[i] = CList[failures[i]];
        }
        return failedVPs;
    }
    

    
    /**
     * Adds this item to the provided shopping cart in the shopping cart group specified.
     *
     * @param cart - the shopping cart to add to.
     * @param scGroup - group to add to; if null, the first group whose catalog class
     * matches this item's base class is used.
     * @param supplier - the supplier object of the item.
     * @return The 0 based XDItem index that was added.
     */
    public int addItemToXDShoppingCart(XDShoppingCart cart,
                                       XDShoppingCartGroup scGroup,
                                       XDObject supplier)
        throws XDException
    {
        final boolean isLLI = true;
        final long startTime = ClientLog.getCurrentTime();
        // Without a group, the first group is used whose catalog class this item's base class is a
        // subclass of, or whose catalog class has the same DB name.
        if (scGroup == null) {
            XDShoppingCartGroup[] scGroups = _connection.getXDShoppingCartServices().getAllXDShoppingCartGroups();
            XDClass cls = getXDForm().getBaseXDClass();
            for (int j = 0; j < scGroups.length; j++) {
                // Find a group whose catalog class matches this item's class
                XDClass catalogClass = scGroups[j].getCatalogXDClass();
                if (cls.isSubclassOf(catalogClass) || cls.getDBName().equals(catalogClass.getDBName())) {
                    scGroup = scGroups[j];
                    break;
                }
            }
        }
        if (scGroup == null) {
            throw new XDException("Unable to add to shopping cart group");
        }
        // Checked after the group search, so a missing group is reported first.
        if (_myItemSet.isEditPending())
            throw new XDException("Edit operation is pending for this item");
            
        XDShoppingCartItemSet itemset = cart.getXDShoppingCartItemSet(scGroup);
        // The returned index is the new row in the cart's item set, not this item's position.
        int row = itemset.insertRowAtEnd();
        XDShoppingCartItemImp item = (XDShoppingCartItemImp) itemset.getXDShoppingCartItem(row);
        item.setReferenceXDItem(this);
        item.setSupplierObject(supplier);
        item.setEditOperation(XDEditOperationENC.INSERT);
        if (ClientLog._debugmode) {
            ClientLogOptions options = new ClientLogOptions();
            options.setLLI(isLLI);
            ClientLog.debug(startTime, "addItemToXDShoppingCart", null, null, options, _connection.getConnectionID());
        }
        return row;
    }


    /**
     * Adds this item to the provided shopping cart in the shopping cart group specified.
     *
     * @param cart - the shopping cart to add to.
     * @param scGroup - group to add to.
     * @return The 0 based XDItem index that was added.
     */
    public int addItemToXDShoppingCart(XDShoppingCart cart, XDShoppingCartGroup scGroup)
        throws XDException
    {
        return addItemToXDShoppingCart(cart, scGroup, null);
    }


    /**
     * Adds this item to the provided shopping cart. The shopping cart group is the first one
     * whose catalog class matches this item's base class.
     *
     * @param cart - the shopping cart to add to.
     * @return The 0 based XDItem index that was added.
     */
    public int addItemToXDShoppingCart(XDShoppingCart cart)
        throws XDException
    {
        return addItemToXDShoppingCart(cart, (XDShoppingCartGroup) null, null);
    }


    /**
     * Adds this item to the provided shopping cart. The shopping cart group is the first one
     * whose catalog class matches this item's base class.
     *
     * @param cart - the shopping cart to add to.
     * @param supplier - the supplier object of the item.
     * @return The 0 based XDItem index that was added.
     */
    public int addItemToXDShoppingCart(XDShoppingCart cart, XDObject supplier)
        throws XDException
    {
        return addItemToXDShoppingCart(cart, (XDShoppingCartGroup) null, supplier);
    }



    /**
     * Set the associated item which was used to lookup this copy.
     *
     * @param lookupItem an item from the same item set, or null to clear it.
     */
    public void setLookupXDItem(XDItem lookupItem)
        throws XDException
    {
        if (lookupItem == null) {
            _lookupItem = null;
            return;
        }

        // A lookup item must belong to the item set of this item's form. Null clears the lookup
        // item without a check.
        if (lookupItem.getXDForm().getXDItemSet() != getXDForm().getXDItemSet()) {
            throw new XDException("XDItem not found in XDItemSet.");
        }
        _lookupItem = lookupItem;
    }


    /**
     * @return the associated item which was used to lookup this copy of it, or null if not set.
     */
    public XDItem getLookupXDItem()
        throws XDException
    {
        return _lookupItem;
    }

    public void setTargetXDItemForMove(XDItem item)
        throws XDException
    {
        _targetItemForMove = item;
    }

    public XDItem getTargetXDItemForMove()
        throws XDException
    {
        return _targetItemForMove;
    }

    // package access

    void setBottomClass(String bottomClass)
    {
        super.setBottomClass(bottomClass);
    }



    void initCounts(int numNotes, int numAttachments)
    {
        super.setNumberOfNotes(numNotes);
        super.setNumberOfAttachments(numAttachments);
    }
    
    
    /**
     * Factory for XDItemImp objects used for spawning new items
     * that are not used for receiving data from query server.
     */
    XDItemImp createItem(XDBaseConnectionImp connection, long objID)
    {
        XDItemImp retval = new XDItemImp(connection, objID);
        return retval;
    }

 

    private int checkFormProperty(XDFormProperty prop)
        throws XDException
    {
        return _myItemSet.getColIndex(prop);
    }


    private void checkPointerProperty(XDFormProperty prop)
      throws XDException
    {
        if (! prop.isPointer())
            throw new XDException("XDFormProperty is not a pointer property");
    }


    private void checkPointerProperty(int columnID)
      throws XDException
    {
        if (! getXDFormProperty(columnID).isPointer())
            throw new XDException("XDFormProperty is not a pointer property");
    }


    /**
     * Turning flags ON snapshots every current cell into the backup. This replaces earlier backups
     * too, including those of cells already modified, so a later revert returns to the values at
     * this call. Turning flags OFF drops the backup and leaves the current values in place.
     */
    void setAllCellModified(byte flag)
    {
        // Always create backup copies if we turn on modification
        if ((flag == CELL_MODIFY_ON) && (_originalCells == null)) {
            _originalCells = new String[_cells.length];
        }
        
        if (flag == CELL_MODIFY_OFF) {
            _originalCells = null;
        }
        
        for (int j = 0; j < _cells.length; j++) {
            _cellModified[j] = flag;
            if (flag == CELL_MODIFY_ON)
                _originalCells[j] = _cells[j];
        }
    }


    /**
     * The backup is taken only on the OFF to ON transition, so repeated sets keep the first
     * original. Example: cell "A", set "B", set "C", then revertValue gives "A". The backup array
     * is created lazily at full column width.
     */
    private void setCellModified(int columnID)
        throws XDException
    {
        checkColumnID(columnID);
        if (_cellModified[columnID] == CELL_MODIFY_OFF) {
            _cellModified[columnID] = CELL_MODIFY_ON;
            if (_originalCells == null) {
                _originalCells = new String[_cells.length];
            }
            _originalCells[columnID] = _cells[columnID];
        }
    }

    /**
     * The current value becomes the new baseline: the flag and the backup slot are cleared and the
     * cell is left as it is.
     */
    private void setCellUnmodified(int columnID)
    throws XDException
    {
        if (_cellModified[columnID] == CELL_MODIFY_ON) {
            _cellModified[columnID] = CELL_MODIFY_OFF;
            _originalCells[columnID] = null;
        }
    }
    
    /**
     * Can be used to set the modified status of a column value to true or false.
     * @param columnID index into the zero based array of columns
     * @param isModified set to true or false
     */
    public void markValueAsModified(int columnID, boolean isModified)
        throws XDException 
    {
        if ( isModified )
            setCellModified(columnID);
        else
            setCellUnmodified(columnID);
    }
    

    /**
     * Can be used to set the modified status of a property value to true or false.
     * @param property an XDFormProperty in the XDForm
     * @param isModified set to true or false
     */
    public void markValueAsModified(XDFormProperty property, boolean isModified)
        throws XDException 
    {
        int colIndex = checkFormProperty(property);
        markValueAsModified(colIndex, isModified);
    }

    /**
     * Mark all columns as set to true or false.
     * @param isModified set to true or false
     */
    public void markAllValuesAsModified(boolean isModified)
    {
        if ( isModified )
            setAllCellModified(CELL_MODIFY_ON);
        else
            setAllCellModified(CELL_MODIFY_OFF);
    }


    private void checkColumnID(int columnID)
        throws XDException
    {
        // Valid IDs run from 0 to getNumberOfColumns()-1.
        if ((columnID < 0) || (columnID >= getNumberOfColumns()))
            throw new XDException("Invalid columnID = " + columnID + " for XDItem with " + getNumberOfColumns() + " columns");
    }

    String getColAlias(int columnID)
        throws XDException
    {
        checkColumnID(columnID);
        return _myItemSet.getColAlias(columnID);
    }
    


    /**
     * Loads values from a Field tree straight into the cells, with no type conversion, UOM
     * conversion or rounding. Composite fields and fields without EDIT_VALUE are skipped, and "@"
     * becomes null. The OBJ_ID alias sets the object ID instead of a cell.
     */
    public void setFromFieldTree(Field baseField)
        throws XDException
    {
        try {
            HashVisitor    hashVisitor = new HashVisitor(baseField);
            baseField.accept(hashVisitor);
            Hashtable fieldTable = hashVisitor.getResultHashTable();
            // Hashtable order is unspecified. The order does not matter here, because each field
            // writes only its own column or the object ID.
            Enumeration en = fieldTable.elements();
            
            while(en.hasMoreElements()) {
                Field     field = (Field)en.nextElement();

                boolean skip = isSkipForLocalized(field, fieldTable);
                if (skip) {
                    continue;
                }

                String value = field.getProperty( "EDIT_VALUE" );
                if (value != null) {
                    if( value.equals( "@" ) )
                    {
                       value = null;
                    }
                    
                    if( field.getProperty( "COLUMN_ALIAS" ).equals( "OBJ_ID" ) ) {
                       setObjectID( value );

                    } else {
                        int colIndex = _myItemSet.getColIndex(field.getProperty( "COLUMN_ALIAS" ));

                        // The cell is written before it is flagged. When the cell was unmodified,
                        // the backup taken by setCellModified therefore holds the loaded value
                        // itself, and applyToFieldTree counts a change only for sets made later.
                        _cells[colIndex] = value;
                        setCellModified(colIndex);
                    }
                }
            }
            // Loaded values leave the item with no pending edit operation, even though their cells
            // are flagged modified.
            setEditOperation(XDEditOperationENC.NOOP);
        } catch (XDException e) {
            throw new XDException(e, "Unable to process Field tree");
        }
    }


    private boolean isSkipForLocalized(Field field, Hashtable fieldTable)
        throws XDException
    {
        if (field.isComposite()) {
            return true;
        }

        return false;
    }


    /**
     * Writes the modified values of this item into the Field tree and returns
     * flags telling whether any property values, and any primary key values, changed.
     */
    public ApplyItemReturnValue applyToFieldTree(Field baseField)
        throws XDException   {

        // Only modified cells are written into the Field tree, each located by its column alias. A
        // null cell is sent as "@", the same marker that setFromFieldTree and setInternalValue
        // read back as null. A cell flagged modified but equal to its backup is still written, but
        // it does not count as a change.
        ApplyItemReturnValue retVal = new ApplyItemReturnValue();

        try {
            HashVisitor    hashVisitor = new HashVisitor(baseField);
            baseField.accept(hashVisitor);
            Hashtable fieldTable = hashVisitor.getResultHashTable();
            int i = 0;
            int count = getNumberOfColumns();
            for (i = 0; i < count; i++) {
                if (_cellModified[i] == CELL_MODIFY_ON) {
                    String alias = getColAlias(i);

                    Field  field = (Field)fieldTable.get(alias);
                    String value = _cells[i];
                    // Every cell flagged ON has a backup here. setCellModified and
                    // setAllCellModified both create _originalCells when they turn a flag on, and
                    // cloneMe copies both arrays.
                    String orgValue = _originalCells[i];
                    
                    // If the original value and the value in the current cells
                    // is different then we have definitely changed a property value
                    // If one is null and other is not null, then also we return the same
                    if ( (orgValue != null || value != null ) && (( orgValue == null && value != null ) ||
                                                               ( orgValue != null && value == null  ) ||
                                                               ( !orgValue.equals( value ) ) )){
                        // The equals call is reached only when both values are non-null, because
                        // the two one-sided null cases are tested first. Example: "5" to "5" is no
                        // change, while null to "5" or "5" to null is a change.
                        retVal.setDidAnyPropertyValuesChange(true);
                        XDFormProperty prop = this.getXDFormProperty(i);
                        
                        // Primary key changes are reported separately, on top of the general
                        // change flag.
                        if (prop.isPrimaryKey()){ 
                            retVal.setDidAnyPrimaryKeyPropertyValuesChange(true);
                        }
                    }

                    if( value == null )
                    {
                       value = "@" ;
                    }
                    
                    field.addProperty( "EDIT_VALUE", value );
                    field.addProperty( "EDIT_VALUE_SPECIFIED", "true");
                }
            }
        } catch (XDException e) {
            throw new XDException(e, "Unable to process XDItem into Field tree");
        }

        return retVal;
    }


    public boolean isEditable()
        throws XDException {
        return _isEditable;
    }


    void setEditable(boolean flag)
    {
        _isEditable = flag;
    }


    public String toString()
    {
        String sep = "/";
        StringBuffer buf = new StringBuffer();
        buf.append("XDItem { " + Constants.NEWLINE);
		buf.append("\tNoOfColumns: " + _cells.length + ", EditOperation: " + _editOp +
		           ", EditStatus: " + _editStatus + Constants.NEWLINE);
        if (_editStatus == XDEditStatusENC.FAILED) {
            buf.append(",\tEditXDException: " + _editException + Constants.NEWLINE);
            buf.append("\tEditMessage: " + getEditMessage() + Constants.NEWLINE);
        }

        try {
            buf.append("\tID=" + getObjectID() + sep);
        } catch (XDException e) {
            buf.append("\t(ERROR): " + e.getMessage() + sep);
        }

        for (int i = 0; i < _cells.length; i++) {
            try {
                // Virtual pointer columns print a marker instead of a value. Errors are written
                // inline, so one bad column does not stop the rest.
                if (isVirtualPointer(i)){
                    buf.append("Virtual Pointer" + sep);
                }else{
                    buf.append(getStringValue(i) + sep);
                }
            } catch (XDException e) {
                buf.append("\t(ERROR): " + e.getMessage() + sep);
            }
        }

        buf.append("\t}" + Constants.NEWLINE);
        return buf.toString();
    }


    public String dump()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("XDItem { " + Constants.NEWLINE);
		buf.append("\tNoOfColumns: " + _cells.length + Constants.NEWLINE);
        buf.append("\tEditOperation: " + _editOp + Constants.NEWLINE);
        buf.append("\tEditStatus: " + _editStatus + Constants.NEWLINE);
        buf.append("\tEditXDException: " + _editException + Constants.NEWLINE);
        buf.append("\tEditMessage: " + getEditMessage() + Constants.NEWLINE);

        try {
            buf.append("\tIsFixed: " + isFixed() + Constants.NEWLINE);
            buf.append("\tObjectId: " + getObjectID() + Constants.NEWLINE);
        } catch (XDException e) {
            buf.append("\t(ERROR): " + e.getMessage() + Constants.NEWLINE);
        }
        if (_lookupItem != null) {
            buf.append("\tLookup Item: " + _lookupItem.realToString("\t") + Constants.NEWLINE);
        } else {
            buf.append("\tLookup Item: " + _lookupItem + Constants.NEWLINE);
        }
        buf.append(Constants.NEWLINE + "\t**** Cell Values ****" + Constants.NEWLINE);

        for (int i = 0; i < _cells.length; i++) {
            try {
                String val = getStringValue(i);
                XDFormProperty prop = getXDFormProperty(i);
                buf.append("\tLabel: " + prop.getLabel() + Constants.NEWLINE);
                buf.append("\tDBName: " + prop.getDBName() + Constants.NEWLINE);
                XDClass owningClass = null;
                try {
                    owningClass = prop.getOwningXDClass();
                    buf.append("\tOwningXDClass: " + owningClass.getLabel() + Constants.NEWLINE);
                } catch (XDException e) {
                    // The owning class is optional in the dump
                }
                if (isVirtualPointer(i)) {
                    buf.append("\tValue: Virtual Pointer" );
                    XDVirtualPointer vp = getVirtualPointerValue(i);
                    XDForm frm = vp.getXDItem().getXDForm();
                    buf.append("{Row ID: " +  vp.getRowID() + ", Class Label:" + frm.getQueryXDClass().getLabel() + "}");
                 } else {
                    buf.append("\tValue: " + val );
                }
                buf.append( "  IsValueModified: " + isValueModified(i) +
                            Constants.NEWLINE );
                buf.append(Constants.NEWLINE);
            } catch (XDException e) {
                buf.append("\t(ERROR): " + e.getMessage() + Constants.NEWLINE);
            }
        }
        buf.append("\t}" + Constants.NEWLINE);
        return buf.toString();
    }


    public String fullDump()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("XDItem { " + Constants.NEWLINE);
		buf.append("\tNoOfColumns: " + _cells.length + Constants.NEWLINE);
        buf.append("\tEditOperation: " + _editOp + Constants.NEWLINE);
        buf.append("\tEditStatus: " + _editStatus + Constants.NEWLINE);
        buf.append("\tEditXDException: " + _editException + Constants.NEWLINE);
        buf.append("\tEditMessage: " + getEditMessage() + Constants.NEWLINE);

        if (_lookupItem != null) {
            buf.append("\tLookup Item: " + _lookupItem.realToString("\t") + Constants.NEWLINE);
        } else {
            buf.append("\tLookup Item: " + _lookupItem + Constants.NEWLINE);
        }
        try {
            buf.append("\tIsFixed: " + isFixed() + Constants.NEWLINE);
            buf.append("\tObjectId: " + getObjectID() + Constants.NEWLINE);
        } catch (XDException e) {
            buf.append("\t(ERROR): " + e.getMessage() + Constants.NEWLINE);
        }

        buf.append(Constants.NEWLINE + "\t**** Cell Values ****" + Constants.NEWLINE);
        for (int i = 0; i < _cells.length; i++) {
            try {
                String val = getStringValue(i);

                buf.append("\t" +getXDFormProperty(i).dump());
                // Trims the last four characters of the property dump before the item's own fields
                // are appended.
                buf.delete( buf.length()- 4, buf.length() );
                buf.append("\tIsSecureValue: " + isSecureValue(i) + Constants.NEWLINE);

                if (isVirtualPointer(i)) {
                    buf.append("\tValue: Virtual Pointer" );
                    XDVirtualPointer vp = getVirtualPointerValue(i);
                    XDForm frm = vp.getXDItem().getXDForm();
                    buf.append("{Row ID: " +  vp.getRowID() + ", Class Label:" + frm.getQueryXDClass().getLabel() + "}");
                } else {
                    buf.append("\tValue: " + val);
                }
                buf.append( "  IsValueModified: " + isValueModified(i) +
                    Constants.NEWLINE );
                buf.append(Constants.NEWLINE);
            } catch (XDException e) {
                buf.append("\t(ERROR): " + e.getMessage() + Constants.NEWLINE);
            }
        }
        buf.append("\t}" + Constants.NEWLINE);
        return buf.toString();
    }


    /**
     * The count is decremented only when a target was set, so _VPCount always matches the number
     * of non-null slots. The old target's incoming list loses one entry for this item.
     */
    void clearVP(int columnID)
    // package
    {
        if (_virtualPointers != null) {
            XDItem oldTarget = getVP(columnID);
            if (oldTarget != null) {
                ((XDItemImp)oldTarget).deleteIncomingVP(this);
                _virtualPointers[columnID] = null;
                decrementVPCount();
            }
        }
    }

    
    /**
     * Returns null until a virtual pointer has been set on this item.
     */
    XDItem getVP(int columnID)
    // package
    {
        if (_virtualPointers != null)
            return _virtualPointers[columnID];
        else
            return null;
    }


    XDItem getVP(XDFormProperty prop)
        throws XDException
    {
        return getVP(_myItemSet.getColIndex(prop));
    }


    /**
     * Clearing first keeps _VPCount from counting a column twice when it is re-pointed. The array
     * is created lazily at full column width.
     */
    void setVP(int columnID, XDItem target)
    // package
    {
        clearVP(columnID);
        if (_virtualPointers == null)
            _virtualPointers = new XDItem[_cells.length];
        _virtualPointers[columnID] = target;
        incrementVPCount();
    }

    
    void addIncomingVP(XDItem source)
    // package
    {
        if (_incomingVPs == null)
            _incomingVPs = new Vector();
            
        _incomingVPs.addElement(source);
    }

    
    /**
     * Only the first matching entry is removed. A source pointing at the same target from two
     * columns was added twice and needs two removals.
     */
    void deleteIncomingVP(XDItem source)
    // package
    {
        if (_incomingVPs == null)
            return;
            
        for (int i = 0; i < _incomingVPs.size(); i++) {
            if (_incomingVPs.elementAt(i) == source) {
                _incomingVPs.removeElementAt(i);
                return;
            }
        }
    }

    
    /**
     * Returns null rather than an empty Vector when there are no incoming pointers.
     */
    Vector getIncomingVPs()
    // package
    {
        if ((_incomingVPs == null) || (_incomingVPs.size() == 0))
            return null;
        else
            return _incomingVPs;
    }
    

    int getVPCount()
    // package
    {
        return _VPCount;
    }

    
    void incrementVPCount()
    // package
    {
        _VPCount++;
    }

    
    void decrementVPCount()
    // package
    {
        _VPCount--;
    }

    
    Vector getCascadeList()
    // package
    {
        return _cascadeList;
    }


    void setCascadeList(Vector cascadeList)
    // package
    {
        _cascadeList = cascadeList;
    }
    

    XDItemSet getItemSet()
    // package
    {
        return _myItemSet;
    }


    void setEditStatus(XDEditStatusENC status)
    // package
    {
        _editStatus = status;
    }


    void setEditException(XDException exception)
    // package
    {
        _editException = exception;
    }

    
    void setFetchStatus(XDFetchStatusENC status)
    //  package
    {
        _fetchStatus = status;
    }

    void setTargetClass(XDClass targetClass)
    // package
    {
        _targetClass = targetClass;
    }    


    /**
     * The cell, flag and backup arrays are copied element by element, so edits on the clone leave
     * this item's arrays untouched. The item set, virtual pointers, incoming pointers, cascade
     * list, lookup and move items, permissions, owning class and editable flag are not carried
     * over.
     */
    protected XDItemImp cloneMe()
    {
        XDItemImp oldI = this;
        XDItemImp newI = createItem(oldI._connection, oldI.getObjectIDValue());
        newI._cells = new String[oldI._cells.length];
        int i;
        for (i = 0; i < newI._cells.length; i++) {
            newI._cells[i] = oldI._cells[i];
        }
        // Null when this item came from the second constructor and no flags were ever created.
        if (oldI._cellModified != null) {
            newI._cellModified = new byte[oldI._cellModified.length];
            for (i = 0; i < oldI._cellModified.length; i++) {
                newI._cellModified[i] = oldI._cellModified[i];
            }
        }
        if (oldI._originalCells != null) {
            newI._originalCells = new String[oldI._originalCells.length];
            for (i = 0; i < oldI._originalCells.length; i++) {
                newI._originalCells[i] = oldI._originalCells[i];
            }
        }
        newI._targetClass = oldI._targetClass;
        newI._editOp = oldI._editOp;
        newI._editStatus = oldI._editStatus;
        newI._editException = oldI._editException;
        newI._fetchStatus = oldI._fetchStatus;
        return newI;
    }



    public XDClass getOwningXDClass()
        throws XDException
    {
        return _itemOwnerXDClass;
    }


    public void setOwningXDClass(XDClass ownerClass)
        throws XDException
    {
        _itemOwnerXDClass = ownerClass;
    }



    // --------------------------- Member variables ---------------------------
    private XDClass _itemOwnerXDClass = null;
    
    /** This is a 'backpointer' to the item set that contains this object */
    XDItemSetImp _myItemSet = null;
    
    /** The cells array contains the stored value of each column. */
    String[] _cells = null;

    /** The cellModified array matches the size of the cells array
        and marks the cells whose value has been set. */
    private byte[] _cellModified = null;

    /** The valid values for cellModified. */
    public static final byte CELL_MODIFY_OFF = 0;
    /**
     * _cellModified holds only these two values.
     */
    public static final byte CELL_MODIFY_ON = 1;

    /** The originalCells array is  same size as cells array and holds
        a backup copy of the cell values taken when a cell is first modified.
        Also used for reverting values. */
    private String[] _originalCells = null;

    /** The _virtualPointers record the virtual pointer 'in-memory' target
        associated with a column. */
    private XDItem[] _virtualPointers = null;

    /**
     * Null, or a bottom class when set through setTargetXDClass.
     */
    private XDClass _targetClass = null;
    
    /** The editOp records whether there are modifications to the row, or the
        operation to execute when edits are executed. */
    private XDEditOperationENC _editOp = XDEditOperationENC.NOOP;

    /** The editStatus tells whether an edit is sucessful or not. */
    private XDEditStatusENC _editStatus = XDEditStatusENC.UNSET;

    /** The exception describing an edit failure. */
    private XDException _editException = null;

    /** The edit permissions of this item.  They may
        be formatted into a string using their toString() method. */
    private PermissionsData.RowData _editPermissions = null;

    private XDFetchStatusENC _fetchStatus = XDFetchStatusENC.UNSET;

    /** The number of virtual pointers set in this item's columns. */
    private int _VPCount = 0;

    /** The list of items whose VP's point to this item. */
    private Vector _incomingVPs = null;

    /** The CascadeList is a list of XDItems related to the edit of this item. */
    private Vector _cascadeList = null;

    /** The item which was used to lookup this copy, if any. */
    private XDItem _lookupItem = null;

    /** The intended target for a move. */
    private XDItem _targetItemForMove = null;

    /**
     * Result of applyToFieldTree. Both flags start false, and the shown code only ever sets them
     * to true.
     */
    public class ApplyItemReturnValue {
        public boolean didAnyPropertyValuesChange()
        throws XDException {
            return _didAnyPropertyValuesChange;
        }
        public void setDidAnyPropertyValuesChange(boolean flag)
        throws XDException {
            _didAnyPropertyValuesChange = flag;
        }
        public boolean didAnyPrimaryKeyPropertyValuesChange()
        throws XDException {
            return _didAnyPrimaryKeyPropertyValuesChange;
        }
        public void setDidAnyPrimaryKeyPropertyValuesChange(boolean flag)
        throws XDException {
            _didAnyPrimaryKeyPropertyValuesChange = flag;
        }

        /**
         * Set true if any modified value differs from its original value.
         * 
         * @see #setDidAnyPropertyValuesChange(boolean flag)
         */
        protected boolean _didAnyPropertyValuesChange = false;
        
        /**
         * Set true if any primary key property value differs from its original value.
         */
        protected boolean _didAnyPrimaryKeyPropertyValuesChange = false;
    }
    /**
     * Items start editable, and only setEditable changes this.
     */
    private boolean _isEditable = true;
}
