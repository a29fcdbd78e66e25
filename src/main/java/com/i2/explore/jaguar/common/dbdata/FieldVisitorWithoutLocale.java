package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

/**
 * Base of the field visitors that do not depend on a locale. Such a visitor has
 * no current locale, so its visitComposite must not ask for the subordinate of the
 * current locale (2).
 */
public abstract class FieldVisitorWithoutLocale implements FieldVisitor {

	protected FieldVisitorWithoutLocale() {
	}

	public LocaleInfo getCurrentLocale() throws XDException {
		throw new XDException(getClass().getName() + " has no current locale");
	}
}
