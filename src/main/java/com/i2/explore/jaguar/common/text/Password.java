package com.i2.explore.jaguar.common.text;

import java.math.BigInteger;

/**
 *  Password encoder/decoder.
 */

public class Password
{
	// Encrypt Password. Passwords that are not purely alphanumeric are first converted to an
	// alphanumeric string. The password is then interleaved with a time-shifted mask pad,
	// rotated, prefixed with its length and the shift, reversed, offset and rotated again.
	// The pad used identifies how the password has to be converted back on decryption.

	public static String encryptPassword (
		String password) throws PasswordException
	{
		// ASCII (English only)
		// SB-Char (1 byte per char)
		// MB-Char (2 bytes per char)
		int passwordCharType = getCharType(password);
		
		if (passwordCharType == ASCII)
		{
			// Purely alphanumeric input uses the legacy pad, so its output is the same as
			// legacyEncryptPassword.
			return doEncryptPassword(password, LEGACY_PAD);
		}
		else
		{
			// The converted text holds only base-62 digits, but it must still be 4 to 20
			// characters long. For example, 15 single-byte characters can need 21 digits, and
			// doEncryptPassword then throws.
			String alphanumStr = preprocessPassword(password, passwordCharType);
			if (passwordCharType == SINGLE_BYTE)
			{
				return doEncryptPassword(alphanumStr, SB_CHAR_PAD);
			}
			else
			{
				return doEncryptPassword(alphanumStr, MB_CHAR_PAD);
			}
		}
			
	} // End of encryptPassword.

	/**
	 * Used to generate encrypted password that is backward compatible.
	 */
	public static String legacyEncryptPassword (String password) throws PasswordException
	{
		return doEncryptPassword(password, LEGACY_PAD);
	}
	// Decrypt Password.
	
	public static String decryptPassword(String encryptedPassword)
	{
		String[] passAndPad = doDecryptPassword(encryptedPassword);
		String padding = passAndPad[1];
		
		if (padding.length() > 0)
		{
			// The first recovered pad character is always mask position 0 unshifted, so it
			// identifies which pad, and therefore which conversion, was used.
			char firstPad = padding.charAt(0);
			if (SB_CHAR_PAD.indexOf(firstPad) != -1)
			{
				// The password had single-byte characters
				String realPassword = unPreprocess(passAndPad[0], false);

				return realPassword;
			}
			else if (MB_CHAR_PAD.indexOf(firstPad) != -1)
			{
				// The password had multi-byte characters
				String realPassword = unPreprocess(passAndPad[0], true);

				return realPassword;
			}
		}
			
		return passAndPad[0];
	} // End of decryptPassword.

	public static String legacyDecryptPassword (String encryptedPassword)
	{
		String[] passAndPad = doDecryptPassword (encryptedPassword);
		return passAndPad[0];
	}

	// === Privates.
	
	// Get Character Type
	private static int getCharType(String text)
	{
		boolean isMultibyte = false;
		boolean isAlphanum = true;
		
		// Loop through the string to find out if it contains just ascii
		// or if the string contains some other characters
		int textLen = text.length();
		
		for (int i = 0; i < textLen; i++)
		{
			char chr = text.charAt(i);
			if ((chr < '0' || chr > '9') &&
				(chr < 'A' || chr > 'Z') &&
				(chr < 'a' || chr > 'z'))
			{
				isAlphanum = false;
				// Letters outside the basic Latin range count as non-alphanumeric here. Above 0xff
				// each character needs two bytes.
				if (chr > (char) 0xff)
				{
					isMultibyte = true;
				}
			}
		}
		if (isAlphanum)
		{
			return ASCII;
		}
		else if (isMultibyte)
		{
			return MULTI_BYTE;	
		}
		else
		{
			return SINGLE_BYTE;
		}
	}
	// Pre-processing
	private static String preprocessPassword(String password, int charType)
	{
		// Convert the password string's characters to an array of bytes
		// in base 256.
		byte[] passwordByteValues = stringToBase256(password, charType == MULTI_BYTE);
		
		// Create a large integer from the base256 bytes.
		BigInteger passwordValue = new BigInteger(1, passwordByteValues);

		// Convert it to a simple alphanumeric character sequence.  
		// Now we have a string that only contains 0 to 9, a to z and A to Z
		String alphanum = base256ToAlphanum(passwordValue);
		
		return alphanum;	
	}
	
