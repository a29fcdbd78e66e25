package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.AttachmentInfo;
import com.i2.explore.jaguar.common.dbdata.ClassLevelEditPermissions;
import com.i2.explore.jaguar.common.dbdata.ClassRepresentation;
import com.i2.explore.jaguar.common.dbdata.ConfigPreferences;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.NestedPPKTrimmer;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.util.Constants;
import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassFamilyENC;
import com.i2.explore.xdapi.XDClassSet;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDClassUsageENC;
import com.i2.explore.xdapi.XDClientTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLabel;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDOrganizerItem;
import com.i2.explore.xdapi.XDPatternDescriptor;
import com.i2.explore.xdapi.XDPatternTypeENC;
import com.i2.explore.xdapi.XDPreferredFormTypeENC;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDUtil;
import com.i2.explore.xdapilog.ClientLog;
import com.i2.explore.xdapilog.ClientLogOptions;

import java.util.Vector;

/**
 * Holds a snapshot of one class's TableInfo taken at construction. Counts and flags are not
 * refreshed afterwards, except the alias through upgrade and exclusion through setExcluded.
 */
public class XDClassImp extends XDObjectImp implements XDClass, ClassRepresentation {

    public XDClassImp() {
        super();
    }
    
    /**
     * Used only for cloning; every field is left at its default.
     */
    private XDClassImp( long id, XDBaseConnectionImp conn ) {
        super( id, conn );
    }
    
    public XDClassImp( TableInfo ti, XDBaseConnectionImp conn ) throws XDException {
        super( ti.getId(), conn );
        _dbName = ti.getTableName();
        _label = ti.getLabel();
        _displayLabel = ti.getLoczDisplayLabel(conn.getLocaleInfo());
        // Type codes map M to META, O to CONTAINER and F to FOLDER. Any other code, including an
        // empty one, gives INVALID.
        if (ti.getType().equals("M")) {
            _type = XDClassTypeENC.META;
        } else if (ti.getType().equals("O")) {
            _type = XDClassTypeENC.CONTAINER;
        } else if (ti.getType().equals("F")) {
            _type = XDClassTypeENC.FOLDER;
        } else {
            _type = XDClassTypeENC.INVALID;
        }
        // An unknown family code leaves _family null.
        if (ti.getFamily().equals("P")) {
            _family = XDClassFamilyENC.APPLICATION;
        } else if (ti.getFamily().equals("S")) {
            _family = XDClassFamilyENC.SYSTEM;
        } else if (ti.getFamily().equals("U")) {
            _family = XDClassFamilyENC.SUPPLEMENTAL;
        }
        _tag = ti.getTag();
        // A null usage gives UNKNOWN, but an unrecognized non-null string leaves _usage null.
        // Strings must match exactly, case included.
        if (ti.getUsage() == null) {
            _usage = XDClassUsageENC.UNKNOWN;
        } else if (ti.getUsage().equals("FACT with ROOT entries")) {
            _usage = XDClassUsageENC.FACT_WITH_ROOT_ENTRIES;
        } else if (ti.getUsage().equals("FACT without ROOT entries")) {
            _usage = XDClassUsageENC.FACT_WITHOUT_ROOT_ENTRIES;
        } else if (ti.getUsage().equals("Non-FACT")) {
            _usage = XDClassUsageENC.NON_FACT;
        } else if (ti.getUsage().equals("Non-FACT without ROOT entries")) {
            _usage = XDClassUsageENC.NON_FACT_WITHOUT_ROOT_ENTRIES;
        } else if (ti.getUsage().equals("SSE Expandable")) {
            _usage = XDClassUsageENC.SSE_EXPANDABLE;
        }
        _helpUrl = ti.getHelpUrl();
        _isSysSpecific = ti.isSystemSpecific();
        // Exclusion is evaluated for the logged-in user at construction and changes afterwards
        // only through setExcluded.
        _isExcluded = ti.isExcluded(_connection._conn.getLoginInfo().getUserId());
        // Superusers get all edit permissions up front and are marked initialized, so
        // hasCreate/Update/DeletePermissions never call the service for them. Read permission is
        // still fetched.
        if(_connection._conn.getLoginInfo().getUserInfo().isSuperUser()){
        	_isCreatePerms = true;
        	_isUpdatePerms = true;
        	_isDeletePerms = true;
        	_isEditPermsInitialized = true;
        }
        _imageURL = ti.getImageURL();
        _objectCount = ti.getObjectCount();
        _classLevelAttachmentCount = ti.getAttCount();
        _displayOrder = ti.getDisplayOrder();
        // Parent and child links start empty and are filled later through setParent, setOneChild
        // and setChild.
        _parent = null;
        _childCount = ti.getChildCount();
        _children = null;
        _aliasName = ti.getAliasName();
        _description = ti.getDescription();
        _loczDesc = ti.getLoczDescLocaleText();
        _associatedMetaDataCacheID = ti.getAssociatedMetaDataCacheID();
    }

    /**
     * Only a non-empty alias replaces the current one. ti.getAliasName() must not be null, since
     * equals is called on it.
     */
    public void upgrade( TableInfo ti ){
        if( ! ti.getAliasName().equals("") )
            _aliasName = ti.getAliasName();
    }
    
    /**
     * return the alias name for the XDClass. Can be null.
     */
    public String getAliasName() throws XDException {
        return _aliasName;
    }

    /**
     * Returns an array of Strings listing the aliases for the given XDClass
     */
    public String[] getAliasNames() throws XDException {
        //start debug code
        boolean isLLI = true;
        // Taken before the remote call so the debug entry can cover it. The entry is written only
        // when debug mode is on.
        long startTime = ClientLog.getCurrentTime();
        //end debug code
        Vector v = null;
        try {
            v = _connection.getClassBrowserService().getAliasNames(_label);
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException(e);
        }
        // An empty vector gives an empty array.
        String[] aliases = new String[v.size()];
        v.copyInto(aliases);
        //start debug code
        if(ClientLog._debugmode) {
            ClientLogOptions options = new ClientLogOptions();
            options.setLLI(isLLI);
            ClientLog.debug(startTime, "getAliasNames", null, null, options, _connection.getConnectionID());
        }
        //end debug code
        return aliases;
    }

    /**
     * return the DBName of the XDClass
     */
    public String getDBName() throws XDException {
        return _dbName;
    }

    /**
     * return the description of the XDClass - can be null
     */
    public String getDescription() throws XDException {
        //start debug code
        long startTime = ClientLog.getCurrentTime();
        //end debug code
        String desc = _description;
        // The localized description wins only when three things hold: a locale text key exists,
        // the connection has a metamodel mapping, and the mapping yields a value. Otherwise the
        // stored description is returned, which can be null.
        if (_loczDesc != null) {
            LocaleInfo.MetamodelMap mmMap = _connection.getLocaleInfo().getMetamodelMapping();
            if (mmMap != null) {
                String loczDesc = mmMap.getClassDesc(_loczDesc);
                //if a localized description was found, use that
                if (loczDesc != null) {
                    desc = loczDesc;
                }
            }
        }
        //start debug code
        if(ClientLog._debugmode) {
            ClientLogOptions options = new ClientLogOptions();
            options.setXdapi(true);
            ClientLog.debug(startTime, "getDescription", null, null, options, _connection.getConnectionID());
        }
        //end debug code
        return desc;
    }

    /**
     *  return the array of XDClass objects, which are children of the XDClass.
     *  "Children" are subclasses of the existing XDClass.
     */
    public XDClass[] getChildren() throws XDException {
        // Children come from the connection cache, not from _children or _singleChild directly.
        XDClassImp[] children = _connection.getCache().getChildren( _connection, this );
        return children;
    }

    /**
     *  returns a set of the XDClass objects which are children of the XDClass.
     *  This variant returns a set instead of an array.
     */
    public XDClassSet getPagedChildren() throws XDException {
        return new XDChildClassSetImp( _connection, this );
    }
    
    /**
     *  return the number of child XDClass objects, which are children of the XDClass.
     *  zero, if the XDClass has no children.  "Children" are subclasses of the existing
     * XDClass.
     */
    public int getChildCount() {
        return _childCount;
    }

