package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDUser;

import java.util.Vector;

/**
 * A user of the server, made from the user information the server keeps. The
 * groups of the user are brought from the server on first use and kept.
 */
public class XDUserImp extends XDObjectImp implements XDUser {

    /**
     * @param connection the connection the user was obtained through
     * @param userInfo the user information from the server
     */
    XDUserImp(XDBaseConnectionImp connection, UserInfo userInfo) {
        super(userInfo.getId(), connection);
        _userInfo = userInfo;
        setBottomClass(USER_CLASS);
    }

    public String getName() throws XDException {
        return _userInfo.getName();
    }

    public String getLabel() throws XDException {
        return _userInfo.getName();
    }

    public boolean isSuperUser() throws XDException {
        return _userInfo.isSuperUser();
    }

    public int getPasswordWarningDays() throws XDException {
        return _userInfo.getPasswordWarningDays();
    }

    public XDGroup[] getXDGroups() throws XDException {
        if (_groups == null) {
            Vector groupInfos = null;
            try {
                groupInfos = _connection.getUserService().getAllGroups(_userInfo.getId());
            }
            catch (XDException e) {
                throw ExceptionFactory.convertRemoteException("getXDGroups:", e);
            }
            XDGroup[] groups = new XDGroup[groupInfos == null ? 0 : groupInfos.size()];
            for (int i = 0; i < groups.length; i++) {
                groups[i] = new XDGroupImp(_connection, (UserGroupInfo) groupInfos.elementAt(i));
            }
            _groups = groups;
        }
        return _groups;
    }

    /**
     * Drops the groups of the user kept so far; they are brought anew on next use.
     */
    void clearUserGroupData() {
        _groups = null;
    }

    /**
     * Returns a copy of this user, kept to switch back to after a switch of user profile.
     */
    XDUser cloneUser() {
        XDUserImp copy = new XDUserImp(_connection, _userInfo);
        copy._groups = _groups;
        return copy;
    }

    public String toString() {
        return "XDUser { Name: " + _userInfo.getName() + ", ObjectId: " + _userInfo.getId()
                + ", SuperUser: " + _userInfo.isSuperUser() + " }";
    }

    UserInfo _userInfo;
    private transient XDGroup[] _groups = null;
}
