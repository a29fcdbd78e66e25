/*
 * Checks how PatternInfo.extractPatternForID takes one key's pattern out of a pointer value made
 * of id:pattern pairs, each ending in ';'.
 */
package com.i2.explore.jaguar.common.dbdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class PatternInfoTest
{
    @Test
    void thePatternOfOnePointedKeyIsTakenOutOfThePointersValue()
    {
        String value = "101:ACME*;102:>5;103:a;b;";
        assertEquals("ACME*", PatternInfo.extractPatternForID("101", value));
        assertEquals(">5", PatternInfo.extractPatternForID("102", value));
        // a ';' inside a value does not start a new key
        assertEquals("a;b", PatternInfo.extractPatternForID("103", value));
        // Ids are matched whole, so "10" does not match "101". An id that does not appear gives
        // null.
        assertNull(PatternInfo.extractPatternForID("10", value));
        assertNull(PatternInfo.extractPatternForID("104", value));
    }
}
