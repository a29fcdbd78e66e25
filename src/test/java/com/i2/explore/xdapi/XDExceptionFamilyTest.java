/*
 * Checks how the server exception types wrap an ErrorInfo. One built from a caller error reports
 * the caller type and keeps the formatted message and the localized text. One built from another
 * exception is internal, and its message is that exception's class name followed by its own
 * message.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.i2.explore.util.ErrorInfo;

class XDExceptionFamilyTest
{
    @Test
    void serverErrorsKeepTheServersMessagesAndKind()
    {
        ErrorInfo callerInfo = new ErrorInfo(new XDEditException.NumberFormatException("PRICE", "abc"), Locale.US);
        XDServerCallerException callerEx = new XDServerCallerException(callerInfo);
        assertTrue(callerEx.isCallerExceptionType());
        assertEquals("Invalid number 'abc' for property PRICE", callerEx.getMessage());
        assertEquals(callerInfo.getLocalizedError(), callerEx.getLocalizedMessage(Locale.US));

        ErrorInfo internalInfo = new ErrorInfo(new IllegalStateException("no table"), Locale.US);
        XDServerInternalException internalEx = new XDServerInternalException(internalInfo);
        assertFalse(internalEx.isCallerExceptionType());
        assertEquals("java.lang.IllegalStateException: no table", internalEx.getMessage());
    }
}
