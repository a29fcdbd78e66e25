package com.i2.explore.jaguar.common.entitycache;

import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.jaguar.common.uom.FormulaData;

/**
 * Cache of the unit conversion formulas ({@link FormulaData}) by their ID.
 */
public class FormulaDataCache extends EntityKeyCache {

  public FormulaDataCache(BrokerProvider provider, EntityGroupList egl) {
    super(provider, egl, egl.getFormulaDataGroup(), new EntityKey(FormulaData.ID_IDX));
  }
}
