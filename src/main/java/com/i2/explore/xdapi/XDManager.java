package com.i2.explore.xdapi;

import com.i2.explore.srmsecure.SRMSecure;
import com.i2.explore.srmsecure.SRMSecureException;
import com.i2.explore.util.TagParser;
import com.i2.explore.util.ValuePair;
import com.i2.explore.xdapilog.ClientLog;
import com.i2.explore.xdapilog.ClientLogException;
import com.i2.explore.xdapilog.ClientLogOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The <code>XDManager</code> object is the central manager for the XDAPI.
 */

public class XDManager implements XDVersion
{
	/**
	 * Returns the X-Plore Master server version associated with this API
	 *@return String containing the MasterServer version of this API.
	 */
	public static String getMasterVersion()
	{
		return "9.1.9.RCG";
	}
	
	/**
	 * Returns the  X-Plore Master Server version associated with this API  along with its patch number.
	 *<PRE>
	 *    Master Server Version with patch  = Master Server Version +" "+ Master patchnumber 
	 *</PRE>
	 *@return String containing the MasterServer version of this API along with patch number.
	 */
	
	public static String getMasterVersionWithPatchNumber(){

		// For example, "9.1.9.RCG sp1".
		return getMasterVersion() + " " + "sp1"; 
	}
	/**
	 * Returns the X-Plore API version associated with this API
	 *@return String containing the version of the API.
	 */

	public static String getAPIVersion()
	{
		// The API version is the same string as the master version.
		return getMasterVersion();
	}

	/**
	 * Returns the minimum database/uds version associated with this API
	 *@return String indicating the minimum allowable database/uds version.
	 */

	public static String getMinDBVersion()
	{
		return "5.0.1";
	}

	/**
	 *Reads a configuration file
	 *@param file File containing the external configuration.
	 *@return <code>XDConfigEntry[]</code> An array of configuration elements read from
	 *the specified <i>file</i>
	 *@throws XDException Thrown if there is an exception while reading
	 *the configuration file. This exception wraps the original IOException
	 *@see XDConfigEntry
	 */

	public static XDConfigEntry[] readConfig(File file) throws XDException
	{
		FileReader fin = null;
		BufferedReader in = null;
		XDConfigEntry[] retval = null;
		try
		{
			try
			{
				// Closing fin in the finally block releases the file even when parsing throws. The
				// BufferedReader holds no other resource.
				fin = new FileReader(file);
				in = new BufferedReader(fin);
				ConfigParser parser = new ConfigParser(in);
				retval = parser.getElements();
			}
			finally {if(fin != null){fin.close();}}
		}
		catch (IOException e) {throw new XDException("config:",e);}
		return retval;
	}

	public static XDConfigEntry[] readConfig(Reader reader) throws XDException
	{
		FileReader fin = null;
		BufferedReader in = null;
		XDConfigEntry[] retval = null;
		// ConfigParser needs mark and reset, which BufferedReader supplies. The caller's reader is
		// not closed here.
		if(reader instanceof BufferedReader)
		{
			in = (BufferedReader)reader;
		}
		else
		{
			in = new BufferedReader(reader);
		}
		ConfigParser parser = new ConfigParser(in);
		retval = parser.getElements();
		return retval;
	}

	public static XDConfigEntry[] readConfig(URL url) throws XDException
	{
		BufferedReader in = null;
		XDConfigEntry[] retval = null;
		try
		{
			try
			{
				// Closing in also closes the URL stream. If openStream throws, in is still null
				// and there is nothing to close.
				InputStream myStream = url.openStream();
				in = new BufferedReader(new InputStreamReader(myStream));
				ConfigParser parser = new ConfigParser(in);
				retval = parser.getElements();
			}
			finally {if(in != null){in.close();}}
		}
		catch (IOException e) {throw new XDException("config:",e);}
		return retval;
	}

	/**
	 *Writes a configuration file
	 *@param outFile File to write the configuration.
	 *@param entries <code>Vector</code> of <code>XDConfigEntry</code> configuration elements to write
	 *@throws XDException Thrown if there is an exception while writing
	 *the configuration file. This exception wraps the original IOException
	 *@see XDConfigEntry
	 */
	public static void writeConfig(File outFile, Vector entries) throws XDException
	{
		FileWriter fout = null;
		PrintWriter out = null;
		try
		{
			try
			{
				// PrintWriter never throws IOException on writes, so only open and close failures
				// reach the catch. Closing fout flushes what was written.
				fout = new FileWriter(outFile);
				out = new PrintWriter(fout);
				ConfigParser.writeConfig(out, entries);
			}
			finally {if(fout != null){fout.close();}}
		}
		catch (IOException e) {throw new XDException("config:",e);}
	}

	/**
	 *Start logging.
	 */
	public static boolean startLogging()
	{
		return ClientLog.startLogging();
	}

	/**
	 *Stop logging.
	 */
	public static void stopLogging() throws XDException
	{
		// A ClientLogException is rethrown as XDLoggerException.
		try{ClientLog.stopLogging();}
		catch(ClientLogException e) {throw new XDLoggerException("logconfig: ", e);}
	}
	
	/**
	 *Creates a connection to the specified X-Plore controller server and database 
	 *and logs on to the system.
	 *
	 *@param dbInfo <code>XDConfigEntry</code> containing the configuration information
	 *specifying the database to connect to.
	 *@param userName Valid username to log on to the controller server as.
	 *@param password Password for the specified user name
	 *@return <code>XDConnection</code> object that represents the connection between the
	 *X-Plore API and the controller server.
	 *@throws XDException Thrown if there is an exception while connecting to the controller server.
	 *@see XDConnection
	 *@see com.i2.explore.xdapi.XDManager#createXDConnectionWithSSOCookie(XDConfigEntry, String, String)
	 *@see com.i2.explore.xdapi.XDManager#createXDConnectionWithAutologin(XDConfigEntry, String, String)
	 *@see com.i2.explore.xdapi.XDManager#createXDConnectionWithEncryptedPassword(XDConfigEntry, String, String, String)
	 **/

