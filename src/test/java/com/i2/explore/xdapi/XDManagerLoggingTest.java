/*
 * Tests client logging, which XDManager.startLogging turns on and stopLogging turns off, writing
 * to the file named by the ClientLog.LOG_FILE_PROPERTY system property. A logged call reaches the
 * file only while logging is on, and logging stays off when no file is named or the file cannot be
 * opened. The shared static ClientLog._debugmode flag and the property are reset around every
 * test, so no test depends on another's leftovers. Starts nest: logging stays on until each start
 * has had its stop.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.i2.explore.xdapilog.ClientLog;
import com.i2.explore.xdapilog.ClientLogOptions;

class XDManagerLoggingTest
{
    @TempDir
    Path dir;

    /**
     * Runs both before and after each test and loops, because one stopLogging undoes only one
     * start.
     */
    @BeforeEach
    @AfterEach
    void stop() throws Exception
    {
        // connections of other tests that are still open keep the log on
        while (ClientLog._debugmode)
        {
            XDManager.stopLogging();
        }
        System.clearProperty(ClientLog.LOG_FILE_PROPERTY);
    }

    /** Logs a call the way the API's classes do. */
    static void logCall(String method, String message, Object object) throws Exception
    {
        // Follows the API's pattern: the time is read either way, but the entry is built only
        // while _debugmode is set, so calls outside a session leave nothing in the file.
        long startTime = ClientLog.getCurrentTime();
        if (ClientLog._debugmode)
        {
            // The LLI and QUERY flags show up as "LLI,QUERY" in the entry's header, and the object
            // dump puts the object on its own line.
            ClientLogOptions options = new ClientLogOptions();
            options.setLLI(true);
            options.setQuery(true);
            options.setObjectDump(true);
            ClientLog.debug(startTime, method, message, object, options, "conn-1");
        }
    }

    @Test
    void loggingWritesTheCallsBetweenStartAndStopToTheLogFile() throws Exception
    {
        File log = dir.resolve("client.log").toFile();
        System.setProperty(ClientLog.LOG_FILE_PROPERTY, log.getPath());

        // Logged before the start, so it must be missing from the file, which the count of four
        // lines confirms.
        logCall("beforeStart", null, null);
        assertTrue(XDManager.startLogging());
        assertTrue(ClientLog._debugmode);
        logCall("executeQuery", "3 rows", "the item set");
        XDManager.stopLogging();
        assertFalse(ClientLog._debugmode);
        logCall("afterStop", null, null);

        List<String> lines = Files.readAllLines(log.toPath());
        // The four lines are the start marker, the call's header, the dumped object and the stop
        // marker; the list is the failure message, so a mismatch shows the file.
        assertEquals(4, lines.size(), lines.toString());
        assertTrue(lines.get(0).endsWith("Client logging started"));
        // Header form: connection id in brackets, option flags, method, elapsed milliseconds in
        // parentheses, then the message.
        assertTrue(lines.get(1).matches(".* \\[conn-1\\] LLI,QUERY executeQuery \\(\\d+ ms\\): 3 rows"), lines.get(1));
        assertEquals("the item set", lines.get(2));
        assertTrue(lines.get(3).endsWith("Client logging stopped"));

        // a second session is appended to the same file; it ends with the stop of its last start
        assertTrue(XDManager.startLogging());
        assertTrue(XDManager.startLogging());
        XDManager.stopLogging();
        assertTrue(ClientLog._debugmode);
        XDManager.stopLogging();
        // The second session adds only its start and stop lines, taking the file from four to six
        // lines, so a start appends rather than rewrites.
        assertEquals(6, Files.readAllLines(log.toPath()).size());
    }

    @Test
    void loggingStaysOffWithoutALogFile() throws Exception
    {
        assertFalse(XDManager.startLogging());
        assertFalse(ClientLog._debugmode);
    }

    @Test
    void loggingStaysOffWhenTheLogFileCannotBeOpened() throws Exception
    {
        // A directory path cannot be opened as a log file, so the start returns false.
        System.setProperty(ClientLog.LOG_FILE_PROPERTY, dir.toString());
        assertFalse(XDManager.startLogging());
        assertFalse(ClientLog._debugmode);
    }
}
