package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDCallableStatement;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * A stored procedure call that the server runs on the database of the
 * connection. Parameter n (from 1) is element n-1 of the vectors sent to the
 * server: the input value, and the SQL type of an output parameter (null for
 * an input parameter).
 */
public class XDCallableStatementImp extends XDStatementImp implements XDCallableStatement {

	XDCallableStatementImp(XDBaseConnectionImp connection) {
		super(connection);
	}

	public void setString(int parameterIndex, String value) throws XDException {
		int idx = checkParameterIndex(parameterIndex);
		ensureSize(idx + 1);
		_inValues.setElementAt(value, idx);
	}

	public void registerOutParameter(int parameterIndex, int sqlType) throws XDException {
		int idx = checkParameterIndex(parameterIndex);
		ensureSize(idx + 1);
		_outTypes.setElementAt(new Integer(sqlType), idx);
	}

	/**
	 * Runs the call on the server and keeps the values of the output parameters.
	 */
	public void execute(String sql) throws XDException {
		if (sql == null)
			throw new XDException("Null SQL statement specified.");
		_connection.setHasBeenEdited();
		try {
			_outValues = _connection.getEditService().executeCallableStatement(sql, _inValues, _outTypes);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("execute:", e);
		}
	}

	public String getString(int parameterIndex) throws XDException {
		int idx = checkParameterIndex(parameterIndex);
		if (_outValues == null)
			throw new XDException("No call has been executed on this XDCallableStatement.");
		if (idx >= _outTypes.size() || _outTypes.elementAt(idx) == null)
			throw new XDException("Parameter " + parameterIndex + " is not an output parameter.");
		if (idx >= _outValues.size())
			return null;
		return (String) _outValues.elementAt(idx);
	}

	private int checkParameterIndex(int parameterIndex) throws XDException {
		if (parameterIndex < 1)
			throw new XDException("Invalid parameter index = " + parameterIndex);
		return parameterIndex - 1;
	}

	private void ensureSize(int size) {
		if (_inValues.size() < size)
			_inValues.setSize(size);
		if (_outTypes.size() < size)
			_outTypes.setSize(size);
	}

	private Vector _inValues = new Vector();
	private Vector _outTypes = new Vector();
	private Vector _outValues = null;
}
