package com.i2.explore.jaguar.common.dbdata;

/**
 * Removes the value (VALUE) from every field of a field tree: plain fields,
 * link fields, composites and their subordinates.
 */
public class RemoveValueVisitor extends FieldVisitorWithoutLocale {

	public RemoveValueVisitor() {
	}

	public boolean visitField(Field field) {
		field.removeProperty("VALUE");
		return true;
	}

	public boolean visitLink(LinkField link) {
		link.removeProperty("VALUE");
		return true;
	}

	public int visitComposite(CompositeField composite) {
		composite.removeProperty("VALUE");
		return 3;
	}
}
