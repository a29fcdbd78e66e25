package com.i2.explore.jaguar.common.serveriface;

import com.i2.explore.xdapi.XDException;

/**
 * Data could not be loaded from its source.
 */
public class DataLoadException extends XDException
{
  public DataLoadException(XDException cause, String message)
  {
    super(cause, message);
  }
}
