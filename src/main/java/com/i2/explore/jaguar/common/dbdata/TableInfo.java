package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.core.SetAllMembers;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entity.EntitySingleId;
import com.i2.explore.xdapi.XDException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * One class or table in a metamodel tree. Children are serialized, but the parent link is
 * transient; it is rebuilt from the children when the tree is read back.
 */
public class TableInfo extends EntitySingleId implements Serializable, ClassRepresentation, SetAllMembers {
  public TableInfo() {
    super();
  }

  /**
   * Copies the scalar fields but not _parent, _children or _isExcluded, so the copy starts
   * unlinked and with its own empty _clepTable. The three permission maps are shared with the
   * source, not duplicated, so a put on one is seen by both.
   */
  public TableInfo(TableInfo table) {
    super();
    _id = table.getId();
    _name = table.getTableName();
    _label = table.getLabel();
    _displayLabel = table.getDisplayLabel();
    _aliasName = table.getAliasName();
    _type = table.getType();
    _family = table.getFamily();
    _tag = table.getTag();
    _usage = table.getUsage();
    _helpUrl = table.getHelpUrl();
    _isSysSpecific = table.isSystemSpecific();
    _imageURL = table.getImageURL();
    _desc = table.getDescription();
    _objectCount = table.getObjectCount();
    _attCount = table.getAttCount();
    _cumAttCount = table.getCumulativeAttCount();
    _displayOrder = table.getDisplayOrder();
    _loczDisplayLabelText = table.getLoczDisplayLabelLocaleText();
    _loczDescText = table.getLoczDescLocaleText();
    _parentId = table.getParentId();
    _childCount = table.getChildCount();
    _vectorIndex = table.getIndex();
    _associatedMetaDataCacheID = table.getAssociatedMetaDataCacheID();
    // Read through the getter, so a source holding 'M' yields a copy holding 'N'.
    _itemOwnershipTypeForRead = table.getItemReadOwnershipType();
    _excludedUsersTable = table._excludedUsersTable;
    _grpToClsEditPerms = table._grpToClsEditPerms;
    _usrToClsEditPerms = table._usrToClsEditPerms;
  }

  public TableInfo(String name) {
    super();
    _name = name;
  }

  public String toString() {
    StringBuffer buf = new StringBuffer("");

    buf.append("{ ");
    buf.append("_label = " + _label);
    buf.append(StringUtils.NEWLINE);
    buf.append(", _displayLabel = " + _displayLabel);
    buf.append(StringUtils.NEWLINE);
    buf.append("  _loczDisplayLabelText = " + _loczDisplayLabelText);
    buf.append(StringUtils.NEWLINE);
    buf.append(", _group = " + _family);
    buf.append(", _tag = " + _tag);
    buf.append(", _usage = " + _usage);
    buf.append(", _helpUrl = " + _helpUrl);
    buf.append(", _isSysSpecific = " + _isSysSpecific);
    buf.append(", _imageURL = " + _imageURL);
    buf.append(", _desc = " + _desc);
    buf.append(StringUtils.NEWLINE);
    buf.append("  _loczDescText = " + _loczDescText);
    buf.append(StringUtils.NEWLINE);
    buf.append(", _name = " + _name);
    buf.append(", _isExcluded = " + _isExcluded);
    buf.append(StringUtils.NEWLINE);
    buf.append("  _aliasName = " + _aliasName);
    buf.append(", _type = " + _type);
    buf.append(", _id = " + _id);
    buf.append(StringUtils.NEWLINE);
    buf.append("  _objectCount = " + _objectCount);
    buf.append(", _attCount = " + _attCount);
    buf.append(StringUtils.NEWLINE);
    buf.append("  _parentId = " + _parentId);
    buf.append(", _parent = ");
    if (getParent() == null)
      buf.append("(null)");
    else
      buf.append(getParent().getTableName());

    buf.append(StringUtils.NEWLINE);
    buf.append("  _children = ");

    if (_children == null)
      buf.append("(null)");
    else
      buf.append("(Vector of " + _children.size() + " elems)");

    buf.append(StringUtils.NEWLINE);
    buf.append("  _childCount = " + _childCount);
    buf.append(StringUtils.NEWLINE);
    buf.append("  _vectorIndex = " + _vectorIndex);
    // A non-alphanumeric code is printed as a backslash followed by Character.getNumericValue,
    // which gives -1 for most such chars. The '\0' left after deserialization therefore prints as
    // "\-1".
    buf.append("  _itemOwnershipTypeForRead = ");
    if (Character.isLetterOrDigit(_itemOwnershipTypeForRead))
      buf.append(_itemOwnershipTypeForRead);
    else {
      buf.append('\\');
      buf.append(Character.getNumericValue(_itemOwnershipTypeForRead));
    }
    buf.append(StringUtils.NEWLINE);

    buf.append(" }");
    return buf.toString();
  }

