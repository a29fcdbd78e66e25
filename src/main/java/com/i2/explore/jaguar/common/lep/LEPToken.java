package com.i2.explore.jaguar.common.lep;

import com.i2.explore.xdapi.XDLEPException;

import java.util.Stack;

/**
 * This class is the base of the LEP tokens. A token is made from a lexical token
 * (LEPLexToken) and holds the value in the form in which it is searched: an operator,
 * a literal, or a pattern (LIKE pattern, IS NULL, IS NOT NULL).
 */
public abstract class LEPToken
{
	/**
	 * Parses the given lexical value into this token
	 *
	 * @param value the value of the lexical token
	 * @param columnLabel the label of the field, for error messages
	 * @param verifyExpression true when the expression is only verified
	 * @param verifyForPattern true when the expression is verified for a search pattern
	 */
	public abstract void parseToken(String value, String columnLabel, boolean verifyExpression, boolean verifyForPattern) throws XDLEPException;

	/**
	 * @return the value of the token
	 */
	public String getValue()
	{
		return _value.toString();
	} // end getValue

	/**
	 * Replaces the value of the token
	 */
	public void setValue(String value)
	{
		_value = new StringBuffer(value);
	} // end setValue

	/**
	 * Adds a character at the end of the value
	 */
	public void append(char ch)
	{
		_value.append(ch);
	} // end append

	/**
	 * Adds a string at the end of the value
	 */
	public void append(String str)
	{
		_value.append(str);
	} // end append

	/**
	 * @return the token type (LEPDefs.OPERATOR or LEPDefs.LITERAL)
	 */
	public int getType()
	{
		return _tokenType;
	} // end getType

	/**
	 * @return the token sub-type (LEPDefs.PARENTHESIS, OP_LOGOP, OP_COMPOP, OP_BETOP,
	 *         OPND_LITERAL or OPND_REGEXP)
	 */
	public int getSubType()
	{
		return _subType;
	} // end getSubType

	/**
	 * @return the tokens that the parsing of this token added after it (alternative values
	 *         make a range), the top one to come first; null when there are none
	 */
	public Stack getAltValueStack()
	{
		return _altValueStack;
	} // end getAltValueStack

	/**
	 * A "@@" (or a lone "*") asks for the values that are set: the token becomes IS NOT NULL.
	 *
	 * @return true if the expression is such a check
	 */
	protected boolean checkForNotNull(String expr)
	{
		if (expr.equals(LEPDefs.ATAT) || expr.equals(LEPDefs.STAR))
		{
			_subType = LEPDefs.OPND_REGEXP;
			setValue("IS NOT NULL");
			return true;
		} // end if

		return false;
	} // end checkForNotNull

	/**
	 * A "@" asks for the values that are not set: the token becomes IS NULL.
	 *
	 * @return true if the expression is such a check
	 */
	protected boolean checkForNull(String expr)
	{
		if (expr.equals(LEPDefs.AT))
		{
			_subType = LEPDefs.OPND_REGEXP;
			setValue("IS NULL");
			return true;
		} // end if

		return false;
	} // end checkForNull

	public String toString()
	{
		return getClass().getName() + " type=" + _tokenType + " subType=" + _subType + " value=|" + _value + "|";
	} // end toString

	protected int _tokenType = 0;
	protected int _subType = 0;
	protected boolean _verifyExpression = false;
	protected boolean _verifyForPattern = false;
	/** tokens to follow this one, made from alternative values */
	protected Stack _altValueStack = null;
	/** On DB2 a value that ends with a space is matched with LIKE */
	protected boolean _isLikeRequiredForDB2 = false;

	private StringBuffer _value = new StringBuffer();
} // end LEPToken
