package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.xdapi.XDException;

/**
 * Visits Entities one at a time.
 */
public interface EntityVisitor
{
  public void visitEntity(Entity entity) throws XDException;
}