  /**
   * Transient fields and their initializers are skipped on deserialization, so they come back as
   * Java defaults: _cumAttCount 0 rather than -1, _itemOwnershipTypeForRead '\0' rather than 'X',
   * _parentId 0, and the detached cache unset. Without the new map here,
   * setClassLevelEditPermissions would throw NullPointerException.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    _parent = null;
    _clepTable = new HashMap();

    // re-link the children to this node unless parent-setting has been turned off
    if (_needParentSetting)
      setChildrenParents();
  }

  private void setChildrenParents() {
    if (_children == null)
      return;
    Enumeration childElems = _children.elements();
    while (childElems.hasMoreElements()) {
      TableInfo child = (TableInfo) childElems.nextElement();
      child.setParent(this);
    }
  }

  //
  // fields
  //
  private long _id = 0;                         // database ID for this class
  private String _name = null;                  // class real name
  private String _label = null;                 // user-friendly class name
  private String _displayLabel = null;                 // user-friendly class name
  private String _type = "O";                    // type of class - object, folder, etc.
  private String _imageURL = "";                // image URL
  private String _family = "";                  // class family (a custom attribute that individual instances use)
  private String _tag = "";                     // class tag (a custom attribute that individual instances use)
  private String _usage = "";                   // class usage (specifies what type of data is stored in this class)
  private String _helpUrl = "";                 // help url
  private boolean _isSysSpecific = false;
  private boolean _isExcluded = false;
  /**
   * Subclasses can clear this to stop readObject from relinking children.
   */
  protected boolean _needParentSetting = true;
  private String _desc = "";                    // short desc of the class
  private String _aliasName = "";               // alias name when considering possible system techname collisions
  private int _objectCount = 0;                 // Total Object Count
  private int _attCount = 0;                    // attribute count
  /**
   * -1 marks not yet computed; see getCumulativeAttCount.
   */
  private transient int _cumAttCount = -1;      // cumulative attribute count (of ancestor chain)
  private int _displayOrder = 0;              // display order within folder
  private LocaleText _loczDisplayLabelText = null;  // locale text for user-friendly class name
  private LocaleText _loczDescText = null;  // locale text for class desc
  private transient TableInfo _parent = null;   // parent node
  private transient long _parentId = 0;         // ID of parent node
  private Vector _children = null;               // children Vector
  private int _childCount = 0;                  // child count
  private int _vectorIndex = 0;                // index within parent's children vector
  private int _associatedMetaDataCacheID = -1;     // indicates management meta data cache table
  private transient boolean _detachedStateSet = false;  // indicates if detached state has been set
  private transient boolean _detachedState;     // indicates detached state (true = detached for this class, false = attached)
  private transient ShoppingCartGroup _shoppingCartGroup = null; // this class' ancestor shopping cart group
  /**
   * 'M' is read back as 'N' by getItemReadOwnershipType.
   */
  private transient char _itemOwnershipTypeForRead = 'X';   // indicates item read ownership, Other, or None level permission.
  /**
   * Keys are the user ID as decimal text.
   */
  private Map _excludedUsersTable = new HashMap();   // users excluded from this class, with the user ID as the Key.
  private Map _grpToClsEditPerms = new HashMap();   // group to class level edit permissions for this class and give group ID as the Key.
  private Map _usrToClsEditPerms = new HashMap();   // user to class level edit permissions for this class and give user ID as the Key.

  public static final String META_TABLE = "M";          // type code for meta model table classes
  public static final String OBJECT_TABLE = "O";        // type code for object table classes
  public static final String FOLDER_TABLE = "F";        // type code for folder table classes
  public static final String APPLICATION = "P";         // code for application classes
  public static final String SYSTEM = "S";              // code for system classes
  public static final String SUPPLEMENTAL = "U";        // code for supplemental classes

  //
  // get/set methods of members
  //
  public long getId() {
    return _id;
  }

  public void setId(long id) {
    _id = id;
  }

  public String getTableName() {
    return _name;
  }

  public String getLabel() {
    return _label;
  }

  public void setLabel(String label) {
    _label = label;
  }

  public String getDisplayLabel() {
    return _displayLabel;
  }

  public void setDisplayLabel(String label) {
    _displayLabel = label;
  }

  /* The locale text identifier for the metamodel properties. */
  public LocaleText getLoczDisplayLabelLocaleText() {
    return _loczDisplayLabelText;
  }

  public void setLoczDisplayLabelLocaleText(LocaleText loczDisplayLabelText) {
    _loczDisplayLabelText = loczDisplayLabelText;
  }

  /*
       * Gets the real locale based display label of this class.
       * 
       * If no localised display label is found, it falls back to the display label and then to the label.
       */
  public String getLoczDisplayLabel(LocaleInfo localeInfo) throws XDException {
    // localeInfo must not be null. The order is localized label, then display label, then label;
    // if all are null, null is returned.
    String retVal = null;
    LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
    if (map == null)
      retVal = getDisplayLabel();
    else {
      LocaleText loczLocaleText = getLoczDisplayLabelLocaleText();
      if (loczLocaleText == null) {
        retVal = getDisplayLabel();
      } else {
        retVal = map.getClassDisplayLabel(loczLocaleText);
        if (retVal == null)
          retVal = getDisplayLabel();
      }
    }
    if (retVal == null)
      retVal = getLabel();
    return retVal;
  }
  public void setExcluded(boolean status) {
    _isExcluded = status;
  }

