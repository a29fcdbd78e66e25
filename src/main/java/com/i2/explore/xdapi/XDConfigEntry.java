package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * One entry of a configuration file: the settings that name an X-Plore
 * server and database to connect to. <code>XDManager.readConfig</code> builds
 * the entries and <code>XDManager.writeConfig</code> writes them.
 * @see XDManager#readConfig(java.io.File)
 * @see XDManager#createXDConnection(XDConfigEntry, String, String)
 */
public class XDConfigEntry implements Serializable
{
	public XDConfigEntry()
	{
	}

	/**
	 * Sets the values of an entry of the old configuration format, which
	 * names a Java server by host and port.
	 * @param label the label of the entry
	 * @param serverHost the host of the server
	 * @param serverPort the port of the server
	 * @param imageServerHost the host of the image server
	 * @param imageServerPort the port of the image server
	 */
	void setJavaValues(String label, String serverHost, int serverPort,
					   String imageServerHost, int imageServerPort)
	{
		_label = label;
		_type = XDServerTypeENC.JAVASERVER;
		_serverUrl = new XDServerUrl(null, serverHost, serverPort);
		_imageServerUrl = new XDServerUrl(null, imageServerHost, imageServerPort);
	}

	/**
	 * @return the label of this entry; if it has none, the address of its server
	 */
	public String getLabel()
	{
		if(_label != null)
		{
			return _label;
		}
		return _serverUrl.getUrl();
	}

	/**
	 * @return the label of this entry as configured, null if it has none
	 */
	public String getRealLabel()
	{
		return _label;
	}

	/**
	 * @return the label of the database on the server
	 */
	public String getDBLabel()
	{
		return _dblabel;
	}

	/**
	 * @return the kind of server: <code>XDServerTypeENC.EJBSERVER</code> or
	 * <code>XDServerTypeENC.JAVASERVER</code>
	 */
	public XDServerTypeENC getType()
	{
		return _type;
	}

	/**
	 * @return the name of the J2EE server that runs the X-Plore server
	 */
	public String getJ2EEServer()
	{
		return _J2EEServer;
	}

	/**
	 * @return the address of the server
	 */
	public XDServerUrl getServerUrl()
	{
		return _serverUrl;
	}

	public String getServerProtocol()
	{
		return _serverUrl.getProtocol();
	}

	public String getServerHost()
	{
		return _serverUrl.getHost();
	}

	public int getServerPort()
	{
		return _serverUrl.getPort();
	}

	/**
	 * @return the address of the image server
	 */
	public XDServerUrl getImageServerUrl()
	{
		return _imageServerUrl;
	}

	public String getImageServerProtocol()
	{
		return _imageServerUrl.getProtocol();
	}

	public String getImageServerHost()
	{
		return _imageServerUrl.getHost();
	}

	public int getImageServerPort()
	{
		return _imageServerUrl.getPort();
	}

	public String getAdminServerHost()
	{
		return _adminServerHostname;
	}

	public int getAdminServerPort()
	{
		return _adminServerPort;
	}

	public String getImageAdminServerHost()
	{
		return _imageAdminServerHostname;
	}

	public int getImageAdminServerPort()
	{
		return _imageAdminServerPort;
	}

	public boolean isLoadBalanced()
	{
		return _isLB;
	}

	public boolean isImageLoadBalanced()
	{
		return _isImageLB;
	}

	/**
	 * @return the time out, in seconds, of the first connection to the server
	 */
	public int getInitialConnectionTimeOut()
	{
		return _initialTimeOut;
	}

	/**
	 * @return whether connections made from this entry are always dedicated
	 */
	public boolean getForcedDedicated()
	{
		return _forcedDedicated;
	}

	public String toString()
	{
		return "XDConfigEntry[label=" + _label + ", dblabel=" + _dblabel + ", type=" + _type
			+ ", j2eeserver=" + _J2EEServer + ", serverurl=" + _serverUrl
			+ ", imageurl=" + _imageServerUrl + "]";
	}

	String _label = null;
	String _dblabel = null;
	XDServerTypeENC _type = null;
	String _J2EEServer = null;
	XDServerUrl _serverUrl = null;
	XDServerUrl _imageServerUrl = null;
	String _adminServerHostname = null;
	int _adminServerPort = -1;
	String _imageAdminServerHostname = null;
	int _imageAdminServerPort = -1;
	boolean _isLB = false;
	boolean _isImageLB = false;
	int _initialTimeOut = 0;
	boolean _forcedDedicated = false;
	XDObserverModeENC _observerMode = null;
}
