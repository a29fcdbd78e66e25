/*
 * Checks users, groups and locales: what a session reports about its user, switching the active
 * group and the user profile, changing a password and resetting it through a security question,
 * and refusals of what a user may not do. The password changes alter server state that all tests
 * of the class share. The password test therefore ends with buyer's password set back to buyer01,
 * the one the last test logs in with.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: users, groups and locales, against the stand-in for the X-Plore server. */
class UsersJobTest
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
    void showsTheUserItsGroupsAndLocaleAndSwitchesProfile() throws Exception
    {
        XDConnection conn = server.connect("admin", "secret");
        XDUser user = conn.getXDUser();
        XDGroup[] groups = user.getXDGroups();
        assertEquals(2, groups.length);
        // getMetamodelXDObject gives back an object of the same kind with the same name, so the
        // casts to XDUser and XDGroup hold.
        assertEquals("admin", ((XDUser) user.getMetamodelXDObject()).getName());
        assertEquals(groups[1].getName(), ((XDGroup) groups[1].getMetamodelXDObject()).getName());
        // The admin session starts in Engineering; setActiveGroup then moves it to the second of
        // the admin's two groups.
        assertEquals("Engineering", conn.getActiveGroup().getName());
        conn.setActiveGroup(groups[1]);
        // the server keeps the active group of the session
        XDConnection again = XDManager.reconnect(server.config(), conn.getConnectionID());
        assertEquals("Purchasing", again.getActiveGroup().getName());

        XDLocaleInfo locale = conn.getXDLocaleInfo();
        assertEquals("en", locale.getLanguageCode());
        assertEquals("English", locale.getXDLocaleGroup().getName());
        // Three locale groups exist, two of them are active, and the default is en_US.
        assertEquals(3, conn.getXDLocaleGroups().length);
        assertEquals(2, conn.getActiveXDLocaleGroups().length);
        assertEquals("en_US", conn.getDefaultXDLocaleGroup().getCode());

        // Switching profile without the other user's password works for admin, and
        // resetUserProfile returns to the user who logged in.
        conn.switchUserProfile("buyer");
        assertEquals("buyer", conn.getXDUser().getName());
        assertEquals("Purchasing", conn.getXDUser().getXDGroups()[0].getName());
        conn.resetUserProfile();
        assertEquals("admin", conn.getXDUser().getName());
        conn.close();
    }

    @Test
    void changesAndResetsAPasswordSoThatOnlyTheNewOneLogsIn() throws Exception
    {
        // changePassword needs the old password and takes effect at once, so the old password no
        // longer logs in.
        XDManager.changePassword(server.config(), "buyer", "buyer01", "buyer02");
        assertThrows(XDException.class, () -> server.connect("buyer", "buyer01"));
        server.connect("buyer", "buyer02").close();

        // validateUser checks the user's name and mail details and returns the reset profile with
        // its security question.
        XDPasswordResetProfile profile = XDManager.validateUser(server.config(), "buyer", "Berg", "Anna",
            "anna.berg@example.com");
        assertEquals("Name of your first pet?", profile.getPasswordQuestion());
        // A wrong answer is refused, and buyer02 still logs in afterwards.
        XDException e = assertThrows(XDException.class,
            () -> XDManager.resetPassword(server.config(), profile, "Max", "buyer03"));
        assertTrue(e.getMessage().contains("Wrong answer"), e.getMessage());
        server.connect("buyer", "buyer02").close();
        // The right answer sets the new password; it is set back to buyer01 so the other tests can
        // still log in as buyer.
        XDManager.resetPassword(server.config(), profile, "Rex", "buyer01");
        assertThrows(XDException.class, () -> server.connect("buyer", "buyer02"));
        server.connect("buyer", "buyer01").close();
    }

    @Test
    void refusesWhatTheUserMayNotDo() throws Exception
    {
        XDConnection admin = server.connect("admin", "secret");
        XDConnection buyer = server.connect("buyer", "buyer01");
        // buyer is not a member of Engineering, so the switch fails and its active group stays
        // Purchasing.
        XDException e = assertThrows(XDException.class, () -> buyer.setActiveGroup(admin.getActiveGroup()));
        assertTrue(e.getMessage().contains("not a member of group Engineering"), e.getMessage());
        assertEquals("Purchasing", buyer.getActiveGroup().getName());
        // Without admin's password, buyer may not take the admin profile.
        assertThrows(XDException.class, () -> buyer.switchUserProfile("admin"));
        // with the other user's password a profile switch needs no super user
        buyer.switchUserProfile("admin", "secret");
        assertTrue(buyer.getXDUser().isSuperUser());
        buyer.resetUserProfile();
        assertEquals("buyer", buyer.getXDUser().getName());

        // A wrong old password is refused, and so are details whose mail address does not match.
        assertThrows(XDException.class, () -> XDManager.changePassword(server.config(), "buyer", "guess", "x"));
        assertThrows(XDException.class,
            () -> XDManager.validateUser(server.config(), "buyer", "Berg", "Anna", "someone@example.com"));
        buyer.close();
        admin.close();
    }
}
