/*
 * Turns the pending edit operations on XD items into EditData batches, sends them to the
 * connection's edit service in one call, and writes each row's result back onto its item.
 * handleEdit runs a fixed sequence: getOrderedItemSets builds one EditInfo per item set taking
 * part, handleCascading follows VP links to mark affected items as touched and to build sorted
 * cascade lists, createEditDatas allocates and then fills one EditData per item set with touched
 * rows, and doEdit executes the batch and distributes the results. Later steps index into the
 * touched map, the EditInfo list and the edit data list, so the steps must run in this order.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.core.SystemUtils;
import com.i2.explore.jaguar.common.dbdata.EditColumnInfo;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.util.AspectException;
import com.i2.explore.util.Constants;
import com.i2.explore.util.ErrorInfo;
import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDInternalException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDServerCallerException;
import com.i2.explore.xdapi.XDServerInternalException;
import com.i2.explore.xdapilog.ClientLog;
import com.i2.explore.xdapilog.ClientLogOptions;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the state of one edit pass. The nested EditInfo and EditRowInfo classes reach back through
 * EditHandler.this for the touched map, the main form, the connection and the OCA flags.
 */
class EditHandler
{
    
    /**
     * Only stores references; the main form is read from itemSet, so itemSet must be non-null. No
     * edit work happens until handleEdit.
     */
    EditHandler(XDBaseConnectionImp con, XDItemSet itemSet, XDItem[] items)
            throws XDException
    {
        _mainItemSet = itemSet;
        _mainItems = items;
        _mainForm = (XDForm)_mainItemSet.getXDForm();
        _connection = con;
    }

    /**
     * Returns true when nothing needed sending, or when no returned row status is FAILED or
     * CANCELLED; otherwise it returns false. With compoundEdit every row of every ordered item set
     * is cascaded; otherwise only the items given to the constructor are cascaded. NOOP rows are
     * skipped in both cases.
     */
    boolean handleEdit(boolean compoundEdit)
        throws XDException
    {
        // Recreated on each call because the touched map doubles as the row-index table that
        // translateVP reads later; stale entries would point at rows of an earlier batch.
        _allTouchedItems = new Hashtable();
        _editDataList = new Vector();

        // Must come before handleCascading, since setTouched looks up each item's EditInfo in this
        // list.
        _orderedItemSets = getOrderedItemSets();
        int numItemSets = _orderedItemSets.size();

        if (compoundEdit)
        {
            for (int i = 0; i < numItemSets; i++)
            {
                EditInfo editInfo = (EditInfo) _orderedItemSets.elementAt(i);
                XDItemSet iset = (XDItemSet) editInfo.getItemSet();

                // Collects every row of the item set. handleCascading skips rows that are NOOP or
                // already touched, so a row reached earlier through a VP is not added twice.
                XDItem[] items = new XDItemImp[iset.getNumberOfRows()];
                for (int r = 0; r < iset.getNumberOfRows(); r++)
                {
                    items[r] = ((XDItemSetImp)iset).getXDItemNoRef(r);
                }
                handleCascading(items, false);
            }
        }
        else
        {
            handleCascading(_mainItems, false);
        }

        // Runs only after all cascading is done, because each EditData is sized to the final
        // length of its item set's edit list.
        createEditDatas();
		
        return doEdit();
    }
    
    /***
     * Description
     *   handle the process of calculating cascading relationship
     *   for a list of items.
     * 
     * Inputs:
     *     items: A list of items.
     *     
     *   dueToCascade: true => called during the recursive call of
     *                         handleCascading, when processing cascaded
     *                         items. During such a recursive call,
     *                         we don't want to create a
     *                         complete cascadeList for each item.
     *                    
     *                     false => called by external caller,
     *                         should setup cascadeList for each target
     *                         item.
     ***/
    void handleCascading(XDItem[] items, boolean dueToCascade)
        throws XDException
    {     
    	
        // An empty or null array ends this call at once, for example when an item's incoming VP
        // vector is empty.
        if ((items == null) || (items.length == 0))
        {
            return;
        }

        for (int i = 0; i < items.length; i++)
        {
            XDItemImp item = (XDItemImp)items[i];

            int columns = item.getNumberOfColumns();
            XDItemSet itemSet = item.getItemSet();
            XDEditOperationENC editOp = item.getEditOperation();

            // Diagnostic output only. isTouched is evaluated here before the item is marked, so it
            // reports the state on entry.
            if (TestDump.testDumpOn)
            {            
                System.out.println("Item # " + i 
                                   + ": " + item
                                   + " oid = " + item.getObjectID()
                                   + " op = " + editOp
                                   + " isTouched = " + isTouched(item));
            }
        

            if (ClientLog._debugmode)
            {
            
                String message =
                    "Item # " + i +  ": " + item +
                    "\toid = " + item.getObjectID() +
                    "op = " + editOp + " isTouched = " +  isTouched(item);
                
                ClientLogOptions options = new ClientLogOptions();

                options.setEdit(true);
                options.setObjectDump(true);
                
                ClientLog.debug(0, null, message, null, options,
                                _connection.getConnectionID() );
            }
        

            // The touched check is what ends the mutual recursion below. If A points to B, and B
            // points back to A or lists A among its incoming VPs, the visit to A inside B's call
            // returns here at once.
            if (isTouched(item) 
                || (editOp == XDEditOperationENC.NOOP))
            {
                continue;
            }
        
            // The item is marked before its VPs are followed so that cycles terminate. The
            // returned index fixes this item's row in its item set's EditData. Clearing the
            // cascade list drops any list left from an earlier pass.
            setTouched(itemSet, item);
            item.setCascadeList(null);

            boolean hasRealVP = false;
        
            int VPCount = item.getVPCount();  // So we avoid handling 'null'
                                              // pads.
            for (int col = 0; (col < columns) && (VPCount > 0); col++)
            {
                // The loop stops once VPCount non-null VP cells have been seen, so later columns
                // are not scanned. For example, with 10 columns and VPs only in columns 1 and 3,
                // the loop ends after column 3.
                XDItem target = item.getVP(col);
                if (target != null)
                {
                    VPCount--;
                    
                    // Throws when the target's form is neither the source's form nor related to
                    // it.
                    if (!checkFormValidity(item, target))
                    {
                        throw new XDException(
                            "Source and target items of a virtual pointer " +
                            "are not from same or related forms. ");
                    }
                    
                    XDEditOperationENC targetOp = target.getEditOperation();
                    // A NOOP target adds no dependency and is not visited, but it was already
                    // counted against VPCount above.
                    if (targetOp == XDEditOperationENC.NOOP)
                    {
                        continue;
                    }
                    
                    // For a target that is not being deleted, this item depends on the target, so
                    // topoSort places the target before it. For a DELETE target the direction
                    // flips, and the target is placed after this item.
                    if (targetOp != XDEditOperationENC.DELETE)
                    {
                        // Create a dependency list rooted at the item
                        // we are processing.
                        addDependency(item, target);
                        hasRealVP = true;
                    }
                    else
                    {
                        // Create dependency list rooted at the target item.
                        addDependency(target, item);
                    }
                    
                    XDItem[] targets = new XDItem[1];
                    targets[0] = target;
                    // The nested call adds to the same _dependencyList, so the target's own links
                    // join the graph of the current top-level item.
                    handleCascading(targets, true);
                }                    
            }

            // Gives every touched item an entry even when it has no predecessors. hasRealVP is set
            // only by non-delete targets, so an item whose VPs all point at deleted rows also
            // lands here. If an entry for the item already exists, addDependency leaves it
            // unchanged.
            if (!hasRealVP)
            {
                // If none, create a degenerate dependency list.
                addDependency(item, null);
            }
            
            // Items that point at this one are pulled in as well, so they are touched and ordered
            // in the same cascade graph.
            Vector incomingVPs = item.getIncomingVPs();
                    
            if (incomingVPs != null)
            {
                XDItem[] incoming = new XDItem[incomingVPs.size()];
                incomingVPs.copyInto(incoming);
                handleCascading(incoming, true);
            }

            // Only the outermost call turns the accumulated graph into a cascade list. Nested
            // calls leave _dependencyList in place for their caller.
            if (!dueToCascade)
            {
                // When doing the final (not due to cascade) call, we do the
                // general (transitive) cascade handling, otherwise we only
                // do two-item handling.
                if (_dependencyList.size() > 1)
                {
                    // Only relationships that result in a
                    // cascading are included, so if size <= 1,
                    // there is no cascading.
                    Vector linearList = topoSort(_dependencyList);
                    // Only the top-level item carries the cascade list. Items reached through
                    // recursion keep the null set at the start of their own visit.
                    item.setCascadeList(linearList);
                }

                // Reset for the next top-level item, so each group reachable from one top-level
                // item gets its own graph.
                _dependencyList = null;                    
            }
        }    
    } 
    
