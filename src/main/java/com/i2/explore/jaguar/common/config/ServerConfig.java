/*
 * Defines the names of the application server's configuration tags, their allowed values and their
 * defaults, and turns file-valued tags into paths under the server root. The constructor registers
 * defaults through the inherited defineDefault. It seeds the root directory from the XJS_ROOT
 * system property only when that property is non-empty. getExploreFile reads a tag through the
 * inherited getConfig and prefixes the root, falling back to the current directory when no root is
 * configured. getRequiredExploreFile wraps getExploreFile and turns an absent value into an
 * XJSPropertyException.
 */
package com.i2.explore.jaguar.common.config;

public class ServerConfig extends GenericConfig
{
    //General Application Server config tags
    public static final String  SC_APPSERVER_CONFIG_FILE = "APPSERVER_CONFIG_FILE";
    public static final String  SC_META_QUERY_DIR        = "META_QUERY_DIR";
    public static final String  SC_DBCONFIG              = "DBCONFIG";
    public static final String  SC_LICENSEFILE           = "LICENSEFILE";
    public static final String  SC_ENVFILE               = "ENVFILE";
    public static final String  SC_CJSERVERLOG           = "CJSERVERLOG";
    public static final String  SC_MAIL_SERVER           = "MAIL_SERVER";
    public static final String  SC_CUSTOM_FUNCTION_CUSTOMIZE_PATH     = "CUSTOM_FUNCTION_CUSTOMIZE_PATH";

    //Monitor config tags

    public static final String  SC_ACCESS                = "ACCESS";
    public static final String  SC_USERLOGIN             = "USERLOGIN";
    public static final String  SC_LICENSEMONITOR        = "LICENSEMONITOR";
    public static final String  SC_CONSOLE               = "CONSOLE";
    public static final String  SC_DB                    = "DB";
    public static final String  SC_SQL                   = "SQL";
    public static final String  SC_EDIT                  = "EDIT";
    public static final String  SC_ENTITY                = "ENTITY";
    public static final String  SC_ERROR                 = "ERROR";
    public static final String  SC_CFS                   = "CFS";
    public static final String  SC_BRIDGE                = "BRIDGE";
    public static final String  SC_POOL                  = "POOL";
    public static final String  SC_CUSTOM_FUNCTION_RELOADING         = "CUSTOM_FUNCTION_RELOADING";

    public static final String  SC_ADMINUSER             = "ADMIN_USER";
    public static final String  SC_ADMINPASSWORD         = "ADMIN_PASSWORD";

    public static final String  SC_EXPRESSION_ENGINE     = "EXPRESSION_ENGINE";
    public static final String  SC_MIN_EXP_POOL_SIZE     = "MIN_EXP_POOL_SIZE";
    public static final String  SC_MAX_EXP_POOL_SIZE     = "MAX_EXP_POOL_SIZE";
    public static final String  SC_PDG                   = "PDG";
    public static final String  SC_IGNORE_EVV_CASCADE_FOR_QUERY   = "IGNORE_EVV_CASCADE_FOR_QUERY";
    public static final String  SC_DETAIL_EDIT_PROPERTY_DISPLAY_ORDER = "DETAIL_EDIT_PROPERTY_DISPLAY_ORDER";

    public static final String  SC_KEEP_CONNECTION_ALIVE = "KEEP_CONNECTION_ALIVE";

    //Values that SC_DETAIL_EDIT_PROPERTY_DISPLAY_ORDER can be set to
    public static final String ENUM_DEFAULT_EDIT_DETAIL_ORDER = "DEFAULT";
    public static final String ENUM_SEARCHRESULT_EDIT_DETAIL_ORDER = "SEARCHRESULT";
    public static final String ENUM_DISPLAYORDER_EDIT_DETAIL_ORDER = "DISPLAYORDER";

    /**
     * Read by the constructor as a JVM system property rather than through getConfig; a non-empty
     * value becomes the default for BASE_DIR.
     */
    public static final String  BASE_DIR_ENV               = "XJS_ROOT";

    /**
     * Root directory that getExploreFile places in front of every file tag's setting.
     */
    public static final String  BASE_DIR                 = "SERVER_ROOT";
    public static final String  CONFIG_DIR               = "CONFIG_DIR";
    public static final String  LOG_DIR                  = "LOG_DIR";
    public static final String  ERROR_MESSAGES           = "ERROR_MESSAGES";
    public static final String  SC_SESSION_IDLE_TIME     = "SESSION_IDLE_TIME";

    public static final String  SC_CLUSTER_MODE          = "CLUSTER_MODE";
    public static final String  SC_CLUSTER_ADMIN_URL     = "CLUSTER_ADMIN_URL";
    public static final String  SC_CLUSTERADMIN          = "CLUSTER_ADMIN";
    public static final String  SC_CLUSTERADMIN_EXISTS   = "CLUSTER_ADMIN_EXISTS";
    public static final String  SC_CLUSTERURL            = "CLUSTER_URL";

    public static final String  SC_J2EESERVER            ="J2EE_SERVER";

