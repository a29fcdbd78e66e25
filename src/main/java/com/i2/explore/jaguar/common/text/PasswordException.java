package com.i2.explore.jaguar.common.text;

import com.i2.explore.xdapi.XDException;

/**
 * Thrown when a password can't be encrypted or changed.
 */
public class PasswordException extends XDException
{
	public PasswordException(String message)
	{
		super(message);
	}

	public PasswordException(Throwable exception, String message)
	{
		super(exception, message);
	}
}
