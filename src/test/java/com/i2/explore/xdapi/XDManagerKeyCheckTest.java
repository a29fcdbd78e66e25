package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class XDManagerKeyCheckTest
{
    // No config entry is given: any attempt to connect would fail on it, so
    // the authorization failure shows that the key is checked first.

    @Test
    void autologinRefusesAWrongKey()
    {
        // assertThrows also fails if another type is thrown, such as a NullPointerException from
        // the null entry.
        XDException wrong = assertThrows(XDException.class,
            () -> XDManager.createXDConnectionWithAutologin(null, "admin", "not-a-key"));
        assertEquals("Authorization Failure", wrong.getMessage());
    }

    @Test
    void encryptedPasswordLoginRefusesAWrongKey()
    {
        XDException wrong = assertThrows(XDException.class,
            () -> XDManager.createXDConnectionWithEncryptedPassword(null, "admin", "{1srm}abc", "not-a-key"));
        assertEquals("Authorization Failure", wrong.getMessage());
    }
}
