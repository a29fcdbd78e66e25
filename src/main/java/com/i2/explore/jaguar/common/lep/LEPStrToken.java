package com.i2.explore.jaguar.common.lep;

import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.PatternVarDef;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.xdapi.XDAutoWildCardTypeENC;
import com.i2.explore.xdapi.XDLEPException;

import java.util.Hashtable;

/**
 *  Class to represent a string expression token.
 */

public class LEPStrToken extends LEPToken
{
	// Constructor.

	public LEPStrToken (
		LoginInfo loginInfo, 		
		Hashtable varTable,
		EntityGroupList entityGroups)
	{
		// The single-argument-set constructor behaves as if no automatic wildcards were requested.
		init (
			loginInfo, 
			varTable,
			entityGroups,
			XDAutoWildCardTypeENC.NONE);
	}

	public LEPStrToken (
		LoginInfo loginInfo, 		
		Hashtable varTable,
		EntityGroupList entityGroups,
		XDAutoWildCardTypeENC autoWildcardType)
	{
		init (
			loginInfo, 
			varTable,
			entityGroups,
			autoWildcardType);
	}
	
	private void init (
		LoginInfo loginInfo, 		
		Hashtable varTable,
		EntityGroupList entityGroups,
		XDAutoWildCardTypeENC autoWildcardType)
	{
		// Subtype starts at 30 and is raised to 31 below whenever the value needs LIKE or IS NULL.
		_tokenType = 2;
		_subType = 30;
		_loginInfo = loginInfo;
		_localeInfo = loginInfo.getLocaleInfo();
		_varTable = varTable;
		_entityGroups = entityGroups;
		_autoWildcardType = autoWildcardType;
	}

	// Parse. Extracts the expression contained in a string token, performing variable expansion
	// as required.

	public void parseToken (
		String expr,
		String columnLabel,
		boolean verifyExpression,
		boolean verifyForPattern) throws XDLEPException
	{
		_verifyExpression = verifyExpression;
		_verifyForPattern = verifyForPattern;
		char curChar;
		boolean inQuotes = false;
		// Any automatic wildcard mode turns on wildcard handling before the scan, so such tokens
		// always take the escaping path below.
		boolean hasWildcards = !_autoWildcardType.equals(XDAutoWildCardTypeENC.NONE);
		boolean isPercentChar = false;
		
		// This first pass only inspects the text. An escaped character is skipped, so a
		// backslashed * or ? does not turn on wildcard mode. A trailing backslash is rejected
		// here, which lets the second pass read the character after any backslash.
		for (int i = 0; i < expr.length();)
		{
			curChar = expr.charAt(i++);
			
			switch (curChar)
			{
				case '%':
					isPercentChar = true;
					break;

				case '*':
				case '?':
					hasWildcards = true;
					break;

				case '\\':
					if (i < expr.length() )
						i++;
					else
						throw new XDLEPException.MisplacedBackslash (columnLabel);

					break;

				default:
					break;

			} // End of switch.
	
		} // End of for.

		_token = expr; // Save the token.
		_tokenLen = _token.length ();
		// A '%' right after a backslash was skipped by the scan, so search the whole text again.
		if (!isPercentChar)
			isPercentChar = expr.indexOf("%") != -1;

		// On DB2, a pattern without wildcards or percent signs that ends with a space
		// is matched with LIKE.

		if (hasWildcards == false &&
			_loginInfo.getDBVendor().equalsIgnoreCase(DacDefs.DB_VENDOR_DB2))
		{
			if (expr.equals("@@") == false) // special case is not null
			{
				if (isPercentChar == false)
				{
					// Reached only on DB2 with no wildcards and no '%'. A trailing space alone
					// switches to LIKE.
					if (expr.charAt(expr.length() - 1) == ' ')
					{
						_subType = 31;
						_isLikeRequiredForDB2 = true;
					}
				}
			}
		
		}
	
		// Return if this is a null value check.

		if (checkForNull())  return;

		// Check for 'not null' expression.

		if (checkForNotNull(expr))
		{
			hasWildcards = false;
			return;
		}

		// Check for special case where user has backslashed at symbol to prevent it from
		// being interpreted as a null value check.

		if (_autoWildcardType.equals(XDAutoWildCardTypeENC.NONE)
		&&  _token.equals ("\\@"))
		{
			setValue (_token); // Insert remainder of literal '@' symbol.
			return;
		}

		// Set wildcard character if this token has one.

		if (hasWildcards)
		{
			// With BOTH, a token "ab" becomes "%ab%": the prefix here, the suffix at the very end.
			_subType = 31;
			if ((_autoWildcardType.equals(XDAutoWildCardTypeENC.LEADING))
			||	(_autoWildcardType.equals(XDAutoWildCardTypeENC.BOTH)))
				append ('%'); // Prefix wildcard character.
		}


		for (int i = 0; i < _tokenLen;)
		{
			curChar = _token.charAt (i++);
			switch (curChar)
			{
				case '$':  // A variable-name is to follow if this is the start of a $-substitution.
				case '{':  // Similary for a '{xxxx}' substitution.
					// Pass the index of the '$' or '{' itself. The returned index is the first
					// character after the variable.
					i = doVariableExpansion (i - 1);
					break;
				
				case '%':
				case '_':
					// In wildcard mode a literal '%' or '_' is escaped so LIKE matches it as plain
					// text, e.g. "a_b*" gives "a\_b%".
					if (hasWildcards)
						append ('\\');
					append (curChar);
					break;

				case '?':
					if (hasWildcards)
						append ('_');
					else
						append (curChar);
					break;
				case '*':
					if (hasWildcards)
						append ('%');
					else
						append (curChar);
					break;
				case '\\':
					char nextChar = _token.charAt(i);
					// Only backslash, '_' and '%' keep their escape, and only in wildcard mode.
					// Any other escaped character is copied bare, e.g. "\*" gives "*".
					if (hasWildcards  &&  (nextChar == '\\' || nextChar  == '_' || nextChar == '%'))
					{
						append (curChar);
						append (nextChar);
						i++;
					}
					else
					{
						append (nextChar);
						i++;
					}	
					break;
				case '"':
					// Double quotes never reach the value.
					break;

				default:
					append (curChar);
					break;

			} // End of switch.

		} // End of for.

		// There is a special case in DB2, if the value after variable expansion is @
		// use IS NULL instead of leaving it as is.

		if (_loginInfo.getDBVendor().equalsIgnoreCase(DacDefs.DB_VENDOR_DB2))
		{
			// Checked after expansion, so a variable that expands to "@" also becomes IS NULL.
			// Returning skips the trailing wildcard.
			if (getValue().equals("@"))
			{
				_subType = 31;
				setValue("IS NULL");
				return;
			}
		}

		if ((_autoWildcardType.equals(XDAutoWildCardTypeENC.TRAILING))
		||	(_autoWildcardType.equals(XDAutoWildCardTypeENC.BOTH)))
			append ('%'); // Append wildcard character.

	} // End of parseToken.
	
