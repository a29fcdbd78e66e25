package com.i2.explore.xdapi;

/**
 * Functionality that a database may support (see XDConnection.isDBFunctionalitySupported).
 */
public enum XDDBFunctionalityENC
{
    /** The metamodel is localized. */
    LOCALIZATION,
    /** The database has the SRM common currency model. */
    SRM_COMMON_CURRENCY_MODEL;
}
