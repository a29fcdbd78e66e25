package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.PasswordProfile;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.AppServiceManager;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbproxy.EJBManagerServiceProxy;
import com.i2.explore.xdapi.XDAdminConnection;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDriver;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDPasswordResetProfile;
import com.i2.explore.xdapi.XDServerTypeENC;
import com.i2.explore.xdapi.XDSocketFactory;

/**
 * The driver of the API for the X-Plore server, loaded by name by XDManager:
 * its static start registers it with XDManager. It accepts the EJB and Java
 * server types; it makes the XDConnections (XDConnectionImp) through the
 * application server connection of the "ejb" driver, and the administration
 * connections and password calls through the manager service of the server.
 */
public class XDDriverImp implements XDDriver {

    static {
        XDManager.registerDriver(new XDDriverImp());
    }

    public XDDriverImp() {
    }

    /**
     * Accepts the EJB and Java server types, on any host and port.
     */
    public boolean acceptsConnection(String host, int port, XDServerTypeENC type) {
        return type == XDServerTypeENC.EJBSERVER || type == XDServerTypeENC.JAVASERVER;
    }

    public XDConnection connectToDB(XDConfigEntry config, String userName, String password, boolean encrypt,
            boolean isSSO) throws XDException {
        return new XDConnectionImp(_socketFactory, config, userName, password, encrypt, isSSO);
    }

    /**
     * Joins again the session of the given connection ID (the session ID of
     * an XDConnection), as the server still keeps it.
     */
    public XDConnection reconnectToDB(XDConfigEntry config, String connectionID) throws XDException {
        long sessionId;
        try {
            sessionId = Long.parseLong(connectionID.trim());
        }
        catch (NumberFormatException e) {
            throw new XDException("Invalid connection ID " + connectionID);
        }
        EJBSessionInfo session = getManager(config).getSessionInfoForSessionId(sessionId);
        if (session == null) {
            throw new XDException("No session of connection ID " + connectionID + " on the server");
        }
        loadAppDriver();
        AppConnection conn = AppServiceManager.getAppConnection(APP_DRIVER_TYPE, _socketFactory,
                config.getJ2EEServer(), config.getServerUrl(), config.getInitialConnectionTimeOut(), session);
        return new XDConnectionImp(conn, _socketFactory, config);
    }

    /**
     * Logs in to the manager service of the server as an administrator.
     */
    public XDAdminConnection connectToServer(XDConfigEntry config, String userName, String password)
            throws XDException {
        return (XDAdminConnection) new EJBManagerServiceProxy(config, userName, password);
    }

    public void changeAdminPassword(XDConfigEntry config, String userName, String oldPassword, String newPassword)
            throws XDException {
        getManager(config).changeAdminPassword(userName, oldPassword, newPassword);
    }

    public void changePassword(XDConfigEntry config, String userName, String oldPassword, String newPassword)
            throws XDException {
        getManager(config).changePassword(config, userName, oldPassword, newPassword);
    }

    /**
     * Checks the identity of a user who forgot the password; the server
     * answers with the user's password question.
     * @return the profile to reset the password with, holding the question
     * @exception XDException if the details do not identify a user
     */
    public XDPasswordResetProfile validateUser(XDConfigEntry config, String userName, String lastName,
            String firstName, String emailAddress) throws XDException {
        PasswordProfile profile = new PasswordProfile(userName, lastName, firstName, emailAddress);
        String question = getManager(config).getPasswordQuestion(config, profile);
        return new XDPasswordResetProfile(userName, lastName, firstName, emailAddress, question);
    }

    /**
     * Sets a new password for the user of the profile, if the answer to the
     * password question is right.
     */
    public void resetPassword(XDConfigEntry config, XDPasswordResetProfile profile, String passwordQuestionAnswer,
            String newPassword) throws XDException {
        if (profile == null) {
            throw new XDException("Null XDPasswordResetProfile specified");
        }
        PasswordProfile pwdProfile = new PasswordProfile(profile.getUserName(), profile.getLastName(),
                profile.getFirstName(), profile.getEmailAddress());
        getManager(config).resetPassword(config, pwdProfile, passwordQuestionAnswer, newPassword);
    }

    public String getEncryptedDBPassword(XDConfigEntry config, String key) throws XDException {
        return getManager(config).getEncryptedDBPassword(config.getDBLabel(), key);
    }

    public void setSocketFactory(XDSocketFactory factory) {
        _socketFactory = factory;
    }

    // the manager service of the server, without a login
    private EJBManagerServiceProxy getManager(XDConfigEntry config) throws XDException {
        return new EJBManagerServiceProxy(config);
    }

    // makes sure the application server driver is registered
    private static void loadAppDriver() throws XDException {
        try {
            Class.forName(APP_DRIVER_CLASS);
        }
        catch (ClassNotFoundException e) {
            throw new XDException("Can't load client-server stub classes");
        }
    }

    private static final String APP_DRIVER_TYPE = "ejb";
    private static final String APP_DRIVER_CLASS = "com.i2.explore.jaguar.common.ejbproxy.EJBAppDriver";

    private XDSocketFactory _socketFactory = null;
}
