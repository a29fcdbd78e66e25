package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;
import java.util.Vector;

/**
 * The items whose edit permissions are asked of the server, one RowData per
 * item; the server returns them with the permissions filled in.
 */
public class PermissionsData implements Serializable {

	/** The permission is granted. */
	public static final int GRANTED = 0;
	/** The permission is denied. */
	public static final int DENIED = 1;
	/** The permission is not known. */
	public static final int UNKNOWN = 2;

	public PermissionsData() {
	}

	/**
	 * Adds an item, by its object id and the object id of its class.
	 */
	public void add(String objectID, String classID) {
		_rowDatas.addElement(new RowData(objectID, classID));
	}

	/**
	 * The RowData of the items, in the order they were added.
	 */
	public Vector getRowDatasVector() {
		return _rowDatas;
	}

	public String toString() {
		return _rowDatas.toString();
	}

	private Vector _rowDatas = new Vector();

	/**
	 * The edit permissions of one item: GRANTED, DENIED or UNKNOWN for insert,
	 * update and delete.
	 */
	public static class RowData implements Serializable {

		public RowData(String objectID, String classID) {
			_objectID = objectID;
			_classID = classID;
		}

		public String getObjectID() {
			return _objectID;
		}

		public int getInsertPermission() {
			return _insertPermission;
		}

		public int getUpdatePermission() {
			return _updatePermission;
		}

		public int getDeletePermission() {
			return _deletePermission;
		}

		public void setPermissions(int insertPermission, int updatePermission, int deletePermission) {
			_insertPermission = insertPermission;
			_updatePermission = updatePermission;
			_deletePermission = deletePermission;
		}

		public String toString() {
			return "{ objectID = " + _objectID + ", classID = " + _classID + ", insert = "
					+ permissionString(_insertPermission) + ", update = " + permissionString(_updatePermission)
					+ ", delete = " + permissionString(_deletePermission) + " }";
		}

		private static String permissionString(int permission) {
			switch (permission) {
			case GRANTED:
				return "GRANTED";
			case DENIED:
				return "DENIED";
			default:
				return "UNKNOWN";
			}
		}

		private String _objectID;
		private String _classID;
		private int _insertPermission = UNKNOWN;
		private int _updatePermission = UNKNOWN;
		private int _deletePermission = UNKNOWN;
	}
}
