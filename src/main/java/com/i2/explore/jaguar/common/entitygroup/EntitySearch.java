package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.entity.EntityKey;

/**
 * A search for Entities: the key members searched on and the value each must have.
 * As an EntityKey it equals the key made of the same members, which tells which
 * {@link EntityFinder} can run the search.
 */
public class EntitySearch extends EntityKey
{
  /**
   * Information beside the key that a search passes on to the EntityFinders.
   */
  public interface RelatedInfo
  {
  }

  public EntitySearch(int member1, Object value1)
  {
    super(new int[] { member1 });
    _keyValues = new Object[] { value1 };
  }

  public EntitySearch(int member1, Object value1, int member2, Object value2)
  {
    super(new int[] { member1, member2 });
    _keyValues = new Object[] { value1, value2 };
  }

  public EntitySearch(int member1, Object value1, int member2, Object value2,
                      int member3, Object value3, int member4, Object value4)
  {
    super(new int[] { member1, member2, member3, member4 });
    _keyValues = new Object[] { value1, value2, value3, value4 };
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer("{");
    for (int i = 0; i < _keyMembers.length; i++) {
      if (i > 0) {
        buf.append(", ");
      }
      buf.append(_keyMembers[i]).append(" = ").append(_keyValues[i]);
    }
    buf.append("}");
    return buf.toString();
  }

  /**
   * The value searched for each key member, in the order of _keyMembers.
   */
  public Object[] _keyValues;
}
