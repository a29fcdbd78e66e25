package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.core.SizedEnumeration;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.PatternVarDef;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityAdjunct;
import com.i2.explore.jaguar.common.entitygroup.EntityFinder;
import com.i2.explore.jaguar.common.entitygroup.EntityGroup;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupDbLoader;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupSetupException;
import com.i2.explore.jaguar.common.entitygroup.EntityMember;
import com.i2.explore.jaguar.common.entitygroup.EntityMemberId;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.entitygroup.EntitySource;
import com.i2.explore.jaguar.common.entitygroup.EntitySourceDatabase;
import com.i2.explore.jaguar.common.entitygroup.EntitySourceNone;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.serveriface.SqlExecutor;
import com.i2.explore.jaguar.common.uom.FormulaData;
import com.i2.explore.jaguar.common.uom.UomConversionRef;
import com.i2.explore.jaguar.common.uom.UomInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The entity groups of a client connection: the server data that the client
 * side code looks up through entity groups, brought from the server the
 * first time a finder of the group is asked (the groups have no database on
 * the client; their loader fetches the entities through the connection's
 * services):
 * <ul>
 * <li>FORMULA_DATA, UOM_INFO, UOM_CONV: the units and their conversions, for
 * XDUOMCache, which registers the finders of these groups;</li>
 * <li>MM_LOCALE_MAP: the metamodel locale map, an adjunct;</li>
 * <li>PTRN_VARS: the global pattern variables, for the expression parser,
 * found by name (user, group and class 0).</li>
 * </ul>
 * The other groups of an EntityGroupList are server side only and are null here.
 */
class XDEntityGroupList extends EntityGroupList {

    /**
     * @param conn the connection whose server data the groups hold
     */
    XDEntityGroupList(AppConnection conn) throws XDException {
        super(conn);
    }

    // Called by the EntityGroupList constructor, before the fields of this class
    // are initialized: the fields set here have no initializers.
    protected void pretor(Object pretorArgs) throws XDException {
        _conn = (AppConnection) pretorArgs;
        _groups = new EntityGroup[GCP_INFO + 1];
        _groups[FORMULA_DATA] = makeGroup(FORMULA_DATA, FormulaData._methods);
        _groups[UOM_INFO] = makeGroup(UOM_INFO, UomInfo._methods);
        _groups[UOM_CONV] = makeGroup(UOM_CONV, UomConversionRef._methods);
        _groups[PTRN_VARS] = makeGroup(PTRN_VARS, PatternVarDef._methods);
        _groups[PTRN_VARS].registerFinder(new KeyFinder(this, _groups[PTRN_VARS], new MemberKey(new int[] {
                PatternVarDef.NAME_IDX, PatternVarDef.USER_ID_IDX, PatternVarDef.GROUP_ID_IDX,
                PatternVarDef.CLASS_ID_IDX })));
        LocaleMapAdjunct localeMap = new LocaleMapAdjunct();
        localeMap.init(MM_LOCALE_MAP, null, new EntityMember[0], null);
        _groups[MM_LOCALE_MAP] = localeMap;
    }

    public EntityGroup getGroup(int groupIdx) {
        if (groupIdx < 0 || groupIdx >= _groups.length) {
            return null;
        }
        return _groups[groupIdx];
    }

    // A group of entities like canonicalEntity, loaded from the server as a whole:
    // its first member comes from the loader, the others come along in each entity.
    private EntityGroup makeGroup(int groupIdx, Entity canonicalEntity) {
        EntityGroup group = new EntityGroup();
        int memberCount = canonicalEntity.getMemberCount();
        EntityMember[] members = new EntityMember[memberCount];
        for (int i = 0; i < memberCount; i++) {
            EntitySource source = (i == 0) ? (EntitySource) new EntitySourceDatabase(SOURCE_TYPE)
                                           : (EntitySource) new EntitySourceNone();
            members[i] = new EntityMember(new EntityMemberId(group, i), source);
        }
        group.init(groupIdx, canonicalEntity, members, new ServerLoader(groupIdx));
        return group;
    }

    // the entities of a group, from the server
    private Vector fetchEntities(int groupIdx) throws XDException {
        switch (groupIdx) {
        case UOM_INFO:
            return _conn.getUnitService().getUnits();
        case UOM_CONV:
            return _conn.getUnitService().getUomConversions();
        case FORMULA_DATA:
            // the formulas of the conversions, each once
            Vector conversions = _conn.getUnitService().getUomConversions();
            Vector formulas = new Vector();
            Hashtable seen = new Hashtable();
            for (int i = 0; conversions != null && i < conversions.size(); i++) {
                FormulaData formula = ((UomConversionRef) conversions.elementAt(i))._formula;
                if (formula != null && seen.put(new Long(formula.getId()), formula) == null) {
                    formulas.addElement(formula);
                }
            }
            return formulas;
        case PTRN_VARS:
            return _conn.getSystemService().getPatternVariables();
        default:
            throw new XDException("No server data for entity group " + groupIdx);
        }
    }

    /**
     * Loads a group: adds to it the entities brought from the server.
     * There is no database on the client; the SqlExecutor is not used.
     */
    private class ServerLoader implements EntityGroupDbLoader {
        ServerLoader(int groupIdx) {
            _groupIdx = groupIdx;
        }

