package com.i2.explore.jaguar.common.lep;

/**
 * This class represents a timestamp token in LEP. The parser has already turned the
 * value into the canonical timestamp form; the token checks it is a timestamp.
 */
public class LEPTimeStampToken extends LEPDateToken
{
	/**
	 * Constructor creates initialized instance
	 */
	public LEPTimeStampToken()
	{
		_isTimestamp = true;
	}
} // end LEPTimeStampToken
