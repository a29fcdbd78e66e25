package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

/**
 * Trims the field tree of a form into the base of a query for the existing
 * values of one of its properties. For a qualified query the search values of
 * the other properties are kept as conditions; the property's own value is
 * dropped if asked. With the search disabled no search value is kept. All the
 * fields that carry no search value are trimmed away (see CascadeSearchTrimmer);
 * the caller adds the field of the property whose values are wanted.
 */
public class EVVTrimmer {

	public EVVTrimmer() {
	}

	/**
	 * @param fieldToTrim
	 *            the field tree of the form (not changed)
	 * @param forceAutoJoin
	 *            whether the related forms are joined
	 * @param columnAlias
	 *            the column alias of the property whose values are wanted
	 * @param clearOldValues
	 *            whether the property's own search value is dropped
	 * @param disableSearch
	 *            whether all the search values are dropped
	 * @param currLocale
	 *            the locale of the session
	 * @return the trimmed copy of the tree
	 */
	public LinkField getTrimmedField(LinkField fieldToTrim, boolean forceAutoJoin, String columnAlias,
			boolean clearOldValues, boolean disableSearch, LocaleInfo currLocale) throws FieldException {
		LinkField trimmedField = (LinkField) fieldToTrim.deepClone();
		try {
			trimmedField.accept(new ValueRemoverVisitor(columnAlias, clearOldValues, disableSearch));
		} catch (XDException e) {
			throw new FieldException(e, e.toString());
		}
		CascadeSearchTrimmer trimmer = new CascadeSearchTrimmer();
		trimmer.getTrimmedFieldNoClone(trimmedField, forceAutoJoin, true, false, false, currLocale);
		return trimmedField;
	}

	/*
	 * drops every search value (search disabled), or the value of the field with
	 * the column alias (old values cleared)
	 */
	static class ValueRemoverVisitor extends FieldVisitorWithoutLocale {

		ValueRemoverVisitor(String columnAlias, boolean clearOldValues, boolean disableSearch) {
			_columnAlias = columnAlias;
			_clearOldValues = clearOldValues;
			_disableSearch = disableSearch;
		}

		public boolean visitField(Field field) {
			visit(field);
			return true;
		}

		public boolean visitLink(LinkField link) {
			visit(link);
			return true;
		}

		public int visitComposite(CompositeField composite) {
			visit(composite);
			return 3;
		}

		private void visit(Field field) {
			if (_disableSearch) {
				field.removeProperty("VALUE");
			} else if (_clearOldValues && _columnAlias != null
					&& _columnAlias.equals(field.getProperty("COLUMN_ALIAS"))) {
				field.removeProperty("VALUE");
			}
		}

		private String _columnAlias;
		private boolean _clearOldValues;
		private boolean _disableSearch;
	}
}
