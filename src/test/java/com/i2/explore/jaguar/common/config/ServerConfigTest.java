/*
 * Checks ServerConfig's default settings and how it resolves file settings against a base
 * directory. The base directory is taken from the system property named by BASE_DIR_ENV. Relative
 * defaults are joined to that directory, or to "." when none is set. A setting whose default is
 * empty resolves to null, and getRequiredExploreFile turns a missing setting into an
 * XJSPropertyException whose message names the tag.
 */
package com.i2.explore.jaguar.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ServerConfigTest
{
    @AfterEach
    void clearRoot()
    {
        // The base directory is a JVM-wide system property, so it is cleared after each test.
        // Without this, the no-base-directory cases would see it.
        System.clearProperty(ServerConfig.BASE_DIR_ENV);
    }

    @Test
    void givesDefaultsAndExploreFilesUnderTheBaseDirectory() throws Exception
    {
        // Set before the config is built; the test then expects BASE_DIR to report it.
        System.setProperty(ServerConfig.BASE_DIR_ENV, "/opt/xjs");
        ServerConfig config = new ServerConfig();

        assertEquals("appserver.cfg", config.getConfigName());
        assertEquals("/opt/xjs", config.getConfig(ServerConfig.BASE_DIR));
        assertEquals("1440", config.getConfig(ServerConfig.SC_SESSION_IDLE_TIME));
        assertEquals(ServerConfig.ENUM_SEARCHRESULT_EDIT_DETAIL_ORDER,
                     config.getConfig(ServerConfig.SC_DETAIL_EDIT_PROPERTY_DISPLAY_ORDER));
        assertFalse(config.getBoolean(ServerConfig.SC_PDG));
        assertFalse(config.getBoolean(ServerConfig.SC_CLUSTER_MODE));

        // The stored setting stays relative ("admin/configs", as checked below). Only
        // getExploreFile joins it to the base directory.
        assertEquals("/opt/xjs/admin/configs", config.getExploreFile(ServerConfig.CONFIG_DIR));
        assertEquals("/opt/xjs/xjs.properties", config.getRequiredExploreFile(ServerConfig.SC_APPSERVER_CONFIG_FILE));
        // a tag whose default is empty names no file
        assertNull(config.getExploreFile(ServerConfig.SC_CLUSTER_ADMIN_URL));

        Properties all = config.getConfigs();
        assertEquals("admin/configs", all.getProperty(ServerConfig.CONFIG_DIR));
        assertEquals("false", all.getProperty(ServerConfig.SC_KEEP_CONNECTION_ALIVE));
        // A setting with no default, such as the licence file, is absent from getConfigs rather
        // than present and empty.
        assertFalse(all.containsKey(ServerConfig.SC_LICENSEFILE));
    }

    @Test
    void withoutBaseDirectoryFilesAreUnderTheCurrentDirectory()
    {
        ServerConfig config = new ServerConfig();
        assertNull(config.getConfig(ServerConfig.BASE_DIR));
        // With no base directory the relative default is joined to ".", giving "./admin/configs".
        assertEquals("./admin/configs", config.getExploreFile(ServerConfig.CONFIG_DIR));
    }

    @Test
    void aRequiredFileWithNoSettingGivesXJSPropertyException()
    {
        ServerConfig config = new ServerConfig();
        assertNull(config.getExploreFile(ServerConfig.SC_LICENSEFILE));
        XJSPropertyException e = assertThrows(XJSPropertyException.class,
                                              () -> config.getRequiredExploreFile(ServerConfig.SC_LICENSEFILE));
        assertTrue(e.getMessage().contains(ServerConfig.SC_LICENSEFILE), e.getMessage());
    }
}
