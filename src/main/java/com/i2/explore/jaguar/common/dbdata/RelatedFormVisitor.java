package com.i2.explore.jaguar.common.dbdata;

import java.util.Vector;

/**
 * Collects the related forms of the form whose field tree starts at the base
 * field: the link fields of type 4 (related search forms) and of type 5 (related
 * result forms) below it, in tree order. A related form is not walked into.
 */
public class RelatedFormVisitor extends FieldVisitorWithoutLocale {

	public RelatedFormVisitor(LinkField baseField) {
		_baseField = baseField;
	}

	public boolean visitField(Field field) {
		return true;
	}

	public boolean visitLink(LinkField link) {
		if (link == _baseField) {
			return true;
		}
		int fieldType = link.getFieldType();
		if (fieldType == 4) {
			_searchRelatedFields.addElement(link);
			return false;
		}
		if (fieldType == 5) {
			_resultRelatedFields.addElement(link);
			return false;
		}
		return true;
	}

	public int visitComposite(CompositeField composite) {
		return 1;
	}

	/**
	 * The link fields of the related search forms.
	 */
	public Vector getSearchRelatedFields() {
		return _searchRelatedFields;
	}

	/**
	 * The link fields of the related result forms.
	 */
	public Vector getResultRelatedFields() {
		return _resultRelatedFields;
	}

	private LinkField _baseField;
	private Vector _searchRelatedFields = new Vector();
	private Vector _resultRelatedFields = new Vector();
}
