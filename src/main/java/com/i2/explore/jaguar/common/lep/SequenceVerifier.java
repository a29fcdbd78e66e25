package com.i2.explore.jaguar.common.lep;

import com.i2.explore.xdapi.XDLEPException;

import java.util.Stack;

/**
 * Verifies that a sequence of LEP tokens (the first token at the bottom of the stack)
 * makes an expression:
 * <pre>
 *   expression := term { ( &amp; | '|' ) term }
 *   term       := ( expression ) | ! term | comparison-op operand | operand [ : operand ]
 * </pre>
 * Only the syntax is verified; the values were checked when the tokens were made.
 */
public class SequenceVerifier
{
	/**
	 * @param tokens the LEP tokens, the first one at the bottom
	 * @param columnLabel the label of the field, for error messages
	 */
	public SequenceVerifier(Stack tokens, String columnLabel)
	{
		_tokens = tokens;
		_columnLabel = columnLabel;
	}

	/**
	 * Verifies the whole sequence
	 *
	 * @throws XDLEPException if the tokens don't make an expression
	 */
	public void initVerify() throws XDLEPException
	{
		_tokenIndex = 0;
		_tokensLength = _tokens.size();

		if (_tokensLength == 0)
		{
			throw new XDLEPException.NoTokensException(_columnLabel);
		} // end if

		verifyExpression();

		if (_tokenIndex < _tokensLength)
		{
			LEPToken token = current();

			if (isOperator(token, LEPDefs.RPAREN))
			{
				throw invalid("unbalanced parentheses");
			} // end if

			throw invalid("unexpected " + token.getValue());
		} // end if
	} // end initVerify

	private void verifyExpression() throws XDLEPException
	{
		verifyTerm();

		while ((_tokenIndex < _tokensLength) &&
		       (isOperator(current(), LEPDefs.AND) || isOperator(current(), LEPDefs.OR)))
		{
			_tokenIndex++;
			verifyTerm();
		} // end while
	} // end verifyExpression

	private void verifyTerm() throws XDLEPException
	{
		if (_tokenIndex >= _tokensLength)
		{
			throw invalid("a value is missing");
		} // end if

		LEPToken token = current();

		if (token.getType() == LEPDefs.OPERATOR)
		{
			if (isOperator(token, LEPDefs.LPAREN))
			{
				_tokenIndex++;
				verifyExpression();

				if ((_tokenIndex >= _tokensLength) || !isOperator(current(), LEPDefs.RPAREN))
				{
					throw invalid("unbalanced parentheses");
				} // end if

				_tokenIndex++;
			} // end if
			else if (isOperator(token, LEPDefs.NOT))
			{
				_tokenIndex++;
				verifyTerm();
			} // end else if
			else if (token.getSubType() == LEPDefs.OP_COMPOP)
			{
				_tokenIndex++;
				verifyOperand(token.getValue());
			} // end else if
			else
			{
				throw invalid("a value is missing before " + token.getValue());
			} // end else
		} // end if
		else
		{
			_tokenIndex++;

			if ((_tokenIndex < _tokensLength) && isOperator(current(), LEPDefs.BETWEEN))
			{
				_tokenIndex++;
				verifyOperand(LEPDefs.BETWEEN);
			} // end if
		} // end else
	} // end verifyTerm

	private void verifyOperand(String operator) throws XDLEPException
	{
		if ((_tokenIndex >= _tokensLength) || (current().getType() != LEPDefs.LITERAL))
		{
			throw invalid("a value is missing after " + operator);
		} // end if

		_tokenIndex++;
	} // end verifyOperand

	private LEPToken current()
	{
		return (LEPToken)_tokens.elementAt(_tokenIndex);
	} // end current

	private static boolean isOperator(LEPToken token, String operator)
	{
		return (token.getType() == LEPDefs.OPERATOR) && token.getValue().equals(operator);
	} // end isOperator

	private XDLEPException invalid(String reason)
	{
		return new XDLEPException("Invalid expression for " + _columnLabel + ": " + reason);
	} // end invalid

	private Stack _tokens;
	private String _columnLabel;
	private int _tokenIndex;
	private int _tokensLength;
} // end SequenceVerifier
