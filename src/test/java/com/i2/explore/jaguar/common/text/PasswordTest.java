/*
 * Checks that Password's encryption decrypts back to the same text, including non-ASCII text, and
 * that each encrypted form is 30 characters long. It also checks the legacy scheme's round trip.
 * Passwords of a length outside the accepted range, and characters the legacy scheme refuses,
 * raise their own exceptions.
 */
package com.i2.explore.jaguar.common.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PasswordTest
{
    @Test
    void encryptedPasswordsDecryptBack() throws Exception
    {
        String[] passwords = {"cis2", "Secret42", "pass-word", "p\u00e4ss w\u00f6rd", "pw\u5bc6\u7801", "\u00e9t\u00e92024",
            "\ud55c\uad6d\uc5b41234"};
        for (int i = 0; i < passwords.length; i++)
        {
            String encrypted = Password.encryptPassword(passwords[i]);
            assertEquals(30, encrypted.length());
            assertEquals(passwords[i], Password.decryptPassword(encrypted));
        }
        assertEquals("Legacy99", Password.legacyDecryptPassword(Password.legacyEncryptPassword("Legacy99")));
    }

    @Test
    void passwordsThatBreakTheRulesAreRefused()
    {
        // Three characters and twenty-one characters are both refused, while the round-trip
        // passwords above, of four to nine characters, are accepted.
        assertThrows(InvalidPasswordLengthException.class, () -> Password.encryptPassword("abc"));
        assertThrows(InvalidPasswordLengthException.class, () -> Password.encryptPassword("abcdefghijklmnopqrstu"));
        // The same password is accepted by encryptPassword above, so the character rule belongs
        // only to the legacy scheme.
        assertThrows(PasswordCharacterException.class, () -> Password.legacyEncryptPassword("pass-word"));
    }
}
