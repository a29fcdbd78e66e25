package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.ejbproxy.EJBManagerServiceProxy;
import com.i2.explore.xdapi.XDConnectionModeENC;
import com.i2.explore.xdapi.XDException;

/**
 * A logged in connection to the application server: the session, its services,
 * transactions and the user profile. Made by an {@link AppDriver} through the
 * {@link AppServiceManager}.
 */
public interface AppConnection {

    /**
     * @return a connection in the same session
     * @throws XDException
     */
    AppConnection cloneConnection() throws XDException;

    /**
     * @return a connection in a new session of the same user
     * @throws XDException
     */
    AppConnection cloneConnectionNewSession() throws XDException;

    /**
     * @param user - user name
     * @param password - password
     * @param encrypt - true if the password is encrypted
     * @return a connection in a new session of the given user
     * @throws XDException
     */
    AppConnection cloneConnectionNewUser(String user, String password, boolean encrypt) throws XDException;

    /**
     * Close the socket of the connection, if it has one.
     */
    void closeSocket();

    /**
     * Log out and release the server resources of the session.
     * @throws XDException
     */
    void logout() throws XDException;

    SystemService getSystemService() throws XDException;

    ClassBrowserService getClassBrowserService() throws XDException;

    QueryService getQueryService() throws XDException;

    EditService getEditService() throws XDException;

    ImageService getImageService() throws XDException;

    OrganizerService getOrganizerService() throws XDException;

    ShoppingCartService getShoppingCartService() throws XDException;

    UnitService getUnitService() throws XDException;

    UserService getUserService() throws XDException;

    MMEditService getMMEditService() throws XDException;

    ExpressionService getExpressionService() throws XDException;

    EventService getEventService() throws XDException;

    /**
     * @return the proxy of the server's manager service (administration calls)
     * @throws XDException
     */
    EJBManagerServiceProxy getManagerServiceProxy() throws XDException;

    /**
     * @return the login information of the session
     * @throws XDException
     */
    LoginInfo getLoginInfo() throws XDException;

    /**
     * @return the id of the session
     * @throws XDException
     */
    long getSessionId() throws XDException;

    /**
     * @return the label of the database configuration
     * @throws XDException
     */
    String getDblabel() throws XDException;

    /**
     * @return the name of the database
     * @throws XDException
     */
    String getDbname() throws XDException;

    /**
     * @return the session information
     */
    EJBSessionInfo getSession();

    /**
     * @param minutes - session time-out in minutes
     * @throws XDException
     */
    void setSessionTimeOut(int minutes) throws XDException;

    /**
     * @return the session time-out in minutes
     * @throws XDException
     */
    int getSessionTimeOut() throws XDException;

    /**
     * Reload the groups of the user, on the server and in the login information.
     * @throws XDException
     */
    void invalidateUserGroups() throws XDException;

    /**
     * Switch the session to the profile of another user.
     * @param sessionInfo - the session
     * @param userName - the user whose profile to use
     * @throws XDException
     */
    void switchUserProfile(EJBSessionInfo sessionInfo, String userName) throws XDException;

    /**
     * Switch the session back to the profile of the logged in user.
     * @param sessionInfo - the session
     * @throws XDException
     */
    void resetUserProfile(EJBSessionInfo sessionInfo) throws XDException;

    /**
     * Check the password of a user.
     * @param sessionId - the session
     * @param userName - user name
     * @param password - password
     * @return the user
     * @throws XDException if the user or password is not valid
     */
    UserInfo validateUser(long sessionId, String userName, String password) throws XDException;

    /**
     * Begin a user transaction with the default time-out.
     * @throws XDException
     */
    void beginTransaction() throws XDException;

    /**
     * Begin a user transaction.
     * @param seconds - transaction time-out in seconds
     * @throws XDException
     */
    void beginTransaction(int seconds) throws XDException;

    void commitTransaction() throws XDException;

    void rollbackTransaction() throws XDException;

    /**
     * Switch between shared and dedicated connection modes.
     * @param newMode - the connection mode to switch to
     * @param currentMode - the current connection mode
     * @throws XDException
     */
    void setConnectionMode(XDConnectionModeENC newMode, XDConnectionModeENC currentMode) throws XDException;
}
