package com.i2.explore.jaguar.common.lep;

import com.i2.explore.xdapi.XDLEPException;

/**
 * This class represents a boolean token in LEP. The parser has already turned the
 * locale's true and false words into the canonical "1" and "0".
 */
public class LEPBoolToken extends LEPToken
{
	/**
	 * Constructor creates initialized instance
	 */
	public LEPBoolToken()
	{
		_tokenType = LEPDefs.LITERAL;
		_subType = LEPDefs.OPND_LITERAL;
	}

	/**
	 * Takes "1" or "0", or a check for a value that is (not) set
	 */
	public void parseToken(String value, String columnLabel, boolean verifyExpression, boolean verifyForPattern) throws XDLEPException
	{
		_verifyExpression = verifyExpression;
		_verifyForPattern = verifyForPattern;

		if (checkForNull(value) || checkForNotNull(value))
		{
			return;
		} // end if

		if (_verifyForPattern && value.equals(LEPDefs.HASH))
		{
			setValue(value);
			return;
		} // end if

		if (value.equals("1") || value.equals("0"))
		{
			setValue(value);
		} // end if
		else
		{
			throw new XDLEPException.NotBooleanType(columnLabel);
		} // end else
	} // end parseToken
} // end LEPBoolToken
