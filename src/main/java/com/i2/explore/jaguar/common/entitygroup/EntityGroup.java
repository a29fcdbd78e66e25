package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.core.OrderedSetupList;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.SetAllMembers;
import com.i2.explore.jaguar.common.core.SizedEnumeration;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.tool.PrettyPrint;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
 * An EntityGroup represents a set of persistent <i>XD Entities</i>
 * (see {@link com.i2.explore.jaguar.common.entity}) that are highly related.
 * In particular, one Entity contains members that can also act as foreign
 * key values to another Entity in the group.  Members that act as foreign
 * keys are represented as
 * {@link EntityMemberId EntityMemberIds}.
 *
 * <P>EntityGroup contains a list of {@link EntityFinder} objects that can
 * locate Entity(s) in memory and an object that loads/stores the various
 * Entity(s) to long-term, persistent storage (usually a database).
 *
 * <P>The <i>database loader</i> takes an
 * entire Entity Group and loads all the data from the database
 * not already loaded.
 *
 * <P>Each finder represents an index or key that can locate data in
 * the group faster then a linear scan.  Combinations of members in Entities
 * comprise a key and a finder represents the path to the
 * data keyed by the order of the key (see {@link EntityFinder}).
 *
 * <P>Operations on EntityGroup only make sense when fully loaded into
 * one of the EntityFinders.
 *
 * <P>An Entitygroup usually has multiple
 * {@link EntityFinder EntityFinder(s)}
 * associated with it.
 *
 */
public class EntityGroup
{
  /**
   * Exception thrown if there's an error converting an entity to an object
   * expected from the database.
   */
  static class EntityConversionException extends EntityGroupSetupException
  {
  /**
   * The message carries both the entity and the member error, so a conversion failure can be
   * traced to its source.
   */
  public EntityConversionException(Entity entity, Members.MemberException ex)
    {
    super(ex,
          "Error accessing "
            + entity
            + " member:\n" + ex
         );
    }
	}


  /**
   * The entity/finder ID we use to represent all the entity/finders.
   */
  public static final int SPECIAL_ID = 0;

  /**
   * Initializes EntityGroup.
   * @param id      entity/finder ID unique to connected EntityGroup(s)
   *                instance in EntityGroupList
   * @param canonicalEntity Canonical Entity Schema for the EntityGroup
   * @param memberInfo the EntityGroupMember information for members in
   * canonicalEntity
   * @param dbLoader the DB loader in case data needs to be brought in
  */
  public void init(int id, Entity canonicalEntity, EntityMember[] memberInfo, EntityGroupDbLoader dbLoader) {
    init(id, canonicalEntity, memberInfo, dbLoader, null);
  }

  /**
   * Initializes EntityGroup.  <b>Should only be called once.</b>
   * @param id                      entity/finder ID unique for current task
   * @param canonicalEntity         all members of possible Entities in group
   * @param memberInfo              information about members in canonicalEntity
   * @param dbLoader                the DB loader in case data needs to be brought in
   * @param filter                  filter applied to loaded entities
   */
  public void init(int id,
                   Entity canonicalEntity,
                   EntityMember[] memberInfo,
                   EntityGroupDbLoader dbLoader,
                   EntityFilter filter
                  ) {

    // 0 is SPECIAL_ID, which stands for all entities and finders. A group id must differ from it.
    // Until init runs, the id stays -1.
    if (id == SPECIAL_ID) {
      throw new IllegalArgumentException("id of " + id + " is reserved.");
    }


    // Remember the important information.
    _id = id;
    _canonEntity = canonicalEntity;
    _memberInfo = memberInfo;
    _dbLoader = dbLoader;
    _filter = filter;
  }

  /**
   * Returns string representation.
  */
  public String
  toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("{");

    buf.append("\n  _canonEntity: ");
    if (_canonEntity == null) {
      buf.append("(null)");
    } else {
      buf.append("(class " + PrettyPrint.getShortClassName(_canonEntity) + ")");
    }

    buf.append("\n  _memberInfo: ");
    if (_memberInfo != null) {
      for (int i = 0; i < _memberInfo.length; i++) {
        buf.append("\n    [" + i + "]: " + _memberInfo[i]);
      }
    } else {
      buf.append("(null)");
    }

    buf.append("\n  _dbLoader: " + _dbLoader);

    buf.append("\n  _finderList: ");
    if (_finderList != null) {
      Enumeration finderElems = _finderList.elements();
      while (finderElems.hasMoreElements()) {
        EntityFinder finder = (EntityFinder) finderElems.nextElement();
        buf.append("\n    " + finder);
      }
    } else {
      buf.append("(null)");
    }

