package com.i2.explore.jaguar.common.config;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A set of configuration values, each named by a tag: the default value of each tag
 * that defines one.
 */
public abstract class GenericConfig implements Serializable
{
    protected GenericConfig()
    {
    }

    /**
     * Defines the value that <i>tag</i> has when it has no setting.
     */
    protected void defineDefault(String tag, Object value)
    {
        _defaults.put(tag, value);
    }

    /**
     * Returns the value of <i>tag</i> as a string, or null if it has none.
     */
    public String getConfig(String tag)
    {
        Object value = _defaults.get(tag);
        if (value != null)
            return value.toString();

        return null;
    }

    /**
     * Returns true if the value of <i>tag</i> is "true", ignoring case.
     */
    public boolean getBoolean(String tag)
    {
        return Boolean.valueOf(getConfig(tag)).booleanValue();
    }

    /**
     * Returns all the values, by tag, as strings.
     */
    public Properties getConfigs()
    {
        Properties configs = new Properties();

        Enumeration tags = _defaults.keys();
        while (tags.hasMoreElements())
        {
            String tag = (String) tags.nextElement();
            configs.setProperty(tag, _defaults.get(tag).toString());
        }

        return configs;
    }

    private Hashtable _defaults = new Hashtable();
}
