/*
 * Checks metamodel caching on a user connection, clearing of the server caches, and writing to the
 * server log and to a user log file, then reads the results back as administrator. The log is read
 * in pages of one line, backwards from the end. That relies on the marker, the clear-all entry and
 * the clear-metadata entry being the last three lines written, read in reverse order of writing.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: caches and the server log, against the stand-in for the X-Plore server. */
class CachesJobTest
{
    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception
    {
        server = StandInServer.start();
    }

    @AfterAll
    static void stop() throws Exception
    {
        server.stop();
    }

    @Test
    void cachesTheMetamodelClearsCachesAndWritesTheLogs() throws Exception
    {
        XDConnection conn = server.connect("buyer", "buyer01");
        assertTrue(conn.isMetamodelCaching());
        XDClass screw = conn.getXDClassByDBName("SCREW");
        // With caching on, the same class object comes back until the cache is invalidated.
        assertSame(screw, conn.getXDClassByDBName("SCREW"));
        conn.invalidateMetamodelCache();
        XDClass fresh = conn.getXDClassByDBName("SCREW");
        assertNotSame(screw, fresh);
        conn.setMetamodelCaching(false);
        assertFalse(conn.isMetamodelCaching());
        // With caching off, every lookup builds a new object.
        assertNotSame(conn.getXDClassByDBName("SCREW"), conn.getXDClassByDBName("SCREW"));
        // Caching is turned back on, because the server cache checks below rely on repeated
        // lookups returning the same object.
        conn.setMetamodelCaching(true);

        XDServerCache cache = conn.getXDServerCache();
        screw = conn.getXDClassByDBName("SCREW");
        assertTrue(cache.clearMetadataCache());
        // After the server metadata cache is cleared, the connection also returns a new object.
        assertNotSame(screw, conn.getXDClassByDBName("SCREW"));
        assertTrue(cache.clearAllCaches());

        String marker = "cached " + System.nanoTime();
        conn.writeToServerLog("CachesJobTest", marker);
        // Each field is written tab-separated after a closing bracket into orders.log in the
        // LOG_DIR directory, as the last check below reads it.
        conn.writeToUserLog("orders.log", new String[] { "SC-1001", "250", marker });
        conn.close();

        XDAdminConnection admin = XDManager.createXDAdminConnection(server.config(), "xjsadmin", "manager01");
        // One line per page, so each previous page holds the single line written before.
        admin.initializeLogService(XDLogFileTypeENC.INFO, 1, new Date());
        assertTrue(admin.getLastPage().firstElement().toString().endsWith("CachesJobTest: " + marker));
        assertTrue(admin.getPreviousPage().firstElement().toString().endsWith("CACHE: Cleared all caches of database PARTS"));
        assertTrue(admin.getPreviousPage().firstElement().toString().endsWith("CACHE: Cleared the metadata cache of database PARTS"));
        admin.endLogService();
        List<String> orders = Files.readAllLines(new File(admin.getServerProperties().getProperty("LOG_DIR"),
            "orders.log").toPath());
        // Only the last line of the file is checked against this run's marker.
        assertTrue(orders.get(orders.size() - 1).endsWith("] SC-1001\t250\t" + marker));
    }

    @Test
    void clearsTheUnitCacheAndHasNoEventService() throws Exception
    {
        XDAdminConnection admin = XDManager.createXDAdminConnection(server.config(), "xjsadmin", "manager01");
        assertTrue(admin.clearServerUOMCache("PARTS"));

        // the EJB driver of this version offers no event service to observe
        XDConnection conn = server.connect("buyer", "buyer01");
        XDException e = assertThrows(XDException.class,
            () -> conn.registerXDResponder(request -> { }, java.io.Serializable.class));
        assertTrue(e.getMessage().contains("Service deprecated"), e.getMessage());
        conn.close();
    }
}
