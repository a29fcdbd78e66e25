/*
 * Exercises ExpParser, which checks a search value typed into a form field against the field's
 * type and turns it into tokens. It also converts values between a locale's own notation and a
 * canonical form. Parsers are built for a US and a German locale. The tokens helper uses the US
 * parser, runs verifyCorrectExpression and joins the values left on _tokenStack with blanks, so
 * each expected string shows the tokens one by one.
 */
package com.i2.explore.jaguar.common.lep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.text.SpecialCharParser;
import com.i2.explore.xdapi.XDAutoWildCardTypeENC;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDLEPException;

import org.junit.jupiter.api.Test;

class ExpParserTest
{
    /**
     * The decimal and grouping characters, boolean words and date patterns here drive the
     * conversions below. The German locale swaps them: ',' is the decimal mark and '.' the
     * grouping character.
     */
    private static final LocaleInfo US = new LocaleInfo(0, "en", "US", '.', ',', "TRUE", "FALSE",
            "MM/dd/yyyy", "MM/dd/yyyy", "MM/dd/yyyy HH:mm:ss");
    private static final LocaleInfo GERMAN = new LocaleInfo(0, "de", "DE", ',', '.', "WAHR", "FALSCH",
            "TT.MM.JJJJ", "dd.MM.yyyy", "dd.MM.yyyy HH:mm:ss");

    /**
     * The login's user name fills {USER}, and its locale decides the number, boolean and date
     * notation.
     */
    private static ExpParser parser(LocaleInfo locale)
    {
        LoginInfo login = new LoginInfo(new UserInfo(1, "joe", false), locale, "PARTS",
                DacDefs.DB_VENDOR_ORACLE, "", "", DacDefs.AUTO, DacDefs.DEDICATED);
        return new ExpParser(null, login);
    }

    // a search form field of the given type code (LEPDefs.getFieldType)
    private static Field field(String typeCode)
    {
        // The TYPE code picks the kind of value, as the cases below show: "i" and "f" for numbers,
        // "c" for strings, "q" for booleans, "d" for dates and "m" for timestamps.
        Field field = new Field(3);
        field.setPropertyLabel("Value");
        field.addProperty("TYPE", typeCode);
        return field;
    }

