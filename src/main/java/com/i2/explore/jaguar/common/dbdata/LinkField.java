package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationDirectionENC;
import com.i2.explore.xdapi.XDRelationNode;
import com.i2.explore.xdapi.XDRelationPath;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/***
 * LINK fields are fields that allow one form in the hierarchy of forms to
 * reference another.  They contain a TableView that points to the
 * TableView of the child table and a list of child fields.
 *
 ***/
public class LinkField extends Field
{
    /**
     * Stores its own clone of formInfo rather than the caller's reference. A new field always
     * starts with no children.
     */
    protected LinkField(int fieldType, TableView formInfo,
        String formPropName, Properties props)
    {
        super(fieldType, formPropName, props);
        if (formInfo != null)
            _formInfo = (TableView)formInfo.clone();
        else
            _formInfo = null;
        _children = new Vector();
    }

    public LinkField(int type, TableView formInfo)
    {
        this(type, formInfo, null, new Properties());
    }

    /***
     * Does not have a tableView
     ***/
    public LinkField(int type, String linkPropName)
    {
        this(type, null, linkPropName, new Properties());
    }

    /***
     * Does not have a tableView or a linkPropName
     ***/
    public LinkField(int type)
    {
        this(type, null, null, new Properties());
    }

    /***
     * Creates a copy of this field without its children.
     ***/
    public Object clone()
    {
        // Copies the attributes but never the children. Use deepClone to copy the whole subtree.
        return clone(true);
    }

    //================== Public Methods ==================//

    public LinkField clone(boolean cloneAttribs)
    {
        // Do the shallow copy
        Properties attribs;

        // With cloneAttribs false, the copy starts with an empty attribute set.
        if (cloneAttribs)
            attribs = (Properties)_attributes.clone();
        else
            attribs = new Properties();
        TableView formInfo = null;
        if (_formInfo != null)
            formInfo = (TableView)_formInfo.clone();
        LinkField retval = new LinkField(_fieldType, formInfo,
		_formPropName, attribs);
        // The embedded view is cloned separately because the constructor does not take it.
        if (_embeddedFormInfo != null)
            retval._embeddedFormInfo = (TableView)_embeddedFormInfo.clone();
        // do it at the end to override
        cloneNormalMembers(retval);
        return retval;
    }

    //================== Public Methods ==================//

    /***
     * The purpose of deepClone is to create a full dup.  It clones all children
     * as well as itself.
     ***/
    public Field deepClone()
    {
        return deepClone(true);
    }

    //================== Public Methods ==================//

    public Field deepClone(boolean doChildren)
    {
        // Do the shallow copy
        Properties attribs;

        // They always want a deep clone of all the attributes
        attribs = new Properties();
        TableView formInfo = null;
        if (_formInfo != null)
            formInfo = (TableView)_formInfo.clone();
        LinkField retval = new LinkField(_fieldType, formInfo,
                _formPropName, attribs);
        // Attributes start empty above and are filled here, before the children and normal members
        // are copied.
        cloneAttributes(retval);
        // Copy all the children
        if (doChildren)
        {
            Field child;
            // Each child is deep-cloned recursively and attached through addChild, so the copies
            // have retval as their parent, not this field. With doChildren false, the copy has no
            // children.
            for (int i = 0; i < _children.size(); i++)
            {
                child = (Field)_children.elementAt(i);
                child = child.deepClone();
                retval.addChild(child);
            }
        }
        if (_embeddedFormInfo != null)
            retval._embeddedFormInfo = (TableView)_embeddedFormInfo.clone();
        // do it at the end to override if necessary
        cloneNormalMembers(retval);
        return retval;
    }

    //================== Public Methods ==================//

