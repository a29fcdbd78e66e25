package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The map of the localized metamodel columns of a database: for each metamodel
 * {@link MetamodelColumnInfo.Type}, the position in a {@link LocaleText} of the
 * text of each locale group and of the composite (canonical) text; and the locale
 * groups themselves.
 */
public class MetamodelLocaleMap implements Serializable {

	/**
	 * @param columns
	 *            the MetamodelColumnInfo of every localized column
	 * @param localeGroups
	 *            the LocaleGroup of every locale group
	 */
	public MetamodelLocaleMap(Vector columns, Vector localeGroups) {
		_localeGroups = (localeGroups != null) ? localeGroups : new Vector();
		if (columns == null) {
			return;
		}
		Enumeration en = columns.elements();
		while (en.hasMoreElements()) {
			MetamodelColumnInfo column = (MetamodelColumnInfo) en.nextElement();
			Vector typeColumns = (Vector) _columnsByType.get(column.getType());
			if (typeColumns == null) {
				typeColumns = new Vector();
				_columnsByType.put(column.getType(), typeColumns);
			}
			typeColumns.addElement(column);
		}
	}

	/**
	 * Whether the given metamodel property has texts per locale group.
	 */
	public boolean isLocalized(MetamodelColumnInfo.Type type) {
		Vector typeColumns = (Vector) _columnsByType.get(type);
		if (typeColumns == null) {
			return false;
		}
		for (int i = 0; i < typeColumns.size(); i++) {
			if (!((MetamodelColumnInfo) typeColumns.elementAt(i)).isComposite()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the position of the text of a locale group, or -1 if the property
	 * has no column for this locale group.
	 */
	public int getLocaleTextIndex(MetamodelColumnInfo.Type type, long localeGroupId) {
		Vector typeColumns = (Vector) _columnsByType.get(type);
		if (typeColumns == null) {
			return -1;
		}
		for (int i = 0; i < typeColumns.size(); i++) {
			MetamodelColumnInfo column = (MetamodelColumnInfo) typeColumns.elementAt(i);
			if (!column.isComposite() && column.getLocaleGroupId() == localeGroupId) {
				return column.getPosition();
			}
		}
		return -1;
	}

	/**
	 * Returns the position of the composite (canonical) text, or -1 if the property
	 * has none.
	 */
	public int getCompositeIndex(MetamodelColumnInfo.Type type) {
		Vector typeColumns = (Vector) _columnsByType.get(type);
		if (typeColumns == null) {
			return -1;
		}
		for (int i = 0; i < typeColumns.size(); i++) {
			MetamodelColumnInfo column = (MetamodelColumnInfo) typeColumns.elementAt(i);
			if (column.isComposite()) {
				return column.getPosition();
			}
		}
		return -1;
	}

	/**
	 * Returns the number of columns of the property, i.e. the size of its
	 * LocaleText.
	 */
	public int getColumnCount(MetamodelColumnInfo.Type type) {
		Vector typeColumns = (Vector) _columnsByType.get(type);
		return (typeColumns == null) ? 0 : typeColumns.size();
	}

	/**
	 * Returns the locale group with the given id, or null.
	 */
	public LocaleGroup getLocaleGroup(long localeGroupId) {
		for (int i = 0; i < _localeGroups.size(); i++) {
			LocaleGroup group = (LocaleGroup) _localeGroups.elementAt(i);
			if (group.getId() == localeGroupId) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Returns all the locale groups.
	 */
	public Vector getLocaleGroups() {
		return _localeGroups;
	}

	public String toString() {
		return "{ _columnsByType = " + _columnsByType + ", _localeGroups = " + _localeGroups + " }";
	}

	private Hashtable _columnsByType = new Hashtable();
	private Vector _localeGroups;
}
