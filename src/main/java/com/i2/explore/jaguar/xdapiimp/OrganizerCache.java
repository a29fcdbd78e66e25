/*
 * Serves organizer items by fetching OrganizerItemInfo records from the connection's organizer
 * service and wrapping each in an XDOrganizerItemImp. The items are the root, single items,
 * dashboard folders, saved-query items, folder children and tools. With metamodel caching on, each
 * wrapped item goes into _orgHashtable under its id string. Each fetched list goes into
 * _idVecHashtable as a Vector of Long ids, keyed by list kind, client type and an optional filter
 * or folder id. Later list requests are rebuilt from those ids only while every id still resolves;
 * otherwise the service is queried again.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.OrganizerItemInfo;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClientTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDOrganizerItem;
import com.i2.explore.xdapi.XDOrganizerItemTypeENC;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OrganizerCache {
    /**
     * The connection supplies the organizer service, the caching switch and the context handed to
     * every XDOrganizerItemImp built here.
     */
    OrganizerCache(XDBaseConnectionImp connection) {
        _connection = connection;
    }

    /**
     * Drops every cached item, id list and the root, so the next request of any kind goes to the
     * service.
     */
    void kill() {
        _orgHashtable.clear();
        _rootOrganizerItem = null;
        _idVecHashtable.clear();
    }

    /**
     * The stored root is reused only when caching is on; with caching off, every call refetches
     * and overwrites _rootOrganizerItem.
     */
    XDOrganizerItem getRootOrganizerItem() throws XDException {
        if (_connection.isMetamodelCaching()) {
            if (_rootOrganizerItem != null) return _rootOrganizerItem;
        }

        try {
            OrganizerItemInfo orgItem = _connection.getOrganizerService().getRootOrganizerItem();
            _rootOrganizerItem = new XDOrganizerItemImp(_connection, orgItem);
            // The root is also stored by its id string, so getOrganizerItem can later return it
            // without a service call.
            if (_connection.isMetamodelCaching()) {
                _orgHashtable.put(Long.toString(orgItem.getId()), _rootOrganizerItem);
            }
        } catch (XDException ex) {
            // Service failures and XDExceptions raised inside the try both pass through
            // ExceptionFactory.convertRemoteException before being rethrown.
            throw ExceptionFactory.convertRemoteException(ex);
        }

        return _rootOrganizerItem;
    }

    /**
     * Looks the id up as Long.toString(itemid), the same key form the list methods use when they
     * store items.
     */
    XDOrganizerItem getOrganizerItem(long itemid) throws XDException {
        XDOrganizerItem xdOrganizerItem = null;

        if (_connection.isMetamodelCaching()) {
            xdOrganizerItem = (XDOrganizerItem) _orgHashtable.get(Long.toString(itemid));
            if (xdOrganizerItem != null) return xdOrganizerItem;
        }

        try {
            OrganizerItemInfo orgItem = _connection.getOrganizerService().getOrganizerItem(itemid);
            xdOrganizerItem = new XDOrganizerItemImp(_connection, orgItem);
            if (_connection.isMetamodelCaching()) {
                _orgHashtable.put(Long.toString(itemid), xdOrganizerItem);
            }
        } catch (XDException ex) {
            throw ExceptionFactory.convertRemoteException(ex);
        }

        return xdOrganizerItem;

    }

    XDOrganizerItem[] getDashboardFolders(XDClientTypeENC clientType) throws XDException {
        XDOrganizerItem[] retval = null;

        // The cache is checked before the client type is validated, but a list for an unsupported
        // type is never stored, so such a call still reaches the exception below.
        if (_connection.isMetamodelCaching()) {
            retval = getItemsFromCache(getCacheKey(DASHBOARD_ITEMS, clientType));
            if (retval != null) return retval;
        }

        try {
            String szClientType = null;

            // Maps the client type to the service's one-letter code: EXPLORE to E, XNET to N and
            // ALL to B. Any other value, including null, raises "Invalid client type", and that
            // exception is itself caught and converted below.
            if (clientType == XDClientTypeENC.EXPLORE) {
                szClientType = "E";
            } else if (clientType == XDClientTypeENC.XNET) {
                szClientType = "N";
            } else if (clientType == XDClientTypeENC.ALL) {
                szClientType = "B";
            } else {
                throw (new XDException("Invalid client type"));
            }

            java.util.Vector items = _connection.getOrganizerService().getOrganizerItems(null, szClientType, 1); // 1 = dashboardfolders
            int retsize = items.size();
            retval = new XDOrganizerItem[retsize];
            Vector idVec = new Vector();

            for (int i = 0; i < retsize; i++) {
                OrganizerItemInfo thisItem = (OrganizerItemInfo) items.elementAt(i);
                XDOrganizerItem orgItem = new XDOrganizerItemImp(_connection, thisItem);
                retval[i] = orgItem;

                // Each item is cached individually and its id recorded in order, so
                // getItemsFromCache can rebuild the array in the order the service returned it.
                if (_connection.isMetamodelCaching()) {
                    _orgHashtable.put(Long.toString(thisItem.getId()), orgItem);
                    idVec.addElement(new Long(thisItem.getId()));
                }
            }

            // The id list is stored only after the whole loop finishes, so an exception midway
            // leaves no partial list under this key.
            if (_connection.isMetamodelCaching()) {
                _idVecHashtable.put(getCacheKey(DASHBOARD_ITEMS, clientType), idVec);
            }
        } catch (XDException ex) {
            throw ExceptionFactory.convertRemoteException(ex);
        }

        return retval;
    }


    /**
     * Same flow as getDashboardFolders, differing only in the list kind passed to the service and
     * the cache key.
     */
    XDOrganizerItem[] getSaveQueryItems(XDClientTypeENC clientType) throws XDException {
        XDOrganizerItem[] retval = null;

        if (_connection.isMetamodelCaching()) {
            retval = getItemsFromCache(getCacheKey(SAVE_QUERY_ITEMS, clientType));
            if (retval != null) return retval;
        }

        try {
            String szClientType = null;

            if (clientType == XDClientTypeENC.EXPLORE) {
                szClientType = "E";
            } else if (clientType == XDClientTypeENC.XNET) {
                szClientType = "N";
            } else if (clientType == XDClientTypeENC.ALL) {
                szClientType = "B";
            } else {
                throw (new XDException("Invalid client type"));
            }

            java.util.Vector items = _connection.getOrganizerService().getOrganizerItems(null, szClientType, 2); // 2 = savequeryfolder
            int retsize = items.size();
            retval = new XDOrganizerItem[retsize];
            Vector idVec = new Vector();

            for (int i = 0; i < retsize; i++) {
                OrganizerItemInfo thisItem = (OrganizerItemInfo) items.elementAt(i);
                XDOrganizerItem orgItem = new XDOrganizerItemImp(_connection, thisItem);
                retval[i] = orgItem;

                if (_connection.isMetamodelCaching()) {
                    _orgHashtable.put(Long.toString(thisItem.getId()), orgItem);
                    idVec.addElement(new Long(thisItem.getId()));
                }
            }

            if (_connection.isMetamodelCaching()) {
                _idVecHashtable.put(getCacheKey(SAVE_QUERY_ITEMS, clientType), idVec);
            }
        } catch (XDException ex) {
            throw ExceptionFactory.convertRemoteException(ex);
        }

        return retval;
    }


    /**
     * Only FOLDER items with a non-null object id are accepted. The folder's object id becomes
     * both the service's parent argument and the third part of the cache key, so each folder's
     * children are cached separately per client type.
     */
    XDOrganizerItem[] getChildren(XDOrganizerItem item, XDClientTypeENC clientType) throws XDException {
        if (item.getObjectID() == null)
            throw new XDException("Invalid organizer folder. Specified organizer folder has null object id.");

        if (item.getType() != XDOrganizerItemTypeENC.FOLDER) {
            throw new XDException("getChildren: only supported for FOLDER items");
        }

        XDOrganizerItem[] children = null;

        if (_connection.isMetamodelCaching()) {
            children = getItemsFromCache(getCacheKey(CHILDREN_ITEMS, clientType, item.getObjectID()));
            if (children != null) return children;
        }

        try {
            String szClientType = null;

            if (clientType == XDClientTypeENC.EXPLORE) {
                szClientType = "E";
            } else if (clientType == XDClientTypeENC.XNET) {
                szClientType = "N";
            } else if (clientType == XDClientTypeENC.ALL) {
                szClientType = "B";
            } else {
                throw (new XDException("Invalid client type"));
            }

            java.util.Vector childItems = _connection.getOrganizerService().getOrganizerItems(item.getObjectID(), szClientType, 0); // 0 = children
            int retsize = childItems.size();
            children = new XDOrganizerItem[retsize];
            Vector idVec = new Vector();

            for (int i = 0; i < retsize; i++) {
                OrganizerItemInfo thisItem = (OrganizerItemInfo) childItems.elementAt(i);
                children[i] = new XDOrganizerItemImp(_connection, thisItem);

                if (_connection.isMetamodelCaching()) {
                    _orgHashtable.put(Long.toString(thisItem.getId()), children[i]);
                    idVec.addElement(new Long(thisItem.getId()));
                }
            }

            if (_connection.isMetamodelCaching()) {
                _idVecHashtable.put(getCacheKey(CHILDREN_ITEMS, clientType, item.getObjectID()), idVec);
            }
        } catch (XDException ex) {
            throw ExceptionFactory.convertRemoteException(ex);
        }

        return children;
    }


    /**
     * classFilter goes unchanged to the service. A null or empty filter shares the cache key of
     * the unfiltered list, so both cases reuse one cached result.
     */
    XDOrganizerItem[] getToolXDOrganizerItems(XDClientTypeENC clientType, String classFilter) throws XDException {
        XDOrganizerItem[] tools = null;

        if (_connection.isMetamodelCaching()) {
            tools = getItemsFromCache(getCacheKey(TOOL_ITEMS, clientType, classFilter));
            if (tools != null) return tools;
        }

        try {
            String szClientType = null;

            if (clientType == XDClientTypeENC.EXPLORE) {
                szClientType = "E";
            } else if (clientType == XDClientTypeENC.XNET) {
                szClientType = "N";
            } else if (clientType == XDClientTypeENC.ALL) {
                szClientType = "B";
            } else {
                throw (new XDException("Invalid client type"));
            }

            java.util.Vector items = _connection.getOrganizerService().getToolItems(szClientType, classFilter);
            int retsize = items.size();
            tools = new XDOrganizerItem[retsize];
            Vector idVec = new Vector();

            for (int i = 0; i < retsize; i++) {
                OrganizerItemInfo thisItem = (OrganizerItemInfo) items.elementAt(i);
                tools[i] = new XDOrganizerItemImp(_connection, thisItem);

                if (_connection.isMetamodelCaching()) {
                    _orgHashtable.put(Long.toString(thisItem.getId()), tools[i]);
                    idVec.addElement(new Long(thisItem.getId()));
                }
            }
            if (_connection.isMetamodelCaching()) {
                _idVecHashtable.put(getCacheKey(TOOL_ITEMS, clientType, classFilter), idVec);
            }
        } catch (XDException ex) {
            throw ExceptionFactory.convertRemoteException(ex);
        }

        return tools;
    }

    /**
     * Unlike the list methods, this keys the item by getObjectID() instead of Long.toString of its
     * numeric id, and it does nothing when caching is off.
     */
    void addToOrganizerCache(XDOrganizerItem orgItem) throws XDException {
        if (_connection.isMetamodelCaching()) {
            _orgHashtable.put(orgItem.getObjectID(), orgItem);
        }
    }

    /**
     * Runs whether or not caching is on; the id lists in _idVecHashtable are left as they are, so
     * any list that named this item becomes a miss in getItemsFromCache.
     */
    void removeFromOrganizerCache(XDOrganizerItem orgItem) throws XDException {
        if (_orgHashtable.containsKey(orgItem.getObjectID())) {
            _orgHashtable.remove(orgItem.getObjectID());
        }
    }

    //----------------------------------  private methods ---------------------------------------

    private XDOrganizerItem[] getItemsFromCache(String cacheKey) throws XDException {
        // No stored id list for this key means a miss, and null sends the caller to the service.
        Vector idVec = (Vector) _idVecHashtable.get(cacheKey);
        if (idVec == null) return null;
        Vector v = new Vector();

        XDOrganizerItem item = null;
        String itemid;

        for (Enumeration enumeration = idVec.elements(); enumeration.hasMoreElements();) {
            itemid = ((Long) enumeration.nextElement()).toString();
            item = (XDOrganizerItem) _orgHashtable.get(itemid);
            // A single id that no longer resolves invalidates the whole list, returning null
            // rather than a shortened array.
            if (item == null) return null;
            v.addElement(item);
        }

        XDOrganizerItem[] toolItems = null;
        int n = v.size();

        // An empty id list also yields null, so a cached empty result counts as a miss and the
        // service is queried again.
        if (n > 0) {
            toolItems = new XDOrganizerItem[n];
            v.copyInto(toolItems);
        }

        return toolItems;
    }

    private XDOrganizerItem[] getToolsForClass(XDClientTypeENC clientType, String classFilter) throws XDException {
        XDOrganizerItem item;
        String itemid;
        Vector v = new Vector();
        String szClientType = null;
        XDClass filterClass = _connection.getXDClassByLabel(classFilter);

        if (filterClass == null)
            throw new XDException("Cannot find class " + classFilter);

        for (Enumeration enumeration = _orgHashtable.keys(); enumeration.hasMoreElements();) {
            itemid = (String) enumeration.nextElement();
            item = (XDOrganizerItem) _orgHashtable.get(itemid);

            if ((item.getParentNode() != null) && ((item.getClientType() == clientType) || (item.getClientType() == XDClientTypeENC.ALL))
                    && (item.getFilterXDClass() != null) && (filterClass.isSubclassOf(item.getFilterXDClass()))) {
                v.addElement(item);
            }
        }

        XDOrganizerItem[] toolItems = null;
        int n = v.size();

        if (n > 0) {
            toolItems = new XDOrganizerItem[n];
            v.copyInto(toolItems);
        }

        return toolItems;
    }

    /**
     * The key is the kind, client type and optional filter joined by underscores. For example,
     * TOOL_ITEMS with the filter "Person" gives "toolitems_<clientType>_Person", while a null or
     * empty filter gives "toolitems_<clientType>".
     */
    private String getCacheKey(String itemType, XDClientTypeENC clientType, String classFilter) {
        if (classFilter == null || classFilter.equals("")) {
            return (itemType + "_" + clientType);
        } else {
            return (itemType + "_" + clientType + "_" + classFilter);
        }
    }

    /**
     * Used for the dashboard and saved-query lists, which have no filter or folder part.
     */
    private String getCacheKey(String itemType, XDClientTypeENC clientType) {
        return getCacheKey(itemType, clientType, null);
    }

    private Hashtable _orgHashtable = new Hashtable();  // the id is the object id
    /**
     * For children and tools, the key also carries the folder object id or the class filter.
     */
    private Hashtable _idVecHashtable = new Hashtable(); // contains vectors of ids of children, tools, dashboards, savequery items keyed by the
    // fetch method name and the client type.

    private XDOrganizerItem _rootOrganizerItem = null;
    /**
     * Set once in the constructor and used for every service call and caching check.
     */
    private XDBaseConnectionImp _connection = null;
    // keys used to identify the various types of cached orgitem lists by clienttype and the "type" name.
    private static final String DASHBOARD_ITEMS = "dashboarditems";
    /**
     * The four values below only prefix cache keys and are never sent to the service.
     */
    private static final String SAVE_QUERY_ITEMS = "savequeryitems";
    private static final String CHILDREN_ITEMS = "childrenitems";
    private static final String TOOL_ITEMS = "toolitems";
    private static final String TOOLS_FOLDER_OBJ_ID_AS_STRING = String.valueOf(58004);
}
