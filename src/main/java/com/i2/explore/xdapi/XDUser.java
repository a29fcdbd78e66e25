package com.i2.explore.xdapi;

/**
 * A user of the X-Plore data server.
 */
public interface XDUser extends XDObject, XDLabel
{
    /**
     * Returns the user name.
     */
    public String getName() throws XDException;

    /**
     * Returns the label of the user: the user name.
     */
    public String getLabel() throws XDException;

    /**
     * Returns true if the user has super user privilege.
     */
    public boolean isSuperUser() throws XDException;

    /**
     * Returns the number of days before the password of the user expires from
     * which the user is warned at login.
     */
    public int getPasswordWarningDays() throws XDException;

    /**
     * Returns the groups the user belongs to.
     */
    public XDGroup[] getXDGroups() throws XDException;
}
