package com.i2.explore.srmsecure;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Encrypts and decrypts passwords with one of the DES keys of the X-Plore
 * products. A key is given as its serialized form in base64; an encrypted
 * text is the base64 cipher text behind the prefix of the key that made it,
 * {1xjs} for the server's key, {1srm} and {1exu} for the clients' keys.
 */
public class SRMSecure
{
	private SRMSecure()
	{
	}

	/**
	 * Encrypts a text with a key.
	 * @param text the plain text
	 * @param key one of the product keys, serialized and in base64
	 * @return the prefix of the key followed by the cipher text in base64
	 * @throws SRMSecureException if the key is not a product key or the text can't be encrypted
	 */
	public static String encrypt(String text, String key) throws SRMSecureException
	{
		String prefix = getPrefix(key);
		try
		{
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, toSecretKey(key));
			return prefix + Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
		}
		catch (Exception e)
		{
			throw new SRMSecureException("Encryption failed: " + e.getMessage());
		}
	}

	/**
	 * Decrypts a text that encrypt made with the same key.
	 * @param text the prefix of the key followed by the cipher text in base64
	 * @param key the key that encrypted the text
	 * @return the plain text
	 * @throws SRMSecureException if the text was not encrypted with this key or is damaged
	 */
	public static String decrypt(String text, String key) throws SRMSecureException
	{
		String prefix = getPrefix(key);
		if (text == null || !text.startsWith(prefix))
		{
			throw new SRMSecureException("The text was not encrypted with this key");
		}
		try
		{
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, toSecretKey(key));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text.substring(prefix.length()))), "UTF-8");
		}
		catch (Exception e)
		{
			throw new SRMSecureException("Decryption failed: " + e.getMessage());
		}
	}

	private static String getPrefix(String key) throws SRMSecureException
	{
		for (int i = 0; i < KEYS.length; i++)
		{
			if (KEYS[i][0].equals(key))
			{
				return KEYS[i][1];
			}
		}
		throw new SRMSecureException("Authorization Failure");
	}

	private static SecretKey toSecretKey(String key) throws Exception
	{
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(key)));
		try
		{
			return (SecretKey) in.readObject();
		}
		finally
		{
			in.close();
		}
	}

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	/** The product keys with the prefixes of the texts they encrypt. */
	private static final String[][] KEYS =
	{
		{"rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACCqbvK5i1TIT", "{1xjs}"},
		{"rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACEmw/Uoj32Rw", "{1srm}"},
		{"rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACBMZev09aIq/", "{1exu}"}
	};
}
