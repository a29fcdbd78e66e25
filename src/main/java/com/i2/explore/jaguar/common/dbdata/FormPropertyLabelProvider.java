package com.i2.explore.jaguar.common.dbdata;

/**
 * Something that carries the labels of a property of a form.
 */
public interface FormPropertyLabelProvider extends PropertyLabelProvider {
}
