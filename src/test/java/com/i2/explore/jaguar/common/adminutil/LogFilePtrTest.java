/*
 * Writes a small log into a temporary directory and checks how LogFilePtr reads it. The file's
 * entries open with a bracketed timestamp, and some are followed by continuation lines. The tests
 * check that the file is grouped into one block of lines per day, read back by byte offset and
 * line count, paged forward by lines, and that a missing file is reported as a ConfigIOException.
 */
package com.i2.explore.jaguar.common.adminutil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.common.core.ConfigIOException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogFilePtrTest
{
    /**
     * Six lines over two days. The continuation lines don't start with '[' and are counted with
     * the entry above them, so each day covers three lines.
     */
    private static final String[] LINES = {
        "[01/15/2020 10:00:00] INFO: server started",
        "    with two listeners",
        "[01/15/2020 11:30:00] INFO: user scott logged in",
        "[01/16/2020 09:00:00] ERROR: database unreachable",
        "retry",
        "[01/16/2020 09:05:00] INFO: database reconnected",
    };

    @TempDir
    Path dir;

    @Test
    void readsTheLinesOfEachDate() throws Exception
    {
        File log = dir.resolve("xjs.log").toFile();
        Files.write(log.toPath(), Arrays.asList(LINES));

        LogFilePtr ptr = new LogFilePtr(log.getPath());
        try
        {
            // Scans the whole file. The totals, dates and offsets checked below are all read after
            // this call.
            ptr.recordCursorPositions();
            assertEquals(6, ptr.getTotalLines());

            OrderableDate[] dates = ptr.getDates();
            assertEquals(2, dates.length);
            assertEquals("01/15/2020", dates[0].toString());
            assertEquals("01/16/2020", dates[1].toString());

            OrderableDate jan16 = new OrderableDate(new SimpleDateFormat("MM/dd/yyyy").parse("01/16/2020"));
            assertTrue(ptr.isDateExists(jan16));
            // The offset holds the byte position of the day's first line and its line count, here
            // 3. getPage turns these back into LINES[3] to LINES[5].
            CursorInfo info = ptr.getOffset(jan16);
            assertArrayEquals(Arrays.copyOfRange(LINES, 3, 6), ptr.getPage(info._cursorPosn, info._numOfLines));

            info = ptr.getOffset(dates[0]);
            assertArrayEquals(Arrays.copyOfRange(LINES, 0, 3), ptr.getPage(info._cursorPosn, info._numOfLines));

            OrderableDate jan17 = new OrderableDate(new SimpleDateFormat("MM/dd/yyyy").parse("01/17/2020"));
            assertFalse(ptr.isDateExists(jan17));
        }
        finally
        {
            ptr.close();
        }
    }

    @Test
    void pagesThroughTheFileByLines() throws Exception
    {
        File log = dir.resolve("xjs.log").toFile();
        Files.write(log.toPath(), Arrays.asList(LINES));

        LogFilePtr ptr = new LogFilePtr(log.getPath());
        try
        {
            // Skipping 2 lines from offset 0 gives the byte offset of the third line and leaves
            // the current position there. Counting lines from 0 to that offset gives back the same
            // 2.
            long third = ptr.skipLines(0, 2);
            assertEquals(third, ptr.getCurrentPosition());
            assertEquals(2, ptr.calculateNumOfLines(0, third));

            // Asks for 5 lines when only 4 remain. The last slot is null and the position ends at
            // the file's length.
            String[] page = ptr.getPage(third, 5);
            assertArrayEquals(new String[] { LINES[2], LINES[3], LINES[4], LINES[5], null }, page);
            assertEquals(log.length(), ptr.getCurrentPosition());
        }
        finally
        {
            ptr.close();
        }
    }

    @Test
    void aFileThatCannotBeReadGivesConfigException()
    {
        String missing = dir.resolve("no-such.log").toString();
        // The failure comes from the constructor itself, and the ConfigException it throws is the
        // IO subtype.
        ConfigException e = assertThrows(ConfigException.class, () -> new LogFilePtr(missing));
        assertTrue(e instanceof ConfigIOException, e.toString());
    }
}