    /***
     * Inserts a relation path of LinkFields, if the relation path does not
     * already exist, into the field hierarchy.  Each link field represents
     * one relation node.  Returns the last link field of the inserted (or
     * existing) relation path.
     * This function is used when we insert cross class fields since
     * we have to put a relation path between the cross class field and a parent
     * field.
     * @param pointerPath XDRelation Path that needs to be inserted.
     * @param fieldType the type of the link field.
     * @return the lastInsertedField.
     ***/
    public LinkField insertRelationPathLinkFields(
        XDRelationPath pointerPath, int fieldType) throws XDException
    {
        // The first pass follows the longest prefix of the path that already exists as nested link
        // fields of this type. At each level only the first matching child is followed.
        // relNodeIndex ends as the index of the last matched node, or -1 when even the first node
        // has no match. An empty path returns this.
        XDRelationNode[] relNodes = pointerPath.getAllNodes();
        LinkField field = this;
        XDRelationNode relNode = null;
        int relNodesLen = relNodes.length;
        int relNodeIndex = -1;
        boolean match = false;
        /* Search the tree of existing link fields for a matching
         * link field tree. */
        for (int i = 0; i < relNodesLen; i++)
        {
            match = false;
            relNode = relNodes[i];
            Field child = null;
            for (Enumeration children = field.getChildren();
                children.hasMoreElements();)
            {
                child = (Field)(children.nextElement());
                // Only continue if they are the same type and have the same name (e.g. pointer).
                if ((child.getFieldType() == fieldType) && 
                    (child.compareToXDRelationNode(relNode)))
                {
                    match = true;
                    break;
                }
            }
            if (!match)
                break;
            relNodeIndex = i;
            // A matching child is taken to be a LinkField. Any other Field here throws
            // ClassCastException.
            field = (LinkField)child;
        }
        /* Insert/create the rest of the relation path nodes as the
         * descendents of the disconnected 'field'.
         */
        for (int i = relNodeIndex + 1; i < relNodesLen; i++)
        {
            // Example: for a path of 3 nodes whose first 2 already exist, relNodeIndex is 1, so
            // only node 2 is created here. A fully matching path creates nothing and returns the
            // existing last link.
            relNode = relNodes[i];
            LinkField insertField = new LinkField(fieldType);
            XDProperty prop = relNode.getXDProperty();
            String pointerOwner = prop.getOwningXDClass().getDBName();
            // OWNER_TABLE, CURRENT_TABLE, DIRECTION and NAME are exactly what
            // compareToXDRelationNode reads. A later insert of the same path therefore finds these
            // fields instead of adding duplicates.
            insertField.addProperty("OWNER_TABLE", pointerOwner);
            String currentClass = relNode.getXDClass().getDBName();
            insertField.setCurrentTableName(currentClass);

            XDRelationDirectionENC direction = relNode.getRelationDirection();
            // Any direction other than OUTGOING is stored as backward.
            String directionString = 
                (direction == XDRelationDirectionENC.OUTGOING) ?
                    "forward" : "backward";
            insertField.addProperty("DIRECTION", directionString);

            // PREVIOUS_TABLE is the CURRENT_TABLE of the parent link. For the first new node, that
            // parent is this field or the last matched link.
            String previousClass = field.getCurrentTableName();
            insertField.addProperty("PREVIOUS_TABLE", previousClass);

            // The node's property must also implement PropertyLabelProvider, or this cast throws.
            PropertyLabelProvider propProv = (PropertyLabelProvider)prop;
            String pointerLabel = propProv.getLegacyPropertyLabel();
            LocaleText loczPointerLabel =
                    propProv.getPropertyLabelLocaleText();
            insertField.setPropertyLabel(pointerLabel);
            insertField.setPropertyLabelLocaleText(loczPointerLabel);

            String pointerName = prop.getDBName();
            insertField.addProperty("NAME", pointerName);

            String pointerID = prop.getObjectID();
            insertField.addProperty("ID", pointerID);

            // Add the new child to the "field"
            field.addChild(insertField);

            // Descend into the new field so the remaining nodes nest as a chain instead of being
            // added as siblings.
            field = insertField;
        }

        return field;
    }

    //================== Public Methods ==================//

    public Field insertCrossClassField(XDRelationPath pointerPath, 
    Field newField) throws XDException
    {
        // 6 is the field type of cross class link fields
        LinkField field = insertRelationPathLinkFields(pointerPath, 6);
        // The new field goes under the last link of the path, which may already have existed.
        field.addChild(newField);
        // Indicate that the child field under the cross class link field
        // is a cross class field.
        newField.addProperty("IS_CROSSCLASS", "true");
        return newField;
    }

    //================== Public Methods ==================//

