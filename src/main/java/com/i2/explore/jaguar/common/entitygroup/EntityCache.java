package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.SizedEnumeration;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.serveriface.SqlExecutor;
import com.i2.explore.jaguar.common.tool.CacheLoadException;
import com.i2.explore.jaguar.common.tool.DemandBasedCache;
import com.i2.explore.jaguar.common.tool.PrettyPrint;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * EntityCache is an implementation of EntityFinder that
 * stores a data structure of Entities following the model
 * of a RAM cache.
 *
 * <P>Subclasses of EntityCache are passed an EntityGroupList which is
 * used to load the Entities from a DB using the EntityGroup's
 * EntityGroupDbLoader and EntityFilter.
 *
 */

abstract public class EntityCache extends DemandBasedCache
                                  implements EntityFinder {
  abstract protected void addData2(Object newEnt) throws XDException;
  abstract protected void clearData2();
  abstract protected Object findEntity2(Object[] searchVals, com.i2.explore.jaguar.common.entitygroup.EntitySearch.RelatedInfo info) throws XDException;
  abstract protected Vector findCollection2(EntitySearch searchSpec);
  abstract protected Enumeration getAllEntities2();
  abstract protected int size2();

  // CONSTRUCTORS
  protected EntityCache(
                        BrokerProvider provider,
                        EntityGroupList egl,
                        EntityGroup eGroup
                       ) {
    this(provider, egl, eGroup, null);
  }

  protected EntityCache(
                        BrokerProvider provider,
                        EntityGroupList egl,
                        EntityGroup eGroup,
                        String cacheName
                       ) {

    super(cacheName);

    _provider =provider;
    _egl = egl;
    _entityGroup = eGroup;
  }

  // INTERFACE IMPLEMENTATION -- EntityFinder

  public void addData(Object newData) throws EntityGroupSetupException {
    try {
      addData2(newData);
    } catch (XDException ex) {
      throw new EntityGroupSetupException(ex, "Error adding data");
    }
  }

  public void addData(Entity newEntity)
             throws EntityGroupSetupException {

    try {
      // Only the first member of the order key decides whether the entity is stored. An entity
      // whose value there is null is skipped without an error. An order key with no members throws
      // ArrayIndexOutOfBoundsException.
      EntityKey orderKey = getOrderKey();

      // We use the first member of the key.
      int mbrNo = orderKey._keyMembers[0];
      Object keyValue = newEntity.getMember(mbrNo);

      if (keyValue != null) {
        addData((Object) newEntity);
      }

    } catch (Members.MemberException ex) {
      throw new EntityGroupSetupException(ex, "Error getting key's value");

    }
  }

  public void clearData() {
    clearData2();
    // The data is dropped and the cache is marked empty together, so the two never disagree.
    setEmpty(true);
  }

  public void setLoaded() {
    setEmpty(false);
  }

  public Object findEntity(EntitySearch searchSpec, EntitySearch.RelatedInfo other)
             throws DataLoadException {

    // A null result means this cache's order key cannot serve the search. Returning before
    // emptyCheckWrapper keeps an unsuitable finder from loading its data.
    Object[] searchVals = getSearchValues(searchSpec);
    if (searchVals == null) {
      return null;
    }

    emptyCheckWrapper();

    try {
      return findEntity2(searchVals, other);
    } catch (XDException ex) {
      throw new DBException(ex);
    }
  }

  public Vector findCollection(EntitySearch searchSpec)
                throws DataLoadException {
    emptyCheckWrapper();
    return findCollection2(searchSpec);
  }

  public SizedEnumeration getAllEntities(final EntityKey orderBy)
                          throws DataLoadException {
    // A mismatched sort key returns null before any load, so EntityGroup moves on to its next
    // finder.
    if (!getOrderKey().equals(orderBy)) {
      return null;
    }
    emptyCheckWrapper();

    final Enumeration allEnt = getAllEntities2();

    // The size is taken once, here. Later changes to the cache do not change what size() reports
    // for this enumeration.
    final int entSize = size2();

    return
      new SizedEnumeration() {
        public int size() {
          return entSize;
        }
        public boolean hasMoreElements() {
          return allEnt.hasMoreElements();
        }
        public Object nextElement() {
          return allEnt.nextElement();
        }
      };
  }

  public int size() {
    return size2();
  }

  // IMPLEMENTATION -- DemandBasedCache

  protected void loadCache() throws CacheLoadException {

    try {
      if (ServerLog._show._entity) {
        ServerLog.info(PrettyPrint.getShortClassName(this) + ".loadCache()");
      }

      SqlExecutor sqlExec;
      if (_provider == null) {
        sqlExec = null;
      } else {
        sqlExec = _provider.getSqlExecutor();
      }

      // With an executor, the load runs under the group's lock and the executor is disconnected
      // afterwards. The no-executor branch passes null on to loadEntityGroup and takes no lock.
      if (sqlExec != null) {
        synchronized (_entityGroup.getLock()) {
          // Will load all the data in the cache for _entityGroup
          // using Entities from _egl.
          _egl.loadEntityGroup(sqlExec, _entityGroup);
          sqlExec.disconnect();
        }
      } else {
        _egl.loadEntityGroup(sqlExec, _entityGroup);
      }
    } catch (DataLoadException ex) {
      throw new CacheLoadException(ex, "Error accessing database");
    } catch (EntityGroupSetupException ex) {
      throw new CacheLoadException(ex, "Error in Entity configuration");
    } catch (RemoteException ex) {
      throw new CacheLoadException(new XDException(ex),
                                   "Remote error from Cache bean");
    }
  }

  // CONVENIENCE METHODS

  /**
   * This is a convenience method for subclasses to override.
   */
  public Object findEntity(EntitySearch searchSpec) throws DataLoadException {
    return findEntity(searchSpec, null);
  }

  // IMPLEMENTATION

  /*package*/ static class CacheLoadDbException extends DataLoadException {

    CacheLoadDbException(XDException appEx) {
      super(appEx, "Error loading cache: " + appEx.getMessage());
    }
  }

  protected void emptyCheckWrapper() throws DataLoadException {
    try {
      // This rewraps CacheLoadException as a DataLoadException subtype, so finder lookups declare
      // only DataLoadException.
      emptyCheck();
    } catch (CacheLoadException ex) {
      throw new CacheLoadDbException(ex);
    }
  }

  private Object[] getSearchValues(EntitySearch searchSpec) {
    EntityKey orderKey = getOrderKey();

    // Most commonly is searching on a total key, so check quickly
    if (orderKey._keyMembers.length != searchSpec._keyMembers.length) {
      return null;
    }

    // above is to make "total" key search most optimal

    Object[] searchVals = new Object[orderKey._keyMembers.length];

    // This reorders the search values into order-key order. Example: order members {3,1} with
    // search members {1,3} and values {"a","b"} give {"b","a"}.
    for (int i = 0; i < orderKey._keyMembers.length; i++) {
      boolean foundIt = false;

      for (int j = 0; j < searchSpec._keyMembers.length; j++) {
        // Intentionally use == since using key member #
        if (orderKey._keyMembers[i] == searchSpec._keyMembers[j]) {
          searchVals[i] = searchSpec._keyValues[j];
          foundIt = true;
        }
      }

      if (!foundIt) {
        return null;
      }
    }

    return searchVals;
  }

  private BrokerProvider _provider = null;
  protected EntityGroupList _egl = null;
  protected EntityGroup _entityGroup = null;
}
