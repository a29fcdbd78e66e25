package com.i2.explore.jaguar.common.lep;

import com.i2.explore.util.DateUtils;
import com.i2.explore.xdapi.XDLEPException;

import java.text.ParseException;

/**
 * This class represents a date token in LEP. The parser has already turned the
 * value into the canonical date form; the token checks it is a date.
 */
public class LEPDateToken extends LEPToken
{
	/**
	 * Constructor creates initialized instance
	 */
	public LEPDateToken()
	{
		_tokenType = LEPDefs.LITERAL;
		_subType = LEPDefs.OPND_LITERAL;
		_isTimestamp = false;
	}

	/**
	 * Takes a canonical date (a timestamp for LEPTimeStampToken), the current date,
	 * or a check for a value that is (not) set
	 */
	public void parseToken(String value, String columnLabel, boolean verifyExpression, boolean verifyForPattern) throws XDLEPException
	{
		_verifyExpression = verifyExpression;
		_verifyForPattern = verifyForPattern;

		if (checkForNull(value) || checkForNotNull(value))
		{
			return;
		} // end if

		if ((_verifyForPattern && value.equals(LEPDefs.HASH)) || DateUtils.isCurrentDateUI(value))
		{
			setValue(value);
			return;
		} // end if

		try
		{
			DateUtils.parseCanonicalDate(value, _isTimestamp);
		} // end try
		catch (ParseException e)
		{
			String format;

			if (_isTimestamp)
			{
				format = DateUtils.CANONICAL_SQL_TIMESTAMP_FORMAT_AS_JAVA.getFormat();
			} // end if
			else
			{
				format = DateUtils.CANONICAL_SQL_DATE_FORMAT_AS_JAVA.getFormat();
			} // end else

			throw new XDLEPException.UnsupportedDateType(e, columnLabel, format);
		} // end catch

		setValue(value);
	} // end parseToken

	/** true when the value is a timestamp rather than a date */
	protected boolean _isTimestamp;
} // end LEPDateToken
