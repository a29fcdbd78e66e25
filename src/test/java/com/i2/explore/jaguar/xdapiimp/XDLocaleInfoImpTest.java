/*
 * Checks XDLocaleInfoImp against a German-style LocaleInfo. parseDouble turns locale-formatted
 * text into a canonical decimal string. formatDouble writes numbers with given digit counts,
 * optional grouping, scientific form, and a unit placed before or after. Boolean words and dates
 * follow the locale's words and patterns. Units are proxies that answer only getLabel.
 */
package com.i2.explore.jaguar.xdapiimp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDUnitDisplayPositionENC;

import java.lang.reflect.Proxy;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/**
 * How numbers, booleans and dates are read and written in the locale of a connection.
 */
class XDLocaleInfoImpTest
{
    // a German-style locale: ',' radix point, '.' digit separator
    private final XDLocaleInfoImp _german = new XDLocaleInfoImp(null, new LocaleInfo(0, "de", "DE", ',', '.',
            "WAHR", "FALSCH", "dd.MM.yyyy", "dd.MM.yyyy", "dd.MM.yyyy HH:mm:ss"));

    @Test
    void numbersAreReadInTheLocaleAndGivenInCanonicalForm() throws XDException
    {
        // The '.' separators are dropped and the ',' becomes '.', so 1.234,5 reads as 1234.5.
        assertEquals("1234.5", _german.parseDouble("1.234,5"));
        assertEquals("-0.25", _german.parseDouble("-0,25"));
        assertThrows(XDEditException.NumberFormatException.class, () -> _german.parseDouble("12a"));
        // Letters and a second radix point are both refused.
        assertThrows(XDEditException.NumberFormatException.class, () -> _german.parseDouble("1,2,3"));
    }

    @Test
    void numbersAreWrittenWithTheDigitsAndUnitAsAsked() throws XDException
    {
        com.i2.explore.xdapi.XDUOM kg = unit("kg");
        // At most two digits rounds 1234.5678 to 1234,57, and true as the sixth argument adds the
        // '.' digit separators.
        assertEquals("1.234,57", _german.formatDouble(1234.5678, 2, 0, null, null, true, false, false));
        // At most three digits keeps 1234,5 without padding. With false as the sixth argument
        // there are no separators.
        assertEquals("1234,5", _german.formatDouble(1234.5, 3, 0, null, null, false, false, false));
        // the smallest number of digits is kept, as for amounts of money
        assertEquals("12,50", _german.formatDouble(12.5, 2, 2, null, null, false, false, false));
        // The unit label goes after or before the number with a space between, or is left out for
        // NONE.
        assertEquals("12,5 kg", _german.formatDouble(12.5, 2, 0, kg, XDUnitDisplayPositionENC.AFTER, false, false, false));
        assertEquals("kg 12,5", _german.formatDouble(12.5, 2, 0, kg, XDUnitDisplayPositionENC.BEFORE, false, false, false));
        assertEquals("12,5", _german.formatDouble(12.5, 2, 0, kg, XDUnitDisplayPositionENC.NONE, false, false, false));
        // a currency is written right against the amount
        assertEquals("EUR12,50", _german.formatDouble(12.5, 2, 2, unit("EUR"), XDUnitDisplayPositionENC.BEFORE, true, false, true));
        // True as the seventh argument gives scientific form, here 1234.5 written as 1,23E3 with
        // two digits.
        assertEquals("1,23E3", _german.formatDouble(1234.5, 2, 0, null, null, true, true, false));
    }

    @Test
    void booleanWordsAndDatesFollowTheLocale() throws XDException
    {
        // The words match ignoring case, and the English TRUE is not one of them.
        assertTrue(_german.getBooleanValue("wahr"));
        assertFalse(_german.getBooleanValue("FALSCH"));
        assertThrows(XDException.class, () -> _german.getBooleanValue("TRUE"));
        assertEquals("WAHR", _german.getBooleanWord(Boolean.TRUE));
        assertEquals("FALSCH", _german.getBooleanWord(false));
        // Calendar months count from 0, so 11 is December, written with the locale's dd.MM.yyyy
        // pattern.
        assertEquals("24.12.2009", _german.formatDate(new GregorianCalendar(2009, 11, 24).getTime()));
        assertEquals("24.12.2009 13:05:00",
                _german.formatTimestamp(new GregorianCalendar(2009, 11, 24, 13, 5, 0).getTime()));
    }

    // a unit whose label is its symbol
    private static com.i2.explore.xdapi.XDUOM unit(final String symbol)
    {
        // Only getLabel is answered, so formatDouble can use nothing else of the unit.
        return (com.i2.explore.xdapi.XDUOM) Proxy.newProxyInstance(XDLocaleInfoImpTest.class.getClassLoader(),
                new Class[] {com.i2.explore.xdapi.XDUOM.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getLabel")) {
                        return symbol;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }
}
