package com.i2.explore.jaguar.common.lep;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.xdapi.XDLEPException;

import java.math.BigDecimal;
import java.util.Stack;
import java.util.Vector;

/**
 * This class represents a numeric token in LEP
 */
public class LEPNumToken extends LEPToken
{
	class NumberHolder
	{
		public String number;
		public boolean hasPercent;
	}

	/**
	 * Constructor creates initialized instance
	 */
	public LEPNumToken(LocaleInfo localeInfo, boolean isRealField)
	{
		_tokenType = LEPDefs.LITERAL;
		_subType = LEPDefs.OPND_LITERAL;
		_localeInfo = localeInfo;
		_isRealField = isRealField;
	}

	/**
	 * This method is not used 
	 */
	public void parseToken(String value, String columnLabel, boolean verifyExpression, boolean verifyForPattern) throws XDLEPException
	{
		throw new XDLEPException("Illegal call to parseToken");
	} // end parseToken

	/**
	 * Parses out the substring in LEPLexToken
	 */
	public int parseToken(Vector tokens, int tokenIndex, String columnLabel, boolean verifyExpression, boolean verifyForPattern) throws XDLEPException
	{
		_verifyExpression = verifyExpression;
		_verifyForPattern = verifyForPattern;

		// save given vector and index
		_tokens = tokens;
		_tokenIndex = tokenIndex;
		_tokensLength = _tokens.size();
		_columnLabel = columnLabel;

		LEPLexToken lexToken = (LEPLexToken)_tokens.elementAt(_tokenIndex++);

		String value = lexToken.getValue();

		int digitPos = 0;

		// A lone "*" matches any non-null value and a lone "@" matches null. Both become pattern
		// operands, and their texts pass through validateNumber unchanged.
		if (value.equals(LEPDefs.STAR))
		{
			setValue("IS NOT NULL");
			_subType = LEPDefs.OPND_REGEXP;
		} // end if
		else if (value.equals(LEPDefs.AT))
		{
			setValue("IS NULL");
			_subType = LEPDefs.OPND_REGEXP;
		} // end else if
		else if (value.equals(LEPDefs.ATAT))
		{
			setValue(value);
		} // end else if
		else if (_verifyForPattern && value.equals(LEPDefs.HASH))
		{
			append(value);
		} // end else
		else
		{
			int valLen = value.length();

			while (digitPos < valLen)
			{
				// Inside a number, * and ? become the LIKE wildcards % and _. These later make
				// validateNumber treat the value as a pattern.
				char digit = value.charAt(digitPos++);

				if (digit == LEPDefs.C_STAR)
				{
					append("%");
				}  // end if
				else if (digit == LEPDefs.C_QMARK)
				{
					append("_");
				}  // end else if
				else if ((digit == LEPDefs.C_DECIMAL) || ((digit >= '0') && (digit <= '9')) ||
				         (digit == '+') || (digit == '-') || (digit == 'E') || (digit == 'e'))
				{
					append(digit);
				}
				else
				{
					// Any other character rejects the token, including any letter other than e or
					// E.
					throw new XDLEPException.NotNumericType(_columnLabel);
				}
			} // end while
		} // end else

		String tokenValue = getValue();

		setValue(validateNumber(tokenValue));

		// An opening brace introduces alternative values
		if (peek(1, LEPDefs.LBRACE))
		{
			_tokenIndex++;
			Vector altValues = getAlternativeValues();
			processAltValues(altValues);
		}

		return _tokenIndex;
	} // end parseToken

	private boolean peek(int tokenType, String tokenVal) throws XDLEPException
	{
		boolean retval = false;
		LEPLexToken nextToken = null;

		if (_tokenIndex < _tokensLength)
		{
			nextToken = (LEPLexToken)_tokens.elementAt(_tokenIndex);
			retval = ((nextToken.getType() == tokenType) && (nextToken.getValue().equals(tokenVal)));
		}

		return retval;
	}

	private LEPLexToken nextToken() throws XDLEPException
	{
		LEPLexToken nextToken = null;

		if (_tokenIndex < _tokensLength)
		{
			nextToken = (LEPLexToken)_tokens.elementAt(_tokenIndex);
			_tokenIndex++;
			return nextToken;
		}
		else
		{
			throw new XDLEPException.InvalidAltExpression(_columnLabel);
		}
	} // end nextToken


	private Vector getAlternativeValues() throws XDLEPException
	{
		Vector altValues = new Vector();
		LEPLexToken nextToken = null;

		// nextToken throws when tokens run out, so this loop ends only at "}" or by an exception.
		// Each entry is a number, an optional %, then ";" or "," to continue or "}" to finish.
		while ((nextToken = nextToken()) != null)
		{
			if (nextToken.isOperator())
			{
				throw new XDLEPException.InvalidAltExpression(_columnLabel);
			}
			NumberHolder holder = new NumberHolder();
			holder.number = nextToken.getValue();
			nextToken = nextToken();

			if (nextToken.isLiteral())
			{
				throw new XDLEPException.InvalidAltExpression(_columnLabel);
			}

			// Take care of percent sign,
			if (nextToken.getValue().equals(LEPDefs.PERCENT))
			{
				holder.hasPercent = true;
				nextToken = nextToken();
			}

			if (nextToken.getValue().equals(LEPDefs.RBRACE))
			{ // We are done
				altValues.addElement(holder);
				break;
			}
			else if (nextToken.getValue().equals(LEPDefs.SEMI) || nextToken.getValue().equals(LEPDefs.COMMA))
			{ // we have more
				altValues.addElement(holder);
			}
			else
			{
				// We have a problem
				throw new XDLEPException.InvalidAltExpression(_columnLabel);
			} //else
		} // end while

		return altValues;
	} // end GetAlternativeValues

