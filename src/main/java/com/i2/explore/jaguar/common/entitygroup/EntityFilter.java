package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.entity.Entity;

/**
 * Decides which of the loaded Entities an {@link EntityGroup} keeps.
 */
public interface EntityFilter
{
  /**
   * Returns true if the group keeps <i>entity</i>.
   */
  public boolean keepEntity(Entity entity);
}
