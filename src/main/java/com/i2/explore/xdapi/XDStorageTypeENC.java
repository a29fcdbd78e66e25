package com.i2.explore.xdapi;

/**
 * The database storage type of a property's column.
 */
public enum XDStorageTypeENC
{
    UNKNOWN,
    CHAR,
    VARCHAR,
    VARCHAR2,
    DATE,
    TIMESTAMP,
    LONG,
    LONGRAW,
    RAW,
    NUMBER,
    DECIMAL,
    SMALLINT,
    INTEGER,
    BIGINT,
    CLOB,
    BLOB;
}
