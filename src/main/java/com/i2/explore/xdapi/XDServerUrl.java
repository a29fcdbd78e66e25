package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * The address of an X-Plore server: a protocol, a host and a port, as written
 * in a configuration file in the form <code>protocol://host:port</code>.
 * @see XDConfigEntry
 */
public class XDServerUrl implements Serializable
{
	/**
	 * Builds the address from its string form <code>protocol://host:port</code>.
	 * The protocol and the port may be left out.
	 * @param url the address
	 * @throws NumberFormatException if the port is not a decimal integer
	 */
	public XDServerUrl(String url)
	{
		String rest = url.trim();
		int protocolEnd = rest.indexOf("://");
		if(protocolEnd != -1)
		{
			_protocol = rest.substring(0, protocolEnd);
			rest = rest.substring(protocolEnd + 3);
		}
		int portStart = rest.lastIndexOf(':');
		if(portStart != -1)
		{
			_port = Integer.parseInt(rest.substring(portStart + 1).trim());
			rest = rest.substring(0, portStart);
		}
		_host = rest;
	}

	/**
	 * Builds the address from its parts.
	 * @param protocol the protocol, or null if none is given
	 * @param host the host name, or null if none is given
	 * @param port the port, or -1 if none is given
	 */
	public XDServerUrl(String protocol, String host, int port)
	{
		if(protocol != null)
		{
			_protocol = protocol;
		}
		if(host != null)
		{
			_host = host;
		}
		_port = port;
	}

	/**
	 * @return the protocol, an empty string if none was given
	 */
	public String getProtocol()
	{
		return _protocol;
	}

	/**
	 * @return the host name, an empty string if none was given
	 */
	public String getHost()
	{
		return _host;
	}

	/**
	 * @return the port, -1 if none was given
	 */
	public int getPort()
	{
		return _port;
	}

	/**
	 * @return the address in the form <code>protocol://host:port</code>
	 */
	public String getUrl()
	{
		return _protocol + "://" + _host + ":" + _port;
	}

	public String toString()
	{
		return getUrl();
	}

	private String _protocol = "";
	private String _host = "";
	private int _port = -1;
}
