package com.i2.explore.jaguar.common.entitygroup;

import java.util.Enumeration;

/**
 * Visits all the Entities of other groups and creates from them the Entities of a
 * group whose source is {@link EntitySourceOutsideCreator}.
 */
public interface EntityCreatorVisitor extends AllEntityVisitor
{
  /**
   * Returns the Entities created.
   */
  public Enumeration getCreatedEntities();
}
