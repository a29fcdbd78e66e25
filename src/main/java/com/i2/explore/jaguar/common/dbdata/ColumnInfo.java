/*
 * Holds metadata for one database column on top of BasicColumnInfo: owning table, label, storage
 * type and length, key and pointer status, display settings and a current value. setValue raises a
 * synchronisation flag that stays set until resetSynchronisationFlag is called. copy brings
 * another instance's attributes across. The flag is transient, so a deserialised instance starts
 * unflagged.
 */
package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;
import java.util.Vector;

public class ColumnInfo
		extends BasicColumnInfo
		implements Serializable {

	public ColumnInfo() {
	}

	public ColumnInfo(String columnName) {
		super(columnName);
	}

	/**
	 * The other constructors leave the table name as the empty string.
	 */
	public ColumnInfo(String columnName, String tableName) {
		super(columnName);
		_table = tableName;
	}

	@Override
	public String toString() {
		// For column ID in table ORDERS this yields ORDERS.ID; with no table set it yields .ID.
		return _table + "." + getColumnName();
	}

	public long getId() {
		return _id;
	}

	public void setId(long id) {
		_id = id;
	}

	public String getLabel() {
		// The label defaults to the empty string, so an unlabeled column reports its column name.
		if ((_label == null) || (_label.equals(""))) {
			return getColumnName();
		}
		return _label;
	}

	public void setLabel(String label) {
		_label = label;
	}

	public String getTableName() {
		return _table;
	}

	public void setTableName(String tableName) {
		_table = tableName;
	}

	public boolean isPointer() {
		return _isPointer;
	}

	public void setPointerStatus(boolean isPointer) {
		_isPointer = isPointer;
	}

	public String getDisplayControl() {
		return _displayControl;
	}

	public void setDisplayControl(String displayControl) {
		_displayControl = displayControl;
	}

	public boolean isPointerWithoutPKeys() {
		// A null pointed-key vector and an empty one are treated alike.
		if ((_pointedPrimaryKeys == null) || (_pointedPrimaryKeys.size() <= 0)) {
			return true;
		}
		return false;
	}

	public boolean isPrimaryKey() {
		return _isPrimaryKey;
	}

	public void setPrimaryKeyStatus(boolean isPrimaryKey) {
		_isPrimaryKey = isPrimaryKey;
	}

	public String getDefaultValue() {
		return _defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		_defaultValue = defaultValue;
	}

	public boolean isHidden() {
		return _isHidden;
	}

	public void setHiddenStatus(boolean isHidden) {
		_isHidden = isHidden;
	}

	public boolean isSystem() {
		return _isSystem;
	}

	public void setSystemStatus(boolean isSystem) {
		_isSystem = isSystem;
	}

	public String getTypeStr() {
		// Prefixing the empty string turns the base type value into its text form.
		return "" + getType();
	}

	public char getStorageType() {
		return _storageType;
	}

	public void setStorageType(char type) {
		_storageType = type;
	}

	public Vector getPointedPrimaryKeys() {
		return _pointedPrimaryKeys;
	}

	/**
	 * Each element must be a ColumnInfo, otherwise the cast throws. Keys are stamped with this
	 * column's alias as it is at call time, and a later alias change does not reach them.
	 */
	public void setPointedPrimaryKeys(Vector primaryKeys) {
		_pointedPrimaryKeys = primaryKeys;
		if (primaryKeys == null) {
			return;
		}
		for (int i = 0; i < primaryKeys.size(); ++i) {
			ColumnInfo pkey = (ColumnInfo) primaryKeys.elementAt(i);
			pkey._parentAlias = getColumnAlias();
		}
	}

	public String getParentAlias() {
		return _parentAlias;
	}

	public int getStorageLength() {
		return _storageLength;
	}

	public void setStorageLength(int storageLength) {
		_storageLength = storageLength;
	}

	public int getDisplayOrder() {
		return _displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		_displayOrder = displayOrder;
	}

	/**
	 * Returns the value of the column.
	 * 
	 * @return the value of the column.
	 */
	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		// Any assignment raises the flag, even one that leaves the value unchanged.
		_value = value;
		_needsSynchronisationFlag = true;
	}

	public void copy(ColumnInfo fromColumn) {
		super.copy(fromColumn);
		_id = fromColumn._id;
		_label = fromColumn._label;
		_table = fromColumn._table;
		_storageType = fromColumn._storageType;
		_isPrimaryKey = fromColumn._isPrimaryKey;
		_defaultValue = fromColumn._defaultValue;
		_isHidden = fromColumn._isHidden;
		_isPointer = fromColumn._isPointer;
		// The same Vector instance ends up shared by both columns.
		_pointedPrimaryKeys = fromColumn._pointedPrimaryKeys;
		_storageLength = fromColumn._storageLength;
		_displayUOMSymbol = fromColumn._displayUOMSymbol;
		_displayOrder = fromColumn._displayOrder;
		_isSystem = fromColumn._isSystem;
		_parentAlias = fromColumn._parentAlias;
		_displayControl = fromColumn._displayControl;
		_category = fromColumn._category;
		// The synchronisation flag is not copied, so this column keeps its own flag state.
		_value = fromColumn._value;
	}

	/**
	 * Tells whether this column info needs any synchronisation. It needs to be
	 * synchronised if a value has been assigned to it and the flag has not been
	 * reset since.
	 * 
	 * @return true if it needs synchronisation.
	 */
	public boolean needsSynchronisation() {
		return _needsSynchronisationFlag;
	}

	/**
	 * Resets the synchronisation flag, once the column info has been synchronised.
	 */
	public void resetSynchronisationFlag() {
		_needsSynchronisationFlag = false;
	}

	private long _id = 0;
	private String _label = "";
	private String _table = "";
	private char _storageType = 'c';
	private boolean _isPrimaryKey = false;
	private String _defaultValue;
	protected boolean _isHidden = false;
	private boolean _isPointer = false;
	private Vector _pointedPrimaryKeys = null;
	private int _storageLength = 0;
	private String _displayUOMSymbol = "";
	private int _displayOrder;
	private boolean _isSystem;
	protected String _parentAlias;
	private String _displayControl = null;
	private char _category = ' ';
	private String _value;
	/**
	 * Being transient, the flag is not serialised and reads back as false.
	 */
	private transient boolean _needsSynchronisationFlag = false;
}