    buf.append("\n}");
    return buf.toString();
  }

  public int getId() {
    return _id;
  }

  public String getName() {
    return PrettyPrint.getShortClassName(_canonEntity);
  }

  /**
   * The number of members in the group.
   */
  public int getMemberCount() {
    return _canonEntity.getMemberCount();
  }

  /**
   * Returns true if the Entity was enhanced with the SetAllMembers
   * interface.
   */
  public boolean isSetAllMembers() {
    return (_canonEntity instanceof SetAllMembers);
  }

  /**
   * Returns information about <i>memberIdx</i> in EntityGroup's
   * canonical Entity.
   */
  public EntityMember getMemberInfo(int memberIdx) {
    // -1 stands for ALL_MEMBERS
    if (memberIdx == -1) {
      throw new IllegalArgumentException("ALL_MEMBERS not supported");
    }

    return _memberInfo[memberIdx];
  }

  /**
   * Returns the source of data for <i>memberIdx</i>.
   */
  public EntitySource getMemberSource(int memberIdx) {
    // -1 stands for ALL_MEMBERS
    if (memberIdx == -1) {
      throw new IllegalArgumentException("ALL_MEMBERS not supported");
    }

    return _memberInfo[memberIdx]._source;
  }

  /**
   * Returns the "depend" for <i>memberIdx</i>.
   * If ALL_MEMBERS (-1) is specified the union of all
   * depends are returned.
   */
  public EntityMemberId[] getMemberDepend(int memberIdx) {
    // -1 (ALL_MEMBERS) returns the group-wide union, which is null when there are no dependencies.
    // Any other index returns that member's own array.
    if (memberIdx == -1) {
      return groupLevelDepend();
    } else {
      return _memberInfo[memberIdx]._depends;
    }
  }

  /**
   * Returns primary key for enclosing entity.
   */
  public EntityKey
  getPrimaryKeyMember() {
    return _canonEntity.getPrimaryKeyMember();
  }

  /**
   * Returns DB loader.
   *
   */
  public EntityGroupDbLoader getDbLoader() {
    return _dbLoader;
  }

  /**
   * Returns EntityFilter to be applied to loaded Entities
   * for the purpose of determining whether to
   * add Entities to an EntityGroup.  A null result
   * returned means there is no filter.
   */
  public EntityFilter getLoadFilter() {
    return _filter;
  }

  /**
   * Returns a new entity from the canonical Entity Schema.
   */
  public Entity createEntity() {
    return _canonEntity.createEntity();
  }

  /**
   * Returns true if can search on the input key.
   */
  public boolean canSearchOn(EntityKey searchKey) {
    Enumeration finders = _finderList.elements();

    while (finders.hasMoreElements()) {
      EntityFinder finder = (EntityFinder) finders.nextElement();
      EntityKey finderKey = finder.getOrderKey();

      if (searchKey.equals(finderKey)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Clears all the EntityFinderss' data from memory.
   */
  public void clearData() {
    synchronized (getLock()) {
      Enumeration finderEnum = _finderList.elements();
      while (finderEnum.hasMoreElements()) {
        EntityFinder finder = (EntityFinder) finderEnum.nextElement();

        if (ServerLog._show._entity) {
          ServerLog.info("About to clear finder " + finder);
        }
        finder.clearData();
      }
    }
  }

  /**
   * Adds the data in <i>newData</i> to all
   * the EntityFinders.
   */
  public void addData(Object newData) throws EntityGroupSetupException {
    addData(null, newData);
  }

  /**
   * Adds the Entity <i>newEnt</i> to all the EntityFinders.
   */
  public void addEntity(Entity newEnt) throws EntityGroupSetupException {
    addData(newEnt, null);
  }

  /**
   * Finds Object of interest using the first EntityFinder that
   * finds the Object.
   * This is preferrable to {@link #findEntity} since a {@link Entity} is not
   * a requirement to find the entity in the local cache.
   */
  public Object findData (EntitySearch searchSpec, EntitySearch.RelatedInfo searchInfo)
             throws DataLoadException {

    synchronized (getLock()) {
      Enumeration finders = _finderList.elements();

      // Finders are tried in registration order, and the first non-null result wins. A finder
      // whose key does not fit the search returns null and is skipped.
      while (finders.hasMoreElements()) {
        EntityFinder finder = (EntityFinder) finders.nextElement();
        Object foundIt = finder.findEntity(searchSpec, searchInfo);
        if (foundIt != null) {
          return foundIt;
        }
      }
    }

    return null;
  }

  /**
   * Finds Entity of interest using the first EntityFinder that
   * finds the Entity.
   */
   public Entity findEntity(EntitySearch searchSpec) throws DataLoadException {
     return findEntity(searchSpec, null);
   }

   /**
    * Finds Entity of interest using the first EntityFinder that
    * finds the Entity.  <i>searchRest</i> is passed on to
    * the finders along with the input searchSpec.
    * @param searchSpec search order from finder and key
    * @param searchRest related information passed to the finders
    */
  public Entity findEntity (EntitySearch searchSpec, EntitySearch.RelatedInfo searchRest)
             throws DataLoadException {

    // A finder that returns a non-Entity object makes this cast throw ClassCastException. Use
    // findData for raw objects.
    return (Entity)findData(searchSpec, searchRest);
  }

  /**
   * Returns a Vector of {@link Entity}(s) found in the EntityGroup
   * using the first EntityFinder registered with the EntityGroup
   * that returns a result.
   *
   * @param searchSpec this contains the search definition
   * @return null if no EntityFinder returned a result
   */
  public Vector findCollection (EntitySearch searchSpec)
                throws DataLoadException {

    synchronized (getLock()) {
      Enumeration finders = _finderList.elements();

      while (finders.hasMoreElements()) {
        EntityFinder finder = (EntityFinder) finders.nextElement();
        // A null Vector means "not handled by this finder". A finder may still return an empty
        // Vector, and that stops the search.
        Vector v = finder.findCollection(searchSpec);
        if (v != null) {
          return v;
        }
      }
    }

    return null;
  }

 /**
  * Returns an enumeration for all the Entity(s).
  *
  * @param sortKey the output key to sort result set on
  * @return enumeration of entities from the first EntityFinder
  * whose key matches <i>sortKey</i>, or null if there was
  * no such EntityFinder
  */
  public SizedEnumeration getAllEntities(EntityKey sortKey)
                          throws DataLoadException {
    // First, see if there's a suitable EntityFinder matching
    // sortKey.
    Enumeration finders = _finderList.elements();

    while (finders.hasMoreElements()) {
      EntityFinder finder = (EntityFinder) finders.nextElement();
      SizedEnumeration allEntities = finder.getAllEntities(sortKey);
      if (allEntities != null) {
        return allEntities;
      }
    }
    return null;
  }

  /**
   * Returns an enumeration of all the entities using the
   * <i>primary key member</i> as the sort key.
   */
  public SizedEnumeration getAllEntities() throws DataLoadException {
    return getAllEntities(getPrimaryKeyMember());
  }

  /**
   * Returns true if any of the Entities have been loaded.
   */
  public boolean isLoaded() {
    synchronized (getLock()) {
      Enumeration finders = _finderList.elements();

      while (finders.hasMoreElements()) {
        EntityFinder finder = (EntityFinder) finders.nextElement();

        // This tests size only, so a group marked loaded but holding no entities reports false.
        if (finder.size() > 0) {
          return true;
        }
      }

      return false;
    }
  }

  /**
   * Returns the lock used for synchronizing access to Entity data.
   */
  public Object getLock() {
    // Every group without its own lock shares this one static String as its monitor. All of them
    // therefore serialize against each other.
    return (_dataLock != null) ? _dataLock : LOCK_STR;
  }
  public void setLock(Object lock) {
    _dataLock = lock;
  }

  /**
   * Sets EntityFinder data as Loaded or empty.
   * @param isEmpty if true, marks data as empty
   *                if false will mark data as loaded
   */
  public void setEmpty(boolean isEmpty) {
    synchronized (getLock()) {
      Enumeration finderElems = _finderList.elements();
      while (finderElems.hasMoreElements()) {
        EntityFinder finder = (EntityFinder) finderElems.nextElement();

        // Passing true is the same as clearData. Passing false only marks the finders loaded and
        // adds no data.
        if (isEmpty) {
          finder.clearData();
        } else {
          finder.setLoaded();
        }
      }
    }
  }

  /**
   * Registers finder.
   */
  public void registerFinder(EntityFinder finder) {
    _finderList.addElement(finder);
    // The cached array goes stale whenever _finderList changes, so it is reset for getFinderArray
    // to rebuild.
    _finderArray = null;
  }

  /**
   * Saves current EntityFinders associated with the EntityGroup.
   */
  public void saveFinders() {
    // The current finders are pushed and replaced by an empty list. Calls must pair with
    // restoreFinders. Finders registered in between are dropped when the list is restored.
    _savedFinders.push(_finderList);
    _finderList = new Vector();
    _finderArray = null;
  }

  /**
   * Restores the EntityFinders saved using {@link #saveFinders}.
   */
  public void restoreFinders() {
    // Restoring without a matching save throws EmptyStackException from Stack.pop.
    _finderList = (Vector) _savedFinders.pop();
    _finderArray = null;
  }

  // ------------------------ IMPLEMENTATION ----------------------
  private void addData(Entity newEnt, Object newData) throws EntityGroupSetupException {
    synchronized (getLock()) {
      EntityFinder[] finderArray = getFinderArray();

      // Data goes to every finder, not just the first, so each index stays in step with the
      // others.
      for (int i = 0; i < finderArray.length; i++) {
        // A null newEnt selects the raw-data path. addEntity(null) therefore passes null to each
        // finder's addData(Object).
        if (newEnt == null) {
          finderArray[i].addData(newData);
        } else {
          finderArray[i].addData(newEnt);
        }
      }
    }
  }

  /**
   * @return EntityGroupFinder's EntityFinders as an array
   * @throws EntityGroupSetupException if there are no EntityFinders
   */
  private EntityFinder[] getFinderArray() throws EntityGroupSetupException {
    // The array is built lazily and reused until registerFinder, saveFinders or restoreFinders
    // reset it. An empty finder list is treated as a setup error.
    if (_finderArray == null) {
      if (_finderList.size() == 0) {
        throw new EntityGroupSetupException("EntityGroup " + getName() + " has no EntityFinders");
      }

      _finderArray = new EntityFinder[_finderList.size()];

      for (int i = 0; i < _finderArray.length; i++) {
        _finderArray[i] = (EntityFinder) _finderList.elementAt(i);
      }
    }

    return _finderArray;
  }

  /**
   * Returns the union of all dependencies of this group, or null if none.
   * The dependencies are a union of all "Depends" declared by all members in this group.
   */
  private EntityMemberId[] groupLevelDepend() {
    OrderedSetupList dependList = getDependGroups();
    EntityMemberId[] dependArray = ordListToIdArray(dependList);

    return dependArray;
  }

  /**
   * Returns list of groups upon which this group depends.
   */
  private OrderedSetupList getDependGroups() {
    OrderedSetupList dependList = new OrderedSetupList();

    for (int memberIdx = 0; memberIdx < _memberInfo.length; memberIdx++) {
      addDependGroupsForMember(dependList, memberIdx);
    }

    return dependList;
  }

  /**
   * Adds to the dependency list <i>dependList</i> all the
   * groups that are dependent on <i>memberIdx</i> of
   * the current EntityGroup.
   */
  private void addDependGroupsForMember(OrderedSetupList dependList,
                                        int memberIdx
                                       ) {
    EntityMemberId[] memberDepends = getMemberDepend(memberIdx);

    // Each member's own depends array is read directly. A member with a null array makes this loop
    // throw NullPointerException.
    for (int depIdx = 0; depIdx < memberDepends.length; depIdx++) {
      addDependGroup(dependList, memberDepends[depIdx]);
    }
  }

  /**
   * Adds <i>dependent</i> to <i>dependList</i> as another
   * EntityGroup (as an EntityMemberId) on which the
   * current group depends.
   */
  private void addDependGroup(OrderedSetupList dependList,
                              EntityMemberId dependent
                             ) {
    // Never depend on yourself.
    EntityGroup depGroup = dependent._eGroup;
    // A reference back into this group is not a dependency, or the group would list itself.
    if (depGroup == this) {
      return;
    }

    // Use entity member ID without the member reference ID.
    EntityMemberId depGroupId;
    // With no group attached, the original id is kept as is, including its member reference.
    if (depGroup == null) {
      depGroupId = dependent;
    } else {
      // Reducing the id to its group lets several members that point into the same group share one
      // key in dependList.
      depGroupId = new EntityMemberId(depGroup);
    }

    dependList.put(depGroupId, depGroupId);
  }

  /**
   * Returns object list in an array as EntityMemberIds.
   */
  private EntityMemberId[] ordListToIdArray(OrderedSetupList dependList) {
    // No dependencies gives null, not an empty array, and getMemberDepend(-1) passes that null on
    // to callers.
    if (dependList.size() == 0) {
      return null;
    }

    EntityMemberId[] dependArray = new EntityMemberId[dependList.size()];
    int arrIdx = 0;

    Enumeration dependElems = dependList.elements();
    while (dependElems.hasMoreElements()) {
      EntityMemberId id = (EntityMemberId) dependElems.nextElement();
      dependArray[arrIdx++] = id;
    }

    return dependArray;
  }

  /**
   * The "encyclopedia" entity schema
   */
  private Entity _canonEntity = null;

  /**
   * The EntityGroup information on the members in the schema.
   */
  private EntityMember[] _memberInfo = null;

  /**
   * The Data Loader & EntityGroup filter
   */
  private EntityGroupDbLoader _dbLoader = null;
  private EntityFilter _filter = null;

  /**
   * The ID unique for EntityGroup instances in list
   * @see EntityGroupList
   */
  private int _id = -1;

  /**
   * "Index" of data in EntityGroup (allows
   * access without resorting to a linear search).
   */
  private Vector _finderList = new Vector();
  private EntityFinder[] _finderArray = null;

  /**
   * Lock that synchronizes access to data
   */
  private Object _dataLock = null;

  /**
   * Saved EntityFinders
   */
  private Stack _savedFinders = new Stack();

  /**
   * Default lock
   */
  private static String LOCK_STR = "LOCK_STR";
}