	private void processAltValues(Vector altValues) throws XDLEPException
	{

		// One value shifts this token and two values turn it into a range. No other count is
		// accepted. At least one value is always present, because getAlternativeValues adds a
		// value before it stops.
		switch (altValues.size())
		{
			case 1:
				NumberHolder val;
				val = (NumberHolder)altValues.elementAt(0);
				modifySearchValue(this, val);
				break;
			case 2:
				processAltParameters(altValues);
				break;
			default:
				throw new XDLEPException.InvalidAltTokens(_columnLabel);
		}
	}

	private LEPNumToken modifySearchValue(LEPNumToken token, NumberHolder val) throws XDLEPException
	{
		String tokenValue = valueForHash(token.getValue());
		double initVal = (new BigDecimal(tokenValue)).doubleValue();

		double delta = 0;

		boolean hasPercent = val.hasPercent;

		String altValue = valueForHash(val.number);

		if (val.hasPercent)
		{
			// For example, 200 with {10%} gives a delta of 20 and the value "220.0", while {10}
			// gives "210.0". The result is always written from a double, so it carries a decimal
			// point.
			delta = (initVal * (new BigDecimal(altValue)).doubleValue()) / 100;
		}
		else
		{
			delta = (new BigDecimal(altValue)).doubleValue();
		}

		double finalVal = initVal + delta;

		// Change current token value to final value
		token.setValue("" + finalVal);

		return token;
	}

	private String valueForHash(String token)
	{
		// When verifying for a pattern, treat a # token as zero.
		String retval = token;
		if (_verifyForPattern && token.equals(LEPDefs.HASH))
		{
			// When verifying for a pattern, a lone "#" reads as zero so the arithmetic can use it.
			token = "0";
		}
		return token;
	}


	private void processAltParameters(Vector altValues) throws XDLEPException
	{
		// change the value of the token to token (+/-) AltValue[0]
		// create a new LEPNumToken using
		// (+/-) AltValue[1]
		// Create a new between operator token.


		String tokenValue = valueForHash(getValue());
		// Read before this token is modified, so both range ends start from the original value.
		// For example, 100 with {-10;10} leaves 90.0 in this token and 110.0 in the new one.
		BigDecimal initVal = new BigDecimal(tokenValue);

		// Modify this 
		modifySearchValue(this, (NumberHolder)altValues.elementAt(0));

		// Create the between token
		LEPOpToken opTok = new LEPOpToken();
		opTok.parseToken(":", _columnLabel, _verifyExpression, _verifyForPattern);

		// Create the new token
		LEPNumToken newToken = new LEPNumToken(_localeInfo, _isRealField);
		newToken.setValue("" + initVal);

		modifySearchValue(newToken, (NumberHolder)altValues.elementAt(1));
		newToken._isRealField = _isRealField;
		// Create the stack.
		_altValueStack = new Stack();
		// The new token is pushed first, so popping yields the ":" operator and then the second
		// end.
		_altValueStack.push(newToken);
		_altValueStack.push(opTok);
	} // end processAltParameters


	private String validateNumber(String value) throws XDLEPException
	{
		if (_verifyForPattern && value.equals(LEPDefs.HASH))
		{
			return value;
		}

		if (value.equals(LEPDefs.ATAT) || value.equals("IS NULL") || value.equals("IS NOT NULL"))
		{
			return value;
		}

		// A % or _ left by the wildcard conversion marks a pattern search and skips the numeric
		// check.
		if (value.indexOf(LEPDefs.C_PERCENT) == -1 && value.indexOf(LEPDefs.C_UNDERSCORE) == -1)
		{
			String newValue = "";

			try
			{
				// Determine if value is a valid number by
				// creating a new number using the value.
				BigDecimal bd = new BigDecimal(value);

				// Add the number to the newValue;
				newValue += bd;
			}
			catch (NumberFormatException nfe)
			{
				// Invalid number specified.
				throw new XDLEPException.NotNumericType(_columnLabel);
			} // end try..catch

			return newValue;
		}
		else
		{
			// We have a pattern search.
			_subType = LEPDefs.OPND_REGEXP;
			return value;
		} // end else
	}

	private boolean _isRealField = true;
	// Need to store the set of tokens
	private Vector _tokens;
	private int _tokenIndex;
	private int _tokensLength;

	private String _columnLabel;

	private LocaleInfo _localeInfo;
} // end LEPNumToken