	public static XDConnection createXDConnection(XDConfigEntry dbInfo, 
														  String userName, 
														  String password ) throws XDException
	{
		// The null checks fail fast with one shared message. dbInfo is not checked here; a null
		// one fails at getType in doCreateXDConnection.
		if(userName == null){
			throw new XDException("A required argument is null.");
		}
		if(password == null){
			throw new XDException("A required argument is null.");
		}
		return doCreateXDConnection(dbInfo, userName, password, false, false);

	}

	/**
	 *Create a connection and log on to the controller server using a Single Sign On<br>
	 *(SSO) cookie that was obtained on a previous login.<br>
	 *
	 *
	 *@param dbInfo <code>XDConfigEntry</code> containing the configuration information
	 *specifying the database to connect to.
	 *@param userName Valid username to log on to the controller server as.
	 *@param cookie SSO cookie containing information about a previous login
	 *for the specified user name.
	 *@return <code>XDConnection</code> object that represents the connection between the
	 *X-Plore API and the controller server.
	 *@throws XDException Thrown if there is an exception while connecting to the controller server.
	 *@see XDConnection
	 *@see com.i2.explore.xdapi.XDManager#createXDConnection(XDConfigEntry, String, String)
	 *@see com.i2.explore.xdapi.XDManager#createXDConnectionWithAutologin(XDConfigEntry, String, String)
	 **/

	public static XDConnection createXDConnectionWithSSOCookie(XDConfigEntry dbInfo, 
																			 String userName, 
																			 String cookie 
																			 ) throws XDException
	{
		if(userName == null || cookie == null)
		{
			throw new XDException("A required argument is null.");
		}
		// isSSO true tells the driver that the third argument is a cookie rather than a password.
		return doCreateXDConnection(dbInfo, userName, cookie, false, true);
	}

	/**
	 *Create a connection and log on to the controller server without a password.<br>
	 *
	 *
	 *@param dbInfo <code>XDConfigEntry</code> containing the configuration information
	 *specifying the database to connect to.
	 *@param userName Valid username to log on to the controller server as.
	 *@param key a DES key that authorizes the auto login.
	 *@return <code>XDConnection</code> object that represents the connection between the
	 *X-Plore API and the controller server.
	 *@throws XDException Thrown if there is an exception while connecting to the controller server.
	 *@see XDConnection
	 *@see com.i2.explore.xdapi.XDManager#createXDConnection(XDConfigEntry, String, String)
	 *@see com.i2.explore.xdapi.XDManager#createXDConnectionWithSSOCookie(XDConfigEntry, String, String)
	 **/

	public static XDConnection createXDConnectionWithAutologin(XDConfigEntry dbInfo, 
																				 String userName, 
																				 String key 
																				 ) throws XDException
	{
		if(userName == null)
		{
			throw new XDException("A required argument is null.");
		}
		// This is the same key rule as the encrypted-password path. No password is sent, so the
		// driver gets null with encrypt and isSSO both false.
		if (key == null || ( 
				   ! key.equals(XDManager.SRM_KEY) &&
					! key.equals(XDManager.EXU_KEY)
					))
		{
			throw new XDException(new SRMSecureException("Authorization Failure"));
		}
		return doCreateXDConnection(dbInfo, userName, null, false, false);
	}

	/**
	 *Create a connection and log on to the controller server with a password
	 *that may be encrypted.
	 *
	 *@param dbInfo <code>XDConfigEntry</code> containing the configuration information
	 *specifying the database to connect to.
	 *@param userName Valid username to log on to the controller server as.
	 *@param key a DES key used to internally encrypt/decrypt the password.
	 *@param password encrypted password or plainttext password for the specified user name
	 *@return <code>XDConnection</code> object that represents the connection between the
	 *X-Plore API and the controller server.
	 *@throws XDException Thrown if there is an exception while connecting to the controller server.
	 *@see XDConnection
	 *@see com.i2.explore.xdapi.XDManager#createXDConnection(XDConfigEntry, String, String)
	 *@see com.i2.explore.xdapi.XDManager#createXDConnectionWithSSOCookie(XDConfigEntry, String, String)
	 **/

	public static XDConnection createXDConnectionWithEncryptedPassword(
		XDConfigEntry dbInfo, 
		String userName, 
		String password,
		String key
	) throws XDException
	{
		if(userName == null)
		{
			throw new XDException("A required argument is null.");
		}
		if(password == null)
		{
			throw new XDException("A required argument is null.");
		}
		// The key must equal SRM_KEY or EXU_KEY exactly. Any other value, null included, fails
		// before any driver is contacted.
		if (key == null || ( 
				   ! key.equals(XDManager.SRM_KEY) &&
				   ! key.equals(XDManager.EXU_KEY)
				))
		{
			throw new XDException(new SRMSecureException("Authorization Failure"));
		}
		String encryptedPassword = null;
		// A password with the SRM prefix is decrypted with the caller's key and re-encrypted with
		// EXU_KEY. So whenever encrypt is true, the driver receives either a value encrypted under
		// EXU_KEY or a value passed through unchanged below.
		if (password.startsWith(XDManager.SRM_PRE_KEY))
		{
			try
			{
				encryptedPassword = SRMSecure.encrypt(SRMSecure.decrypt(password, key), XDManager.EXU_KEY);
			}
			catch (SRMSecureException se)
			{
				throw new XDException(se);
			}
		}
		else
		{
			// A value with the EXU prefix, or any password of exactly 30 characters, is taken as
			// already encrypted and passed on unchanged. Every other value goes to the driver as
			// plain text with encrypt false.
			if (password.startsWith(XDManager.EXU_PRE_KEY) ||
			    password.length() == 30)
			{
				encryptedPassword = password;
			}
			else
			{
				// Plain text password
				return doCreateXDConnection(dbInfo, userName, password, false, false);
			}
		}
		return doCreateXDConnection(dbInfo, userName, encryptedPassword, true, false);
	}

