/*
 * Checks the date helpers of DateUtils: the canonical text forms with and without a time, spotting
 * the current-date marker, and parsing against locale patterns held in JavaDateFormat. The second
 * test expects text to match a pattern as a whole. Trailing time text, an impossible day and
 * another layout each fail with a DateFormatException whose message names the pattern.
 */
package com.i2.explore.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class DateUtilsTest
{
    /**
     * Both constants are built in the default time zone, so the equality checks below hold only if
     * the parsers also read text in that zone; NOON carries 12:30:05 and DAY is midnight of the
     * same date.
     */
    static final Date NOON = new GregorianCalendar(2021, Calendar.DECEMBER, 24, 12, 30, 5).getTime();
    static final Date DAY = new GregorianCalendar(2021, Calendar.DECEMBER, 24).getTime();

    @Test
    void canonicalFormsRoundTrip() throws Exception
    {
        assertEquals("2021-12-24 12:30:05", DateUtils.formatDateAsCanonical(NOON, true));
        assertEquals("2021-12-24", DateUtils.formatDateAsCanonical(NOON, false));
        assertEquals(NOON, DateUtils.parseCanonicalDate("2021-12-24 12:30:05", true));
        // the server sends every date as a timestamp: read as a date, the time is dropped
        assertEquals(DAY, DateUtils.parseCanonicalDate("2021-12-24 12:30:05", false));
        // When a time is asked for, a date-only string throws ParseException, and so does a string
        // in another layout.
        assertThrows(ParseException.class, () -> DateUtils.parseCanonicalDate("2021-12-24", true));
        assertThrows(ParseException.class, () -> DateUtils.parseCanonicalDate("24/12/2021", false));
        // Blanks around the @sysdate marker are expected to be ignored.
        assertTrue(DateUtils.isCurrentDateUI(" @sysdate "));
        assertFalse(DateUtils.isCurrentDateUI("2021-12-24"));
    }

    @Test
    void localeFormatsAreMatchedWhole() throws Exception
    {
        DateUtils.JavaDateFormat date = new DateUtils.JavaDateFormat("MM/dd/yyyy");
        DateUtils.JavaDateFormat timestamp = new DateUtils.JavaDateFormat("MM/dd/yyyy HH:mm:ss");
        assertEquals(DAY, DateUtils.parse("12/24/2021", date, Locale.US));
        // The two-pattern overload is expected to fall back to the timestamp pattern when the date
        // pattern does not cover the whole text.
        assertEquals(NOON, DateUtils.parse("12/24/2021 12:30:05", date, timestamp, Locale.US));
        assertFalse(DateUtils.isTimestamp("12/24/2021", date, Locale.US));
        assertTrue(DateUtils.isTimestamp("12/24/2021 12:30:05", date, Locale.US));

        // Each value fails in its own way: trailing time text, the 30th of February, and
        // year-first order.
        String[] bad = {"12/24/2021 12:30:05", "02/30/2021", "2021-12-24"};
        for (int i = 0; i < bad.length; i++)
        {
            final String value = bad[i];
            DateUtils.DateFormatException e = assertThrows(DateUtils.DateFormatException.class,
                    () -> DateUtils.parse(value, date, Locale.US));
            // The message must quote the pattern, so the reader sees which layout was expected.
            assertTrue(e.getMessage().contains("MM/dd/yyyy"), e.getMessage());
        }
        // When the text fits neither form, isTimestamp throws instead of returning false.
        assertThrows(DateUtils.DateFormatException.class, () -> DateUtils.isTimestamp("tomorrow", date, Locale.US));
    }
}
