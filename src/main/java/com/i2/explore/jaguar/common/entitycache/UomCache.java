package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.jaguar.common.uom.UomInfo;

/**
 * Cache of the units of measure ({@link UomInfo}) by their ID.
 */
public class UomCache extends EntityKeyCache {

  public UomCache(BrokerProvider provider, EntityGroupList egl) {
    super(provider, egl, egl.getUomInfoGroup(), new EntityKey(UomInfo.ID_IDX));
  }
}
