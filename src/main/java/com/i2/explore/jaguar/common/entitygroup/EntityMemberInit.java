package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.xdapi.XDException;

/**
 * Makes the value of a member of an Entity once the Entity is loaded.
 */
public interface EntityMemberInit
{
  /**
   * Returns the value of the member of <i>entity</i>.
   * @param egl the list of groups the Entity belongs to
   */
  public Object createMember(EntityGroupList egl, Entity entity) throws XDException;
}