    /**
     *  returns the parent XDClass, which owns the child XDClass.
     */
    public XDClass getParent() throws XDException {
        //start debug code
        long startTime = ClientLog.getCurrentTime();
        //end debug code
        _connection.getCache().getParents( _connection, this );
        //start debug code
        if(ClientLog._debugmode) {
            ClientLogOptions options = new ClientLogOptions();
            options.setXdapi(true);
            ClientLog.debug(startTime, "getParent", null, null, options, _connection.getConnectionID());
        }
        //end debug code
        return _parent;
    }
    
    /**
     *  returns an array of XDClasses from the root of all classes down to the 
     * current class.
     */
    public XDClass[] getParentPath() throws XDException {
        //start debug code
        long startTime = ClientLog.getCurrentTime();
        //end debug code
        _connection.getCache().getParents( _connection, this );
        // Elements are inserted at the front, so the array runs root first. For C under B under A
        // the result is [A, B, C]. It always holds at least this class, and relies on the
        // getParents call above to link _parent up to the root.
        Vector vparents = new Vector();
        XDClassImp current = this;
        do { 
            vparents.insertElementAt( current, 0 ); 
            if( current._parent == null )
                break;
            current = current._parent;
        } while( true );
        XDClass[] parents = new XDClass[vparents.size()];
        vparents.copyInto( parents );
        //start debug code
        if(ClientLog._debugmode) {
            ClientLogOptions options = new ClientLogOptions();
            options.setXdapi(true);
            ClientLog.debug(startTime, "getParentPath", null, null, options, _connection.getConnectionID());
        }
        //end debug code
        return parents;
    }

    /**
     *  returns an array of XDClasses starting at startingClass
     * and stopping at the current class.
     */
    public XDClass[] getParentPath(XDClass startingClass) throws XDException {
        //start debug code
        long startTime = ClientLog.getCurrentTime();
        //end debug code
        _connection.getCache().getParents( _connection, this );
        // check to make sure startingClass is, in fact, a parent of this class
        if( !isSubclassOf( startingClass ) )
            return new XDClass[0];
        // The isSubclassOf check above guarantees the walk meets startingClass before _parent runs
        // out. Both ends are included, so passing this class itself gives a one-element array.
        String startingClassObjId = startingClass.getObjectID();
        Vector vparents = new Vector();
        XDClassImp current = this;
        do { 
            vparents.insertElementAt( current, 0 ); 
            if( current.getObjectID().equals(startingClassObjId) )
                break;
            current = current._parent;
        } while( true );
        XDClass[] parents = new XDClass[vparents.size()];
        vparents.copyInto( parents );
        //start debug code
        if(ClientLog._debugmode) {
            ClientLogOptions options = new ClientLogOptions();
            options.setXdapi(true);
            ClientLog.debug(startTime, "getParentPath", null, null, options, _connection.getConnectionID());
        }
        //end debug code
        return parents;
    }

    /** 
     * returns true if the current XDClass is a subclass of startingClass
     */
    public boolean isSubclassOf(XDClass startingClass) throws XDException {
        //start debug code
        long startTime = ClientLog.getCurrentTime();
        //end debug code
        if (startingClass == null) {
            throw new XDException("The startingClass cannot be null");
        }
        String startingClassObjId = startingClass.getObjectID();
        boolean retval = false;
        // Loads the parent links that getParentRef reads below.
        _connection.getCache().getParents(_connection, this);
        XDClassImp curClass = this;
        while (true) {
            // Matching is by object ID, and the class itself counts, so a class is a subclass of
            // itself.
            if (startingClassObjId.equals(curClass.getObjectID())) {
                retval = true;
                break;
            }
            // The walk ends at the cache's root test, not at a null parent.
            if (_connection.getCache().isRoot(_connection, curClass)) {
                break;
            }
            curClass = curClass.getParentRef();
        }
        //start debug code
        if(ClientLog._debugmode) {
            ClientLogOptions options = new ClientLogOptions();
            options.setXdapi(true);
            ClientLog.debug(startTime, "isSubclassOf", null, null, options, _connection.getConnectionID());
        }
        //end debug code
        return retval;
    }

    /**
     *  returns the number of objects of the Class.
     */
    public int getObjectCount() throws XDException {
        return _objectCount;
    }

    /**
     *  returns the number of Class level attachments for the Class
     */
    public int getNumberOfClassLevelAttachments() throws XDException {
        return _classLevelAttachmentCount;
    }

    /**
     *  returns an array of Class level attachments for the Class
     */
    public XDAttachment[] getClassLevelAttachments() throws XDException {
        return getClassLevelAttachments(false);
    }

    /**
     *  returns a XDAttachment representing the "Picture" attachment for the
     * 	Class, or null if no picture is found.
     */
    public XDAttachment getPictureXDAttachment() throws XDException {
        //start debug code
        boolean isLLI = true;
        long startTime = ClientLog.getCurrentTime();
        //end debug code
        XDAttachmentImp retval = null;
        try {
            // A null result from the service means there is no picture, and null is returned.
            AttachmentInfo attachmentInfo = _connection.getMMEditService().getClassPictureAttachment(getObjectIDValue());
            if (attachmentInfo != null) {
                retval = new XDAttachmentImp(_connection, attachmentInfo, false);
            }
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException(e);
        }
        //start debug code
        if(ClientLog._debugmode) {
            ClientLogOptions options = new ClientLogOptions();
            options.setLLI(isLLI);
            ClientLog.debug(startTime, "getPictureXDAttachment", null, null, options, _connection.getConnectionID());
        }
        //end debug code
        return retval;
    }

    /**
     *  returns an array of Class level attachments; asking for attachments
     * inherited from ancestor classes is not implemented
     */
    public XDAttachment[] getClassLevelAttachments(boolean includeAncestorAttachments) throws XDException {
        //start debug code
        boolean isLLI = true;
        long startTime = ClientLog.getCurrentTime();
        //end debug code
        XDAttachment[] retval = null;
        AttachmentInfo ai;
        // Rejected before any remote call, so the service below is only ever asked with false.
        if (includeAncestorAttachments) {
            throw new XDException("getClassLevelAttachments: asking for inherited is not implemented");
        }
        try {
            Vector v = _connection.getMMEditService().getClassAttachments(this.getObjectIDValue(), includeAncestorAttachments);
            int noa = v.size();
            retval = new XDAttachment[noa];
            for (int i = 0; i < noa; ++i) {
                ai = (AttachmentInfo)v.elementAt(i);
                retval[i] = new XDAttachmentImp(_connection, ai, true);
            }
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException("getClassLevelAttachments:", e);
        }
        //start debug code
        if(ClientLog._debugmode) {
            ClientLogOptions options = new ClientLogOptions();
            options.setLLI(true);
            ClientLog.debug(startTime, "getClassLevelAttachments", null, null, options, _connection.getConnectionID());
        }
        //end debug code
        return retval;
    }

    /**
     *  not implemented in this class
     */
    public boolean isInCache() throws XDException {
        throw new XDException("Not implemented");
    }

