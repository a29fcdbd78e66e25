package com.i2.explore.jaguar.common.dbdata;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects the fields of the form whose field tree starts at the base field:
 * <ul>
 * <li>the search fields (type 2) and the result fields (type 3) by their
 * COLUMN_ALIAS, the pointed primary keys under pointers and the subordinates of
 * composites included;</li>
 * <li>the pointer link fields by their COLUMN_ALIAS;</li>
 * <li>the search and result columns of the form in tree order: its properties,
 * i.e. the fields that are neither under a pointer nor subordinates of a
 * composite (a pointer is one column, a composite is one column).</li>
 * </ul>
 * The related forms (link fields of type 4 and 5 below the base field) are forms
 * of their own: they are not walked into.
 */
public class HashVisitor extends FieldVisitorWithoutLocale {

	public HashVisitor(Field baseField) {
		_baseField = baseField;
	}

	public boolean visitField(Field field) {
		record(field);
		return true;
	}

	public boolean visitLink(LinkField link) {
		if (link == _baseField) {
			return true;
		}
		int fieldType = link.getFieldType();
		if (fieldType == 4 || fieldType == 5) {
			// a related form
			return false;
		}
		if (link.isPointer()) {
			String alias = link.getProperty("COLUMN_ALIAS");
			if (alias != null) {
				_keyHashTable.put(alias, link);
			}
		}
		record(link);
		return true;
	}

	public int visitComposite(CompositeField composite) {
		record(composite);
		return 3;
	}

	/**
	 * The search fields by column alias.
	 */
	public Hashtable getSearchHashTable() {
		return _searchHashTable;
	}

	/**
	 * The result fields by column alias.
	 */
	public Hashtable getResultHashTable() {
		return _resultHashTable;
	}

	/**
	 * The pointer link fields by column alias.
	 */
	public Hashtable getKeyHashTable() {
		return _keyHashTable;
	}

	/**
	 * The search columns (fields) of the form, in tree order.
	 */
	public Vector getSearchColumns() {
		return _searchColumns;
	}

	/**
	 * The result columns (fields) of the form, in tree order.
	 */
	public Vector getResultColumns() {
		return _resultColumns;
	}

	private void record(Field field) {
		int fieldType = field.getFieldType();
		Hashtable table;
		Vector columns;
		if (fieldType == 2) {
			table = _searchHashTable;
			columns = _searchColumns;
		} else if (fieldType == 3) {
			table = _resultHashTable;
			columns = _resultColumns;
		} else {
			return;
		}
		String alias = field.getProperty("COLUMN_ALIAS");
		if (alias != null) {
			table.put(alias, field);
		}
		if (isColumn(field)) {
			columns.addElement(field);
		}
	}

	/*
	 * a field is a column of the form unless it is a subordinate of a composite or
	 * lies under a pointer (a pointed primary key)
	 */
	private boolean isColumn(Field field) {
		if (field.isSubordinate()) {
			return false;
		}
		for (LinkField parent = field.getParent(); parent != null && parent != _baseField; parent = parent
				.getParent()) {
			if (parent.isPointer()) {
				return false;
			}
		}
		return true;
	}

	private Field _baseField;
	private Hashtable _searchHashTable = new Hashtable();
	private Hashtable _resultHashTable = new Hashtable();
	private Hashtable _keyHashTable = new Hashtable();
	private Vector _searchColumns = new Vector();
	private Vector _resultColumns = new Vector();
}