	// Un-pre-processing
	private static String unPreprocess(String alphanum, boolean isMultibyte)
	{
		// The alphanumeric character sequence is first converted
		// to a large integer.
		BigInteger strBase256 = alphanumToBase256(alphanum);
		
		// Represent this number in bytes.
		byte[] passwordByteValues = strBase256.toByteArray();
		// Drop the sign byte that precedes a first byte with its high bit set.
		if (passwordByteValues.length > 1 && passwordByteValues[0] == 0)
			passwordByteValues = java.util.Arrays.copyOfRange(passwordByteValues, 1, passwordByteValues.length);
		
		// Multibyte characters need an even number of bytes; restore
		// a leading zero byte if there is an odd number.
		if (isMultibyte && (passwordByteValues.length % 2) 
			== 1)
		{
			byte[] oldValues = passwordByteValues;
			passwordByteValues = new byte[oldValues.length + 1];
			passwordByteValues[0] = 0;
			System.arraycopy (oldValues, 0, passwordByteValues, 1, oldValues.length);
		}
		String origPw = base256ToString(passwordByteValues, isMultibyte);

		return origPw;
	}
	
	private static byte[] stringToBase256(String text, boolean isMultibyte)
	{
		int textLen = text.length();
		// In multibyte mode each character becomes a high and a low byte, e.g. 0x4E2D gives 0x4E,
		// 0x2D.
		int arrayLen = isMultibyte ? (textLen * 2) : textLen;
		byte[] array = new byte[arrayLen];

		int arrIdx = 0;
		for (int textIdx = 0; textIdx < textLen; textIdx++)
		{
			int textChar = (text.charAt(textIdx));
			if (isMultibyte)
			{
				// Add the high and low order bytes
				array[arrIdx++] = toByte(textChar/256);

				array[arrIdx++] = toByte(textChar%256);
			}
			else
			{
				array[arrIdx++] = toByte(textChar);	
			}
		}
		
		return array;
	}
	private static String base256ToString(byte[] byteArray, boolean isMultibyte)
	{
		int strsize = isMultibyte ? (byteArray.length/2) : byteArray.length;
		StringBuffer buf = new StringBuffer(strsize);
		int arrIdx = 0;
		for (int strIdx = 0; strIdx < strsize; strIdx++)
		{
			int charInt;
			charInt = toInt(byteArray[arrIdx++]);
			if (isMultibyte)
			{
				charInt *= 256;
				charInt += toInt(byteArray[arrIdx++]);
			}
			buf.append((char) charInt);
		}
		
		return buf.toString();
	}

	// Convert an unsigned value to a signed byte.
	private static byte toByte(int intVal)
	{
		if (intVal <= 0x7f)
		{
			return (byte) intVal;
		}
		else
		{
			// For example, 200 becomes -56; toInt(-56) gives 200 back.
			return (byte) (intVal - 256);
		}
	}

