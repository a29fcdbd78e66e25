package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.LoginInfo;

import java.io.Serializable;

/**
 * The session of a client on the server, made by the server at login and sent
 * with every call: the session id, the database, the login information, the
 * session time-out, the commit mode and the state of the user transaction.
 */
public class EJBSessionInfo implements Serializable {

    private long _sessionId;
    private String _dbLabel;
    private String _dbName;
    private LoginInfo _loginInfo;
    private int _timeout;
    private String _commitMode;
    private boolean _clusterMode = false;
    private boolean _txStarted = false;
    private long _transactionId = -1;
    private boolean _cfActive = false;

    /**
     * @param sessionId - id of the session
     * @param dbLabel - label of the database configuration
     * @param dbName - name of the database
     * @param loginInfo - login information of the session
     * @param timeout - session time-out in minutes (none when not positive)
     */
    public EJBSessionInfo(long sessionId, String dbLabel, String dbName, LoginInfo loginInfo, int timeout) {
        _sessionId = sessionId;
        _dbLabel = dbLabel;
        _dbName = dbName;
        _loginInfo = loginInfo;
        _timeout = timeout;
        _commitMode = loginInfo.getCommitMode();
    }

    public long getSessionId() {
        return _sessionId;
    }

    public String getDBLabel() {
        return _dbLabel;
    }

    public String getDBName() {
        return _dbName;
    }

    public LoginInfo getLoginInfo() {
        return _loginInfo;
    }

    /**
     * @return the session time-out in minutes
     */
    public int getTimeout() {
        return _timeout;
    }

    /**
     * @param minutes - the session time-out in minutes (none when not positive)
     */
    public void setTimeout(int minutes) {
        _timeout = minutes;
    }

    /**
     * @return the commit mode of the session (DacDefs.AUTO or DacDefs.MANUAL)
     */
    public String getCommitMode() {
        return _commitMode;
    }

    public void setCommitMode(String commitMode) {
        _commitMode = commitMode;
    }

    public boolean isClusterMode() {
        return _clusterMode;
    }

    public void setClusterMode(boolean clusterMode) {
        _clusterMode = clusterMode;
    }

    /**
     * @return true while a user transaction runs
     */
    public boolean isTxStarted() {
        return _txStarted;
    }

    public void setTxStarted(boolean txStarted) {
        _txStarted = txStarted;
    }

    /**
     * @return the id of the running user transaction, -1 if none
     */
    public long getTransactionId() {
        return _transactionId;
    }

    public void setTransactionId(long transactionId) {
        _transactionId = transactionId;
    }

    /**
     * @return true while a custom function runs in this session
     */
    public boolean isCFActive() {
        return _cfActive;
    }

    public void setCFActive(boolean cfActive) {
        _cfActive = cfActive;
    }
}
