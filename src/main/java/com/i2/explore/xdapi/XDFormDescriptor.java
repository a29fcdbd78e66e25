package com.i2.explore.xdapi;

/**
 * Describes a form defined for an XDClass: its name, label and type, the
 * classes that own it and that it is based on, and its settings.
 * @see XDClass#getXDFormDescriptors()
 */
public class XDFormDescriptor
{
    public XDFormDescriptor(String name, String label, XDFormTypeENC type,
                            String owningXDClassLabel, String owningXDClassDBName,
                            String baseXDClassLabel, String baseXDClassDBName,
                            boolean isPreferred, boolean isHideForUser, boolean isUserConfig,
                            boolean isGroupConfig, boolean isPropPreferred, boolean isCompound,
                            long id, boolean isPrivate,
                            XDUser preferredXDUser, XDGroup preferredXDGroup)
    {
        _name = name;
        _label = label;
        _type = type;
        _owningXDClassLabel = owningXDClassLabel;
        _owningXDClassDBName = owningXDClassDBName;
        _baseXDClassLabel = baseXDClassLabel;
        _baseXDClassDBName = baseXDClassDBName;
        _isPreferred = isPreferred;
        _isHideForUser = isHideForUser;
        _isUserConfig = isUserConfig;
        _isGroupConfig = isGroupConfig;
        _isPropPreferred = isPropPreferred;
        _isCompound = isCompound;
        _id = id;
        _isPrivate = isPrivate;
        _preferredXDUser = preferredXDUser;
        _preferredXDGroup = preferredXDGroup;
    }

    /**
     * Returns the name of the form, unique within its owning class.
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Returns the type of the form.
     */
    public XDFormTypeENC getType()
    {
        return _type;
    }

    /**
     * Returns the DB name of the class that owns the form.
     */
    public String getOwningXDClassDBName()
    {
        return _owningXDClassDBName;
    }

    /**
     * Returns the DB name of the class the form is based on.
     */
    public String getBaseXDClassDBName()
    {
        return _baseXDClassDBName;
    }

    /**
     * Returns the ID of the form.
     */
    public long getID()
    {
        return _id;
    }

    /**
     * Returns the user the form is preferred for, or null.
     */
    public XDUser getPreferredXDUser()
    {
        return _preferredXDUser;
    }

    /**
     * Returns the group the form is preferred for, or null.
     */
    public XDGroup getPreferredXDGroup()
    {
        return _preferredXDGroup;
    }

    private String _name;
    private String _label;
    private XDFormTypeENC _type;
    private String _owningXDClassLabel;
    private String _owningXDClassDBName;
    private String _baseXDClassLabel;
    private String _baseXDClassDBName;
    private boolean _isPreferred;
    private boolean _isHideForUser;
    private boolean _isUserConfig;
    private boolean _isGroupConfig;
    private boolean _isPropPreferred;
    private boolean _isCompound;
    private long _id;
    private boolean _isPrivate;
    private XDUser _preferredXDUser;
    private XDGroup _preferredXDGroup;
}