    /**
    * Note:  This is a 1:N relationship.
    */
    public void addChild(Field child)
    {
        // Sets the parent before adding. There is no duplicate check: adding the same child twice
        // lists it twice, and the child stays in any earlier parent's list.
        child.setParent(this);
        _children.addElement(child);
    }

    //================== Public Methods ==================//

    public void removeChild(Field field) throws FieldException
    {
	// Subordinate fields are removed through their composite owner, not from this list. Otherwise
	// only the first occurrence is removed, and a field that is not a direct child throws
	// FieldException.
	if (field.isSubordinate())
	{
	    CompositeField compOwner = field.getCompositeOwner();
	    compOwner.removeSubordinate(field);
	}
	else if( !_children.removeElement(field) )
	    throw new FieldException("field " + field.toString() + 
		"doesn't exist");
    }

    //================== Public Methods ==================//

    public void removeChildrenByType(int fieldType) throws FieldException
    {
        // Matches are collected first and removed afterwards. Removing from the Vector while
        // enumerating it shifts the later elements, so the one after each removed child would be
        // skipped.
        Vector childrenToRemove = new Vector();
        Field child = null;
        for (Enumeration children = getChildren();
            children.hasMoreElements();)
        {
            child = (Field)(children.nextElement());
            if (child.getFieldType() == fieldType)
                childrenToRemove.addElement(child);
        }
        for (Enumeration en = childrenToRemove.elements();
            en.hasMoreElements();)
        {
            child = (Field)(en.nextElement());
            removeChild(child);
        }
    }

    //================== Public Methods ==================//

    public void removeAllChildren() throws FieldException
    {
        // The removed children keep their parent reference.
        _children.removeAllElements();
    }

    //================== Public Methods ==================//

    public Enumeration getChildren()
    {
        // Enumerates the live Vector, so adding or removing children during enumeration affects
        // it.
        return _children.elements();
    }

    //================== Public Methods ==================//

    public int getNumOfChildren()
    {
	return _children.size();
    }

    //================== Public Methods ==================//

    public TableView getTableView() {return _formInfo;}

    //================== Public Methods ==================//

    public void setTableView(TableView tableView)
    {
        // Stores a clone. getTableView returns this stored object, so edits made through it do
        // change this field.
        if (tableView != null)
            _formInfo = (TableView)tableView.clone();
        else
            _formInfo = null;
    }

    //================== Public Methods ==================//

    public TableView getEmbeddedTableView() {return _embeddedFormInfo;}

    //================== Public Methods ==================//

    public void setEmbeddedTableView(TableView embeddedTv)
    {
        if (embeddedTv != null)
            _embeddedFormInfo = (TableView)embeddedTv.clone();
        else
            _embeddedFormInfo = null;
    }

    //================== Public Methods ==================//

    public long getViewId()
    {
        // These getters return 0, null or false when there is no table view.
        if (_formInfo != null)
            return _formInfo.getViewId();
        else
            return 0;
    }

    //================== Public Methods ==================//

    public String getViewName()
    {
        if (_formInfo != null)
            return _formInfo.getViewName();
        else
            return null;
    }

    //================== Public Methods ==================//

    public void setViewName(String name)
    {
        // Requires a table view; without one this throws NullPointerException. The same holds for
        // the other view setters below.
        _formInfo.setViewName(name);
    }

    //================== Public Methods ==================//

    public String getViewLabel(LocaleInfo localeInfo) throws XDException
    {
        if (_formInfo != null)
            return _formInfo.getViewLabel(localeInfo);
        else
            return null;
    }

    //================== Public Methods ==================//

    public void setViewLabel(LocaleInfo localeInfo,String label)
    throws XDException
    {
        _formInfo.setViewLabel(localeInfo, label);
    }

    //================== Public Methods ==================//

    /***
    * Link fields can have an ambiguity stored in the hierarchy
    * where they have the same viewname.  That is why they
    * keep track of the current table.
    */

    public String getCurrentTableName()
    {
        // Kept as the CURRENT_TABLE property, which compareToXDRelationNode and getPointerPath
        // read.
        return getProperty("CURRENT_TABLE");
    }

    //================== Public Methods ==================//
    public void setCurrentTableName(String currentTableName)
    {
        // null removes the property instead of storing a value.
        if(currentTableName == null)
        {
            removeProperty("CURRENT_TABLE");
        }else
        {
            addProperty("CURRENT_TABLE",currentTableName);
        }
    }

