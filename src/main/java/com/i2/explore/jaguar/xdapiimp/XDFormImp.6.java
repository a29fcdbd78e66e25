package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.CascadeSearchTrimmer;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.jaguar.common.dbdata.RelatedFormVisitor;
import com.i2.explore.jaguar.common.dbdata.RemoveValueVisitor;
import com.i2.explore.util.Constants;
import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDPatternDescriptor;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdapi.XDUser;
import com.i2.explore.xdapilog.ClientLog;
import com.i2.explore.xdapilog.ClientLogOptions;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class XDFormImp extends XDObjectImp implements XDForm
{
    /** Our internal view of the form object   */
    protected LinkField _fieldTree           = null;

    /** Our sequence number      */
    private int         _sequenceNumber      = 0;

    /** Original name on server.   */
    private String      _myOriginalName      = null;

    /** Flags for whether this is a Query or Result form.   */
    private XDFormTypeENC _type;

    /** maintain the owning table that this form came from.   */
    private String      _originalOwningClass = "";

    /** If the form is a Query, this points to its result counterpart. */
    private XDFormImp   _resultForm          = null;

    /** If the form is a Result form, this points to its Query counterpart. */
    private XDFormImp   _searchForm          = null;

    /** Properties in two dimensional form.  In case of children.    */
    private Vector      _myFlatProperties    = null;

    /** This form's subforms. */
    private Vector      _myRelatedForms      = new Vector();

    /** The item set associated with this form */
    private XDItemSetImp _myItemSet           = null;

    /** Related form's parent form.   */
    private XDFormImp _parentForm            = null;

    /** Flag whether subform was found from searching of result. */
    private int         _howRelated          = 0;

    /** Form path from base class to here. */
    private XDRelationPathImp _relationPath = null;

    /** View Alias of related form.   */
    private String      _viewAlias           = null;

    /** Index used to stack forms in proper order.   */
    private int         _myIndex             = 0;

    /** ObjectID property of a search form */
    private XDFormPropertyImp _idProperty     = null;

    /** Sort flag for the form */
    protected boolean   _isSortEnabled       = true;

    /** FormProperty objects for related form pointers from this form. */
    private Vector _myCrossClassObjectIdProperties = null;

    /** User preferences for this form.  */
    protected FormOptions _formOptions = null;

    protected boolean _isCopyValuesByDBNameForMove = false;

    private String _lastAppliedPatternName = null;

    /** The groups associated with this form.  */
    private XDGroup[] _groupsForXDForm = null;

    /** The users associated with this form. */
    private XDUser [] _usersForXDForm = null;

    /** Handles the copying of the lists of forms which are related to this form. */
    private void createRelatedForms() throws XDException
    {
        if(!isCompound()) return;

        Vector relatedFields = null;
        RelatedFormVisitor cvisitor = new RelatedFormVisitor(_fieldTree  );

        try
        {
            _fieldTree.accept( cvisitor );
        }
        catch( XDException e )
        {
            throw ExceptionFactory.convertLocalException("createRelatedForms:",e);
        }
        
        if (isSearchForm())
        {
            relatedFields  = cvisitor.getSearchRelatedFields( );
        }
        else
        {   
            relatedFields  = cvisitor.getResultRelatedFields( );
        }
         

        _myRelatedForms.ensureCapacity( relatedFields.size( ) );

        Enumeration en = relatedFields.elements( );

        while( en.hasMoreElements( ) )
        {
            LinkField relatedField = (LinkField) en.nextElement( );
            createRelatedForm( relatedField, getFormOptions());
        }
    }

    /** Handles the copying of one related form from the relatedField fieldTree. */
    private XDFormImp createRelatedForm( LinkField relatedField , FormOptions formOptions) throws XDException
    {
        String value = null;
        XDFormImp relatedForm = null;

        if( isEditForm()  )
        {
            relatedForm = new XDFormImp( _connection, relatedField, XDFormTypeENC.EDIT, formOptions );
        }
        else
        {
            relatedForm = new XDFormImp( _connection, relatedField, XDFormTypeENC.RESULT, formOptions );
        }

        relatedForm._parentForm  = this;
        relatedForm._viewAlias   = (String) relatedField.getProperty("VIEW_ALIAS");

        if( ( value = (String) relatedField.getProperty("DISPLAY_ORDER") ) != null )
        {
            relatedForm._myIndex = Integer.parseInt( value );
        }

        // Sort in display order
        insertByDisplayOrder( relatedForm, _myRelatedForms );

        if( isSearchForm( ) )
        {
            relatedForm._howRelated = SEARCH_RELATED;
        }
        else
        {
            relatedForm._howRelated = RESULT_RELATED;
        }

        // Build relationship path
        Stack linkFields = new Stack();

        Field curField = (Field)relatedField;

        while( true )
        {
            int fieldType = curField.getFieldType( );

            if( fieldType == 1 )
            {
                // Put the relation path info into the new copy
                relatedForm._relationPath =
                    new XDRelationPathImp( _connection, getBaseClass(), linkFields);

                return relatedForm;
            }

            linkFields.push( curField );
            curField = (Field)curField.getParent( );
        }
    }

    /** Inserts the form in the correct place in the vector based on its index. */
    private void insertByDisplayOrder( XDForm newForm, Vector formList ) throws XDException
    {
        if( formList == null )
        {
            return;
        }

        int newFormOrder  = newForm.getIndex( );

        for( int i = 0; i < formList.size( ); i++ )
        {
            XDForm form = (XDForm)formList.elementAt( i );
            int formOrder = form.getIndex( );

            if( newFormOrder < formOrder )
            {
                formList.insertElementAt( newForm, i );
                return;
            }
        }

        formList.addElement( newForm );
    }

    /** Applies the search pattern if any and the user options will allow it. */
    protected void applyDefaultSearchPattern() throws XDException
    {
        if (!getFormOptions()._applyDefaultPattern)
        {
            return;
        }

        PatternInfo defaultPattern = (PatternInfo) _fieldTree.getDefaultPattern();

        if (defaultPattern == null)
        {
            return;
        }

        doApplyPattern(defaultPattern, true);
    }

    /** If necessary, fetches the field tree of this form from the base class. */
    private void checkFetched() throws XDException
    {
        // This may be a lazy fetch may have taken place, so finish it.
        if (isFetched())
        {
            return;
        }

        // Make fieldTree from the form definition

        boolean isLLI = true;
        long startTime = ClientLog
                .getCurrentTime();

        LinkField newFieldTree = null;

        try
        {
            FormOptions fo = (FormOptions) ((XDFormImp) getContainerXDForm())
                    .getFormOptions().clone();
            fo._mergeBaseClassProps = false;
            fo._applyDefaultPattern = false;

            newFieldTree = ((XDClassImp) getBaseXDClass()).getFieldTree(
                    _originalOwningClass, getOriginalName(), _type, false, fo);

        }
        catch (XDException e)
        {
            throw ExceptionFactory.convertRemoteException("checkFetched:", e);
        }

        if (newFieldTree == null)
        {
            throw new XDException("Can't fetch related form");
        }

        // Now put the child fields we fetched into the data structures.
        Enumeration newChildren = newFieldTree.getChildren();

        while (newChildren.hasMoreElements())
        {
            _fieldTree.addChild((Field) newChildren.nextElement());
        }

        _fieldTree.removeProperty("NEEDS_FETCH");

        // Finish up filling in the remaining objects.
        createPropertiesAndSearchForm();

        // Adjust the property and form names
        adjustAliases();

        // Save off any revert criteria values if we are in revert query mode
        saveQueryReversionValuesForMainAndHelper();

        if (_searchForm != null)
        {
            // Must adjust alias values in search form properties
            _searchForm.adjustAliases();
        }

        if (ClientLog._debugmode)
        {
            ClientLogOptions options;
            String message = null;

            options = new ClientLogOptions();

            message = " Field tree for form " + getLabel() + " ="
                    + Constants.NEWLINE;
            message += newFieldTree.dumpFieldTree();

            options.setLLI(isLLI);
            options.setObjectDump(true);

            ClientLog.debug(startTime, "XDFormImp.checkFetched", message, null,
                    options, _connection.getConnectionID());
        }
    }

    /** Before entering a new query, set all values to empty. */
    private void doClearAllValues(boolean resetQueryUOM) throws XDException
    {
        if (_myFlatProperties != null)
        {
            Enumeration en = _myFlatProperties.elements();

            while (en.hasMoreElements())
            {
                XDFormProperty prop = (XDFormProperty) en.nextElement();
                prop.clearValue(true);

                // Reset the query XDUOM if requested
                if (resetQueryUOM == true)
                {
                    prop.resetQueryXDUOM();
                }
            }
        }
    }

    // //////////////////////
    // Internal methods

    /** Give a field tree for a persistent form and make a
     *  representation for fetching the values on the server. */
    LinkField fetchValuesTrimmer() throws XDException
    {
        // Make a copy of the parse tree
        LinkField origTree = _fieldTree;
        LinkField newTree = (LinkField) origTree.deepClone();
        newTree.setFieldType(1);

        // Eliminate the child fields of types 5 and 4
        newTree.removeChildrenByType(5);
        newTree.removeChildrenByType(4);

        // Remove the values from properties
        newTree.accept(new RemoveValueVisitor());

        // Trim the copied tree
        CascadeSearchTrimmer cst = new CascadeSearchTrimmer();

        cst.getTrimmedFieldNoClone(newTree, false, false, true,
                false, _connection.getLocaleInfo());

        return newTree;
    }

    /** For persistent forms, disconnect the known item set.  */
    void disconnectItemSet(XDItemSetImp itemSet)
    {
        if (_myItemSet == itemSet)
        {
            _myItemSet = null;
        }
    }

    /** Go through the list and replace the '#' char with current range value */
    private String replaceHashSymbol(String curValue, String value)
    {
        String str = "";

        for (int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);

            if (ch == '#')
            {
                str += curValue;
            }
            else
            {
                str += value.charAt(i);
            }
        }

        return str;
    }

    /**
     * Returns the field tree of this form.
     */
    public LinkField getFieldTree()
    {
        return _fieldTree;
    }

    /**
     * This method clears all values of aggregates in result form.
     */
    public void clearAggregate() throws XDException
    {
        checkSearchForm(false);

        Enumeration en = _myFlatProperties.elements();

        while (en.hasMoreElements())
        {
            XDFormPropertyImp prop = (XDFormPropertyImp) en.nextElement();
            prop.clearAggregate();
        }
    }

    /** This method returns the base class for this form. */
    String getBaseClass()
    {
        return _fieldTree.getTableView().getBaseTableName();
    }

    /** This method returns the owning class for this form. */
    String getOwningClass()
    {
        return _fieldTree.getViewOwnerTableName();
    }

    /** This method returns the query time class for this form. */
    String getQueryClass()
    {
        return _fieldTree.getCurrentTableName();
    }

    /** This method returns the name the form had on the server. */
    String getOriginalName()
    {
        if (isSearchForm())
        {
            return _resultForm.getOriginalName();
        }

        return _myOriginalName;
    }

    /** This method returns the class to which the form was associated on the server. */
    String getOriginalOwningClass()
    {
        if (isSearchForm())
        {
            return _resultForm._originalOwningClass;
        }

        return _originalOwningClass;
    }

    /** This method tells the sequence of the form. */
    int getSequenceNumber()
    {
        return _sequenceNumber;
    }

    /** This method tells how the related form was found */
    protected int getHowRelated()
    {
        if (isSearchForm())
        {
            return _resultForm._howRelated;
        }

        return _howRelated;
    }

    /** Return the user preferences object for this form */
    protected FormOptions getFormOptions()
    {
        if (isSearchForm())
        {
            return _resultForm._formOptions;
        }

        return _formOptions;
    }

    /** Return true if this form comes from query related to another in search. */
    boolean isRelatedTo(XDForm other) throws XDException
    {
        XDForm myRoot = getContainerXDForm();

        if (myRoot == null)
        {
            myRoot = this;
        }

        XDForm otherRoot = other.getContainerXDForm();

        if (otherRoot == null)
        {
            otherRoot = other;
        }

        if (myRoot == otherRoot)
        {
            return true;
        }

        return false;
    }

    /** Return the item set associated with this form */
    XDItemSet getItemSet()
    {
        return _myItemSet;
    }

    /** Returns the FormProperty for a related object pointer on this form. */
    public XDFormProperty getRelatedObjectPointer(XDRelationPath relationPath)
            throws XDException
    {
        // Form must not be a query.
        checkAdHocForm(false);

        Enumeration en = _myCrossClassObjectIdProperties.elements();

        while (en.hasMoreElements())
        {
            XDFormPropertyImp prop = (XDFormPropertyImp) en.nextElement();

            XDRelationPath propRelationPath = prop.getXDRelationPath();

            if (propRelationPath.equals(relationPath))
            {
                return prop;
            }
        }

        // Not found.
        return null;
    }

    public void setQueryReversionMode(boolean mode) throws XDException
    {
        // Must only call from top level form in tree

        // Get top form in the tree
        XDFormImp startingForm = getStartingMainXDFormImp();

        // Call the imp method from that form
        startingForm.setQueryReversionModeImp(mode);
    }

    /** Start where the user specifies and go both directions in relationships
     *  Do not call this if you already know the highest in the tree.  */
    private void setQueryReversionModeImp(boolean mode) throws XDException
    {
        checkSearchForm(false);

        if (mode != _queryReversionMode)
        {
            // can't turn query reversion mode on if we have a result
            if (mode && _myItemSet != null)
            {
                throw new XDException(
                        "Can not set query reversion mode to true if form already has an item set.");
            }

            _queryReversionMode = mode;

            // Record the 'revertable' values
            saveAllQueryReversionValues();
        }
    }

    public boolean isQueryReversionMode() throws XDException
    {
        // Must only call from top level form in tree

        // Get top form in the tree
        XDFormImp startingForm = getStartingMainXDFormImp();

        // Call the imp method from that form
        return startingForm.isQueryReversionModeImp();
    }

    /** Start where the user specifies and go both directions in relationships
     *  Do not call this if you already know the highest in the tree.  */
    private boolean isQueryReversionModeImp() throws XDException
    {
        checkSearchForm(false);

        return _queryReversionMode;
    }

    /** Find the top of the container, or this form if it was
     *  found from a result. */
    XDFormImp getStartingMainXDFormImp() throws XDException
    {
        XDFormImp startingForm = null;
        XDForm root = getContainerXDForm();

        if (root == null || getHowRelated() == RESULT_RELATED)
        {
            startingForm = this;
        }
        else
        {
            startingForm = (XDFormImp) root;
        }
        if (startingForm.getType() == XDFormTypeENC.SEARCH)
            startingForm = (XDFormImp) startingForm.getMainXDForm();

        return startingForm;
    }

    /** Save off all necessary values that can be used
     *  to change the query criteria back to this snapshot.
     */
    void saveAllQueryReversionValues() throws XDException
    {
        if (!isQueryReversionMode())
        {
            return;
        }

        // get the top XDForm in the tree

        XDFormImp startingForm = getStartingMainXDFormImp();
        startingForm.saveQueryReversionValuesForMainAndHelper();

        XDFormImp assocForm = (XDFormImp) startingForm.getAssociatedForm();

        if (assocForm != null)
        {
            assocForm.saveRelatedFormsQueryReversionValues();
        }
    }

    private void saveRelatedFormsQueryReversionValues() throws XDException
    {
        Enumeration en = _myRelatedForms.elements();

        while (en.hasMoreElements())
        {
            XDFormImp form = (XDFormImp) en.nextElement();
            form.saveQueryReversionValuesForMainAndHelper();
        }
    }

    /** Save the revert values of this form and its associated form. */
    void saveQueryReversionValuesForMainAndHelper() throws XDException
    {
        // Make sure we are in the proper mode
        if (!isQueryReversionMode())
        {
            return;
        }

        saveQueryReversionValues();

        XDFormImp assocForm = (XDFormImp) getAssociatedForm();

        if (assocForm != null)
        {
            assocForm.saveQueryReversionValues();
        }
    }

    /** Save the revert values of this form and its properties, if it has been fetched. */
    private void saveQueryReversionValues() throws XDException
    {
        if (!isFetched())
        {
            return;
        }

        // Save the form values that are specified in the _revertKeys array
        this.saveRevertValues();

        // Save the property values
        Enumeration en = _myFlatProperties.elements();

        while (en.hasMoreElements())
        {
            XDFormPropertyImp prop = (XDFormPropertyImp) en.nextElement();
            prop.saveRevertValues();
        }
    }

    /** Revert all user's query values to the desired ItemSet.
     *  Restore the user selected list of query values.    */
    public void revertAllQueryCriteria() throws XDException
    {
        // Make sure we are in the proper mode
        if (!isQueryReversionMode())
        {
            throw new XDException(
                    "Query reversion mode not set.  Can not revert.");
        }

        // Get the main form for the query tree.
        // revert query values in main and helper.
        XDFormImp startingForm = getStartingMainXDFormImp();
        try
        {
            startingForm.checkItemSetActive();
        }
        catch (XDCallerException.ItemSetInactiveButRevertableException e)
        {
            // The item set is already inactive.
        }

        startingForm.revertQueryReversionValuesForMainAndHelper();

        XDFormImp assocForm = (XDFormImp) startingForm.getAssociatedForm();

        assocForm.revertRelatedFormsQueryReversionValues();

        startingForm.setItemSetActive();
    }

    private void revertRelatedFormsQueryReversionValues() throws XDException
    {
        Enumeration en = _myRelatedForms.elements();

        while (en.hasMoreElements())
        {
            XDFormImp form = (XDFormImp) en.nextElement();
            form.revertQueryReversionValuesForMainAndHelper();
        }
    }

    /** Revert all query criteria values for the main and search form. */
    void revertQueryReversionValuesForMainAndHelper() throws XDException
    {
        // Make sure we are in the proper mode
        if (!isQueryReversionMode())
        {
            return;
        }

        revertQueryReversionValues();

        XDFormImp assocForm = (XDFormImp) getAssociatedForm();

        if (assocForm != null)
        {
            assocForm.revertQueryReversionValues();
        }
    }

    /** Revert the Query Criteria for this form back to the saved values,
     *  if it has been fetched. */
    private void revertQueryReversionValues() throws XDException
    {
        if (!isFetched())
        {
            return;
        }

        // Revert the form values that are specified in the _revertKeys array
        this.revertQueryCriteria();

        // Revert the property values
        Enumeration en = expandedXDFormProperties(true);

        while (en.hasMoreElements())
        {
            XDFormPropertyImp prop = (XDFormPropertyImp) en.nextElement();
            prop.revertQueryCriteria();
        }
    }

    /** Saved revert values of this form */
    private RevertValues _revertValues = null;

    void saveRevertValues() throws XDException
    {
        _revertValues = new RevertValues();
        _revertValues.saveValues();
    }

    public void revertQueryCriteria() throws XDException
    {
        if (_revertValues == null)
        {
            throw new XDException("Attempt to revert values before saveRevertValues called");
        }

        _revertValues.revertValues();
    }

    /** Local class to handle saving/reverting values of the form */
    class RevertValues
    {
        RevertValues()
        {
            hashOfValues = new Hashtable();
        }

        /** Save off any form properties we want for revert values */
        public void saveValues() throws XDException
        {
            // Save values for all the properties on this Form marked for revert
            hashOfValues.clear();

            for (int i = 0; i < _revertKeys.length; i++)
            {
                String value = (String) _fieldTree
                        .getProperty(_revertKeys[i]);

                if (value != null)
                {
                    hashOfValues.put(_revertKeys[i], value);
                }
            }

            _oldIsSortEnabled = _isSortEnabled;

            // Save the ObjectID value
            if ((_idProperty != null) && _idProperty.isValueSet())
            {
                _oldObjectIDValue = _idProperty.getStringValue();
            }
            else
            {
                _oldObjectIDValue = null;
            }
        }

        /** Reset any values that were marked for Revert by putting
         *  the values back that were saved away */
        public void revertValues() throws XDException
        {
            for (int i = 0; i < _revertKeys.length; i++)
            {
                String value = (String) hashOfValues.get(_revertKeys[i]);

                if (value != null)
                {
                    _fieldTree.addProperty(_revertKeys[i], value);
                }
                else
                {
                    _fieldTree.removeProperty(_revertKeys[i]);
                }
            }

            _isSortEnabled = _oldIsSortEnabled;

            if (_idProperty != null)
            {
                if (_oldObjectIDValue != null)
                {
                    _idProperty.setStringValue(_oldObjectIDValue);
                }
                else
                {
                    _idProperty.clearValue();
                }
            }
        }

        Hashtable hashOfValues = null;
        boolean _oldIsSortEnabled;
        String _oldObjectIDValue;
    }

    public boolean isListEdit() throws XDException
    {
        return _fieldTree.isSetTrue( "IS_LIST_EDIT" );
    }

    public void setListEdit( boolean isListEdit ) throws XDException
    {
        if (isListEdit)
        {
            _fieldTree.addProperty("IS_LIST_EDIT", "true");
        }
        else
        {
            _fieldTree.removeProperty("IS_LIST_EDIT");
        }
        setModified(true);
    }

    public String getLastAppliedPattern( ) throws XDException
    {
        XDPatternDescriptor desc = getLastAppliedPatternDescriptor();

        if (desc == null)
        {
            return null;
        }

        return desc.getLabel( );
    }

    /** Find the descriptor that maps to the last pattern which was applied. */
    public XDPatternDescriptor getLastAppliedPatternDescriptor() throws XDException
    {
        XDPatternDescriptor allPatterns[] = getXDPatternDescriptors( );

        if (allPatterns == null)
        {
            return null;
        }

        // Just go through the patterns until we find the applied name.
        for (int patIdx = 0; patIdx < allPatterns.length; patIdx++)
        {
            String patName = allPatterns[patIdx].getName();

            if (patName.equals(_lastAppliedPatternName)){
                return allPatterns[patIdx];
            }
        }

        // Couldn't find the last applied pattern
        return null;
    }

    public String clearLastAppliedPattern( ) throws XDException
    {
        String rtn = getLastAppliedPattern( );
        _lastAppliedPatternName = null;
        return rtn;
    }

   /** Sets a flag to copy column values by DB name to a target
    *  result during a move operation.
    */
    public void setCopyValuesByDBNameForMove( boolean useDDBName ) throws XDException
    {
        checkSearchForm( false );
        _isCopyValuesByDBNameForMove = useDDBName;
    }

    /** Tells whether column values are copied by DB name during a move operation.
     */
    public boolean isCopyValuesByDBNameForMove( ) throws XDException
    {
        checkSearchForm( false );
        return _isCopyValuesByDBNameForMove;
    }

    public void setObjectIDSort( int sortOrder, XDSortDirectionENC sortDirection ) throws XDException
    {
        checkSearchForm( false );
        _idProperty.setSort( sortOrder, sortDirection );
    }

    public void clearObjectIDSort( ) throws XDException
    {
        checkSearchForm( false );
        _idProperty.clearSort( );
    }

    public int getObjectIDSortOrder( ) throws XDException
    {
        checkSearchForm( false );
        return _idProperty.getSortOrder( );
    }

    public XDSortDirectionENC getObjectIDSortDirection( ) throws XDException
    {
        checkSearchForm( false );
        return _idProperty.getSortDirection( );
    }

    /** Get the preferred user of this form, taken from the container form if there is one. */
    public XDUser getPreferredXDUser( ) throws XDException
    {
        XDForm containerForm = getContainerXDForm( );

        if (containerForm != null) {
            return ((XDFormImp)containerForm).getFormDescriptor( ).getPreferredXDUser( );
        }

        return getFormDescriptor( ).getPreferredXDUser( );
    }

    /** Get the preferred group of this form, taken from the container form if there is one. */
    public XDGroup getPreferredXDGroup( ) throws XDException
    {
        XDForm containerForm = getContainerXDForm( );

        if (containerForm != null) {
            return ((XDFormImp)containerForm).getFormDescriptor( ).getPreferredXDGroup( );
        }

        return getFormDescriptor( ).getPreferredXDGroup( );
    }

    /** Set the users that are associated with this form.  */
    public void setXDUsersForXDForm( XDUser [] users ) throws XDException
    {
        _usersForXDForm = users;
    }

    /** Get the associated users for a form.  */
    public XDUser [] getXDUsersForXDForm( ) throws XDException
    {
        // Get the users associated with this form.
        if( _usersForXDForm == null )
           fillUserAndGroupVectors( );

        return _usersForXDForm;
    }

    /** Set the groups that are associated with this form.       */
    public void setXDGroupsForXDForm( XDGroup [] groups ) throws XDException
    {
        _groupsForXDForm = groups;
    }

    /** Form properties that can be reverted */
    static String [] _revertKeys =  { "IS_DISTINCT" };

    /** Whether query reversion mode is on. */
    private boolean     _queryReversionMode;

    private final static int BYNAME = 0;
    private final static int BYLABEL = 1;
    private final static int BY_NAME_IN_FORM = 2;

    /** Flags to tell where some forms where found when doing searches.   */
    protected final static int NOT_RELATED    = 0;
    protected final static int SEARCH_RELATED = 1;
    protected final static int RESULT_RELATED = 2;
}
