package com.i2.explore.jaguar.common.serveriface;

import java.rmi.RemoteException;

/**
 * Hands out the database access of the server.
 */
public interface BrokerProvider
{
  /**
   * Returns an SqlExecutor on a database connection, or null if there is no database access.
   */
  public SqlExecutor getSqlExecutor() throws RemoteException;
}
