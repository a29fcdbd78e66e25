package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.observer.EventHandler;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDResponder;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The handler that a connection registers with its event observer: it hands
 * each request the server sends to the XDResponder registered on the
 * connection (XDConnectionImp.registerXDResponder) for the class of the
 * request, or else for the nearest class it extends, or else for an
 * interface it implements.
 */
class XDEventHandler implements EventHandler {

    /**
     * @param connection the connection whose responders handle the requests
     */
    XDEventHandler(XDConnectionImp connection) {
        _connection = connection;
    }

    /**
     * Hands a request from the server to its responder.
     * @param event the request
     * @return true if a responder handled it, false if none is registered for it
     * @exception XDException if the responder fails
     */
    public boolean handleEvent(Object event) throws XDException {
        XDResponder responder = findResponder(event);
        if (responder == null) {
            return false;
        }
        responder.handleRequest((Serializable) event);
        return true;
    }

    private XDResponder findResponder(Object event) {
        Hashtable responders = _connection._eventHandlers;
        if (responders == null || !(event instanceof Serializable)) {
            return null;
        }
        for (Class c = event.getClass(); c != null; c = c.getSuperclass()) {
            XDResponder responder = (XDResponder) responders.get(c);
            if (responder != null) {
                return responder;
            }
        }
        Enumeration requests = responders.keys();
        while (requests.hasMoreElements()) {
            Class request = (Class) requests.nextElement();
            if (request.isInstance(event)) {
                return (XDResponder) responders.get(request);
            }
        }
        return null;
    }

    private XDConnectionImp _connection;
}
