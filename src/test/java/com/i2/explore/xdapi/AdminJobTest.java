/*
 * Drives the administrator connection against one server started for the whole class: login and
 * password checks, server properties, session counts, paged and whole reading of the server log,
 * and database configuration. Several tests write a unique marker to the log through a user
 * connection and then expect it as the last line the administrator reads. The password test
 * changes the administrator password and sets it back to manager01 at its end, since the other
 * tests log in with that password.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.srmsecure.SRMSecure;

import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: administration of the server, against the stand-in for the X-Plore server. */
class AdminJobTest
{
    /**
     * Shared by every test and stopped only after the last one, so sessions and log lines carry
     * over from test to test.
     */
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

    // the key of a client product, as XDManager holds it
    private static String key(String name) throws Exception
    {
        // Reads a private static String field of XDManager by reflection; an unknown name makes
        // getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field field = XDManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (String) field.get(null);
    }

    @Test
    void administersTheServer() throws Exception
    {
        XDAdminConnection admin = XDManager.createXDAdminConnection(server.config(), "xjsadmin", "manager01");
        assertEquals("9.1.9.RCG", admin.getXDServerInfo().getServerVersion());
        assertEquals("target/standin-logs", admin.getServerProperties().getProperty("LOG_DIR"));

        XDConnection buyer = server.connect("buyer", "buyer01");
        XDConnection buyer2 = server.connect("buyer", "buyer01");
        int sessions = admin.getCurrentLoggedInUsers();
        // The check is at least two rather than exactly two, because other tests on the shared
        // server may still hold sessions; the later check therefore compares against this count
        // minus one.
        assertTrue(sessions >= 2, "sessions: " + sessions);
        assertTrue(admin.getDistinctUsers().contains("buyer"));
        buyer2.close();
        assertEquals(sessions - 1, admin.getCurrentLoggedInUsers());

        // nanoTime makes the marker unique, so no older log line can satisfy the check.
        String marker = "administered " + System.nanoTime();
        buyer.writeToServerLog("AdminJobTest", marker);
        // Opens today's INFO log in pages of three lines; getLastPage then leaves the current page
        // number equal to the page count.
        assertTrue(admin.initializeLogService(XDLogFileTypeENC.INFO, 3, new Date()));
        Vector last = admin.getLastPage();
        assertTrue(last.lastElement().toString().endsWith("AdminJobTest: " + marker), last.toString());
        assertEquals(admin.getPageCount(), admin.getCurPageNum());
        assertTrue(admin.endLogService());
        buyer.close();

        Vector dbs = XDManager.readDBInfoConfig(server.config());
        XDDBInfoConfig db = (XDDBInfoConfig) dbs.firstElement();
        assertEquals("PARTS", db.getDataBaseLabel());
        assertEquals("partsdba", db.getUserName());
        // The stored password is encrypted with the key from XDManager's SRM_KEY field and
        // decrypts back to parts01.
        assertEquals("parts01", SRMSecure.decrypt(db.getDatabasePassword(), key("SRM_KEY")));
        String encrypted = XDManager.getEncryptedDBPassword(server.config(), key("SRM_KEY"));
        assertEquals("parts01", SRMSecure.decrypt(encrypted, key("SRM_KEY")));

        // a configuration read and saved back keeps its reference currency
        XDDBInfoConfig parts = admin.getXDDBInfoConfig("PARTS");
        parts.setReferenceCurrencyForTriangulation("EUR");
        assertTrue(admin.changeXDDBInfoConfig(parts));
        // Saving a freshly read, unchanged configuration must not reset the currency set just
        // before.
        assertTrue(admin.changeXDDBInfoConfig(admin.getXDDBInfoConfig("PARTS")));
        assertEquals("EUR", admin.getXDDBInfoConfig("PARTS").getReferenceCurrencyForTriangulation());
    }

