package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.core.Orderable;

/**
 * Names a member of an {@link EntityGroup}, or the whole group (member index -1).
 * Ordered by group ID, then member index.
 */
public class EntityMemberId implements Orderable
{
  /**
   * The whole group.
   */
  public EntityMemberId(EntityGroup eGroup)
  {
    this(eGroup, ALL_MEMBERS);
  }

  public EntityMemberId(EntityGroup eGroup, int memberIdx)
  {
    _eGroup = eGroup;
    _memberIdx = memberIdx;
  }

  public int compareTo(Orderable other)
  {
    EntityMemberId o = (EntityMemberId) other;
    int thisGroup = groupId();
    int otherGroup = o.groupId();
    if (thisGroup != otherGroup) {
      return (thisGroup < otherGroup) ? -1 : 1;
    }
    if (_memberIdx != o._memberIdx) {
      return (_memberIdx < o._memberIdx) ? -1 : 1;
    }
    return 0;
  }

  public boolean equals(Object other)
  {
    if (!(other instanceof EntityMemberId)) {
      return false;
    }
    EntityMemberId o = (EntityMemberId) other;
    return o._eGroup == _eGroup && o._memberIdx == _memberIdx;
  }

  public int hashCode()
  {
    return groupId() * 1000 + _memberIdx;
  }

  public String toString()
  {
    String groupName = (_eGroup == null) ? "(no group)" : _eGroup.getName();
    if (_memberIdx == ALL_MEMBERS) {
      return groupName + "[all]";
    }
    return groupName + "[" + _memberIdx + "]";
  }

  private int groupId()
  {
    return (_eGroup == null) ? EntityGroup.SPECIAL_ID : _eGroup.getId();
  }

  /**
   * Member index that stands for all the members of the group.
   */
  public static final int ALL_MEMBERS = -1;

  public EntityGroup _eGroup;
  public int _memberIdx;
}
