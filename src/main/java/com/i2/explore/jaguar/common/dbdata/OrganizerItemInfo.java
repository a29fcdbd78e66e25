package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * An item of the organizer (a folder, a class, an item, an operation, a script
 * or a shortcut) as the server keeps it: its label and description (localized
 * in a localized database), how it is shown, what it refers to, and whom it
 * belongs to.
 */
public class OrganizerItemInfo implements Serializable, Cloneable {

	/**
	 * @param id
	 *            the id of the item, 0 for a new one
	 */
	public OrganizerItemInfo(long id) {
		_id = id;
	}

	public Object clone() {
		try {
			OrganizerItemInfo other = (OrganizerItemInfo) super.clone();
			if (_localizedLabel != null) {
				other._localizedLabel = (LocaleText) _localizedLabel.clone();
			}
			if (_localizedDesc != null) {
				other._localizedDesc = (LocaleText) _localizedDesc.clone();
			}
			return other;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public long getId() {
		return _id;
	}

	/**
	 * Returns the label in the given locale: the localized label of its locale
	 * group, else the composite localized label, else the plain label.
	 */
	public String getLabel(LocaleInfo localeInfo) {
		String label = getLocalizedText(localeInfo, MetamodelColumnInfo.Type.ORGANIZER_ITEM_LABEL, _localizedLabel);
		return (label != null) ? label : _orgLabel;
	}

	/**
	 * Sets the plain label.
	 */
	public void setOrgLabel(String label) {
		_orgLabel = label;
	}

	public LocaleText getLocalizedLabel() {
		return _localizedLabel;
	}

	/**
	 * Returns the description in the given locale: the localized description of
	 * its locale group, else the composite localized description, else the plain
	 * description.
	 */
	public String getDescription(LocaleInfo localeInfo) {
		String desc = getLocalizedText(localeInfo, MetamodelColumnInfo.Type.ORGANIZER_ITEM_DESC, _localizedDesc);
		return (desc != null) ? desc : _description;
	}

	/**
	 * Sets the plain description.
	 */
	public void setDescription(String description) {
		_description = description;
	}

	public LocaleText getLocalizedDesc() {
		return _localizedDesc;
	}

	/**
	 * Sets the localized label and description (null where there are none).
	 */
	public void setLocalizedTexts(LocaleText localizedLabel, LocaleText localizedDesc) {
		_localizedLabel = localizedLabel;
		_localizedDesc = localizedDesc;
	}

	private static String getLocalizedText(LocaleInfo localeInfo, MetamodelColumnInfo.Type type, LocaleText text) {
		LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
		if (map == null || text == null) {
			return null;
		}
		int idx = map.getIndexForMetamodelType(type);
		if (idx != -1 && text.getTextByLocalePos(idx) != null) {
			return text.getTextByLocalePos(idx);
		}
		int compIdx = map.getCompositeIndexForMetamodelType(type);
		if (compIdx != -1) {
			return text.getTextByLocalePos(compIdx);
		}
		return null;
	}
	/**
	 * Returns the name of the item.
	 */
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	/**
	 * Returns the type: Class, Folder, Item, Operation, Script or Shortcut.
	 */
	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	public String getSubtype() {
		return _subtype;
	}

	public void setSubtype(String subtype) {
		_subtype = subtype;
	}

	public int getDisplayOrder() {
		return _displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		_displayOrder = displayOrder;
	}

	public int getLevel() {
		return _level;
	}

	public void setLevel(int level) {
		_level = level;
	}

	public String getTag() {
		return _tag;
	}

	public void setTag(String tag) {
		_tag = tag;
	}

	/**
	 * Returns the action, e.g. "CA Browser".
	 */
	public String getAction() {
		return _action;
	}

	public void setAction(String action) {
		_action = action;
	}

	public String getUrl() {
		return _url;
	}

	public void setUrl(String url) {
		_url = url;
	}

	public String getBigIcon() {
		return _bigIcon;
	}

	public void setBigIcon(String bigIcon) {
		_bigIcon = bigIcon;
	}

	public String getSmallIcon() {
		return _smallIcon;
	}

	public void setSmallIcon(String smallIcon) {
		_smallIcon = smallIcon;
	}

	/**
	 * Returns the client type: "B" (all), "E" (Explore) or "N" (XNet).
	 */
	public String getClientType() {
		return _clientType;
	}

	public void setClientType(String clientType) {
		_clientType = clientType;
	}

	/**
	 * Returns the preferred view: Detail, List, Icon or Tree.
	 */
	public String getPreferredOrganizerView() {
		return _preferredOrganizerView;
	}

	public void setPreferredOrganizerView(String preferredOrganizerView) {
		_preferredOrganizerView = preferredOrganizerView;
	}

	/**
	 * Returns whether a separator follows the item; null if not set.
	 */
	public Boolean isSeparatorFollowing() {
		return _separatorFollowing;
	}

	public void setSeparatorFollowing(Boolean separatorFollowing) {
		_separatorFollowing = separatorFollowing;
	}

	/**
	 * Returns whether windows are reused; null if not set.
	 */
	public Boolean isReuseWindows() {
		return _reuseWindows;
	}

	public void setReuseWindows(Boolean reuseWindows) {
		_reuseWindows = reuseWindows;
	}

	/**
	 * Returns the id of the parent folder, 0 for none.
	 */
	public long getParentID() {
		return _parentID;
	}

	public void setParentID(long parentID) {
		_parentID = parentID;
	}

	/**
	 * Returns the id of the operation, 0 for none.
	 */
	public long getOperationInfoID() {
		return _operationInfoID;
	}

	public void setOperationInfoID(long operationInfoID) {
		_operationInfoID = operationInfoID;
	}

	/**
	 * Returns the id of the referenced class, 0 for none.
	 */
	public long getClassReferenceID() {
		return _classReferenceID;
	}

	public void setClassReferenceID(long classReferenceID) {
		_classReferenceID = classReferenceID;
	}

	/**
	 * Returns the id of the filter class, 0 for none.
	 */
	public long getClassFilterID() {
		return _classFilterID;
	}

	public void setClassFilterID(long classFilterID) {
		_classFilterID = classFilterID;
	}

	/**
	 * Returns the object id of the referenced item, 0 for none.
	 */
	public long getGenericItemReferenceID() {
		return _genericItemReferenceID;
	}

	public void setGenericItemReferenceID(long genericItemReferenceID) {
		_genericItemReferenceID = genericItemReferenceID;
	}

	/**
	 * Returns the id of the preferred attachment, 0 for none.
	 */
	public long getPreferredAttachmentID() {
		return _preferredAttachmentID;
	}

	public void setPreferredAttachmentID(long preferredAttachmentID) {
		_preferredAttachmentID = preferredAttachmentID;
	}

	/**
	 * Returns the id of the item this one is a shortcut to, 0 for none.
	 */
	public long getShortcutOrganizerItemID() {
		return _shortcutOrganizerItemID;
	}

	public void setShortcutOrganizerItemID(long shortcutOrganizerItemID) {
		_shortcutOrganizerItemID = shortcutOrganizerItemID;
	}

	/**
	 * Returns the dashboard layout, or null.
	 */
	public DashboardLayoutInfo getDashboardLayoutInfo() {
		return _dashboardLayoutInfo;
	}

	public void setDashboardLayoutInfo(DashboardLayoutInfo dashboardLayoutInfo) {
		_dashboardLayoutInfo = dashboardLayoutInfo;
	}

	/**
	 * Returns the id of the script, 0 for none.
	 */
	public long getScriptInfoID() {
		return _scriptInfoID;
	}

	public void setScriptInfoID(long scriptInfoID) {
		_scriptInfoID = scriptInfoID;
	}

	/**
	 * Returns the id of the user the item belongs to, 0 for none.
	 */
	public long getUserID() {
		return _userID;
	}

	public void setUserID(long userID) {
		_userID = userID;
	}

	/**
	 * Returns the id of the group the item belongs to, 0 for none.
	 */
	public long getUserGroupID() {
		return _userGroupID;
	}

	public void setUserGroupID(long userGroupID) {
		_userGroupID = userGroupID;
	}

	/**
	 * Returns the status the server sets after an edit: 1 inserted, 2 updated, 3 deleted, 0 saved.
	 */
	public int getStatus() {
		return _status;
	}

	public void setStatus(int status) {
		_status = status;
	}

	public String toString() {
		return "{ _id = " + _id + ", _name = " + _name + ", _type = " + _type + ", _orgLabel = " + _orgLabel
				+ ", _parentID = " + _parentID + ", _status = " + _status + " }";
	}

	private long _id;
	private String _orgLabel = null;
	private LocaleText _localizedLabel = null;
	private String _description = null;
	private LocaleText _localizedDesc = null;
	private String _name = null;
	private String _type = null;
	private String _subtype = null;
	private int _displayOrder = 0;
	private int _level = 0;
	private String _tag = null;
	private String _action = null;
	private String _url = null;
	private String _bigIcon = null;
	private String _smallIcon = null;
	private String _clientType = null;
	private String _preferredOrganizerView = null;
	private Boolean _separatorFollowing = null;
	private Boolean _reuseWindows = null;
	private long _parentID = 0;
	private long _operationInfoID = 0;
	private long _classReferenceID = 0;
	private long _classFilterID = 0;
	private long _genericItemReferenceID = 0;
	private long _preferredAttachmentID = 0;
	private long _shortcutOrganizerItemID = 0;
	private DashboardLayoutInfo _dashboardLayoutInfo = null;
	private long _scriptInfoID = 0;
	private long _userID = 0;
	private long _userGroupID = 0;
	private int _status = 0;
}
