package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDCustomService;
import com.i2.explore.xdapi.XDException;

import java.io.Serializable;

/**
 * Calls the custom services installed in the server through the edit service
 * of the connection.
 */
public class XDCustomServiceImp implements XDCustomService {

	XDCustomServiceImp(XDBaseConnectionImp connection) {
		_connection = connection;
	}

	/**
	 * Calls a method of a custom service on the server.
	 *
	 * @param serviceName the name of the service
	 * @param methodName the name of the method
	 * @param args the arguments, each java.io.Serializable (null for none)
	 * @return the result of the method
	 */
	public Object invoke(String serviceName, String methodName, Object[] args) throws XDException {
		if (serviceName == null || methodName == null)
			throw new XDException("Null custom service or method name specified.");
		Object[] serialArgs = null;
		if (args != null) {
			serialArgs = new Object[args.length];
			for (int n = 0; n < args.length; ++n) {
				if (args[n] != null && !(args[n] instanceof Serializable))
					throw new XDException("invoke: argument " + n + " not Serializable");
				serialArgs[n] = args[n];
			}
		}
		try {
			return _connection.getEditService().invokeCustomService(serviceName, methodName, serialArgs);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("invoke:", e);
		}
	}

	private XDBaseConnectionImp _connection = null;
}
