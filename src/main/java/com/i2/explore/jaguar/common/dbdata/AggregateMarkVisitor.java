package com.i2.explore.jaguar.common.dbdata;

/**
 * Finds out whether any property of the form whose field tree starts at the base
 * field is marked for aggregate functions (IS_AGGREGATE). The related forms
 * (link fields of type 4 and 5 below the base field) are not walked into.
 */
public class AggregateMarkVisitor extends FieldVisitorWithoutLocale {

	public AggregateMarkVisitor(LinkField baseField) {
		_baseField = baseField;
	}

	public boolean visitField(Field field) {
		check(field);
		return true;
	}

	public boolean visitLink(LinkField link) {
		if (link != _baseField && (link.getFieldType() == 4 || link.getFieldType() == 5)) {
			return false;
		}
		check(link);
		return true;
	}

	public int visitComposite(CompositeField composite) {
		check(composite);
		return 3;
	}

	/**
	 * Whether a visited field is marked for aggregate functions.
	 */
	public boolean isMarkedForAggregate() {
		return _isMarked;
	}

	private void check(Field field) {
		if (field.isSetTrue("IS_AGGREGATE")) {
			_isMarked = true;
		}
	}

	private LinkField _baseField;
	private boolean _isMarked = false;
}
