package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.core.SizedEnumeration;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;

import java.util.Vector;

/**
 * An index of the Entities of an {@link EntityGroup}, ordered by a key, that finds
 * Entities by the values of that key.
 */
public interface EntityFinder
{
  /**
   * The key the Entities are ordered and found by.
   */
  public EntityKey getOrderKey();

  /**
   * Finds the Entity (or data) that matches <i>searchSpec</i>.
   * @return null if the search is not on this finder's key or nothing matches
   */
  public Object findEntity(EntitySearch searchSpec, EntitySearch.RelatedInfo searchInfo)
         throws DataLoadException;

  /**
   * Finds all the Entities that match <i>searchSpec</i>.
   * @return null if this finder can't run the search
   */
  public Vector findCollection(EntitySearch searchSpec) throws DataLoadException;

  /**
   * Returns all the Entities ordered by <i>orderBy</i>, or null if that is not this
   * finder's key.
   */
  public SizedEnumeration getAllEntities(EntityKey orderBy) throws DataLoadException;

  /**
   * The number of Entities held.
   */
  public int size();

  public void addData(Entity newEntity) throws EntityGroupSetupException;

  public void addData(Object newData) throws EntityGroupSetupException;

  /**
   * Drops all the data and marks the finder as not loaded.
   */
  public void clearData();

  /**
   * Marks the finder as loaded.
   */
  public void setLoaded();
}
