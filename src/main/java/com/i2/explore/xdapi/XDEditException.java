package com.i2.explore.xdapi;

import com.i2.explore.util.DateUtils;

/**
 * An edit can't be done with the values or the form the caller gave.
 */
public class XDEditException extends XDCallerException
{
    public XDEditException(String message)
    {
        super(message);
    }

    public XDEditException(Throwable exception, String message)
    {
        super(exception, message);
    }

    /**
     * Thrown when a value for a boolean property is neither true nor false.
     */
    public static class BooleanValueException extends XDEditException
    {
        /**
         * @param value the value given
         * @param propAlias the alias of the property
         * @param label the label of the property
         */
        public BooleanValueException(String value, String propAlias, String label)
        {
            super("Invalid boolean value '" + value + "' for property " + propAlias);
            setLocalizedErrorWithFormat(new Object[] {label, value});
        }
    }

    /**
     * The edit of an item was not done because the edit of a related item of the cascade failed.
     */
    public static class CascadeRelatedItemFailure extends XDEditException
    {
        public CascadeRelatedItemFailure()
        {
            super("The edit of a related item of the cascade failed");
        }
    }

    /**
     * Thrown when a value for a date property is not a date in the locale's format.
     */
    public static class DateFormatException extends XDEditException
    {
        /**
         * @param exception the failure of the date parser
         * @param propAlias the alias of the property
         * @param value the value given
         */
        public DateFormatException(DateUtils.DateFormatException exception, String propAlias, String value)
        {
            super(exception, "Invalid date '" + value + "' for property " + propAlias);
            setLocalizedErrorWithFormat(new Object[] {propAlias, value});
        }
    }

    /**
     * Thrown when a value for a numeric property is not a number.
     */
    public static class NumberFormatException extends XDEditException
    {
        /**
         * @param propAlias the alias of the property
         * @param value the value given
         */
        public NumberFormatException(String propAlias, String value)
        {
            super("Invalid number '" + value + "' for property " + propAlias);
            setLocalizedErrorWithFormat(new Object[] {propAlias, value});
        }
    }

    /**
     * Thrown when a form holds a property that can't be stored through it: the property belongs to a
     * class of which the form's base class is not a subclass.
     */
    public static class UnStorablePropertyException extends XDEditException
    {
        /**
         * @param propLabel the label of the property
         * @param formName the name of the form
         */
        public UnStorablePropertyException(String propLabel, String formName)
        {
            super("The property " + propLabel + " can't be stored through the form " + formName);
            setLocalizedErrorWithFormat(new Object[] {propLabel, formName});
        }
    }

    /**
     * Thrown when a compound form was changed (properties added or removed), so it can't be used to edit.
     */
    public static class ModifiedCompoundFormException extends XDEditException
    {
        /**
         * @param formName the name of the form
         * @param className the name of the class that owns the form
         */
        public ModifiedCompoundFormException(String formName, String className)
        {
            super("The compound form " + formName + " of class " + className + " was modified and can't be used to edit");
            setLocalizedErrorWithFormat(new Object[] {formName, className});
        }
    }

    /**
     * Thrown when a related form of a compound form was changed, so the compound form can't be used to edit.
     */
    public static class ModifiedRelatedFormException extends XDEditException
    {
        /**
         * @param relatedFormName the name of the related form
         * @param formName the name of the compound form
         */
        public ModifiedRelatedFormException(String relatedFormName, String formName)
        {
            super("The related form " + relatedFormName + " of the form " + formName + " was modified and can't be used to edit");
            setLocalizedErrorWithFormat(new Object[] {relatedFormName, formName});
        }
    }

    /**
     * Thrown when a search pattern is saved from a form that has no search value.
     */
    public static class PatternHasNoSearchValues extends XDEditException
    {
        public PatternHasNoSearchValues()
        {
            super("The search pattern has no search values");
        }
    }
}
