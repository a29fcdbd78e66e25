package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.serveriface.SqlExecutor;

/**
 * Loads all the Entities of an {@link EntityGroup} from their persistent store into
 * the group.
 */
public interface EntityGroupDbLoader
{
  /**
   * Loads all the Entities of the group.
   * @param dbConn the database access, or null where the Entities come from elsewhere
   */
  public void queryAllEntities(SqlExecutor dbConn) throws DataLoadException;
}
