/*
 * Checks how ExceptionFactory converts exceptions caught inside the API. Typed XDException
 * subclasses come back as the same object. A plain XDException comes back as an XDException whose
 * message is the prefix and message joined by a space. Any other exception, remote or local,
 * becomes an XDInternalException.
 */
package com.i2.explore.jaguar.xdapiimp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;
import com.i2.explore.xdapi.XDServerInternalException;

import org.junit.jupiter.api.Test;

/**
 * The exceptions caught inside the API keep their type when they have a
 * meaningful one; others become internal errors that wrap them.
 */
class ExceptionFactoryTest
{
    @Test
    void typedExceptionsPassAndOthersAreWrapped()
    {
        XDException timeout = new XDServerInternalException.EJBSessionTimeoutException("timed out");
        // A subclass passes through unchanged, whether or not a prefix is given.
        assertSame(timeout, ExceptionFactory.convertRemoteException("query:", timeout));
        XDException badNumber = new XDEditException.NumberFormatException("P", "x");
        assertSame(badNumber, ExceptionFactory.convertLocalException(badNumber));

        // The result stays a plain XDException with its message prefixed: getXDForm: no form.
        XDException plain = ExceptionFactory.convertRemoteException("getXDForm:", new XDException("no form"));
        assertEquals(XDException.class, plain.getClass());
        assertEquals("getXDForm: no form", plain.getMessage());

        XDException local = ExceptionFactory.convertLocalException("trimmer:", new FieldException("bad tree"));
        assertTrue(local instanceof XDInternalException);
        assertEquals("trimmer: bad tree", local.getMessage());
        // A runtime exception given with no prefix is also wrapped as an internal error.
        assertTrue(ExceptionFactory.convertRemoteException(new IllegalStateException("boom"))
                instanceof XDInternalException);
    }
}
