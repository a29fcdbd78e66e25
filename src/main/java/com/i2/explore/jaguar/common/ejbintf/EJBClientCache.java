package com.i2.explore.jaguar.common.ejbintf;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * What the EJB client keeps about the server: the cluster information the
 * manager service reports (cluster mode, cluster URL, admin URL, server version).
 * It also makes the JNDI contexts of the server URLs and looks up the EJB homes.
 * <p>
 * The JNDI provider (the initial context factory) comes from the ordinary JNDI
 * settings (system properties or a jndi.properties file); only the provider URL
 * is taken from the server URL.
 * </p>
 */
public class EJBClientCache {

    /**
     * key of the cluster mode in the cluster information ("true" or "false")
     */
    public static final String CLUSTER_MODE = "CLUSTER_MODE";

    /**
     * key of the URL where messages to all servers of the cluster are published
     */
    public static final String CLUSTER_URL = "CLUSTER_URL";

    /**
     * key of the URL of the cluster's admin server
     */
    public static final String ADMIN_URL = "ADMIN_URL";

    /**
     * key of the version of the server
     */
    public static final String SERVER_VERSION = "SERVER_VERSION";

    // the URL of the server's own JNDI context, for code that runs inside the server
    private static final String SERVER_SIDE_PROTOCOL = "null://";

    private static Hashtable _clusterInfo = new Hashtable();

    private EJBClientCache() {
    }

    /**
     * Keep the cluster information reported by the server's manager service.
     *
     * @param clusterInfo - Hashtable with the keys CLUSTER_MODE, CLUSTER_URL, ADMIN_URL, SERVER_VERSION
     */
    public static synchronized void setClusterInfo(Hashtable clusterInfo) {
        _clusterInfo = clusterInfo == null ? new Hashtable() : clusterInfo;
    }

    /**
     * @return true if the server runs in a cluster
     */
    public static synchronized boolean isClusterMode() {
        return "true".equalsIgnoreCase((String) _clusterInfo.get(CLUSTER_MODE));
    }

    /**
     * @return the URL where messages to all servers of the cluster are published, or null
     */
    public static synchronized String getClusterURL() {
        return (String) _clusterInfo.get(CLUSTER_URL);
    }

    /**
     * @return the URL of the cluster's admin server, or null
     */
    public static synchronized String getAdminURL() {
        return (String) _clusterInfo.get(ADMIN_URL);
    }

    /**
     * @return true if the cluster has an admin server
     */
    public static synchronized boolean clusterAdminExists() {
        String adminUrl = getAdminURL();
        return adminUrl != null && adminUrl.trim().length() > 0;
    }

    /**
     * @return the version of the server, "" if the server did not report it
     */
    public static synchronized String getServerVersion() {
        String version = (String) _clusterInfo.get(SERVER_VERSION);
        return version == null ? "" : version;
    }

    /**
     * Make the JNDI context of the server at the given URL. The URL "null://null:0"
     * stands for the server's own context, for code that runs inside the server.
     *
     * @param url - URL of the server (e.g. rmi://localhost:1099)
     * @return the initial context
     * @throws NamingException
     */
    public static Context getInitialContext(String url) throws NamingException {
        if (url == null || url.startsWith(SERVER_SIDE_PROTOCOL)) {
            return new InitialContext();
        }
        Hashtable env = new Hashtable();
        env.put(Context.PROVIDER_URL, url);
        return new InitialContext(env);
    }

    /**
     * Make the JNDI context of the J2EE server at the given URL. The provider is
     * that of the JNDI settings whatever the J2EE server is.
     *
     * @param url - URL of the server
     * @param j2eeServer - type of the J2EE server
     * @return the initial context
     * @throws NamingException
     */
    public static Context getInitialContext(String url, String j2eeServer) throws NamingException {
        return getInitialContext(url);
    }

    /**
     * Look up the object bound under prefix + name and narrow it to the given class.
     *
     * @param ctx - JNDI context of the server
     * @param name - name of the object (e.g. "EJBAppConnectionHome")
     * @param prefix - prefix of the JNDI names on the J2EE server (see EJBUtils.getEJBLookupPrefix)
     * @param narrowTo - class of the object (e.g. the home interface)
     * @return the object
     * @throws NamingException if nothing is bound under the name
     * @throws ClassCastException if the object is not of the class
     */
    public static Object getJNDIObject(Context ctx, String name, String prefix, Class narrowTo)
            throws NamingException {
        Object obj = ctx.lookup(prefix + name);
        if (narrowTo.isInstance(obj)) {
            return obj;
        }
        return PortableRemoteObject.narrow(obj, narrowTo);
    }
}
