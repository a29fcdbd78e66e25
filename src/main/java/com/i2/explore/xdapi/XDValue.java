package com.i2.explore.xdapi;

import com.i2.explore.util.DateUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds one typed value plus an optional unit of measure. _eDataType decides how _oValue is cast:
 * STRING holds a String, INTEGER an Integer, FLOAT a BigDecimal, BOOLEAN a Boolean, DATE and
 * TIMESTAMP a Date, POINTER an XDObject.
 */
public class XDValue
{
    // constants
    public static final String  CURRENT_TIME_VALUE = "@SYSDATE";

    /**
     * Creates a new xdvalue
     *
     * @param value The object value
     * @param isSecure Flag to indicate a secure string (not held in memory)
     * @param type   The data type
     * @param uom The unit of measure
     * @throws XDException if conversion of the string representation fails
     */
    public XDValue( Object value, boolean isSecure, XDDataTypeENC type, XDUOM uom ) throws  XDException
    {
        // For a secure value the value argument is ignored, so _oValue stays null and isNull
        // reports true.
        if(isSecure)
        {
            // only the type and unit of measure are kept for a secure value
            _isSecureValue = true;
            _eDataType = type;
            if(uom != null)
                _oUom = uom;
        }
        else
        {
            // prepare and verify parameters
            if(value == null)
            {
                // A null value keeps the declared type but holds nothing.
                _eDataType = type;
                if(uom != null)
                    _oUom = uom;
            }
            else
            {
                // For every type except POINTER, value must be a String, because each branch casts
                // it.
                try
                {
                    if(type == XDDataTypeENC.STRING)
                    {
                        setValue((String)value, uom);
                    }
                    else if( type == XDDataTypeENC.TIMESTAMP || type == XDDataTypeENC.DATE)
                    {
                        // catch @SYSDATE before constructing date instances from the canonical format
                        Date dVal = parseStringAsDate((String)value, type);
                        // setValue(Date) always sets DATE, so the declared type is assigned after
                        // it; otherwise TIMESTAMP would be lost.
                        setValue(dVal);
                        _eDataType = type;
                    }
                    else if(type == XDDataTypeENC.INTEGER)
                    {
                        try
                        {
                            // If Integer parsing fails, the value is stored as FLOAT, not INTEGER:
                            // "12.5" and "3000000000" both end up as FLOAT.
                            setValue(Integer.valueOf((String)value).intValue(), uom);
                        }
                        catch (NumberFormatException nfe)
                        {
                            // try again with BigDecimal, which also parses values Integer can't
                            setValue((new BigDecimal((String)value)).doubleValue(), uom);
                        }
                    }
                    else if(type == XDDataTypeENC.FLOAT)
                    {
                        // The text is parsed exactly and then narrowed to double before being
                        // stored, so digits beyond double precision are lost.
                        setValue((new BigDecimal((String)value)).doubleValue(), uom);
                    }
                    else if(type == XDDataTypeENC.BOOLEAN)
                    {
                        boolean newValue;
                        // Only "1" and "0" are accepted; "true" and "false" are rejected.
                        if(((String)value).equals("1")) newValue = true;
                        else if(((String)value).equals("0")) newValue = false;
                        else throw new XDException("Internal error: bad boolean value");

                        setValue(newValue);
                    }
                    else if(type == XDDataTypeENC.POINTER)
                    {
                        setValue((XDObject)value);
                    }
                    else throw new XDException("Internal error: unknown data type");
                }
                catch(NumberFormatException nfe)
                {
                    // This also catches a BigDecimal parse failure from the INTEGER fallback.
                    throw new XDException("Cannot convert value to '" + type.toString() + "' data type.");
                }
            }
        }
    }

    /**
     * Contructs a blank xd value. This can contain any type, but will be undefined
     */
    public XDValue( )
    {
        // _eDataType stays null here, so getDataType returns null until a setter runs.
        setNull();
    }

