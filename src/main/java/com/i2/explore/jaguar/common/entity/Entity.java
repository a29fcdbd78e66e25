package com.i2.explore.jaguar.common.entity;

import com.i2.explore.jaguar.common.core.Members;

/**
 * An XD Entity: a persistent object whose members are reached by index and of which
 * some members make up its primary key. Entities are kept in
 * {@link com.i2.explore.jaguar.common.entitygroup.EntityGroup EntityGroups}.
 */
public interface Entity extends Members
{
  /**
   * Returns a new, empty Entity of the same class.
   */
  public Entity createEntity();

  /**
   * Returns the members that make up the primary key.
   */
  public EntityKey getPrimaryKeyMember();
}
