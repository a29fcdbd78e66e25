package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * Removes the nested pointed primary keys from a field tree: a pointed primary
 * key (IS_PPK) that is itself a pointer keeps no pointed primary keys of its own.
 * The tree is trimmed in place.
 */
public class NestedPPKTrimmer {

	public NestedPPKTrimmer() {
	}

	/**
	 * Trims the nested pointed primary keys out of the field tree and returns it.
	 * 
	 * @param fieldToTrim
	 *            the field tree, trimmed in place
	 * @param formOptions
	 *            the options the form was fetched with
	 * @throws XDException
	 *             if a field cannot be removed
	 */
	public LinkField getTrimmedField(LinkField fieldToTrim, FormOptions formOptions) throws XDException {
		NestedPPKVisitor visitor = new NestedPPKVisitor();
		fieldToTrim.accept(visitor);
		Vector fieldsToRemove = visitor.getFieldsToRemove();
		for (int i = 0; i < fieldsToRemove.size(); i++) {
			Field field = (Field) fieldsToRemove.elementAt(i);
			field.getParent().removeChild(field);
		}
		return fieldToTrim;
	}

	/*
	 * collects the pointed primary keys whose parent is itself a pointed primary
	 * key, without walking into them
	 */
	static class NestedPPKVisitor extends FieldVisitorWithoutLocale {

		public boolean visitField(Field field) {
			if (isNestedPPK(field)) {
				_fieldsToRemove.addElement(field);
			}
			return true;
		}

		public boolean visitLink(LinkField link) {
			if (isNestedPPK(link)) {
				_fieldsToRemove.addElement(link);
				return false;
			}
			return true;
		}

		public int visitComposite(CompositeField composite) {
			if (isNestedPPK(composite)) {
				_fieldsToRemove.addElement(composite);
				return 1;
			}
			return 3;
		}

		Vector getFieldsToRemove() {
			return _fieldsToRemove;
		}

		private boolean isNestedPPK(Field field) {
			if (field.isSubordinate() || !field.isSetTrue("IS_PPK")) {
				return false;
			}
			LinkField parent = field.getParent();
			return parent != null && parent.isSetTrue("IS_PPK");
		}

		private Vector _fieldsToRemove = new Vector();
	}
}