    //================== Public Methods ==================//

    public String getViewOwnerTableName()
    {
        if (_formInfo != null)
            return _formInfo.getOwnerTableName();
        else
            return null;
    }

    //================== Public Methods ==================//

    public void setViewOwnerTableName(String ownerTableName)
    {
        _formInfo.setOwnerTableName(ownerTableName);
    }

    //================== Public Methods ==================//

    public boolean isPrivate()
    {
        if (_formInfo != null)
            return _formInfo.isPrivate();
        else
            return false;
    }

    //================== Public Methods ==================//

    public void setPrivateStatus(boolean isPrivate)
    {
        _formInfo.setPrivateStatus(isPrivate);
    }

    //================== Public Methods ==================//

    public boolean isCompound()
    {
        if (_formInfo != null)
            return _formInfo.isCompound();
        else
            return false;
    }

    //================== Public Methods ==================//

    public void setCompoundStatus(boolean isCompound)
    {
        _formInfo.setCompoundStatus(isCompound);
    }

    //================== Public Methods ==================//

    public String getEmbeddedViewName()
    {
        return ((_embeddedFormInfo == null) ?
            null : _embeddedFormInfo.getViewName());
    }

    //================== Public Methods ==================//

    public String getEmbeddedViewLabel(LocaleInfo l) throws XDException
    {
        return ((_embeddedFormInfo == null) ?
            null : _embeddedFormInfo.getViewLabel(l));
    }

    //================== Public Methods ==================//

    public long getEmbeddedViewId()
    {
	    return ((_embeddedFormInfo == null) ? 0 : _embeddedFormInfo.getViewId());
    }

    //================== Public Methods ==================//

    public String getEmbeddedViewOwnerTableName()
    {
	    return ((_embeddedFormInfo == null) ? 
		    null : _embeddedFormInfo.getOwnerTableName());
    }

    //================== Public Methods ==================//
    
    /**
     * Get the legacy form label
     */
    public String getLegacyCustomFormLabel() { return _customFormLabel; }

    //================== Public Methods ==================//

    /**
     * Set the legacy form label
     */
    public void setLegacyCustomFormLabel(String customFormLabel)
    {
        _customFormLabel = customFormLabel;
    }

    //================== Public Methods ==================//

    public LocaleText getCustomFormLabelLocaleText()
    {
        return(_loczCustomFormLabel);
    }

    //================== Public Methods ==================//

    public void setCustomFormLabelLocaleText(LocaleText loczFormLabel)
    {
        _loczCustomFormLabel = loczFormLabel;
    }

    //================== Public Methods ==================//

    public String getLoczCustomFormLabel(LocaleInfo localeInfo)
    throws XDException
    {
        // The legacy label is used when the locale has no metamodel map, or when no localized text
        // was ever set.
        LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
        if (map == null)
            return(getLegacyCustomFormLabel());
        LocaleText loczLocaleText = getCustomFormLabelLocaleText();
        if (loczLocaleText == null)
            return(getLegacyCustomFormLabel());
        return(map.getCustomFormLabel(loczLocaleText));
    }

    //================== Public Methods ==================//

    public void setCustomFormLabel(LocaleInfo localeInfo,
        String customFormLabel)
    {
        LocaleInfo.MetamodelMap mmMap = localeInfo.getMetamodelMapping();
        if (mmMap == null)
        {
            setLegacyCustomFormLabel(customFormLabel);
            return;
        }
        // Looks for the slot first as a direct column, then as a composite one. -1 from both means
        // the label can only be kept in legacy form.
        int locIdx = mmMap.getIndexForMetamodelType(
            MetamodelColumnInfo.Type.CUSTOM_FORM_TAB_LABEL);
        if (locIdx == -1)
            locIdx = mmMap.getCompositeIndexForMetamodelType(
                MetamodelColumnInfo.Type.CUSTOM_FORM_TAB_LABEL);
        if (locIdx == -1)
        {
            setLegacyCustomFormLabel(customFormLabel);
            return;
        }
        LocaleText loczLocaleText = getCustomFormLabelLocaleText();
        // If it doesn't exist yet, create a blank one
        if (loczLocaleText == null)
        {
            // A new text has one slot per position as sized by the map, all null until set. locIdx
            // must be below that size.
            loczLocaleText = new LocaleText(
                mmMap.getSizeForMetamodelType(
                MetamodelColumnInfo.Type.CUSTOM_FORM_TAB_LABEL));
            setCustomFormLabelLocaleText(loczLocaleText);
        }
        loczLocaleText.setTextByLocalePos(locIdx, customFormLabel);
    }

