/*
 * Checks how XDManager reads and writes connection config files: the bracketed format with several
 * entries and the older format of key lines ended by a $ line. It also checks that reading one
 * file through a File, a URL and a Reader gives equal entries, that written entries read back
 * unchanged, and that bad or missing settings give messages naming the fault. Entries are compared
 * through settings, which joins the relevant getters into one string so a single assertEquals
 * covers them all. Written files go to a temporary directory that JUnit provides.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XDManagerConfigTest
{
    /**
     * JUnit injects a fresh temporary directory and deletes it afterwards.
     */
    @TempDir
    Path dir;

    /**
     * Resolves name against this class's package on the test class path, and returns null if no
     * such resource exists.
     */
    private static URL resource(String name)
    {
        return XDManagerConfigTest.class.getResource(name);
    }

    /** The settings an entry holds, in one string, to compare entries. */
    private static String settings(XDConfigEntry e)
    {
        return e.getType() + "|" + e.getRealLabel() + "|" + e.getDBLabel() + "|" + e.getJ2EEServer()
            + "|" + e.getServerProtocol() + "://" + e.getServerHost() + ":" + e.getServerPort()
            + "|" + e.getImageServerProtocol() + "://" + e.getImageServerHost() + ":" + e.getImageServerPort()
            + "|" + e.getAdminServerHost() + ":" + e.getAdminServerPort()
            + "|" + e.getImageAdminServerHost() + ":" + e.getImageAdminServerPort()
            + "|" + e.isLoadBalanced() + "|" + e.isImageLoadBalanced() + "|" + e.getInitialConnectionTimeOut();
    }

    @Test
    void readsTheNewFormatAndWritesWhatItReadsBack() throws Exception
    {
        URL url = resource("xdconfig-new.cfg");
        // The entries come back in file order: the EJB server first, then the Java server.
        XDConfigEntry[] entries = XDManager.readConfig(new File(url.toURI()));
        assertEquals(2, entries.length);

        XDConfigEntry ejb = entries[0];
        assertEquals(XDServerTypeENC.EJBSERVER, ejb.getType());
        assertEquals("Parts catalog", ejb.getLabel());
        assertEquals("PARTS", ejb.getDBLabel());
        assertEquals("weblogic", ejb.getJ2EEServer());
        assertEquals("rmi", ejb.getServerProtocol());
        assertEquals("localhost", ejb.getServerHost());
        assertEquals(1099, ejb.getServerPort());
        assertEquals(1100, ejb.getImageServerUrl().getPort());
        assertEquals(30, ejb.getInitialConnectionTimeOut());

        XDConfigEntry java = entries[1];
        assertEquals(XDServerTypeENC.JAVASERVER, java.getType());
        assertEquals("localhost:7001", java.getServerHost() + ":" + java.getServerPort());
        assertEquals("localhost:7003", java.getAdminServerHost() + ":" + java.getAdminServerPort());

        // the same file through a URL and a Reader
        XDConfigEntry[] fromUrl = XDManager.readConfig(url);
        XDConfigEntry[] fromReader = XDManager.readConfig(new InputStreamReader(url.openStream()));
        for (int i = 0; i < entries.length; i++)
        {
            assertEquals(settings(entries[i]), settings(fromUrl[i]));
            assertEquals(settings(entries[i]), settings(fromReader[i]));
        }

        File out = dir.resolve("written.cfg").toFile();
        // writeConfig takes a raw Vector of entries, and reading its output must give the same
        // settings entry by entry.
        XDManager.writeConfig(out, new Vector(Arrays.asList(entries)));
        XDConfigEntry[] back = XDManager.readConfig(out);
        assertEquals(entries.length, back.length);
        for (int i = 0; i < entries.length; i++)
        {
            assertEquals(settings(entries[i]), settings(back[i]));
        }
    }

    @Test
    void readsTheOldFormatOneEntryPerVersionWithItsImageServer() throws Exception
    {
        // The old format gives one entry that holds both the server and its image server; it has
        // no database label, so getDBLabel is null.
        XDConfigEntry[] entries = XDManager.readConfig(new InputStreamReader(resource("xdconfig-old.cfg").openStream()));
        assertEquals(1, entries.length);
        XDConfigEntry e = entries[0];
        assertEquals(XDServerTypeENC.JAVASERVER, e.getType());
        assertEquals("Parts", e.getLabel());
        assertEquals("localhost", e.getServerHost());
        assertEquals(7001, e.getServerPort());
        assertEquals("localhost", e.getImageServerHost());
        assertEquals(7002, e.getImageServerPort());
        assertNull(e.getDBLabel());

        File out = dir.resolve("converted.cfg").toFile();
        // The entry is written in the format writeConfig uses, and reading it back gives the same
        // settings.
        XDManager.writeConfig(out, new Vector(Arrays.asList(entries)));
        assertEquals(settings(e), settings(XDManager.readConfig(out)[0]));
    }

    @Test
    void badSettingsNameWhatIsWrong()
    {
        // serverport must be a number, and the message names the setting.
        XDException port = assertThrows(XDException.class, () -> XDManager.readConfig(
            new StringReader("<\nlabel = \"x\"\nserverhost = \"localhost\"\nserverport = \"seven\"\n>\n")));
        assertTrue(port.getMessage().contains("non-numeric value specified for serverport"), port.getMessage());

        // A port in serverurl that is not a number is refused as well, with serverurl named in the
        // message.
        XDException url = assertThrows(XDException.class, () -> XDManager.readConfig(
            new StringReader("<\nserverurl = \"rmi://localhost:port\"\n>\n")));
        assertTrue(url.getMessage().contains("serverurl"), url.getMessage());

        // An old-format entry without hostName is refused, and the message names the missing key.
        XDException missing = assertThrows(XDException.class, () -> XDManager.readConfig(
            new StringReader("serverName = Parts\nserverType = java\nversion = 5.0\nserviceName = 7001\n$\n")));
        assertTrue(missing.getMessage().contains("missing hostName entry"), missing.getMessage());

        // A missing file fails as an XDException whose message includes the file name.
        XDException file = assertThrows(XDException.class, () -> XDManager.readConfig(new File("no-such.cfg")));
        assertTrue(file.getMessage().contains("no-such.cfg"), file.getMessage());
    }
}
