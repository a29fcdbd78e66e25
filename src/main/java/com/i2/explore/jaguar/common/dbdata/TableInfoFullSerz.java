package com.i2.explore.jaguar.common.dbdata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A TableInfo that is serialized with its parent: a copy of a class linked to
 * copies of its ancestors (an ancestor trunk) keeps the link to its parent when
 * it travels, although the parent of a TableInfo is transient.
 */
public class TableInfoFullSerz extends TableInfo implements Serializable {

	public TableInfoFullSerz(TableInfo table) {
		super(table);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(getParent());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		TableInfo parent = (TableInfo) in.readObject();
		if (parent != null) {
			setParent(parent);
		}
	}
}