  /**
   * Exclusion keys are the decimal text of the user ID; for example, 42 is looked up as "42".
   * addExcludedUser must be given the same form.
   */
  public void setExcluded(long userId) {
    _isExcluded = _excludedUsersTable.containsKey("" + userId);
  }

  public boolean isExcluded() {
    return _isExcluded;
  }

  public boolean isExcluded(long userId) {
    return _excludedUsersTable.containsKey("" + userId);
  }

  /**
   * Return the class 'type' property
   * 
   * @return the _type
   */
  public String getType() {
    return _type;
  }

  /**
   * @param type
   *          the _type to set
   */
  public void setType(String type) {
    _type = type;
  }

  /**
   * Return the class description
   * 
   * @return the _desc
   */
  public String getDescription() {
    return _desc;
  }

  /**
   * @param descr
   *          the _desc to set
   */
  public void setDescription(String descr) {
    _desc = descr;
  }

  /* The locale text identifier for the metamodel properties. */
  public LocaleText getLoczDescLocaleText() {
    return _loczDescText;
  }

  public void setLoczDescLocaleText(LocaleText loczDescText) {
    _loczDescText = loczDescText;
  }

  /*
       * Gets the real locale based description of this class.
       * 
       * Without a metamodel mapping or locale text it returns the plain description.
       */
  public String getLoczDesc(LocaleInfo localeInfo) throws XDException {
    // Unlike getLoczDisplayLabel, a null from the mapping is returned as is, with no fall-back to
    // the plain description.
    LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
    if (map == null)
      return getDescription();
    else {
      LocaleText loczLocaleText = getLoczDescLocaleText();
      if (loczLocaleText == null)
        return getDescription();
      else
        return map.getClassDesc(loczLocaleText);
    }
  }


  // Methods for type
  public boolean isFolder() {
    // The match ignores case, so "f" also counts as a folder.
    if (_type == null)
      return false;
    else
      return (_type.equalsIgnoreCase(FOLDER_TABLE.trim()));
  }

  public String getImageURL() {
    return _imageURL;
  }

  public void setImageURL(String imageURL) {
    _imageURL = imageURL;
  }

  public String getFamily() {
    return _family;
  }

  public void setFamily(String family) {
    _family = family;
  }

  public String getTag() {
    return _tag;
  }

  public void setTag(String tag) {
    _tag = tag;
  }

  public String getUsage() {
    return _usage;
  }

  public void setUsage(String usage) {
    _usage = usage;
  }

  public String getHelpUrl() {
    return _helpUrl;
  }

  public void setHelpUrl(String helpUrl) {
    _helpUrl = helpUrl;
  }

  public boolean isSystemSpecific() {
    return _isSysSpecific;
  }

  public void setSystemSpecific(boolean isSysSpecific) {
    _isSysSpecific = isSysSpecific;
  }

  /*
       * set the Alias Name
       * @param alias The alias name for this class
       */
  public void setAliasName(String alias) {
    _aliasName = alias;
  }

  /*
       * get the Alias Name
       */
  public String getAliasName() {
    return _aliasName;
  }

  public int getObjectCount() {
    return _objectCount;
  }

  public void setObjectCount(int objectCount) {
    _objectCount = objectCount;
  }

  public int getAttCount() {
    return _attCount;
  }

  public void setAttCount(int attCount) {
    _attCount = attCount;
  }

  /**
   * Sums the attribute counts of this class and every ancestor once, then caches the result, with
   * -1 meaning not yet computed. For 3 here, 5 on the parent and 2 on the root, the result is 10.
   * The cache is not cleared when a count or the parent changes later.
   */
  public int getCumulativeAttCount() {
    if (_cumAttCount == -1) {
      TableInfo tblInfo;
      _cumAttCount = 0;
      for (tblInfo = this; tblInfo != null; tblInfo = tblInfo.getParent())
        _cumAttCount += tblInfo.getAttCount();
    }
    return _cumAttCount;
  }

  public int getDisplayOrder() {
    return _displayOrder;
  }

  public void setDisplayOrder(int displayOrder) {
    _displayOrder = displayOrder;
  }

  /**
   * get this TableInfo's index within its parent's children vector
   * 
   * @return the index within the parent's childen vector
   */
  public int getIndex() {
    return _vectorIndex;
  }

  public void setIndex(int index) {
    _vectorIndex = index;
  }

  public TableInfo getParent() {
    return _parent;
  }

  /**
   * set the parent of this TableInfo.
   * 
   * @param parent
   *          the new parent whose child this TableInfo becomes
   * @throws IllegalArgumentException if this TableInfo would become its own ancestor
   */
  public void setParent(TableInfo parent) {
    // Walks up from the new parent; meeting this node means the link would close a cycle. A null
    // parent skips the check and detaches the node. Only this side of the link changes; the
    // parent's children vector is untouched.
    TableInfo curr;
    for (curr = parent; curr != null; curr = curr.getParent())
      if (curr == this)
        throw new IllegalArgumentException(
            getTableName() + ".setParent(" + parent.getTableName() + "): child is its own ancestor");
    _parent = parent;
  }

  /**
   * Skips folder ancestors. Returns null when there is no parent or every ancestor is a folder.
   */
  public TableInfo getConcreteParent() {
    TableInfo anc;
    for (anc = getParent(); anc != null && anc.isFolder(); anc = anc.getParent())
      ;
    return anc;
  }

