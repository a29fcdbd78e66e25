package com.i2.explore.jaguar.common.ejbintf;

import java.io.Serializable;

/**
 * The session to log out, as published to the servers of a cluster.
 */
public class EJBLogoutInfo implements Serializable {

    /**
     * label of the database configuration of the session
     */
    public String _dbLabel;

    /**
     * id of the session
     */
    public long _sessionId;

    /**
     * @param dbLabel - label of the database configuration of the session
     * @param sessionId - id of the session
     */
    public EJBLogoutInfo(String dbLabel, long sessionId) {
        _dbLabel = dbLabel;
        _sessionId = sessionId;
    }
}
