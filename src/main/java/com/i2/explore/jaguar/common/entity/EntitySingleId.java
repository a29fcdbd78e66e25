package com.i2.explore.jaguar.common.entity;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.core.Orderable;

/**
 * An Entity whose primary key is a single member holding a number (its ID).
 * Such Entities are ordered by their ID, and an {@link EntitySingleIdValue} finds one
 * of them in an ordered list.
 */
public abstract class EntitySingleId implements Entity, Orderable
{
  /**
   * Orders by ID; <i>other</i> is an EntitySingleId or an EntitySingleIdValue.
   */
  public int compareTo(Orderable other)
  {
    long thisId = idOf(this);
    long otherId = idOf(other);
    return (thisId < otherId) ? -1 : ((thisId == otherId) ? 0 : 1);
  }

  /**
   * Returns the ID of an EntitySingleId or EntitySingleIdValue.
   */
  static long idOf(Orderable o)
  {
    if (o instanceof EntitySingleIdValue) {
      return ((EntitySingleIdValue) o)._id.longValue();
    }

    EntitySingleId ent = (EntitySingleId) o;
    int idMember = ent.getPrimaryKeyMember()._keyMembers[0];
    try {
      return ((Number) ent.getMember(idMember)).longValue();
    } catch (Members.MemberException e) {
      throw new IllegalStateException("Cannot read the ID of " + ent + ": " + e.getMessage());
    }
  }
}
