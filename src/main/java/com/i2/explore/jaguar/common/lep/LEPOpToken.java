package com.i2.explore.jaguar.common.lep;

import com.i2.explore.xdapi.XDLEPException;

/**
 * This class represents an operator token in LEP: a parenthesis, a logical operator
 * (& | !), a comparison operator (= != < <= > >=) or the between operator (:).
 * Lists are already turned into parentheses and | by the parser.
 */
public class LEPOpToken extends LEPToken
{
	/**
	 * Constructor creates initialized instance
	 */
	public LEPOpToken()
	{
		_tokenType = LEPDefs.OPERATOR;
	}

	/**
	 * Identifies the operator
	 */
	public void parseToken(String value, String columnLabel, boolean verifyExpression, boolean verifyForPattern) throws XDLEPException
	{
		_verifyExpression = verifyExpression;
		_verifyForPattern = verifyForPattern;

		if (value.equals(LEPDefs.LPAREN) || value.equals(LEPDefs.RPAREN))
		{
			_subType = LEPDefs.PARENTHESIS;
		} // end if
		else if (value.equals(LEPDefs.AND) || value.equals(LEPDefs.OR) || value.equals(LEPDefs.NOT))
		{
			_subType = LEPDefs.OP_LOGOP;
		} // end else if
		else if (value.equals(LEPDefs.EQ) || value.equals(LEPDefs.NE) ||
		         value.equals(LEPDefs.LT) || value.equals(LEPDefs.LE) ||
		         value.equals(LEPDefs.GT) || value.equals(LEPDefs.GE))
		{
			_subType = LEPDefs.OP_COMPOP;
		} // end else if
		else if (value.equals(LEPDefs.BETWEEN))
		{
			_subType = LEPDefs.OP_BETOP;
		} // end else if
		else if (value.equals(LEPDefs.LBRACE) || value.equals(LEPDefs.RBRACE) || value.equals(LEPDefs.PERCENT))
		{
			// alternatives are only taken right after a number
			throw new XDLEPException.InvalidAltExpression(columnLabel);
		} // end else if
		else
		{
			throw new XDLEPException("Unknown operator " + value + " for " + columnLabel);
		} // end else

		setValue(value);
	} // end parseToken
} // end LEPOpToken