	// Check for null.
	private boolean checkForNull ()
	{
		// Only an exact "@" counts; "\@" is handled by the caller.
		if (_token.equals ("@"))
		{
			_subType = 31;
			setValue ("IS NULL");
			return (true);
		}
		else
			return (false);
			
	} // End of checkForNull.
	// Variable expansion.

	private int doVariableExpansion (
		int i) throws XDLEPException
	{
		char curChar;
		char variableType = _token.charAt (i++);
		int retval = i;
		StringBuffer keyBuffer = new StringBuffer();
		
		// For '{' the braces stay in the key, so the table is keyed "{name}". For '$' the key is
		// the bare name.
		if (variableType == '{')
			keyBuffer.append (variableType);
			
		while (i < _tokenLen)
		{
			curChar = _token.charAt (i);
			if (curChar == '\\')
			{
				// The backslash is dropped and the character after it is then read normally.
				curChar = _token.charAt (i++);
				continue;
			}
			if (variableType == '$')
			{
				// A '$' name ends before a space, tab, '{' or '$', which stays for the caller to
				// process.
				if (curChar == ' '
				||  curChar == '\t'
				||  curChar == '{'
				||  curChar == '$')
				break;
			}
			else
			{
				if (curChar == '}')
				{
					// The closing brace is consumed and becomes part of the key.
					keyBuffer.append (curChar);
					i++;
					break;
				}
			}
			
			keyBuffer.append (curChar);
			i++;

		} // End of while.
	
		String key = keyBuffer.toString();
		// The USER and CURGROUP names are matched case-insensitively and take precedence over the
		// variable table. With no active group, nothing is appended.
		if (key.toUpperCase().equals ("{USER}"))
			append (_loginInfo.getUserName());  // Append user-name.
		else if (key.toUpperCase().equals ("{CURGROUP}"))
		{
			if (_loginInfo.getUserActiveGroup() != null)
				append (_loginInfo.getUserActiveGroup().getName()); // Append active group.
		}
		else
		{
			String value = (String) _varTable.get (key);
			if (value == null)
				value = getPatternName (key);

			// A name found in neither place expands to nothing.
			if (value != null)
				append (value);
		}
		
		return (i);
		
	} // End of doVariableExpansion.
	
	// Return the associated pattern value for this name.

	private String getPatternName (
		String name) throws XDLEPException
	{
		String retval = name;
		// When only verifying, the name itself is returned without loading pattern variables.
		if (_verifyExpression)
			return (retval);

		EntitySearch search = new EntitySearch (
									0,
									name,
									3,
									new Long(0),
									4,
									new Long(0),
									5,
									new Long(0));
		try
		{
			PatternVarDef patVar = (PatternVarDef) _entityGroups.getPatternVarGroup().findEntity (search);
			if (patVar != null)
				retval = patVar.getPatternValue();
			else
				retval = null;
		}
		catch (DataLoadException ex)
		{
			throw (new XDLEPException (ex, "Error loading pattern variables"));
		}
		
		return (retval);
		
	} // End of getPatternName.
	
	private XDAutoWildCardTypeENC _autoWildcardType = null;
	private LoginInfo _loginInfo;
	private LocaleInfo _localeInfo;
	private Hashtable _varTable;
	private EntityGroupList _entityGroups;
	private String _token = null;
	private int _tokenLen = 0;
	
} // End of LEPStrToken.