    /**
     * Constructs an XDString Value
     *
     * @param value   The string value
     * @param uom The unit of measure
     */
    public XDValue( String value, XDUOM uom )
    {
        setValue(value, uom);
    }

    /**
     * Constructs an XDString Value
     *
     * @param value   The string value
     */
    public XDValue( String value )
    {
        setValue(value);
    }

    /**
     * Constructs an XDInt Value
     *
     * @param nValue   The integer value
     */
    public XDValue( int nValue )
    {
        setValue(nValue);
    }

    /**
     * Constructs an XDInt Value
     *
     * @param nValue   The integer value
     * @param uom The unit of measure
     */
    public XDValue(int nValue, XDUOM uom )
    {
        setValue(nValue, uom);
    }

    /**
     * Constructs an XDFloat Value
     *
     * @param fValue   The floating point value
     */
    public XDValue( double fValue )
    {
        setValue(fValue);
    }

    /**
     * Constructs an XDFloat Value
     *
     * @param fValue   The floating point value
     * @param uom The unit of measure
     */
    public XDValue(double fValue, XDUOM uom )
    {
        setValue(fValue, uom);
    }

    /**
     * Constructs a date value.
     *
     * @param dateValue The Date value
     */
    public XDValue( Date dateValue )
    {
        setValue(dateValue);
    }

    /**
     * Constructs an boolean value.
     *
     * @param bValue The boolean value to be held
     */
    public XDValue( boolean bValue )
    {
        setValue(bValue);
    }

    /**
     * Constructs an XDObject Value
     *
     * @param value The XDObject pointer
     */
    public XDValue( XDObject value )
    {
        setValue(value);
    }

    /**
     * Returns the data type for the value
     *
     * @return the data type for the value
     */
    public XDDataTypeENC getDataType()
    {
        return _eDataType;
    }


    /** Sets the contents as null */
    public void setNull( )
    {
        // Only the value and unit are cleared; the data type, the secure flag and the sysdate flag
        // are kept.
        _oValue = null;
        _oUom = null;
    }

    /**
     * Is this a secure value
     *
     * @return Flag indicating secure value
     */
    public boolean isSecureValue( ) throws XDException
    {
        return _isSecureValue;
    }

    /**
     * Determines if the value is null.
     *
     * @return TRUE if the value is null.
     */
    public boolean isNull( ) throws XDException
    {
        // A secure value is always null here, because its value is never stored.
        if (_oValue==null)
            return true;
        else
            return false;
    }


    /**
     * Indicates if this value holds the XD @SYSDATE value
     * @return TRUE if is currentDate value
     */
    public boolean isSysDate( ) throws XDException
    {
        // true both for values converted from @SYSDATE and for the raw @SYSDATE string
        if(_convertedFromSysDate)
            return true;

        // If value is null then it is not a sysdate value
        if (_oValue==null)
            return false;

        // Only a string value can hold the @SYSDATE constant
        if (! (_oValue instanceof String))
            return false;

        // DateUtils checks for the current date constants
        String val = (String)_oValue;
        // The flag is set only by parseStringAsDate, and no method in this class resets it.
        return DateUtils.isCurrentDateUI(val);
    }

    /**
     * Sets the string value with the specified unit of measure (null for none)
     *
     * @param value The string value
     * @param uom The unit of measure
     */
    public void setValue( String value, XDUOM uom )
    {
        // An empty string is stored as null, so isNull reports true and getString returns null or
        // the default; the type is still STRING.
        if( (value != null) && (value.length() == 0) )
        {
            _oValue = null;
        }

        else
        {
            _oValue = value;
        }

        _eDataType = XDDataTypeENC.STRING;
        // Unlike the Object constructor, this always replaces the unit, even with null.
        _oUom = uom;
    }

    /**
     * Sets the string value
     *
     * @param value The string value
     */
    public void setValue( String value )
    {
        setValue(value, null);
    }

    /**
     * Sets an integer value
     *
     * @param value The integer value
     */
    public void setValue( int value )
    {
        setValue(value, null);
    }