	/**
	 *Returns the X-Plore XDConnectionPoolManager used for obtaining XDConnections to controller servers.
	 *@return XDConnectionPoolManager object.
	 *@throws XDException Thrown if the XDConnectionPoolManager implementation cannot be loaded.
	 *@see com.i2.explore.xdapi.XDConnectionPoolManager
	 **/ 
	public static synchronized XDConnectionPoolManager getXDConnectionPoolManager() throws XDException
	{
		// Synchronized so that concurrent first calls create a single instance. A failed load
		// leaves the field null, so the next call tries again.
		if(_connectionPoolManager == null)
		{
			try
			{
				// newInstance needs an accessible no-argument constructor; otherwise
				// InstantiationException or IllegalAccessException is thrown.
				_connectionPoolManager = (XDConnectionPoolManager)
												(Class.forName("com.i2.explore.jaguar.xdapiimp.XDConnectionPoolManagerImp")).newInstance();
			}
			catch(InstantiationException ie) 
			{throw  new XDException(ie,"XDConnectionPoolManager implementation is missing");}
			catch(ClassNotFoundException cnf) 
			{throw  new XDException(cnf,"XDConnectionPoolManager implementation is missing");}
			catch(IllegalAccessException iae) 
			{throw  new XDException(iae,"XDConnectionPoolManager access problems");}
		}
		return _connectionPoolManager;
	}

	/**
	 *<code>reconnect()</code> re-establishes a connection with the server given a connectionID.
	 *@param dbInfo the server and database to reconnect to
	 *@param connectionID the connection ID of the previous connection
	 *@return an <code>XDConnection</code> object tied to the original connection
	 *@throws XDException Thrown if there is an exception while reconnection to the specific controller server.
	 *@see XDConnection
	 **/

	public static XDConnection reconnect(XDConfigEntry dbInfo, String connectionID) throws XDException
	{
		try
		{
			// Only JAVASERVER and EJBSERVER trigger the class load. The matching driver's
			// reconnectToDB is used instead of connectToDB.
			if(dbInfo.getType().equals(XDServerTypeENC.JAVASERVER) || dbInfo.getType().equals(XDServerTypeENC.EJBSERVER)){
				if(! _haveJava)
				{
					Class.forName("com.i2.explore.jaguar.xdapiimp.XDDriverImp");
					_haveJava = true;
				}
			}
		}
		catch(ClassNotFoundException nf) {throw new XDException("API driver classes not found");}
		for(int i=0;i<_driverList.size(); i++)
		{
			XDDriver driver = (XDDriver)_driverList.elementAt(i);
			if(driver.acceptsConnection(dbInfo.getServerHost(),dbInfo.getServerPort(), dbInfo.getType()))
			{return driver.reconnectToDB(dbInfo, connectionID);}
		}
		throw new XDException("Correct Driver unavailable");
	}

	public static Vector readDBInfoConfig(XDConfigEntry	xdConfigEntry) throws XDException
	{	
		// The result is cast from whatever the reflected method returns, so a different return
		// type fails here with ClassCastException.
		Vector retVec = (Vector)invokeMethod("readDBInfoConfig", xdConfigEntry);
		return retVec;
	}
	
	public static XDLicenseInfo getXDLicenseInfo(XDConfigEntry xdConfigEntry) throws XDException
	{
		XDLicenseInfo licenseInfo = (XDLicenseInfo)invokeMethod("getXDLicenseInfo", xdConfigEntry);
		return licenseInfo;	
	}
	
	public static void changeAdminPassword(XDConfigEntry config, String userName, 
				String oldPassword, String newPassword) throws XDException
	{
		int i;
		try
		{
			// This loads on every call and neither reads nor sets _haveJava.
			Class.forName("com.i2.explore.jaguar.xdapiimp.XDDriverImp");
		}
		catch(ClassNotFoundException nf) 
		{throw new XDException("API driver classes not found");}
		for(i=0;i<_driverList.size(); i++)
		{
			XDDriver driver = (XDDriver)_driverList.elementAt(i);
			// The match is always made against EJBSERVER, whatever type config holds.
			if(driver.acceptsConnection(config.getServerHost(),config.getServerPort(), XDServerTypeENC.EJBSERVER))
			{driver.changeAdminPassword(config, userName, oldPassword, newPassword);return; }
		}
		throw new XDException("No matching API driver");
	}
	
	public static XDAdminConnection createXDAdminConnection(XDConfigEntry config, 
                                             String userName, String passWord) throws XDException
	{
		try
		{
			if(! _haveJava)
			{
				Class.forName("com.i2.explore.jaguar.xdapiimp.XDDriverImp");
				_haveJava = true;
			}
		}
		catch(ClassNotFoundException nf) 
		{throw new XDException("API driver classes not found");}
		for(int i=0;i<_driverList.size(); i++)
		{
			XDDriver driver = (XDDriver)_driverList.elementAt(i);
			// As in changeAdminPassword, the match is always made against EJBSERVER rather than
			// the config's own type.
			if(driver.acceptsConnection(config.getServerHost(),config.getServerPort(), XDServerTypeENC.EJBSERVER))
			{
				return driver.connectToServer(config, userName, passWord);
			}
		}
		throw new XDException("Correct Driver unavailable");
	}

	/*
	* Registers a driver 
	*
	*/

	public static void registerDriver(XDDriver driver)
	{
		// A driver registered after setSocketFactory receives the current factory. A null factory
		// is not pushed here.
		if(_socketFactory != null)
		{
			driver.setSocketFactory(_socketFactory);
		}
		_driverList.addElement(driver);
	}

	/*
	* returns a list of all of the drivers this manager handles
	*
	* @ return Vector of the drivers
	*/

	public static Vector getDrivers()
	{
		// This returns the live list rather than a copy, so changes made through it affect every
		// driver lookup.
		return _driverList;
	}

