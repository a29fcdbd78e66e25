/*
 * Checks the ways a client opens and ends a session on a StandInServer started once for the class.
 * These are password, single sign-on cookie, autologin, and an encrypted password whose key is
 * read by reflection from a private static field of XDManager. It also covers reconnecting or
 * cloning by connection ID, and rejection of a wrong password or a closed session. The last test
 * sets the session timeout and then moves the proxy's last-access time back by reflection instead
 * of waiting. In that way it shows a session idle longer than its timeout is refused on the next
 * call.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.jaguar.common.ejbproxy.EJBProxy;
import com.i2.explore.srmsecure.SRMSecure;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: log in and out, against the stand-in for the X-Plore server. */
class LoginJobTest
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

    // the key a product that may log in without a password holds
    private static String key(String name) throws Exception
    {
        // The name must match a field declared in XDManager itself, or getDeclaredField throws
        // NoSuchFieldException. get(null) works only because the field is static.
        java.lang.reflect.Field field = XDManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (String) field.get(null);
    }

    @Test
    void logsInWithThePasswordAndOut() throws Exception
    {
        XDConnection conn = server.connect("admin", "secret");
        assertEquals("admin", conn.getXDUser().getName());
        assertTrue(conn.getXDUser().isSuperUser());
        assertEquals("9.1.9.RCG", conn.getServerVersion());
        assertEquals("PARTS", conn.getDBLabel());
        String id = conn.getConnectionID();
        conn.close();
        // Reconnecting with the ID of a closed connection must fail, which shows close ends the
        // session on the server and not only in the client.
        assertThrows(XDException.class, () -> XDManager.reconnect(server.config(), id));
    }

    @Test
    void refusesAWrongPasswordWithTheServersError()
    {
        XDException e = assertThrows(XDException.class, () -> server.connect("admin", "guess"));
        assertTrue(e.getMessage().contains("Invalid user name or password"), e.getMessage());
    }

    @Test
    void logsInWithACookieWithoutAPasswordOrWithAnEncryptedOne() throws Exception
    {
        // The cookie is accepted for buyer; the second call gives the same user a different cookie
        // and is refused.
        XDConnection sso = XDManager.createXDConnectionWithSSOCookie(server.config(), "buyer", "SSO-52be07d4-buyer");
        assertEquals("buyer", sso.getXDUser().getName());
        assertThrows(XDException.class,
            () -> XDManager.createXDConnectionWithSSOCookie(server.config(), "buyer", "SSO-7f3a9c21-admin"));

        // Autologin takes the user name and the key, with no password.
        XDConnection auto = XDManager.createXDConnectionWithAutologin(server.config(), "buyer", key("SRM_KEY"));
        assertEquals("buyer", auto.getXDUser().getName());

        // The password is encrypted with SRMSecure under the same key that is passed with it.
        // Encrypting a different password under that key is then refused as a wrong password.
        String encrypted = SRMSecure.encrypt("buyer01", key("SRM_KEY"));
        XDConnection enc = XDManager.createXDConnectionWithEncryptedPassword(server.config(), "buyer", encrypted,
            key("SRM_KEY"));
        assertEquals("buyer", enc.getXDUser().getName());
        String wrong = SRMSecure.encrypt("buyer02", key("SRM_KEY"));
        assertThrows(XDException.class,
            () -> XDManager.createXDConnectionWithEncryptedPassword(server.config(), "buyer", wrong, key("SRM_KEY")));
        sso.close();
        auto.close();
        enc.close();
    }

    @Test
    void reconnectsByIdAndClonesIntoANewSession() throws Exception
    {
        XDConnection conn = server.connect("buyer", "buyer01");
        // reconnect returns a connection to the same session, with the same ID. cloneConnection
        // opens a new session for the same user, with a new ID.
        XDConnection again = XDManager.reconnect(server.config(), conn.getConnectionID());
        assertEquals(conn.getConnectionID(), again.getConnectionID());
        assertEquals("buyer", again.getXDUser().getName());

        XDConnection clone = conn.cloneConnection();
        assertNotEquals(conn.getConnectionID(), clone.getConnectionID());
        assertEquals("buyer", clone.getXDUser().getName());
        clone.close();
        conn.close();
    }

    @Test
    void keepsTheSessionTimeOutAndRefusesASessionIdleLonger() throws Exception
    {
        XDConnection conn = server.connect("buyer", "buyer01");
        // Both the default and the current timeout start at 30. The later message shows the unit
        // is minutes.
        assertEquals(30, conn.getDefaultConnectionTimeOut());
        assertEquals(30, conn.getConnectionTimeOut());
        conn.setConnectionTimeOut(2);
        assertEquals(2, conn.getConnectionTimeOut());
        // The new timeout is checked on the server only after this call, which is what lets the
        // admin read 2 below.
        conn.getXDClassByDBName("NUT").getDefaultXDForm(); // a call carries it to the server
        XDAdminConnection admin = XDManager.createXDAdminConnection(server.config(), "xjsadmin", "manager01");
        // The admin reads the timeout by the session's numeric ID, so the connection ID must hold
        // a long or parseLong throws NumberFormatException.
        assertEquals(2, admin.getSessionTimeOut(Long.parseLong(conn.getConnectionID())));

        // as if the session had not been used for three minutes
        Object appConnection = conn.getClass().getMethod("getAppConnection").invoke(conn);
        java.lang.reflect.Field lastAccess = EJBProxy.class.getDeclaredField("_lastAccessTimeStamp");
        lastAccess.setAccessible(true);
        // Three minutes back is 180000 ms against a 2-minute limit of 120000 ms. So the next query
        // is refused with the timed-out message, and the connection then reports itself
        // disconnected.
        lastAccess.setLong(appConnection, System.currentTimeMillis() - 3 * 60000L);
        XDException e = assertThrows(XDException.class,
            () -> conn.getXDClassByDBName("SCREW").getDefaultXDForm().getXDItemSet().executeQuery());
        assertTrue(e.getMessage().contains("has timed out after 2 minutes"), e.getMessage());
        assertFalse(conn.isConnected());
    }
}