    //================== Public Methods ==================//

    public PatternInfo getDefaultPattern()
    {
        return _defaultPattern;
    }

    //================== Public Methods ==================//

    public void setDefaultPattern(PatternInfo defaultPattern)
    {
        _defaultPattern = defaultPattern;
    }

    //================== Public Methods ==================//

    public Field getChild()
    {
        // Returns only the first child, or null when there are none.
        if (_children.size() > 0)
            return (Field)_children.elementAt(0);
        else
            return null;
    }

    //================== Public Methods ==================//

    public boolean isLink()
    {
        return true;
    }

    //================== Public Methods ==================//

    public String getPointerPath(boolean all)
    {
        // The root link contributes nothing, so the path starts at its first child. With all
        // false, a link that has its own table view also yields an empty string, which drops
        // itself and everything above it.
        if (getParent() == null)
            return "";

        if ((!all) && (getTableView() != null))
            return "";

        String curtable = getCurrentTableName();

        String direction = null;
        String keyname = null;

        direction = _attributes.getProperty("DIRECTION");
        keyname = _attributes.getProperty("NAME");

        String retval;

        // A missing DIRECTION is treated as forward.
        if (direction != null && direction.equals("backward"))
            retval = "<=";
        else
            retval = "=>";

        // Example: under the root are A (forward, CURRENT_TABLE T1, NAME p) and then B (backward,
        // T2, q). B yields "=>T1::p<=T2::q". With all false and a table view on A, B yields
        // "<=T2::q".
        retval += curtable + "::" + keyname;

        if (getParent() != null)
            retval = getParent().getPointerPath(all) + retval;
        return retval;
    }

    //================== Protected Methods ==================//

    /**
     * Compare a pointer field with a relation node to see if the field
     * represents the relation node.
     */
    protected boolean compareToXDRelationNode(XDRelationNode relNode)
        throws XDException
    {
        // A field represents the node only when owner table, current table, direction and pointer
        // name all match. ID and PREVIOUS_TABLE are not compared.
        XDProperty relProp = relNode.getXDProperty();
        String ptrPathPointerOwner = relProp.getOwningXDClass().getDBName();
        String ptrPathCurrentClass = relNode.getXDClass().getDBName();
        XDRelationDirectionENC ptrPathDirection =
            relNode.getRelationDirection();
        String ptrPathPointerName = relProp.getDBName();
        String fieldPointerOwner =
            this.getProperty("OWNER_TABLE");
        String fieldCurrentClass =
            this.getCurrentTableName();
        // DIRECTION must be set on any field compared here, since it is dereferenced without a
        // null check.
        String fieldDirection =
            this.getProperty("DIRECTION");

        // direction of "forward" == XDRelationDirectionENC.OUTGOING
        // direction of "backward" == XDRelationDirectionENC.INCOMING
        boolean directionMatch = ((fieldDirection.equals("forward") &&
            (ptrPathDirection == XDRelationDirectionENC.OUTGOING)) ||
            (fieldDirection.equals("backward") &&
            (ptrPathDirection == XDRelationDirectionENC.INCOMING)));

        String fieldPointerName = this.getProperty("NAME");
        if ((ptrPathPointerOwner.equals(fieldPointerOwner)) &&
            (ptrPathCurrentClass.equals(fieldCurrentClass)) &&
            directionMatch &&
            (ptrPathPointerName.equals(fieldPointerName)))
                return true;
        return false;
    }

    //================== Protected Methods ==================//

