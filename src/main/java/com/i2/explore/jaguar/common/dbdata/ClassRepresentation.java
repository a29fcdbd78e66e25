package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

/**
 * Something that represents a class (the metamodel's TableInfo, the API's
 * XDClassImp) and can give its label, display label and alias name.
 */
public interface ClassRepresentation {

	public String getLabelFromClassRepresentation() throws XDException;

	public String getDisplayLabelFromClassRepresentation(LocaleInfo localeInfo) throws XDException;

	public String getAliasNameFromClassRepresentation(LocaleInfo localeInfo) throws XDException;
}
