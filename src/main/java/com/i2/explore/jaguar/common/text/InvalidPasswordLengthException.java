package com.i2.explore.jaguar.common.text;

/**
 * Thrown when a password is shorter or longer than Password allows.
 */
public class InvalidPasswordLengthException extends PasswordException
{
	public InvalidPasswordLengthException()
	{
		super("The password must have 4 to 20 characters");
	}
}
