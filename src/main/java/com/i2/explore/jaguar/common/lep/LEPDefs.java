/*
 * Holds the integer codes for token types, token sub-types and field types, and the char and
 * String spellings of operators and punctuation used by the expression tokens. Every member is
 * static and there is no mutable state. isOperator tests one character against the operator set.
 * The two getFieldType overloads turn either a one-letter data type code or an XDDataTypeENC value
 * into one of the field type codes, and throw XDLEPException for anything they do not map.
 */
package com.i2.explore.jaguar.common.lep;

import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDLEPException;

/* Constants and helpers for LEP token types, field types
 * and operator characters 
 */

public class LEPDefs
{
	/**************************************************************************
	 * Token Types 
	 */

	public static final int OPERATOR = 1;
	public static final int LITERAL = 2;
	public static final int SEPARATOR = 3;

	/**************************************************************************
	 * Token Sub-Types 
	 */

	public static final int PARENTHESIS = OPERATOR * 10;
	/**
	 * Sub-type codes are built from the token type so that each group has its own range:
	 * PARENTHESIS is 10, and OP_LOGOP, OP_COMPOP and OP_BETOP follow as 11, 12 and 13.
	 */
	public static final int OP_LOGOP = PARENTHESIS + 1;
	public static final int OP_COMPOP = PARENTHESIS + 2;
	public static final int OP_BETOP = PARENTHESIS + 3;

	/**
	 * UNARY is OPERATOR * 20 = 20 and BINARY is 21, so they stay clear of the 10 to 13 range
	 * above.
	 */
	public static final int UNARY = OPERATOR * 20;
	public static final int BINARY = UNARY + 1;

	/**
	 * Operand sub-types are written as a plain 30 rather than derived from LITERAL; OPND_REGEXP is
	 * 31.
	 */
	public static final int OPND_LITERAL = 30;
	public static final int OPND_REGEXP = OPND_LITERAL + 1;

	/**************************************************************************
	 * Field Types 
	 */

	public static final int REAL_FIELD = 1;
	/**
	 * Field types form one chain counting up from REAL_FIELD = 1 (INTEGER 2, STRING 3, BOOLEAN 4,
	 * DATE 5, TIME 6, TIMESTAMP 7). Inserting a new entry in the middle shifts every later code.
	 */
	public static final int INTEGER_FIELD = REAL_FIELD + 1;
	public static final int STRING_FIELD = INTEGER_FIELD + 1;
	public static final int BOOLEAN_FIELD = STRING_FIELD + 1;
	public static final int DATE_FIELD = BOOLEAN_FIELD + 1;
	public static final int TIME_FIELD = DATE_FIELD + 1;
	public static final int TIMESTAMP_FIELD = TIME_FIELD + 1;

	/**************************************************************************
	 * Character and String Literals 
	 */

	public static final char C_SPACE = ' ';
	public static final char C_BSLASH = '\\';
	public static final char C_TAB = '\t';
	public static final char C_LPAREN = '(';
	public static final char C_RPAREN = ')';
	public static final char C_LBRACE = '{';
	public static final char C_RBRACE = '}';
	public static final char C_LBRACKET = '[';
	public static final char C_RBRACKET = ']';
	public static final char C_COMMA = ',';
	public static final char C_SEMI = ';';
	public static final char C_DECIMAL = '.';
	public static final char C_QUOTE = '"';
	public static final char C_DOLLAR = '$';
	public static final char C_STAR = '*';
	public static final char C_QMARK = '?';
	public static final char C_UNDERSCORE = '_';

	public static final char C_EQ = '=';
	public static final char C_LT = '<';
	public static final char C_GT = '>';
	public static final char C_BETWEEN = ':';

	public static final char C_NOT = '!';
	public static final char C_AND = '&';
	public static final char C_OR = '|';
	public static final char C_AT = '@';
	public static final char C_PERCENT = '%';
	public static final char C_HASH = '#';

