package com.i2.explore.jaguar.xdapiimp;

/**
 * Switch for the diagnostic dumps that the item set and edit code print to standard output.
 */
class TestDump
{
    static boolean testDumpOn = false;
}
