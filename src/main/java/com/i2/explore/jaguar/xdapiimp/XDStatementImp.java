package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDStatement;

/**
 * A SQL statement that the server runs on the database of the connection.
 * The result of the last query is kept as a QueryResult.
 */
public class XDStatementImp implements XDStatement {

	XDStatementImp(XDBaseConnectionImp connection) {
		_connection = connection;
	}

	/**
	 * Runs a query on the server and keeps its result.
	 *
	 * @return the number of rows returned
	 */
	public int executeQuery(String sql) throws XDException {
		if (sql == null)
			throw new XDException("Null SQL statement specified.");
		try {
			_result = _connection.getQueryService().executeStatementQuery(sql);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("executeQuery:", e);
		}
		return _result.rowsize();
	}

	/**
	 * Runs an insert, update, delete or DDL statement on the server.
	 *
	 * @return the number of rows changed
	 */
	public int executeUpdate(String sql) throws XDException {
		if (sql == null)
			throw new XDException("Null SQL statement specified.");
		_connection.setHasBeenEdited();
		try {
			return _connection.getEditService().executeStatementUpdate(sql);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("executeUpdate:", e);
		}
	}

	public int getNumberOfRows() throws XDException {
		checkResult();
		return _result.rowsize();
	}

	public int getNumberOfColumns() throws XDException {
		checkResult();
		return _result.columnsize();
	}

	public String getColumnName(int columnID) throws XDException {
		checkColumnID(columnID);
		return _result.getBasicColumnInfo(columnID).getColumnAlias();
	}

	public String getValue(int rowID, int columnID) throws XDException {
		checkColumnID(columnID);
		if (rowID < 0 || rowID >= _result.rowsize())
			throw new XDException("Invalid rowID = " + rowID + " for XDStatement with "
					+ _result.rowsize() + " rows");
		return _result.getResult(rowID, columnID);
	}

	private void checkResult() throws XDException {
		if (_result == null)
			throw new XDException("No query has been executed on this XDStatement.");
	}

	private void checkColumnID(int columnID) throws XDException {
		checkResult();
		if (columnID < 0 || columnID >= _result.columnsize())
			throw new XDException("Invalid columnID = " + columnID + " for XDStatement with "
					+ _result.columnsize() + " columns");
	}

	protected XDBaseConnectionImp _connection = null;
	private QueryResult _result = null;
}
