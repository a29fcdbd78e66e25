package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.StringUtils;

import java.io.Serializable;

/**
 * The definition of a form (view) of a class: its id, name and label, the class
 * that owns it and the class it is based on, its type ("V" for a search/result
 * form, "O" for an edit form), and its configuration flags (private, compound,
 * preferred, hidden for the user, preferred for properties, user or group
 * configuration) with the preferred user and group.
 */
public class TableView implements Serializable, Cloneable {

	/**
	 * @param ownerTableName
	 *            the DB name of the class that owns the form
	 * @param baseTableName
	 *            the DB name of the class the form is based on
	 * @param viewName
	 *            the name of the form
	 * @param viewType
	 *            "V" for a search/result form, "O" for an edit form
	 */
	public TableView(String ownerTableName, String baseTableName, String viewName, String viewType) {
		_ownerTableName = ownerTableName;
		_baseTableName = baseTableName;
		_viewName = viewName;
		_viewType = viewType;
	}

	public Object clone() {
		try {
			TableView other = (TableView) super.clone();
			if (_loczViewLabel != null) {
				other._loczViewLabel = (LocaleText) _loczViewLabel.clone();
			}
			return other;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public long getViewId() {
		return _viewId;
	}

	public void setViewId(long viewId) {
		_viewId = viewId;
	}

	public String getViewName() {
		return _viewName;
	}

	public void setViewName(String viewName) {
		_viewName = viewName;
	}

	/**
	 * Returns the label of the form in the given locale: the localized label of the
	 * locale group if there is one, else the composite localized label, else the
	 * plain label.
	 */
	public String getViewLabel(LocaleInfo localeInfo) {
		LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
		if (map == null || _loczViewLabel == null) {
			return _viewLabel;
		}
		int idx = map.getIndexForMetamodelType(MetamodelColumnInfo.Type.FORM_LABEL);
		if (idx != -1 && _loczViewLabel.getTextByLocalePos(idx) != null) {
			return _loczViewLabel.getTextByLocalePos(idx);
		}
		int compIdx = map.getCompositeIndexForMetamodelType(MetamodelColumnInfo.Type.FORM_LABEL);
		if (compIdx != -1 && _loczViewLabel.getTextByLocalePos(compIdx) != null) {
			return _loczViewLabel.getTextByLocalePos(compIdx);
		}
		return _viewLabel;
	}

	/**
	 * Sets the label of the form in the given locale (the plain label if the
	 * database is not localized).
	 */
	public void setViewLabel(LocaleInfo localeInfo, String label) {
		LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
		if (map == null) {
			_viewLabel = label;
			return;
		}
		int idx = map.getIndexForMetamodelType(MetamodelColumnInfo.Type.FORM_LABEL);
		if (idx == -1) {
			idx = map.getCompositeIndexForMetamodelType(MetamodelColumnInfo.Type.FORM_LABEL);
		}
		if (idx == -1) {
			_viewLabel = label;
			return;
		}
		if (_loczViewLabel == null) {
			_loczViewLabel = new LocaleText(map.getSizeForMetamodelType(MetamodelColumnInfo.Type.FORM_LABEL));
		}
		_loczViewLabel.setTextByLocalePos(idx, label);
	}

	/**
	 * Sets the plain label of the form; it replaces the localized labels.
	 */
	public void setViewLabel(String label) {
		_viewLabel = label;
		_loczViewLabel = null;
	}

	public String getViewType() {
		return _viewType;
	}

	public void setViewType(String viewType) {
		_viewType = viewType;
	}

	public String getOwnerTableName() {
		return _ownerTableName;
	}

	public void setOwnerTableName(String ownerTableName) {
		_ownerTableName = ownerTableName;
	}

	public String getBaseTableName() {
		return _baseTableName;
	}

	public void setBaseTableName(String baseTableName) {
		_baseTableName = baseTableName;
	}

	public boolean isPrivate() {
		return _isPrivate;
	}

	public void setPrivateStatus(boolean isPrivate) {
		_isPrivate = isPrivate;
	}

	public boolean isCompound() {
		return _isCompound;
	}

	public void setCompoundStatus(boolean isCompound) {
		_isCompound = isCompound;
	}

	public boolean isPreferred() {
		return _isPreferred;
	}

	public void setPreferredStatus(boolean isPreferred) {
		_isPreferred = isPreferred;
	}

	public boolean isHideForUser() {
		return _isHideForUser;
	}

	public void setIsHideForUser(boolean isHideForUser) {
		_isHideForUser = isHideForUser;
	}

	public boolean isPropPreferred() {
		return _isPropPreferred;
	}

	public void setPropPreferredStatus(boolean isPropPreferred) {
		_isPropPreferred = isPropPreferred;
	}

	public boolean isUserConfig() {
		return _isUserConfig;
	}

	public void setUserConfig(boolean isUserConfig) {
		_isUserConfig = isUserConfig;
	}

	public boolean isGroupConfig() {
		return _isGroupConfig;
	}

	public void setGroupConfig(boolean isGroupConfig) {
		_isGroupConfig = isGroupConfig;
	}

	/**
	 * The id of the user for whom the form is preferred, 0 if none.
	 */
	public long getPreferredUserId() {
		return _preferredUserId;
	}

	/**
	 * The id of the group for which the form is preferred, 0 if none.
	 */
	public long getPreferredGroupId() {
		return _preferredGroupId;
	}

	public String toString() {
		return toString("");
	}

	public String toString(String indent) {
		StringBuffer buf = new StringBuffer();
		buf.append("TableView");
		buf.append(StringUtils.NEWLINE);
		buf.append(indent + "  _viewId = " + _viewId + ", _viewName = " + _viewName + ", _viewLabel = " + _viewLabel
				+ ", _viewType = " + _viewType);
		buf.append(StringUtils.NEWLINE);
		buf.append(indent + "  _loczViewLabel = " + _loczViewLabel);
		buf.append(StringUtils.NEWLINE);
		buf.append(indent + "  _ownerTableName = " + _ownerTableName + ", _baseTableName = " + _baseTableName);
		buf.append(StringUtils.NEWLINE);
		buf.append(indent + "  _isPrivate = " + _isPrivate + ", _isCompound = " + _isCompound + ", _isPreferred = "
				+ _isPreferred + ", _isHideForUser = " + _isHideForUser + ", _isPropPreferred = " + _isPropPreferred
				+ ", _isUserConfig = " + _isUserConfig + ", _isGroupConfig = " + _isGroupConfig);
		buf.append(StringUtils.NEWLINE);
		buf.append(indent + "  _preferredUserId = " + _preferredUserId + ", _preferredGroupId = " + _preferredGroupId);
		buf.append(StringUtils.NEWLINE);
		return buf.toString();
	}

	private long _viewId = 0;
	private String _viewName;
	private String _viewLabel = null;
	private LocaleText _loczViewLabel = null;
	private String _viewType;
	private String _ownerTableName;
	private String _baseTableName;
	private boolean _isPrivate = false;
	private boolean _isCompound = false;
	private boolean _isPreferred = false;
	private boolean _isHideForUser = false;
	private boolean _isPropPreferred = false;
	private boolean _isUserConfig = false;
	private boolean _isGroupConfig = false;
	private long _preferredUserId = 0;
	private long _preferredGroupId = 0;
}
