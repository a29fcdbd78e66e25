package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBUserService;
import com.i2.explore.jaguar.common.ejbintf.EJBUserServiceHome;
import com.i2.explore.jaguar.common.ejbintf.UserService;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.RemoveException;

/**
 * Proxy class for distributed calls of the user service: each call goes to the
 * user service bean on the server with the session information.
 */
public class EJBUserServiceProxy extends EJBProxy implements UserService {

    private EJBUserService _userSvc = null;

    /**
     * CTOR - Connect this client proxy to the server resource.
     * The server URL, server type and session information are taken
     * from the given application connection proxy.
     *
     * @param appProxy - application connection proxy
     * @throws XDException
     */
    public EJBUserServiceProxy(EJBProxy appProxy) throws XDException {
        EJBUserServiceHome home = (EJBUserServiceHome) lookupServiceHome(appProxy, "EJBUserServiceHome", EJBUserServiceHome.class);
        try {
            _userSvc = home.create();
        } catch (Exception e) {
            throw new XDException(e);
        }
    }

    /**
     * Get the user with the given id.
     *
     * @param userId
     * @return the result from the server
     * @throws XDException
     */
    public UserInfo getUserInfo(long userId) throws XDException {
        try {
            UserInfo result = _userSvc.getUserInfo(getSessionInfo(), userId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the group with the given id.
     *
     * @param groupId
     * @return the result from the server
     * @throws XDException
     */
    public UserGroupInfo getGroup(long groupId) throws XDException {
        try {
            UserGroupInfo result = _userSvc.getGroup(getSessionInfo(), groupId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get all groups (UserGroupInfo objects) of the user.
     *
     * @param userId
     * @return the result from the server
     * @throws XDException
     */
    public Vector getAllGroups(long userId) throws XDException {
        try {
            Vector result = _userSvc.getAllGroups(getSessionInfo(), userId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Set the locale of this session.
     *
     * @param localeInfo
     * @throws XDException
     */
    public void setLocale(LocaleInfo localeInfo) throws XDException {
        try {
            _userSvc.setLocale(getSessionInfo(), localeInfo);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Ensure resource cleanup and remove the server session bean
     * @throws XDException
     */
    public void cleanup() throws XDException {
        try {
            _sessionInfo = null;
            _userSvc.remove();
        } catch (RemoveException re) {
            throw new XDException(re);
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }
}
