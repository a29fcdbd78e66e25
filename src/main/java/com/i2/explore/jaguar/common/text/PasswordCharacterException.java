package com.i2.explore.jaguar.common.text;

/**
 * Thrown when a password holds a character that is not a letter or a digit.
 */
public class PasswordCharacterException extends PasswordException
{
	public PasswordCharacterException()
	{
		super("The password may hold only letters and digits");
	}
}