	// And this is the opposite of toByte
	private static int toInt(byte byteVal)
	{
		int intVal = (int) byteVal;
		if (intVal < 0)
			intVal += 256;

		return intVal;
	}
	/*
	 * Converts the large integer to base 62 by dividing iteratively and
	 * using the remainders as digits, each mapped onto 0 to 9, A to Z
	 * and a to z.
	 */ 
	private static String base256ToAlphanum(BigInteger base256)
	{
		BigInteger temp = BigInteger.ZERO.add(base256);

		StringBuffer buf = new StringBuffer();
		boolean done = false;
		
		// The do-while makes zero give "0". Digits come out least significant first, hence the
		// reverse, e.g. 62 gives "10".
		do
		{
			BigInteger[] arr = temp.divideAndRemainder(ASCII_VAL_WIDTH_BIGINT);
			temp = arr[0];
			int digit = arr[1].intValue();
			
			buf.append(intToChar(digit));
		}
		while (!temp.equals(BigInteger.ZERO));
		
		buf = buf.reverse();

		return buf.toString();
		
	}
	private static BigInteger alphanumToBase256(String alphanum)
	{
		BigInteger temp = BigInteger.ZERO;
		
		int alphanumLen = alphanum.length();
		
		for (int i = 0; i < alphanumLen; i++)
		{
			char anDigit = alphanum.charAt(i);
			int anVal = charToInt(anDigit);
			BigInteger anValBig = BigInteger.valueOf(anVal);
			// Inverse of base256ToAlphanum: "10" gives 62.
			temp = temp.multiply(ASCII_VAL_WIDTH_BIGINT);
			temp = temp.add(anValBig);
		}
		
		return temp;
	}
	private static String[] doDecryptPassword (String encryptedPassword)
	{
		String epwd = encryptedPassword;
		int offset = 9;
		StringBuffer buff1 = new StringBuffer (64);
		
		if (offset > 0)
			buff1.append (epwd.substring(30 - offset)).append (epwd.substring(0,30 - offset));
		else
			buff1.append (epwd);

		StringBuffer buff2 = new StringBuffer();
		for (int i = 0; i < 30; i++)
		{
			// Adding 62 keeps the difference non-negative before the modulo.
			char c = intToChar ((ASCII_VAL_WIDTH + charToInt(buff1.charAt (i)) - KEY2)% ASCII_VAL_WIDTH);
			buff2.append (c);
		}
		buff2.reverse(); // Reverse in-place.
		// The reversed text starts with the 3 header characters (length, shift tens, shift units),
		// each offset by 13.
		int upwdlen     = (ASCII_VAL_WIDTH + charToInt(buff2.charAt (0)) - 13)% ASCII_VAL_WIDTH;
		int shiftbit1 = (ASCII_VAL_WIDTH + charToInt(buff2.charAt (1)) - 13)% ASCII_VAL_WIDTH;
		int shiftbit2 = (ASCII_VAL_WIDTH + charToInt(buff2.charAt (2)) - 13)% ASCII_VAL_WIDTH;

		buff1 = new StringBuffer(buff2.toString().substring (3));

		// For example, digits 4 and 7 give shift 47 and rotation 47 % 27 = 20.
		offset = (shiftbit1 * 10 + shiftbit2) % 27;
		if (offset > 0)
		{
			buff2 = new StringBuffer(buff1.toString().substring (27 - offset));
			buff2.append (buff1.toString().substring(0, 27 - offset));
		}
		else
			buff2 = buff1;

		return descramble (buff2.toString(),upwdlen,shiftbit1 * 10 + shiftbit2);
		
	} // End of doDecryptPassword.
	private static String doEncryptPassword (
		String password,
		String pad) throws PasswordException
	{
		StringBuffer buff1 = new StringBuffer(64);
		StringBuffer buff2 = new StringBuffer(64);
		StringBuffer encrypt;
		char upwdlen;
		int i;
		
		int pwdLen = password.length();
		if (pwdLen < MIN_UPWD_LEN
		||  pwdLen > MAX_UPWD_LEN)
			throw (new InvalidPasswordLengthException ());

		// Check for invalid characters in password.
		
		for (i = 0; i < pwdLen; i++)
		{
			if (Character.isLetterOrDigit(password.charAt (i)) == false)
				throw (new PasswordCharacterException ());
		}

		/*
		Get current time in seconds, reduce it to modulo 60, and
		offset it by 11.
		*/
		encrypt = new StringBuffer();
		// For 4 to 20 characters this is digit 17 to 33.
		upwdlen = intToChar((13 + pwdLen) % ASCII_VAL_WIDTH);

		long currentTime = System.currentTimeMillis()/1000;
		currentTime %= (long) 60; // Reduce time modulo 60.
		// Seconds 0 to 59 plus 11 give a shift of 11 to 70, always two digits.
		int shiftbit = (int) currentTime + 11;
		if (shiftbit < 10)
			encrypt.append ('0');
		
		encrypt.append (shiftbit);
		
		buff1.append (upwdlen);

		/*
		Convert the two digits of 'shiftbit' into alphanumeric,
		offset by 13.
		*/

		buff1.append(intToChar((13 + charToInt(encrypt.charAt (0))) % ASCII_VAL_WIDTH));
		// charToInt maps '0' to '9' onto 0 to 9, so these characters are digits 13 to 22.
		buff1.append(intToChar((13 + charToInt(encrypt.charAt (1))) % ASCII_VAL_WIDTH));
		encrypt = new StringBuffer();
		encrypt.append (scramble (password,shiftbit,pad));
		int offset = shiftbit % 27;
		if (offset > 0)
		{
			buff2.append (encrypt.toString().substring (offset));
			for (i = 0; i < offset; i++)
				buff2.append (encrypt.charAt(i));
		}
		else
			buff2.append (encrypt);
			
		// The result of this pass then gets reversed and each alphanumeric
		// in it gets offset by KEY2.

		encrypt = new StringBuffer();
		encrypt.append (buff1).append (buff2);
		encrypt.reverse ();
		buff2 = new StringBuffer();
		// Header (3) plus scrambled body (27) gives exactly 30 characters.
		for (i = 0; i < 30; i++)
			buff2.append(intToChar((charToInt(encrypt.charAt (i)) + KEY2)% ASCII_VAL_WIDTH));

		// Finally rotate the string, moving the front 9 characters to the back.
	
		encrypt = new StringBuffer();
		offset = 9;
		if (offset > 0)
		{
			encrypt.append (buff2.toString().substring (offset));
			for (i = 0; i < offset; i++)
			{
				encrypt.append (buff2.charAt (i));
			}
		}
		else
			encrypt.append (buff2);

		return (encrypt.toString());
				
	} // End of doEncryptPassword.
	private static String scramble (String text,
					int shiftbits,
					String basemaskstr)
	{
		StringBuffer maskstr = new StringBuffer();
		int modshiftbits = shiftbits % ASCII_VAL_WIDTH;
		int i;

		for (i = 0; i < 30; i++)
			maskstr.append(intToChar((charToInt(basemaskstr.charAt(i)) + modshiftbits) % ASCII_VAL_WIDTH));

		int templen = text.length();
		// Each password character is followed by this many mask characters. Length 4 gives 5 (24
		// characters, then 3 filler); lengths 14 to 20 give 0.
		int spacing = (27/templen) - 1;
		int j = 0;
		StringBuffer encrypt = new StringBuffer();
		for (i = 0; i < templen; i++)
		{
			encrypt.append (text.charAt(i));

			for (int k = 0; k < spacing; k++)
			{
				encrypt.append (maskstr.charAt(k + (spacing * i)));
			}
		}

		// Finish encryption using extra characters from mask.

		while (encrypt.length() < 27)
		{
			encrypt.append (maskstr.charAt(j));
			j++;
		}

		return encrypt.toString();
		
	} // End of scramble.
	private static String[] descramble(String str, int pwdlen, int shift)
	{
		if (shift > 62)
			shift = shift %62;
    		
		// The stride between password characters is spacing + 1. Every other position, plus
		// anything past the last password character, is pad.
		int offset = 27/pwdlen;

       	StringBuffer buf = new StringBuffer(pwdlen);
		
		for (int ind = 0; ind < pwdlen; ind++)
		{
			buf.append(str.charAt(offset * ind));	
		}

		StringBuffer padBuf = new StringBuffer();

		for (int ind = 0; ind < str.length(); ind++)
		{
			if (((ind % offset) != 0) || 
				(((ind / offset) >= pwdlen))
				)
			{
				char shiftedPad = str.charAt(ind);
				int shiftedPadInt = charToInt(shiftedPad);
				if (shiftedPadInt < shift)
				{
					// Wrapping by 62 makes this the inverse of the modular shift in scramble.
					shiftedPadInt += ASCII_VAL_WIDTH;
				}
				int padInt = shiftedPadInt - shift;
				padBuf.append(intToChar(padInt));
			}
		}
		
		String[] retVal = new String[2];
		retVal[0] = buf.toString();
		retVal[1] = padBuf.toString();

		return retVal;
   }
	// Convert integer to alphanumeric.
	private static char intToChar (
		int value)
	{
		// Values outside 0 to 61 become a space.
		if (value >= 0 && value <= 9)
			return ((char) (value + '0'));
		else if (value >= 10 && value <= 35)
			return ((char) (value + 'A' - 10));
		else if (value >= 36 && value <= 61)
			return ((char) (value + 'a' - 36));
		else
			return (' ');
			
	} // End of intToChar.
			
