package com.i2.explore.jaguar.common.entity;

import com.i2.explore.jaguar.common.core.Orderable;

/**
 * The ID of an {@link EntitySingleId}, ordered as the Entity of that ID, to find the
 * Entity in an ordered list.
 */
public class EntitySingleIdValue implements Orderable
{
  public EntitySingleIdValue(Long id)
  {
    _id = id;
  }

  public int compareTo(Orderable other)
  {
    long thisId = _id.longValue();
    long otherId = EntitySingleId.idOf(other);
    return (thisId < otherId) ? -1 : ((thisId == otherId) ? 0 : 1);
  }

  public String toString()
  {
    return "ID " + _id;
  }

  Long _id;
}
