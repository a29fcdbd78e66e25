package com.i2.explore.jaguar.common.dbdata;

/**
 * Base of the field visitors that work for a given locale: the subordinate of a
 * composite field that belongs to this locale is the current one.
 */
public abstract class FieldVisitorWithLocale implements FieldVisitor {

	protected FieldVisitorWithLocale(LocaleInfo currLocale) {
		_currLocale = currLocale;
	}

	public LocaleInfo getCurrentLocale() {
		return _currLocale;
	}

	private LocaleInfo _currLocale;
}