    /**
     *  Returns true if this class is a bottom class, i.e. it has no children.
     */
    public boolean isBottomClass() throws XDException {
        // Based on the child count read at construction, not on loaded children.
        if (_childCount == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *  returns the XDFormDescriptors, of the given type, which define 
     * the forms for this XDClass.
     */
    public XDFormDescriptor[] getXDFormDescriptors(XDFormTypeENC form_type) throws XDException {
        return _connection.getXDFormDescriptors(_type, _dbName, form_type);
    }

    /**
     *  returns the XDFormDescriptors which define the forms for the
     * XDClass, of any type.
     */
    public XDFormDescriptor[] getXDFormDescriptors() throws XDException {
        return _connection.getXDFormDescriptors(_type, _dbName, null);
    }

    private XDPatternDescriptor[] getXDPatternDescriptorsImp( String dbName, String formName, XDFormTypeENC formtype ) throws XDException {
        //start debug code
        boolean isLLI = true;
        long startTime = ClientLog.getCurrentTime();
        //end debug code
        if( dbName.length() == 0 )
            throw new XDException( "Operation invalid for a FOLDER class" );
        XDPatternDescriptor[] retval = null;
        try {
            String lli_form_type = "V"; // default to search pattern, if form type is SEARCH or RESULT
            // Only EDIT maps to "O"; SEARCH, RESULT and null all use "V".
            if( formtype == XDFormTypeENC.EDIT )
                lli_form_type = "O";
            Vector patternInfos = _connection.getQueryService().getPatterns(dbName, formName, lli_form_type, null);
            int retsize = patternInfos.size();
            retval = new XDPatternDescriptor[retsize]; 
            for( int i = 0; i < retsize; ++i ) {
                PatternInfo thisInfo = (PatternInfo)patternInfos.elementAt( i );
                XDPatternTypeENC type = XDPatternTypeENC.SEARCHRESULT;
                // Patterns of type "O" become EDIT and every other type becomes SEARCHRESULT. The
                // descriptors carry no form.
                if( thisInfo.getType().equals("O") ) 
                    type = XDPatternTypeENC.EDIT;
                retval[i] = new XDPatternDescriptor( thisInfo.getLabel( _connection.getLocaleInfo() ), thisInfo.getName(), type, (XDForm)null );
            }
            //sort by label
            XDLabel[] sorted = XDUtil.sortByLabel( retval, true, _connection.getXDLocaleInfo() );
            for( int i = 0; i < retsize; ++i ) {
                retval[i] = (XDPatternDescriptor)sorted[i];
            }
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException( "getXDPatternDescriptors:", e);
        }
        //start debug code
        if(ClientLog._debugmode) {
            ClientLogOptions options = new ClientLogOptions();
            options.setLLI(isLLI);
            ClientLog.debug(startTime, "getXDPatternDescriptorsImp", null, null, options, _connection.getConnectionID());
        }
        //end debug code
        return retval;
    }

    /**
     *  returns array of XDPatternDescriptors of type 'search'
     * or 'edit' if applicable, for the specified formName and formType 
     */
    public XDPatternDescriptor[] getXDPatternDescriptors(String formName, XDFormTypeENC formtype) throws XDException {
        return getXDPatternDescriptorsImp( _dbName, formName, formtype );
    }

    /**
     *  returns array of XDPatternDescriptors of type 'search' or 'edit'
     * as applicable, for the specified form.
     */
    public XDPatternDescriptor[] getXDPatternDescriptors(XDFormDescriptor formDescriptor) throws XDException {
        // RESULT is requested as SEARCH; both end up as "V" in getXDPatternDescriptorsImp.
        XDFormTypeENC formType = formDescriptor.getType();
        if( formType == XDFormTypeENC.RESULT )
            formType = XDFormTypeENC.SEARCH;
        return getXDPatternDescriptorsImp( formDescriptor.getOwningXDClassDBName(), formDescriptor.getName(), formType );
    }

    private String[] getPatternLabelsImp( String dbName, String formName, XDFormTypeENC formtype, XDPatternTypeENC patterntype ) throws XDException    {
        String[] retval = null;
        XDPatternDescriptor[] pdescs = getXDPatternDescriptorsImp( dbName, formName, formtype );
        //first get a count of the number of patterns
        int retcount = 0;
        // Two passes: the first counts matches to size the array exactly, the second fills it in
        // the label order from getXDPatternDescriptorsImp. No match gives an empty array.
        int pdescsize = pdescs.length;
        for( int i = 0; i < pdescsize; ++i ) {
            if( pdescs[i].getType() == patterntype )
                retcount++;
        }
        retval = new String[retcount];
        retcount = 0;
        for( int i = 0; i < pdescsize; ++i ) {
            if( pdescs[i].getType() == patterntype ) {
                retval[retcount] = pdescs[i].getLabel();
                retcount++;
            }
        }
        return retval;
    }

    /** 
     *  returns array of pattern labels (String) of the given pattern type,
     * for the specified formName and formType 
     */
    public String[] getPatternLabels(String formName, XDFormTypeENC formtype, XDPatternTypeENC patterntype) throws XDException
    {
        return getPatternLabelsImp( _dbName, formName, formtype, patterntype );
    }        

    /** 
     *  returns array of pattern labels (String) of the given pattern type,
     * for the specified form.
     */
    public String[] getPatternLabels(XDFormDescriptor formDescriptor, XDPatternTypeENC patterntype) throws XDException
    {
        return getPatternLabelsImp( formDescriptor.getOwningXDClassDBName(), formDescriptor.getName(), formDescriptor.getType(), patterntype );
    }
    /** 
     * return the type of class: META, CONTAINER, or FOLDER
     */
    public XDClassTypeENC getType() throws XDException {
        return _type;
    }

    /**
     *  returns the family of this XDClass - Supplemental data, Application data
     * System data
     */
    public XDClassFamilyENC getFamily() throws XDException {
        return _family;
    }

    /**
     *  returns true, if the XDClass is marked as System Specific.
     */
    public boolean isSystemSpecific() throws XDException {
        return _isSysSpecific;
    }

    /**
     *  set the Exclude flag for the XDClass
     */
    public void setExcluded(boolean status) throws XDException {
        _isExcluded = status;
    }

    /**
     *  returns the Exclude flag for the XDClass
     */
    public boolean isExcluded() throws XDException {
        return _isExcluded;
    }


    //using a single call to get class level permissions
    private void initializeClassLevelEditPermissions() throws XDException{
        // One service call fetches all three edit permissions. The result is kept for the life of
        // this object.
        ClassLevelEditPermissions perms = _connection.getClassBrowserService().getClassLevelEditPermissions(this.getObjectIDValue());
        _isCreatePerms = perms.getCreatePermissions();
        _isUpdatePerms = perms.getUpdatePermissions();
        _isDeletePerms = perms.getDeletePermissions();
        _isEditPermsInitialized = true;
    }

    /**
     *  returns true if the user has create permissions to the XDClass.
     */
    public boolean hasCreatePermissions() throws XDException {
        if(!_isEditPermsInitialized)
            initializeClassLevelEditPermissions();
        return _isCreatePerms;
    }

    /**
     *  returns true if the user has update permissions to the XDClass.
     */
    public boolean hasUpdatePermissions() throws XDException {
        if(!_isEditPermsInitialized)
            initializeClassLevelEditPermissions();
        return _isUpdatePerms;
    }

    /**
     *  returns true if the user has delete permissions to the XDClass.
     */
    public boolean hasDeletePermissions() throws XDException {
        if(!_isEditPermsInitialized)
            initializeClassLevelEditPermissions();
        return _isDeletePerms;
    }

    /**
     *  returns true if the user has read permissions to the XDClass.
     */
    public boolean hasReadPermissions() throws XDException {
        // Fetched once and kept. Unlike edit permissions, superusers are not short-circuited here.
        if(!_isReadPermsInitialized){
            _isReadPerms = _connection.getClassBrowserService().hasReadPermissions(this.getObjectIDValue());
            _isReadPermsInitialized = true;
        }
        return _isReadPerms;
    }

    /**
     *  returns the Class tag
     */
    public String getTag() throws XDException {
        return _tag;
    }

    /**
     *  returns the Class image URL.
     */
    public String getImageURL() throws XDException {
        return _imageURL;
    }

    /**
     *  returns the help URL.  Can be null.
     * _helpUrl is retrieved in the constructor - ret what is stored.
     */
    public String getHelpURL() throws XDException {
        return _helpUrl;
    }

    /**
     *  returns single XDClass level usage enumeration type
     */
    public XDClassUsageENC getUsage() throws XDException {
        return _usage;
    }

    /**
     *  Returns an initial query path for the XDClass.  The XDRelationPath
     * will have the XDClass as it's root.
     */
    public XDRelationPath getInitialXDRelationPath() throws XDException {
        // Folder classes are rejected by type here, while form lookups reject them by an empty DB
        // name.
        if( _type == XDClassTypeENC.FOLDER )
            throw new XDException( "Operation invalid for a FOLDER class" );
        return new XDRelationPathImp( _connection, _dbName );
    }

    /**
     *  not implemented in this class
     */
    public XDProperty[] getXDProperties() throws XDException {
        throw new XDException("Not implemented");
    }

    /**
     *  not implemented in this class
     */
    public XDProperty[] getLocalXDProperties() throws XDException {
        throw new XDException("Not implemented");
    }

    /**
     *  not implemented in this class
     */
    public XDProperty getXDPropertyByLabel(String propertyLabel) throws XDException {
        throw new XDException("Not implemented");
    }

    /**
     *  not implemented in this class
     */
    public XDProperty getXDPropertyByDBName(String propertyDBName) throws XDException {
        throw new XDException("Not implemented");
    }

    /**
     * Copies the class for use with another connection. The clone starts detached from any tree:
     * parent, children and the single-child slot are not copied. Display order, read-permission
     * state, organizer items and the metadata cache ID are not copied either and stay at their
     * field defaults.
     */
    XDClassImp cloneXDClassForSharedClassCache( XDBaseConnectionImp conn ) throws XDException {
        // Built on this connection and switched to conn at the end.
        XDClassImp clone = new XDClassImp(this.getObjectIDValue(), _connection);
        clone._dbName = _dbName;
        clone._label = _label;
        clone._displayLabel = _displayLabel;
        clone._aliasName = _aliasName;
        clone._description = _description;
        clone._loczDesc = _loczDesc;
        clone._type = _type;
        clone._imageURL = _imageURL;
        clone._objectCount = _objectCount;
        clone._classLevelAttachmentCount = _classLevelAttachmentCount;
        clone._childCount = _childCount;
        clone._tag = _tag;
        clone._usage = _usage;
        clone._helpUrl = _helpUrl;
        clone._isSysSpecific = _isSysSpecific;
        clone._isExcluded = _isExcluded;
        // Edit permission values carry over, but _isEditPermsInitialized does not. The clone's
        // first has...Permissions call therefore fetches them again through conn and overwrites
        // these.
        clone._isCreatePerms = _isCreatePerms;
        clone._isUpdatePerms = _isUpdatePerms;
        clone._isDeletePerms = _isDeletePerms;
        clone._singleChildIndex = _singleChildIndex;
        clone._NumResultFormsCached = _NumResultFormsCached;
        clone._family = _family;
        if( _formDescriptorCache != null )
            clone._formDescriptorCache = (Vector)_formDescriptorCache.clone();
        clone._connection = conn;
        return clone;
    }

    /**
     *  not implemented in this class
     */
    public XDClass cloneXDClass() throws XDException {
        throw new XDException( "Not implemented" );
    }

    /**
     * Returns an ad hoc result XDForm based on this class, including hidden properties.
     */
    public XDForm createAdHocXDForm() throws XDException {
        LinkField baseField = getBaseFieldForAdHocForm(this._dbName);
        // Hidden properties are always included in the ad hoc form.
        boolean returnHiddenProperties = true;
        XDFormImp adHocForm = XDFormImp.createAdHocXDForm(_connection, baseField, XDFormTypeENC.RESULT, returnHiddenProperties, _connection._formOptions, this._dbName);
        return (XDForm)adHocForm;
    }

    /**
     * Returns a field tree with a single field representing the given table.
     */
    private LinkField getBaseFieldForAdHocForm(String owningTableDBName) throws XDException {
        // construct the base field
        LinkField baseField = new LinkField(
        1,
                new TableView(owningTableDBName, null, "Ad Hoc Form", null));
        baseField.addProperty("OWNER_TABLE", owningTableDBName);
        return baseField;
    }

    /**
     * Returns the XDForm, referenced by a unique form name, 
     * or null, if no such XDForm is tied to the XDClass.
     */
    public XDForm getXDForm(String formName) throws XDException {
        return getXDFormByName(formName);
    }

    /**
     * mark a form as the saved preferred configuration (XDForm) for the user on the given XDClass

       @param formName -- the name of the form
       @param doNotSetIfAnotherExists - if set to true, the preference is not set
       when another preferred configuration already exists
     */
    public void setXDFormAsPreferred(String formName, boolean doNotSetIfAnotherExists) throws XDException {

        // first obtain form, and remember its obj id
        XDForm form = getForm(_dbName, formName, XDFormTypeENC.RESULT, false, _connection._formOptions);
        // The lookup is among this class's RESULT forms, using the connection's default options.
        if ( form == null )
            throw new XDException( "Form not found: " + formName );
        String formObjIdString = form.getObjectID();
        // The preference is keyed by the permanent class name, not the display label.
        String owningClassName = getName();
        String userName = _connection.getLoginInfo().getUserName();
        ConfigPreferences configPref = new ConfigPreferences();
        configPref.setDataNeededForSettingPreferredConfiguration(userName, formObjIdString, owningClassName, doNotSetIfAnotherExists);
        _connection.getMMEditService().setConfigurationPreference(configPref);
    }
    
    /** 
     * clear a preference which was saved earlier, for the current user, on this XDClass
     */
    public void clearUserPreferredXDForm() throws XDException {

        String owningClassName = getName();
        String userName = _connection.getLoginInfo().getUserName();
        ConfigPreferences configPref = new ConfigPreferences();
        configPref.setDataNeededForClearingPreferredConfiguration(userName, owningClassName);
        _connection.getMMEditService().setConfigurationPreference(configPref);
    }

    /**
     * hide or unhide a form for the current user.
     * @param formName - name of the form
     * @param markFormAsHidden - true if form is to be hidden, false for unhiding an already hidden form
     */
    public void setXDFormHiddenForUser(String formName, boolean markFormAsHidden) throws XDException {
        XDForm form = getForm(_dbName, formName, XDFormTypeENC.RESULT, false, _connection._formOptions);
        if (form == null) {
            throw new XDException("Form not found: " + formName);
        }
        // The service takes the hidden flag as "1" or "0".
        String newValue = (markFormAsHidden ? "1" : "0");
        String formObjIdString = form.getObjectID();
        String userName = _connection.getLoginInfo().getUserName();
        ConfigPreferences configPref = new ConfigPreferences();
        configPref.setDataNeededForSettingHideForUserConfiguration(userName, formObjIdString, newValue);
        _connection.getMMEditService().setConfigurationPreference(configPref);
    }

    /**
     * Returns the result XDForm for the XDClass, uniquely identified by formName,
     * or null, if no such XDForm is tied to the XDClass.
     * Does not perform any merging of properties from base 
     * classes.
     */
    public XDForm getXDFormByName(String formName) throws XDException {
        return getXDFormByName(formName, _connection._formOptions);
    }

    /**
     * Returns the XDForm, uniquely identified by formName,
     * or null, if no such XDForm is found, optionally including
     * fields from base classes, if specified
     * 
     * @param formName - the name of the form
     * @param mergeOrphans - true if XDForm fields from base classes are to be included, 
     * 	false otherwise
     * @param searchInBaseCls - true if XDClasses in hierarchy above this XDClass
     * 	are to be searched for the given name, false otherwise.
     */
    public XDForm getXDFormByName(String formName, boolean mergeOrphans, boolean searchInBaseCls) throws XDException {
        return getXDFormByName(formName, mergeOrphans, searchInBaseCls, _connection._formOptions);
    }

    /*
     * @see XDClass#getXDForm(String, XDFormOptions)
     */
    public XDForm getXDForm(String formName, XDFormOptions fo) throws XDException {
        return getXDFormByName(formName, fo);
    }

    /*
     * @see XDClass#getXDFormByName(String, XDFormOptions)
     */
    public XDForm getXDFormByName(String formName, XDFormOptions fo) throws XDException {
        // fo must be an XDFormOptionsImp; any other implementation fails the cast.
        return getXDFormByName(formName, ((XDFormOptionsImp)fo)._formOptions);
    }

    /*
     * @see XDClass#getXDFormByName(String, boolean, boolean, XDFormOptions)
     */
    public XDForm getXDFormByName(String formName, boolean mergeOrphans, boolean searchInBaseCls, XDFormOptions fo) throws XDException {
        return getXDFormByName(formName, mergeOrphans, searchInBaseCls, ((XDFormOptionsImp)fo)._formOptions);
    }

    // non-public 
    private XDForm getXDFormByName(String formName, FormOptions fo) throws XDException {
        return getForm(_dbName, formName, XDFormTypeENC.RESULT, false, fo);
    }

    // non-public 
    private XDForm getXDFormByName(String formName, boolean mergeOrphans, boolean searchInBaseCls, FormOptions fo) throws XDException {
        if (!searchInBaseCls) {
            // Cloned so that setting _mergeBaseClassProps does not change the caller's or the
            // connection's shared options.
            FormOptions newOptions = (FormOptions)fo.clone();
            newOptions._mergeBaseClassProps = mergeOrphans;
            return getForm(_dbName, formName, XDFormTypeENC.RESULT, false, newOptions);
        } else {
            XDFormDescriptor[] descriptors = getXDFormDescriptors();
            XDFormDescriptor myDescriptor = null;
            int i = 0;
            // The first descriptor whose name matches wins. No match returns null rather than
            // throwing.
            for (i = 0; i < descriptors.length && myDescriptor == null; ++i) {
                if (descriptors[i].getName().equals(formName)) {
                    myDescriptor = descriptors[i];
                }
            }
            if (myDescriptor == null) {
                return null;
            } else {
                return getXDForm(myDescriptor, mergeOrphans, fo);
            }
        }
    }

    /**
     * Returns the XDForm for the XDClass, uniquely identified by the 
     * XDFormDescriptor 'formDescriptor'.  The descriptor must belong 
     * to an XDClass in the inheritance hierarchy of the XDClass.
     */
    public XDForm getXDForm(XDFormDescriptor formDescriptor) throws XDException {
        return getXDForm(formDescriptor, false, _connection._formOptions);
    }

    /*
     * @see XDClass#getXDForm(XDFormDescriptor, XDFormOptions)
     */
    public XDForm getXDForm(XDFormDescriptor formDescriptor, XDFormOptions fo) throws XDException {
        return getXDForm(formDescriptor, false, fo);
    }

    /**
     * Returns the XDForm for the XDClass, uniquely identified by the 
     * XDFormDescriptor 'formDescriptor'.  The descriptor must belong 
     * to an XDClass in the inheritance hierarchy of the XDClass.
     * Optionally merges properties from base classes.
     */
    public XDForm getXDForm(XDFormDescriptor formDescriptor, boolean mergeOrphans) throws XDException {
        return getXDForm(formDescriptor, mergeOrphans, _connection._formOptions);
    }

    /*
     * @see XDClass#getXDForm(XDFormDescriptor, boolean, XDFormOptions)
     */
    public XDForm getXDForm(XDFormDescriptor formDescriptor, boolean mergeOrphans, XDFormOptions fo) throws XDException {
        return getXDForm(formDescriptor, mergeOrphans, ((XDFormOptionsImp)fo)._formOptions);
    }

    // non-public 
    private XDForm getXDForm(XDFormDescriptor formDescriptor, boolean mergeOrphans, FormOptions fo) throws XDException {
        // The descriptor's owning class must be this class or an ancestor. The form is then read
        // under the owning class's DB name, while result trees are still queried against this
        // class in getFieldTree.
        XDClass owning = _connection.getXDClassByDBName(formDescriptor.getOwningXDClassDBName());
        if (!this.isSubclassOf(owning)) {
            throw new XDException("Specified form not accessible from this class.");
        }
        FormOptions newOptions = (FormOptions)fo.clone();
        newOptions._mergeBaseClassProps = mergeOrphans;
        return getForm(formDescriptor.getOwningXDClassDBName(), formDescriptor.getName(), formDescriptor.getType(), false, newOptions);
    }

    /**
     * Returns the "DETAIL" result XDForm of the class
     */
    public XDForm getDetailXDForm() throws XDException {
        return getDetailXDForm(_connection._formOptions);
    }

    /*
     * @see XDClass#getDetailXDForm(XDFormOptions)
     */
    public XDForm getDetailXDForm(XDFormOptions fo) throws XDException {
        return getDetailXDForm(((XDFormOptionsImp)fo)._formOptions);
    }

    // non-public 
    private XDForm getDetailXDForm(FormOptions fo) throws XDException {
        return getForm(_dbName, "DETAIL", XDFormTypeENC.RESULT, false, fo);
    }

    /*
     * Returns the "DEFAULT" result XDForm of the class
     * 
     * @see XDClass#getDefaultXDForm()
     */
    public XDForm getDefaultXDForm() throws XDException {
        return getDefaultXDForm(_connection._formOptions);
    }

    /*
     * @see XDClass#getDefaultXDForm(XDFormOptions)
     */
    public XDForm getDefaultXDForm(XDFormOptions fo) throws XDException {
        return getDefaultXDForm(((XDFormOptionsImp)fo)._formOptions);
    }

    // non-public 
    private XDForm getDefaultXDForm(FormOptions fo) throws XDException {
        return getForm(_dbName, "DEFAULT", XDFormTypeENC.RESULT, false, fo);
    }

    /**
     * Returns a form based on the type specified.  It specifically returns
     * the preferred search configuration, or preferred edit configuration
     * depending on the type.  It does not perform any merging of properties
     * from base classes.

       @param preferredFormType -- takes search, edit,property as a value
     */
    public XDForm getPreferredXDForm(XDPreferredFormTypeENC preferredFormType) throws XDException {
        return getPreferredXDForm(preferredFormType, false, _connection._formOptions);
    }

    /*
     * @see XDClass#getPreferredXDForm(XDPreferredFormTypeENC, XDFormOptions)
     */
    public XDForm getPreferredXDForm(XDPreferredFormTypeENC preferredFormType, XDFormOptions fo) throws XDException {
        return getPreferredXDForm(preferredFormType, false, fo);
    }

    /**
     * Returns a form based on the type specified, optionally merging base class properties.
     * It gets the preferred search configuration, or preferred edit
     * configuration depending on the type.

       @param preferredFormType -- takes search, edit, property as a value
       @param mergeOrphans -- whether properties from base classes are merged into the preferred form
     */
    public XDForm getPreferredXDForm(XDPreferredFormTypeENC preferredFormType, boolean mergeOrphans) throws XDException {
        return getPreferredXDForm(preferredFormType, mergeOrphans, _connection._formOptions);
    }

    /*
     * @see  XDClass#getPreferredXDForm(XDPreferredFormTypeENC, boolean, XDFormOptions)
     */
    public XDForm getPreferredXDForm(XDPreferredFormTypeENC preferredFormType, boolean mergeOrphans, XDFormOptions fo) throws XDException {
        return getPreferredXDForm(preferredFormType, mergeOrphans, ((XDFormOptionsImp)fo)._formOptions);
    }
    
    // non-public 
    private XDForm getPreferredXDForm(XDPreferredFormTypeENC preferredFormType, boolean mergeOrphans, FormOptions fo) throws XDException {
        // get form type based on preferredFormType
        boolean propertyPreferred = false;
        XDFormTypeENC formType = null;
        // PROPERTY asks for a RESULT form with the property-preferred flag. Any other value,
        // including null, leaves formType null. No form name is passed to getForm.
        if (preferredFormType == XDPreferredFormTypeENC.SEARCHRESULT) {
            formType = XDFormTypeENC.RESULT;
        } else if (preferredFormType == XDPreferredFormTypeENC.EDIT) {
            formType = XDFormTypeENC.EDIT;
        } else if (preferredFormType == XDPreferredFormTypeENC.PROPERTY) {
            formType = XDFormTypeENC.RESULT;
            propertyPreferred = true;
        }

        FormOptions newOptions = (FormOptions)fo.clone();
        newOptions._mergeBaseClassProps = mergeOrphans;
        return getForm(_dbName, null, formType, propertyPreferred, newOptions);
    }

    /**
     * Returns an XDItemSet representing an XDForm, uniquely identified by
     * formName, and type.  The types which could be used are XDFormTypeENC.RESULT 
     * and XDFormTypeENC.EDIT for create/update operations
     */
    public XDItemSet createXDItemSet(String formName, XDFormTypeENC formType) throws XDException {

        XDForm form = null;
        // Only EDIT selects an edit form; every other type, SEARCH included, looks up a result
        // form.
        if (formType == XDFormTypeENC.EDIT) {
            form = getEditXDForm(formName);
        } else {
            form = getXDForm(formName);
        }
        if (form == null) {
            throw new XDException("Form not found: " + formName);
        }
        return (form.getXDItemSet());
    }

    /**
     * returns an XDItemSet which represents the XDForm identified by
     * the given descriptor.
     */
    public XDItemSet createXDItemSet(XDFormDescriptor formDescriptor) throws XDException {

        XDForm form = getXDForm(formDescriptor);
        return (form.getXDItemSet());
    }

    /**
     * returns an XDItemSet of the detail XDForm, populated for the object
     * represented by the given XDObject.
     * 
     * @see #createXDItemSet(XDFormDescriptor)
     */
    public XDItemSet getFullDetail(XDObject XDobject) throws XDException {
        // Create single detail xdform item and set the object ID property
        XDForm detail = getDetailXDForm();
        // Sets the DETAIL form's object ID property so its item set is populated for this object.
        detail.setObjectIDProperty(XDobject);
        return detail.getXDItemSet();
    }

    /**
     * returns an XDItemSet of the detail XDForm, populated for the objects
     * represented by the given XDObjects.
     * 
     * @see #createXDItemSet(XDFormDescriptor)
     */
    public XDItemSet getFullDetail(XDObject[] XDobject) throws XDException {
        // Create single detail xdform item and set the object ID property
        XDForm detail = getDetailXDForm();
        detail.setObjectIDProperty(XDobject);
        return detail.getXDItemSet();
    }

    /**
     * returns the XDForm if one exists, which is used for creating 
     * new records, or for editing properties of the current XDClass.
     */
    public XDForm getEditXDForm(String formName) throws XDException {
        return getEditXDFormByName(formName);
    }

    /**
     * returns the XDForm, uniquely identified by formName, if one
     * exists, which is used for creating new records, or for editing
     * properties of the XDClass.
     */
    public XDForm getEditXDFormByName(String formName) throws XDException {
        return getEditXDFormByName(formName, _connection._formOptions);
    }

    /*
     * @see XDClass#getEditXDFormByName(String, XDFormOptions)
     */
    public XDForm getEditXDFormByName(String formName, XDFormOptions fo) throws XDException {
        return getEditXDFormByName(formName, ((XDFormOptionsImp)fo)._formOptions);
    }

    private XDForm getEditXDFormByName(String formName, FormOptions fo) throws XDException {
        return getForm(_dbName, formName, XDFormTypeENC.EDIT, false, fo);
    }

    /**
     * Returns the "DETAIL" edit XDForm of the class

       @param returnHiddenProperties, specifies whether hidden properties are to be included, or not
     */
    public XDForm getDetailEditXDForm(boolean returnHiddenProperties) throws XDException {
        // Cloned so the connection's shared options keep their hidden-properties setting.
        FormOptions fo = (FormOptions)_connection._formOptions.clone();
        fo._exposeHiddenProperties = returnHiddenProperties;
        return getDetailEditXDForm(fo);
    }

    /*
     * @see XDClass#getDetailEditXDForm()
     */
    public XDForm getDetailEditXDForm() throws XDException {
        return getDetailEditXDForm(_connection._formOptions);
    }

    /*
     * @see XDClass#getDetailEditXDForm(boolean, XDFormOptions)
     */
    public XDForm getDetailEditXDForm(boolean returnHiddenProperties, XDFormOptions fo) throws XDException {
        FormOptions focopy = ((XDFormOptionsImp)fo)._formOptions;
        focopy = (FormOptions)focopy.clone();
        focopy._exposeHiddenProperties = returnHiddenProperties;
        return getDetailEditXDForm(focopy);
    }

    /*
     * @see XDClass#getDetailEditXDForm(XDFormOptions)
     */
    public XDForm getDetailEditXDForm(XDFormOptions fo) throws XDException {
        return getDetailEditXDForm(((XDFormOptionsImp)fo)._formOptions);
    }

    // non-public 
    private XDForm getDetailEditXDForm(FormOptions fo) throws XDException {
        return getForm(_dbName, "DETAIL", XDFormTypeENC.EDIT, false, fo);
    }

    /*
     * Returns an auto-generated search XDForm, built from the "DETAIL" edit field tree of the class.
     * 
     * @param returnHiddenProperties - whether hidden properties are to be exposed or not.
     * @param populateHelperForm - not implemented, must be false.
     */
    public XDForm getAutoDetailXDForm(boolean returnHiddenProperties, boolean populateHelperForm) throws XDException {
        FormOptions fo = (FormOptions)_connection._formOptions.clone();
        fo._exposeHiddenProperties = returnHiddenProperties;
        return getAutoDetailXDForm(populateHelperForm, fo);
    }

    /*
     * Returns an auto-generated search XDForm, built from the "DETAIL" edit field tree of the class.
     *
     * @param populateHelperForm - not implemented, must be false.
     */
    public XDForm getAutoDetailXDForm(boolean populateHelperForm) throws XDException {
        return getAutoDetailXDForm(populateHelperForm, _connection._formOptions);
    }

    /*
     * @see XDClass#getAutoDetailXDForm(boolean, boolean, XDFormOptions)
     */
    public XDForm getAutoDetailXDForm(boolean returnHiddenProperties, boolean populateHelperForm, XDFormOptions fo) throws XDException {
        FormOptions focopy = ((XDFormOptionsImp)fo)._formOptions;
        focopy = (FormOptions)focopy.clone();
        focopy._exposeHiddenProperties = returnHiddenProperties;
        return getAutoDetailXDForm(populateHelperForm, focopy);
    }

    /*
     * @see XDClass#getAutoDetailXDForm(boolean, XDFormOptions)
     */
    public XDForm getAutoDetailXDForm(boolean populateHelperForm, XDFormOptions fo) throws XDException {
        return getAutoDetailXDForm(populateHelperForm, ((XDFormOptionsImp)fo)._formOptions);
    }

    // non-public 
    private XDForm getAutoDetailXDForm(boolean populateHelperForm, FormOptions fo) throws XDException {
        // Helper forms are rejected before any lookup.
        if (populateHelperForm) {
            throw new XDException("Populating helper form is not implemented");
        }
        LinkField fieldTree = getFieldTree(_dbName, "DETAIL", XDFormTypeENC.EDIT, false, fo);
        if (fieldTree == null) {
            return null;
        }
        TableView myView = fieldTree.getTableView();
        // Clearing the name and label and setting type "V" turns the DETAIL edit tree into an
        // unnamed search view, which is returned as a RESULT form.
        myView.setViewName(null);
        myView.setViewLabel(null);
        myView.setViewType("V");   // Always make the form a search form.
        return new XDFormImp(this._connection, fieldTree, XDFormTypeENC.RESULT, fo);
    }

    /**
     * deletes an XDForm from the repository
     */
    public void deleteXDFormFromDB(String formName, XDFormTypeENC formType) throws XDException {
        XDForm formToDelete = null;
        // A form that is not found is ignored without error.
        if (formType == XDFormTypeENC.EDIT) {
            formToDelete = getEditXDFormByName(formName);
        } else {
            formToDelete = getXDForm(formName);
        }
        if (formToDelete != null) {
            formToDelete.deleteXDFormFromDB();
        }
    }

    /**
     * deletes an XDForm from the repository
     */
    public void deleteXDFormFromDB(XDFormDescriptor formDescriptor) throws XDException {
        // The name is looked up on this class, not on the descriptor's owning class.
        String formName = formDescriptor.getName();
        XDFormTypeENC type = formDescriptor.getType();
        deleteXDFormFromDB(formName, type);
    }

    public int getDisplayOrder() throws XDException {
        return _displayOrder;
    }

    /**
     * Returns the user facing display label of the XDClass.
     */
    public String getLabel() throws XDException {
        // Returns the display label; getName returns the permanent _label.
        return _displayLabel;
    }

    /**
     * Returns the permanent name of the class for machine readability,
     * and uniqueness.
     */
    public String getName() throws XDException {
        return _label;
    }

    // getDisplayLabel defined in XDClass
    public String getDisplayLabel() throws XDException {
        return getLabel();
    }

    // isDisplayLabel defined in XDClass
    public boolean isDisplayLabel() throws XDException {
        return true;
    }

    //Begin methods from ClassRepresentation
    public String getLabelFromClassRepresentation() throws XDException {
        return getName();
    }
    /**
     * The locale argument is not used; the display label resolved at construction is returned.
     */
    public String getDisplayLabelFromClassRepresentation(LocaleInfo localeInfo) throws XDException {
        return getLabel();
    }

    public String getAliasNameFromClassRepresentation(LocaleInfo localeInfo) throws XDException {
        return getAliasName();    //defined in XDClassImp
    }

    //End methods from ClassRepresentation
    
    /*
     * @see XDClass#getToolXDOrganizerItems(XDClientTypeENC)
     */
    public XDOrganizerItem[] getToolXDOrganizerItems(XDClientTypeENC clientType) throws XDException {
        //start debug code
        boolean isLLI = true;
        long startTime = ClientLog.getCurrentTime();
        //end debug code
        if (_toolXDOrganizerItems != null) {
            // A non-null cached array is returned without consulting clientType and without
            // writing a debug entry.
            return _toolXDOrganizerItems;
        }
        String szClassName = this.getName();
        XDOrganizerItem[] orgItems = _connection.getOrganizerCache().getToolXDOrganizerItems(clientType, szClassName);
        //start debug code
        if(ClientLog._debugmode) {
            ClientLogOptions options = new ClientLogOptions();
            options.setLLI(isLLI);
            ClientLog.debug(startTime, "getToolXDOrganizerItems", null, null, options, _connection.getConnectionID());
        }
        //end debug code
        return orgItems;
    }

    public void invalidateExpressionCache() throws XDException {
        //start debug code
        boolean isLLI = true;
        long startTime = ClientLog.getCurrentTime();
        //end debug code
        _connection.getExpressionService().clearClassExpressionCache(this.getDBName());
        _connection.getExpressionService().clearExpressionCache(this.getDBName()); //to clear parent tables being referenced by this class
        //start debug code
        if(ClientLog._debugmode) {
            ClientLogOptions options = new ClientLogOptions();
            options.setLLI(isLLI);
            ClientLog.debug(startTime, "invalidateExpressionCache", null, null, options, _connection.getConnectionID());
        }
        //end debug code
    }

    public String[] getAllExpressions() throws XDException {
        //start debug code
        boolean isLLI = true;
        long startTime = ClientLog.getCurrentTime();
        //end debug code
        Vector vec = _connection.getExpressionService().getAllExpressions(this.getDBName());
        String[] retval = new String[vec.size()];
        vec.copyInto(retval);
        //start debug code
        if(ClientLog._debugmode) {
            ClientLogOptions options = new ClientLogOptions();
            options.setLLI(isLLI);
            ClientLog.debug(startTime, "getAllExpressions", null, null, options, _connection.getConnectionID());
        }
        //end debug code
        return retval;
    }

    void setParent(XDClassImp parent) {
        _parent = parent;
    }

    XDClassImp getParentRef() {
        return _parent;
    }

    /**
     * Stores the first known child without allocating the child vector. It fails once the vector
     * exists, because the slot would then shadow the vector entry at the same index.
     */
    void setOneChild(XDClassImp child, int index) throws XDException {
        if (_children != null) { 
            throw new XDException("*** Add one child to existing vector"); 
        }
        _singleChild = child; 
        _singleChildIndex = index;
        _singleChild.setParent(this);
    }

    /**
     * Moves from the single-child slot to the full vector on first use. The vector is padded, the
     * earlier single child goes to its own index, and the slot is cleared, so from then on
     * getChild and dump read only the vector.
     */
    void setChild(XDClassImp child, int index) {
        if (_children == null) { 
            initChildVector(); 
            if (_singleChild != null) {
                _children.setElementAt(_singleChild, _singleChildIndex);
                _singleChildIndex = -1; 
                _singleChild = null;
            }
        }
        _children.setElementAt(child, index);
        child.setParent(this);
    }

    /**
     * The single-child slot is checked first. With no vector, any other index yields null rather
     * than an exception. With a vector, an index outside 0.._childCount-1 throws from elementAt.
     */
    XDClassImp getChild(int index) { 
        if (_singleChild != null && _singleChildIndex == index) { 
            return _singleChild; 
        } 
        if (_children == null) { 
            return null; 
        } 
        return (XDClassImp)_children.elementAt(index); 
    }

    // private stuff

    private void initChildVector() {
        // Padded with _childCount nulls so setElementAt can place children at any index in any
        // order. For _childCount 3 the vector starts as [null, null, null], and index 3 would
        // throw.
        if (_children == null) { 
            _children = new Vector(_childCount); 
            int i = 0; 
            for (i = 0; i < _childCount; ++i) { 
                _children.addElement(null); 
            } 
        }
    }
    /**
     * generic method used in many places to prepare and get the XDForm tree object
     * 
     */
    private XDForm getForm(String ownerClassName, String formName, XDFormTypeENC formType, boolean justNeedPreferredPropertyForm, FormOptions fo) throws XDException {
        // A SEARCH request is fetched and cached as RESULT, so both share one cache entry and the
        // returned form carries RESULT.
        XDFormTypeENC realFormType = formType;
        // a SEARCH form is retrieved as a RESULT form
        if (formType == XDFormTypeENC.SEARCH) {
            realFormType = XDFormTypeENC.RESULT;
        }
    
        LinkField fieldTree = getFieldTree(ownerClassName, formName, realFormType, justNeedPreferredPropertyForm, fo);
        if (fieldTree == null) {
            return null;
        }
        return new XDFormImp(this._connection, fieldTree, realFormType, fo);
    }

    /**
     * Folder classes have an empty DB name and are rejected before any cache or service call. Only
     * non-null trees are saved, so a missing form is requested again on every call.
     */
    protected LinkField getFieldTree(String ownerClassName, String formName, XDFormTypeENC realFormType, boolean justNeedPreferredPropertyForm, FormOptions fo) throws XDException {
        if (_dbName.length() == 0) {
            throw new XDException("Operation invalid for a FOLDER class");
        }
        LinkField fieldTree = null;
        try {
            if (justNeedPreferredPropertyForm) {
                // The property-preferred tree is cached under fixed placeholder base table, form
                // name and form type. It is keyed only by owner class and options, so one entry
                // per owner serves every requesting class.
                fieldTree = _connection.getFormCache().getFieldTree(_connection, "baseTableDummy", ownerClassName, "formNameDummy", "formTypeDummy", fo);
                if (fieldTree == null) {
                    fieldTree = _connection.getQueryService().getPropPreferredFieldTree(ownerClassName, fo);
                    if (fieldTree != null) {
                        _connection.getFormCache().saveFieldTree(_connection, "baseTableDummy", ownerClassName, "formNameDummy", "formTypeDummy", fo, fieldTree);
                    }
                }
            } else {
                if (realFormType == XDFormTypeENC.RESULT) {
                    // Result trees are keyed by this class's DB name as well as the owner, since
                    // getQueryFieldTree is given this class's DB name.
                    fieldTree = _connection.getFormCache().getFieldTree(_connection, _dbName, ownerClassName, formName, realFormType.toString(), fo);
                    if (fieldTree == null) {
                        fieldTree = _connection.getQueryService().getQueryFieldTree(_dbName, ownerClassName, formName, fo);
                        if (fieldTree != null) {
                            _connection.getFormCache().saveFieldTree(_connection, _dbName, ownerClassName, formName, realFormType.toString(), fo, fieldTree);
                        }
                    }
                } else {
                    // Edit trees are built from the owning class alone, so the owner fills both
                    // key slots and requests from different subclasses share one entry.
                    fieldTree = _connection.getFormCache().getFieldTree(_connection, ownerClassName, ownerClassName, formName, realFormType.toString(), fo);
                    if (fieldTree == null) {
                        fieldTree = _connection.getQueryService().getEditFieldTree(ownerClassName, formName, fo);
                        if (fieldTree != null) {
                            _connection.getFormCache().saveFieldTree(_connection, ownerClassName, ownerClassName, formName, realFormType.toString(), fo, fieldTree);
                        }
                    }
                }
            }
        } catch (XDException e) {
            throw ExceptionFactory.convertRemoteException("getXDForm:", e);
        }
        //check and remove the ppk from all nested fields.
        if (fieldTree != null) {
          //make sure tree does NOT contain any nested ppk.
          NestedPPKTrimmer ppkTrimmer = new NestedPPKTrimmer();
          // Nested PPK fields are trimmed on every returned tree, cache hits included.
          ppkTrimmer.getTrimmedField(fieldTree, fo);
        }
        return fieldTree;
    }

    // walks up the parent chain
    boolean isInFactHierarchy() throws XDException {
        XDClass parent = this;
        while (parent != null) {
            // Only FACT_WITHOUT_ROOT_ENTRIES counts; FACT_WITH_ROOT_ENTRIES does not. Each step
            // calls getParent, which asks the cache to link parents. The walk ends with false at
            // the root, whose parent is null.
            if (parent.getUsage() == XDClassUsageENC.FACT_WITHOUT_ROOT_ENTRIES) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    // walks up the parent chain
    boolean isInRootlessNonFactHierarchy() throws XDException {
        XDClass parent = this;
        while (parent != null) {
            // Same walk as isInFactHierarchy, matching NON_FACT_WITHOUT_ROOT_ENTRIES only.
            if (parent.getUsage() == XDClassUsageENC.NON_FACT_WITHOUT_ROOT_ENTRIES) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    int getAssociatedMetaDataCacheID() {
        return _associatedMetaDataCacheID;
    }

    /*
     * Returns an object of the class in a formatted string
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        String nl = Constants.NEWLINE;
        // getObjectID can throw; its message is then appended in place of the remaining lines.
        try {
            buf.append("XDClass { " + nl );
            buf.append("\tLabel: " + _label + ", DBName: " + _dbName + nl );
            buf.append("\tClassType: " + _type + ", ObjectId: " + getObjectID() + " }"+nl);
        } catch (XDException e) {
            buf.append("\t(ERROR): " + e.getMessage()+nl);
        }
        return buf.toString();
    }

    /*
     * Returns an object of the class in a formatted string with indentation
     */
    public String realToString(String indent) {
        StringBuffer buf = new StringBuffer();
        String nl = Constants.NEWLINE;
        try {
            buf.append(indent + "XDClass { " + nl );
            buf.append("\t" + indent + "Label: " + _label + nl);
            buf.append("\t" + indent + "DBName: " + _dbName + nl );
            buf.append("\t" + indent + "ClassType: " + _type + nl );
            buf.append("\t" + indent + "ObjectId: " + getObjectID() + nl);
            buf.append("\t" + indent + "}" + nl);
        } catch (XDException e) {
            buf.append(indent + "\t(ERROR): " + e.getMessage()+nl);
        }
        return buf.toString();
    }

    public String dump() {
        StringBuffer buf = new StringBuffer();
        String nl = Constants.NEWLINE;
        try {
            buf.append("XDClass { " + nl );
            buf.append("\tLabel: " + _label + nl);
            buf.append("\tDBName: " + _dbName + nl );
            buf.append("\tClassType: " + _type + nl );
            buf.append("\tObjectId: " + getObjectID() + nl);
            buf.append("\tIsBottomClass: " + isBottomClass() + nl);
            buf.append("\tDisplayLabel: " + _displayLabel + nl);
            buf.append("\tAliasName: " + _aliasName + nl);
            buf.append("\tDescription: " + _description + nl);
            buf.append("\tObjectCount: " + _objectCount + nl);
            buf.append("\tChildCount: " + _childCount + nl);
            buf.append("\tClassLevelAttachmentCount: " + _classLevelAttachmentCount + nl);
            buf.append("\tClassUsage: " + _usage + nl);
            buf.append("\tIsSystemSpecific: " + _isSysSpecific + nl);
            buf.append("\tIsExcluded: " + _isExcluded + nl);
            buf.append("\tCreatePermissions: " + _isCreatePerms + nl);
            buf.append("\tUpdatePermissions: " + _isUpdatePerms + nl);
            buf.append("\tDeletePermissions: " + _isDeletePerms + nl);
            buf.append("\tClassFamily: " + _family + nl);
            buf.append("\t}" + nl);
        } catch (XDException e) {
            buf.append("\t(ERROR): " + e.getMessage() + nl);
        }
        return buf.toString();
    }

    public String fullDump() {
        StringBuffer buf = new StringBuffer();
        String nl = Constants.NEWLINE;
        buf.append(dump());
        // Strips the closing line of dump() so more fields can be added before the brace. This
        // assumes that line is exactly 4 characters: tab, brace and a two-character NEWLINE.
        buf.delete(buf.length() - 4, buf.length());
        buf.append("\tDisplayOrder: " + _displayOrder + nl);
        buf.append("\tImageURL: " + _imageURL + nl);
        buf.append("\tTag: " + _tag + nl);
        buf.append("\tHelpURL: " + _helpUrl + nl); 
        buf.append("\t}" + nl);
        return buf.toString();
    }

    public static void testDump(XDClass c) {
        XDClassImp currentClass = null;
        try {
            System.out.println( "**** trunk dump (" + c.getName() + ") ****");
            currentClass = (XDClassImp)c;
            // Climbs only through _parent links already set, without asking the cache, and prints
            // the tree from the topmost linked class.
            while (currentClass._parent != null) {
                currentClass = currentClass._parent; 
            }
            currentClass.dump("");
            System.out.println( "**** done dump ****");
        } catch (XDException e) { 
            System.out.println( "Exception - " + e.getMessage()); 
        }
    }

    void dump(String indent) {
        System.out.println( indent + _label ); 
        // A single-child slot is printed alone. Otherwise every vector slot is printed, with unset
        // slots shown as "null". Each level adds two spaces of indent.
        if (_singleChild != null) { 
            _singleChild.dump(indent + "  "); 
        } else { 
            if (_children != null) {
                for (int i = 0; i < _childCount; ++i) {
                    XDClassImp child = (XDClassImp)_children.elementAt(i);
                    if (child == null) {
                        System.out.println( indent + "  null"); 
                    } else {
                        child.dump(indent + "  "); 
                    }
                }
            } else { 
                System.out.println( indent + "  Children Vector is null"); 
            } 
        } 
    }

    // instance variables
    private String _dbName = "";
    private String _label = "";
    private String _displayLabel = "";
    private LocaleText _loczDesc = null;
    private String _aliasName = "";
    private String _description = "";
    private XDClassTypeENC _type = XDClassTypeENC.INVALID;
    private String _imageURL = "";
    private int _objectCount = 0;
    private int _classLevelAttachmentCount;
    private int _displayOrder = 0;
    private XDClassImp _parent = null;
    private int _childCount = 0;
    private XDClassFamilyENC _family = null;
    private String _tag = "";
    /**
     * Stays null if TableInfo carried an unrecognized usage string.
     */
    private XDClassUsageENC _usage = null;
    private String _helpUrl = "";
    private boolean _isSysSpecific = false;
    private boolean _isExcluded = false;
    private boolean _isCreatePerms = false;
    private boolean _isUpdatePerms = false;
    private boolean _isDeletePerms = false; 
    private boolean _isEditPermsInitialized = false;  
    private boolean _isReadPerms;
    private boolean _isReadPermsInitialized = false;
    private Vector _children = null;
    private XDClassImp _singleChild = null;  
    /**
     * -1 means the single-child slot is empty.
     */
    private int _singleChildIndex = -1;
    Vector _formDescriptorCache = null;
    int _NumResultFormsCached = 0;
    XDOrganizerItem[] _toolXDOrganizerItems = null;
    /**
     * Stays -1 unless set from TableInfo; clones keep -1.
     */
    private int _associatedMetaDataCacheID = -1;

}
