package com.i2.explore.jaguar.common.serveriface;

import com.i2.explore.xdapi.XDException;

/**
 * Data could not be loaded because of an error of the database.
 */
public class DBException extends DataLoadException
{
  public DBException(XDException cause)
  {
    super(cause, cause.getMessage());
  }
}
