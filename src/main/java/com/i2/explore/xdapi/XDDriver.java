package com.i2.explore.xdapi;

/**
 * A driver that makes the connections to one kind of X-Plore server. A driver
 * registers itself with <code>XDManager.registerDriver</code> when its class is
 * loaded; XDManager then hands each request to the first registered driver
 * that accepts the server of the given XDConfigEntry.
 */
public interface XDDriver
{
    /**
     * Returns true if this driver can connect to the given server.
     * @param host the host of the server
     * @param port the port of the server
     * @param type the kind of server
     */
    public boolean acceptsConnection(String host, int port, XDServerTypeENC type);

    /**
     * Connects to the server and database of the config entry and logs on.
     * @param config the server and database to connect to
     * @param userName the user to log on as
     * @param password the password of the user, the SSO cookie if isSSO, or null
     * for an auto login
     * @param encrypt true if the password is encrypted
     * @param isSSO true if the password is an SSO cookie
     */
    public XDConnection connectToDB(XDConfigEntry config, String userName, String password,
                                    boolean encrypt, boolean isSSO) throws XDException;

    /**
     * Re-establishes a connection with the server given its connection ID.
     */
    public XDConnection reconnectToDB(XDConfigEntry config, String connectionID) throws XDException;

    /**
     * Connects to the server of the config entry as an administrator.
     */
    public XDAdminConnection connectToServer(XDConfigEntry config, String userName, String password)
        throws XDException;

    /**
     * Changes the password of the administrator of the server.
     */
    public void changeAdminPassword(XDConfigEntry config, String userName, String oldPassword,
                                    String newPassword) throws XDException;

    /**
     * Changes the password of a user of the database of the config entry.
     */
    public void changePassword(XDConfigEntry config, String userName, String oldPassword,
                               String newPassword) throws XDException;

    /**
     * Checks that the user with the given names and email address exists, and
     * returns the profile, with its password question, that resets his password.
     */
    public XDPasswordResetProfile validateUser(XDConfigEntry config, String userName, String lastName,
                                               String firstName, String emailAddress) throws XDException;

    /**
     * Sets a new password for the user of the profile, if the answer to the
     * password question is right.
     */
    public void resetPassword(XDConfigEntry config, XDPasswordResetProfile profile,
                              String passwordQuestionAnswer, String newPassword) throws XDException;

    /**
     * Returns the password of the database user of the config entry's
     * database, encrypted with the given key.
     */
    public String getEncryptedDBPassword(XDConfigEntry config, String key) throws XDException;

    /**
     * Sets the factory of the sockets of the connections this driver makes.
     */
    public void setSocketFactory(XDSocketFactory factory);
}
