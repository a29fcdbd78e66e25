package com.i2.explore.jaguar.common.text;

/**
 *  Escapes the characters of a raw value that have a meaning in a query value, so that
 *  the value is searched literally.
 */

public class SpecialCharParser
{
	// Escape a value for the search expression parser (LEP): a backslash goes before each
	// operator, quote, wildcard, escape, null check (@) and variable reference ($, {}).

	public static String escapeQuerySpecialChars (
		String value)
	{
		return (escape (value, QUERY_SPECIAL_CHARS));
	}

	// Escape a value for a context (full text) search. The characters that the vendor's
	// text index query treats as its own operators are escaped for it first; the result
	// is then escaped for the search expression parser, which takes off that second level.

	public static String escapeQuerySpecialCharsForContextSearch (
		String value,
		String dbVendor)
	{
		String contextValue = value;
		
		if (ORACLE.equalsIgnoreCase (dbVendor))
			contextValue = escape (value, ORACLE_CONTEXT_SPECIAL_CHARS);
		else if (DB2.equalsIgnoreCase (dbVendor))
			contextValue = escape (value, DB2_CONTEXT_SPECIAL_CHARS);

		return (escapeQuerySpecialChars (contextValue));
	}

	// Put a backslash before every character of value that is in specialChars.

	private static String escape (
		String value,
		String specialChars)
	{
		if (value == null)
			return (null);

		StringBuffer buf = new StringBuffer (value.length () * 2);
		for (int i = 0; i < value.length (); i++)
		{
			char curChar = value.charAt (i);
			if (specialChars.indexOf (curChar) != -1)
				buf.append ('\\');
			buf.append (curChar);
		}

		return (buf.toString ());
	}

	// Names of the vendors (XDDBVendorENC) whose text index has characters of its own.
	
	private static final String ORACLE = "ORACLE";
	private static final String DB2 = "DB2";

	// Characters with a meaning for the search expression parser.

	private static final String QUERY_SPECIAL_CHARS = "\\\"*?@$&|!=<>():;,[]{}";

	// Characters with a meaning in an Oracle Text query.

	private static final String ORACLE_CONTEXT_SPECIAL_CHARS = ",&=?{}\\()[]-;~|$!>*%_";

	// Characters with a meaning in a DB2 Text Search query.

	private static final String DB2_CONTEXT_SPECIAL_CHARS = "+-&|!(){}[]^\"~*?:\\";

} // End of SpecialCharParser.
