package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * The licence of an X-Plore server, as the server reports it: whom it is
 * granted to, until when, for how many users and for which modules.
 * @see XDManager#getXDLicenseInfo(XDConfigEntry)
 */
public class XDLicenseInfo implements Serializable
{
    /**
     * @param licensee whom the licence is granted to
     * @param expirationDate when the licence expires, null if it does not
     * @param maximumUsers how many users may be logged in at once
     * @param licensedModules the names (String) of the licensed modules
     */
    public XDLicenseInfo(String licensee, Date expirationDate, int maximumUsers, Vector licensedModules)
    {
        _licensee = licensee;
        _expirationDate = expirationDate;
        _maximumUsers = maximumUsers;
        _licensedModules = licensedModules;
    }

    public String getLicensee()
    {
        return _licensee;
    }

    public Date getExpirationDate()
    {
        return _expirationDate;
    }

    public int getMaximumUsers()
    {
        return _maximumUsers;
    }

    /**
     * Returns the names (String) of the licensed modules.
     */
    public Vector getLicensedModules()
    {
        return _licensedModules;
    }

    private String _licensee;
    private Date _expirationDate;
    private int _maximumUsers;
    private Vector _licensedModules;
}
