/*
 * Checks MapENC's two-way mapping between the API's enumeration constants and their stored codes,
 * such as ALIAS and 4 or LOWER and L. It also checks that a code with no matching constant raises
 * XDException.
 */
package com.i2.explore.jaguar.xdapiimp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.i2.explore.xdapi.XDCaseStyleENC;
import com.i2.explore.xdapi.XDClassSearchOptions;
import com.i2.explore.xdapi.XDException;

class MapENCTest
{
    @Test
    void mapsSearchOptionsAndCaseStylesBothWays() throws Exception
    {
        assertEquals(4, MapENC.FilterBy(XDClassSearchOptions.FilterByENC.ALIAS));
        // The reverse lookup returns the constant object itself, so identity checks hold.
        assertSame(XDClassSearchOptions.FilterByENC.ALIAS, MapENC.FilterBy(4));
        assertSame(XDClassSearchOptions.FilterTypeENC.CONTAINS, MapENC.FilterType(7));
        assertSame(XDClassSearchOptions.SortByENC.NONE, MapENC.SortBy(0));
        assertEquals("L", MapENC.CaseStyle(XDCaseStyleENC.LOWER));
        assertSame(XDCaseStyleENC.UPPER, MapENC.CaseStyle("U"));
    }

    @Test
    void aValueWithNoTypeIsRefused()
    {
        // 9 has no FilterBy constant, and X has no case style.
        assertThrows(XDException.class, () -> MapENC.FilterBy(9));
        assertThrows(XDException.class, () -> MapENC.CaseStyle("X"));
    }
}