  public long getParentId() {
    return _parentId;
  }

  /**
   * get the children of this class/table
   * 
   * @return the children of this class/table
   */
  public Vector getChildren() {
    return _children;
  }

  public void incrementChildCount() {
    ++_childCount;
  }

  /**
   * get the shopping cart group for this TableInfo
   * 
   * @return the ShoppingCartGroup for this node
   */
  public ShoppingCartGroup getShoppingCartGroup() {
    return _shoppingCartGroup;
  }

  /**
   * set the shopping cart group for this TableInfo
   * 
   * @param shoppingCartGroup
   */
  public void setShoppingCartGroup(ShoppingCartGroup shoppingCartGroup) {
    _shoppingCartGroup = shoppingCartGroup;
  }

  /**
   * get the label from a ClassRepresentation
   */
  public String getLabelFromClassRepresentation() throws XDException {
    return getLabel();
  }

  public String getDisplayLabelFromClassRepresentation(LocaleInfo localeInfo) throws XDException {
    return getLoczDisplayLabel(localeInfo);
  }

  /*
       * gets the alias name
       */
  public String getAliasNameFromClassRepresentation(LocaleInfo localeInfo) throws XDException {
    return getAliasName();
  }

  /**
   * Keeps children sorted by display order and places a new child after all siblings with an equal
   * or lower order, so ties stay in insertion order. For orders [1, 3, 3, 5], a new child of order
   * 3 lands at index 3 and the old 5 moves to index 4. Neither the child's parent nor _childCount
   * is set here.
   */
  public void addChildtoCache(TableInfo child) {
    if (_children == null)
      _children = new Vector();

    int newChildOrder = child.getDisplayOrder();
    int i = 0;
    int j = 0;
    int size = _children.size();
    for (i = 0; i < size; i++) {
      TableInfo tempChild = (TableInfo) _children.elementAt(i);
      int tempChildOrder = tempChild.getDisplayOrder();
      if (newChildOrder < tempChildOrder) {
        break;
      }
    }
    _children.insertElementAt(child, i);
    child.setIndex(i);
    // we have a vector and the i th element points to the new child.
    // set the proper indices from (i+1) th element to last element.
    for (j = (i + 1); j < _children.size(); j++) {
      ((TableInfo) _children.elementAt(j)).setIndex(j);
    }
  }


  /**
   * Appends without ordering and without setting the parent, the index or _childCount.
   */
  public void addChild(TableInfo child) {
    if (_children == null)
      _children = new Vector();

    _children.addElement(child);
  }

  /**
   * Every child is linked to this node before the vector is stored; null leaves the current
   * children and count unchanged. If setParent throws partway, earlier children are already
   * relinked while _children still holds the old vector.
   */
  public void setChildren(Vector children) {
    if (children != null) {
      Enumeration en = children.elements();
      while (en.hasMoreElements()) {
        TableInfo child = (TableInfo) en.nextElement();
        child.setParent(this);
      }
      _children = children;
      _childCount = _children.size();
    }
  }

  /**
   * does this entity have any subclasses (children)?
   * 
   * @return true if there are children, false otherwise
   */
  public boolean hasChildren() {
    // Uses _childCount, not the size of _children; only setChildren, incrementChildCount and the
    // member setters change it.
    return _childCount > 0;
  }

  public int getChildCount() {
    return _childCount;
  }


  /*
       * @param parentTableName is name of the parent TableInfo
       * 
       * NOTE: this method compares class names, not labels
       * 
       * @return true, if parentTableName is any of the ancestors of this,
       * otherwise returns false.
       */
  public boolean isParent(String parentTableName) {
    // Starts at the parent, so this class's own name never matches. Names compare ignoring case,
    // and a null parentTableName throws NullPointerException once a named ancestor is met.
    TableInfo parent = this;
    while ((parent = parent.getParent()) != null) {
      String parentName;

      if ((parentName = parent.getTableName()) != null)

        if (parentTableName.equalsIgnoreCase(parentName))
          return true;

    }
    return false;
  }

  /*
       * @param parentClsID is ID of the parent TableInfo
       * 
       * @return true, if parentClsID is the ID of any of the ancestors of this,
       *         otherwise returns false.
       */
  public boolean isParent(long parentClsID) {
    // Starts at the parent, so this class's own ID never matches.
    TableInfo parent = this;
    while ((parent = parent.getParent()) != null) {
      if (parentClsID == parent.getId())
        return true;

    }
    return false;
  }

