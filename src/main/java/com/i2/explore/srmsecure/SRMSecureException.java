package com.i2.explore.srmsecure;

/**
 * Thrown when a text can't be encrypted or decrypted with the given key.
 */
public class SRMSecureException extends Exception
{
	public SRMSecureException(String message)
	{
		super(message);
	}
}
