package com.i2.explore.jaguar.common.entitygroup;

/**
 * The member points to an Entity of a group (possibly the same group): member
 * <i>keyMember</i> of the Entity holds the primary key value of the Entity pointed to.
 * {@link EntityPointerInit} sets the member.
 */
public class EntitySourcePointer extends EntitySource
{
  public EntitySourcePointer(EntityGroup sourceEntityGroup, int keyMember)
  {
    _sourceEntityGroup = sourceEntityGroup;
    _keyMember = keyMember;
  }

  public String toString()
  {
    return "pointer by member " + _keyMember + " to " + _sourceEntityGroup.getName();
  }

  /**
   * The group of the Entities pointed to.
   */
  public EntityGroup _sourceEntityGroup;

  /**
   * The member holding the primary key value of the Entity pointed to.
   */
  public int _keyMember;
}