	public static void setSocketFactory(XDSocketFactory factory)
	{
		// The factory is applied to drivers already registered, null included; later drivers pick
		// it up in registerDriver.
		_socketFactory = factory;
		Vector driverList = getDrivers();
		Enumeration driverElems = driverList.elements();
		while(driverElems.hasMoreElements())
		{
			XDDriver driver = (XDDriver)driverElems.nextElement();
			driver.setSocketFactory(factory);
		}
	}

	public static XDPasswordResetProfile validateUser(XDConfigEntry config,
															String userName,
															String lastName,
															String firstName,
															String emailAddress) throws XDException
	{
		try
		{
			if(config.getType().equals(XDServerTypeENC.JAVASERVER))
			{
				if(! _haveJava)
				{
					Class.forName("com.i2.explore.jaguar.xdapiimp.XDDriverImp");
					_haveJava = true;
				}
			}
			else if(config.getType().equals(XDServerTypeENC.EJBSERVER))
			{
				if(! _haveJava)
				{
					Class.forName("com.i2.explore.jaguar.xdapiimp.XDDriverImp");
					_haveJava = true;
				}
			}
		}
		catch(ClassNotFoundException nf) {throw new XDException("API driver classes not found");}

		for(int i = 0; i < _driverList.size(); i++)
		{
			XDDriver driver = (XDDriver)_driverList.elementAt(i);
			if(driver.acceptsConnection(config.getServerHost(),config.getServerPort(), config.getType()))
			{
				XDPasswordResetProfile pwdProfile = driver.validateUser(config, 
																				userName, 
																				lastName, 
																				firstName, 
																				emailAddress);
				return pwdProfile;
			}
		}
		throw new XDException("No matching API driver");
	}
	
	public static void resetPassword(XDConfigEntry config, 
											   XDPasswordResetProfile profile, 
											   String passwordQuestionAnswer, 
											   String newPassword) throws XDException
	{
		try
		{
			if(config.getType().equals(XDServerTypeENC.JAVASERVER))
			{
				if(! _haveJava)
				{
					Class.forName("com.i2.explore.jaguar.xdapiimp.XDDriverImp");
					_haveJava = true;
				}
			}
			else if(config.getType().equals(XDServerTypeENC.EJBSERVER))
			{
				if(! _haveJava)
				{
					Class.forName("com.i2.explore.jaguar.xdapiimp.XDDriverImp");
					_haveJava = true;
				}
			}
		}
		catch(ClassNotFoundException nf) {throw new XDException("API driver classes not found");}

		for(int i = 0; i < _driverList.size(); i++)
		{
			XDDriver driver = (XDDriver)_driverList.elementAt(i);
			if(driver.acceptsConnection(config.getServerHost(),config.getServerPort(), config.getType()))
			{
				driver.resetPassword(config, profile, passwordQuestionAnswer, newPassword);
				return;
			}
		}
		throw new XDException("No matching API driver");
	}
	
	/*
	* Changes password.
	*
	*/

	public static void changePassword(XDConfigEntry config, 
												 String userName, 
												 String oldPassword, 
												 String newPassword) throws XDException
	{
		try
		{
			if(config.getType().equals(XDServerTypeENC.JAVASERVER))
			{
				if(! _haveJava)
				{
					Class.forName("com.i2.explore.jaguar.xdapiimp.XDDriverImp");
					_haveJava = true;
				}
			}
			else if(config.getType().equals(XDServerTypeENC.EJBSERVER))
			{
				if(! _haveJava)
				{
					Class.forName("com.i2.explore.jaguar.xdapiimp.XDDriverImp");
					_haveJava = true;
				}
			}
		}
		catch(ClassNotFoundException nf) {throw new XDException("API driver classes not found");}

		for(int i = 0; i < _driverList.size(); i++)
		{
			XDDriver driver = (XDDriver)_driverList.elementAt(i);
			if(driver.acceptsConnection(config.getServerHost(),config.getServerPort(), config.getType()))
			{
				driver.changePassword(config, userName, oldPassword, newPassword);
				return;
			}
		}
		throw new XDException("No matching API driver");
	}
	
	private static XDConnection doCreateXDConnection(XDConfigEntry dbInfo, 
																  String userName, 
																  String password, 
																  boolean encrypt,
																  boolean isSSO) throws XDException
	{
		long startTime = System.currentTimeMillis();
		try
		{
			if(dbInfo.getType().equals(XDServerTypeENC.JAVASERVER))
			{
				// Class.forName runs static initialisation the first time the class loads.
				// _haveJava only skips the lookup afterwards and is set only after a successful
				// load. Types other than JAVASERVER and EJBSERVER load nothing here.
				if(! _haveJava)
				{
					Class.forName("com.i2.explore.jaguar.xdapiimp.XDDriverImp");
					_haveJava = true;
				}
			}
			else if(dbInfo.getType().equals(XDServerTypeENC.EJBSERVER))
			{
				if(! _haveJava)
				{
					Class.forName("com.i2.explore.jaguar.xdapiimp.XDDriverImp");
					_haveJava = true;
				}
			}
		}
		catch(ClassNotFoundException nf) {throw new XDException("API driver classes not found");}

		// The first registered driver that accepts the host, port and type wins, so registration
		// order decides between drivers that overlap.
		for(int i=0;i<_driverList.size(); i++)
		{

			XDDriver driver = (XDDriver)_driverList.elementAt(i);
			if(driver.acceptsConnection(dbInfo.getServerHost(),dbInfo.getServerPort(), dbInfo.getType()))
			{
				XDConnection conn = driver.connectToDB(dbInfo, userName, password, encrypt, isSSO);
				// The connection ID is read only in debug mode, and the logged time includes the
				// driver search.
				if(ClientLog._debugmode)
				{
					ClientLogOptions options = new ClientLogOptions();
					options.setLLI(true);
					options.setObjectDump(true);
					ClientLog.debug(startTime, "doCreateXDConnection", null, conn, options, conn.getConnectionID());
				}
				
				return conn;
			}
		}
		throw new XDException("No matching API driver");
	}