	public static final String BSLASH = "\\";
	public static final String AT = "@";
	public static final String LPAREN = "(";
	public static final String RPAREN = ")";
	public static final String LBRACE = "{";
	public static final String RBRACE = "}";
	public static final String LBRACKET = "[";
	public static final String RBRACKET = "]";
	public static final String COMMA = ",";
	public static final String SEMI = ";";
	public static final String DECIMAL = ".";
	public static final String QUOTE = "\"";

	public static final String EQ = "=";
	public static final String NE = "!=";

	public static final String LT = "<";
	public static final String LE = "<=";
	public static final String GT = ">";
	public static final String GE = ">=";
	public static final String BETWEEN = ":";

	public static final String NOT = "!";
	public static final String AND = "&";
	public static final String OR = "|";
	public static final String ATAT = "@@";

	public static final String PERCENT = "%";
	public static final String HASH = "#";

	public static final String STAR = "*";

	public static boolean isOperator(char ch)
	{
		// Only nine characters count as operators: both parentheses plus = > < : ! & |.
		// Two-character operators such as "<=" or "!=" match here on their first character only.
		// Braces, brackets, comma, semicolon and '%' all return false.
		if ((ch == C_LPAREN) || (ch == C_RPAREN) || (ch == C_EQ) || (ch == C_GT) || (ch == C_LT) || (ch == C_BETWEEN) || (ch == C_NOT) || (ch == C_AND) || (ch == C_OR))
		{
			return true;
		} // end if

		return false;
	} // end isOperator

	/**************************************************************************
	 * converts from a data type code to a field type
	 */
	public static int getFieldType(char vtType) throws XDLEPException
	{
		int fieldType;

		// Several codes share one field type; for example 'c', 'h' and 'v' all give STRING_FIELD
		// (3), and 'g' gives INTEGER_FIELD (2). The switch is case-sensitive, so 'D' does not
		// reach the 'd' case.
		switch (vtType)
		{
			case 'c':
			case 'h':
			case 'v':
				fieldType = STRING_FIELD;
				break;

			case 'd':
				fieldType = DATE_FIELD;
				break;

			case 'y':
			case 'i':
			case 's':
			case 'g':
				fieldType = INTEGER_FIELD;
				break;

			case 'e':
			case 'r':
			case 'f':
			case 'n':
			case 'u':
				fieldType = REAL_FIELD;
				break;

			case 'q':
				fieldType = BOOLEAN_FIELD;
				break;

			case 'm':
				fieldType = TIMESTAMP_FIELD;
				break;


			// Any code not listed above, including upper-case letters, throws instead of falling
			// back to a default field type.
			default:
				throw new XDLEPException("Unknown data type");
		} // end switch

		return fieldType;
	} // end getFieldType

	/**************************************************************************
	 * converts from an API data type to a field type
	 */
	public static int getFieldType(XDDataTypeENC apiType) throws XDLEPException
	{
		int fieldType;

		// The comparisons use ==, so only the XDDataTypeENC constants themselves match. A null
		// argument fails every test and reaches the exception in the final else.
		if (apiType == XDDataTypeENC.STRING)
		{
			fieldType = STRING_FIELD;
		} // end if
		else if (apiType == XDDataTypeENC.FLOAT)
		{
			fieldType = REAL_FIELD;
		} // end else if
		else if (apiType == XDDataTypeENC.INTEGER)
		{
			fieldType = INTEGER_FIELD;
		} // end else if
		else if (apiType == XDDataTypeENC.BOOLEAN)
		{
			fieldType = BOOLEAN_FIELD;
		} // end else if
		else if (apiType == XDDataTypeENC.DATE)
		{
			fieldType = DATE_FIELD;
		} // end else if
		else if (apiType == XDDataTypeENC.TIMESTAMP)
		{
			fieldType = TIMESTAMP_FIELD;
		} // end else if
		else
		{
			throw new XDLEPException("Unknown data type");
		} // end else

		return fieldType;
	} // end getFieldType

} // end class LEPDefs
