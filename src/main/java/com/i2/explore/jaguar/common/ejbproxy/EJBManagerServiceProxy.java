/*
 * Gives an admin client access to a remote manager service bean and forwards nearly every call to
 * it, turning each RemoteException into an XDException that keeps only the message. Each
 * constructor stores the server URL and J2EE server name, then looks up the bean's home through
 * JNDI and creates the bean. One constructor also logs in. Many cache-clearing and setting methods
 * first ask the bean whether cluster mode is on; if it is, they publish a typed message through a
 * new publisher agent instead of calling the bean. Database configurations are converted between
 * the server's DBConfig and the client's XDDBInfoConfig, and passwords are re-encrypted between
 * two keys along the way. The log-viewing methods share one session id, which initializeLogService
 * creates and the paging calls then reuse.
 */
package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.PasswordConstants;
import com.i2.explore.jaguar.common.dbdata.PasswordProfile;
import com.i2.explore.jaguar.common.dbdata.UserLockingConstants;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBInValidPathException;
import com.i2.explore.jaguar.common.ejbintf.EJBManagerService;
import com.i2.explore.jaguar.common.ejbintf.EJBManagerServiceHome;
import com.i2.explore.jaguar.common.ejbintf.EJBPublisherAgent;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBUtils;
import com.i2.explore.jaguar.common.ejbintf.XJSMessage;
import com.i2.explore.jaguar.common.text.PasswordException;
import com.i2.explore.jaguar.common.tool.SessionIDGenerator;
import com.i2.explore.srmsecure.SRMSecure;
import com.i2.explore.srmsecure.SRMSecureException;
import com.i2.explore.xdapi.XDAdminConnection;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnectionModeENC;
import com.i2.explore.xdapi.XDDBInfoConfig;
import com.i2.explore.xdapi.XDEditServerTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDJDBCDriverImplementationENC;
import com.i2.explore.xdapi.XDJDBCDriverTypeENC;
import com.i2.explore.xdapi.XDLicenseInfo;
import com.i2.explore.xdapi.XDLogFileTypeENC;
import com.i2.explore.xdapi.XDServerDebugOptions;
import com.i2.explore.xdapi.XDServerInfo;
import com.i2.explore.xdapi.XDServerUrl;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * This class is responsible for providing functionalities to client like display, changing DB Information.
 */
public class EJBManagerServiceProxy extends EJBProxy implements XDAdminConnection
{

    /**
     * The remote bean that every delegating method calls. It is assigned in
     * createEJBManagerServiceBean, which each constructor runs before returning.
     */
    private EJBManagerService _managerService = null;

    /**
     * Session id for the log-viewing calls. It stays null until the first initializeLogService
     * call generates it, and after that the same id is used for the rest of this proxy's life.
     */
    private Long _sessionId = null;

    /**
     * Key passed to SRMSecure for passwords in the form the bean receives and stores.
     * changeDatabasePassword and both config converters use it.
     */
    private static final String XJS_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACCqbvK5i1TIT";

    /**
     * Key for passwords handed to the client inside XDDBInfoConfig. The two converters translate
     * between this key and XJS_KEY.
     */
    private static final String SRM_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACEmw/Uoj32Rw";

    /**
     * Key used only by resetPassword to encrypt the new password before it goes to the bean.
     */
    private static final String EXU_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACBMZev09aIq/";

    /**
     * Prefix tested in convertDBConfigToXDDBInfoConfig. Only a stored password that starts with it
     * is re-encrypted for the client; any other value is copied through unchanged.
     */
    private static final String XJS_PRE_KEY = "{1xjs}";

    /**
     * Prefix tested in convertXDDBInfoConfigToDBConfig. A client password that starts with it is
     * decrypted with SRM_KEY first; without it the text is encrypted directly.
     */
    private static final String SRM_PRE_KEY = "{1srm}";

    // cached class object of the home interface used for the JNDI lookup
    static Class managerServiceHomeClass;

    /**
     * 
     * Creates the EJBManagerService Bean and logs in with the given
     * credentials
     * 
     * @param config Server URL and J2EE server
     * @param userName User name
     * @param passWord Password
     * @throws XDException
     * 
     */
    public EJBManagerServiceProxy(final XDConfigEntry config, final String userName, final String passWord)
        throws XDException
    {

        // _url and _j2eeServer are not declared in this class and are inherited. They must be set
        // before createEJBManagerServiceBean runs, because that method reads _j2eeServer to build
        // the JNDI lookup prefix.
        this._url = config.getServerUrl();
        this._j2eeServer = config.getJ2EEServer();

        // The bean must exist before login, because login calls through _managerService. If
        // creation fails, the XDException leaves the constructor and login is never attempted.
        createEJBManagerServiceBean();

        // Login with credentials
        login(userName, passWord);
    }

    /**
     * Called when client is not Logged In and create ManagerService Bean on
     * server
     * 
     * @param config Server URL and J2EE Server name
     * @throws XDException
     */
    public EJBManagerServiceProxy(final XDConfigEntry config)
        throws XDException
    {
        // Same setup as the three-argument constructor but without login. A caller that needs an
        // admin session calls login on the new proxy itself.
        this._url = config.getServerUrl();
        this._j2eeServer = config.getJ2EEServer();

        createEJBManagerServiceBean();
    }

