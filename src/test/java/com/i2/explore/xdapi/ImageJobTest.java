/*
 * Checks the image services of a connection whose settings name an image URL. A StandInServer and
 * one connection are opened before the first test, shared by every test, and closed after the last
 * one. The connection is built from settings text parsed by XDManager.readConfig. The tests
 * upload, list, download, rename and delete image files, and read the attachments of classes and
 * organizer items. One test also checks that a connection without an image host refuses image
 * services.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job: image files and attachments, against the stand-in for the X-Plore server. */
class ImageJobTest
{
    private static StandInServer server;
    private static XDConnection conn;

    @BeforeAll
    static void start() throws Exception
    {
        server = StandInServer.start();
        // the image server is the application server
        String url = "rmi://localhost:" + server.config().getServerPort();
        // The text holds one entry between < and >, so [0] takes it. imageurl repeats the rmi URL
        // of serverurl. Without an image host, getXDImageServices throws, as
        // needsAnImageServerInTheSettings shows.
        XDConfigEntry config = XDManager.readConfig(new StringReader("<\ndbtype = \"ejb\"\nlabel = \"Parts\"\n"
            + "dblabel = \"PARTS\"\nj2eeserver = \"standin\"\nserverurl = \"" + url + "\"\nimageurl = \"" + url
            + "\"\n>\n"))[0];
        conn = XDManager.createXDConnection(config, "buyer", "buyer01");
    }

    @AfterAll
    static void stop() throws Exception
    {
        // The connection is closed while the server still runs.
        conn.close();
        server.stop();
    }

    @Test
    void putsListsGetsRenamesAndDeletesAnImageFile(@TempDir Path dir) throws Exception
    {
        XDImageServices images = conn.getXDImageServices();
        // The bytes i * 31 make varied content that wraps at 256. For example, i = 9 gives 279,
        // which is stored as 23. So fragments joined in the wrong order would fail the array
        // comparison below.
        byte[] drawing = new byte[5000]; // goes in several fragments
        for (int i = 0; i < drawing.length; i++)
        {
            drawing[i] = (byte) (i * 31);
        }
        File local = dir.resolve("sc-1001.gif").toFile();
        Files.write(local.toPath(), drawing);
        // One put uses a leading slash and a File, the other no slash and a byte array. The
        // listing of parts then shows both under the same directory, returned as nuts, screws.
        images.putImageFile("/parts/screws/sc-1001.gif", local);
        images.putImageFile("parts/nuts/nt-1101.gif", new byte[] { 1, 2, 3 });
        assertArrayEquals(new String[] { "nuts", "screws" }, images.getSubdirectories("parts"));
        assertTrue(images.checkImageFile("parts/screws/sc-1001.gif"));

        File back = dir.resolve("back.gif").toFile();
        images.getImageFile("parts/screws/sc-1001.gif", back);
        assertArrayEquals(drawing, Files.readAllBytes(back.toPath()));

        // The new name differs only in case, yet the old name then no longer checks true, so names
        // are compared with case.
        assertTrue(images.renameImageFile("parts/screws/sc-1001.gif", "parts/screws/SC-1001.gif"));
        assertFalse(images.checkImageFile("parts/screws/sc-1001.gif"));
        assertTrue(images.checkImageFile("parts/screws/SC-1001.gif"));
        assertTrue(images.deleteImageFile("parts/screws/SC-1001.gif"));
        assertFalse(images.checkImageFile("parts/screws/SC-1001.gif"));
        // Deleting a file that is already gone returns false rather than throwing. Reading it,
        // however, throws XDException with No image file.
        assertFalse(images.deleteImageFile("parts/screws/SC-1001.gif"));
        XDException e = assertThrows(XDException.class, () -> images.getImageFile("parts/screws/SC-1001.gif",
            new File(dir.toFile(), "none.gif")));
        assertTrue(e.getMessage().contains("No image file"), e.getMessage());
    }

    @Test
    void needsAnImageServerInTheSettings() throws Exception
    {
        // server.connect builds the connection from the server's own settings, which the test
        // expects to lack an image host.
        XDConnection plain = server.connect("buyer", "buyer01");
        XDException e = assertThrows(XDException.class, plain::getXDImageServices);
        assertTrue(e.getMessage().contains("No image host"), e.getMessage());
        plain.close();
    }

    @Test
    void readsTheAttachmentsOfAClass() throws Exception
    {
        XDClass screw = conn.getXDClassByDBName("SCREW");
        // SCREW has two class-level attachments, of which index 1 is the thread table. Its picture
        // is read separately, and for NUT that read returns null rather than throwing.
        XDAttachment[] attachments = screw.getClassLevelAttachments();
        assertEquals(2, attachments.length);
        assertEquals("Thread table", attachments[1].getLabel());
        assertEquals("tables/threads.pdf", attachments[1].getFileName());
        assertTrue(attachments[1].isClassLevel());
        assertEquals("drawings/screw.gif", screw.getPictureXDAttachment().getFileName());
        assertNull(conn.getXDClassByDBName("NUT").getPictureXDAttachment());
    }

    @Test
    void readsTheAttachmentOfAnOrganizerItem() throws Exception
    {
        // Takes the first child of the first saved-query folder, the CHEAP query item, whose
        // attachment is checked as item-level rather than class-level.
        XDOrganizerItem cheap = conn.getSavedQueryItems(XDClientTypeENC.ALL)[0].getChildren(XDClientTypeENC.ALL)[0];
        XDAttachment drawing = cheap.getXDAttachment();
        assertEquals("Screw drawing", drawing.getLabel());
        assertEquals("Picture", drawing.getType());
        assertFalse(drawing.isClassLevel());
    }
}
