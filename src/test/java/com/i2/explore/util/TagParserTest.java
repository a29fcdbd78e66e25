/*
 * Feeds text to TagParser through a BufferedReader and checks the entries it reads. Each entry is
 * a list of name = value pairs between angle brackets, returned by parseEntry as a Vector of
 * ValuePair in source order, with null once the input runs out. Text that breaks the format throws
 * SyntaxException, whose message starts with the line.
 */
package com.i2.explore.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class TagParserTest
{
    static TagParser parser(String text)
    {
        return new TagParser(new BufferedReader(new StringReader(text)));
    }

    /**
     * Joins the pairs as name=value; so that order, empty values and unquoted values are all
     * checked by one string comparison.
     */
    static String pairs(Vector entry)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < entry.size(); i++)
        {
            ValuePair pair = (ValuePair) entry.elementAt(i);
            buf.append(pair.name).append('=').append(pair.value).append(';');
        }
        return buf.toString();
    }

    @Test
    void readsEachEntryWithItsPairsInOrder() throws Exception
    {
        // The first entry spans several lines, mixes quoted and unquoted values and ends with an
        // empty quoted value; the second sits indented on a single line.
        TagParser parser = parser("<\ndbtype = \"ejb\"\nlabel = \"Parts DB\"\nserverurl=rmi://localhost:1099\ndblabel = \"\"\n>\n"
            + "  <label = \"second\" initialtimeout = 30>\n\n");
        assertEquals("dbtype=ejb;label=Parts DB;serverurl=rmi://localhost:1099;dblabel=;", pairs(parser.parseEntry()));
        assertEquals("label=second;initialtimeout=30;", pairs(parser.parseEntry()));
        // Blank lines after the last entry give null, not an error.
        assertNull(parser.parseEntry());
    }

    @Test
    void textOutOfTheFormatIsASyntaxError()
    {
        String[] bad = {
            "label = \"x\"",            // no '<'
            "<\nlabel = \"x\"\n",        // entry not closed
            "<\nlabel \"x\"\n>",         // no '='
            "<\nlabel = \"x\n>",         // quote not closed
            "<\nlabel = >",             // no value
        };
        for (int i = 0; i < bad.length; i++)
        {
            // Each case gets a fresh parser, so one failure leaves no reader state for the next.
            TagParser.SyntaxException e = assertThrows(TagParser.SyntaxException.class, parser(bad[i])::parseEntry, bad[i]);
            assertTrue(e.getMessage().startsWith("line "), e.getMessage());
        }
    }
}
