package com.i2.explore.jaguar.xdapiimp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDResponder;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * A request from the server goes to the responder registered for its class,
 * or else for the nearest class it extends, or else for an interface it implements.
 */
class XDEventHandlerTest
{
    static class Request implements Serializable { }
    static class PriceRequest extends Request { }
    static class UrgentPriceRequest extends PriceRequest { }
    interface Audited { }
    static class AuditedNote implements Serializable, Audited { }

    @Test
    void aRequestGoesToTheResponderOfItsNearestClass() throws XDException
    {
        XDConnectionImp conn = connection();
        Vector handled = new Vector();
        conn._eventHandlers.put(Request.class, responder(handled, "request"));
        conn._eventHandlers.put(PriceRequest.class, responder(handled, "price"));
        conn._eventHandlers.put(Audited.class, responder(handled, "audited"));
        XDEventHandler handler = new XDEventHandler(conn);

        assertTrue(handler.handleEvent(new UrgentPriceRequest()));
        assertTrue(handler.handleEvent(new Request()));
        assertTrue(handler.handleEvent(new AuditedNote()));
        assertFalse(handler.handleEvent("not registered"));
        assertEquals("[price, request, audited]", handled.toString());
    }

    private static XDResponder responder(Vector handled, String name)
    {
        return request -> handled.add(name);
    }

    private static XDConnectionImp connection() throws XDException
    {
        LocaleInfo locale = new LocaleInfo(0, "en", "US", '.', ',', "TRUE", "FALSE", "MM/dd/yyyy", "MM/dd/yyyy",
                "MM/dd/yyyy HH:mm:ss");
        LoginInfo login = new LoginInfo(new UserInfo(7, "jo", false), locale, "DB", DacDefs.DB_VENDOR_ORACLE, "1",
                "9.1.9", DacDefs.AUTO, DacDefs.DEDICATED);
        AppConnection app = (AppConnection) Proxy.newProxyInstance(XDEventHandlerTest.class.getClassLoader(),
                new Class[] {AppConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getLoginInfo")) {
                        return login;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        return new XDConnectionImp(app, null, null);
    }
}
