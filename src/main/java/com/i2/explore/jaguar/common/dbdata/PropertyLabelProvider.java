package com.i2.explore.jaguar.common.dbdata;

/**
 * Something that carries the label of a property: the plain (legacy) label and
 * the localized label texts.
 */
public interface PropertyLabelProvider {

	public String getLegacyPropertyLabel();

	public LocaleText getPropertyLabelLocaleText();
}