    /**
     * Sets an integer value with the specified unit of measure (null for none)
     *
     * @param value The integer value
     * @param uom The unit of measure
     */
    public void setValue(int value, XDUOM uom)
    {
        _oValue = new Integer(value);
        _eDataType = XDDataTypeENC.INTEGER;
        _oUom = uom;
    }

    /**
     * Sets a double value
     *
     * @param value The double value
     */
    public void setValue( double value )
    {
        setValue(value, null);
    }

    /**
     * Sets a double value with the specified unit of measure (null for none)
     * @param value The double value
     * @param uom The unit of measure
     */
    public void setValue(double value, XDUOM uom)
    {
        // Use a bigdecimal rather than double internally
        _oValue= new BigDecimal(BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
        // The line above goes through Double.toString and drops the exponent: 100.0 becomes 1E+2
        // after stripping zeros, then "100", which Integer.valueOf can later parse. NaN or
        // infinity makes BigDecimal.valueOf throw NumberFormatException.
        _eDataType = XDDataTypeENC.FLOAT;
        _oUom = uom;
    }

    /**
     * Sets the boolean value
     *
     * @param value The boolean value
     */
    public void setValue( boolean value )
    {
        _oValue = new Boolean(value);
        _eDataType = XDDataTypeENC.BOOLEAN;
        // Boolean and date values never carry a unit.
        _oUom = null;
    }

    /**
     * Sets the boolean value
     *
     * @param value The boolean value
     */
    public void setBooleanValue( boolean value )
    {
        setValue(value);
    }

    /**
     * Sets a date value
     *
     * @param value The Date value
     */
    public void setValue( Date value )
    {
        // The Date is kept by reference. This setter always gives DATE; TIMESTAMP comes only from
        // the Object constructor.
        _oValue = value;
        _eDataType = XDDataTypeENC.DATE;
        _oUom = null;
    }

    /**
     * Sets an XDObject value
     *
     * @param value The XDObject
     */
    public void setValue( XDObject value )
    {
        _oValue = value;
        _eDataType = XDDataTypeENC.POINTER;
        _oUom = null;
    }

    /**
     * Gets a boolean value
     *
     * @return The boolean value
     * @throws XDException  If the value cannot be converted as boolean or if the value is blank
     */
    public boolean getBoolean( )  throws XDException
    {
        // Other types convert through their "1"/"0" text: INTEGER 1 gives true, FLOAT 1.5 throws.
        Boolean bool = (Boolean)getObjectValue(XDDataTypeENC.BOOLEAN);
        if (bool==null)
            throw new XDException("Cannot convert null XDValue");
        return bool.booleanValue();
    }

    /**
     * Gets a boolean value
     *
     * @param defaultValue The value to be returned if the value is null
     * @return The boolean value
     * @throws XDException  If the value cannot be converted as boolean
     */
    public boolean getBoolean( boolean defaultValue)  throws XDException
    {
        Boolean bool = (Boolean)getObjectValue(XDDataTypeENC.BOOLEAN);
        if (bool==null)
            return defaultValue;
        else
            return bool.booleanValue();
    }


    /**
     * Gets the requested typed value
     *
     * @return The value, or null if the value is blank
     * @throws XDException  If the value cannot be converted as a date
     */
    public Date getDate( ) throws XDException
    {
        return (Date)getObjectValue(XDDataTypeENC.DATE);
    }

    /**
     * Gets the requested typed value
     *
     * @return The value
     * @throws XDException
     */
    public String getString( ) throws XDException
    {
        return (String)getObjectValue(XDDataTypeENC.STRING);
    }

    /**
     * Returns value as a string. This has been added to convert boolean, date and number values to
     * their forms according to a given locale. It also relieves the client from
     * having to deal with convertion as per the calls below where reponsibility for such is left to
     * the client.
     */
    public String getString(XDLocaleInfo xdLocale) throws XDException
    {
        // The null check comes before the sysdate check, so a cleared value returns null even when
        // the sysdate flag is still set.
        if (_oValue == null)
            return null;
        if(_convertedFromSysDate)
            return CURRENT_TIME_VALUE;
        if (_eDataType == XDDataTypeENC.POINTER)
            return ((XDObject)_oValue).getObjectID();
        else if (_eDataType == XDDataTypeENC.BOOLEAN)
            return xdLocale.getBooleanWord((Boolean)_oValue);
        else if (_eDataType == XDDataTypeENC.DATE)
            return xdLocale.formatDate((Date)_oValue);
        else if (_eDataType == XDDataTypeENC.TIMESTAMP)
            return xdLocale.formatTimestamp((Date)_oValue);
        else if (_eDataType == XDDataTypeENC.INTEGER || _eDataType == XDDataTypeENC.FLOAT)
        {
            double d = getDouble();
            // INTEGER and FLOAT both go through getDouble here.
            return xdLocale.formatDouble(d, 20, 0, null, null, false, false, false);
        }
        else if (_eDataType == XDDataTypeENC.STRING)
            return (String)_oValue;
        else //should never get here
            throw new XDException("unexpected internal error: unknown type");
    }



    /**
     * Gets the string value or the default if the value is null
     *
     * @param defaultValue  The default value to be returned if the specified value is null
     * @return The value
     * @throws XDException  If the value cannot be converted as desired
     */
    public String getString(String defaultValue ) throws XDException
    {
        // Non-string values come back as text: booleans as "1"/"0", dates in canonical form,
        // pointers as object IDs.
        String retVal = (String)getObjectValue(XDDataTypeENC.STRING);
        if (retVal==null)
        {
            return defaultValue;
        }
        else
        {
            return retVal;
        }
    }

    /**
     * Gets the requested typed value
     *
     * @return The value
     * @throws XDException  If the value cannot be converted as a integer
     */
    public int getInt( ) throws XDException
    {
        Integer oInt = (Integer)getObjectValue(XDDataTypeENC.INTEGER);
        if (oInt==null)
            throw new XDException("Cannot convert null XDValue");
        return oInt.intValue();
    }

    /**
     * Gets an integer value or the default value if the value is null
     *
     * @param defaultValue The default value to be returned if the specified value is null
     * @return The intereger value or the default value if the value is null
     * @throws XDException  If the value cannot be converted as a integer
     */
    public int getInt(int defaultValue) throws XDException
    {
        Integer oInt = (Integer)getObjectValue(XDDataTypeENC.INTEGER);
        if (oInt==null)
            return defaultValue;
        else
            return oInt.intValue();
    }

    /**
     * Gets the requested typed value
     *
     * @return The value
     * @throws XDException  If the value cannot be converted as a float
     */
    public double getDouble( ) throws XDException
    {
        // Ask for BigDecimal back
        BigDecimal oBigDecimal = (BigDecimal)getObjectValue(XDDataTypeENC.FLOAT);

        if (oBigDecimal==null)
            throw new XDException("Cannot convert null XDValue");

        return oBigDecimal.doubleValue();
    }

    /**
     * Gets the requested typed value, or the default if the value is null.
     *
     * @param defaultValue The double value to be returned if the value is null.
     * @return The value
     * @throws XDException  If the value cannot be converted as a float
     */
    public double getDouble(double defaultValue) throws XDException
    {
        // Ask for BigDecimal back
        BigDecimal oBigDecimal = (BigDecimal)getObjectValue(XDDataTypeENC.FLOAT);

        if (oBigDecimal==null)
            return defaultValue;
        else
            return oBigDecimal.doubleValue();
    }



    /**
     * Returns the XDObject
     *
     * @return The XDObject
     * @throws XDException  If the value cannot be converted as an XDObject
     */
    public XDObject getXDObject( ) throws XDException
    {
        // Only a POINTER value is returned; reading any other non-null type as POINTER throws.
        return (XDObject)getObjectValue(XDDataTypeENC.POINTER);
    }

    /**
     * This func returns the XDUOM associated with the Xdvalue.
     * @return XDUOM Returns the XDUOM associated with the xdvalue, eg if xdvalue is a float of feet type then the uom for xdvalue will contain a reference to "Feet"
     */
    public XDUOM getXDUOM( )
    {
        return _oUom;
    }

    /** The objects toString override */
    public String toString()
    {
        StringBuffer buf = new StringBuffer("");
        buf.append("{ ");
        buf.append("Type: ");

        if (_eDataType == null)
            buf.append("null");
        else
            buf.append(_eDataType.toString());

        buf.append(" Value: ");

        if (_oValue == null)
            buf.append("null");
        else
            buf.append(_oValue.toString());

        buf.append(" UOM: ");

        if (_oUom == null)
            buf.append("null");
        else
        {
            try
            {
                // A failing label fetch is written into the text, so toString never throws
                // XDException.
                String uomLabel = _oUom.getLabel();
                buf.append(uomLabel);
            }
            catch (XDException xd)
            {
                buf.append("Caught unexpected XDException fetching XDUOM label");
            }
        }

        buf.append(" }");
        return buf.toString();
    }

    // Internal class methods

    /**
     * Gets the requested typed value
     *
     * @param eDataType  The requested data type
     * @return The value
     * @throws XDException  If the value cannot be converted as desired
     */
    Object getObjectValue( XDDataTypeENC eDataType) throws XDException
    {
        if (_oValue == null)
            return null;

        // When the requested type matches, the stored object is returned as is, without conversion
        // or copying.
        if (eDataType == _eDataType)
            return _oValue;

        // a timestamp value can be read as a date
        if( eDataType == XDDataTypeENC.DATE && _eDataType == XDDataTypeENC.TIMESTAMP )
        {
            // DATE and TIMESTAMP share the same Date in both directions; it is not truncated to a
            // day.
            return _oValue;
        }

        // a date value can be read as a timestamp
        if( eDataType == XDDataTypeENC.TIMESTAMP && _eDataType == XDDataTypeENC.DATE )
        {
            return _oValue;
        }

        // Handle a value converted from the xd system date constant
        if(_convertedFromSysDate)
        {
            // Once the sysdate flag is set, any other requested type gets the String constant
            // back, whatever type was asked for.
            return CURRENT_TIME_VALUE;
        }

        // Convert object value a string
        String szStrRep="";
        // Every cross-type read goes through this text form.
        if (_eDataType == XDDataTypeENC.POINTER)
        {
            szStrRep = ((XDObject)_oValue).getObjectID();
        }
        else if (_eDataType == XDDataTypeENC.BOOLEAN)
        {
            szStrRep = (((Boolean)_oValue).booleanValue()) ? "1" : "0";
        }
        else if (_eDataType == XDDataTypeENC.DATE)
            szStrRep = DateUtils.formatDateAsCanonical( (Date)_oValue, false);
        else if (_eDataType == XDDataTypeENC.TIMESTAMP)
            szStrRep = DateUtils.formatDateAsCanonical( (Date)_oValue, true);
        else
        {
            // INTEGER, FLOAT and STRING use toString; a BigDecimal parsed from "1E3" prints as
            // "1E+3", which the fallback below handles.
            szStrRep = _oValue.toString();
        }

        // Now convert the String to the desired structure
        if (eDataType == XDDataTypeENC.STRING)
        {
            return szStrRep;
        }
        else if (eDataType == XDDataTypeENC.INTEGER)
        {
            try
            {
                return Integer.valueOf(szStrRep);
            }
            catch (NumberFormatException nfe)
            {
                // fall back to BigDecimal, e.g. for values in sci. notation
                try
                {
                    // ROUND_DOWN truncates toward zero: "2.9" gives 2, "-2.9" gives -2, "1E3"
                    // gives 1000. Values outside the int range fail intValueExact.
                    Integer ni = new Integer(new BigDecimal(szStrRep).setScale(0, BigDecimal.ROUND_DOWN).intValueExact());
                    return ni;
                }
                catch (ArithmeticException ae)
                {
                    throw new XDException("Cannot convert value to Integer type");
                }
                catch (NumberFormatException nfe2)
                {
                    throw new XDException("Cannot convert value to Integer type");
                }
            }
        }
        else if (eDataType == XDDataTypeENC.FLOAT)
        {
            try
            {
                return new BigDecimal(szStrRep);
            }
            catch (NumberFormatException nfe)
            {
                throw new XDException("Cannot convert value to Double type");
            }

        }
        else if( eDataType == XDDataTypeENC.DATE || eDataType == XDDataTypeENC.TIMESTAMP )
        {
            // The text must be in canonical form or be the @SYSDATE constant.
            return parseStringAsDate((String)szStrRep, eDataType);
        }
        else if (eDataType == XDDataTypeENC.BOOLEAN)
        {
            if (szStrRep.equals("1"))
                return new Boolean(true);
            else if (szStrRep.equals("0"))
                return new Boolean(false);
            else
                throw new XDException("Cannot convert value to Boolean type");
        }
        else if (eDataType == XDDataTypeENC.POINTER)
            throw new XDException("Cannot convert value to XDObject");
        else
            throw new XDException("Internal error: Unknown type");
    }

    // Internal class elements

    /**
     * Parses a date/timestamp string representation in the canonical format, or the current
     * date constant.
     * @param value the String representation of the date to be parsed
     * @param type the xd date type (timestamp or date) to try and parse as
     */
    private Date parseStringAsDate(String value, XDDataTypeENC type) throws XDException
    {
        try
        {

            // Any type other than DATE is parsed as a timestamp.
            boolean isTimestamp = type != XDDataTypeENC.DATE;

            // check the string for the @SYSDATE value.  If matched
            // then set the converted from system date attribute true
            if (DateUtils.isCurrentDateUI(value))
            {
                // This changes the instance even when reached from a getter: getDate on a string
                // "@SYSDATE" sets the flag, and later reads of other types then return the
                // constant.
                _convertedFromSysDate = true;
                // The time is taken when parsing happens, not when the value is later read.
                return getSysDateValue(isTimestamp);
            }

            return DateUtils.parseCanonicalDate(value, isTimestamp);
        }
        catch (ParseException pe)
        {
            throw new XDException(pe, "Error parsing date " + value);
        }
    }

    /**
     * Gets the c-time representaion for the sysdate constant, truncated to the date type only if the
     * xd type is date (i.e. not timestamp).
     * @param isTimestamp indicates whether the value declares itself a date only
     */
    private Date getSysDateValue( boolean isTimestamp )
    {
        // Uses the default time zone and locale.
        Calendar rightNow = Calendar.getInstance();

        // HOUR is the 12-hour field, so AM_PM must be set too to reach midnight rather than noon:
        // 15:42:10.123 becomes 00:00:00.000 on the same day.
        if( !isTimestamp )
        {
            rightNow.set( Calendar.AM_PM, 0 );
            rightNow.set( Calendar.HOUR, 0 );
            rightNow.set( Calendar.MINUTE, 0 );
            rightNow.set( Calendar.SECOND, 0 );
            rightNow.set( Calendar.MILLISECOND, 0 );
        }

        return rightNow.getTime();
    }

    /**
     * Holds the Java object that holds the value
     */
    private Object _oValue = null;

    /** The data type */
    private XDDataTypeENC _eDataType = null;

    /** The unit of measure object */
    private XDUOM _oUom = null;

    /**
     * Set as true when this XDValue is a secure value, whose value is not held
     */
    private boolean _isSecureValue = false;

    /**
     * Set to true when this XDValue was parsed from the sysdate constant
     */
    private boolean _convertedFromSysDate = false;
}
