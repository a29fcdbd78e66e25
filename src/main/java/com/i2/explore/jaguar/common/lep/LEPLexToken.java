package com.i2.explore.jaguar.common.lep;

/**
 * This class represents a lexical token of an LEP expression: a run of characters
 * of the expression together with its token type (LEPDefs.OPERATOR or LEPDefs.LITERAL).
 */
public class LEPLexToken
{
	/**
	 * Constructor creates an empty token of no type
	 */
	public LEPLexToken()
	{
		_value = new StringBuffer();
		_type = 0;
	}

	/**
	 * Constructor creates a token holding the given value
	 */
	public LEPLexToken(String value, int type)
	{
		_value = new StringBuffer(value);
		_type = type;
	}

	/**
	 * Constructor creates a token holding the given character
	 */
	public LEPLexToken(char value, int type)
	{
		_value = new StringBuffer();
		_value.append(value);
		_type = type;
	}

	/**
	 * Returns the characters of the token
	 */
	public String getValue()
	{
		return _value.toString();
	} // end getValue

	/**
	 * Replaces the characters of the token
	 */
	public void setValue(String value)
	{
		_value = new StringBuffer(value);
	} // end setValue

	/**
	 * Adds a character at the end of the token
	 */
	public void append(char ch)
	{
		_value.append(ch);
	} // end append

	public int getType()
	{
		return _type;
	} // end getType

	public void setType(int type)
	{
		_type = type;
	} // end setType

	public boolean isOperator()
	{
		return (_type == LEPDefs.OPERATOR);
	} // end isOperator

	public boolean isLiteral()
	{
		return (_type == LEPDefs.LITERAL);
	} // end isLiteral

	public String toString()
	{
		String typeName;

		if (_type == LEPDefs.OPERATOR)
		{
			typeName = "OPERATOR";
		} // end if
		else if (_type == LEPDefs.LITERAL)
		{
			typeName = "LITERAL";
		} // end else if
		else
		{
			typeName = "" + _type;
		} // end else

		return "LEPLexToken " + typeName + " |" + _value + "|";
	} // end toString

	private StringBuffer _value;
	private int _type;
} // end LEPLexToken
