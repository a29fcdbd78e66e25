package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * The user locking rules of a database, read and changed by the administration
 * calls of the manager service. The server fills and interprets it.
 */
public class UserLockingConstants implements Serializable {
}
