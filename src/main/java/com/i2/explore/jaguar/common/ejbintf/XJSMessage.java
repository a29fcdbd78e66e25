package com.i2.explore.jaguar.common.ejbintf;

import java.io.Serializable;

/**
 * A message published to all servers of a cluster: its type (e.g. "EJB_LOGOUT",
 * "EJB_CFCACHE") and its content (e.g. an {@link EJBLogoutInfo} or the
 * {@link EJBSessionInfo} of the sender).
 */
public class XJSMessage implements Serializable {

    private String _type;
    private Object _content;

    /**
     * @param type - type of the message
     * @param content - content of the message (serializable)
     */
    public XJSMessage(String type, Object content) {
        _type = type;
        _content = content;
    }

    public String getType() {
        return _type;
    }
}
