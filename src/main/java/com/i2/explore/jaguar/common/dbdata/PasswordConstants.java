package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * The password rules of a database, read and changed by the administration
 * calls of the manager service. The server fills and interprets it.
 */
public class PasswordConstants implements Serializable {
}