	private static Object invokeMethod(String methodName, XDConfigEntry xdConfig) throws XDException
	{
		Class serviceClass = null;
		Method serviceMethod = null;
		Class[] argTypes = new Class[1];
		Object[] argObjects = new Object[1];
		try {
			// A new TransientServerConnection is created for each call. The named method must be
			// public and take exactly one XDConfigEntry.
			serviceClass = Class.forName("com.i2.explore.jaguar.xdapiimp.TransientServerConnection");
			argTypes[0] = XDConfigEntry.class;
			argObjects[0] = xdConfig;
			serviceMethod = serviceClass.getMethod(methodName, argTypes);
			Object serviceObj = serviceClass.newInstance();
			Object objret = serviceMethod.invoke(serviceObj, argObjects);
			serviceObj = null;
			return objret;
		}
		catch (java.lang.ClassNotFoundException nf)
		{
			throw new XDException("TransientServerConnection class not found");
		}
		catch( java.lang.NoSuchMethodException ex )
		{
			String msg = "No Method could be found for com.i2.explore.jaguar.xdapiimp.TransientServerConnection."+methodName;
			throw new XDException(msg);
		}
		catch( java.lang.SecurityException ex )
		{
			throw new XDException("Cannot access method " +
														methodName +
														" in " +
														"com.i2.explore.jaguar.xdapiimp.TransientServerConnection" );
		}
		catch( java.lang.IllegalAccessException ex )
		{
			throw new XDException("Method " +
														methodName +
														" in " +
														"com.i2.explore.jaguar.xdapiimp.TransientServerConnection" +
														" is not public");
		}
		catch( java.lang.IllegalArgumentException ex )
		{
			throw new XDException(
									"Illegal argument passed to method "
									+
									methodName
									+
									" in "
									+
									"com.i2.explore.jaguar.xdapiimp.TransientServerConnection"
								  );
		}
		catch( InvocationTargetException ex )
		{
			// Only the toString text of the target's exception is kept in the message; it is not
			// chained as a cause.
			Throwable t = ex.getTargetException();
			throw new XDException("Method " +
														methodName +
														" in " +
														"com.i2.explore.jaguar.xdapiimp.TransientServerConnection" +
														" threw an exception: " + t.toString());
		}
		catch( java.lang.InstantiationException ex )
		{
			throw new XDException("Error in instantiating an instance of class " +
									"com.i2.explore.jaguar.xdapiimp.TransientServerConnection" );
		}
	}
	
	/*
	*	Get encrypted DB User password
	*/
	public static String getEncryptedDBPassword(XDConfigEntry config, String key) throws XDException
	{
		String encryptedDBPassword = null;
		
		try
		{
			// This loads on every call and then sets _haveJava.
			Class.forName("com.i2.explore.jaguar.xdapiimp.XDDriverImp");
			_haveJava = true;
		}
		catch(ClassNotFoundException nf) {throw new XDException("API driver classes not found");}

		// The first registered driver is used
		for(int i=0;i<_driverList.size(); i++)
		{
			XDDriver driver = (XDDriver)_driverList.elementAt(i);
			// acceptsConnection is not consulted here, and an empty driver list leads to the
			// exception below.
			encryptedDBPassword  = driver.getEncryptedDBPassword(config, key);
			return encryptedDBPassword;
		}
		throw new XDException("No matching API driver");
	}

	private static Vector _driverList = new Vector();
	private static boolean _haveJNI = false;
	private static boolean _haveJava = false;
	private static XDConnectionPoolManager _connectionPoolManager = null;
	private static XDSocketFactory _socketFactory = null;
	private static final String XJS_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACCqbvK5i1TIT";
	private static final String SRM_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACEmw/Uoj32Rw";
	private static final String EXU_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACBMZev09aIq/";
	private static final String XJS_PRE_KEY = "{1xjs}";
	private static final String SRM_PRE_KEY = "{1srm}";
	private static final String EXU_PRE_KEY = "{1exu}";

	private XDManager()
	{
	}

	/**
	 * This reads the old format: blocks of name=value lines ending with "$". Example: a block
	 * serverName=A, serverType=java, version=1, hostName=h, serviceName=9000 plus a block
	 * serverName=I, serverType=attach, version=1, hostName=img, serviceName=9001 yield one entry
	 * with label A, host h, port 9000, image host img and image port 9001.
	 */
	static class OldConfigParser
	{
		XDConfigEntry[] _elements = null;

		BufferedReader _in;
		int _lineno = 0;

		static String CFG_SERVERNAME ="serverName";
		static 	String CFG_SERVERTYPE="serverType";
		static String CFG_VERSION = "version";
		static String CFG_HOSTNAME = "hostName";
		static String CFG_SERVICENAME = "serviceName";

		OldConfigParser(BufferedReader in) throws XDException
		{
			_in = in;
		}