  /*
       * @param startingClass is label of the ancestor at which the copied trunk ends; null means up to the root.
       * 
       * @return a copy of this class linked to copies of its ancestors, or null if startingClass was not found.
       */
  public TableInfo getAncestorTrunk(String startingClass) {
    // Copies are linked child to parent as the walk climbs, and each ancestor copy holds only the
    // one child on the trunk. A label match on this class returns a lone copy of it.
    TableInfo tableInfoCopy = new TableInfoFullSerz(this);
    boolean bFoundStartingClass = false;
    TableInfo curr = this;
    TableInfo currTrunk = tableInfoCopy;

    while (true) {
      // Compares labels case-sensitively, not table names. With a non-null startingClass, a null
      // label met on the way throws NullPointerException.
      if (startingClass != null && curr.getLabel().equals(startingClass)) {
        bFoundStartingClass = true;
        break;
      }

      if (startingClass != null && curr.getParent() == null) {
        break;
      }

      if (startingClass == null && curr.getParent() == null) {
        bFoundStartingClass = true;
        break;
      }

      curr = curr.getParent();
      TableInfo currCopy = new TableInfoFullSerz(curr);
      currCopy.addChild(currTrunk);
      currTrunk.setParent(currCopy);
      currTrunk = currTrunk.getParent();
    }

    if (bFoundStartingClass)
      return tableInfoCopy;
    else
      return null;
  }

  /**
   * isDetached(): method to determine if this node is not a descendant of the root class (ID 300).
   **/
  public boolean isDetached() {
    // Computed once and cached, so a parent set after the first call does not change the answer.
    // Without a parent, only ID 300 counts as attached. With a parent, the answer is the parent's,
    // which fills the parent's cache as well.
    if (!_detachedStateSet) {
      if (getParent() == null) // without a parent only the root class counts as attached
        _detachedState = (_id != 300);
      else
        _detachedState = getParent().isDetached();

      _detachedStateSet = true;
    }
    return _detachedState;
  }

  // Entity interface
  public static final TableInfo _methods = new TableInfo();

  @Override
  public Entity createEntity() {
    return new TableInfo();
  }

  @Override
  public EntityKey getPrimaryKeyMember() {
    return new EntityKey(ID_IDX);
  }

  public Object getMember(int memberIdx) throws Members.MemberException {
    switch (memberIdx) {
      case ID_IDX:
        return new Long(_id);
      case NAME_IDX:
        return _name;
      case LABEL_IDX:
        return _label;
      case FAMILY_IDX:
        return _family;
      case TYPE_IDX:
        return _type;
      case IS_SYS_SPEC_IDX:
        return new Boolean(_isSysSpecific);
      case DESC_IDX:
        return _desc;
      case TAG_IDX:
        return _tag;
      case IMAGE_URL_IDX:
        return _imageURL;
      case ATT_COUNT_IDX:
        return new Integer(_attCount);
      case HELP_URL_IDX:
        return _helpUrl;
      case USAGE_IDX:
        return _usage;
      case OBJECT_COUNT_IDX:
        return new Integer(_objectCount);
      case DISPLAY_ORDER_IDX:
        return new Integer(_displayOrder);
      case ALIAS_NAME_IDX:
        return _aliasName;
      case CUM_ATT_COUNT_IDX:
        // Returns the raw cached field, which is -1 until getCumulativeAttCount has run.
        return new Integer(_cumAttCount);
      case PARENT_IDX:
        return getParent();
      case PARENT_ID_IDX:
        return new Long(_parentId);
      case CHILDREN_IDX:
        return _children;
      case CHILD_COUNT_IDX:
        return new Integer(_childCount);
      case INDEX_IN_PARENT_IDX:
        return new Integer(_vectorIndex);
      case CART_GROUP_IDX:
        return _shoppingCartGroup;
      case READ_ITEM_OWNERSHIP_TYPE_IDX:
        return new Character(_itemOwnershipTypeForRead);
      case DISPLAY_LABEL_IDX:
        return _displayLabel;
      case LOCZ_DISPLAY_LABEL_IDX:
        return _loczDisplayLabelText;
      case LOCZ_DESC_IDX:
        return _loczDescText;
    }
    throw new Members.UnknownMemberException(memberIdx);
  }

  /**
   * Values are cast to the member's boxed type. A wrong type throws ClassCastException, and null
   * for a primitive member throws NullPointerException.
   */
  public void setMember(int memberIdx, Object value) throws Members.MemberException {
    switch (memberIdx) {
      case ID_IDX:
        _id = ((Long) value).longValue();
        return;
      case NAME_IDX:
        _name = (String) value;
        return;
      case LABEL_IDX:
        _label = (String) value;
        return;
      case FAMILY_IDX:
        _family = (String) value;
        return;
      case TYPE_IDX:
        _type = (String) value;
        return;
      case IS_SYS_SPEC_IDX:
        _isSysSpecific = ((Boolean) value).booleanValue();
        return;
      case DESC_IDX:
        _desc = (String) value;
        return;
      case TAG_IDX:
        _tag = (String) value;
        return;
      case IMAGE_URL_IDX:
        _imageURL = (String) value;
        return;
      case ATT_COUNT_IDX:
        _attCount = ((Integer) value).intValue();
        return;
      case HELP_URL_IDX:
        _helpUrl = (String) value;
        return;
      case USAGE_IDX:
        _usage = (String) value;
        return;
      case OBJECT_COUNT_IDX:
        _objectCount = ((Integer) value).intValue();
        return;
      case DISPLAY_ORDER_IDX:
        _displayOrder = ((Integer) value).intValue();
        return;
      case ALIAS_NAME_IDX:
        _aliasName = (String) value;
        return;
      case CUM_ATT_COUNT_IDX:
        _cumAttCount = ((Integer) value).intValue();
        return;
      case PARENT_IDX:
        // Goes through setParent, so the cycle check applies.
        setParent((TableInfo) value);
        return;
      case PARENT_ID_IDX:
        _parentId = ((Long) value).longValue();
        return;
      case CHILDREN_IDX:
        // Stored as given: parents are not linked and _childCount is not updated.
        _children = (Vector) value;
        return;
      case CHILD_COUNT_IDX:
        _childCount = ((Integer) value).intValue();
        return;
      case INDEX_IN_PARENT_IDX:
        _vectorIndex = ((Integer) value).intValue();
        return;
      case CART_GROUP_IDX:
        _shoppingCartGroup = (ShoppingCartGroup) value;
        return;
      case READ_ITEM_OWNERSHIP_TYPE_IDX:
        // Accepts a Character or a String and keeps the first char. Null leaves the value
        // unchanged, and an empty string throws StringIndexOutOfBoundsException.
        if (value instanceof Character) {
          _itemOwnershipTypeForRead = ((Character) value).charValue();
        } else if (value != null) {
          _itemOwnershipTypeForRead = ((String) value).charAt(0);
        }
        return;
      case DISPLAY_LABEL_IDX:
        _displayLabel = (String) value;
        return;
      case LOCZ_DISPLAY_LABEL_IDX:
        _loczDisplayLabelText = (LocaleText) value;
        return;
      case LOCZ_DESC_IDX:
        _loczDescText = (LocaleText) value;
        return;
    }
    throw new Members.UnknownMemberException(memberIdx);
  }

