package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.xdapi.XDException;

/**
 * Visits all the Entities of a group, and is told when it has seen the last one.
 */
public interface AllEntityVisitor extends EntityVisitor
{
  /**
   * Called after the last Entity was visited.
   */
  public void afterVisit() throws XDException;
}