		XDConfigEntry[] getElements() throws XDException
		{
			try
			{
				Vector blocks = new Vector();
				Properties properties;
				// readBlock returns null both at end of input and for a block with no items, so a
				// "$" with nothing before it stops reading at that point.
				while((properties=readBlock()) != null)
				{
					blocks.addElement(properties);
				}

				// look for all the entries with query or java

				Vector _master = new Vector();
				Enumeration e = blocks.elements();
				while(e.hasMoreElements())
				{
					Properties thisList = (Properties)e.nextElement();
					String servertype = thisList.getProperty(CFG_SERVERTYPE);
					// Only query and java blocks become entries, and only the first one for each
					// version. Later blocks with the same version are dropped.
					if(servertype.equals("query") || servertype.equals("java"))
					{
						String verString = thisList.getProperty(CFG_VERSION);
						boolean _inList = false;
						Enumeration f= _master.elements();
						while(f.hasMoreElements())
						{
							Properties thisList2 = (Properties)f.nextElement();
							String myString = thisList2.getProperty(CFG_VERSION);
							if(myString.equals(verString))
							{
								_inList = true;
								break;
							}
						}
						if(! _inList)
						{
							_master.addElement(thisList);
						}
					}
				}
				// now scan the elements looking for matching properties and creating a list of Entry's

				Vector _configEntries = new Vector();
				Enumeration f = _master.elements();
				while(f.hasMoreElements())
				{
					Properties masterProps = (Properties)f.nextElement();
					String version = masterProps.getProperty(CFG_VERSION);
					String javaServerName = masterProps.getProperty(CFG_SERVERTYPE); // doesn't matter
					String imageServerHost = null;
					int imagePort = 0;

					// look in the blocks and find the entry of imageHost and Port;

					Enumeration e2 = blocks.elements();
					// The first attach block with the same version supplies the image host and
					// port. Without one, the image host stays null and the image port stays 0.
					while(e2.hasMoreElements())
					{
						Properties bList = (Properties)e2.nextElement();
						String bver = bList.getProperty(CFG_VERSION);
						if(! bver.equals(version)) continue;
						String btype = bList.getProperty(CFG_SERVERTYPE);
						if(!btype.equals("attach")) continue;
						String bportString = bList.getProperty(CFG_SERVICENAME);
						// An empty serviceName leaves the port at 0. Any other non-decimal text
						// ends the whole parse with the message at 887.
						if(bportString.length()>0)
						{
							imagePort = Integer.parseInt(bportString);
						}
						imageServerHost = bList.getProperty(CFG_HOSTNAME);
						break;
					}
					String label = null;
					String serverHost = null;
					int appPort = 0;

					label=masterProps.getProperty(CFG_SERVERNAME);
					serverHost=masterProps.getProperty(CFG_HOSTNAME);
					String portString=masterProps.getProperty(CFG_SERVICENAME);
					if(portString.length()>0)
					{
						appPort = Integer.parseInt(portString);
					}
					XDConfigEntry thisEntry = new XDConfigEntry();
					thisEntry.setJavaValues(label, serverHost, appPort, imageServerHost, imagePort);
					_configEntries.addElement(thisEntry);
				}

				// Entries keep the order in which their versions first appeared.
				int len = _configEntries.size();
				_elements = new XDConfigEntry[len];
				for(int i=0;i<len;i++)
				{_elements[i] = (XDConfigEntry)_configEntries.elementAt(i);}
			}
			catch (NumberFormatException e)
			{
				throw new XDException("old config format: limitation: serviceName entries must be decimal integers");
			}
			return _elements;
		}

		Properties readBlock() throws XDException
		{
			Properties retval = null;
			try
			{
				String line;
				while ((line = getLine()) != null)
				{
					String newLine = line.trim();
					if(newLine.length() == 0) continue;
					// "$" ends the current block. Blank lines are skipped but still counted in
					// _lineno.
					if(newLine.equals("$")) break;
					// The split is at the first "=", so a value may itself contain "="; both sides
					// are trimmed.
					int equalsIndex=newLine.indexOf('=');
					if(equalsIndex==-1) throw new XDException("old config format: line "+ _lineno + " contains no \"=\"");
					String varName=newLine.substring(0, equalsIndex);
					String entry=newLine.substring(equalsIndex+1);
					varName = varName.trim();
					entry = entry.trim();
					boolean foundMatch = false;
					if(varName.equals(CFG_SERVERNAME))
					{
						foundMatch = true;
					}
					if(varName.equals(CFG_SERVERTYPE))
					{
						foundMatch = true;
					}
					if(varName.equals(CFG_VERSION))
					{
						foundMatch = true;
					}
					if(varName.equals(CFG_HOSTNAME))
					{
						foundMatch = true;
					}
					if(varName.equals(CFG_SERVICENAME))
					{
						foundMatch = true;
					}
					// Only the five CFG_ names are accepted; any other name fails with its line
					// number.
					if(! foundMatch)
					{
						throw new XDException("old config format: line " + _lineno + " unrecognized entry.");
					}
					if(retval == null)
					{
						retval = new Properties();
					}
					// A name repeated within one block is an error, not an override.
					if(retval.getProperty(varName) != null)
					{
						throw new XDException("old config format: line " + _lineno + " has redundant entry.");
					}
					retval.put(varName, entry);
				}
			}
			catch (IOException e) 
			{
				throw new XDException("config: " + e.getMessage());
			}
			// Every non-empty block must carry all five names. This is checked only after the
			// block ends, so these errors give no line number.
			if(retval != null)
			{
				if(retval.getProperty(CFG_SERVERNAME) == null)
				{
					throw new XDException("old config format: one or more entries is missing " + CFG_SERVERNAME + " entry.");
				}
				if(retval.getProperty(CFG_SERVERTYPE) == null)
				{
					throw new XDException("old config format: one or more entries is missing " + CFG_SERVERTYPE + " entry.");
				}
				if(retval.getProperty(CFG_VERSION) == null)
				{
					throw new XDException("old config format: one or more entries is missing " + CFG_VERSION + " entry.");
				}
				if(retval.getProperty(CFG_HOSTNAME) == null)
				{
					throw new XDException("old config format: one or more entries is missing " + CFG_HOSTNAME + " entry.");
				}
				if(retval.getProperty(CFG_SERVICENAME) == null)
				{
					throw new XDException("old config format: one or more entries is missing " + CFG_SERVICENAME + " entry.");
				}
			}
			return retval;
		}

		String getLine() throws IOException
		{
			// The count is raised before the read, so _lineno is the 1-based number of the line
			// just returned.
			_lineno++;
			return _in.readLine();
		}
	}