  public int getMemberCount() {
    return TABLE_INFO_MEMBER_COUNT;
  }

  /**
   * Counts are narrowed from _intMember to int, so values beyond the int range wrap. Null object
   * members leave the current parent, children, cart group and locale texts in place. Null strings
   * overwrite, except the alias, which becomes "". The cumulative count is not read.
   */
  public void setAllMembers(SetAllMembers.AllMembers values) throws Members.MemberException {
    _id = values._intMember[ID_IDX];
    _name = values._stringMember[NAME_IDX];
    _label = values._stringMember[LABEL_IDX];
    _family = values._stringMember[FAMILY_IDX];
    _type = values._stringMember[TYPE_IDX];
    _isSysSpecific = values._booleanMember[IS_SYS_SPEC_IDX];
    _desc = values._stringMember[DESC_IDX];
    _tag = values._stringMember[TAG_IDX];
    _imageURL = values._stringMember[IMAGE_URL_IDX];
    _attCount = (int) values._intMember[ATT_COUNT_IDX];
    _helpUrl = values._stringMember[HELP_URL_IDX];
    _usage = values._stringMember[USAGE_IDX];
    _objectCount = (int) values._intMember[OBJECT_COUNT_IDX];
    _displayOrder = (int) values._intMember[DISPLAY_ORDER_IDX];
    _aliasName = values._stringMember[ALIAS_NAME_IDX];
    if (_aliasName == null)
      _aliasName = "";
    if (values._objectMember[PARENT_IDX] != null)
      setParent((TableInfo) values._objectMember[PARENT_IDX]);
    _parentId = values._intMember[PARENT_ID_IDX];
    if (values._objectMember[CHILDREN_IDX] != null)
      _children = (Vector) values._objectMember[CHILDREN_IDX];
    _childCount = (int) values._intMember[CHILD_COUNT_IDX];
    _vectorIndex = (int) values._intMember[INDEX_IN_PARENT_IDX];
    if (values._objectMember[CART_GROUP_IDX] != null)
      _shoppingCartGroup = (ShoppingCartGroup) values._objectMember[CART_GROUP_IDX];
    if (values._stringMember[READ_ITEM_OWNERSHIP_TYPE_IDX] != null) {
      _itemOwnershipTypeForRead = values._stringMember[READ_ITEM_OWNERSHIP_TYPE_IDX].charAt(0);
    }
    _displayLabel = values._stringMember[DISPLAY_LABEL_IDX];
    if (values._objectMember[LOCZ_DISPLAY_LABEL_IDX] != null)
      _loczDisplayLabelText = (LocaleText) values._objectMember[LOCZ_DISPLAY_LABEL_IDX];
    if (values._objectMember[LOCZ_DESC_IDX] != null)
      _loczDescText = (LocaleText) values._objectMember[LOCZ_DESC_IDX];
  }

  /**
   * These indexes are both switch keys and array positions in AllMembers. TABLE_INFO_MEMBER_COUNT
   * must stay one above the highest, and a new member needs a case in getMember, setMember and
   * setAllMembers.
   */
  public static final int ID_IDX = 0;
  public static final int NAME_IDX = 1;
  public static final int LABEL_IDX = 2;
  public static final int FAMILY_IDX = 3;
  public static final int TYPE_IDX = 4;
  public static final int IS_SYS_SPEC_IDX = 5;
  public static final int DESC_IDX = 6;
  public static final int TAG_IDX = 7;
  public static final int IMAGE_URL_IDX = 8;
  public static final int ATT_COUNT_IDX = 9;
  public static final int HELP_URL_IDX = 10;
  public static final int USAGE_IDX = 11;
  public static final int OBJECT_COUNT_IDX = 12;
  public static final int DISPLAY_ORDER_IDX = 13;
  public static final int ALIAS_NAME_IDX = 14;
  public static final int CUM_ATT_COUNT_IDX = 15;
  public static final int PARENT_IDX = 16;
  public static final int PARENT_ID_IDX = 17;
  public static final int CHILDREN_IDX = 18;
  public static final int CHILD_COUNT_IDX = 19;
  public static final int INDEX_IN_PARENT_IDX = 20;
  public static final int CART_GROUP_IDX = 21;
  public static final int READ_ITEM_OWNERSHIP_TYPE_IDX = 22;
  public static final int DISPLAY_LABEL_IDX = 23;
  public static final int LOCZ_DISPLAY_LABEL_IDX = 24;
  public static final int LOCZ_DESC_IDX = 25;
  public static final int TABLE_INFO_MEMBER_COUNT = 26;

