/*
 * Wraps one organizer item record (OrganizerItemInfo) as an editable XDOrganizerItem. Getters read
 * the record's fields and map its stored strings to enum values. Setters write back to the record
 * and move a pending NOOP edit to MODIFY. Related objects such as the parent, shortcut, operation
 * info, script, dashboard layout, classes, attachment, user, group and per-client child lists are
 * loaded lazily through the connection's services and organizer cache, then kept in fields.
 * executeEdit first commits pending edits of the parent, operation info, shortcut, dashboard
 * layout and script, copies their ids into the record, then sends the record to the organizer
 * service and updates the organizer cache from the returned status. A clone of the record, taken
 * at construction and after each successful commit, lets revertValues discard uncommitted changes.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.AttachmentInfo;
import com.i2.explore.jaguar.common.dbdata.DashboardLayoutInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.OperationInfo;
import com.i2.explore.jaguar.common.dbdata.OrganizerItemInfo;
import com.i2.explore.jaguar.common.dbdata.ScriptInfo;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClientTypeENC;
import com.i2.explore.xdapi.XDDashboardLayoutInfo;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDLocaleGroup;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDOperationInfo;
import com.i2.explore.xdapi.XDOrganizerActionTypeENC;
import com.i2.explore.xdapi.XDOrganizerItem;
import com.i2.explore.xdapi.XDOrganizerItemTypeENC;
import com.i2.explore.xdapi.XDOrganizerItemViewENC;
import com.i2.explore.xdapi.XDScript;
import com.i2.explore.xdapi.XDUser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds both the live record and a baseline clone of it, plus cached wrappers for every object the
 * record refers to by id; those cached wrappers are what executeEdit commits ahead of this item.
 */