    /**
     * Tag names grouped into general, monitor, miscellaneous and cluster sections.
     */
    private static String[] SERVER_TAGS  =  {

                                    //General Config

                             				BASE_DIR_ENV, //system property naming the server root
                             				BASE_DIR,
                             				CONFIG_DIR,
                             				LOG_DIR,
                             				ERROR_MESSAGES,
                                            SC_META_QUERY_DIR,
                                            SC_DBCONFIG,
                                            SC_LICENSEFILE,
                                            SC_ENVFILE,
                                            SC_CJSERVERLOG,
                                            SC_MAIL_SERVER,
                                            SC_CUSTOM_FUNCTION_CUSTOMIZE_PATH,

                                            //Monitor Config

                             			    SC_ACCESS,
                             			    SC_LICENSEMONITOR,
                             			    SC_CONSOLE,
                             			    SC_DB,
                             			    SC_SQL,
                             			    SC_EDIT,
                             			    SC_ENTITY,
                             			    SC_ERROR,
                             			    SC_CFS,
                             			    SC_BRIDGE,
                             			    SC_POOL,
                             			    SC_CUSTOM_FUNCTION_RELOADING,

                             			   	//Miscellaneous

                             			    SC_EXPRESSION_ENGINE,
                             			    SC_ADMINUSER,
                             			    SC_ADMINPASSWORD,
                             			    SC_MIN_EXP_POOL_SIZE,
                             			    SC_MAX_EXP_POOL_SIZE,
                             			    SC_PDG,
                             			    SC_IGNORE_EVV_CASCADE_FOR_QUERY,
                             			    SC_DETAIL_EDIT_PROPERTY_DISPLAY_ORDER,

                             			    //Cluster Attributes

                             			    SC_CLUSTER_MODE,
                             			    SC_CLUSTER_ADMIN_URL,
                             			    SC_CLUSTERADMIN,
                             			    SC_CLUSTERURL,
                             			    SC_J2EESERVER,

                             			    SC_USERLOGIN,

                             			    SC_KEEP_CONNECTION_ALIVE

                             		      };

    private static final String DEFAULT_CUSTOM_FUNCTION_CUSTOMIZE_PATH = "classes/customize";
    /**
     * 24*60 gives 1440; the constructor stores it boxed as an Integer, while the other defaults
     * are strings.
     */
    private static final int    DEFAULT_IDLE_TIME                   = 24*60;
    /**
     * Flag-like defaults are held as the text "false", not as booleans.
     */
    private static final String DEFAULT_EXPRESSION_ENGINE           = "false";
    private static final String DEFAULT_PDG                         = "false";
    private static final String DEFAULT_APPSERVER_CONFIG_FILE       = "xjs.properties";
    private static final String DEFAULT_IGNORE_EVV_CASCADE_FOR_QUERY = "false";
    /**
     * Picks SEARCHRESULT, one of the three display-order values defined above.
     */
    private static final String DEFAULT_DETAIL_EDIT_PROPERTY_DISPLAY_ORDER = ENUM_SEARCHRESULT_EDIT_DETAIL_ORDER;
    private static final String CONFIG_DIR_DEFAULT              =      "admin/configs";
    private static final String DEFAULT_CLUSTER_ADMIN_URL       =      "";
    private static final String DEFAULT_KEEP_CONNECTION_ALIVE   =      "false";

    public ServerConfig()
    {
        // Java runs field initializers before the constructor body, so the null initializer on
        // _configName at the end of the class does not undo this assignment.
        _configName = "appserver.cfg";

        String root = System.getProperty(BASE_DIR_ENV);
        // When the property is missing or empty, BASE_DIR gets no default here, and getExploreFile
        // then uses "." as the root.
        if (root != null && root.length() > 0)
            defineDefault(BASE_DIR,root);

        defineDefault(CONFIG_DIR,CONFIG_DIR_DEFAULT);
        defineDefault(SC_CUSTOM_FUNCTION_CUSTOMIZE_PATH,DEFAULT_CUSTOM_FUNCTION_CUSTOMIZE_PATH);
        defineDefault(SC_APPSERVER_CONFIG_FILE,DEFAULT_APPSERVER_CONFIG_FILE);
        // SESSION_IDLE_TIME is the only tag whose default is registered as an Integer rather than
        // a String.
        defineDefault(SC_SESSION_IDLE_TIME,new Integer(DEFAULT_IDLE_TIME));
        defineDefault(SC_EXPRESSION_ENGINE,DEFAULT_EXPRESSION_ENGINE);
        defineDefault(SC_PDG,DEFAULT_PDG);
        defineDefault(SC_IGNORE_EVV_CASCADE_FOR_QUERY,DEFAULT_IGNORE_EVV_CASCADE_FOR_QUERY);
        defineDefault(SC_DETAIL_EDIT_PROPERTY_DISPLAY_ORDER,DEFAULT_DETAIL_EDIT_PROPERTY_DISPLAY_ORDER);
        defineDefault(SC_CLUSTER_ADMIN_URL,DEFAULT_CLUSTER_ADMIN_URL);
        defineDefault(SC_KEEP_CONNECTION_ALIVE, DEFAULT_KEEP_CONNECTION_ALIVE);
    }

    public String getExploreFile(String fileTag)
    {
        String tagSetting = getConfig(fileTag);

        // A tag that is unset or set to the empty string yields null, so callers can tell "no file
        // configured" apart from a path.
        if (tagSetting != null && !(tagSetting.equals("")))
        {
            String exploreRoot = getConfig(BASE_DIR);
            if (exploreRoot == null)
                exploreRoot = ".";
            // The parts are joined without any normalising. For example, root /opt/srv and setting
            // logs/a.log give /opt/srv/logs/a.log, and with no root they give ./logs/a.log.
            return  exploreRoot + "/" + tagSetting;
        }

        return null;
    }

    public String getRequiredExploreFile(String fileTag) throws XJSPropertyException
    {
        String tagSetting = getExploreFile(fileTag);

        // Fires when getExploreFile returned null, which happens when the tag has no value or an
        // empty one; the message names the tag.
        if (tagSetting == null || tagSetting.equals(""))
        {
            throw new XJSPropertyException("No value specified in configuration for " + fileTag);
        }

        return tagSetting;
    }

    /**
     * Returns the name set in the constructor, appserver.cfg.
     */
    public String getConfigName()
    {
        return _configName;
    }



    private String _configName = null;
}