    /**
     * Returns EditInfos in a fixed order. The main item set comes first. The root container form's
     * item set follows when the main form is nested. Then come the item sets of the root's related
     * forms when the root is compound, skipping null ones and the main one. doEdit relies on this
     * order matching _editDataList and the service's result vector index by index.
     */
    protected Vector getOrderedItemSets ()
        throws XDException
    {
        long startTime = ClientLog.getCurrentTime();

        
        _orderedItemSets = new Vector();
        XDForm[] related = null;

        // A form with no container is its own root.
        XDForm root = (XDForm)_mainForm.getContainerXDForm();
        if (root == null)
        {
            root = _mainForm;
        }

        if (root.isCompound())
        {
            related = root.getRelatedXDForms();
        }
        else
        {
            // A root that is not compound adds no related forms, so only the main item set, and
            // possibly the root's, takes part.
            related = new XDForm[0];
        }
        
        _orderedItemSets.addElement( new EditInfo (_mainItemSet));

        if (_mainForm != root)
        {
            XDItemSet iset = root.getXDItemSet();
            _orderedItemSets.addElement(new EditInfo (iset));
        }

        for (int i = 0; i < related.length; i++)
        {
            XDForm form = (XDForm)related[i];
            XDItemSet iset = (XDItemSet)((XDFormImp)form).getItemSet();

            if ((iset != _mainItemSet) && (iset != null))
            {
                _orderedItemSets.addElement(new EditInfo (iset));
            }
        }

        if (ClientLog._debugmode)
        {  
            ClientLogOptions options = new ClientLogOptions();
        
            options.setEdit(true);
            options.setXdapi(true);
        
            ClientLog.debug(startTime, "EditHandler.getOrderedItemSets",
                            null, null, options, _connection.getConnectionID());
        }
             
        
        return _orderedItemSets;
    }
        
    /**
     * Appends the item to its item set's EditInfo edit list and records the resulting index. For
     * example, the third item touched in an item set gets index 2, which translateVP later uses as
     * the row of a RowReference.
     */
    protected void setTouched(XDItemSet itemSet, XDItem item)
    {
        int index = getEditInfo(itemSet).addToEditList(item);
        _allTouchedItems.put(item, new Integer(index));
    }
        
    /**
     * Checks membership in the map that setTouched fills; the answer is meaningful only within the
     * current handleEdit call.
     */
    protected boolean isTouched(XDItem item)
    {
        return _allTouchedItems.containsKey(item);
    }  

    /**
     * Builds the column layout shared by an EditData and its items: which item-set columns are
     * sent, in what order, and how to map them back. Cross-class columns, pseudo primary keys and
     * columns under a cross-class top pointer are dropped, so edit data columns form a compacted
     * subsequence. For example, with item columns 0 to 3 and column 1 cross-class, edit data
     * columns 0, 1 and 2 map to item columns 0, 2 and 3, and numEditDataCols is 3.
     */
    protected EditDataXDItemMap createMapInfo (XDForm form)
        throws XDException
    {
        // Refuses to build a layout for an item set whose isFormEdited flag is set, reporting it
        // as inconsistent with its form.
        if(((XDItemSetImp) form.getXDItemSet()).isFormEdited())
        {
            throw new XDException(
                "Inconsistent XDItemSet; associated XDForm has been edited."
                + "");            
        }
        boolean isRelated = form.getContainerXDForm() != null;
        int numCols = (form.getXDItemSet()).getNumberOfColumns();
        
        Vector columnInfos = new Vector(numCols);
        
        // Sized by the item column count as an upper bound. Entries at or past numEditDataCols
        // stay 0, and the loops that use this array stop before them.
        int[] mapEditDataColumnsToXDItemColumn = new int[numCols];
        
        Hashtable mapXDFormPropertiesToEditDataColumns = new Hashtable();
        
        Vector topLevelProperties = new Vector();
        
        int editDataCol = 0;
        for (int j = 0; j < numCols; j++)
        {
            XDFormPropertyImp prop = (XDFormPropertyImp)
                (form.getXDItemSet()).getXDFormProperty(j);

            // Don't send cross-class columns in edit datas.
            if (prop.isCrossClass() 
                || prop.isPseudoPrimaryKey()
                || (prop.isUnderPointer()            
                    && ((XDFormProperty)prop.getTopPointerXDProperty()).isCrossClass()
                    ))
            {
                continue;
            }

            // Only properties not under a pointer become top-level; the property collectors reach
            // keys under pointers through each pointer's own key list.
            if (!prop.isUnderPointer())
            {
                topLevelProperties.addElement(prop);
            }
            
            EditColumnInfo editColumnInfo = new EditColumnInfo();

            String dbNamePath = prop.getDBNamePath();                
            editColumnInfo.setDBNamePath(dbNamePath);

            // Ad hoc properties get no column alias, only the DB name path.
            if (!prop.isAdHoc())
            {
                String columnAlias = prop.getRealAlias();
                editColumnInfo.setColumnAlias(columnAlias);
            }
                        
            columnInfos.addElement(editColumnInfo);

            // editDataCol advances only for kept columns, which is what compacts the layout.
            mapEditDataColumnsToXDItemColumn[editDataCol] = j;

            mapXDFormPropertiesToEditDataColumns.put(prop,
                                                     new Integer(editDataCol));
            editDataCol++;
        }

        int numEditDataCols = editDataCol;

        EditDataXDItemMap mapInfo = new EditDataXDItemMap();

        mapInfo._columnInfos = columnInfos;
        mapInfo._mapEditDataColumnsToXDItemColumn = mapEditDataColumnsToXDItemColumn;
        mapInfo._mapXDFormPropertiesToEditDataColumns = mapXDFormPropertiesToEditDataColumns;
        mapInfo._numEditDataCols = numEditDataCols;
        mapInfo._topLevelProperties = topLevelProperties;


        return mapInfo;        
    }

    private Integer getTouched(XDItem item)
    {
        return (Integer)_allTouchedItems.get(item);
    }
    
    /**
     * The graph is a Vector of Vectors. Element 0 of each entry is the dependent item, and any
     * further elements are items it must follow. If an entry for the dependent exists, the
     * predecessor is appended without any duplicate check; otherwise a new entry is created. A
     * null predecessor only ensures the entry exists. Entries are matched by reference identity.
     */
    private void addDependency(XDItem dependent, XDItem predecessor)
    {
        if (_dependencyList == null)
        {
            _dependencyList = new Vector();
        }

        for (int i = 0; i < _dependencyList.size(); i++)
        {
            Vector itemList = (Vector)_dependencyList.elementAt(i);

            if ((XDItem)itemList.elementAt(0) == dependent)
            {
                if (predecessor != null)
                {
                    itemList.addElement(predecessor);
                }                
                return;
            }
        }

        Vector itemList = new Vector();
        itemList.addElement(dependent);
        if (predecessor != null)
        {
            itemList.addElement(predecessor);
        }
                
        _dependencyList.addElement(itemList);        
    }

    /**
     * Orders items so each comes after all its predecessors. It repeatedly takes the first entry
     * with no predecessors left, emits its item, removes that item from every other entry, and
     * rescans from the start. For entries [A,B], [B] and [C,A] it emits B, then A, then C. The
     * input vectors are consumed in place.
     */
    private Vector topoSort(Vector dependencyList)
        throws XDException
    {
    	if (TestDump.testDumpOn)
    	{
            System.out.println("topoSort: dependency list: ");

            for (int i = 0; i < dependencyList.size(); i++)
            {
                Vector itemList = (Vector)dependencyList.elementAt(i);

                for (int j = 0; j < itemList.size(); j++)
                {
                    XDItem item = (XDItem) itemList.elementAt(j);
                    String id = item.getObjectID();
                    
                    System.out.println("\t" + i + ", " + j
                                       + ": item = " + item 
                                       + " obj id = " + id);
                }
            }
    	}

        if (ClientLog._debugmode)
        {
            String message =
                "topoSort: dependency list: " + Constants.NEWLINE;

            for (int i = 0; i < dependencyList.size(); i++)
            {
                Vector itemList = (Vector) dependencyList.elementAt(i);

                for (int j = 0; j < itemList.size(); j++)
                {
                    XDItem item = (XDItem) itemList.elementAt(j);
                    String id = item.getObjectID();

                    message += "\t" + i + ", " + j +
                        ": item = " + item + " obj id = " + id + Constants.NEWLINE;
                }
            }
            
            ClientLogOptions options = new ClientLogOptions();
        
            options.setEdit(true);
            options.setObjectDump(true);
            
            ClientLog.debug(0, null, message, null, options,
                            _connection.getConnectionID() );

            
        }
        
        
        int index = 0;
        Vector linearList = new Vector();
        
        while (index < dependencyList.size())
        {
            Vector itemList = (Vector)dependencyList.elementAt(index);
            if (itemList.size() == 1)
            {
                XDItem  winner = (XDItem)itemList.elementAt(0);
                linearList.addElement(winner);
                dependencyList.removeElementAt(index);

                for (int i = 0; i < dependencyList.size(); i++)
                {
                    Vector itemList2 = (Vector)dependencyList.elementAt(i);
                    // Starts at 1 so an entry's own dependent is never compared. The j-- re-checks
                    // the slot that shifted down, so duplicate predecessors are all removed.
                    for (int j = 1; j < itemList2.size(); j++)
                    {
                        if ((XDItem)itemList2.elementAt(j) == winner)
                        {
                            itemList2.removeElementAt(j);
                            j--;
                        }
                    }
                }

                // Restarting at 0 means the earliest-listed free entry is always taken first, so a
                // given dependency list always yields the same order.
                index = 0;
            }
            else
            {
                index++;
            }
        }

        // Entries remain when they form a cycle, or when one waits on an item that never had an
        // entry of its own, since nothing then removes that predecessor.
        if (dependencyList.size() != 0)
        {
            throw new XDException("Illegal dependency loop in cascade edit.");
        }
        
        return linearList;
    }

