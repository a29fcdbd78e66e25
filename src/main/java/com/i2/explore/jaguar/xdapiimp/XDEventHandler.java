package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.observer.EventHandler;

/**
 * The handler that a connection registers with its event observer. The EJB
 * driver of this version offers no event service ("Service deprecated"), so
 * no request of the server reaches it.
 */
class XDEventHandler implements EventHandler {

    /**
     * @param connection the connection that registers the handler
     */
    XDEventHandler(XDConnectionImp connection) {
    }
}
