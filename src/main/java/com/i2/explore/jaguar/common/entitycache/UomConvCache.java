package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;

/**
 * Cache of the unit conversions ({@link com.i2.explore.jaguar.common.uom.UomConversionRef})
 * by source unit ID (member 0) and target unit ID (member 1); finds one conversion by
 * both, or all the conversions from a source unit.
 */
public class UomConvCache extends EntityKeyCache {

  public UomConvCache(BrokerProvider provider, EntityGroupList egl) {
    super(provider, egl, egl.getUomConvGroup(), new EntityKey(SOURCE_ID_IDX, TARGET_ID_IDX));
  }

  private static final int SOURCE_ID_IDX = 0;
  private static final int TARGET_ID_IDX = 1;
}
