package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDCustomService;
import com.i2.explore.xdapi.XDException;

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
		try {
			return _connection.getEditService().invokeCustomService(serviceName, methodName, args);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("invoke:", e);
		}
	}

	private XDBaseConnectionImp _connection = null;
}
