package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the application connection bean on the server: login and
 * logout, and the calls on the user profile of a session.
 */
public interface EJBAppConnection extends EJBObject {

    /**
     * Log in with a password.
     * @param forceDedicatedConn - true to force a dedicated database connection
     * @return the new session
     */
    EJBSessionInfo login(String dblabel, String user, String password, boolean forceDedicatedConn)
            throws XDException, RemoteException;

    /**
     * Log in with an encrypted password.
     * @return the new session
     */
    EJBSessionInfo loginWithEncryptPassword(String dblabel, String user, String encryptedPassword)
            throws XDException, RemoteException;

    /**
     * Log in with a single sign-on cookie.
     * @return the new session
     */
    EJBSessionInfo loginWithSSOCookie(String dblabel, String user, String cookie) throws XDException, RemoteException;

    /**
     * Log in without a password.
     * @return the new session
     */
    EJBSessionInfo autoLogin(String dblabel, String user) throws XDException, RemoteException;

    void logout(EJBSessionInfo sessionInfo) throws XDException, RemoteException;

    void changePassword(EJBSessionInfo sessionInfo, String dblabel, String user, String oldPasswd, String newPasswd)
            throws XDException, RemoteException;

    /**
     * Drop the cached groups of the user of the session.
     */
    void invalidateUserGroups(EJBSessionInfo sessionInfo) throws XDException, RemoteException;

    /**
     * @return the session with the profile of the given user
     */
    EJBSessionInfo switchUserProfile(EJBSessionInfo sessionInfo, String userName) throws XDException, RemoteException;

    /**
     * @return the session with the profile of the logged in user
     */
    EJBSessionInfo resetUserProfile(EJBSessionInfo sessionInfo) throws XDException, RemoteException;

    /**
     * Check the password of a user.
     * @return the user
     */
    UserInfo validateUser(long sessionId, String userName, String password) throws XDException, RemoteException;
}
