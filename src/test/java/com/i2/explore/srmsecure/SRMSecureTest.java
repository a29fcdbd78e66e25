/*
 * Round-trips text through SRMSecure.encrypt and decrypt with each product key, read by reflection
 * from the private KEYS table. It also checks that a wrong key, altered ciphertext and a string
 * that is not a key each raise SRMSecureException.
 */
package com.i2.explore.srmsecure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class SRMSecureTest
{
    /** The product keys, in the order SRMSecure holds them: XJS, SRM, EXU. */
    static String key(String name) throws Exception
    {
        // KEYS is private, so it is made accessible first; the first entry of each row is the key
        // string.
        Field field = SRMSecure.class.getDeclaredField("KEYS");
        field.setAccessible(true);
        // The names sit 8 characters apart in the string, so indexOf divided by 8 gives the row:
        // SRM_KEY is at 8, which gives row 1.
        return ((String[][]) field.get(null))["XJS_KEY SRM_KEY EXU_KEY".indexOf(name) / 8][0];
    }

    @Test
    void eachKeyEncryptsWithItsPrefixAndDecryptsBack() throws Exception
    {
        String[][] keys = {{"XJS_KEY", "{1xjs}"}, {"SRM_KEY", "{1srm}"}, {"EXU_KEY", "{1exu}"}};
        for (int i = 0; i < keys.length; i++)
        {
            String encrypted = SRMSecure.encrypt("s3cret pw", key(keys[i][0]));
            // Each key marks its ciphertext with its own prefix; the ciphertext is passed as the
            // message shown on failure.
            assertTrue(encrypted.startsWith(keys[i][1]), encrypted);
            assertEquals("s3cret pw", SRMSecure.decrypt(encrypted, key(keys[i][0])));
        }
    }

    @Test
    void wrongKeyDamagedTextAndUnknownKeyFail() throws Exception
    {
        String encrypted = SRMSecure.encrypt("s3cret", key("SRM_KEY"));
        assertThrows(SRMSecureException.class, () -> SRMSecure.decrypt(encrypted, key("EXU_KEY")));
        // The last three characters are replaced, which alters the text while keeping its length.
        String damaged = encrypted.substring(0, encrypted.length() - 3) + "AA=";
        assertThrows(SRMSecureException.class, () -> SRMSecure.decrypt(damaged, key("SRM_KEY")));
        assertThrows(SRMSecureException.class, () -> SRMSecure.encrypt("s3cret", "not a key"));
    }
}