    @Test
    void checksTheAdministratorsPasswordAndLogsARefusal() throws Exception
    {
        XDException e = assertThrows(XDException.class,
            () -> XDManager.createXDAdminConnection(server.config(), "xjsadmin", "guess"));
        assertTrue(e.getMessage().contains("Invalid administrator name or password"), e.getMessage());
        XDAdminConnection admin = XDManager.createXDAdminConnection(server.config(), "xjsadmin", "manager01");
        // The property is expected to start with {1xjs} rather than to hold the typed password.
        assertTrue(admin.getServerProperties().getProperty("ADMIN_PASSWORD").startsWith("{1xjs}"));
        admin.initializeLogService(XDLogFileTypeENC.ERROR, 10, new Date());
        // The login refused at the start of this test is expected as the last line of the ERROR
        // log.
        assertTrue(admin.getLastPage().lastElement().toString().endsWith("Administrator login of xjsadmin refused"));
        admin.endLogService();

        XDManager.changeAdminPassword(server.config(), "xjsadmin", "manager01", "manager02");
        // After the change, the old password fails both for login and as the current password of a
        // further change.
        assertThrows(XDException.class,
            () -> XDManager.createXDAdminConnection(server.config(), "xjsadmin", "manager01"));
        XDManager.createXDAdminConnection(server.config(), "xjsadmin", "manager02");
        assertThrows(XDException.class,
            () -> XDManager.changeAdminPassword(server.config(), "xjsadmin", "manager01", "manager03"));
        // Restores manager01, which the other tests log in with.
        XDManager.changeAdminPassword(server.config(), "xjsadmin", "manager02", "manager01");
    }

    @Test
    void readsALogInPagesOfTheDayAsked() throws Exception
    {
        XDConnection conn = server.connect("buyer", "buyer01");
        for (int i = 1; i <= 5; i++)
        {
            conn.writeToServerLog("page test line " + i);
        }
        conn.close();
        XDAdminConnection admin = XDManager.createXDAdminConnection(server.config(), "xjsadmin", "manager01");
        // Pages of two lines, so the five lines written above spread over more than one page.
        admin.initializeLogService(XDLogFileTypeENC.INFO, 2, new Date());
        int pages = admin.getPageCount();
        Vector last = admin.getLastPage();
        Vector before = admin.getPreviousPage();
        // After last and then previous, the current page is one less than the page count.
        assertEquals(pages - 1, admin.getCurPageNum());
        Vector lines = new Vector(before);
        lines.addAll(last);
        assertTrue(lines.lastElement().toString().endsWith("buyer: page test line 5"), lines.toString());
        // Stepping forward again gives back the last page; stepping past the end gives an empty
        // page instead of an error.
        assertTrue(admin.getNextPage().equals(last));
        assertTrue(admin.getNextPage().isEmpty());
        assertTrue(admin.getFirstPage().firstElement().toString().contains("X-Plore server stand-in started"));
        admin.endLogService();
    }

    @Test
    void changesSettingsAndReadsALogWhole() throws Exception
    {
        XDAdminConnection admin = XDManager.createXDAdminConnection(server.config(), "xjsadmin", "manager01");
        // Writes the properties back as they were read, then logs in afresh to check the server
        // still accepts the administrator.
        admin.setServerProperties(admin.getServerProperties());
        XDManager.createXDAdminConnection(server.config(), "xjsadmin", "manager01");
        XDConnection buyer = server.connect("buyer", "buyer01");
        // The connection ID is numeric text and serves as the session id for the timeout calls.
        long id = Long.parseLong(buyer.getConnectionID());
        admin.setSessionTimeOut(id, 7);
        assertEquals(7, admin.getSessionTimeOut(id));
        String marker = "read whole " + System.nanoTime();
        buyer.writeToServerLog("AdminJobTest", marker);
        // getContents reads the whole INFO log without a paged log service being opened.
        Vector lines = admin.getContents(XDLogFileTypeENC.INFO);
        assertTrue(lines.lastElement().toString().endsWith("AdminJobTest: " + marker), lines.toString());
        buyer.close();
    }
}