    /**
     * Similar to XDConfigEntry Constructor but takes the server URL and J2EE
     * server directly
     * 
     * @param url XDServerUrl
     * @param j2eeServer J2EE Server or webserver
     * @throws XDException
     */
    public EJBManagerServiceProxy(final XDServerUrl url, final String j2eeServer)
        throws XDException
    {
        // For callers that already hold the URL and server name but no XDConfigEntry. Like the
        // one-argument constructor, it does not log in.
        this._url = url;
        this._j2eeServer = j2eeServer;

        createEJBManagerServiceBean();
    }

    /**
     * Both passwords are encrypted with XJS_KEY before anything is sent. In cluster mode the label
     * and both encrypted values go into a Hashtable under DBLABEL, OLD_PWD and NEW_PWD and are
     * published as EJB_CHANGEDBPWD, and the method returns its own encrypted new password.
     * Otherwise it returns whatever the bean's changeDatabasePassword returns.
     */
    @Override
    public String changeDatabasePassword(final String dblabel, final String oldPwd, final String newPwd)
        throws XDException
    {
        try
        {
            String encrOldPwd = null;
            String encrNewPwd = null;

            try
            {
                encrOldPwd = SRMSecure.encrypt(oldPwd, XJS_KEY);
                encrNewPwd = SRMSecure.encrypt(newPwd, XJS_KEY);
            }
            catch (SRMSecureException se)
            {
                // An encryption failure becomes a PasswordException that keeps the
                // SRMSecureException as its cause. It is thrown from inside the outer try, and the
                // outer catch handles only RemoteException, so it propagates unchanged.
                throw new PasswordException(se, se.getMessage());
            }

            // isClusterMode makes a remote call of its own, so a RemoteException raised by the
            // check is also caught and converted by the outer handler.
            if (isClusterMode())
            {
                Hashtable pwds = new Hashtable();
                pwds.put("DBLABEL", dblabel);
                pwds.put("OLD_PWD", encrOldPwd);
                pwds.put("NEW_PWD", encrNewPwd);
                publishMessage("EJB_CHANGEDBPWD", pwds);
                return encrNewPwd;
            }
            else
            {
                return _managerService.changeDatabasePassword(dblabel, encrOldPwd, encrNewPwd);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /**
     * Unlike changeDatabasePassword, both passwords go to the bean exactly as the caller gave
     * them, and there is no cluster branch.
     */
    @Override
    public String changeAdminPassword(final String user, final String oldPwd, final String newPwd)
        throws XDException
    {
        try
        {
            return _managerService.changeAdminPassword(user, oldPwd, newPwd);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /**
     * Returns whatever the bean produces for this label and key. No encryption or decryption
     * happens locally.
     */
    @Override
    public String getEncryptedDBPassword(String dbLabel, String key)
        throws XDException
    {
        try
        {
            return _managerService.getEncryptedDBPassword(dbLabel, key);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /**
     * Method to log cis administer into the system
     * 
     * @param user | Admin Info
     * @param password | cis admin's information
     * @throws XDException
     */
    @Override
    public void login(final String user, final String password)
        throws XDException
    {
        // Calls AdminLogin on the bean. As in every delegating method here, a RemoteException is
        // replaced by an XDException built from its message alone.
        try
        {
            _managerService.AdminLogin(user, password);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /**
     * Logout from the application
     * 
     */
    @Override
    public void logout()
        throws XDException
    {
        // do nothing
    }

    /**
     * Get License Information from servers
     */
    @Override
    public XDLicenseInfo getLicenseInfo()
        throws XDException
    {
        try
        {
            // Returns the license object exactly as the bean delivers it.
            return _managerService.getLicenseInfo();
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public Vector getActiveDBConfigList()
        throws XDException
    {
        try
        {
            // The bean's list holds DBConfig objects. Each one is converted, and the converter
            // re-encrypts passwords for the client. An element of another type fails the cast with
            // ClassCastException.
            Vector dbConfigList = _managerService.getActiveDBConfigList();
            Vector xdDBConfigList = new Vector();
            XDDBInfoConfig xdDBInfoConfig = null;
            // A null list from the bean yields an empty Vector, so callers of this method never
            // receive null. The null check inside the loop drops any conversion that returns null.
            if (dbConfigList != null)
            {
                for (int i = 0; i < dbConfigList.size(); i++)
                {
                    xdDBInfoConfig = convertDBConfigToXDDBInfoConfig((DBConfig)dbConfigList.elementAt(i));
                    if (xdDBInfoConfig != null)
                    {
                        xdDBConfigList.addElement(xdDBInfoConfig);
                    }
                }

                return xdDBConfigList;
            }
            else
            {
                return xdDBConfigList;
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /**
     * Pattern shared by the cache-clearing methods that follow. In cluster mode the message type
     * is published with the database label as its content; otherwise the bean clears its own cache
     * and its boolean answer is returned.
     */
    @Override
    public boolean clearServerUOMCache(String dbLabel)
        throws XDException
    {
        try
        {
            if (isClusterMode())
            {
                // publishMessage returns true unless it throws, so in cluster mode the result is
                // always true. Only the direct bean call can report false.
                return publishMessage("EJB_UOMCACHE", dbLabel);
            }
            else
            {
                return _managerService.clearServerUOMCache(dbLabel);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /**
     * Same cluster-or-direct choice as clearServerUOMCache, here for the table info cache, with
     * the label as the message content.
     */
    @Override
    public boolean clearServerTableInfoCache(String dbLabel)
        throws XDException
    {
        try
        {
            if (isClusterMode())
            {
                return publishMessage("EJB_TABLEINFOCACHE", dbLabel);
            }
            else
            {
                return _managerService.clearServerTableInfoCache(dbLabel);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /**
     * Locale group cache variant of the same pattern; a RemoteException from the mode check or
     * from the call ends up as an XDException.
     */
    @Override
    public boolean clearServerLocaleGroupCache(String dbLabel)
        throws XDException
    {
        try
        {
            if (isClusterMode())
            {
                return publishMessage("EJB_LOCALEGROUPCACHE", dbLabel);
            }
            else
            {
                return _managerService.clearServerLocaleGroupCache(dbLabel);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /**
     * Exclude class cache variant; in cluster mode the label is the whole message content and the
     * bean is not called.
     */
    @Override
    public boolean clearServerExcludeClassCache(String dbLabel)
        throws XDException
    {
        try
        {
            if (isClusterMode())
            {
                return publishMessage("EJB_EXCLUDECLASSCACHE", dbLabel);
            }
            else
            {
                return _managerService.clearServerExcludeClassCache(dbLabel);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }

    }

    /**
     * Read permission cache variant; the message type string here must match whatever the cluster
     * members expect, since nothing else identifies the cache.
     */
    @Override
    public boolean clearServerReadPermissionInfoCache(String dbLabel)
        throws XDException
    {
        try
        {
            if (isClusterMode())
            {
                return publishMessage("EJB_READPERMISSIONINFOCACHE", dbLabel);
            }
            else
            {
                return _managerService.clearServerReadPermissionInfoCache(dbLabel);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /**
     * Group-to-class permission cache variant with the same true-on-publish result in cluster
     * mode.
     */
    @Override
    public boolean clearServerGroupToClassPermissionCache(String dbLabel)
        throws XDException
    {
        try
        {
            if (isClusterMode())
            {
                return publishMessage("EJB_GROUPTOCLASSPERMISSIONCACHE", dbLabel);
            }
            else
            {
                return _managerService.clearServerGroupToClassPermissionCache(dbLabel);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /**
     * User group management cache variant of the shared cluster-or-direct pattern.
     */
    @Override
    public boolean clearServerUserGroupManageInfoCache(String dbLabel)
        throws XDException
    {
        try
        {
            if (isClusterMode())
            {
                return publishMessage("EJB_USERGROUPMANAGEINFOCACHE", dbLabel);
            }
            else
            {
                return _managerService.clearServerUserGroupManageInfoCache(dbLabel);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /**
     * 
     * Used to clear the CF cache
     * 
     * @param dbLabel | Label of the Database
     * @return | true if cache Cleared successfully
     * @throws XDException
     */
    @Override
    public boolean clearServerCFCache(String dbLabel)
        throws XDException
    {
        try
        {
            if (isClusterMode())
            {
                // The cluster message type carries a _DBLABEL suffix, unlike the other cache
                // types, but its content is still just the label string.
                return publishMessage("EJB_CFCACHE_DBLABEL", dbLabel);
            }
            else
            {
                return _managerService.clearServerCFCache(dbLabel);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public boolean clearServerMetadataCache(final String dbLabel)
        throws XDException
    {
        try
        {
            if (isClusterMode())
            {
                // In cluster mode this publishes EJB_CACHESYNC, the same type clearServerCaches
                // publishes, so on a cluster the two methods send identical messages. Without
                // cluster mode they call different bean methods.
                return publishMessage("EJB_CACHESYNC", dbLabel);
            }
            else
            {
                return _managerService.clearServerMetadataCache(dbLabel);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public boolean clearLoginInfoCache(String dbLabel)
        throws XDException
    {
        try
        {
            if (isClusterMode())
            {
                // Login info cache variant; a direct call clears only the bean reached through
                // _managerService.
                return publishMessage("EJB_LOGININFOCACHE", dbLabel);
            }
            else
            {
                return _managerService.clearLoginInfoCache(dbLabel);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public boolean clearServerEditCache(String dbLabel)
        throws XDException
    {
        try
        {
            if (isClusterMode())
            {
                // Edit cache variant of the same pattern.
                return publishMessage("EJB_EDITCACHE", dbLabel);
            }
            else
            {
                return _managerService.clearServerEditCache(dbLabel);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public boolean clearServerExpressionCache(String dbLabel)
        throws XDException
    {

        try
        {
            // Expression cache variant; the blank line before the try has no effect.
            if (isClusterMode())
            {
                return publishMessage("EJB_EXPRESSIONCACHE", dbLabel);
            }
            else
            {
                return _managerService.clearServerExpressionCache(dbLabel);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public boolean clearServerViewCache(String dbLabel)
        throws XDException
    {
        try
        {
            // View cache variant of the shared pattern.
            if (isClusterMode())
            {
                return publishMessage("EJB_VIEWCACHE", dbLabel);
            }
            else
            {
                return _managerService.clearServerViewCache(dbLabel);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public boolean clearServerOrganizerCache(String dbLabel)
        throws XDException
    {
        try
        {
            // Organizer cache variant of the shared pattern.
            if (isClusterMode())
            {
                return publishMessage("EJB_ORGANIZERCACHE", dbLabel);
            }
            else
            {
                return _managerService.clearServerOrganizerCache(dbLabel);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /**
     * 
     * Used to clear all caches used at server
     * 
     * @param dbLabel | Label of the Database
     * @return | true if cache Cleared successfully
     * @throws XDException
     */
    @Override
    public boolean clearServerCaches(String dbLabel)
        throws XDException
    {
        try
        {
            if (isClusterMode())
            {
                // Shares EJB_CACHESYNC with clearServerMetadataCache. The non-cluster path calls
                // the bean's clearServerCaches instead.
                return publishMessage("EJB_CACHESYNC", dbLabel);
            }
            else
            {
                return _managerService.clearServerCaches(dbLabel);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /**
     * Used for publishing message to other members in the cluster
     * 
     * @param type
     *            the message type
     * @param content
     *            the content of the message
     * @return the result
     * @throws XDException
     *             if publish goes wrong
     */
    private boolean publishMessage(String type, Object content)
        throws XDException
    {
        // A new agent is built on every call from the cluster URL and the J2EE server name, and it
        // is not kept afterwards. Any failure must surface as an exception, because the result is
        // true whenever agent.publishMessage returns.
        EJBPublisherAgent agent = new EJBPublisherAgent(getClusterUrl(), _j2eeServer);
        XJSMessage xjsmessage = new XJSMessage(type, content);
        agent.publishMessage(xjsmessage);

        return true;
    }

    /**
     * Flag to check cluster mode on or off :- wrapper for
     * getServerConfig().getBoolean("CLUSTER_MODE");
     * 
     * @return
     * @throws RemoteException
     * @throws XDException
     */
    private boolean isClusterMode()
        throws RemoteException, XDException
    {
        // Fetches a fresh ServerConfig from the bean on every call and reads CLUSTER_MODE from it.
        // Each cluster-aware method therefore makes one extra remote call and sees the setting as
        // it is at that moment.
        return _managerService.getServerConfig().getBoolean("CLUSTER_MODE");

    }

    public void loadCache()
        throws XDException
    {
        // do nothing
    }

    @Override
    public Properties getServerProperties()
        throws XDException
    {
        Properties serverProps = null;
        ServerConfig svrConfig = null;

        try
        {
            // Returns the Properties obtained from the ServerConfig's getConfigs, with no
            // conversion.
            svrConfig = _managerService.getServerConfig();
            serverProps = svrConfig.getConfigs();

            return serverProps;
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public void setServerProperties(Properties serverProps)
        throws XDException
    {
        try
        {
            // There is no cluster branch here, unlike setAliasProperties, so the properties reach
            // only the bean behind _managerService.
            _managerService.setServerProperties(serverProps);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public Properties getAliasProperties()
        throws XDException
    {
        try
        {
            return _managerService.getAliasProperties();
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public void setAliasProperties(Properties aliasProps)
        throws XDException
    {
        try
        {
            // In cluster mode the whole Properties object becomes the message content. Because the
            // method returns void, the publish result is discarded.
            if (isClusterMode())
            {
                publishMessage("EJB_ALIASPROPERTIES", aliasProps);
            }
            else
            {
                _managerService.setAliasProperties(aliasProps);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public XDServerDebugOptions getServerDebugOptions()
        throws XDException
    {
        try
        {
            // Returns the debug options object exactly as received from the bean.
            return _managerService.getServerDebugOptions();
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public boolean setServerDebugOptions(XDServerDebugOptions debugOptions)
        throws XDException
    {
        try
        {
            // In cluster mode the debug options object is published as the message content and
            // true is returned; otherwise the bean's answer is returned.
            if (isClusterMode())
            {
                return publishMessage("EJB_DEBUGOPTIONS", debugOptions);
            }
            else
            {
                return _managerService.setServerDebugOptions(debugOptions);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public XDDBInfoConfig getXDDBInfoConfig(String dblabel)
        throws XDException
    {
        DBConfig dbConfig = null;

        try
        {

            // Only the remote fetch sits in the try block. The conversion below throws XDException
            // directly and is left out of the RemoteException handler.
            dbConfig = _managerService.getDBConfig(dblabel);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }

        // An unknown label, reported by the bean as a null DBConfig, returns null instead of
        // throwing.
        if (dbConfig == null)
        {
            return null;
        }

        return convertDBConfigToXDDBInfoConfig(dbConfig);
    }

    @Override
    public Vector getDatabaseList()
        throws XDException
    {
        Vector dbConfigList = null;
        Vector xdDBConfigList = null;
        XDDBInfoConfig xdDBInfoConfig = null;
        DBConfig dbConfig = null;
        try
        {
            // Converts every entry of the bean's full configuration list in order, including the
            // password re-encryption done by the converter.
            dbConfigList = _managerService.getDBConfigList();
            xdDBConfigList = new Vector();

            for (int i = 0; i < dbConfigList.size(); i++)
            {
                dbConfig = (DBConfig)dbConfigList.elementAt(i);
                xdDBInfoConfig = convertDBConfigToXDDBInfoConfig(dbConfig);
                xdDBConfigList.addElement(xdDBInfoConfig);
            }

            return xdDBConfigList;
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public boolean deleteXDDBInfoConfig(String dblabel)
        throws XDException
    {
        try
        {
            // Deletion is keyed only by the label, and the bean's boolean result is returned.
            return _managerService.deleteDBConfig(dblabel);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public boolean createXDDBInfoConfig(XDDBInfoConfig xdDBConfig)
        throws XDException
    {
        // Conversion runs before the remote call. By the time the bean sees the config, the
        // password is under XJS_KEY and the user name and password defaults are filled in.
        DBConfig dbConfig = convertXDDBInfoConfigToDBConfig(xdDBConfig);

        try
        {
            return _managerService.createDBConfig(dbConfig);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public boolean changeXDDBInfoConfig(XDDBInfoConfig xdDBConfig)
        throws XDException
    {
        // Same conversion as createXDDBInfoConfig; the bean's changeDBConfig decides what it does
        // with an existing label.
        DBConfig dbConfig = convertXDDBInfoConfigToDBConfig(xdDBConfig);

        try
        {
            return _managerService.changeDBConfig(dbConfig);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public XDDBInfoConfig convertDBConfigToXDDBInfoConfig(DBConfig dbConfig)
        throws XDException
    {
        // Each string-coded field is compared with one constant, and any other value, unknown text
        // included, maps to the alternative. For example, a commit mode other than AUTO becomes
        // MANUAL. _commitMode, _connectionMode, _password and _driverImp are dereferenced
        // directly, so they must be non-null.
        XDDBInfoConfig xdDBConfig = new XDDBInfoConfig();
        int number = 0;
        boolean flag = false;

        if (dbConfig._commitMode.equals(XDCommitModeENC.AUTO.toString()))
        {
            xdDBConfig.setCommitMode(XDCommitModeENC.AUTO);
        }
        else
        {
            xdDBConfig.setCommitMode(XDCommitModeENC.MANUAL);
        }
        if (dbConfig._connectionMode.equals(XDConnectionModeENC.DEDICATED.toString()))
        {
            xdDBConfig.setConnectionMode(XDConnectionModeENC.DEDICATED);
        }
        else
        {
            xdDBConfig.setConnectionMode(XDConnectionModeENC.SHARED);
        }

        xdDBConfig.setUserName(dbConfig._user);
        // A password starting with XJS_PRE_KEY is decrypted with XJS_KEY and encrypted again with
        // SRM_KEY, which the reverse converter can undo. Any other value is handed to the client
        // as stored.
        String encryptPwd = dbConfig._password;
        // re-encrypt server side passwords with the client key
        if (encryptPwd.startsWith(XJS_PRE_KEY))
        {
            try
            {
                encryptPwd = SRMSecure.encrypt(SRMSecure.decrypt(encryptPwd, XJS_KEY), SRM_KEY);
            }
            catch (SRMSecureException se)
            {
                throw new XDException(se, se.getMessage());

            }
        }
        xdDBConfig.setDatabasePassword(encryptPwd);
        xdDBConfig.setVendor(dbConfig._vendor);
        xdDBConfig.setDataBaseLabel(dbConfig._dblabel);
        xdDBConfig.setDataBaseName(dbConfig._dbname);
        // Display order rules: null leaves the XDDBInfoConfig default, and an empty string gives
        // 0. Any other text goes through Integer.valueOf, which throws NumberFormatException for
        // input such as "1a".
        if (dbConfig._displayOrder != null)
        {
            if (dbConfig._displayOrder.equals("") || dbConfig._displayOrder.length() < 1)
            {
                number = 0;
            }
            else
            {
                number = Integer.valueOf(dbConfig._displayOrder);
            }
            xdDBConfig.setDisplayOrder(number);
        }

        // Set to JAVA whatever DBConfig holds, even though the reverse converter copies the edit
        // server type into _editServer.
        xdDBConfig.setEditServerType(XDEditServerTypeENC.JAVA);

        // Boolean.valueOf(String) gives true only for "true" in any letter case, so null or any
        // other text gives false.
        flag = Boolean.valueOf(dbConfig._enablePerUserFieldTreeCache);
        xdDBConfig.setEnablePerUserFieldTreeCache(flag);

        // Port strings shorter than four characters become 0: "80" gives 0, while "7001" gives
        // 7001. Length is measured before trimming, so " 80 " has four characters and is parsed as
        // 80. A null port leaves the default.
        if (dbConfig._cjServerPort != null)
        {
            if (dbConfig._cjServerPort.equals("") || dbConfig._cjServerPort.length() < 4)
            {
                number = 0;
            }
            else
            {
                number = Integer.parseInt(dbConfig._cjServerPort.trim());
            }
            xdDBConfig.setJavaEditServerPort(number);
        }

        // Any implementation string other than OCI, whether THIN or unknown, maps to THIN.
        if (dbConfig._driverImp.equals(XDJDBCDriverImplementationENC.OCI.toString()))
        {
            xdDBConfig.setJDBCDriverImplementation(XDJDBCDriverImplementationENC.OCI);
        }
        else
        {
            xdDBConfig.setJDBCDriverImplementation(XDJDBCDriverImplementationENC.THIN);
        }

        // The constant is compared first, so a null _driverType falls through to WEBLOGIC without
        // a NullPointerException.
        if (XDJDBCDriverTypeENC.ORACLE.toString().equals(dbConfig._driverType))
        {
            xdDBConfig.setJDBCDriverType(XDJDBCDriverTypeENC.ORACLE);
        }
        else
        {
            xdDBConfig.setJDBCDriverType(XDJDBCDriverTypeENC.WEBLOGIC);
        }

        xdDBConfig.setStartingClass(dbConfig._startingClass);
        xdDBConfig.setApplication(dbConfig._application);

        // Same rule as the field tree cache flag: only "true", ignoring case, turns license
        // monitor logging on.
        flag = Boolean.valueOf(dbConfig._enableLicenseMonitorLogging);
        xdDBConfig.setEnableLicenseMonitorLogging(flag);

        // An empty cached-forms count becomes 100, and a null count leaves the default. Other text
        // is parsed without trimming, so " 50" throws NumberFormatException.
        if (dbConfig._numberofcachedforms != null)
        {
            if (dbConfig._numberofcachedforms.equals(""))
            {
                number = 100;
            }
            else
            {
                number = Integer.valueOf(dbConfig._numberofcachedforms);
            }
            xdDBConfig.setMaximumNumberOfCachedForms(number);
        }
        // The two DB2 flags and the scrollable cursor flag all follow the Boolean.valueOf rule, so
        // missing values read as false.
        flag = Boolean.valueOf(dbConfig._setDB2IsolationLevelToUR);
        xdDBConfig.setDB2IsolationLevelToUR(flag);

        flag = Boolean.valueOf(dbConfig._useOptimizeForDB2);
        xdDBConfig.setOptimizeForDB2(flag);

        flag = Boolean.valueOf(dbConfig._usescrollablecursor);
        xdDBConfig.setScrollableCursor(flag);
        xdDBConfig.setReferenceCurrencyForTriangulation(dbConfig._referenceCurrencyForTriangulation);
        return xdDBConfig;
    }

    @Override
    public DBConfig convertXDDBInfoConfigToDBConfig(XDDBInfoConfig xdDBConfig)
        throws XDException
    {
        // Every numeric and boolean field becomes its String.valueOf text, so a round trip
        // restores most values. The exception is a port below 1000, such as 80, which comes back
        // as 0 under the four-character rule. The enum getters used below must return non-null, or
        // toString throws.
        DBConfig dbConfig = new DBConfig();
        String text = null;

        dbConfig._application = xdDBConfig.getApplication();
        text = String.valueOf(xdDBConfig.getJavaEditServerPort());
        dbConfig._cjServerPort = text;
        dbConfig._commitMode = xdDBConfig.getCommitMode().toString();
        dbConfig._connectionMode = xdDBConfig.getConnectionMode().toString();
        dbConfig._dblabel = xdDBConfig.getDataBaseLabel();
        dbConfig._dbname = xdDBConfig.getDataBaseName();
        text = String.valueOf(xdDBConfig.getDisplayOrder());
        dbConfig._displayOrder = text;
        dbConfig._driverImp = xdDBConfig.getJDBCDriverImplementation().toString();
        dbConfig._driverType = xdDBConfig.getJDBCDriverType().toString();
        dbConfig._editServer = xdDBConfig.getEditServerType().toString();
        text = String.valueOf(xdDBConfig.getEnablePerUserFieldTreeCache());
        dbConfig._enablePerUserFieldTreeCache = text;
        dbConfig._startingClass = xdDBConfig.getStartingClass();

        // A null user name falls back to a fixed default user. An empty string is not null and is
        // kept as it is.
        if (xdDBConfig.getUserName() != null)
        {
            dbConfig._user = xdDBConfig.getUserName();
        }
        else
        {
            dbConfig._user = "cisdba";
        }

        String password = xdDBConfig.getDatabasePassword();

        // store the password encrypted with the server key
        try
        {
            // A null password is replaced by a fixed default, encrypted with XJS_KEY. A value
            // starting with SRM_PRE_KEY is decrypted with SRM_KEY and encrypted with XJS_KEY,
            // which reverses the forward converter. Any other value is encrypted with XJS_KEY as
            // given.
            if (password != null)
            {
                if (password.startsWith(SRM_PRE_KEY))
                {
                    dbConfig._password = SRMSecure.encrypt(SRMSecure.decrypt(password, SRM_KEY), XJS_KEY);
                }
                else
                {
                    dbConfig._password = SRMSecure.encrypt(password, XJS_KEY);
                }

            }
            else
            {
                dbConfig._password = SRMSecure.encrypt("cis2", XJS_KEY);
            }
        }
        catch (SRMSecureException se)
        {
            // Encryption failures keep the SRMSecureException as the cause, unlike the
            // RemoteException handlers, which keep only its message.
            throw new XDException(se, se.getMessage());
        }
        dbConfig._vendor = xdDBConfig.getVendor();
        text = String.valueOf(xdDBConfig.getEnableLicenseMonitorLogging());
        dbConfig._enableLicenseMonitorLogging = text;
        text = String.valueOf(xdDBConfig.getMaximumNumberOfCachedForms());
        dbConfig._numberofcachedforms = text;
        text = String.valueOf(xdDBConfig.getDB2IsolationLevelToUR());
        dbConfig._setDB2IsolationLevelToUR = text;
        text = String.valueOf(xdDBConfig.getOptimizeForDB2());
        dbConfig._useOptimizeForDB2 = text;
        text = String.valueOf(xdDBConfig.getScrollableCursor());
        dbConfig._usescrollablecursor = text;
        dbConfig._referenceCurrencyForTriangulation = xdDBConfig.getReferenceCurrencyForTriangulation();

        return dbConfig;
    }

    @Override
    public boolean initializeLogService(XDLogFileTypeENC logFile, int pageSize, Date filterDate)
        throws XDException
    {
        // The id is generated only on the first call. A later call therefore starts a new log view
        // under the same id, with the new file type, page size and filter date.
        if (_sessionId == null)
        {
            this._sessionId = new Long(SessionIDGenerator.generateSessionID());
        }

        try
        {
            // Returns true whenever the bean call completes without an exception; the bean call
            // itself returns nothing that is checked.
            _managerService.initializeLogService(_sessionId, logFile, pageSize, filterDate);

            return true;
        }
        catch (RemoteException e)
        {
            // All three checked failures, remote, configuration and invalid path, are converted
            // the same way, keeping only the message.
            throw new XDException(e.getMessage());
        }
        catch (ConfigException e)
        {
            throw new XDException(e.getMessage());
        }
        catch (EJBInValidPathException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public Vector getLastPage()
        throws XDException
    {
        try
        {
            // This and the other paging methods pass _sessionId, which is null until
            // initializeLogService has run, so that call must come first.
            return _managerService.getLastPage(_sessionId);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public Vector getFirstPage()
        throws XDException
    {
        try
        {
            // Uses the same session id as getLastPage, so both act on the view opened by
            // initializeLogService.
            return _managerService.getFirstPage(_sessionId);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public Vector getNextPage()
        throws XDException
    {
        try
        {
            // Moves forward within the view tied to _sessionId; the Vector is returned as
            // received.
            return _managerService.getNextPage(_sessionId);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public Vector getPreviousPage()
        throws XDException
    {
        try
        {
            // Moves backward within the same session's view.
            return _managerService.getPreviousPage(_sessionId);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public void setPageSize(int pageSize)
        throws XDException
    {
        try
        {
            // Changes the page size for the session whose first page size was given to
            // initializeLogService.
            _managerService.setPageSize(_sessionId, pageSize);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public int getPageSize()
        throws XDException
    {
        try
        {
            // Reads back the page size held for _sessionId.
            return _managerService.getPageSize(_sessionId);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public int getPageCount()
        throws XDException
    {
        try
        {
            // Page count for the current session, as computed by the bean.
            return _managerService.getPageCount(_sessionId);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public Date getCurrentFilterDate()
        throws XDException
    {
        try
        {
            // Returns the filter date the bean holds for this session, normally the one passed to
            // initializeLogService.
            return _managerService.getCurrentFilterDate(_sessionId);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public int getCurPageNum()
        throws XDException
    {
        try
        {
            // Current page number of the session, as reported by the bean.
            return _managerService.getCurPageNum(_sessionId);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public boolean endLogService()
        throws XDException
    {
        try
        {
            // Ends the session on the bean but does not clear _sessionId, so a later
            // initializeLogService reuses the same id.
            return _managerService.endService(_sessionId);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public boolean clearLogFile()
        throws XDException
    {
        try
        {
            // Passes the session id as well, so before initializeLogService it sends null.
            return _managerService.clearLogFiles(_sessionId);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public Vector getContents(XDLogFileTypeENC logFileType)
        throws XDException
    {
        Vector contents = null;

        try
        {
            // Names the log file type explicitly and also converts ConfigException. The result is
            // returned only after both handlers have been passed.
            contents = _managerService.getContents(_sessionId, logFileType);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
        catch (ConfigException e)
        {
            throw new XDException(e.getMessage());
        }

        return contents;
    }

    public void writeToLog(String tag, String info)
        throws XDException
    {
        try
        {
            // Neither writeToLog overload uses _sessionId, so both work without
            // initializeLogService.
            _managerService.writeToLog(tag, info);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    public void writeToLog(String info)
        throws XDException
    {
        try
        {
            // Single-argument form without a tag; it is converted the same way as the tagged form.
            _managerService.writeToLog(info);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public int getGlobalDefaultSessionTimeOut()
        throws XDException
    {
        try
        {
            // Reads the global default directly from the bean; there is no cluster branch on the
            // read side.
            return _managerService.getGlobalDefaultSessionTimeOut();
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public void setGlobalDefaultSessionTimeOut(int timeOut)
        throws XDException
    {
        try
        {
            // In cluster mode the timeout is boxed into an Integer as the message content. The
            // per-session setter below has no cluster branch.
            if (isClusterMode())
            {
                publishMessage("EJB_GLOBALDEFAULTSESSIONTIMEOUT", new Integer(timeOut));
            }
            else
            {
                _managerService.setGlobalDefaultSessionTimeOut(timeOut);
            }
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public void setSessionTimeOut(long sessionId, int timeOut)
        throws XDException
    {
        try
        {
            // Takes the session id from the caller rather than using _sessionId, so it can target
            // any session.
            _managerService.setSessionTimeOut(sessionId, timeOut);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public int getSessionTimeOut(long sessionId)
        throws XDException
    {
        try
        {
            // Also uses the caller's session id, not the log-viewing one.
            return _managerService.getSessionTimeOut(sessionId);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /**
     * Get the session with the given id from the server.
     * 
     * @param sessionId the id of the session
     * @return the session, null if the server has no such session
     * @throws XDException
     */
    public EJBSessionInfo getSessionInfoForSessionId(long sessionId)
        throws XDException
    {
        try
        {
            // Returns null when the bean has no such session, as the method's own documentation
            // states.
            return _managerService.getSessionInfoForSessionId(sessionId);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public LoginInfo getLoginCacheInfoForUser(String user, String dbLabel)
        throws XDException
    {
        try
        {
            // Returns the bean's cached LoginInfo for this user and label pair.
            return _managerService.getLoginCacheInfoForUser(user, dbLabel);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public String getDBVersionString(String dbLabel)
        throws XDException
    {
        try
        {
            // Version string cached by the bean for the label.
            return _managerService.getDBVersionString(dbLabel);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public XDServerInfo getXDServerInfo()
        throws XDException
    {
        try
        {
            // Server information object as delivered by the bean.
            return _managerService.getXDServerInfo();
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public void setLoginCacheInfoForUser(String user, String dbLabel, LoginInfo loginInfo)
        throws XDException
    {
        try
        {
            // Has no cluster branch, unlike clearLoginInfoCache, so only the bean behind
            // _managerService receives the new entry.
            _managerService.setLoginCacheInfoForUser(user, dbLabel, loginInfo);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }

    }

    @Override
    public void setDBVersionString(String dbLabel, String versionString)
        throws XDException
    {
        try
        {
            // Has no cluster branch; the version string goes only to the bean behind
            // _managerService.
            _managerService.setDBVersionString(dbLabel, versionString);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public String getLangMapPathInfo()
        throws XDException
    {
        try
        {
            // Path string returned by the bean, with no local handling.
            return _managerService.getLangMapPathInfo();
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public String getPasswordQuestion(XDConfigEntry config, PasswordProfile pwdProfile)
        throws XDException
    {
        try
        {
            // Only the DB label is taken from the config entry; its URL and server name are
            // ignored here.
            return _managerService.getPasswordQuestion(config.getDBLabel(), pwdProfile);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public void resetPassword(XDConfigEntry config, PasswordProfile pwdProfile, String answer, String newPassword)
        throws XDException
    {
        try
        {
            // The new password is encrypted with EXU_KEY, not XJS_KEY as in
            // changeDatabasePassword, while the answer is sent as given. An encryption failure
            // keeps the SRMSecureException as its cause.
            String encrNewPwd = null;

            try
            {
                encrNewPwd = SRMSecure.encrypt(newPassword, EXU_KEY);
            }
            catch (SRMSecureException se)
            {
                throw new XDException(se);

            }
            _managerService.resetPassword(config.getDBLabel(), pwdProfile, answer, encrNewPwd);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public PasswordConstants getPasswordConstants(String dbLabel)
        throws XDException
    {
        try
        {
            // Password constants for one label, returned as received.
            return _managerService.getPasswordConstants(dbLabel);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public void changePasswordConstants(String dbLabel, PasswordConstants pwdContants)
        throws XDException
    {
        try
        {
            // The constants object is passed unchanged, with no cluster branch.
            _managerService.changePasswordConstants(dbLabel, pwdContants);
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public UserLockingConstants getUserLockingConstants(String dbLabel)
        throws XDException
    {
        try
        {
            // User locking constants for one label, returned as received.
            return _managerService.getUserLockingConstants(dbLabel);

        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public void changeUserLockingConstants(String dbLabel, UserLockingConstants ulConstants)
        throws XDException
    {
        try
        {
            // Passes the locking constants unchanged to the bean for the label.
            _managerService.changeUserLockingConstants(dbLabel, ulConstants);

        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public void changePassword(XDConfigEntry config, String userName, String oldPassword, String newPassword)
        throws XDException
    {
        try
        {
            // Both passwords go to the bean as given, in contrast to resetPassword, which encrypts
            // the new one first.
            _managerService.changePassword(config.getDBLabel(), userName, oldPassword, newPassword);

        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /**
     * 
     * Looks up the EJBManagerServiceHome on the J2EE Server and creates the
     * manager service bean.
     * 
     * @throws XDException
     */
    private void createEJBManagerServiceBean()
        throws XDException
    {
        Context ctx = null;
        Object homeObject = null;
        EJBManagerServiceHome mgrServiceHome = null;

        try
        {
            // The initial context comes from the inherited getInitialContext, which runs before
            // the lookup.
            ctx = getInitialContext();

            // The home class is loaded on the first lookup and cached in the static field, so
            // later proxies skip the loading step. The lookup prefix is derived from _j2eeServer.
            homeObject = EJBClientCache.getJNDIObject(ctx, "EJBManagerServiceHome",
                EJBUtils.getEJBLookupPrefix(_j2eeServer), managerServiceHomeClass == null
                    ? (managerServiceHomeClass = loadClass("com.i2.explore.jaguar.common.ejbintf.EJBManagerServiceHome"))
                    : managerServiceHomeClass);

            mgrServiceHome = (EJBManagerServiceHome)homeObject;

            // Creates the stateful handle this proxy keeps. After that, the bean's cluster info is
            // stored on the static EJBClientCache.
            _managerService = mgrServiceHome.create();

            // Setting the cluster info on the EJBClientCache
            EJBClientCache.setClusterInfo(_managerService.getClusterInfo());

        }
        catch (NamingException e)
        {
            // Each failure prints its stack trace and is wrapped with the exception as its cause,
            // so every constructor reports a lookup or creation failure as an XDException.
            e.printStackTrace();
            throw new XDException(e);
        }
        catch (CreateException e)
        {
            e.printStackTrace();
            throw new XDException(e);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            throw new XDException(e);
        }

    }

    @Override
    public int getCurrentLoggedInUsers()
        throws XDException
    {
        try
        {
            // Count reported by the bean, returned unchanged.
            return _managerService.getCurrentLoggedInUsers();
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }

    }

    @Override
    public Vector getDistinctUsers()
        throws XDException
    {
        try
        {
            // Vector of users from the bean, returned as received.
            return _managerService.getDistinctUsers();
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public int[] getIdleTimes()
        throws XDException
    {
        try
        {
            // Array returned by the bean without copying here.
            return _managerService.getIdleTimes();
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    @Override
    public boolean isRequestInProgress()
        throws XDException
    {
        try
        {
            // Bean's in-progress flag, returned unchanged.
            return _managerService.isRequestInProgress();
        }
        catch (RemoteException e)
        {
            throw new XDException(e.getMessage());
        }
    }

    /* A static synthetic method to handle the nuances of loading classes in
     * older Java VMs. */
    static Class loadClass(String name) {
        try {
            // Turns the checked ClassNotFoundException into NoClassDefFoundError, so the
            // conditional expression in createEJBManagerServiceBean can call this inline without a
            // try block.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
