/*
 * Tests XDValue, which holds a value with its data type and reads it back as an int, double,
 * boolean, Date, string or XDObject. An empty string counts as null, and reads of a null value can
 * fall back to defaults the caller gives. The @SYSDATE marker stands for the current date or
 * moment, depending on the type. Other tests check which reads and constructions throw
 * XDException. The object values are proxies of XDObject that answer only getObjectID.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class XDValueTest
{
    /** An XDObject whose only answer is its object ID. */
    static XDObject object(final String objectID)
    {
        return (XDObject) Proxy.newProxyInstance(XDObject.class.getClassLoader(), new Class[] {XDObject.class},
            (proxy, method, args) -> method.getName().equals("getObjectID") ? objectID : null);
    }

    @Test
    void valuesGiveBackTheirTypedForms() throws Exception
    {
        // A value built from a plain string has type STRING, yet it still parses as a number when
        // read as one.
        XDValue fromString = new XDValue("42");
        assertEquals(XDDataTypeENC.STRING, fromString.getDataType());
        assertEquals(42, fromString.getInt());
        assertEquals(42.0, fromString.getDouble());

        XDValue integer = new XDValue("17", false, XDDataTypeENC.INTEGER, null);
        assertEquals(XDDataTypeENC.INTEGER, integer.getDataType());
        assertEquals(17, integer.getInt());
        assertEquals("17", integer.getString());

        XDValue number = new XDValue(2.5);
        assertEquals(2.5, number.getDouble());
        assertEquals("2.5", number.getString());
        // 0.1 comes back as "0.1", with no extra digits from its binary form.
        assertEquals("0.1", new XDValue(0.1).getString());

        XDValue bool = new XDValue(true);
        assertTrue(bool.getBoolean());
        // true is stored as "1", and a BOOLEAN value of "0" reads as false.
        assertEquals("1", bool.getString());
        assertFalse(new XDValue("0", false, XDDataTypeENC.BOOLEAN, null).getBoolean());

        // Calendar months count from zero, hence Calendar.MARCH; the date string has year,
        // two-digit month and two-digit day, joined by dashes.
        Date day = new GregorianCalendar(2021, Calendar.MARCH, 4).getTime();
        XDValue date = new XDValue(day);
        assertEquals(day, date.getDate());
        assertEquals("2021-03-04", date.getString());

        XDValue timestamp = new XDValue("2021-03-04 05:06:07", false, XDDataTypeENC.TIMESTAMP, null);
        // The expected time is built in the default time zone, so the timestamp text is read as
        // local time.
        assertEquals(new GregorianCalendar(2021, Calendar.MARCH, 4, 5, 6, 7).getTime(), timestamp.getDate());
        assertEquals("2021-03-04 05:06:07", timestamp.getString());

        XDObject item = object("OID-7");
        XDValue pointer = new XDValue(item);
        assertSame(item, pointer.getXDObject());
        // The string form of an object value is the object's ID.
        assertEquals("OID-7", pointer.getString());

        XDValue empty = new XDValue("");
        // With the value null, getInt(5) and getString("none") return the defaults passed in.
        assertTrue(empty.isNull());
        assertEquals(5, empty.getInt(5));
        assertEquals("none", empty.getString("none"));
    }

    @Test
    void sysdateStandsForTheCurrentDate() throws Exception
    {
        assertTrue(new XDValue(XDValue.CURRENT_TIME_VALUE).isSysDate());
        assertFalse(new XDValue("2021-03-04").isSysDate());

        XDValue today = new XDValue("@SYSDATE", false, XDDataTypeENC.DATE, null);
        assertTrue(today.isSysDate());
        // The string form keeps the marker instead of a resolved date.
        assertEquals("@SYSDATE", today.getString());
        // For a DATE value the marker resolves to today at local midnight, which is built here by
        // zeroing hours, minutes, seconds and milliseconds.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals(midnight.getTime(), today.getDate());

        // For a TIMESTAMP value it resolves to the current moment, which must lie between the
        // clock readings taken before and after.
        long before = System.currentTimeMillis();
        Date now = new XDValue("@SYSDATE", false, XDDataTypeENC.TIMESTAMP, null).getDate();
        assertTrue(now.getTime() >= before && now.getTime() <= System.currentTimeMillis());
    }

    @Test
    void valuesThatAreNotOfTheTypeFail() throws Exception
    {
        XDValue text = new XDValue("abc");
        assertThrows(XDException.class, () -> text.getInt());
        assertThrows(XDException.class, () -> text.getDouble());
        assertThrows(XDException.class, () -> text.getBoolean());
        assertThrows(XDException.class, () -> text.getDate());
        // Typed text is checked when the value is made, so FLOAT "abc" and BOOLEAN "yes" fail in
        // the constructor; STRING "abc" fails only when read as another type.
        assertThrows(XDException.class, () -> new XDValue("abc", false, XDDataTypeENC.FLOAT, null));
        assertThrows(XDException.class, () -> new XDValue("yes", false, XDDataTypeENC.BOOLEAN, null));
        // A value made with no argument gives no int either.
        assertThrows(XDException.class, () -> new XDValue().getInt());
    }
}
