package com.i2.explore.xdapi;

/**
 * The caches that the server keeps for the database of a connection. Each
 * call clears one cache on the server (on every server of a cluster) and the
 * matching cache of the connection, if it has one.
 *
 * @see XDBaseConnection#getXDServerCache
 */
public interface XDServerCache
{
    /** Clears the units of measure cache. @return true if the cache was cleared */
    public boolean clearUOMCache() throws XDException;

    /** Clears the class (table info) cache. @return true if the cache was cleared */
    public boolean clearTableInfoCache() throws XDException;

    /** Clears the locale group cache. @return true if the cache was cleared */
    public boolean clearLocaleGroupCache() throws XDException;

    /** Clears the excluded class cache. @return true if the cache was cleared */
    public boolean clearExcludeClassCache() throws XDException;

    /** Clears the read permission cache. @return true if the cache was cleared */
    public boolean clearReadPermissionInfoCache() throws XDException;

    /** Clears the group to class permission cache. @return true if the cache was cleared */
    public boolean clearGroupToClassPermissionCache() throws XDException;

    /** Clears the user group management cache. @return true if the cache was cleared */
    public boolean clearUserGroupManageInfoCache() throws XDException;

    /** Clears the custom function cache. @return true if the cache was cleared */
    public boolean clearCFCache() throws XDException;

    /** Clears the metadata cache. @return true if the cache was cleared */
    public boolean clearMetadataCache() throws XDException;

    /** Clears the login information cache. @return true if the cache was cleared */
    public boolean clearLoginInfoCache() throws XDException;

    /** Clears the edit cache. @return true if the cache was cleared */
    public boolean clearEditCache() throws XDException;

    /** Clears the expression cache. @return true if the cache was cleared */
    public boolean clearExpressionCache() throws XDException;

    /** Clears the view (form) cache. @return true if the cache was cleared */
    public boolean clearViewCache() throws XDException;

    /** Clears the organizer cache. @return true if the cache was cleared */
    public boolean clearOrganizerCache() throws XDException;

    /**
     * Clears all the caches of the database.
     *
     * @return true if the caches were cleared
     * @throws XDException if clearing all caches is not enabled for this connection
     */
    public boolean clearAllCaches() throws XDException;
}
