package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * A handler of the requests that the server sends to the client. It is
 * registered on a connection with <code>registerXDResponder</code>
 * for a class of request; when a request of that class arrives from the
 * server, its <code>handleRequest</code> method is called.
 */
public interface XDResponder
{
    /**
     * Handles a request received from the server.
     * @param request the request, an instance of the class the responder was
     * registered for
     * @throws XDException if the request cannot be handled
     */
    public void handleRequest(Serializable request) throws XDException;
}
