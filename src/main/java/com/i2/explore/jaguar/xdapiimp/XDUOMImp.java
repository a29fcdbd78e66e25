package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.lep.ExpParser;
import com.i2.explore.jaguar.common.lep.LEPLexToken;
import com.i2.explore.jaguar.common.lep.LEPLexTokenIterator;
import com.i2.explore.jaguar.common.uom.FormulaData;
import com.i2.explore.jaguar.common.uom.UomInfo;
import com.i2.explore.util.DateUtils;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDBFunctionalityENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLabel;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDUtil;
import com.i2.explore.xdapi.XDValue;

import java.math.BigDecimal;
import java.util.Vector;

public class XDUOMImp extends XDObjectImp
                      implements   XDUOM {

	
	UomInfo  _info;
	
	XDUOMImp (XDBaseConnectionImp connection,
	          UomInfo             info) {
		// The UomInfo ID becomes the object ID, which is the key the UOM cache stores this object
		// under.
		super(info.getId(), connection);
		_info    = info;
	}
	
	/**
	 * The label is the symbol for the connection's locale, while cache lookups match on
	 * getSymbol() with no locale.
	 */
	public String getLabel() throws XDException {
		return _info.getSymbol(_connection.getLocaleInfo());
	}
	
	public String getName() throws XDException {
		return _info.getName();
	}
	
	public String getType() throws XDException {
		return _info.getType();
	}
	
	public String getDescription() throws XDException {
		return _info.getDescription(_connection.getLocaleInfo());
	}
	
	public String convertValue (XDUOM toUOM, String valueToConvert)
	                throws XDException {
		String retval = convertStringValue(toUOM, valueToConvert);
		return retval;
	}
	
	/**
	 * Converts a string value from this UOM to the {@code toUOM} UOM. The conversion is
	 * performed using the expression parser.
	 * @param toUOM the UOM we want to convert to
	 * @param value the value to be converted
	 * @return the converted value
	 * @throws XDException In case of any errors
	 */
	public String convertStringValue(XDUOM toUOM, String value) throws XDException
	{
		// No reference unit and no triangulation, so only a direct formula, in either direction,
		// can succeed.
		return convertStringValue(null, toUOM, value, false);
	}
	
public String convertStringValue(XDUOM toUOM, String value, boolean useTriangulation) throws XDException
	{
		// The reference unit comes from the connection. It is used only when useTriangulation is
		// true and no direct formula exists.
		XDUOM refUOM = _connection.getReferenceCurrencyForTriangulation();
		return convertStringValue(refUOM, toUOM, value, useTriangulation);
	}
	
	public String convertStringValue(XDUOM refUOM, XDUOM toUOM, String value, boolean useTriangulation) throws XDException
	{
		return convertValue(refUOM, toUOM, value, false, useTriangulation);
	}
	

	public String convertStringValue (XDUOM toUOM, String value, String exchangeDate)
			throws XDException {
		// Date-based conversion needs the SRM currency model. Unlike convertValue, there is no
		// fallback when it is missing.
		boolean hasSRMCommonCurrencyModel = _connection.isDBFunctionalitySupported(XDDBFunctionalityENC.SRM_COMMON_CURRENCY_MODEL);
		if (hasSRMCommonCurrencyModel == false) { 
			throw new XDException("SRM common currency data model not found"); 
		}

		// get the exchange rate for the specified date (in local format)
		String exchangeRate = getExchangeRateForDate(exchangeDate, false); // isCanonical=false - local date format

		// now convert using the specified rate (in local format)
		String retval = convertStringValueUsingExchangeRate(toUOM,value,exchangeRate,false); /* isCanonical=false - local formatting */
		return retval;
	}
	
	
	public String convertCanonicalStringValue(XDUOM toUOM, String value) throws XDException 
	{
		return convertCanonicalStringValue(null, toUOM, value, false);
	}
	
	public String convertCanonicalStringValue(XDUOM toUOM, String value, boolean useTriangulation) throws XDException 
	{
		XDUOM refUOM = _connection.getReferenceCurrencyForTriangulation();
		return convertCanonicalStringValue(refUOM, toUOM, value, useTriangulation);
	}
	
	public String convertCanonicalStringValue(XDUOM refUOM, XDUOM toUOM, String value, boolean useTriangulation) throws XDException 
	{
		return convertValue(refUOM, toUOM, value, true, useTriangulation);
	}
	

	public String convertCanonicalStringValue (XDUOM toUOM, String value, String exchangeDate)
			throws XDException {
		boolean hasSRMCommonCurrencyModel = _connection.isDBFunctionalitySupported(XDDBFunctionalityENC.SRM_COMMON_CURRENCY_MODEL);
		if (hasSRMCommonCurrencyModel == false) { 
			throw new XDException("SRM common currency data model not found"); 
		}

		// get the exchange rate for the specified date (in canonical format)
		String exchangeRate = getExchangeRateForDate(exchangeDate, true); // isCanonical=true

		// now convert using the specified rate
		String retval = convertStringValueUsingExchangeRate(toUOM,value,exchangeRate,true); /* isCanonical=true */
		
		return retval;
	}

	/**
	 * XDValue input always goes through the canonical conversions.
	 */
	public String convertXDValue (XDUOM toUOM, XDValue value)
			                           throws XDException
	{
		return convertCanonicalStringValue(toUOM, value.getString());
	}
	
	public String convertXDValue (XDUOM toUOM, XDValue value, boolean useTriangulation)
	                           throws XDException
	{
		return convertCanonicalStringValue(toUOM, value.getString(), useTriangulation);
	}
	
	public String convertXDValue(XDUOM refUOM, XDUOM toUOM, XDValue value, boolean useTriangulation)
			      throws XDException
	{
		return convertCanonicalStringValue(refUOM, toUOM, value.getString(), useTriangulation);
	}
	
	
	public String convertXDValue (XDUOM toUOM, XDValue value, String exchangeDate)
            throws XDException
	{
		return convertCanonicalStringValue(toUOM, value.getString(), exchangeDate);
	}
	
	//********************************************************************************
	/**
	 * Convert a string value with a formula data object for a from value and a
	 * to value.
	 * @param formula the conversion formula
	 * @param valueToConvert the value we are converting
	 * @return the converted double value
	 * @exception XDException when there is an error converting the data
	 */
	static double convertValueFromFormulaDataToDouble(DirectionFormula formula, String valueToConvert) throws XDException {
		
		double retval = 0;
		// Null input gives 0, and a non-numeric string makes the BigDecimal constructor throw
		// NumberFormatException. The result passes through double, so long or large values lose
		// precision.
		if (valueToConvert != null) {
			retval = new java.math.BigDecimal (valueToConvert).doubleValue();
			if (formula != null)
			{
				retval = formula._thisFormula.convert(retval, formula._direction);
			}
		}
		return retval;
	}
	
	//********************************************************************************
	/**
	 * Convert a string value with a formula data object for a from value and a
	 * to value.
	 * @param formula the conversion formula
	 * @param valueToConvert the value we are converting
	 * @return the converted string value
	 * @exception XDException when there is an error converting the data
	 */
	static String convertValueFromFormulaDataToString(DirectionFormula formula, String valueToConvert) throws XDException {
		
		String retval = valueToConvert;
		// A null value or a null formula returns the input unchanged.
		if (valueToConvert != null && formula != null)
		{
			double converted = convertValueFromFormulaDataToDouble(formula, valueToConvert);
			// NaN and the infinities have no BigDecimal form, so they are written as "NaN" or
			// "Infinity". Other values are written without an exponent, e.g. 1.0E10 becomes
			// "10000000000".
			retval = (Double.isNaN(converted) || Double.isInfinite(converted))
					? "" + converted
					: BigDecimal.valueOf(converted).toPlainString();
		}
		return retval;
	}
	
	
	private String convertExpression ( ExpParser parser, DirectionFormula formula, boolean convertToLocale ) throws XDException {
				String retval = null;
		
		// Conversion to canonical form comes before the token loop because each operand is parsed
		// by BigDecimal, which accepts only '.' as the decimal separator.
		parser.identifyLexicalTokens();
		parser.convertToCanonical();
		LEPLexTokenIterator iterator = parser.getTokenIterator();
		while (iterator.hasNext()) {
			LEPLexToken token = iterator.next();
			// Only operand tokens are rewritten; operators and token order stay as they are.
			if (!token.isOperator())
			{
				String value = token.getValue();
				//skip @ characters
				if(value.charAt(0) == '@' || value.charAt(0) == '#')
					continue;
				//skip % as well
				LEPLexToken nextToken = iterator.peek(); //have same token again
				// An operand followed by a % operator is a percentage and is left unconverted.
				if(nextToken != null && nextToken.isOperator() && nextToken.getValue().equals("%"))
					continue;
				
				String newValue = convertValueFromFormulaDataToString(formula, value);
				token.setValue(newValue);
			}
		}
		if ( convertToLocale )
			parser.convertToLocale();
		retval = parser.rebuildExpression();
		return retval;
	}
	
	private String  getExchangeRateForDate (String date, boolean isCanonical)
            throws XDException {
		XDValue value = new XDValue(date);
		String szValue = value.getString();
		// Only the canonical path converts the date through the connection's locale info.
		// Otherwise the string is set on the form as given.
		if ( isCanonical ) {
			// for SQL date format, convert local date format to SQL format
			XDLocaleInfoImp localeImp =  (XDLocaleInfoImp) _connection.getXDLocaleInfo();
			LocaleInfo localeInfo = localeImp.getLocaleInfo();
			try {
				szValue = localeInfo.javaDateToSqlDate(date,true);
			} catch(DateUtils.DateFormatException de) {
				throw new XDException(de);
			}
		}
		XDClass ercCls = _connection.getXDClassByDBName("S_ERC_CLASS");
		XDForm  ercForm = ercCls.getDetailEditXDForm();
		
		XDFormProperty ercDate = ercForm.getXDFormPropertyByDBName("S_ERC_DATE");
		ercDate.setStringValue(szValue);

		XDItemSet iset = ercForm.getXDItemSet();
		int rows = iset.executeQuery();
		// Only the first row's rate is used; any further rows for the same date are ignored.
		if ( rows == 0 )
			throw new XDException("No exchange rate found for the specified date");
		XDFormProperty ercRate = ercForm.getXDFormPropertyByDBName("S_ERC_EXC");
		String retval = iset.getStringValue(0, ercRate);
		return retval;
	}

private String convertStringValueUsingExchangeRate(XDUOM toUOM, String value, String exchangeRate, boolean isCanonical) throws XDException {
		long fromUOMID = this.getObjectIDValue();
		long toUOMID = Long.parseLong( toUOM.getObjectID());
		String retval = value;

		DirectionFormula fd = _connection.getUOMCache().getBiDirectionFormula(fromUOMID, toUOMID);
		int direction = fd._direction;
		FormulaData thisFormula = fd._thisFormula;
		// The FormulaData may be held in the shared UOM cache, so the exchange rate is set on a
		// copy. Changing the cached object would alter every later conversion between these units.
		FormulaData newFormula = thisFormula.cloneMe();
		newFormula.setMember(4, new java.math.BigDecimal(exchangeRate));
		// initStack must come after setMember, so the stack is built with the new rate.
		newFormula.initStack();// Do init here as operators array gets initialized
		
		if(isCanonical)
		{
			ExpParser parser = _connection.getExpressionParser();
			parser.init(value, 1, true, value);
			// The original direction is kept, so a reverse formula is still applied in reverse
			// with the new rate.
			retval = convertExpression(parser, new DirectionFormula(newFormula,fd._direction), false);
		}
		else
		{
			ExpParser parser = _connection.getExpressionParser();
			parser.init(value, 1, false, value);
			retval = convertExpression(parser, new DirectionFormula(newFormula,fd._direction), true);
		}
		return retval;
	}	

	
	private String convertValue(XDUOM refUOM, XDUOM toUOM, String value, boolean isCanonical, boolean useTriangulation) throws XDException
	{
		long fromUOMID = this.getObjectIDValue();
		long toUOMID = Long.parseLong( toUOM.getObjectID());
		// The same unit returns the input unchanged, with no parsing or locale reformatting.
		if (fromUOMID == toUOMID) // no conversion needed
			return value;
		
		String retval = value;
		
		boolean hasSRMCommonCurrencyModel = _connection.isDBFunctionalitySupported(XDDBFunctionalityENC.SRM_COMMON_CURRENCY_MODEL);
		
		DirectionFormula df = null;
		// A failed direct lookup is swallowed only when triangulation is requested, leaving df
		// null for the check below.
		try
		{
			df = _connection.getUOMCache().getBiDirectionFormula(fromUOMID, toUOMID);
		}
		catch(XDException e)
		{
			//df stays as null if useTriangulation is true
			if(useTriangulation == false)
				throw e;
		}
		
		
		// A direct formula always wins. Triangulation runs only when it was requested, the SRM
		// currency model exists and no direct formula was found.
		if(useTriangulation == false || hasSRMCommonCurrencyModel == false || df != null)
		{
			if ( df == null)
			{
				throw new XDException("Unable to find conversion formula");
			}
			else
			{
				ExpParser parser = _connection.getExpressionParser();
				if(isCanonical)
				{
					parser.init(value, 1, true, value);
					retval = convertExpression(parser, df, false);
				}
				else
				{
					
					parser.init(value, 1, false, value);
					retval = convertExpression(parser, df, true);
				}
				return retval;
			}
		}
		
		if(refUOM == null)
		{
			throw new XDException("Reference UOM not specified for triangulation");
		}
		else
		{
			// now we have to do triangulation
			long refID = Long.parseLong(refUOM.getObjectID());
			// Each hop's output becomes the next hop's input, so the parser is re-initialised with
			// the running result. With isCanonical false, each hop converts to locale form and the
			// next hop parses that again.
			Vector formulas = this._connection.getUOMCache().getDirectionFormulasForTriangulation(refUOM, this, toUOM, retval);
			
			//loop through all the formulas
			for(int i = 0; i < formulas.size(); i++)
			{
				DirectionFormula fd = (DirectionFormula) formulas.elementAt(i);
				ExpParser parser = _connection.getExpressionParser();
				if(isCanonical)
				{
					parser.init(retval, 1, true, retval);
					retval = convertExpression( parser, fd, false);
				}
				else
				{
					parser.init(retval, 1, false, retval);
					retval = convertExpression(parser, fd, true);
				}
			}
			return retval;
		}
	}
	
	//********************************************************************************
	/**
	  * Get an array of all the target units (converted from the Long IDs in the UOM cache).
	  * @return the array of all XDUOM objects
	  * @exception XDException when there is an error getting the data
	**/
	public XDUOM[] getTargetUOMs() 
	 throws XDException
	{
		// Computed once per instance. Later changes to conversion data are not seen, and every
		// caller shares the same array.
		if(_haveTargetXDUOMs)
		{
			return _targetXDUOMs;
		}
		Vector targetIDs = _connection.getUOMCache().getTargetUnits(getObjectIDValue());

		int retcount = targetIDs.size();
		int count = retcount;
		boolean hasSelf = false;

		//check if targetIDs contain same units as 'this' unit
		for (int i=0; i<retcount; i++)
		{
			Long targetID = (Long) targetIDs.elementAt(i);
			if(targetID.longValue() == getObjectIDValue())
			{
				hasSelf = true;
				break;
			}
		}
		//if target units dont have self - add it once
		if (hasSelf == false)
			count++;
		
		XDUOM[] retval = new XDUOM[count];
		for (int i=0; i<retcount; i++) {

			Long targetID = (Long) targetIDs.elementAt(i);
			XDUOM targetUOM = _connection.getUOMCache().getXDUOM(targetID.longValue());
			retval[i] = targetUOM;
		}
		if (hasSelf == false)
		{
			retval[count - 1] = this;
		}
		
		// The sort fills a separate array, which is copied back into retval in sorted order.
		XDLabel[] sorted = XDUtil.sortByLabel(retval,true,_connection.getXDLocaleInfo());
		for (int i=0; i<count; i++) {
			retval[i] = (XDUOM) sorted[i];
		}
		_haveTargetXDUOMs = true;
		_targetXDUOMs = retval;
		return retval;
		
	} // end method getTargetUOMs
	
	boolean _haveTargetXDUOMs = false;
	XDUOM[] _targetXDUOMs;
	
	public String toString ()
	{
		return _info.toString();
	}
	
} // end class XDUOMImp