public class XDOrganizerItemImp extends XDObjectImp implements XDOrganizerItem
	{
	protected XDOrganizerItemImp(XDBaseConnectionImp connection, OrganizerItemInfo organizerItem) throws XDException
		{
		// The record's id becomes this object's id in the base class, so a new record with id 0
		// and a stored record share one construction path.
		super(organizerItem.getId(), connection);
		_organizerItem = organizerItem;
		// An id of 0 means the record has not been stored yet, so the first executeEdit will
		// insert it; stored records start at the field default NOOP.
		if (_organizerItem.getId() == 0)
			_editOperation = XDEditOperationENC.INSERT;
		// Baseline copy that revertValues restores; it is refreshed by clearModifications after
		// each successful commit.
		_origOrganizerItem = (OrganizerItemInfo) organizerItem.clone();
		}

// XDOrganizerItem Methods
	public String getLabel() throws XDException
		{
		// Uses the connection's current locale; the record picks the matching label text.
		LocaleInfo localeInfo = _connection.getLocaleInfo();
		return _organizerItem.getLabel(localeInfo);
		}

	public String getLabel(XDLocaleGroup localeGroup) throws XDException
		{
		// Without a metamodel locale map, or when organizer labels are not localized there, this
		// falls back to the connection-locale label from getLabel().
		MetamodelLocaleMap localeMap = _connection.getAppConnection().getSystemService().getMetamodelLocaleMap();
		if (localeMap == null || !localeMap.isLocalized(MetamodelColumnInfo.Type.ORGANIZER_ITEM_LABEL))
			return getLabel(); // not using metamodel locales
		LocaleText localeText = _organizerItem.getLocalizedLabel();
		// The locale group's object id must parse as a long, otherwise Long.parseLong throws
		// NumberFormatException; -1 means the group has no slot for labels.
		int localeGroupPos = localeMap.getLocaleTextIndex(MetamodelColumnInfo.Type.ORGANIZER_ITEM_LABEL,
				Long.parseLong(localeGroup.getObjectID()));
		String value = null;
		// The composite text is used both when the group is unmapped and when its slot is empty,
		// so a mapped group whose label was never set still returns the composite.
		if (localeGroupPos == -1 || localeText.getTextByLocalePos(localeGroupPos) == null) // no mapping or no text
		                                                                                   // for this locale group,
		                                                                                   // use the composite
		{
		int compositeIdx = localeMap.getCompositeIndex(MetamodelColumnInfo.Type.ORGANIZER_ITEM_LABEL);
		value = localeText.getTextByLocalePos(compositeIdx);
		}
		else
		// else use the text of the locale group
		{
		value = localeText.getTextByLocalePos(localeGroupPos);
		}
		return value;
		}

	public String getName() throws XDException
		{
		return _organizerItem.getName();
		}

	public XDOrganizerItemTypeENC getType() throws XDException
		{
		XDOrganizerItemTypeENC retval = null;
		String itemType = _organizerItem.getType();

		// Matching ignores case, so "folder" and "Folder" both give FOLDER; any other string gives
		// UNKNOWN. The stored type must be non-null for this comparison.
		if (itemType.equalsIgnoreCase("Class"))
			retval = XDOrganizerItemTypeENC.CLASS;
		else if (itemType.equalsIgnoreCase("Folder"))
			retval = XDOrganizerItemTypeENC.FOLDER;
		else if (itemType.equalsIgnoreCase("Item"))
			retval = XDOrganizerItemTypeENC.ITEM;
		else if (itemType.equalsIgnoreCase("Operation"))
			retval = XDOrganizerItemTypeENC.OPERATION;
		else if (itemType.equalsIgnoreCase("Script"))
			retval = XDOrganizerItemTypeENC.SCRIPT;
		else if (itemType.equalsIgnoreCase("Shortcut"))
			retval = XDOrganizerItemTypeENC.SHORTCUT;
		else
			retval = XDOrganizerItemTypeENC.UNKNOWN;

		return retval;
		}

	public String getSubtype() throws XDException
		{
		return _organizerItem.getSubtype();
		}

	public int getDisplayOrder() throws XDException
		{
		return _organizerItem.getDisplayOrder();
		}

	public int getLevel() throws XDException
		{
		return _organizerItem.getLevel();
		}

	public String getDescription() throws XDException
		{
		LocaleInfo localeInfo = _connection.getLocaleInfo();
		return _organizerItem.getDescription(localeInfo);
		}

	public String getDescription(XDLocaleGroup localeGroup) throws XDException
		{
		MetamodelLocaleMap localeMap = _connection.getAppConnection().getSystemService().getMetamodelLocaleMap();
		// Same fallback rule as getLabel(XDLocaleGroup), applied to the description column.
		if (localeMap == null || !localeMap.isLocalized(MetamodelColumnInfo.Type.ORGANIZER_ITEM_DESC))
			return getDescription(); // not using metamodel locales
		LocaleText localeText = _organizerItem.getLocalizedDesc();
		int localeGroupPos = localeMap.getLocaleTextIndex(MetamodelColumnInfo.Type.ORGANIZER_ITEM_DESC,
				Long.parseLong(localeGroup.getObjectID()));
		// Unlike getLabel(XDLocaleGroup), only an unmapped group falls back to the composite; a
		// mapped group with no text returns null.
		if (localeGroupPos == -1) // if the mapping is null, use the composite
		{
		int compositeIdx = localeMap.getCompositeIndex(MetamodelColumnInfo.Type.ORGANIZER_ITEM_DESC);
		return localeText.getTextByLocalePos(compositeIdx);
		}
		else
		// else if the mapping exists, use the default
		{
		return localeText.getTextByLocalePos(localeGroupPos);
		}
		}

	public String getTag() throws XDException
		{
		return _organizerItem.getTag();
		}

	public XDOrganizerActionTypeENC getAction() throws XDException
		{
		// A record with no action string reports NONE; an action string missing from the
		// translator table yields null instead.
		XDOrganizerActionTypeENC retval = XDOrganizerActionTypeENC.NONE;
		String action = _organizerItem.getAction();

		if (action != null)
			{
			// Double-checked creation of the one translator shared by all instances; the lock
			// keeps two threads from building it at once.
			if (_xlat == null)
				{
				synchronized (_xlatLock)
					{
					if (_xlat == null)
						_xlat = new ActionTranslator();
					}
				}
			retval = _xlat.translate(action);
			}
		return retval;
		}

	public String getURL() throws XDException
		{
		return _organizerItem.getUrl();
		}

	public String getBigIcon() throws XDException
		{
		return _organizerItem.getBigIcon();
		}

	public String getSmallIcon() throws XDException
		{
		return _organizerItem.getSmallIcon();
		}

	public XDClientTypeENC getClientType() throws XDException
		{
		XDClientTypeENC retval = null;
		String type = _organizerItem.getClientType();

		// Codes are matched case-sensitively: "B" gives ALL, "E" gives EXPLORE, "N" gives XNET,
		// null gives UNKNOWN, and any other code gives null.
		if (type == null)
			return XDClientTypeENC.UNKNOWN;
		else if (type.equals("B"))
			retval = XDClientTypeENC.ALL;
		else if (type.equals("E"))
			retval = XDClientTypeENC.EXPLORE;
		else if (type.equals("N"))
			retval = XDClientTypeENC.XNET;
		return retval;
		}

	public XDOrganizerItemViewENC getPreferredView() throws XDException
		{
		XDOrganizerItemViewENC retval = null;
		String prefView = _organizerItem.getPreferredOrganizerView();
		// Matched ignoring case; null gives UNKNOWN and any unrecognised view string gives null.
		if (prefView == null)
			return XDOrganizerItemViewENC.UNKNOWN;
		else if (prefView.equalsIgnoreCase("Detail"))
			retval = XDOrganizerItemViewENC.DETAIL;
		else if (prefView.equalsIgnoreCase("List"))
			retval = XDOrganizerItemViewENC.LIST;
		else if (prefView.equalsIgnoreCase("Icon"))
			retval = XDOrganizerItemViewENC.ICON;
		else if (prefView.equalsIgnoreCase("Tree"))
			retval = XDOrganizerItemViewENC.TREE;
		return retval;
		}

	public boolean isSeparatorFollowing() throws XDException
		{
		// An unset (null) flag reads as false here; getSeparatorFollowing returns the raw Boolean
		// so callers can tell unset from false.
		Boolean b = _organizerItem.isSeparatorFollowing();
		if (b != null)
			return b.booleanValue();

		return false;
		}

	public Boolean getSeparatorFollowing() throws XDException
		{
		return _organizerItem.isSeparatorFollowing();
		}

	public boolean isReuseWindows() throws XDException
		{
		// Same null-as-false rule as isSeparatorFollowing; getReuseWindows exposes the raw value.
		Boolean b = _organizerItem.isReuseWindows();
		if (b != null)
			return b.booleanValue();

		return false;
		}

	public Boolean getReuseWindows() throws XDException
		{
		return _organizerItem.isReuseWindows();
		}

	public XDOrganizerItem getParentNode() throws XDException
		{
		// Returns the cached parent when there is one; setParentNode and clearModifications are
		// the only other writers of this cache.
		XDOrganizerItem retval = _parent;
		if (retval != null)
			return retval;
		long parentID = _organizerItem.getParentID();
		// A parent id of 0 yields an empty placeholder item. Its constructor marks it INSERT, so
		// it is reset to NOOP to keep executeEdit from committing it as a new parent.
		if (parentID == 0)
			{
			retval = _parent = new XDOrganizerItemImp(_connection, new OrganizerItemInfo(0));
			_parent.setEditOperation(XDEditOperationENC.NOOP);
			}
		else
			retval = _parent = _connection.getOrganizerCache().getOrganizerItem(parentID);
		return retval;
		}

	public XDOperationInfo getXDOperationInfo() throws XDException
		{
		XDOperationInfo retval = _operationInfo;
		if (retval != null)
			return retval;
		// An operation id of 0 still produces a wrapper, around an empty OperationInfo, so callers
		// never get null here.
		long operID = _organizerItem.getOperationInfoID();
		try
			{
			OperationInfo operItem = null;
			if (operID == 0)
				retval = _operationInfo = new XDOperationInfoImp(_connection, new OperationInfo(0));
			else
				{
				operItem = _connection.getOrganizerService().getOperationInfo(operID);
				retval = _operationInfo = new XDOperationInfoImp(_connection, operItem);
				}
			return retval;
			}
		catch (XDException e)
			{
			// Service failures are rethrown through ExceptionFactory.convertRemoteException rather
			// than as raised.
			throw ExceptionFactory.convertRemoteException(e);
			}
		}

	public XDClass getReferencedXDClass() throws XDException
		{
		XDClass retval = _refClass;
		if (retval != null)
			return retval;
		long classID = _organizerItem.getClassReferenceID();
		// An id of 0 returns null and is not cached, so each call re-reads the id from the record.
		if (classID == 0)
			return retval;
		try
			{
			// The class is resolved in two steps, table by id and then class by that table's
			// label, so it depends on labels naming classes on this connection.
			TableInfo ti = _connection.getClassBrowserService().getTableById(classID);
			retval = _refClass = _connection.getXDClassByName(ti.getLabel());
			return retval;
			}
		catch (XDException e)
			{
			throw ExceptionFactory.convertRemoteException(e);
			}
		}

	public XDClass getFilterXDClass() throws XDException
		{
		XDClass retval = _filterClass;
		if (retval != null)
			return retval;
		long classID = _organizerItem.getClassFilterID();
		// Same two-step lookup as getReferencedXDClass, using the filter class id.
		if (classID == 0)
			return retval;
		try
			{
			TableInfo ti = _connection.getClassBrowserService().getTableById(classID);
			retval = _filterClass = _connection.getXDClassByName(ti.getLabel());
			return retval;
			}
		catch (XDException e)
			{
			throw ExceptionFactory.convertRemoteException(e);
			}
		}

	public XDObject getReferencedXDObject() throws XDException
		{
		// Not cached: each call builds a new XDObjectImp around the stored id, and an id of 0
		// gives null.
		long objId = _organizerItem.getGenericItemReferenceID();
		if (objId == 0)
			return null;
		return new XDObjectImp(objId, _connection);
		}

	public XDAttachment getXDAttachment() throws XDException
		{
		XDAttachment retval = _preferredAttachment;
		if (retval != null)
			return retval;
		// An id of 0 gives null without caching; a stored id is fetched through the query service
		// and the wrapper is cached.
		long attachmentId = _organizerItem.getPreferredAttachmentID();
		if (attachmentId == 0)
			return retval;
		try
			{
			AttachmentInfo attachmentInfo = _connection.getQueryService().getAttachmentInfo(attachmentId);
			retval = _preferredAttachment = new XDAttachmentImp(_connection, attachmentInfo, false);
			return retval;
			}
		catch (XDException e)
			{
			throw ExceptionFactory.convertRemoteException(e);
			}
		}

	public XDOrganizerItem getShortcutXDOrganizerItem() throws XDException
		{
		XDOrganizerItem retval = _shortcut;
		if (retval != null)
			return retval;
		long orgId = _organizerItem.getShortcutOrganizerItemID();
		// An id of 0 yields an empty placeholder item; unlike the parent placeholder it keeps the
		// INSERT operation its constructor sets, and executeEdit runs any cached shortcut whose
		// operation is not NOOP.
		if (orgId == 0)
			retval = _shortcut = new XDOrganizerItemImp(_connection, new OrganizerItemInfo(0));
		else
			retval = _shortcut = _connection.getOrganizerCache().getOrganizerItem(orgId);
		return retval;
		}

	public XDDashboardLayoutInfo getXDDashboardLayoutInfo() throws XDException
		{
		XDDashboardLayoutInfo retval = _dashboardLayoutInfo;
		if (retval != null)
			return retval;
		// A record without layout data gets a wrapper around an empty DashboardLayoutInfo, so this
		// never returns null.
		DashboardLayoutInfo info = _organizerItem.getDashboardLayoutInfo();
		if (info == null)
			info = new DashboardLayoutInfo(0);
		retval = _dashboardLayoutInfo = new XDDashboardLayoutInfoImp(_connection, info);
		return retval;
		}

	public XDScript getXDScript() throws XDException
		{
		XDScript retval = _scriptInfo;
		if (retval != null)
			return retval;
		long scpID = _organizerItem.getScriptInfoID();
		try
			{
			ScriptInfo scpItem = null;
			// An id of 0 wraps an empty ScriptInfo; otherwise the script is read through the
			// organizer service.
			if (scpID == 0)
				scpItem = new ScriptInfo(0);
			else
				scpItem = _connection.getOrganizerService().getScriptInfo(scpID);
			retval = _scriptInfo = new XDScriptImp(_connection, scpItem);
			return retval;
			}
		catch (XDException e)
			{
			throw ExceptionFactory.convertRemoteException(e);
			}
		}

	public XDOrganizerItem[] getChildren(XDClientTypeENC clientType) throws XDException
		{
		// Only records whose type string is exactly "Folder" may have children; this comparison is
		// case-sensitive, unlike getType.
		if (!_organizerItem.getType().equals("Folder"))
			throw new XDException("getChildren: only supported for FOLDER items");
		XDOrganizerItem children[] = null;
		// Each client type keeps its own cached array, filled from the organizer cache on first
		// request; any client type other than EXPLORE, XNET or ALL returns null.
		if (clientType == XDClientTypeENC.EXPLORE)
			{
			children = _exploreChildren;
			if (children != null)
				return children;
			children = _exploreChildren = _connection.getOrganizerCache().getChildren(this, clientType);
			}
		if (clientType == XDClientTypeENC.XNET)
			{
			children = _xnetChildren;
			if (children != null)
				return children;
			children = _xnetChildren = _connection.getOrganizerCache().getChildren(this, clientType);
			}
		if (clientType == XDClientTypeENC.ALL)
			{
			children = _allChildren;
			if (children != null)
				return children;
			children = _allChildren = _connection.getOrganizerCache().getChildren(this, clientType);
			}
		return children;
		}

	public XDUser getXDUser() throws XDException
		{
		// A cached user is returned even if the record's user id changed through other means;
		// setXDUser keeps both in step.
		if (_user != null)
			return _user;

		long userId = _organizerItem.getUserID();
		// An id of 0 gives null without caching, so a later lookup re-reads the id.
		if (userId == 0)
			return null;

		UserInfo userInfo = _connection.getUserService().getUserInfo(userId);
		_user = new XDUserImp(_connection, userInfo);
		return _user;
		}

	public XDGroup getXDGroup() throws XDException
		{
		if (_group != null)
			return _group;

		// Same caching and zero-id rules as getXDUser, applied to the user group.
		long groupId = _organizerItem.getUserGroupID();
		if (groupId == 0)
			return null;

		UserGroupInfo userGroupInfo = _connection.getUserService().getGroup(groupId);
		_group = new XDGroupImp(_connection, userGroupInfo);
		return _group;
		}

	public void setLabel(String label) throws XDException
		{
		LocaleText localeText = _organizerItem.getLocalizedLabel();
		// When localized texts exist, the label goes to the connection's current locale group
		// through the overload; the two overloads call each other only on opposite null tests of
		// the localized text, so they cannot loop.
		if (localeText != null) // if there are any localized texts, use it
			this.setLabel(_connection.getXDLocaleInfo().getXDLocaleGroup(), label);
		else
			_organizerItem.setOrgLabel(label);
		// Only NOOP moves to MODIFY, so a pending INSERT, INSERTORMODIFY or DELETE is kept.
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setLabel(XDLocaleGroup localeGroup, String label) throws XDException
		{
		LocaleText localeText = _organizerItem.getLocalizedLabel();
		if (localeText == null)
			{
			this.setLabel(label); // no localized texts, just use the composite
			return;
			}
		LocaleInfo localeInfo = _connection.getLocaleInfo();
		LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
		// No metamodel mapping on the locale info means the plain label is written instead of a
		// locale slot.
		if (map == null)
			{
			_organizerItem.setOrgLabel(label); // not using metamodel locales
			if (_editOperation == XDEditOperationENC.NOOP)
				_editOperation = XDEditOperationENC.MODIFY;
			return;
			}
		MetamodelLocaleMap localeMap = _connection.getAppConnection().getSystemService().getMetamodelLocaleMap();

		// The group's object id must parse as a long; -1 means the group has no label slot.
		int localeGroupPos = localeMap.getLocaleTextIndex(MetamodelColumnInfo.Type.ORGANIZER_ITEM_LABEL,
				Long.parseLong(localeGroup.getObjectID()));

		// An unmapped group writes nothing, yet the item is still marked MODIFY below.
		if (localeGroupPos != -1) // only mapped locale groups are updated
			{
			localeText.setTextByLocalePos(localeGroupPos, label);
			}
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setName(String name) throws XDException
		{
		_organizerItem.setName(name);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setType(XDOrganizerItemTypeENC type) throws XDException
		{
		// Inverse of getType; any other value, UNKNOWN among them, stores a null type.
		String szType = null;
		if (type == XDOrganizerItemTypeENC.CLASS)
			szType = "Class";
		else if (type == XDOrganizerItemTypeENC.FOLDER)
			szType = "Folder";
		else if (type == XDOrganizerItemTypeENC.ITEM)
			szType = "Item";
		else if (type == XDOrganizerItemTypeENC.OPERATION)
			szType = "Operation";
		else if (type == XDOrganizerItemTypeENC.SCRIPT)
			szType = "Script";
		else if (type == XDOrganizerItemTypeENC.SHORTCUT)
			szType = "Shortcut";

		_organizerItem.setType(szType);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setSubtype(String subType) throws XDException
		{
		_organizerItem.setSubtype(subType);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setDisplayOrder(int displayOrder) throws XDException
		{
		_organizerItem.setDisplayOrder(displayOrder);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setLevel(int level) throws XDException
		{
		_organizerItem.setLevel(level);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setDescription(String description) throws XDException
		{
		LocaleText localeText = _organizerItem.getLocalizedDesc();
		// Same routing as setLabel(String), applied to the description texts.
		if (localeText != null) // if there are any localized texts, use it
			this.setDescription(_connection.getXDLocaleInfo().getXDLocaleGroup(), description);
		else
			_organizerItem.setDescription(description);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setDescription(XDLocaleGroup localeGroup, String description) throws XDException
		{
		LocaleText localeText = _organizerItem.getLocalizedDesc();
		if (localeText == null)
			{
			this.setDescription(description); // no localized texts, just use the composite
			return;
			}
		LocaleInfo localeInfo = _connection.getLocaleInfo();
		LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
		// As in setLabel(XDLocaleGroup, String), a missing mapping writes the plain description.
		if (map == null)
			{
			_organizerItem.setDescription(description); // not using metamodel locales
			if (_editOperation == XDEditOperationENC.NOOP)
				_editOperation = XDEditOperationENC.MODIFY;
			return;
			}
		MetamodelLocaleMap localeMap = _connection.getAppConnection().getSystemService().getMetamodelLocaleMap();

		int localeGroupPos = localeMap.getLocaleTextIndex(MetamodelColumnInfo.Type.ORGANIZER_ITEM_DESC,
				Long.parseLong(localeGroup.getObjectID()));

		// Only mapped groups receive the text; the edit flag is still raised.
		if (localeGroupPos != -1) // only mapped locale groups are updated
			{
			localeText.setTextByLocalePos(localeGroupPos, description);
			}
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setTag(String tag) throws XDException
		{
		_organizerItem.setTag(tag);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setAction(XDOrganizerActionTypeENC action) throws XDException
		{
		// Builds the shared translator on first use, as getAction does.
		if (_xlat == null)
			{
			synchronized (_xlatLock)
				{
				if (_xlat == null)
					_xlat = new ActionTranslator();
				}
			}
		// Reverse lookup from enum to stored action string; any value absent from the table, NONE
		// among them, gives null and is rejected before the record changes.
		String szAction = _xlat.translate(action);
		if (szAction == null)
			throw new XDException("Unknown XDOrganizerActionTypeENC specified");
		_organizerItem.setAction(szAction);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setURL(String url) throws XDException
		{
		_organizerItem.setUrl(url);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setBigIcon(String bigIcon) throws XDException
		{
		_organizerItem.setBigIcon(bigIcon);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setSmallIcon(String smallIcon) throws XDException
		{
		_organizerItem.setSmallIcon(smallIcon);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setClientType(XDClientTypeENC clientType) throws XDException
		{
		// Inverse of getClientType; UNKNOWN stores null, which getClientType reads back as
		// UNKNOWN.
		String szClientType = null;
		if (clientType == XDClientTypeENC.ALL)
			szClientType = "B";
		else if (clientType == XDClientTypeENC.EXPLORE)
			szClientType = "E";
		else if (clientType == XDClientTypeENC.XNET)
			szClientType = "N";

		_organizerItem.setClientType(szClientType);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setPreferredView(XDOrganizerItemViewENC view) throws XDException
		{
		// Inverse of getPreferredView; UNKNOWN stores null, which reads back as UNKNOWN.
		String szView = null;
		if (view == XDOrganizerItemViewENC.DETAIL)
			szView = "Detail";
		else if (view == XDOrganizerItemViewENC.LIST)
			szView = "List";
		else if (view == XDOrganizerItemViewENC.ICON)
			szView = "Icon";
		else if (view == XDOrganizerItemViewENC.TREE)
			szView = "Tree";
		_organizerItem.setPreferredOrganizerView(szView);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setSeparatorFollowing(boolean separatorFollowing) throws XDException
		{
		_organizerItem.setSeparatorFollowing(separatorFollowing);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setSeparatorFollowing(Boolean separatorFollowing) throws XDException
		{
		_organizerItem.setSeparatorFollowing(separatorFollowing);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setReuseWindows(boolean reuseWindows) throws XDException
		{
		_organizerItem.setReuseWindows(reuseWindows);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setReuseWindows(Boolean reuseWindows) throws XDException
		{
		_organizerItem.setReuseWindows(reuseWindows);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setParentNode(XDOrganizerItem parent) throws XDException
		{
		// A null parent, or one without an object id, stores parent id 0; otherwise the object id
		// must parse as a long.
		long id = 0;
		if (parent != null && parent.getObjectID() != null)
			id = Long.parseLong(parent.getObjectID());
		_organizerItem.setParentID(id);
		// Caching the parent object lets executeEdit commit a new parent first and then copy its
		// final id into this record.
		_parent = parent;
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setXDOperationInfo(XDOperationInfo operInfo) throws XDException
		{
		long id = 0;
		// The id comes from the wrapped OperationInfo record, so the argument must be an
		// XDOperationInfoImp or the cast fails.
		if (operInfo != null)
			id = ((XDOperationInfoImp) operInfo).getOperationInfo().getId();
		_organizerItem.setOperationInfoID(id);
		_operationInfo = operInfo;
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setReferencedXDClass(XDClass xdClass) throws XDException
		{
		long id = 0;
		if (xdClass != null && xdClass.getObjectID() != null)
			id = Long.parseLong(xdClass.getObjectID());
		// The class is cached as given, so getReferencedXDClass returns it without a lookup until
		// clearModifications runs.
		_organizerItem.setClassReferenceID(id);
		_refClass = xdClass;
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setFilterXDClass(XDClass xdClass) throws XDException
		{
		long id = 0;
		if (xdClass != null && xdClass.getObjectID() != null)
			id = Long.parseLong(xdClass.getObjectID());
		_organizerItem.setClassFilterID(id);
		_filterClass = xdClass;
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setReferencedXDObject(XDObject object) throws XDException
		{
		// Only the id is stored; getReferencedXDObject builds a fresh wrapper from it on each
		// call.
		long id = 0;
		if (object != null && object.getObjectID() != null)
			id = Long.parseLong(object.getObjectID());
		_organizerItem.setGenericItemReferenceID(id);
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setXDAttachment(XDAttachment attachment) throws XDException
		{
		long id = 0;
		if (attachment != null && attachment.getObjectID() != null)
			id = Long.parseLong(attachment.getObjectID());
		_organizerItem.setPreferredAttachmentID(id);
		_preferredAttachment = attachment;
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setShortcutXDOrganizerItem(XDOrganizerItem shortcut) throws XDException
		{
		long id = 0;
		// The id is read from the wrapped record, so the argument must be an XDOrganizerItemImp;
		// an unsaved shortcut gives 0 until executeEdit copies its new id.
		if (shortcut != null)
			id = ((XDOrganizerItemImp) shortcut).getOrganizerItem().getId();
		_organizerItem.setShortcutOrganizerItemID(id);
		_shortcut = shortcut;
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setXDDashboardLayoutInfo(XDDashboardLayoutInfo dashboardLayoutInfo) throws XDException
		{
		// The layout record itself, not an id, is stored in this record; null clears it.
		if (dashboardLayoutInfo == null)
			_organizerItem.setDashboardLayoutInfo(null);
		else
			_organizerItem.setDashboardLayoutInfo(
					((XDDashboardLayoutInfoImp) dashboardLayoutInfo).getDashboardLayoutInfo());
		_dashboardLayoutInfo = dashboardLayoutInfo;
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setXDScript(XDScript script) throws XDException
		{
		long id = 0;
		if (script != null)
			id = ((XDScriptImp) script).getScriptInfo().getId();
		_organizerItem.setScriptInfoID(id);
		_scriptInfo = script;
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public XDOrganizerItem addChild(XDClientTypeENC clientType) throws XDException
		{
		// Uses getType, so any casing of "Folder" passes here, while getChildren afterwards needs
		// the exact string.
		if (getType() != XDOrganizerItemTypeENC.FOLDER)
			throw new XDException("Cannot add child, Orgainzer item is not a folder.");
		OrganizerItemInfo info = new OrganizerItemInfo(0);
		// The new child has id 0 and is therefore marked INSERT; it stays unsaved until its own
		// executeEdit runs.
		XDOrganizerItem orgItem = new XDOrganizerItemImp(_connection, info);
		orgItem.setParentNode(this);

		if (clientType == XDClientTypeENC.EXPLORE)
			{
			// The current children are reloaded from the organizer cache and the new item is
			// appended at the end; for example three cached children become an array of four with
			// the new item at index 3.
			_exploreChildren = _connection.getOrganizerCache().getChildren(this, clientType);
			Vector<XDOrganizerItem> v = new Vector<XDOrganizerItem>();
			for (int i = 0; i < _exploreChildren.length; i++)
				v.addElement(_exploreChildren[i]);
			_exploreChildren = new XDOrganizerItem[v.size() + 1];
			v.copyInto(_exploreChildren);
			_exploreChildren[v.size()] = orgItem;
			}
		// Only the cache for the requested client type is extended; the other client types' caches
		// are left as they were.
		if (clientType == XDClientTypeENC.XNET)
			{
			_xnetChildren = _connection.getOrganizerCache().getChildren(this, clientType);
			Vector<XDOrganizerItem> v = new Vector<XDOrganizerItem>();
			for (int i = 0; i < _xnetChildren.length; i++)
				v.addElement(_xnetChildren[i]);
			_xnetChildren = new XDOrganizerItem[v.size() + 1];
			v.copyInto(_xnetChildren);
			_xnetChildren[v.size()] = orgItem;
			}
		if (clientType == XDClientTypeENC.ALL)
			{
			_allChildren = _connection.getOrganizerCache().getChildren(this, clientType);
			Vector<XDOrganizerItem> v = new Vector<XDOrganizerItem>();
			for (int i = 0; i < _allChildren.length; i++)
				v.addElement(_allChildren[i]);
			_allChildren = new XDOrganizerItem[v.size() + 1];
			v.copyInto(_allChildren);
			_allChildren[v.size()] = orgItem;
			return orgItem;
			}
		return orgItem;
		}

	public void setXDUser(XDUser user) throws XDException
		{
		// A null user or one without an object id stores 0, which makes executeEdit assign the
		// connection's user if no group is set either.
		if (user != null && user.getObjectID() != null)
			_organizerItem.setUserID(Long.parseLong(user.getObjectID()));
		else
			_organizerItem.setUserID(0);
		_user = user;
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

	public void setXDGroup(XDGroup group) throws XDException
		{
		// Same rule as setXDUser for the group id.
		if (group != null && group.getObjectID() != null)
			_organizerItem.setUserGroupID(Long.parseLong(group.getObjectID()));
		else
			_organizerItem.setUserGroupID(0);
		_group = group;
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = XDEditOperationENC.MODIFY;
		}

// XDEditable Methods
	public void setEditOperation(XDEditOperationENC oper) throws XDException
		{
		// A record that has never been stored cannot be modified or deleted on the server, so
		// those operations are refused while the id is 0.
		if (_organizerItem.getId() == 0)
			{
			if (oper == XDEditOperationENC.MODIFY || oper == XDEditOperationENC.DELETE)
				throw new XDException("Invalid edit operation");
			}
		// MOVE is refused for every organizer item.
		if (oper == XDEditOperationENC.MOVE)
			throw new XDException("Invalid edit operation");
		_editOperation = oper;
		}

	public XDEditOperationENC getEditOperation() throws XDException
		{
		return _editOperation;
		}

	public boolean executeEdit() throws XDException
		{
		// Status and error from any earlier run are cleared first, so getEditStatus and
		// getEditXDException describe only this run.
		_editException = null;
		_editStatus = XDEditStatusENC.UNSET;
		int editOp = 0;
		// edit operation codes passed to commitOrganizerItemToDB
		if (_editOperation == XDEditOperationENC.NOOP)
			return true;
		else if (_editOperation == XDEditOperationENC.INSERT)
			editOp = 1;
		else if (_editOperation == XDEditOperationENC.DELETE)
			editOp = 4;
		else if (_editOperation == XDEditOperationENC.MODIFY)
			editOp = 2;
		else if (_editOperation == XDEditOperationENC.INSERTORMODIFY)
			editOp = 3;
		else
			throw new XDException("Not implemented");
		_connection.setHasBeenEdited();
		try
			{
			// The parent is committed first so it has a server id to reference; its failure or
			// cancellation is rethrown into the catch below, and the id is then copied in any
			// case, 0 when the parent has no object id.
			if (_parent != null)
				{
				if (_parent.getEditOperation() != XDEditOperationENC.NOOP)
					{
					_parent.executeEdit();
					if (_parent.getEditStatus() == XDEditStatusENC.FAILED
							|| _parent.getEditStatus() == XDEditStatusENC.CANCELLED)
						throw _parent.getEditXDException();
					if (_parent.getEditStatus() == XDEditStatusENC.DELETED)
						_organizerItem.setParentID(0);
					else
						_organizerItem.setParentID(Long.parseLong(_parent.getObjectID()));
					}
				// This assignment runs whether or not the parent was just committed, so it is the
				// one that decides the stored parent id.
				if (_parent.getObjectID() != null)
					_organizerItem.setParentID(Long.parseLong(_parent.getObjectID()));
				else
					_organizerItem.setParentID(0);
				}
			// Same commit-then-copy order as the parent, for the operation info id.
			if (_operationInfo != null)
				{
				if (_operationInfo.getEditOperation() != XDEditOperationENC.NOOP)
					{
					_operationInfo.executeEdit();
					if (_operationInfo.getEditStatus() == XDEditStatusENC.FAILED
							|| _operationInfo.getEditStatus() == XDEditStatusENC.CANCELLED)
						throw _operationInfo.getEditXDException();
					if (_operationInfo.getEditStatus() == XDEditStatusENC.DELETED)
						_organizerItem.setOperationInfoID(0);
					else
						_organizerItem.setOperationInfoID(Long.parseLong(_operationInfo.getObjectID()));
					}
				if (_operationInfo.getObjectID() != null)
					_organizerItem.setOperationInfoID(Long.parseLong(_operationInfo.getObjectID()));
				else
					_organizerItem.setOperationInfoID(0);
				}
			// Same commit-then-copy order for the shortcut item.
			if (_shortcut != null)
				{
				if (_shortcut.getEditOperation() != XDEditOperationENC.NOOP)
					{
					_shortcut.executeEdit();
					if (_shortcut.getEditStatus() == XDEditStatusENC.FAILED
							|| _shortcut.getEditStatus() == XDEditStatusENC.CANCELLED)
						throw _shortcut.getEditXDException();
					if (_shortcut.getEditStatus() == XDEditStatusENC.DELETED)
						_organizerItem.setShortcutOrganizerItemID(0);
					else
						_organizerItem.setShortcutOrganizerItemID(Long.parseLong(_shortcut.getObjectID()));
					}
				if (_shortcut.getObjectID() != null)
					_organizerItem.setShortcutOrganizerItemID(Long.parseLong(_shortcut.getObjectID()));
				else
					_organizerItem.setShortcutOrganizerItemID(0);
				}
			// The layout is stored as a record, so a layout without an object id is replaced by an
			// empty DashboardLayoutInfo.
			if (_dashboardLayoutInfo != null)
				{
				if (_dashboardLayoutInfo.getEditOperation() != XDEditOperationENC.NOOP)
					{
					_dashboardLayoutInfo.executeEdit();
					if (_dashboardLayoutInfo.getEditStatus() == XDEditStatusENC.FAILED
							|| _dashboardLayoutInfo.getEditStatus() == XDEditStatusENC.CANCELLED)
						throw _dashboardLayoutInfo.getEditXDException();
					if (_dashboardLayoutInfo.getEditStatus() == XDEditStatusENC.DELETED)
						_organizerItem.setDashboardLayoutInfo(new DashboardLayoutInfo(0));
					else
						_organizerItem.setDashboardLayoutInfo(
								((XDDashboardLayoutInfoImp) _dashboardLayoutInfo).getDashboardLayoutInfo());
					}
				if (_dashboardLayoutInfo.getObjectID() != null)
					_organizerItem.setDashboardLayoutInfo(
							((XDDashboardLayoutInfoImp) _dashboardLayoutInfo).getDashboardLayoutInfo());
				else
					_organizerItem.setDashboardLayoutInfo(new DashboardLayoutInfo(0));
				}
			// Same commit-then-copy order for the script id.
			if (_scriptInfo != null)
				{
				if (_scriptInfo.getEditOperation() != XDEditOperationENC.NOOP)
					{
					_scriptInfo.executeEdit();
					if (_scriptInfo.getEditStatus() == XDEditStatusENC.FAILED
							|| _scriptInfo.getEditStatus() == XDEditStatusENC.CANCELLED)
						throw _scriptInfo.getEditXDException();
					if (_scriptInfo.getEditStatus() == XDEditStatusENC.DELETED)
						_organizerItem.setScriptInfoID(0);
					else
						_organizerItem.setScriptInfoID(Long.parseLong(_scriptInfo.getObjectID()));
					}
				if (_scriptInfo.getObjectID() != null)
					_organizerItem.setScriptInfoID(Long.parseLong(_scriptInfo.getObjectID()));
				else
					_organizerItem.setScriptInfoID(0);
				}
			// An item with neither owner user nor group is assigned to the connection's user,
			// whose object id must parse as a long.
			if (_organizerItem.getUserID() == 0 && _organizerItem.getUserGroupID() == 0)
				{
				String userID = _connection.getXDUser().getObjectID();
				_organizerItem.setUserID(Long.parseLong(userID));
				}
			// The service returns the committed record, which replaces the local one; for example
			// a newly inserted record comes back with its server id, and that becomes this
			// object's id.
			_organizerItem = _connection.getOrganizerService().commitOrganizerItemToDB(_organizerItem, editOp);
			setObjectID(Long.toString(_organizerItem.getId()));
			// status codes: 1 inserted, 3 deleted, 2 updated, 0 saved
			if (_organizerItem.getStatus() == 1)
				{
				_editStatus = XDEditStatusENC.INSERTED;
				_connection.getOrganizerCache().addToOrganizerCache(this);
				}
			else if (_organizerItem.getStatus() == 3)
				{
				_editStatus = XDEditStatusENC.DELETED;
				_connection.getOrganizerCache().removeFromOrganizerCache(this);
				}
			else if (_organizerItem.getStatus() == 2)
				_editStatus = XDEditStatusENC.MODIFIED;
			// The status is reset to 0 so a later commit of this same record does not carry the
			// old code.
			_organizerItem.setStatus(0);
			// Only a successful commit reaches here; clearing drops cached related objects so
			// later getters reload them from the committed ids, and makes this record the new
			// baseline.
			clearModifications();
			return true;
			}
		catch (XDException e)
			{
			// Failures are recorded rather than thrown, so callers must check the boolean result
			// or the status; the pending edit operation is kept for another attempt.
			_editStatus = XDEditStatusENC.FAILED;
			_editException = ExceptionFactory.convertRemoteException("executeEdit:", e);

			// After a failed insert, the parent's cached child lists are rebuilt without the
			// entries that have no object id.
			if((_editOperation == XDEditOperationENC.INSERT || _editOperation == XDEditOperationENC.INSERTORMODIFY) && _parent != null)
				refreshChildren();
				
			return false;
			}
		}

	public XDEditStatusENC getEditStatus() throws XDException
		{
		return _editStatus;
		}

	public String getEditMessage() throws XDException
		{
		if (_editException != null)
			return _editException.getLocalizedMessage();
		return null;
		}

	public XDException getEditXDException() throws XDException
		{
		return _editException;
		}

	public void revertValues() throws XDException
		{
		// Restores the baseline clone; clearModifications then sets NOOP even for an unsaved item,
		// and the cached user and group are not cleared.
		_organizerItem = (OrganizerItemInfo) _origOrganizerItem.clone();
		clearModifications();
		}

// XD Utilities included for convenience
	OrganizerItemInfo getOrganizerItem()
		{
		// Returns the live record, not a copy, so package code that changes it bypasses the edit
		// flag.
		return _organizerItem;
		}

	private void clearModifications() throws XDException
		{
		// Clearing these caches makes the next getter reload each object from the ids now held in
		// the record.
		_parent = null;
		_shortcut = null;
		_dashboardLayoutInfo = null;
		_operationInfo = null;
		_preferredAttachment = null;
		_scriptInfo = null;
		_refClass = null;
		_filterClass = null;
		_exploreChildren = null;
		_xnetChildren = null;
		_allChildren = null;
		_editOperation = XDEditOperationENC.NOOP;
		_origOrganizerItem = (OrganizerItemInfo) _organizerItem.clone();
		}

	/**
	 * Two-way mapping between stored action strings and action enum values, backed by one table.
	 */
	static class ActionTranslator
		{
		/**
		 * Static, so every constructor call replaces the table for all instances; the _xlat guard
		 * normally limits this to one build.
		 */
		private static Hashtable _hash;

		ActionTranslator() throws XDException
			{
			_hash = new Hashtable();
			_hash.put("CA Attachments", XDOrganizerActionTypeENC.CA_ATTACHMENTS);
			_hash.put("CA Browser", XDOrganizerActionTypeENC.CA_BROWSER);
			_hash.put("CA Edit", XDOrganizerActionTypeENC.CA_EDIT);
			_hash.put("CA Export", XDOrganizerActionTypeENC.CA_EXPORT);
			_hash.put("CA Group Edit", XDOrganizerActionTypeENC.CA_GROUP_EDIT);
			_hash.put("CA Notes", XDOrganizerActionTypeENC.CA_NOTES);
			_hash.put("CA Run Tool", XDOrganizerActionTypeENC.CA_RUN_TOOL);
			_hash.put("CA Subclass Browser", XDOrganizerActionTypeENC.CA_SUBCLASS_BROWSER);
			_hash.put("IA Attachments", XDOrganizerActionTypeENC.IA_ATTACHMENTS);
			_hash.put("IA Class Browser", XDOrganizerActionTypeENC.IA_CLASS_BROWSER);
			_hash.put("IA Comparison", XDOrganizerActionTypeENC.IA_COMPARISON);
			_hash.put("IA Edit", XDOrganizerActionTypeENC.IA_EDIT);
			_hash.put("IA Edit Duplicate", XDOrganizerActionTypeENC.IA_EDIT_DUPLICATE);
			_hash.put("IA Export", XDOrganizerActionTypeENC.IA_EXPORT);
			_hash.put("IA Group Edit", XDOrganizerActionTypeENC.IA_GROUP_EDIT);
			_hash.put("IA List Viewer", XDOrganizerActionTypeENC.IA_LIST_VIEWER);
			_hash.put("IA Notes", XDOrganizerActionTypeENC.IA_NOTES);
			_hash.put("IA Properties", XDOrganizerActionTypeENC.IA_PROPERTIES);
			_hash.put("IA Run Tool", XDOrganizerActionTypeENC.IA_RUN_TOOL);
			_hash.put("IA Viewer", XDOrganizerActionTypeENC.IA_VIEWER);
			_hash.put("LA Attachments", XDOrganizerActionTypeENC.LA_ATTACHMENTS);
			_hash.put("LA Comparison", XDOrganizerActionTypeENC.LA_COMPARISON);
			_hash.put("LA Edit", XDOrganizerActionTypeENC.LA_EDIT);
			_hash.put("LA Export", XDOrganizerActionTypeENC.LA_EXPORT);
			_hash.put("LA Group Edit", XDOrganizerActionTypeENC.LA_GROUP_EDIT);
			_hash.put("LA Notes", XDOrganizerActionTypeENC.LA_NOTES);
			_hash.put("LA Properties", XDOrganizerActionTypeENC.LA_PROPERTIES);
			_hash.put("OA Compare", XDOrganizerActionTypeENC.OA_COMPARE);
			_hash.put("OA Edit", XDOrganizerActionTypeENC.OA_EDIT);
			_hash.put("OA Export", XDOrganizerActionTypeENC.OA_EXPORT);
			_hash.put("OA Group Edit", XDOrganizerActionTypeENC.OA_GROUP_EDIT);
			_hash.put("OA HTML", XDOrganizerActionTypeENC.OA_HTML);
			_hash.put("OA List Viewer", XDOrganizerActionTypeENC.OA_LIST_VIEWER);
			_hash.put("OA NS Results", XDOrganizerActionTypeENC.OA_NS_RESULTS);
			_hash.put("OA OLAP", XDOrganizerActionTypeENC.OA_OLAP);
			_hash.put("OA Run Tool", XDOrganizerActionTypeENC.OA_RUN_TOOL);
			_hash.put("OA Run Xnet Script", XDOrganizerActionTypeENC.OA_RUN_XNET_SCRIPT);
			_hash.put("OA Setup Search", XDOrganizerActionTypeENC.OA_SETUP_SEARCH);
			_hash.put("OA Print", XDOrganizerActionTypeENC.OA_PRINT);
			_hash.put("OA SR", XDOrganizerActionTypeENC.OA_SR);
			_hash.put("OA SR:Compare", XDOrganizerActionTypeENC.OA_SR_COMPARE);
			_hash.put("OA SR:Export", XDOrganizerActionTypeENC.OA_SR_EXPORT);
			_hash.put("OA SR:Group Edit", XDOrganizerActionTypeENC.OA_SR_GROUP_EDIT);
			_hash.put("OA SR:Run Tool", XDOrganizerActionTypeENC.OA_SR_RUN_TOOL);
			_hash.put("OA SR:Print", XDOrganizerActionTypeENC.OA_SR_PRINT);
			_hash.put("OA SSEExpand", XDOrganizerActionTypeENC.OA_SSEEXPAND);
			}

		public XDOrganizerActionTypeENC translate(String actionString)
			{
			// Exact, case-sensitive key lookup; an unknown or differently cased string gives null.
			return (XDOrganizerActionTypeENC) _hash.get(actionString);
			}

		public String translate(XDOrganizerActionTypeENC action)
			{
			// Reverse lookup scans every entry and compares by identity, which works because each
			// enum value appears under one key only; no match gives null.
			Enumeration keys = _hash.keys();
			while (keys.hasMoreElements())
				{
				String key = (String) keys.nextElement();
				XDOrganizerActionTypeENC value = (XDOrganizerActionTypeENC) _hash.get(key);
				if (value == action)
					return key;
				}
			return null;
			}
		}

	private void refreshChildren() throws XDException
		{
			
		// Rebuilds the parent's three child caches, keeping only children with a non-null object
		// id; for example four cached children with one unsaved entry become three.
		XDOrganizerItem[] children = _parent.getChildren(XDClientTypeENC.ALL);
		// Writing the parent's protected arrays needs the concrete type, so the parent must be an
		// XDOrganizerItemImp.
		XDOrganizerItemImp parent = (XDOrganizerItemImp) _parent;
		Vector vec = new Vector();
		for(int i = 0; i < children.length; i++)
			{
			if(children[i].getObjectID() != null)
				vec.add(children[i]);
			}
		parent._allChildren = new XDOrganizerItem[vec.size()];
		vec.copyInto(parent._allChildren);
		
		// getChildren fills a client type's cache from the organizer cache first if it was empty,
		// so each filtered list starts from a loaded array.
		children = _parent.getChildren(XDClientTypeENC.EXPLORE);
		vec = new Vector();
		for(int i = 0; i < children.length; i++)
			{
			if(children[i].getObjectID() != null)
				vec.add(children[i]);
			}
		parent._exploreChildren = new XDOrganizerItem[vec.size()];
		vec.copyInto(parent._exploreChildren);
		
		children = _parent.getChildren(XDClientTypeENC.XNET);
		vec = new Vector();
		for(int i = 0; i < children.length; i++)
			{
			if(children[i].getObjectID() != null)
				vec.add(children[i]);
			}
		parent._xnetChildren = new XDOrganizerItem[vec.size()];
		vec.copyInto(parent._xnetChildren);
		}

	/**
	 * Live record that setters change; executeEdit replaces it with the record the service
	 * returns.
	 */
	private OrganizerItemInfo _organizerItem = null;
	/**
	 * Baseline for revertValues, renewed after every successful commit.
	 */
	private OrganizerItemInfo _origOrganizerItem = null;
	/**
	 * Cached parent wrapper; executeEdit commits it before this item when its operation is not
	 * NOOP.
	 */
	private XDOrganizerItem _parent = null;
	/**
	 * Cached shortcut target, committed ahead of this item like the parent.
	 */
	private XDOrganizerItem _shortcut = null;
	private XDDashboardLayoutInfo _dashboardLayoutInfo = null;
	private XDOperationInfo _operationInfo = null;
	private XDAttachment _preferredAttachment = null;
	private XDScript _scriptInfo = null;
	private XDClass _refClass = null;
	private XDClass _filterClass = null;
	private XDUser _user = null;
	private XDGroup _group = null;
	/**
	 * Pending operation for the next executeEdit; setters move it only from NOOP to MODIFY.
	 */
	private XDEditOperationENC _editOperation = XDEditOperationENC.NOOP;
	/**
	 * Converted error of the last failed executeEdit, or null.
	 */
	private XDException _editException = null;
	/**
	 * Outcome of the last executeEdit; UNSET when nothing was committed.
	 */
	private XDEditStatusENC _editStatus = XDEditStatusENC.UNSET;
	/**
	 * One translator shared by all instances, built lazily under _xlatLock.
	 */
	private static ActionTranslator _xlat = null;
	/**
	 * Lock object used only to guard creation of the shared translator.
	 */
	protected static Integer _xlatLock = new Integer(1);
	/**
	 * Per-client-type child caches; protected so refreshChildren can rebuild a parent's arrays
	 * directly.
	 */
	protected XDOrganizerItem[] _exploreChildren = null;
	protected XDOrganizerItem[] _xnetChildren = null;
	protected XDOrganizerItem[] _allChildren = null;
	}
