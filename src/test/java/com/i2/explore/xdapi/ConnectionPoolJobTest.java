/*
 * Tests pools handed out by the pool manager of XDManager: creation per server config and user,
 * lending connections and taking them back, size limits, and the reset of a connection given back.
 * Each test disables its pool at the end. After that the manager no longer returns the pool for
 * that user, so later tests can create one for the same user again.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: connection pools, against the stand-in for the X-Plore server. */
class ConnectionPoolJobTest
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
    void poolsConnectionsOfAUserAndTakesThemBack() throws Exception
    {
        XDConnectionPoolManager manager = XDManager.getXDConnectionPoolManager();
        // Minimum 1, maximum 2: one connection is opened at once and waits idle.
        XDConnectionPool pool = manager.createXDConnectionPool(server.config(), "buyer", "buyer01", false, 1, 2);
        assertSame(pool, manager.getXDConnectionPool(server.config(), "buyer"));
        assertEquals(1, pool.getIdleCount());

        XDConnection first = pool.getXDConnection();
        assertEquals("buyer", first.getXDUser().getName());
        XDConnection second = pool.getXDConnection();
        // The second loan opens another connection up to the maximum, which leaves none idle.
        assertEquals(2, pool.getNumberOfConnections());
        assertEquals(0, pool.getIdleCount());

        String id = first.getConnectionID();
        // close hands the connection back to the pool, and the next loan returns the same
        // connection ID.
        first.close();
        assertEquals(1, pool.getIdleCount());
        XDConnection again = pool.getXDConnection();
        assertEquals(id, again.getConnectionID());
        assertEquals(2, pool.getInUseCount());

        again.close();
        second.close();
        pool.disableXDConnections();
        assertNull(manager.getXDConnectionPool(server.config(), "buyer"));
    }

    @Test
    void keepsToItsLimits() throws Exception
    {
        XDConnectionPoolManager manager = XDManager.getXDConnectionPoolManager();
        XDException e = assertThrows(XDException.class,
            () -> manager.createXDConnectionPool(server.config(), "admin", "secret", false, 2, 1));
        // A minimum above the maximum is refused.
        assertEquals("minSize cannot be > maxSize", e.getMessage());

        XDConnectionPool pool = manager.createXDConnectionPool(server.config(), "admin", "secret", false, 0, 1);
        // A second pool for the same config and user is refused while the first one is enabled.
        assertThrows(XDException.class,
            () -> manager.createXDConnectionPool(server.config(), "admin", "secret", false, 0, 1));
        XDConnection conn = pool.getXDConnection();
        // With a maximum of 1 and that connection lent out, a further loan fails at once.
        e = assertThrows(XDException.class, () -> pool.getXDConnection());
        assertEquals("Connections are all busy", e.getMessage());
        pool.setMaximumSize(2);
        XDConnection more = pool.getXDConnection();
        // The maximum cannot drop to 1 while two connections are lent out.
        assertThrows(XDException.class, () -> pool.setMaximumSize(1));
        more.close();
        conn.close();
        pool.disableXDConnections();
    }

    @Test
    void givesBackAConnectionAsItWas() throws Exception
    {
        XDConnectionPoolManager manager = XDManager.getXDConnectionPoolManager();
        XDConnectionPool pool = manager.createXDConnectionPool(server.config(), "admin", "secret", false, 1, 1);
        XDConnection conn = pool.getXDConnection();
        assertEquals("Engineering", conn.getActiveGroup().getName());
        // Index 1 of this user's groups is Purchasing.
        conn.setActiveGroup(conn.getXDUser().getXDGroups()[1]);
        assertEquals("Purchasing", conn.getActiveGroup().getName());
        conn.switchUserProfile("buyer", "buyer01");
        conn.close();
        // The group and profile changes made while the connection was lent are undone: it comes
        // back as admin in Engineering, as it was first lent.
        conn = pool.getXDConnection();
        assertEquals("admin", conn.getXDUser().getName());
        assertEquals("Engineering", conn.getActiveGroup().getName());
        conn.close();
        pool.disableXDConnections();
    }
}