        public void queryAllEntities(SqlExecutor dbConn) throws DataLoadException {
            EntityGroup group = getGroup(_groupIdx);
            try {
                Vector entities = fetchEntities(_groupIdx);
                for (int i = 0; entities != null && i < entities.size(); i++) {
                    group.addEntity((Entity) entities.elementAt(i));
                }
            }
            catch (XDException e) {
                throw new DataLoadException(e, "Error loading " + group.getName() + " from the server");
            }
        }

        private int _groupIdx;
    }

    /**
     * The metamodel locale map, brought from the server on first use.
     */
    private class LocaleMapAdjunct extends EntityGroup implements EntityAdjunct {
        public synchronized Object getData() throws XDException {
            if (_localeMap == null) {
                _localeMap = _conn.getSystemService().getMetamodelLocaleMap();
            }
            return _localeMap;
        }

        public String getName() {
            return "MetamodelLocaleMap";
        }

        public int getMemberCount() {
            return 0;
        }

        private MetamodelLocaleMap _localeMap = null;
    }

    /**
     * An entity key of any number of members.
     */
    private static class MemberKey extends EntityKey {
        MemberKey(int[] keyMembers) {
            super(keyMembers);
        }
    }

    /**
     * A finder of the entities of a group by the values of the members of its
     * key, all of them (findEntity) or some of them (findCollection). It loads
     * the group the first time it is asked.
     */
    private static class KeyFinder implements EntityFinder {
        KeyFinder(EntityGroupList egl, EntityGroup group, EntityKey orderKey) {
            _egl = egl;
            _group = group;
            _orderKey = orderKey;
        }

        public EntityKey getOrderKey() {
            return _orderKey;
        }

        public Object findEntity(EntitySearch searchSpec, EntitySearch.RelatedInfo searchInfo)
                throws DataLoadException {
            if (searchSpec._keyMembers.length != _orderKey._keyMembers.length) {
                return null;
            }
            Vector found = findCollection(searchSpec);
            if (found == null || found.size() == 0) {
                return null;
            }
            return found.elementAt(0);
        }

        public Vector findCollection(EntitySearch searchSpec) throws DataLoadException {
            int[] keyPos = new int[searchSpec._keyMembers.length];
            for (int j = 0; j < keyPos.length; j++) {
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
            load();
            Vector found = new Vector();
            synchronized (this) {
                for (int e = 0; e < _keys.size(); e++) {
                    Object[] keyValues = (Object[]) _keys.elementAt(e);
                    boolean matches = true;
                    for (int j = 0; j < keyPos.length && matches; j++) {
                        Object value = keyValues[keyPos[j]];
                        matches = value != null && value.equals(searchSpec._keyValues[j]);
                    }
                    if (matches) {
                        found.addElement(_entities.elementAt(e));
                    }
                }
            }
            return found;
        }

        public SizedEnumeration getAllEntities(EntityKey orderBy) throws DataLoadException {
            if (!_orderKey.equals(orderBy)) {
                return null;
            }
            load();
            final Vector entities;
            synchronized (this) {
                entities = (Vector) _entities.clone();
            }
            final Enumeration en = entities.elements();
            return new SizedEnumeration() {
                public int size() {
                    return entities.size();
                }

                public boolean hasMoreElements() {
                    return en.hasMoreElements();
                }

                public Object nextElement() {
                    return en.nextElement();
                }
            };
        }

        public synchronized int size() {
            return _entities.size();
        }

        public void addData(Entity newEntity) throws EntityGroupSetupException {
            addData((Object) newEntity);
        }

        public synchronized void addData(Object newData) throws EntityGroupSetupException {
            Entity entity = (Entity) newData;
            Object[] keyValues = new Object[_orderKey._keyMembers.length];
            try {
                for (int i = 0; i < keyValues.length; i++) {
                    keyValues[i] = entity.getMember(_orderKey._keyMembers[i]);
                }
            }
            catch (Members.MemberException e) {
                throw new EntityGroupSetupException(e, "Error getting key's value");
            }
            _keys.addElement(keyValues);
            _entities.addElement(entity);
        }

        public synchronized void clearData() {
            _keys.removeAllElements();
            _entities.removeAllElements();
            _loaded = false;
        }

        public synchronized void setLoaded() {
            _loaded = true;
        }

        // loads the group if it is not loaded (under the lock of the group, taken
        // before the lock of this finder, as the group takes them)
        private void load() throws DataLoadException {
            synchronized (_group.getLock()) {
                synchronized (this) {
                    if (_loaded) {
                        return;
                    }
                }
                try {
                    _egl.loadEntityGroup(null, _group);
                }
                catch (EntityGroupSetupException e) {
                    throw new DataLoadException(e, "Error loading " + _group.getName());
                }
            }
        }

        public String toString() {
            return "key finder on " + _orderKey + " for " + _group.getName();
        }

        private EntityGroupList _egl;
        private EntityGroup _group;
        private EntityKey _orderKey;
        private boolean _loaded = false;
        private Vector _keys = new Vector();      // Object[] key member values, in the order of _entities
        private Vector _entities = new Vector();
    }

    // the type of the member loaded from the server
    private static final char SOURCE_TYPE = 'o';

    // no initializers: set by pretor, which runs before they would be applied
    private AppConnection _conn;
    private EntityGroup[] _groups;
}
