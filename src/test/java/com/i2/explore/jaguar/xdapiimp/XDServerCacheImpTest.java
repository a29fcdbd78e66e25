/*
 * Checks the order of preconditions for clearing server caches. With caching not enabled, the call
 * fails on that first. Once caching is enabled, a cache built with a null argument still fails,
 * now over the missing database label.
 */
package com.i2.explore.jaguar.xdapiimp;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.xdapi.XDException;

import org.junit.jupiter.api.Test;

class XDServerCacheImpTest
{
    @Test
    void clearingAllCachesNeedsItEnabledAndADatabase()
    {
        XDServerCacheImp cache = new XDServerCacheImp(null);
        XDException notEnabled = assertThrows(XDException.class, () -> cache.clearAllCaches());
        assertTrue(notEnabled.getMessage().contains("not enabled"));

        cache.setEnableCacheAll(true);
        XDException noLabel = assertThrows(XDException.class, () -> cache.clearAllCaches());
        assertTrue(noLabel.getMessage().contains("database label"));
        // Clearing only the unit cache also raises XDException in this state.
        assertThrows(XDException.class, () -> cache.clearUOMCache());
    }
}
