package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.xdapi.XDException;

/**
 * An {@link EntityGroup} of an {@link EntityGroupList} that also holds data built
 * from Entities (such as a tree of the tables).
 */
public interface EntityAdjunct
{
  /**
   * Returns the data.
   */
  public Object getData() throws XDException;
}
