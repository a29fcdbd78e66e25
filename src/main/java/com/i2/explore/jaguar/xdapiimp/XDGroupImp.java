package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDGroup;

/**
 * A group of users, made from the group information the server keeps.
 */
public class XDGroupImp extends XDObjectImp implements XDGroup {

    /**
     * @param connection the connection the group was obtained through
     * @param groupInfo the group information from the server
     */
    XDGroupImp(XDBaseConnectionImp connection, UserGroupInfo groupInfo) {
        super(groupInfo.getGroupId(), connection);
        _groupInfo = groupInfo;
        setBottomClass(GROUP_CLASS);
    }

    public String getName() throws XDException {
        return _groupInfo.getName();
    }

    /**
     * Returns the group information from the server.
     */
    UserGroupInfo getGroupInfo() {
        return _groupInfo;
    }

    public String toString() {
        return "XDGroup { Name: " + _groupInfo.getName() + ", ObjectId: " + _groupInfo.getGroupId() + " }";
    }

    private UserGroupInfo _groupInfo;
}
