package com.i2.explore.jaguar.common.serveriface;

/**
 * Runs SQL on a database connection of the server.
 */
public interface SqlExecutor
{
  /**
   * Gives the database connection back.
   */
  public void disconnect();
}
