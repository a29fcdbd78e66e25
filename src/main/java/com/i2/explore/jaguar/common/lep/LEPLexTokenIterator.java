package com.i2.explore.jaguar.common.lep;

/**
 * Walks over the lexical tokens of an expression (see ExpParser.getTokenIterator).
 * The tokens are the parser's own: a value set on one changes the expression
 * that ExpParser.rebuildExpression gives.
 */
public interface LEPLexTokenIterator
{
	/**
	 * @return true while a token is left
	 */
	public boolean hasNext();

	/**
	 * @return the next token; moves past it
	 */
	public LEPLexToken next();

	/**
	 * @return the next token without moving past it, or null at the end
	 */
	public LEPLexToken peek();
} // end LEPLexTokenIterator
