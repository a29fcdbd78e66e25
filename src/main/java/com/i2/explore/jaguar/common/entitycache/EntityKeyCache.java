package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroup;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An EntityCache that holds the Entities of a group by the values of their order key,
 * ordered by those values.
 */
abstract class EntityKeyCache extends EntityCache {

  protected EntityKeyCache(BrokerProvider provider,
                           EntityGroupList egl,
                           EntityGroup eGroup,
                           EntityKey orderKey) {
    super(provider, egl, eGroup);
    _orderKey = orderKey;
  }

  public EntityKey getOrderKey() {
    return _orderKey;
  }

  /**
   * Adds the Entity <i>newEnt</i>, replacing the one of the same key.
   */
  protected synchronized void addData2(Object newEnt) throws XDException {
    Entity entity = (Entity) newEnt;
    Vector keyValues = new Vector(_orderKey._keyMembers.length);
    for (int i = 0; i < _orderKey._keyMembers.length; i++) {
      keyValues.addElement(entity.getMember(_orderKey._keyMembers[i]));
    }

    int idx = findKey(keyValues);
    if (idx >= 0) {
      _entities.setElementAt(entity, idx);
    } else {
      idx = -(idx + 1);
      _keys.insertElementAt(keyValues, idx);
      _entities.insertElementAt(entity, idx);
    }
    _byKey.put(keyValues, entity);
  }

  protected synchronized void clearData2() {
    _byKey.clear();
    _keys.removeAllElements();
    _entities.removeAllElements();
  }

  /**
   * Finds the Entity whose key has the values <i>searchVals</i> (in the order of the
   * order key).
   */
  protected synchronized Object findEntity2(Object[] searchVals, EntitySearch.RelatedInfo info) {
    Vector keyValues = new Vector(searchVals.length);
    for (int i = 0; i < searchVals.length; i++) {
      keyValues.addElement(searchVals[i]);
    }
    return _byKey.get(keyValues);
  }

  /**
   * Returns the Entities whose key members searched on have the values searched for,
   * in key order, or null if the search is on a member not in the order key.
   */
  protected synchronized Vector findCollection2(EntitySearch searchSpec) {
    int[] keyPos = new int[searchSpec._keyMembers.length];
    for (int j = 0; j < searchSpec._keyMembers.length; j++) {
      keyPos[j] = -1;
      for (int i = 0; i < _orderKey._keyMembers.length; i++) {
        if (_orderKey._keyMembers[i] == searchSpec._keyMembers[j]) {
          keyPos[j] = i;
        }
      }
      if (keyPos[j] == -1) {
        return null;
      }
    }

    Vector found = new Vector();
    for (int e = 0; e < _keys.size(); e++) {
      Vector keyValues = (Vector) _keys.elementAt(e);
      boolean matches = true;
      for (int j = 0; j < keyPos.length && matches; j++) {
        Object value = keyValues.elementAt(keyPos[j]);
        matches = (value != null) && value.equals(searchSpec._keyValues[j]);
      }
      if (matches) {
        found.addElement(_entities.elementAt(e));
      }
    }
    return found;
  }

  protected synchronized Enumeration getAllEntities2() {
    return ((Vector) _entities.clone()).elements();
  }

  protected synchronized int size2() {
    return _entities.size();
  }

  /**
   * Binary search of the key values.
   * @return the index, or -(insertion point + 1)
   */
  private int findKey(Vector keyValues) {
    int lo = 0;
    int hi = _keys.size() - 1;
    while (lo <= hi) {
      int mid = (lo + hi) >>> 1;
      int cmp = compareKeys((Vector) _keys.elementAt(mid), keyValues);
      if (cmp < 0) {
        lo = mid + 1;
      } else if (cmp > 0) {
        hi = mid - 1;
      } else {
        return mid;
      }
    }
    return -(lo + 1);
  }

  /**
   * Compares key values member by member; a null value comes first.
   */
  private static int compareKeys(Vector k1, Vector k2) {
    for (int i = 0; i < k1.size(); i++) {
      Object v1 = k1.elementAt(i);
      Object v2 = k2.elementAt(i);
      if (v1 == null || v2 == null) {
        if (v1 != v2) {
          return (v1 == null) ? -1 : 1;
        }
        continue;
      }
      int cmp = ((Comparable) v1).compareTo(v2);
      if (cmp != 0) {
        return cmp;
      }
    }
    return 0;
  }

  private EntityKey _orderKey;
  private Hashtable _byKey = new Hashtable();
  private Vector _keys = new Vector();
  private Vector _entities = new Vector();
}