    protected void cloneNormalMembers(Field obj)
    {
        // Clones the localized label and the default pattern so the copy does not share them. The
        // legacy label is a String and is shared as is.
        LinkField retval = (LinkField)obj;
        retval._customFormLabel = _customFormLabel;
        if (_loczCustomFormLabel != null)
            retval._loczCustomFormLabel = (LocaleText)(
                _loczCustomFormLabel.clone());
        if (_defaultPattern != null)
            retval._defaultPattern = (PatternInfo)_defaultPattern.clone();
        super.cloneNormalMembers(retval);
    }

    //================== Public Methods ==================//

    /***
    * Calls the two-argument version with the normal policy (1).
    ***/
    public void accept(FieldVisitor visitor) throws XDException
    {
        accept(visitor, 1);
    }

    //================== Public Methods ==================//

    /***
    * Accept a visitor and ask all children to accept.  With the normal
    * policy (1) this link is visited first and the children only if
    * visitLink returns true; otherwise the children are visited first.
    ***/
    public void accept(FieldVisitor visitor, int policy) throws XDException
    {
        Enumeration children = getChildren();
        // Any policy other than 1 visits the children first and ignores the result of visitLink,
        // so nothing is pruned.
        if (policy != 1)
        {
            while (children.hasMoreElements())
                ((Field)(children.nextElement())).accept(visitor, policy);
            visitor.visitLink(this);
            return;
        }
        boolean cont = visitor.visitLink(this);
        // With policy 1, a false result skips this whole subtree. Children receive the same
        // policy.
        if (cont)
        {
            while (children.hasMoreElements())
                ((Field)(children.nextElement())).accept(visitor, policy);
        }
    }

    //================== Protected Methods ==================//

    /***
    * Called recursively by dumpInnerNode.
    ***/
    protected String dumpInnerFields(String idString, String indent)
    {
        StringBuffer buf = new StringBuffer();
        indent = indent + "\t";
        int i = 0;
        // Child ids extend the parent's id: under "2" the children are "2.1" and "2.2"; with an
        // empty id they are "1" and "2". Each level is indented one tab deeper.
        if (idString.length() > 0)
            idString += ".";
        for (Enumeration en = _children.elements(); en.hasMoreElements();)
        {
            Field childField = (Field)en.nextElement();
            // The pre-increment makes numbering start at 1.
            String childId = idString + ++i;
            String childDump = childField.dumpInnerNode(childId, indent);
            buf.append(childDump);
        }
        buf.append(StringUtils.NEWLINE);
        return buf.toString();
    }

    //================== Protected Methods ==================//

    /***
    * Dump local variables only.
    ***/
    protected String dumpMembers(String indent)
    {
        StringBuffer buf = new StringBuffer();
        buf.append(super.dumpMembers(indent));
        // _formInfo
        buf.append(indent);
        buf.append("_formInfo: ");
        if (_formInfo == null)
        {
            buf.append("null");
            buf.append(StringUtils.NEWLINE);
        }
        else
            buf.append(_formInfo.toString(indent));
        // _customFormLabel
        buf.append(indent);
        buf.append("_customFormLabel: ");
        buf.append(_customFormLabel);
        buf.append(StringUtils.NEWLINE);
        // _loczCustomFormLabel
        buf.append(indent);
        buf.append("_loczCustomFormLabel: ");
        dumpLocaleText(buf, indent, _loczCustomFormLabel);
        // _embeddedFormInfo
        buf.append(indent);
        buf.append("_embeddedFormInfo: ");
        if (_embeddedFormInfo == null)
        {
            buf.append("null");
            buf.append(StringUtils.NEWLINE);
        }
        else
            buf.append(_embeddedFormInfo.toString(indent));
        buf.append(StringUtils.NEWLINE);
        // _defaultPattern
        buf.append(indent);
        buf.append("_defaultPattern: ");
        if (_defaultPattern == null)
        {
            buf.append("null");
            buf.append(StringUtils.NEWLINE);
        }
        else
            buf.append(_defaultPattern.toString(indent));
        buf.append(StringUtils.NEWLINE);
        return buf.toString();
    }

    //================== Member Variables ==================//

    private TableView _formInfo;
    private String _customFormLabel;
    private LocaleText _loczCustomFormLabel = null;
    private TableView _embeddedFormInfo = null;
    private PatternInfo _defaultPattern = null;
    /**
     * Never null after construction, because every constructor goes through the protected one that
     * creates it.
     */
    private Vector _children;
}
