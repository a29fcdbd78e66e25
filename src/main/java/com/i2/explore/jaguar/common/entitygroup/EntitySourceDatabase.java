package com.i2.explore.jaguar.common.entitygroup;

/**
 * The member is a column of the database: the group's
 * {@link EntityGroupDbLoader} loads it with the whole Entity.
 */
public class EntitySourceDatabase extends EntitySource
{
  /**
   * @param type the column's type: 'i' integer, 's' string, and so on
   */
  public EntitySourceDatabase(char type)
  {
    _type = type;
  }

  public char getType()
  {
    return _type;
  }

  public String toString()
  {
    return "database column of type '" + _type + "'";
  }

  private char _type;
}
