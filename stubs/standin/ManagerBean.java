// A stand-in for the X-Plore server (XJS): not part of the API. The manager service
// bean (EJBManagerService): what the server says of itself, and its sessions.
package standin;

import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;

/**
 * The methods of EJBManagerService that the stand-in serves: the cluster information
 * (the server version of the catalog, no cluster) and the sessions by id.
 */
public class ManagerBean {

    public ManagerBean(Catalog catalog) {
        _catalog = catalog;
    }

    public Hashtable getClusterInfo() {
        Hashtable info = new Hashtable();
        info.put(EJBClientCache.CLUSTER_MODE, "false");
        info.put(EJBClientCache.SERVER_VERSION, _catalog.serverVersion);
        return info;
    }

    /** The session of the id, as its client got it at login; null if it is closed. */
    public EJBSessionInfo getSessionInfoForSessionId(long sessionId) throws XDException {
        Catalog.Session s = (Catalog.Session) _catalog.sessions.get(new Long(sessionId));
        return s == null ? null : _catalog.info(s);
    }

    protected Catalog _catalog;
}