    /**
     * Works in two passes. The first creates one EditData per EditInfo with touched rows and drops
     * EditInfos that have none, keeping _orderedItemSets and _editDataList aligned by index. The
     * second fills the rows. Filling must wait because VP cells and cascade lists in one item set
     * become RowReferences to EditData objects of other item sets, and those must already exist.
     */
    private void createEditDatas()
        throws XDException
    {
        
        long startTime = ClientLog.getCurrentTime();

        for (int i = 0; i < _orderedItemSets.size(); i++)
        {
            EditInfo editInfo = (EditInfo) _orderedItemSets.elementAt(i);
            EditData editData = editInfo.createEditData();

            if (editData == null)
            {
                _orderedItemSets.removeElementAt(i);
                // Steps back after a removal so the element that shifted into slot i is not
                // skipped.
                i--;
            }
            else
            {
                _editDataList.addElement(editData);
            }
        }

        // If nothing was touched, there is nothing to populate, and doEdit returns true without
        // calling the service.
        if (_editDataList.size() == 0)
        {
            return;
        }
        for (int i = 0; i < _orderedItemSets.size(); i++)
        {
            EditInfo editInfo = (EditInfo) _orderedItemSets.elementAt(i);
            editInfo.populateEditData();                
        }

        if (ClientLog._debugmode)
        {
            ClientLogOptions options = new ClientLogOptions();
        
            options.setEdit(true);
            options.setXdapi(true);
        
            ClientLog.debug(startTime, "EditHandler.createEditDatas",
                            null, null, options, _connection.getConnectionID());
        }

        
        
    }
    