  /*
       * Returns the indication whether this class/table is present
       * in the Fact hierarchy or not
       * 
       * @return true, if this class is part of the Fact hierarchy,
       * otherwise returns false.
       */
  public boolean isInFactHierarchy() {
    // Includes this class. The usage must equal FACT exactly, case included.
    TableInfo parent = this;
    do {
      if (((parent.getUsage() != null) && (parent.getUsage().equals(TableInfo.FACT))))
        return true;
    } while ((parent = parent.getParent()) != null);
    return false;
  }

  /*
       * Returns the indication whether this class/table is present
       * in the Rootless Non-Fact hierarchy or not
       * 
       * @return true, if this class is part of the Rootless Non-Fact
       * hierarchy, otherwise returns false.
       */
  public boolean isInRootlessNonFactHierarchy() {
    TableInfo parent = this;
    do {
      if (((parent.getUsage() != null) && (parent.getUsage().equals(TableInfo.ROOTLESS_NON_FACT))))
        return true;
    } while ((parent = parent.getParent()) != null);
    return false;
  }

  /**
   * Returns the highest non-folder class on the chain from this node up, or this node itself when
   * every node is a folder. For this class under a folder, under class B, under a folder, the
   * result is B.
   */
  public TableInfo getRootTable() {
    TableInfo root;
    TableInfo parent = this;
    root = parent;
    do {
      if (!parent.isFolder())
        root = parent;
    } while ((parent = parent.getParent()) != null);
    return root;
  }

  /**
   * Get the Item Ownership type for read operations for this table. If the item ownership is M (metamodel) then
   * it is reported as N.
   */
  public char getItemReadOwnershipType() {
    if (_itemOwnershipTypeForRead == 'M')
      return 'N';

    return _itemOwnershipTypeForRead;
  }

  /**
   * Set the Item Ownership type for read operations for this table.
   */
  public void setItemReadOwnershipType(char itemOwnershipTypeForRead) {
    _itemOwnershipTypeForRead = itemOwnershipTypeForRead;
  }

  /**
   * For the class level excluded user list
   */
  public void addExcludedUser(String userId) {
    // Only the key matters; the value is a placeholder. The ID is pushed down to every current
    // descendant, but children added later are not covered, and _isExcluded is not updated.
    _excludedUsersTable.put(userId, "");

    // Also add for the subclasses
    for (int i = 0; _children != null && i < _children.size(); i++) {
      TableInfo child = (TableInfo) _children.elementAt(i);
      child.addExcludedUser(userId);
    }
  }

  /*
       * For class level group to edit permission table.
       */
  public void setGCPEditPerm(Map grpToClsEditPerms) {
    _grpToClsEditPerms = grpToClsEditPerms;
  }

  /*
       * For class level user to edit permission table.
       */
  public void setUCPEditPerm(Map usrToClsEditPerms) {
    _usrToClsEditPerms = usrToClsEditPerms;
  }

  /**
   * Returns null when no user map is set or the user has no entry.
   */
  public ClassLevelEditPermissions getUsrToClsPermissions(String userId) {
    if (_usrToClsEditPerms == null) {
      return null;
    }
    ClassLevelEditPermissions perms = (ClassLevelEditPermissions) _usrToClsEditPerms.get(userId);
    return perms;
  }

  /**
   * Each flag is resolved separately, so create, update and delete may come from different user or
   * group entries.
   */
  public ClassLevelEditPermissions getClassLevelEditPermissions(String userID, Vector groups) {
    return new ClassLevelEditPermissions(hasCreatePermissions(userID, groups), hasUpdatePermissions(userID, groups),
        hasDeletePermissions(userID, groups));
  }

  /**
   * Return class level edit permissions in the following order of priority: user level permissions of this class,
   * user level permissions of the ancestors, group level permissions of this class, group level permissions of the
   * ancestors, null if none of the above
   * 
   * @return ClassLevelEditPermissions
   */
  private ClassLevelEditPermissions getClassLevelEditPermissions(String userID, Vector groups, int type) {
    ClassLevelEditPermissions perms;
    // A user-level entry on this class or any ancestor ends the lookup even if it does not grant
    // the requested type. A user entry that denies create therefore hides every group grant; only
    // the group steps filter by type. groups is read only when no user-level entry exists anywhere
    // on the chain, and it must then be non-null.
    perms = getUsrToClsPermissions(userID);
    if (perms != null)
      return perms;

    perms = getParentPermissions(getParent(), userID);
    if (perms != null)
      return perms;

    perms = getGroupToClsPermissions(groups, type);
    if (perms != null)
      return perms;

    perms = getParentPermissions(getParent(), groups, type);
    if (perms != null)
      return perms;

    return null;

  }