    // verifies the value as a search value of the field and gives the tokens it made, blank-separated
    private static String tokens(Field field, String value) throws XDLEPException
    {
        ExpParser parser = parser(US);
        parser.verifyCorrectExpression(field, value, false);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < parser._tokenStack.size(); i++)
        {
            buf.append(i == 0 ? "" : " ").append(((LEPToken) parser._tokenStack.elementAt(i)).getValue());
        }
        return buf.toString();
    }

    @Test
    void typedValuesAreMadeCanonicalAndLocalizedAgain() throws Exception
    {
        ExpParser parser = parser(GERMAN);
        // German "1.234,5" drops the grouping '.' and turns ',' into '.', giving 1234.5. The
        // blanks around ':' are removed. getLocalizedExpression turns the canonical value back
        // into German notation.
        assertEquals("1234.5:2000", parser.getCanonicalExpression(field("f"), "1.234,5 : 2.000"));
        assertEquals("1234,5:2000", parser.getLocalizedExpression("Price", XDDataTypeENC.FLOAT, "1234.5:2000"));
        // The German boolean words become 1 and 0, matched regardless of case, as the lower-case
        // input shows.
        assertEquals("1|0", parser.getCanonicalExpression(field("q"), "wahr | falsch"));
        assertEquals(">2020-01-31", parser.getCanonicalExpression(field("d"), ">31.01.2020"));
        assertEquals(">31.01.2020", parser.getLocalizedExpression("Date", XDDataTypeENC.DATE, ">2020-01-31"));
        // A plain date given to a timestamp field gets midnight added.
        assertEquals("2020-01-31 00:00:00", parser.getCanonicalExpression(field("m"), "31.01.2020"));
    }

    @Test
    void numbersTakeRangesComparisonsListsAndAlternatives() throws Exception
    {
        Field number = field("i");
        assertEquals("10 : 20", tokens(number, "10:20"));
        assertEquals(">= 5 & != 7", tokens(number, ">=5 & !=7"));
        // A bracketed list becomes an OR of its members inside parentheses.
        assertEquals("( 1 | 2 | 3 )", tokens(number, "[1, 2, 3]"));
        // Braces give a tolerance around the number. 100{10%} is 100 + 10% = 110.0, and 100{-5;5}
        // is the range 95.0 to 105.0, with results written as floats.
        assertEquals("110.0", tokens(number, "100{10%}"));
        assertEquals("95.0 : 105.0", tokens(number, "100{-5;5}"));
        // On its own, '*' means any value and '@' means none. Inside a value, '*' and '?' become
        // the SQL wildcards '%' and '_'.
        assertEquals("IS NOT NULL | IS NULL", tokens(number, "* | @"));
        assertEquals("1_%", tokens(number, "1?*"));
    }

    @Test
    void stringsTakeWildcardsQuotesListsAndVariables() throws Exception
    {
        Field name = field("c");
        assertEquals("bolt%", tokens(name, "bolt*"));
        assertEquals("a_c", tokens(name, "a?c"));
        // Quotes keep '&' from being read as an operator, so the value stays one token.
        assertEquals("nut & bolt", tokens(name, "\"nut & bolt\""));
        assertEquals("( nut | bolt )", tokens(name, "[nut, bolt]"));
        // A literal '%' in the value is escaped with a backslash, so only the '%' from the
        // trailing '*' acts as a wildcard.
        assertEquals("50\\%%", tokens(name, "50%*"));
        assertEquals("by joe", tokens(name, "by {USER}"));

        // a raw value escaped by SpecialCharParser is searched as it is; for a context search
        // the text index's own characters keep an escape
        assertEquals("a*b (c) & \"d\" {USER}",
                tokens(name, SpecialCharParser.escapeQuerySpecialChars("a*b (c) & \"d\" {USER}")));
        assertEquals("a\\-b 50\\%",
                tokens(name, SpecialCharParser.escapeQuerySpecialCharsForContextSearch("a-b 50%", "ORACLE")));

        // With automatic wildcards on both sides, a plain value gets '%' at each end.
        name.addProperty("AUTO_WILDCARD_TYPE", "" + XDAutoWildCardTypeENC.getXDAutoWildCardTypeAsInt("BOTH"));
        assertEquals("%bolt%", tokens(name, "bolt"));
    }

    @Test
    void booleansDatesAndTimestamps() throws Exception
    {
        assertEquals("1 | IS NULL", tokens(field("q"), "true | @"));
        // The US date is made canonical, year first. @SYSDATE is kept as its own token.
        assertEquals("< 2020-01-31 | @SYSDATE", tokens(field("d"), "<01/31/2020 | @SYSDATE"));
        // a colon belongs to a timestamp, so a span of time is given with comparisons
        assertEquals(">= 2020-01-31 10:11:12 & < 2020-02-01 00:00:00",
                tokens(field("m"), ">=01/31/2020 10:11:12 & <02/01/2020"));
    }

    @Test
    void malformedValuesGiveTheirErrors()
    {
        assertThrows(XDLEPException.NotNumericType.class, () -> tokens(field("i"), "ten"));
        assertThrows(XDLEPException.ImproperList.class, () -> tokens(field("i"), "[1, 2"));
        assertThrows(XDLEPException.ImproperList.class, () -> tokens(field("c"), "a]"));
        // Braces take one or two values, so three fail. Braces with no number before them fail as
        // well.
        assertThrows(XDLEPException.InvalidAltTokens.class, () -> tokens(field("i"), "5{1;2;3}"));
        assertThrows(XDLEPException.InvalidAltExpression.class, () -> tokens(field("i"), "{5}"));
        assertThrows(XDLEPException.MisplacedQuotes.class, () -> tokens(field("c"), "\"bolt"));
        assertThrows(XDLEPException.MisplacedBackslash.class, () -> tokens(field("c"), "bolt\\"));
        assertThrows(XDLEPException.NotBooleanType.class, () -> tokens(field("q"), "maybe"));
        assertThrows(XDLEPException.UnsupportedDateType.class, () -> tokens(field("d"), "31/01/2020"));
        assertThrows(XDLEPException.NoTokensException.class, () -> tokens(field("c"), "   "));

        // operators without their values, or unbalanced parentheses
        String[] badSequences = {"5:", ">", "5 &", "(5", "5)", "()", ">5:6"};
        for (int i = 0; i < badSequences.length; i++)
        {
            String value = badSequences[i];
            // The value is also the failure message, so a broken case names the sequence that
            // passed.
            assertThrows(XDLEPException.class, () -> tokens(field("i"), value), value);
        }
    }
}
