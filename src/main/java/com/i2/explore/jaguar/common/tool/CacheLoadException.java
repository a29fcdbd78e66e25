package com.i2.explore.jaguar.common.tool;

import com.i2.explore.xdapi.XDException;

/**
 * A {@link DemandBasedCache} could not load its data.
 */
public class CacheLoadException extends XDException
{
  public CacheLoadException(XDException cause, String message)
  {
    super(cause, message);
  }
}