	static class NewConfigParser extends TagParser
	{
		BufferedReader _in;
		final static String CFG_LABEL = "label";
		final static String CFG_DBLABEL = "dblabel";
		final static String CFG_SERVERURL = "serverurl";
		final static String CFG_IMAGEURL = "imageurl";
		final static String CFG_INITIALTIMEOUT = "initialtimeout";
		final static String CFG_DBTYPE = "dbtype";
		final static String CFG_SERVERPROTOCOL = "serverprotocol";
		final static String CFG_J2EESERVER = "j2eeserver";
		final static String CFG_SERVERHOST = "serverhost";
		final static String CFG_SERVERPORT = "serverport";
		final static String CFG_IMAGEHOST = "imagehost";
		final static String CFG_IMAGEPORT = "imageport";
		final static String CFG_IMAGEPROTOCOL = "imageprotocol";
		final static String CFG_ADMINHOST = "adminhost";
		final static String CFG_ADMINPORT = "adminport";
		final static String CFG_IMAGEADMINHOST = "imageadminhost";
		final static String CFG_IMAGEADMINPORT = "imageadminport";
		final static String CFG_IMAGELOADBALANCED = "imageloadbalanced";
		final static String CFG_LOADBALANCED = "loadbalanced";
		final static String CFG_EDITPORT = "editport";
		final static String CFG_OBSERVERMODE = "observermode";

		NewConfigParser(BufferedReader in) throws XDException
		{
			super(in);
			_in = in;
		}

		public Enumeration elements()
		{
			return null;
		}

		XDConfigEntry[] getElements() throws XDException
		{
			XDConfigEntry[] retval = null;
			try
			{
				Vector vector;
				Vector configEntries = new Vector();
				while((vector = parseEntry())!= null)
				{
					boolean serverUrlSpecified = false;
					boolean imageServerUrlSpecified = false;
					String serverProtocol = null;
					String serverHost = null;
					// -1 marks a port that was never given. It reaches XDServerUrl unchanged when
					// no URL item is present.
					int serverPort = -1;
					String imageServerProtocol = null;
					String imageServerHost = null;
					int imageServerPort = -1;
					XDConfigEntry config = new XDConfigEntry();

					Enumeration en = vector.elements();
					while(en.hasMoreElements())
					{
						ValuePair pair = (ValuePair)en.nextElement();
						try
						{
							// Empty or missing values are skipped, so such an item leaves its
							// field at the default; ports stay at -1. Names not matched below are
							// ignored without error.
							if(pair.value == null || pair.value.length() == 0) continue;
							if(pair.name.equals(CFG_LABEL))
							{
								config._label = pair.value;
							}
							else if(pair.name.equals(CFG_DBLABEL))
							{
								config._dblabel = pair.value;
							}
							else if(pair.name.equals(CFG_SERVERHOST))
							{
								if(! serverUrlSpecified)
								{
									serverHost = pair.value;
								}
							}
							else if(pair.name.equals(CFG_SERVERPORT))
							{
								if(! serverUrlSpecified)
								{
									serverPort = Integer.valueOf(pair.value).intValue();
								}
							}
							else if(pair.name.equals(CFG_J2EESERVER))
							{
								config._J2EEServer = pair.value;
							}
							else if(pair.name.equals(CFG_SERVERPROTOCOL))
							{
								if(! serverUrlSpecified)
								{
									serverProtocol = pair.value;
								}
							}
							else if(pair.name.equals(CFG_SERVERURL))
							{
								// Once serverurl is set, any serverhost, serverport and
								// serverprotocol values are unused, including ones read before it.
								// The URL is built from them only when no serverurl appeared.
								serverUrlSpecified = true;
								config._serverUrl = new XDServerUrl(pair.value);
							}
							else if(pair.name.equals(CFG_IMAGEHOST))
							{
								if(! imageServerUrlSpecified)
								{
									imageServerHost = pair.value;
								}
							}
							else if(pair.name.equals(CFG_IMAGEPORT))
							{
								if(! imageServerUrlSpecified)
								{
									imageServerPort = Integer.valueOf(pair.value).intValue();
								}
							}
							else if(pair.name.equals(CFG_IMAGEPROTOCOL))
							{
								if(! imageServerUrlSpecified)
								{
									imageServerProtocol = pair.value;
								}
							}
							else if(pair.name.equals(CFG_IMAGEURL))
							{
								// The same precedence applies for imageurl over imagehost,
								// imageport and imageprotocol.
								imageServerUrlSpecified = true;
								config._imageServerUrl = new XDServerUrl(pair.value);
							}
							else if(pair.name.equals(CFG_INITIALTIMEOUT))
							{
								config._initialTimeOut = Integer.valueOf(pair.value).intValue();
							}
							else if(pair.name.equals(CFG_DBTYPE))
							{
								// Any dbtype other than "java" means EJB. A missing dbtype also
								// ends up as EJB at 1170.
								if ( pair.value.equals("java") )
								{
									config._type = XDServerTypeENC.JAVASERVER;
								}
								else
								{
									config._type =  XDServerTypeENC.EJBSERVER;
								}
							}
							else if(pair.name.equals(CFG_ADMINHOST))
							{
								config._adminServerHostname =  pair.value;
							}
							else if(pair.name.equals(CFG_ADMINPORT))
							{
								config._adminServerPort = Integer.valueOf(pair.value).intValue();
							}
							else if(pair.name.equals(CFG_IMAGEADMINHOST))
							{
								config._imageAdminServerHostname = pair.value;
							}
							else if (pair.name.equals(CFG_IMAGEADMINPORT))
							{
								config._imageAdminServerPort = Integer.valueOf(pair.value).intValue();
							}
							else if(pair.name.equals(CFG_LOADBALANCED))
							{
								// Boolean.valueOf gives true only for "true" in any letter case;
								// any other text gives false.
								config._isLB = Boolean.valueOf(pair.value);
							}
							else if(pair.name.equals(CFG_IMAGELOADBALANCED))
							{
								config._isImageLB = Boolean.valueOf(pair.value);
							}
							else if(pair.name.equals(CFG_OBSERVERMODE))
							{
								// Only "container" selects CONTAINER; any other non-empty text
								// selects STANDALONE. A missing item leaves the default.
								if(pair.value.equals("container"))
									config._observerMode = XDObserverModeENC.CONTAINER;
								else
									config._observerMode = XDObserverModeENC.STANDALONE;
							}
						}
						catch (NumberFormatException e)
						{
							// This covers every integer field, and the message names the item
							// whose value failed to parse.
							throw new XDException("config: non-numeric value specified for " + pair.name);
						}
					}
					if(! serverUrlSpecified)
					{
						config._serverUrl = new XDServerUrl(
                                serverProtocol, serverHost, serverPort);
					}
					if(! imageServerUrlSpecified)
					{
						config._imageServerUrl = new XDServerUrl(
                                imageServerProtocol, imageServerHost, imageServerPort);
					}
                    // This default matches writeConfig, which writes a null type as "ejb", so a
                    // write and re-read keep the same type.
                    if(config._type == null)
                    {
                        config._type =  XDServerTypeENC.EJBSERVER;
                    }
					configEntries.addElement(config);
				}

				int len = configEntries.size();
				retval = new XDConfigEntry[len];
				for(int i=0;i<len;i++)
				{retval[i] = (XDConfigEntry)configEntries.elementAt(i);}
			}
			catch (TagParser.SyntaxException e)
			{
				throw new XDException(e.getMessage());
			}
			return retval;
		}

