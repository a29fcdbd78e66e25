package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.util.Constants;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDObject;

import java.io.Serializable;

/**
 * An object of the server identified by its object ID, and the base class of
 * the API objects that have one (classes, properties, forms, items, units,
 * organizer items, users, groups, ...). It holds the connection the object
 * was obtained through, the object ID, and for data items the class they
 * were found in (locator class) and the class they belong to (bottom class).
 */
public class XDObjectImp implements XDObject, Serializable {

    public XDObjectImp() {
    }

    public XDObjectImp(XDBaseConnectionImp connection) {
        _connection = connection;
    }

    public XDObjectImp(String objectID, XDBaseConnectionImp connection) {
        _connection = connection;
        _objectID = objectID;
    }

    public XDObjectImp(long objectID, XDBaseConnectionImp connection) {
        _connection = connection;
        _objectID = Long.toString(objectID);
    }

    /**
     * Returns the object ID, or null if the object has none (yet).
     */
    public String getObjectID() throws XDException {
        return _objectID;
    }

    /**
     * Returns the object ID as a number; 0 if the object has none.
     */
    public long getObjectIDValue() {
        if (_objectID == null || _objectID.length() == 0) {
            return 0L;
        }
        return Long.parseLong(_objectID.trim());
    }

    /**
     * Returns true if this object holds no object ID (a null pointer).
     */
    public boolean isNullID() throws XDException {
        return _objectID == null || _objectID.trim().length() == 0;
    }

    /**
     * Returns the connection this object was obtained through.
     */
    public XDBaseConnection getConnection() throws XDException {
        return _connection;
    }

    /**
     * Returns the metamodel object that this object ID identifies, as told by
     * the class the ID was found in: an XDUser for a user, an XDGroup for a
     * group, an XDClass for a class.
     * @exception XDException if the object ID is null or does not identify a
     * metamodel object
     */
    public XDObject getMetamodelXDObject() throws XDException {
        if (isNullID()) {
            throw new XDException("getMetamodelXDObject: the object ID is null");
        }
        String metaClass = _locatorClass != null ? _locatorClass : _bottomClass;
        try {
            if (USER_CLASS.equalsIgnoreCase(metaClass)) {
                UserInfo userInfo = _connection.getUserService().getUserInfo(getObjectIDValue());
                if (userInfo == null) {
                    throw new XDException("No user with the object ID " + _objectID);
                }
                return new XDUserImp(_connection, userInfo);
            }
            if (GROUP_CLASS.equalsIgnoreCase(metaClass)) {
                UserGroupInfo groupInfo = _connection.getUserService().getGroup(getObjectIDValue());
                if (groupInfo == null) {
                    throw new XDException("No group with the object ID " + _objectID);
                }
                return new XDGroupImp(_connection, groupInfo);
            }
            if (CLASS_CLASS.equalsIgnoreCase(metaClass)) {
                TableInfo ti = _connection.getClassBrowserService().getTableById(getObjectIDValue());
                if (ti == null) {
                    throw new XDException("No class with the object ID " + _objectID);
                }
                return _connection.getXDClassByDBName(ti.getTableName());
            }
        }
        catch (XDException e) {
            throw ExceptionFactory.convertRemoteException("getMetamodelXDObject:", e);
        }
        throw new XDException("The object " + _objectID + " of class " + metaClass
                + " is not a metamodel object");
    }

    /**
     * Returns the bottom class of this object: the class of the hierarchy
     * that holds it. Known for the items a query returned; otherwise asked
     * of the server, from the class the object was found in.
     */
    public XDClass getBottomXDClass() throws XDException {
        if (_bottomClass == null) {
            if (isNullID()) {
                return null;
            }
            if (_locatorClass == null) {
                throw new XDException("The class of the object " + _objectID + " is not known");
            }
            try {
                _bottomClass = _connection.getQueryService().getBottomClassName(_locatorClass, _objectID);
            }
            catch (XDException e) {
                throw ExceptionFactory.convertRemoteException("getBottomXDClass:", e);
            }
            if (_bottomClass == null) {
                return null;
            }
        }
        return _connection.getXDClassByDBName(_bottomClass);
    }



    public String toString() {
        return "XDObject { ObjectId: " + _objectID + " }";
    }

    /**
     * Returns the object ID and the classes of the object, each line starting with the indent.
     */
    public String realToString(String indent) {
        String nl = Constants.NEWLINE;
        StringBuffer buf = new StringBuffer();
        buf.append(indent + "XDObject { " + nl);
        buf.append(indent + "\tObjectId: " + _objectID + nl);
        if (_bottomClass != null) {
            buf.append(indent + "\tBottomClass: " + _bottomClass + nl);
        }
        if (_locatorClass != null) {
            buf.append(indent + "\tLocatorClass: " + _locatorClass + nl);
        }
        buf.append(indent + "\t}" + nl);
        return buf.toString();
    }

    // package access

    void setObjectID(String objectID) {
        _objectID = objectID;
    }

    void setObjectID(long objectID) {
        _objectID = Long.toString(objectID);
    }

    /**
     * Sets the object ID together with its bottom class: in a hierarchy without
     * a root class the ID alone does not tell which class holds the object.
     */
    void setObjectID(String objectID, String bottomClass) {
        _objectID = objectID;
        _bottomClass = bottomClass;
    }

    String getBottomClass() {
        return _bottomClass;
    }

    void setBottomClass(String bottomClass) {
        _bottomClass = bottomClass;
    }

    void setLocatorClass(String locatorClass) {
        _locatorClass = locatorClass;
    }

    void setNumberOfNotes(int numberOfNotes) {
        _numberOfNotes = numberOfNotes;
    }

    void setNumberOfAttachments(int numberOfAttachments) {
        _numberOfAttachments = numberOfAttachments;
    }

    // the metamodel classes whose objects getMetamodelXDObject returns
    static final String USER_CLASS = "S_USR_CLASS";
    static final String GROUP_CLASS = "S_PMG_CLASS";
    static final String CLASS_CLASS = "S_XCD_CLASS";

    // instance variables
    protected XDBaseConnectionImp _connection = null;
    private String _objectID = null;
    private String _bottomClass = null;
    private String _locatorClass = null;
    private int _numberOfNotes = 0;
    private int _numberOfAttachments = 0;
}