  /**
   * Whether the user, directly or through a group, may create objects of this class.
   */
  public boolean hasCreatePermissions(String userID, Vector groups) {
    ClassLevelEditPermissions perms = getClassLevelEditPermissions(userID, groups, INSERT_PERM);
    return (perms != null) ? perms.getCreatePermissions() : false;
  }

  /**
   * Whether the user, directly or through a group, may update objects of this class.
   */
  public boolean hasUpdatePermissions(String userID, Vector groups) {
    ClassLevelEditPermissions perms = getClassLevelEditPermissions(userID, groups, UPDATE_PERM);
    return (perms != null) ? perms.getUpdatePermissions() : false;
  }

  /**
   * Whether the user, directly or through a group, may delete objects of this class.
   */
  public boolean hasDeletePermissions(String userID, Vector groups) {
    ClassLevelEditPermissions perms = getClassLevelEditPermissions(userID, groups, DELETE_PERM);
    return (perms != null) ? perms.getDeletePermissions() : false;
  }

  /**
   * Recurses once per ancestor, nearest first, checking group entries only.
   */
  private ClassLevelEditPermissions getParentPermissions(TableInfo parent, Vector groups, int type) {
    if (parent == null)
      return null;
    ClassLevelEditPermissions perms = parent.getGroupToClsPermissions(groups, type);
    if (perms != null) {
      return perms;
    }
    return getParentPermissions(parent.getParent(), groups, type);
  }

  /**
   * Recurses once per ancestor, nearest first, checking user entries only.
   */
  private ClassLevelEditPermissions getParentPermissions(TableInfo parent, String userID) {
    if (parent == null) {
      return null;
    }

    ClassLevelEditPermissions perms = parent.getUsrToClsPermissions(userID);
    if (perms != null)
      return perms;

    return getParentPermissions(parent.getParent(), userID);
  }

  /**
   * Return the permissions of the first of the given groups whose permissions on this class grant the given type of
   * edit, or null if none does.
   */
  public ClassLevelEditPermissions getGroupToClsPermissions(Vector groups, int type) {
    // groups must not be null. The first group in vector order whose entry grants the requested
    // type wins. An unknown type never matches, so the result is then null.
    Enumeration grpEnum = groups.elements();

    while (grpEnum.hasMoreElements()) {
      UserGroupInfo ui = (UserGroupInfo) grpEnum.nextElement();

      // Group entries are keyed by the decimal text of the group ID.
      String grpId = ui.getGroupId() + "";
      ClassLevelEditPermissions perms = getGroupToClsPermissions(grpId);
      if (perms != null) {
        switch (type) {
        case INSERT_PERM:
          if (perms.getCreatePermissions()) {
            return perms;
          }
          break;
        case UPDATE_PERM:
          if (perms.getUpdatePermissions()) {
            return perms;
          }
          break;
        case DELETE_PERM:
          if (perms.getDeletePermissions()) {
            return perms;
          }
          break;
        }
      }
    }
    return null;
  }

  public ClassLevelEditPermissions getGroupToClsPermissions(String grpId) {
    if (_grpToClsEditPerms == null)
      return null;
    ClassLevelEditPermissions perms = (ClassLevelEditPermissions) _grpToClsEditPerms.get(grpId);
    return perms;
  }

  /**
   * Per-user store filled only by setClassLevelEditPermissions and kept apart from the computed
   * lookup. It is empty again after deserialization or copying.
   */
  private transient Map _clepTable = new HashMap();

  /**
   * For storing the class level edit permissions
   * 
   * @param userID
   *          id of the user for whom ClassLevelEditPermissions are being set.
   * @param clep
   *          the ClassLevelEditPermissions object having class level edit permissions.
   */
  public void setClassLevelEditPermissions(String userID, ClassLevelEditPermissions clep) {
    _clepTable.put(userID, clep);
  }

  /**
   * Retrieve the class level permissions for the specified user.
   * 
   * @param userID
   *          the user id for whom class level edit permissions is being retrieved.
   * @return ClassLevelEditPermissions a class encapsulating class level edit permissions.
   */
  public ClassLevelEditPermissions getClassLevelEditPermissions(String userID) {
    return (ClassLevelEditPermissions) _clepTable.get(userID);
  }

  public void setAssociatedMetaDataCacheID(int id) {
    _associatedMetaDataCacheID = id;
  }

  public int getAssociatedMetaDataCacheID() {
    return _associatedMetaDataCacheID;
  }

  public static final int INSERT_PERM = 1;
  public static final int UPDATE_PERM = 2;
  public static final int DELETE_PERM = 3;

  /**
   * Usage values, compared exactly by the hierarchy checks.
   */
  public static final String FACT = "FACT without ROOT entries";
  public static final String NOT_FACT = "Non-FACT";
  public static final String SSE = "SSE Expandable";
  public static final String ROOTLESS_NON_FACT = "Non-FACT without ROOT entries";
}
