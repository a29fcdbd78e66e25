package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;

/**
 * Turns the exceptions caught inside the API into the XDException that an API
 * call throws. A remote exception came back from a call to the server; a local
 * exception was raised by the client side code (field trees, entity caches, ...).
 * An XDException of a more specific type (a caller error, an internal error, an
 * edit error, a session timeout, ...) is passed on as it is, so that the caller
 * can still tell it apart; any other exception is wrapped, as the next node of
 * the new exception's chain.
 */
class ExceptionFactory {

    /**
     * Converts an exception raised by a call to the server.
     * @param e the exception caught
     * @return the XDException to throw
     */
    static XDException convertRemoteException(Exception e) {
        return convertRemoteException(null, e);
    }

    /**
     * Converts an exception raised by a call to the server.
     * @param context names the call that failed, put before the message
     * @param e the exception caught
     * @return the XDException to throw
     */
    static XDException convertRemoteException(String context, Exception e) {
        return convert(context, e);
    }

    /**
     * Converts an exception raised on the client side.
     * @param e the exception caught
     * @return the XDException to throw
     */
    static XDException convertLocalException(Exception e) {
        return convertLocalException(null, e);
    }

    /**
     * Converts an exception raised on the client side.
     * @param context says what was being done, put before the message
     * @param e the exception caught
     * @return the XDException to throw
     */
    static XDException convertLocalException(String context, Exception e) {
        if (e instanceof XDException && !(e instanceof XDCallerException)
                && !(e instanceof XDInternalException) && e.getClass() != XDException.class) {
            // a failure of the client side machinery (field trees, caches, ...)
            return new XDInternalException(e, withContext(context, e));
        }
        return convert(context, e);
    }

    private static XDException convert(String context, Exception e) {
        if (e instanceof XDException) {
            XDException xde = (XDException) e;
            if (context == null || xde.getClass() != XDException.class) {
                return xde;
            }
            return new XDException(xde, withContext(context, xde));
        }
        return new XDInternalException(e, withContext(context, e));
    }

    private static String withContext(String context, Exception e) {
        String message = e.getMessage();
        if (message == null) {
            message = e.getClass().getName();
        }
        if (context == null) {
            return message;
        }
        return context + " " + message;
    }

    // not to be instantiated
    private ExceptionFactory() {
    }
}
