package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * The user and group calls of the server.
 * The client reaches it through {@link AppConnection}.
 */
public interface UserService {

    /**
     * Get the user with the given id.
     *
     * @param userId
     * @return the result from the server
     * @throws XDException
     */
    UserInfo getUserInfo(long userId) throws XDException;

    /**
     * Get the group with the given id.
     *
     * @param groupId
     * @return the result from the server
     * @throws XDException
     */
    UserGroupInfo getGroup(long groupId) throws XDException;

    /**
     * Get all groups (UserGroupInfo objects) of the user.
     *
     * @param userId
     * @return the result from the server
     * @throws XDException
     */
    Vector getAllGroups(long userId) throws XDException;

    /**
     * Set the locale of this session.
     *
     * @param localeInfo
     * @throws XDException
     */
    void setLocale(LocaleInfo localeInfo) throws XDException;
}
