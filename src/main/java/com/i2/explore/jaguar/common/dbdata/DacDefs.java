package com.i2.explore.jaguar.common.dbdata;

/**
 * Constants of the data access layer: the commit modes and connection modes of
 * the broker, and the database vendors.
 */
public class DacDefs {

	// commit modes
	public static final String AUTO = "AUTO";
	public static final String MANUAL = "MANUAL";

	// connection modes
	public static final String DEDICATED = "DEDICATED";
	public static final String SHARED = "SHARED";

	// database vendors
	public static final String DB_VENDOR_ORACLE = "ORACLE";
	public static final String DB_VENDOR_DB2 = "DB2";

	private DacDefs() {
	}
}