        /**
         * This always writes the new format, even for entries that were read from an old-format
         * file.
         */
        static void writeConfig(PrintWriter out, Vector entries) throws XDException
		{
            for (int i=0; i< entries.size(); i++)
            {
            	// Each entry becomes a block from "<" to ">", with one line per item in the form
            	// tag = "value".
            	out.println("<");
                XDConfigEntry thisEntry = (XDConfigEntry) entries.elementAt(i);
                XDServerTypeENC type = thisEntry.getType();
                if(type == null) 
				{
					type =  XDServerTypeENC.EJBSERVER;
				}
				if(type == XDServerTypeENC.JAVASERVER)
				{
					writeItem(out, "dbtype", "java");
				}
				else
				{
					writeItem(out, "dbtype", "ejb");
				}
				writeItem(out, NewConfigParser.CFG_LABEL,    thisEntry.getRealLabel());
				writeItem(out, NewConfigParser.CFG_DBLABEL,     thisEntry.getDBLabel());
				if(type == XDServerTypeENC.EJBSERVER)
				{
					writeItem(out, NewConfigParser.CFG_J2EESERVER,  thisEntry.getJ2EEServer());
					writeItem(out, NewConfigParser.CFG_SERVERURL, thisEntry.getServerProtocol() + "://" + thisEntry.getServerHost() + ":" + thisEntry.getServerPort());
					writeItem(out, NewConfigParser.CFG_IMAGEURL,  thisEntry.getImageServerProtocol()+"://"+thisEntry.getImageServerHost()+":"+thisEntry.getImageServerPort());
				}
				else
				{
					writeItem(out, NewConfigParser.CFG_SERVERHOST, thisEntry.getServerHost());
					writeItem(out, NewConfigParser.CFG_SERVERPORT, String.valueOf(thisEntry.getServerPort()));
					writeItem(out, NewConfigParser.CFG_ADMINHOST, thisEntry.getAdminServerHost());
					writeItem(out, NewConfigParser.CFG_ADMINPORT, String.valueOf(thisEntry.getAdminServerPort()));
					writeItem(out, NewConfigParser.CFG_LOADBALANCED, String.valueOf(thisEntry.isLoadBalanced()));
					writeItem(out, NewConfigParser.CFG_IMAGEHOST,  thisEntry.getImageServerHost());
					writeItem(out, NewConfigParser.CFG_IMAGEPORT, String.valueOf(thisEntry.getImageServerPort()));
					writeItem(out, NewConfigParser.CFG_IMAGEADMINHOST, thisEntry.getImageAdminServerHost());
					writeItem(out, NewConfigParser.CFG_IMAGEADMINPORT, String.valueOf(thisEntry.getImageAdminServerPort()));
					writeItem(out, NewConfigParser.CFG_IMAGELOADBALANCED, String.valueOf(thisEntry.isImageLoadBalanced()));
				}
				writeItem(out,NewConfigParser.CFG_INITIALTIMEOUT, String.valueOf(thisEntry.getInitialConnectionTimeOut()));
				out.println(">");
			}
		}

		static void writeItem(PrintWriter out,String tag, String value)
		{
			// Null becomes "", which the reader skips, so the field comes back as its default. For
			// example, a null label is written as label = "".
			if ( value == null ) value = "";
			out.println(tag + " = " + "\"" + value + "\"");
		}
	}

	static class ConfigParser
	{
		BufferedReader _in;
		boolean _haveOld=false;

		ConfigParser(BufferedReader in) throws XDException
		{
			_in = in;
		}

		XDConfigEntry[] getElements() throws XDException
		{
			boolean isNew = true;
			try
			{
				// A first line with "=" but no "<" marks the old format
				_in.mark(512);
				// Reset works only while the mark is valid. A first line longer than the
				// 512-character limit may make reset throw, which is then reported as a config I/O
				// error.
				String line = _in.readLine();
				// An empty input leaves isNew true and goes to the new-format parser.
				if(line != null)
				{
					if(line.indexOf("<")==-1)
					{
						if(line.indexOf("=")>-1)
						{
							isNew = false;
						}
					}
				}
				// Rewinding lets the chosen parser read the first line again.
				_in.reset();

				if(isNew)
				{
					NewConfigParser newParser = new NewConfigParser(_in);
					return newParser.getElements();
				}
				else
				{
					OldConfigParser oldParser = new OldConfigParser(_in);
					return oldParser.getElements();
				}
			}
			catch (IOException e) 
			{
				throw new XDException("config: I/O Exception reading config: " 
					+
					e.getLocalizedMessage());
			}
		}

        static void writeConfig(PrintWriter out, Vector entries) throws XDException
		{
			NewConfigParser.writeConfig(out, entries);
		}
	}

}
