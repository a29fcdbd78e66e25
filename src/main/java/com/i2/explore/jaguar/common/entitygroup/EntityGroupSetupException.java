package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.xdapi.XDException;

/**
 * An EntityGroup is set up wrongly, or its Entities could not be set up.
 */
public class EntityGroupSetupException extends XDException
{
  public EntityGroupSetupException(String message)
  {
    super(message);
  }

  public EntityGroupSetupException(XDException cause, String message)
  {
    super(cause, message);
  }
}