    /**
     * True when both items share the same form object, or when the source form reports itself
     * related to the target form.
     */
    private boolean checkFormValidity(XDItem source, XDItem target)
        throws XDException
    {
        XDFormImp sourceForm = (XDFormImp)source.getXDForm();
        XDForm targetForm = (XDForm)target.getXDForm();

        if((sourceForm != targetForm) && !sourceForm.isRelatedTo(targetForm))
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Linear search by reference. Returns null for an item set that is not in _orderedItemSets,
     * including one that createEditDatas removed for having no touched rows.
     */
    private EditInfo getEditInfo(XDItemSet iset)
    {
        for (int i = 0; i < _orderedItemSets.size(); i++)
        {
            EditInfo editInfo = (EditInfo) _orderedItemSets.elementAt(i);

            if (editInfo.getItemSet() == iset)
            {
                return editInfo;
            }
        }

        return null;
    }

    /**
     * Copies the form's failure modes, checking switches, expressions and ID-cache and
     * pointer-checking modes into one EditOptions. doEdit passes only the main form, so the
     * settings of related forms do not affect the batch. Custom function reloading comes from the
     * connection rather than the form.
     */
    protected EditOptions getEditOptions (XDForm form)
        throws XDException
    {
        EditOptions editOptions = new EditOptions (); 

        // Only CONTINUE turns continue-on-error on; any other failure mode leaves it false. The
        // cascade failure mode below follows the same rule.
        boolean continueMode = (form.getEditFailureMode() ==
			    XDEditFailureModeENC.CONTINUE);
		
        editOptions.setContinueOnError(continueMode);

        continueMode = form.getCascadeEditFailureMode() ==
                            XDEditFailureModeENC.CONTINUE;

        editOptions.setContinueOnCascadeError(continueMode);

        editOptions.setValidValueChecking(form.isValueChecking());

        editOptions.setRequiredValueChecking(form.isRequiredValueChecking());

        editOptions.setPermissionChecking(form.isPermissionChecking());

        editOptions.setReturnFullData(form.isAllDataReturned());

        editOptions.setOverrideAutoSequenceProperties(form.isOverrideAutoSequenceProperties());

        editOptions.setOverrideSystemProperties(form.isOverrideSystemProperties());

        editOptions.setExecuteExpression(form.isEvaluateExpressionMode());

        String[] currentExp = form.getCurrentExpressions();
        editOptions.setCurrentExpression(currentExp);

        XDCommitModeENC autoEditCommitMode = _connection.getCommitMode();
        editOptions.setBatchEditMode(form.isBatchEditMode());

        editOptions.setObjectIDCacheMode(form.getObjectIDCacheMode());

        editOptions.setPointerCheckingMode
                (form.getPointerCheckingMode());

        editOptions.setUniquePrimaryKeyCheckingMode
                (form.getUniquePrimaryKeyCheckingMode());

        editOptions.setCopyValuesForMove(form.isCopyValuesByDBNameForMove());
            
        editOptions.setCustomFunctionReloading(_connection.isCustomFunctionReloading());

        return editOptions;
    }
    
    /**
     * Builds text for debug logging only. The line labelled AutoEditMode shows the batch edit
     * mode, and the cascade-error and copy-for-move settings are not listed.
     */
    private String dumpEditOptions (EditOptions eo, String indent)
        throws XDException
    {
        
        String options = "***** Edit Options  *****" + Constants.NEWLINE;
        options += indent + "ContinueOnError = " +
            eo.isContinueOnError() + Constants.NEWLINE;
        options += indent + "ValidValueChecking = " +
            eo.isValidValueChecking() + Constants.NEWLINE;
        options += indent + "RequiredValueChecking = " +
            eo.isRequiredValueChecking() + Constants.NEWLINE;
        options += indent + "PermissionChecking = " +
            eo.isPermissionChecking() + Constants.NEWLINE;
        options += indent + "ReturnFullData = " +
            eo.isReturnFullData() + Constants.NEWLINE;
        options += indent + "OverrideAutoSequenceProperties = " +
            eo.isOverrideAutoSequenceProperties() + Constants.NEWLINE;
        options += indent + "OverrideSystemProperties = " +
            eo.isOverrideSystemProperties() + Constants.NEWLINE;
        options += indent + "ExecuteExpression = " +
            eo.isExecuteExpression() + Constants.NEWLINE;
        options += indent + "CurrentExpression = " +
            eo.getCurrentExpression() + Constants.NEWLINE;
        options += indent + "AutoEditMode = " +
            eo.isBatchEditMode() + Constants.NEWLINE;
        options += indent + "ObjectIDCacheMode = " +
            eo.getObjectIDCacheMode() + Constants.NEWLINE;
        options += indent + "PointerCheckingMode = " +
            eo.getPointerCheckingMode() + Constants.NEWLINE;
        options += indent + "UniquePrimaryKeyCheckingMode = " +
            eo.getUniquePrimaryKeyCheckingMode() + Constants.NEWLINE;
        options += indent + "CustomFunctionReloading = " +
            eo.isCustomFunctionReloading();

        return options;
    }

   /**
    * Sends every EditData in a single executeEdit call and hands result i to EditInfo i, so the
    * service's result vector must follow the order of _editDataList. Returns true at once when
    * nothing was touched; otherwise it returns the AND of every EditInfo's result.
    */
   private boolean doEdit ()
		throws XDException
    {
        boolean isLLI = true;
        long startTime = ClientLog.getCurrentTime();

        if (_editDataList.size() == 0)
        {
            return true;
        }

        boolean retVal = true;

        EditOptions editOptions = getEditOptions (_mainForm);

        

        if (ClientLog._debugmode)
        {
            String message = dumpEditOptions (editOptions, "\t");
            ClientLogOptions options = new ClientLogOptions();
        
            options.setEdit(true);
            options.setObjectDump(true);
        
            ClientLog.debug(0, null, message, null, options,
                            _connection.getConnectionID());

        }

        // Saved in a field because EditInfo.processResults reads it for every row to decide
        // whether returned values are copied back.
        _isAllDataReturned = editOptions.isReturnFullData();

        if (TestDump.testDumpOn)
        {
            dumpEditDatas(_orderedItemSets);
        }
        
        if (ClientLog._debugmode)
        {
            ClientLogOptions options = new ClientLogOptions();
        
            options.setEdit(true);
            options.setObjectDump(true);    
            
            dumpEditDatas (_orderedItemSets, options);
        }

        Vector newEditDatas = null;
        

        try
        {
            newEditDatas =
                _connection.getEditService().executeEdit(_editDataList,
                                                         editOptions);
        }
        catch (XDException e)
        {
            // A failure of the whole remote call becomes an exception here. Per-row failures come
            // back inside the result EditData instead.
            throw ExceptionFactory.convertRemoteException ("executeEdit:", e);
        }


        for (int i = 0; i < _orderedItemSets.size(); i++)
        {
            EditInfo editInfo = (EditInfo) _orderedItemSets.elementAt(i);
            EditData newEditData = (EditData) newEditDatas.elementAt(i);

            // ret is computed before the AND, so results are applied to every EditInfo even after
            // one has failed.
            boolean ret = editInfo.processResults(newEditData);
            
            retVal = retVal && ret;
        }

        if (ClientLog._debugmode)
        {  
            ClientLogOptions options = new ClientLogOptions();
        
            options.setEdit(true);
            options.setLLI(isLLI);
        
            ClientLog.debug(startTime, "EditHandler.doEdit",
                            null, null, options, _connection.getConnectionID());
        }

        
        return retVal;
    }
    
    /**
     * Prints each EditData's column paths and, for each row, its cascade list, VP count, operation
     * and cell values. A cell holding a RowReference is shown as a VP with its target EditData and
     * row index instead of a value.
     */
    private void dumpEditDatas (Vector orderedItemSets)
        throws XDException
    {
        for (int i = 0; i < orderedItemSets.size(); i++)
        {
            EditInfo editInfo = (EditInfo) orderedItemSets.elementAt(i);
            XDItemSet iset = (XDItemSet) editInfo.getItemSet();
            EditData editData = editInfo.getEditData();
            
            System.out.println("***** Edit info # " + i + " *****");
            System.out.println("Form name = " +
                               ((XDForm)iset.getXDForm()).getName());
            System.out.println("Edit data = " + editData);
            
            int rs = editData.rowSize();
            int cs = editData.columnSize();
            System.out.println("editData column dbNamePaths:");
            for (int j = 0; j < cs; j++)
            {
                System.out.println("\tCol # " + j + " dbNamePath = " +
                                   ((EditColumnInfo)editData.getEditColumnInfo(j)).getDBNamePath());
            }
            
            for (int row = 0; row < rs; row++)
            {
                System.out.println("*** Row # " + row + " ***");

                Vector clist = editData.getCascadeList(row);

                if (clist != null)
                {
                    System.out.println("\tHas cascade list: ");
                    Enumeration en = clist.elements();

                    while (en.hasMoreElements())
                    {
                        EditData.RowReference rr =
                            (EditData.RowReference)en.nextElement();
                        
                        System.out.println("\t" + rr.getEditData() + ", " +
                                           rr.getIndex());
                    }
                }
                else
                {
                    System.out.println ("\nNo cascade list.");
                }

                System.out.println("\t# VPs = "
                                   + editData.getVPCount(row));

                System.out.println("\tedit Op = "
                                   + editData.getEditOperation(row));
                
                System.out.println ("\n\t" + "editData values:");

                for (int j = 0; j < cs; j++)
                {
                    EditData.RowReference rowRef = editData.getVP(row, j);
                    String value;
                    String specified = "";
                    
                    if (rowRef != null)
                    {
                        value = "VP: " + rowRef.getEditData() +
                                 ", " + rowRef.getIndex();
                    }
                    else
                    {
                        value = editData.getValue(row, j);
                        specified = editData.isValueSpecified(row, j) ?
                            " Specified" : " Not Specified";
                    }

                    System.out.println("\t\t" + row + ", " + j + " = "
                                       + value + specified);
                }                
            }
        }

    }
    
    /**
     * Produces the same content as the stdout version but sends it to ClientLog. The message
     * string grows across item sets and is logged at the end of each iteration.
     */
    private void dumpEditDatas (Vector orderedItemSets, ClientLogOptions options)
        throws XDException
    {
        
        String message = "";
        
        for (int i = 0; i < orderedItemSets.size(); i++)
        {
            EditInfo editInfo = (EditInfo) orderedItemSets.elementAt(i);
            XDItemSet iset = (XDItemSet) editInfo.getItemSet();
            EditData editData = editInfo.getEditData();

            message += Constants.NEWLINE + 
                "***** Edit info # " + i + " *****" + Constants.NEWLINE;
            message += "Form label = " +
                       iset.getXDForm().getLabel() + Constants.NEWLINE;
            message += "Edit data = " + editData + Constants.NEWLINE;

            int rs = editData.rowSize();
            int cs = editData.columnSize();
            message += "editData column dbNamePath:" + Constants.NEWLINE;

            for (int j = 0; j < cs; j++)
            {
                message += "\tCol # " + j + " dbNamePath = " +
                    ((EditColumnInfo)editData.getEditColumnInfo(j)).getDBNamePath() +
                    Constants.NEWLINE;
            }

            for (int row = 0; row < rs; row++)
            {
                message += "*** Row # " + row + " ***" + Constants.NEWLINE;

                Vector clist = editData.getCascadeList(row);

                if (clist != null)
                {
                    message += "\tHas cascade list: " + Constants.NEWLINE;
                    
                    Enumeration en = clist.elements();
                    while (en.hasMoreElements())
                    {
                        EditData.RowReference rr =
                            (EditData.RowReference)en.nextElement();

                        message += "\t" + rr.getEditData() + ", " +
                            rr.getIndex() + Constants.NEWLINE;
                    }
                }
                else
                {
                    message += Constants.NEWLINE + "No cascade list." +
                        Constants.NEWLINE;
                }
                
                message += "\t# VPs = " + editData.getVPCount(row) + 
                    Constants.NEWLINE;
                message += "\tedit Op = " + editData.getEditOperation(row) +
                    Constants.NEWLINE;

                message += Constants.NEWLINE + "\t" + "editData values:" +
                    Constants.NEWLINE;

                for (int j = 0; j < cs; j++)
                {
                    EditData.RowReference rowRef = editData.getVP(row, j);
                    String value;
                    String specified = "";

                    if (rowRef != null)
                    {
                        value = "VP: " + rowRef.getEditData() +
                            ", " + rowRef.getIndex();
                    }
                    else
                    {
                        value = editData.getValue(row, j);
                        specified = editData.isValueSpecified(row, j) ?
                            " Specified" : " Not Specified";
                    }

                    message += "\t\t" + row + ", " + j + " = "
                                       + value + specified + Constants.NEWLINE;
                }
            }
            
            ClientLog.debug(0, null, message, null, options,
                            _connection.getConnectionID() );
            
        }
    }

    
    
    /**
     * Inputs fixed by the constructor. _mainForm also supplies the edit options and the OCA switch
     * for every row, including rows of related item sets.
     */
    private XDItemSet  _mainItemSet        = null;
    private XDItem[] _mainItems          = null;
    private XDForm     _mainForm           = null;

    /**
     * Dependency graph of the current top-level item in handleCascading. It is null between
     * top-level items and created lazily by addDependency.
     */
    private Vector _dependencyList = null;
    

    /**
     * Maps each touched item to its row index in its item set's EditData. setTouched fills it;
     * isTouched and translateVP read it.
     */
    private Hashtable _allTouchedItems = null;

    /**
     * One EditInfo per item set taking part. After createEditDatas only those with touched rows
     * remain, aligned with _editDataList.
     */
    private Vector _orderedItemSets    = null;

    private Vector _itemSetsToEdit     = null;
    
    /**
     * The EditData objects sent in the single executeEdit call, in the same order as
     * _orderedItemSets.
     */
    private Vector _editDataList = null;

    /**
     * Copy of the return-full-data option for the current edit, set in doEdit and passed to every
     * row's result processing.
     */
    protected boolean _isAllDataReturned = true;

    protected XDBaseConnectionImp _connection  = null;
    
    /**
     * Per-item-set bookkeeping: the ordered list of touched items, the EditData once created, and
     * the column maps from createMapInfo. Row i of the EditData is element i of the edit list, and
     * every EditRowInfo of this item set shares these maps.
     */
    protected class EditInfo
    {
        XDItemSetImp _itemSet = null;
        Vector _editList = null;

        EditData _editData = null;

        int[] _mapEditDataColumnsToXDItemColumn = null;

        Hashtable _mapXDFormPropertiesToEditDataColumns = null;
        int _numEditDataCols = 0;

        XDFormImp _myForm = null;
        Vector _topLevelProperties = null;

        EditInfo(XDItemSet iset)
            throws XDException
        {
            _itemSet = (XDItemSetImp)iset;
            _editList = new Vector();
            _myForm = (XDFormImp)_itemSet.getXDForm();
        }

        private XDItemSet getItemSet()
        {
            return _itemSet;
        }

        /**
         * Returns the new element's index, which becomes the item's EditData row.
         */
        private int addToEditList(XDItem item)
        {
            _editList.addElement(item);
            return _editList.size() - 1;
        }

        private EditData getEditData()
        {
            return _editData;
        }
            
        /**
         * Returns null when no item of this set was touched, which makes createEditDatas drop this
         * EditInfo. Otherwise it builds the column layout and an EditData with one row per touched
         * item. The rows stay empty until populateEditData runs.
         */
        private EditData createEditData()
            throws XDException
        {
            if (_editList.size() == 0)
            {
                return null;
            }

            EditDataXDItemMap mapInfo =
                EditHandler.this.createMapInfo((XDForm)_itemSet.getXDForm());

            Vector columnInfos = mapInfo._columnInfos;

            _mapEditDataColumnsToXDItemColumn = mapInfo._mapEditDataColumnsToXDItemColumn;
        
            _mapXDFormPropertiesToEditDataColumns = mapInfo._mapXDFormPropertiesToEditDataColumns;
            _numEditDataCols = mapInfo._numEditDataCols;
            _topLevelProperties = mapInfo._topLevelProperties;
        
            _editData = new EditData (columnInfos, _editList.size());

            return _editData;
        }

        /**
         * Fills row i from edit list element i, creating a new EditRowInfo for each row over the
         * shared maps.
         */
        private void populateEditData()
            throws XDException
        {
            int numEditItems = _editList.size();        

            for (int i = 0; i < numEditItems; i++)
            {
                XDItemImp item = (XDItemImp)_editList.elementAt(i);
                EditRowInfo editRow = new EditRowInfo(_itemSet,
                                                      item,
                                                      _editData,
                                                      _topLevelProperties,
                                                      _mapEditDataColumnsToXDItemColumn,
                                                      _mapXDFormPropertiesToEditDataColumns,
                                                      _numEditDataCols);
                                                      
                editRow.populateEditData(i);
            }
        }
    
        /**
         * Reads row i of the result EditData back into edit list element i. Every row is processed
         * even after one fails; the result is false if any row failed or was cancelled.
         */
        private boolean processResults (EditData newEditData)
            throws XDException
        {
            boolean retVal = true;
            int numEditItems = _editList.size();

            for (int i = 0; i < numEditItems; i++)
            {
                XDItemImp item = (XDItemImp)_editList.elementAt(i);
                EditRowInfo editRow = new EditRowInfo(_itemSet,
                                                      item,
                                                      _editData,
                                                      _topLevelProperties,
                                                      _mapEditDataColumnsToXDItemColumn,
                                                      _mapXDFormPropertiesToEditDataColumns,
                                                      _numEditDataCols);
                boolean ret = editRow.processResults(newEditData, i,
                                                     _isAllDataReturned);
                retVal = retVal && ret;
                
            }

            return retVal;
        }
    }
   
    
    /**
     * Moves one item's data into one EditData row, and later moves the result back, using the
     * column maps of its item set.
     */
    protected class EditRowInfo
    {

        
        EditData _editData = null;

        int[] _mapEditDataColumnsToXDItemColumn = null;

        Hashtable _mapXDFormPropertiesToEditDataColumns = null;
        int _numEditDataCols = 0;

        XDFormImp _myForm = null;
        Vector _topLevelProperties = null;
        XDItemImp _item;
        
        EditRowInfo (XDItemSet itemSet,
                     XDItem item,
                     EditData editData, 
                     Vector topLevelProperties,
                     int[] mapEditDataColumnsToXDItemColumn,
                     Hashtable mapXDFormPropertiesToEditDataColumns,
                     int numEditDataCols)
            throws XDException
        {
            _myForm = (XDFormImp)itemSet.getXDForm();
            _item = (XDItemImp)item;

            _editData = editData;
            _topLevelProperties = topLevelProperties;
            
            _mapEditDataColumnsToXDItemColumn = mapEditDataColumnsToXDItemColumn;
        
            _mapXDFormPropertiesToEditDataColumns = mapXDFormPropertiesToEditDataColumns;
            _numEditDataCols = numEditDataCols;
        }

        /**
         * Writes the operation, class ids, object id, property values, VP references, cascade list
         * and move target into the given row. The modify collector runs before values are copied
         * so it can note whether a U_OCA property exists. The OCA check runs after copying.
         */
        protected void populateEditData(int row)
            throws XDException
        {
            // queryClass is checked for null in every branch below that uses it.
            String queryClassName = _myForm.getQueryClass();
            XDClass queryClass =
                EditHandler.this._connection.getXDClassByDBName(queryClassName);

            boolean needToCopyPKQueryValues = false;
            XDItemImp item = _item;
            EditData editData = _editData;
            
            // Status is reset before sending; processResults sets the real one from the server's
            // reply.
            item.setEditStatus(XDEditStatusENC.UNSET); // default
            
            XDEditOperationENC editOp = item.getEditOperation();

            editData.setEditOperation(row, this.convertEditOp(editOp));

            // Chooses the class the row is checked against. An explicit owning class wins first.
            // An item with an object ID uses its bottom class, unless the form's base class is in
            // a rootless non-fact or fact hierarchy. An item without an object ID uses the query
            // class. Otherwise the form's base class is used.
            XDClassImp xdClass = null;
            if (item.getOwningXDClass() != null)
            {
                xdClass = (XDClassImp) item.getOwningXDClass();
            }
            else if (item.getObjectID() != null)
            {
                XDClassImp baseClassImp = 
                   (XDClassImp)((XDFormImp)item.getXDForm()).getBaseXDClass();
                if (baseClassImp.isInRootlessNonFactHierarchy()                 
                    || baseClassImp.isInFactHierarchy())
                {
                   xdClass = null;   
                } 
                else
                {
                   xdClass = (XDClassImp)item.getBottomXDClass();
                }
            }
            else if (queryClass != null)
            {
                xdClass = (XDClassImp) queryClass;
            }

            if (xdClass == null)
            {
                xdClass = (XDClassImp)((XDFormImp)item.getXDForm()).
                                               getBaseXDClass();   
            }
            
            // A class in a fact hierarchy is rejected outright. A class in a rootless non-fact
            // hierarchy sends its id as the source class id.
            if (xdClass.isInFactHierarchy())
            {   //throw exception if editing fact table.
                throw new XDException("Fact table not editable") ;       
            }
            else if (xdClass.isInRootlessNonFactHierarchy()) 
            {
                editData.setSrcClassId(row, xdClass.getObjectID());            
            }
            
            // Every operation except INSERT refers to an existing row. INSERTORMODIFY sends no
            // object ID. Either that operation or a missing object ID sets
            // needToCopyPKQueryValues, so key values are also copied as query values, along with
            // the query class id when one exists.
            if (editOp != XDEditOperationENC.INSERT)
            {
                String oid = item.getObjectID();

                if (editOp != XDEditOperationENC.INSERTORMODIFY)
                {
                    editData.setObjectId(row, oid);
                }

                if ((oid == null)
                    || (editOp == XDEditOperationENC.INSERTORMODIFY))
                {
                    needToCopyPKQueryValues = true;

                    if (queryClass != null)
                    {
                        editData.setQueryClassId(row, queryClass.getObjectID());
                    }
                }
            }
            
            // Operations that place an object in a class send a class id: the item's target class,
            // or else the query class. For MOVE there is no query-class fallback, so no class id
            // is sent without an explicit target.
            if ((editOp == XDEditOperationENC.INSERT)
                || (editOp == XDEditOperationENC.INSERTORMODIFY)
                || (editOp == XDEditOperationENC.MOVE))
            {
                // If target class is set use it, otherwise if it's
                // not a move operation, use the query class.

                String targetID = null;
                XDClass targetClass = item.getTargetXDClass();
                if (targetClass == null)
                {
                    if(editOp != XDEditOperationENC.MOVE)
                    {
                        targetClass = queryClass;
                    }
                }
                
                if (targetClass != null)
                {
                    targetID = targetClass.getObjectID();

                    editData.setClassId(row, targetID);                    
                    // Recorded on the item so processResults can set the bottom class after a
                    // successful insert, insert-or-modify or move.
                    item.setTargetClass(targetClass);
                }
            }
            
            // Copy non-query values into edit data.

            EditDataPropertyCollector propCollector =
                new EditDataPropertyCollector(item);

            // Insert rules send values that are set or non-null. Modify rules send only changed
            // values plus the keys filled in around them; see EditDataPropertyCollector.
            if ((editOp == XDEditOperationENC.INSERT)
                || (editOp == XDEditOperationENC.INSERTORMODIFY))
            {
                propCollector.checkForInsert(_topLevelProperties);
            }
            else
            {
                propCollector.checkForModify(_topLevelProperties);
            }
            Enumeration en = propCollector.getPropertiesToSend();
            
            
            copyValuesFromXDItemToEditData (en, editData, row, item, false);
            
             // With OCA enabled on the main form, every row that is not an INSERT must reach this
             // point with _ocaValueAdded true. That flag lives on the handler, is set by
             // setOCAValues and is not cleared in this class, so a row filled earlier by the same
             // handler also counts.
             if ((editOp != XDEditOperationENC.INSERT) && EditHandler.this._mainForm.isOCAEnabled()
			&& (!_ocaValueAdded))
	    {
		   throw new XDException (" OCA is enabled but OCA field is not found!!!");
	    }

            if (needToCopyPKQueryValues)
            {
                // If a touched item has a query class set, copy the
                // query class values into the edit data as well.
                // A new property collector is used so the same
                // properties aren't copied twice.
                
                propCollector = new EditDataPropertyCollector(item);

                propCollector.checkForQuery(_topLevelProperties);
                en = propCollector.getPropertiesToSend();

                copyValuesFromXDItemToEditData(en, editData, row, item, true);
            }

            // For a cascade edit, save the cascade list info in the
            // edit data.
            Vector cascadeList = (Vector)item.getCascadeList();
            // Each cascade item becomes a RowReference through translateVP, so every item in the
            // list must have been touched.
            if (cascadeList != null)
            {
                Vector newList = translateCascadeList(cascadeList);
                editData.setCascadeList(row, newList);
            }            
            
            // Runs last, and may call populateEditData again for the move target's own one-row
            // EditData.
            populateTargetItemForMove(editData, row, _item);        
            
        }

        /**
         * Acts only when the item names a target item for a move. The target's form base class
         * must have the same DB name as the item's target class. The target gets its own one-row
         * EditData, with a layout from its own form and filled by a nested EditRowInfo. Row 0 of
         * that EditData is attached to this row as the move reference and is not added to
         * _editDataList.
         */
        private void populateTargetItemForMove(EditData editData , int row, XDItem item) throws
            XDException
        {
            XDItem targetItem = item.getTargetXDItemForMove();
            if (targetItem != null)
            {
                if (!targetItem.getXDForm().getBaseXDClass().
                    getDBName().equals(item.getTargetXDClass().getDBName()))
                {
                    throw new XDException(
                    "Specified target item doee not belong to specified target class");
                }
                EditDataXDItemMap mapInfo = createMapInfo((XDForm)targetItem.getXDForm());

                Vector columnInfos = mapInfo._columnInfos;
                int[] mapEditDataColumnsToXDItemColumn = mapInfo._mapEditDataColumnsToXDItemColumn;
                Hashtable mapXDFormPropertiesToEditDataColumns = mapInfo._mapXDFormPropertiesToEditDataColumns;
                int numEditDataCols = mapInfo._numEditDataCols;
                Vector topLevelProperties = mapInfo._topLevelProperties;
        
                EditData targetEditData = new EditData (columnInfos,1);
                
				
                EditRowInfo editRow = new EditRowInfo(targetItem.getXDForm().getXDItemSet(),
                                                      targetItem,
                                                      targetEditData,
                                                      topLevelProperties,
                                                      mapEditDataColumnsToXDItemColumn,
                                                      mapXDFormPropertiesToEditDataColumns,
                                                      numEditDataCols);
                editRow.populateEditData(0);
                EditData.RowReference target = new EditData.RowReference(0, targetEditData);
                
                editData.setRowReferenceForMove(row,target);
            }
        }

        /**
         * For each collected property, finds its edit data column jj and item column j and writes
         * the cell, as a value or, when queryValuesOnly is set, as a query value. VP cells go
         * through handleVPCell in the value pass and are skipped in the query pass. With OCA
         * enabled on the main form, the U_OCA field (once found) or else the S_ROT_TIME_STAMP
         * field also fills the row's OCA data.
         */
        private void copyValuesFromXDItemToEditData (Enumeration properties,
                                                   EditData editData,
                                                   int row, XDItemImp item,
                                                   boolean queryValuesOnly)
                                                   throws XDException
{
            XDItemImp lookupItem = (XDItemImp)item.getLookupXDItem();
            
            while (properties.hasMoreElements())
            {

                XDFormPropertyImp prop =
                    (XDFormPropertyImp)properties.nextElement();
                
                // Every collected property needs an edit data column here, since jjInt is unboxed
                // without a null check.
                Integer jjInt = (Integer)this._mapXDFormPropertiesToEditDataColumns.get(prop);
                
                int jj = jjInt.intValue();

                int j = this._mapEditDataColumnsToXDItemColumn[jj];
                String value = item._cells[j];
                String lookupValue = null;
               

                // A VP cell has no plain value to copy; its target is sent as an object ID or as a
                // row reference instead.
                if (item.isVirtualPointer(j))
                {
                    if (!queryValuesOnly)
                    {
                        handleVPCell(editData, row, j, jj);
                    }
                    continue;
                }
        
		if (EditHandler.this._mainForm.isOCAEnabled())
		{
		    String field = 
			prop._myField.getProperty("NAME");
		    
		    if (EditHandler.this._hasOCAField)
		    {
			if (field.equals("U_OCA"))
			{
			    String table =
		                prop._myField.getProperty("OWNER_TABLE");
			    setOCAValues(editData, row, value, field, table);
			}
		    }
		    else if (field.equals("S_ROT_TIME_STAMP"))
		    {
			String table =
			    prop._myField.getProperty("OWNER_TABLE");
			// The time-stamp value is wrapped in single quotes before being stored, unlike the
			// U_OCA value.
			setOCAValues(editData, row, "'" + value + "'", field, table);
		    }
		}                
               if (!queryValuesOnly)
                {
                    // On insert, system fields are only sent when modified.
                    if (prop.isAdHoc() || (
                        item.getEditOperation() != XDEditOperationENC.INSERT
                        || !prop.isSystem()
                        )
                        )
                    {
                       // The condition above is false only for a non-ad-hoc system property on an
                       // INSERT. A system field on a MODIFY row is always sent, while on INSERT it
                       // is sent only when isValueModified is true.
                       editData.setValue(row, jj, value);
		       
			                if (EditHandler.this._hasOCAField && prop._myField.getProperty("NAME").equals("U_OCA")) // increment the OCA value by 1
		                        {
			                       // The U_OCA value must parse as an int, or parseInt throws
			                       // NumberFormatException. For example, "4" is sent as "5", while
			                       // setOCAValues above stored the original "4".
			                       int ocavalue =   Integer.parseInt(value);
			                       editData.setValue(row, jj, ocavalue + 1 + "" );
		                        }
                    }
                    else if (item.isValueModified(prop))
                    {
                       editData.setValue(row, jj, value);
                    }
                    
                }
                else
                {
                    // When a lookup item exists, its cell in the same column replaces the item's
                    // own query value.
                    editData.setQueryValue(row, jj, value);
                    if( lookupItem != null)
                    {
                        
                        lookupValue = lookupItem._cells[j]; 
                        editData.setQueryValue(row, jj, lookupValue);
                        
                    }    

                }                
            }
        }

    /**
     * Turns on OCA for the whole EditData and stores this row's OCA value, field name and owner
     * table. It also sets the handler flag that populateEditData checks.
     */
    private void setOCAValues (EditData editData, int row, String value, String field, String table )
    {
	editData.enableOCA(true);
	editData.setOCAValue(row, value);
	editData.setOCAField(row, field);
	editData.setOCATable(row, table);
	EditHandler.this._ocaValueAdded = true;
    }

    /**
     * Applies one result row to the item. The edit exception is replaced from the row's error info
     * or else cleared. UNSET and NOEDIT return true and keep the item's operation. FAILED and
     * CANCELLED return false and also keep it. Success statuses copy data back and reset the
     * operation to NOOP.
     */
    protected boolean processResults(EditData newEditData, int row,
		 boolean isAllDataReturned)
        throws XDException
    {
        boolean retVal = true;
        XDItemImp item = _item;
        XDEditStatusENC stat =
            convertEditStatus(newEditData.getStatus(row));
        item.setEditStatus(stat);

        //  save the edit exception of each XDItem from messages in EditData
        
        item.setEditException (null) ;
        
        
        
        
        // Errors are stored on the item rather than thrown, so one failing row does not stop the
        // rest from being processed.
        ErrorInfo errObj = newEditData.getErrorInfo(row);
        if (errObj != null)
        {
            XDException appEx = getRethrowError(errObj);
            item.setEditException(ExceptionFactory.convertRemoteException(appEx));
        }
        
        
        if (stat == XDEditStatusENC.NOEDIT)
        {   
            return retVal;
        }

        if (stat == XDEditStatusENC.UNSET)
        {                   
            return retVal;
        } 
		
        if (   (stat == XDEditStatusENC.FAILED)
            || (stat == XDEditStatusENC.CANCELLED))
        {
            retVal = false;
            return retVal;
        }

        XDEditOperationENC op = item.getEditOperation();
        
        // A deleted row has nothing to copy back; it only gets its operation and target class
        // reset.
        if (op != XDEditOperationENC.DELETE)
        {
			if (isAllDataReturned)
			{
			    for (int jj = 0; jj < _numEditDataCols; jj++)
			    {
					// Only columns the server marked as specified overwrite the item. For example,
					// if only edit data column 2 is specified and it maps to item column 3, only
					// item column 3 changes. Its VP is cleared because the cell now holds a
					// returned value.
					if (newEditData.isValueSpecified(row, jj))
					{
				    String newValue = newEditData.getValue(row, jj);
				    int mappedCol = _mapEditDataColumnsToXDItemColumn[jj];
				    
				    item._cells[mappedCol] = newValue;

				    if (TestDump.testDumpOn)
				        {
					System.out.println("\t\tCopy from edit data into row/col "
							   + row + ", " + mappedCol
							   + " = " + newValue);
				        }
            	

				    if (ClientLog._debugmode)
				    {
					String message =
					    "\t\tCopy from edit data into row/col "
					    + row + ", " + mappedCol
					    + " = " + newValue;

					ClientLogOptions options =
					    new ClientLogOptions();
            
					options.setEdit(true);
					options.setObjectDump(true);

					ClientLog.debug(0, null, message, null,
							options,
							EditHandler.this._connection.getConnectionID());
				    }
				    

				    item.clearVP(mappedCol);
					}
			    }
                }
            
			    // Set even when full data is not returned, so an inserted item still receives its
			    // new object ID.
			    item.setObjectID(newEditData.getObjectId(row));

			    // For an insert, insert-or-modify or move, the bottom class follows the target
			    // class when one was set.
			    if (op != XDEditOperationENC.MODIFY)
			    {
                XDClass bottom = item.getTargetXDClass();
			    	if(bottom !=null)  
			    	{   
				item.setBottomClass(bottom.getDBName());
			    	}
			}
        }
		
        // Resetting to NOOP makes a later handleEdit skip this item, and clearing the target class
        // avoids reusing it next time.
        item.setEditOperation(XDEditOperationENC.NOOP);
        item.setTargetXDClass(null);       
        return retVal;
    }
        
        /**
         * Sends a VP cell in one of two forms. If the target is not being inserted or
         * insert-or-modified and already has an object ID, that ID is sent as a plain value.
         * Otherwise a RowReference into the target's EditData is sent and counted in the row's VP
         * count. Here i is the EditData row, j the item column holding the VP, and jj the edit
         * data column.
         */
        private void handleVPCell(EditData editData, int i, int j, int jj)
            throws XDException 
        {
            XDItemImp item = _item;
            XDItem target = (XDItem)item.getVP(j);
            XDEditOperationENC editOp = item.getEditOperation();
            XDEditOperationENC targetOp = target.getEditOperation();
        
            if ((targetOp != XDEditOperationENC.INSERT)
                && (targetOp != XDEditOperationENC.INSERTORMODIFY))
            {
                String value = target.getObjectID();

                if (value != null)
                {
                    // The target already exists, so its oid can be
                    // sent directly instead of a row reference.
                    editData.setValue(i, jj, value); 
                    return;
                }
            }
            editData.incrementVPCount(i);
            
            EditData.RowReference targetRow = translateVP(target);
            
            editData.setVP(i, jj, targetRow);            
        }
        /**
         * Takes the target's row index from the touched map and its EditData from the target item
         * set's EditInfo. The target must have been touched and its EditData created beforehand,
         * which the first pass of createEditDatas ensures; an untouched target raises the internal
         * error.
         */
        private EditData.RowReference translateVP(XDItem target)
            throws XDException
        {
            Integer targetIndex = EditHandler.this.getTouched(target);
            if (targetIndex == null)
            {
                throw new XDException("translateVP: internal error, target item not found.");
            }
            
            int targetIndx = targetIndex.intValue();    
            XDItemSet iset = ((XDItemImp)target).getItemSet();
            EditInfo targetEditInfo = EditHandler.this.getEditInfo(iset);
            EditData targetEditData = targetEditInfo.getEditData();
                
            EditData.RowReference rowRef =
                new EditData.RowReference(targetIndx, targetEditData);
            
            return rowRef;
        }
        /**
         * Keeps the topoSort order, so the EditData's cascade list names rows in the order
         * handleCascading computed.
         */
        private Vector translateCascadeList(Vector cascadeList)
            throws XDException
        {
            int size = cascadeList.size();
            Vector newList = new Vector(size);

            for (int i = 0; i < size; i++)
            {
                XDItem item =  (XDItem)cascadeList.elementAt(i);
                EditData.RowReference targetRow =
                    translateVP(item);
                
                newList.addElement(targetRow);
            }

            return newList;
        }

        /**
         * Codes stored in the EditData: INSERT is 1, MODIFY 2, INSERTORMODIFY 3, DELETE 4 and MOVE
         * 5. NOOP and any other value give 0.
         */
        private int convertEditOp(XDEditOperationENC editOp)
        {
            if (editOp == XDEditOperationENC.INSERT)
            {
                return 1;
            }
            if (editOp == XDEditOperationENC.MODIFY)
            {
                return 2;
            }
            if (editOp == XDEditOperationENC.DELETE)
            {
                return 4;
            }            
            if (editOp == XDEditOperationENC.INSERTORMODIFY)
            {
                return 3;
            }
	    if (editOp == XDEditOperationENC.MOVE)
	    {
		return 5;
	    }
            if (editOp == XDEditOperationENC.NOOP)
            {
                return 0;
            }
            return 0;
        }

        /**
         * Maps result codes back to statuses: 1 is INSERTED, 2 MODIFIED, 3 DELETED, 4 FAILED, 6
         * CANCELLED and 7 MOVED. Code 0 and any other code, such as 5, give UNSET, which
         * processResults treats as no change.
         */
        private XDEditStatusENC convertEditStatus(int editStat)
            
        {
            if (editStat == 1)
            {
                return XDEditStatusENC.INSERTED;
            }
            if (editStat == 2)
            {
                return XDEditStatusENC.MODIFIED;
            }
            if (editStat == 3)
            {
                return XDEditStatusENC.DELETED;
            }
            
            if (editStat == 7)
            {
                return XDEditStatusENC.MOVED;
            }

            if (editStat == 4)
            {
                return XDEditStatusENC.FAILED;
            }
            if (editStat == 6)
            {
                return XDEditStatusENC.CANCELLED;
            }
            if (editStat == 0)
            {
                return XDEditStatusENC.UNSET;
            }
                        
            return XDEditStatusENC.UNSET;
        }        
        
    }
    
    /**
     * Decides which properties of one item go into its EditData row. Results live in a Hashtable
     * keyed and valued by the property, so adding a property twice has no effect and the
     * enumeration order is not the input order. populateEditData creates a fresh collector for the
     * query pass so those keys are gathered apart from the value pass.
     */
    private class EditDataPropertyCollector
    {
        
        XDItemImp _item = null;

        Hashtable _results;

        EditDataPropertyCollector(XDItem item)
            throws XDException
        {
            _item = (XDItemImp)item;
            _results = new Hashtable();
        }

        Enumeration getPropertiesToSend()
        {            
            return _results.keys();
        }

        public void checkForModify(Vector properties)
            throws XDException
        {
            checkForModify(properties, false, false);
        }
        /**
         * Adds properties changed on the item or its lookup item, and recurses into each pointer's
         * keys. Returns whether anything at this level, or in the keys of an unchanged pointer,
         * changed. Under an unchanged pointer with any changed key, the second loop adds the other
         * keys at that level too. For example, if pointer P is unchanged and its key K1 changed
         * but K2 did not, both K1 and K2 are sent, and the top level counts as changed.
         */
        private boolean checkForModify(Vector properties, boolean isUnderPointer,
                                    boolean parentSet)
            throws XDException
        {
            boolean anySet = false;
            Enumeration en = properties.elements();

            while (en.hasMoreElements())
            {
                XDFormPropertyImp prop =
                    (XDFormPropertyImp)en.nextElement();
                
                if (prop.isPseudoPrimaryKey())
                {
                    continue;
                }

                boolean isSet = _item.isValueModified(prop);

                if (!isSet)
                {
                    if(_item.getLookupXDItem() != null)
                    {
                        isSet = _item.getLookupXDItem().isValueModified(prop);
                    }
                    
                }

                if (isSet)
                {
                    _results.put(prop, prop);
                    anySet = true;
                }
		    
		    // U_OCA is always sent when OCA is on. S_ROT_TIME_STAMP is sent only while no U_OCA
		    // has been seen, so the outcome depends on property order and on earlier calls,
		    // because _hasOCAField is a handler field.
		    if (EditHandler.this._mainForm.isOCAEnabled())
		    {
			String name = 
			    prop._myField.getProperty("NAME");

			if (name.equals("U_OCA"))
			{
			    _results.put(prop, prop);
			    EditHandler.this._hasOCAField = true;
			}
			else if (!EditHandler.this._hasOCAField)
			{
			    if (name.equals("S_ROT_TIME_STAMP"))
			    {
				_results.put(prop, prop);
			    }
			}

		    }
                    
                if (prop.isPointer())
                {
                    Vector pks = prop._myKeys;
                    // A changed pointer passes parentSet true to its keys, which suppresses the
                    // fill-in pass there so only the keys that actually changed are added.
                    boolean ancestorSet = (isSet || parentSet);

                    boolean anypkset =
                        checkForModify(pks, true, ancestorSet);

                    if (anypkset && !parentSet)
                    {
                        anySet = true;
                    }                    
                }
            }

           // Something under a pointer was modified: send the remaining
           // properties at this level, except nested pointers whose own
           // keys were modified.
           if (isUnderPointer && anySet && !parentSet)
           {
                 en = properties.elements();

               while (en.hasMoreElements())
               {
                  XDFormPropertyImp prop = (XDFormPropertyImp)en.nextElement();
                  if (prop.isPseudoPrimaryKey())
                  {
                     continue ;
                  }
                  if (prop.isPointer())
                  {
                     Vector pks = prop._myKeys ;
                     // A nested pointer whose own keys changed is left out of the fill-in; its
                     // keys were already handled by the recursive call.
                     boolean anypkset = checkPPKsModified(pks) ;
                     if (anypkset)
                     {
                        continue ;
                     }
                  }
                  _results.put(prop, prop);
               }
           }

            return anySet;
        }
        
     /**
      * Collects key values for finding an existing row, using the insert rules. At the top level
      * only primary keys are considered; the nested calls under a pointer do not apply that
      * filter.
      */
     public void checkForQuery(Vector properties)
         throws XDException
     {
         boolean topLevelPkeysOnly = true;
         checkForInsert(properties, false, false, topLevelPkeysOnly);        
     }
     
     public void checkForInsert(Vector properties)
            throws XDException
     {
         checkForInsert(properties, false, false);
     }
        
     private void checkForInsert(Vector properties, boolean isUnderPointer ,
                                 boolean abovePointerSet)
            throws XDException
     {
         checkForInsert(properties, isUnderPointer, abovePointerSet, false);
     }
        
     /**
      * Applies the insert rules. A top-level plain property is sent if it changed or is non-null.
      * A plain property under a pointer is sent if it changed or if the pointer above was not set.
      * A changed pointer is sent, and only its changed keys follow. An unchanged pointer with a
      * changed nested key sends its keys but not itself. Otherwise a pointer is sent when it is
      * non-null at top level, or when it sits under an unset pointer. For example, a top-level
      * property holding null and never changed is left out.
      */
     private void checkForInsert(Vector properties, boolean isUnderPointer ,
                                 boolean abovePointerSet,
                                 boolean checkTopLevelPkeysOnly)
            throws XDException
     {
         
         Enumeration en = properties.elements();

         while (en.hasMoreElements())
         {
             XDFormPropertyImp prop =
                  (XDFormPropertyImp)en.nextElement();
                
             
             if ((checkTopLevelPkeysOnly && !prop.isPrimaryKey()) ||
                  prop.isPseudoPrimaryKey())
             {
                 continue;
             }
             
             // getColumnID maps the property to its item column. The null test uses the current
             // cell value, not whether the value changed.
             String value = this._item._cells[this._item.getColumnID(prop)];
             boolean isNotNull = (value != null);
             
             boolean isSet = _item.isValueModified(prop);
             
             if (!isSet)
             {
                 if(_item.getLookupXDItem() != null)
                 {
                     isSet = _item.getLookupXDItem().isValueModified(prop);
                 }
                   
             }
                
             if (!prop.isPointer())
             {
                 boolean sendValue = false;
                 
                 if (isUnderPointer)
                 {
                     if(isSet ||
                        !abovePointerSet)
                     {
                         sendValue = true;
                     }
                 }
                 else if (isSet || isNotNull)
                 {
                     sendValue = true;
                 }

                 if (sendValue)
                 {
                     _results.put(prop, prop);
                 }
                 continue;
             }                                 

             Vector pks = prop._myKeys;
                

             if (isSet)
             {
                 _results.put(prop, prop);
                    
                 checkForInsert(pks, true, true);                                
                 continue;
             }

             boolean ppksSet = checkPPKsModified(pks);
             if (ppksSet)
             {
                 checkForInsert(pks, true, false);
                 continue;
             }

             if (!isUnderPointer && isNotNull
                 || (isUnderPointer && !abovePointerSet))
             {
                 _results.put(prop, prop);
             }                                    
         }
     }

     /**
      * Depth-first test of whether any key that is not a pseudo primary key, at any depth under
      * pointers, is modified on the item itself. Unlike the collector methods above, it does not
      * consult the lookup item.
      */
     boolean checkPPKsModified(Vector PPKs)
            throws XDException
     {
            Enumeration en = PPKs.elements();

            while (en.hasMoreElements())
            {
                XDFormPropertyImp ppk = (XDFormPropertyImp)en.nextElement();
                
                if (ppk.isPseudoPrimaryKey())
                {
                    continue;
                }

                if (_item.isValueModified(ppk))
                {
                    return true;                
                }            

                if (ppk.isPointer())
                {
                    Vector nestedPPKs = ppk._myKeys;
                    boolean ppkSet = checkPPKsModified(nestedPPKs);
                    if (ppkSet)
                    {
                        return true;
                    }
                }
            }

            return false;
        }                

    }

    /**
     * Shortcut that leaves the client stack unchanged.
     */
    public static XDException getRethrowError(ErrorInfo errObj)
    {
        return getRethrowError (errObj, false, 0);
    }

    /**
     * Chooses the exception for a server error. With no original exception it builds a server
     * caller or server internal exception from the error info. An original XDCallerException or
     * XDInternalException is returned as is, optionally given the client stack. Any other original
     * becomes a server internal exception.
     */
    public static XDException getRethrowError(ErrorInfo errObj,
                                          boolean clientStackNeeded,
                                          int stackDepth)
    {
        
        XDException exToThrow = null;

        Throwable origEx = errObj.getOriginalEx();
            
        if (origEx == null)
        {
            if (errObj.isCallerEx())
            {
                exToThrow = new XDServerCallerException(errObj);
            }
            else
            {
                exToThrow = new XDServerInternalException(errObj);
            }      
        }
        else if (origEx instanceof XDCallerException)
        {
            XDCallerException callerEx = (XDCallerException)origEx;
            if (clientStackNeeded)
            {
                prepareForRethrow(callerEx, errObj, stackDepth);
            }
            
            exToThrow = callerEx;
        }
        else if (origEx instanceof XDInternalException)
        {
            XDInternalException internalEx = (XDInternalException)origEx;
            if (clientStackNeeded)
            {
                prepareForRethrow(internalEx, errObj, stackDepth);
            }
            
            exToThrow = internalEx;
        }
        else
        {
            // Wrap all other exceptions as XDServerInternalExceptions.

            exToThrow = new XDServerInternalException(errObj);
        }

        return exToThrow;
    }

        

        
       
    /**
     * Replaces the exception's stack with the current client stack minus its first stackDepth
     * entries, then hands the error info to the exception. For example, a 10-entry trace with
     * stackDepth 3 keeps entries 3 to 9. If the trace is shorter than stackDepth, the stack is set
     * to empty.
     */
    private static void prepareForRethrow(AspectException aspectEx,
                                          ErrorInfo errObj,
                                          int stackDepth)
    {
        // Add the current stack trace, then prepare for rethrow. 
        
        String[] stackTrace = SystemUtils.getStackTrace();

        String[] realTrace;
        
        if (stackTrace.length >= stackDepth)
        {
            realTrace = new String[stackTrace.length - stackDepth];			
            
            for (int idx = 0; idx < realTrace.length; idx++)
            {
                realTrace[idx] = stackTrace[idx + stackDepth];
            }
        }
        else
        {
            realTrace = new String[0];
        }
        
        aspectEx.setStackTrace(realTrace);                
        aspectEx.prepareForRethrow(errObj);
    }

    /**
     * Result holder for createMapInfo, copied field by field into EditInfo and into the
     * EditRowInfo built for a move target.
     */
    protected static class EditDataXDItemMap
    {
        int[] _mapEditDataColumnsToXDItemColumn = null;
        Hashtable _mapXDFormPropertiesToEditDataColumns = null;
        Vector _columnInfos = null;
        int _numEditDataCols = 0;
        Vector _topLevelProperties = null;
    }

    /**
     * Handler-wide OCA flags. _hasOCAField is set when checkForModify meets a U_OCA property, and
     * _ocaValueAdded is set when any row's OCA values are stored. This class never resets either
     * flag, not even at the start of handleEdit.
     */
    boolean _hasOCAField = false;
    boolean _ocaValueAdded = false;

}
