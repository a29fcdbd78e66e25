/*
 * Tests LocalizedMessage against the testerrors error resource, which is registered before each
 * test and cleared after it so no resource carries over. It also tests the user and developer
 * messages of XDException and AspectException. A key with no entry comes back as itself, and an
 * exception with no entry falls back to its own message prefixed with "Error: ".
 */
package com.i2.explore.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.i2.explore.xdapi.XDException;

class LocalizedMessageTest
{
    @BeforeEach
    void addResource()
    {
        LocalizedMessage.addErrorResource("testerrors");
    }

    @AfterEach
    void clearResources()
    {
        LocalizedMessage.clearErrorResources();
    }

    @Test
    void findsAndFormatsMessagesOfAnErrorResource()
    {
        assertEquals("The search value is wrong",
            LocalizedMessage.getLocalizedError("query.value.range.low", Locale.ENGLISH));
        // An unknown key is returned unchanged rather than as null.
        assertEquals("no.such.key", LocalizedMessage.getLocalizedError("no.such.key", Locale.ENGLISH));
        // The test expects the resource to hold an entry for the version mismatch exception but
        // none for IOException.
        assertTrue(LocalizedMessage.hasErrorDefined(new XDException.ClientServerVersionMismatchException("1", "2"), Locale.ENGLISH));
        assertFalse(LocalizedMessage.hasErrorDefined(new IOException("x"), Locale.ENGLISH));
        assertEquals("Error: disk full", LocalizedMessage.getLocalizedError(new IOException("disk full"), Locale.ENGLISH));
        // Placeholders are filled by index; the unclosed brace is kept as literal text instead of
        // throwing, so the second argument goes unused.
        assertEquals("a x, {1 unclosed", LocalizedMessage.MessageFormat.format("a {0}, {1 unclosed", new Object[] {"x", "y"}));
    }

    @Test
    void aspectExceptionGivesUserAndDeveloperMessages()
    {
        XDException ex = new XDException(new IOException("disk full"), "could not write {0}");
        // The user message comes from the resource, while the developer message is the pattern
        // with config.txt filled in.
        ex.setLocalizedErrorWithFormat("could not write {0}", new Object[] {"config.txt"});
        assertEquals("The request failed: config.txt", ex.getLocalizedMessage(Locale.ENGLISH));
        assertEquals("could not write config.txt", ex.getDeveloperMessage());

        XDException mismatch = new XDException.ClientServerVersionMismatchException("9.1.9.RCG", "9.0");
        // Wrapping the mismatch exception keeps its localized message.
        assertEquals("Client and server versions differ", new XDException(mismatch).getLocalizedMessage(Locale.ENGLISH));
        assertEquals("Error: internal", new AspectException("internal").getLocalizedMessage(Locale.ENGLISH));
    }
}