	// Convert alphanumeric to integer.

	private static int charToInt (
		char chr)
	{
		if (chr >= '0' && chr <= '9')
			return(chr - '0');
		else if(chr >= 'A' && chr <= 'Z')
			return(chr - 'A' + 10);
		else if(chr >= 'a' && chr <= 'z')
			return(chr - 'a' + 36);
		else
			return(0); // Error.
			
	} // End of charToInt.
	

	// === Data members.
	
	private static final BigInteger ASCII_VAL_WIDTH_BIGINT = BigInteger.valueOf(62);
	private static final int ASCII_VAL_WIDTH = 62;
	private static final int LEN_SCRMBLD_PWD = 27;
	public static final int KEY1 = 75;
	public static final int KEY2 = 11;
	public static final int KEY3 = 39;

	private static final String LEGACY_PAD    = "Ja9j23kJjBcf89Zx02jf0sjdaf93aA";
	private static final String SB_CHAR_PAD   = "Kb4m76nKmCeg54Yy17mg1tmhbg46bD";
	private static final String MB_CHAR_PAD   = "IlEoFLOIoPqXzERrQFoXQuoHlXELvV";
	
	private static final int ASCII         = 1;
	private static final int SINGLE_BYTE   = 2;
	private static final int MULTI_BYTE    = 3;
	
	private static final int MIN_UPWD_LEN  = 4;
	private static final int MAX_UPWD_LEN  = 20;
	
	private static final int MAX_EPWD_LEN  = 30;
	
	
} // End of Password class.
