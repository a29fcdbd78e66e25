package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.EVVTrimmer;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDVVQueryTypeENC;

/**
 * This compsition set serves list and enumerated valid value sets.
 * It mimics an XDForm that contains a PPK and returns the PPK.
 * 
 */
public abstract class XDGenericVVSetImp extends XDItemSetImp {

	
	/**
	 * Query type of this set. getBaseFieldForQualifiedExisting disables search in the trimmed tree
	 * only when this is EXISTING.
	 */
	XDVVQueryTypeENC _qtype;
	/**
	 * The property whose valid values this set serves. Every builder method below reads it, so it
	 * must be set before any of them runs.
	 */
	XDFormPropertyImp _vvFormProperty;
	
	XDGenericVVSetImp(XDBaseConnectionImp con) {
		super(con);
	}
	
	/**
	 * Could be LIST or EXISTING based on how this class was created.
	 * 
	 * @return the query type of the VV set.
	 */
	
	public XDVVQueryTypeENC getVVQueryType() throws XDException {
		return _qtype;
	}
	
	/**
	 *  This method sets the cross class path and _topForm
	 *  fields of this class.
	 *  It is used to set up state variables for qualified existing queries.
	 */
	
	void setRelPathForQualifiedExisting() throws XDException
	{
		// Work from the main form, because a helper form is replaced by its main form before its
		// relation is examined.
		XDForm myForm = _vvFormProperty.getXDForm();
		if (myForm.isHelperXDForm())
			myForm = myForm.getMainXDForm();
		
		XDRelationPath propRelPath;
	
		int howRelated = ((XDFormImp)myForm).getHowRelated();
		
		// 1: the form is related through its container form
		if ( howRelated == 1 ) {
			// The relation path starts at the container. A helper container is also swapped for
			// its main form, since _topForm is the form that getBaseFieldForQualifiedExisting
			// trims.
			_topForm = (XDFormImp) myForm.getContainerXDForm();
			if (_topForm.isHelperXDForm())
				_topForm = (XDFormImp) _topForm.getMainXDForm();
			propRelPath = myForm.getXDRelationPath();
		}
		else
		{
			_topForm = (XDFormImp) myForm;
			propRelPath = myForm.getQueryXDClass().getInitialXDRelationPath();
		}
		
		// For a pointed primary key, cross-class status is read from the topmost pointer, not from
		// the PPK property itself.
		XDFormProperty topProp = _vvFormProperty;
		if (_vvFormProperty.isPointedPrimaryKey())
			topProp = (XDFormProperty) _vvFormProperty.getTopPointerXDProperty();
		if (topProp.isCrossClass())
		{
			XDRelationPath crossClassRelPath = topProp.getXDRelationPath();
			propRelPath = propRelPath.extend(crossClassRelPath);
		}
			
		// The PPK pointer path is appended last, after any cross-class hop, because extend adds to
		// the end. The result runs form relation, then cross-class hop, then PPK path.
		if (_vvFormProperty.isPointedPrimaryKey())
		{
			XDRelationPath pointerRelPath;
			pointerRelPath = _vvFormProperty.getXDRelationPathForPPK();
			propRelPath = propRelPath.extend(pointerRelPath);
		}

		// _relPath is set only here. getBaseFieldForQualifiedExisting depends on it and on
		// _topForm, so this method must run first.
		_relPath = propRelPath;
	}
	
	/**
	 *  Make a "fake" LinkField pointing to the current table of the field.
	 * 
	 * @return A field tree to retrieve values a property.
	 */
	
	protected LinkField getBaseFieldForFakeForm() throws XDException
	{
		// _baseTable must be set before this call. It serves as both the base and the owner table
		// of the dummy view.
		TableView dummyTableView = new TableView(_baseTable, _baseTable,
														  "Dummy Form","V");
		LinkField newTree = new LinkField (1, dummyTableView);
		newTree.setCurrentTableName(_baseTable);
		// OWNER_TABLE comes from the property's base class, not from _baseTable.
		newTree.addProperty("OWNER_TABLE",_vvFormProperty.getBaseXDClass().getDBName()); 
		return newTree;
	}
		
	/**
	 * This method creates a field which is a clone of this
	 * XDEnumeratedVVSetImp's XDFormPropertyImp but is renamed for a
	 * dependent VV set's XDFormPropertyImp.
	 * 
	 * @param valueAlias The SCF alias for the value to be retrieved.
	 * @param displayOrder The display_order of the field.
	 * 
	 * @return Field to retrieve values for this Property
	 */
	
	protected Field getValueFieldForFakeForm(String valueAlias, int displayOrder)
														  throws XDException
	{
		Field propField = _vvFormProperty.getField();//Use the field that our form property points to
		// Only newPropField is edited from here on.
		Field newPropField = (Field) propField.clone();
		
		//strip locks from the field
		
		newPropField.removeProperty("TOKENIZE_OPTION"); 
		newPropField.removeProperty("VALUE");
		newPropField.removeProperty("CONTEXT_SEARCH_OPT");
		newPropField.removeProperty("CONTEXT_SORT_DIR");
		newPropField.removeProperty("CONTEXT_SORT_PRI");
		newPropField.removeProperty("AUTO_WILDCARD_TYPE");
		newPropField.removeProperty("IS_SORT" );
		newPropField.removeProperty("IS_PPK" );
		
		Field propCompField = _vvFormProperty.getMyFieldForComposite();
		// Composite label definitions are copied only when the property has a separate composite
		// field.
		if (propCompField != propField)
			propCompField.cloneLabelMembers(newPropField); //copy over any composite defs
		
		newPropField.setFieldType(3);
		// A missing CASE_STYLE counts as 'S', and 'S' is turned into 'I'. Any other first
		// character is kept as it was.
		char caseStyle = 'S';
		String caseString = newPropField.getProperty("CASE_STYLE");
		if (caseString != null)
			caseStyle = caseString.charAt(0);
		if (caseStyle == 'S')
			newPropField.addProperty("CASE_STYLE",String.valueOf('I'));
		newPropField.addProperty("COLUMN_ALIAS",valueAlias); //rename this our property (for NAME)
		newPropField.addProperty("DISPLAY_ORDER",String.valueOf(displayOrder));

		
		return newPropField;
	}

	/**
	 * This method creates a field for the Description for a VV (to be put in an EVVSet). 
	 *  
	 * @param ownerTable table that this field belongs go
	 * @param descriptionAlias SCF alias
	 * @param displayOrder display order of this field (should be the highest)
	 * 
	 * @return A new field for description (DESCRP of S_VV_ENUM in System
	 */
	
	Field getDescriptionFieldForFakeForm (String ownerTable, String descriptionAlias, int displayOrder)
												throws XDException
	{
		// This and the three builders below make the same unlinked field shape. NAME and
		// COLUMN_ALIAS both equal the alias and ID is 0; only the label differs.
		Field descField = new Field (3);
		descField.addProperty("COLUMN_ALIAS", descriptionAlias);
		descField.addProperty("NAME", descriptionAlias);
		descField.setPropertyLabel("Description");
		descField.addProperty("OWNER_TABLE", ownerTable); 
		descField.addProperty("DISPLAY_ORDER", String.valueOf(displayOrder));
		descField.addProperty("ID", String.valueOf(0));
		return descField;
	}
	
	/**
	 * This method creates a field for the InternalName of a VV (enumerated and pattern). 
	 *  
	 * @param ownerTable table that this field belongs go
	 * @param internalNameAlias SCF alias
	 * @param displayOrder display order of this field (should be the highest)
	 * 
	 * @return A new field for internal name (e.g. PVVName of S_PVV_CLASS or CFFLG of S_ENUM_VAL)
	 */
	
	Field getInternalNameFieldForFakeForm (String ownerTable, String internalNameAlias, int displayOrder)
												throws XDException
	{
		Field descField = new Field (3);
		descField.addProperty("COLUMN_ALIAS", internalNameAlias);
		descField.addProperty("NAME", internalNameAlias);
		descField.setPropertyLabel("Internal Name");
		descField.addProperty("OWNER_TABLE", ownerTable); 
		descField.addProperty("DISPLAY_ORDER", String.valueOf(displayOrder));
		descField.addProperty("ID", String.valueOf(0));
		return descField;
	}
	
	/**
	 * This method creates a field for the id of graphic picture for a VV. 
	 *  
	 * @param ownerTable table that this field belongs go
	 * @param graphicsAlias SCF alias
	 * @param displayOrder display order of this field (should be the highest)
	 * 
	 * @return A new field for the graphics id
	 */
	
	Field getGraphicsIdFieldForFakeForm (String ownerTable, String graphicsAlias, int displayOrder)
												throws XDException
	{
		Field idField = new Field(3);
		idField.addProperty("COLUMN_ALIAS", graphicsAlias);
		idField.addProperty("NAME", graphicsAlias);
		idField.setPropertyLabel("Picture");
		idField.addProperty("OWNER_TABLE", ownerTable); 
		idField.addProperty("ID", String.valueOf(0));
		idField.addProperty("DISPLAY_ORDER", String.valueOf(displayOrder));
		return idField;
	}
	
	/**
	 * This method creates a field for the type of graphic picture for a VV. 
	 *  
	 * @param ownerTable table that this field belongs go
	 * @param typeAlias SCF alias for the graphics type field.
	 * @param displayOrder display order of this field (should be the highest)
	 * 
	 * @return A new field for type 
	 */
	
	Field getGraphicsTypeFieldForFakeForm (String ownerTable, String typeAlias, int displayOrder)
												throws XDException
	{
		Field typeField = new Field(3);
		typeField.addProperty("COLUMN_ALIAS", typeAlias);
		typeField.addProperty("NAME", typeAlias);
		typeField.setPropertyLabel("Graphics Type");
		typeField.addProperty("OWNER_TABLE", ownerTable); 
		typeField.addProperty("ID", String.valueOf(0));
		typeField.addProperty("DISPLAY_ORDER", String.valueOf(displayOrder));
		return typeField;
	}
	
	/**
	 * This method creates a base field for a set
	 * which has a start form that is related to a VV.
	 * @param valueProp - XDFormPropertyImp
	 *  whose value will be their base table.
	 * @return Reference to the base Field object.
	 */
	
	LinkField getBaseFieldForQualifiedExisting(XDFormPropertyImp valueProp)
													 	  throws XDException {
		try {
			// _topForm and _relPath come from setRelPathForQualifiedExisting, which must run
			// before this method.
			XDFormImp propForm = _topForm;
			
			LinkField formTree = propForm.getFieldTree();
			
			// Search is disabled in the trimmed tree only for EXISTING queries; any other query
			// type keeps it.
			boolean disableSearch = (_qtype==XDVVQueryTypeENC.EXISTING);
			
			EVVTrimmer trimmer = new EVVTrimmer();
			
			LinkField trimmedField = trimmer.getTrimmedField(formTree,propForm.isForceJoin(),
															 _vvFormProperty.getField().getProperty(
																 "COLUMN_ALIAS"),
															 _clearOldValues, disableSearch,
															 _connection.getLocaleInfo());
			
			// A unique form asks the tree for distinct rows.
			if (_myForm.isUnique()) {
				trimmedField.addProperty("IS_DISTINCT","true");
			}
			
			Field propField = valueProp.getField();
			// The field attached below is the clone result, not the property's own field object.
			propField = (Field) propField.clone();
			
			// With a non-empty relation path, the value field is inserted at the cross-class point
			// and every ancestor up to the root is marked NORMAL_JOIN. With an empty path, it
			// hangs directly off the root.
			if (((XDRelationPathImp)_relPath).getNumberOfNodes()!=0) {
							//insert cross class relation at correct point in the model
				propField = trimmedField.insertCrossClassField(_relPath,propField);
				LinkField parent = propField.getParent();
				while (parent != null) {
					parent.addProperty("NORMAL_JOIN","true");
					parent = parent.getParent();
				} /*endwhile*/
			}
			else {
				trimmedField.addChild(propField);
			}
			// FIELD_FOR_COUNT marks the value field in either branch.
			propField.addProperty("FIELD_FOR_COUNT","true");
			
			trimmedField.addProperty("FOR_VALID_VALUE","true");
			return trimmedField;
		} catch (XDException e) {
			// Failures are rethrown through ExceptionFactory with the "executeQuery:" prefix.
			throw ExceptionFactory.convertRemoteException("executeQuery:",e);
		} /*endtry*/
	}
	
	LinkField trimBaseFieldForOwningClass (XDFormPropertyImp valueProp) throws XDException {
		
		// The qualified tree is built first to get its root and table view. Both are then
		// repointed to the owning class's table.
		LinkField fieldTree = getBaseFieldForQualifiedExisting(valueProp);
		fieldTree = (LinkField) fieldTree.deepClone();
		String ownerTable = valueProp.getOwningXDClass().getDBName();
		TableView view = fieldTree.getTableView();
		view.setBaseTableName(ownerTable);
		view.setOwnerTableName(ownerTable);
		// All children are dropped, so the tree holds only the owning-class value field.
		fieldTree.removeAllChildren();
		Field propField = valueProp.getField().deepClone();
		propField.addProperty("FIELD_FOR_COUNT","true");
		fieldTree.addChild(propField);
		
		// The visitor walks the whole tree, renaming CURRENT_TABLE and removing link, PPK and
		// cross-class markers.
		EVVPPKForEditVisitor visitor = new EVVPPKForEditVisitor(ownerTable);
		fieldTree.accept(visitor);
		return fieldTree;
	}
	
	/**
	 * This class removes the PPK and cross class markers from the FieldTree
	 * and points the current table at the owning table.
	 *
	 */
	class EVVPPKForEditVisitor extends FieldVisitorWithoutLocale
	{
		String _ownerTable ;
		public EVVPPKForEditVisitor(String ownerTable) { 
			_ownerTable = ownerTable;
		}
		
		/**
		 * CURRENT_TABLE is rewritten only where it is already present; it is never added. Every
		 * field returns true.
		 */
		public boolean visit(Field field)   throws FieldException	 {
				//change the name of the current table to the name of the owning class
				if (field.getProperty("CURRENT_TABLE") != null)
					field.addProperty("CURRENT_TABLE",_ownerTable);
				if (field.getProperty("LINKED_TABLE") != null)
					field.removeProperty("LINKED_TABLE");
				if (field.getProperty("PPK_LEVEL") != null)
					field.removeProperty("PPK_LEVEL");
				if (field.getProperty("IS_PPK") != null)
					field.removeProperty("IS_PPK");
				if (field.getProperty("IS_CROSSCLASS") != null)
					field.removeProperty("IS_CROSSCLASS");
				return true;
		}
			
		public boolean visitField(Field field) throws FieldException { return visit(field); }
		
		public boolean visitLink(LinkField link) throws FieldException { return visit(link); }
		
		/**
		 * Composite fields are not passed to visit, so their markers stay as they are.
		 */
		public int visitComposite(CompositeField composite) throws XDException
		{	
			return (3);
		}
	}
	
	
	//the following methods are not supported and throw an exception
	
	
	/**
	 * Not supported for valid value sets; always throws an XDException.
	 */
	
	public boolean executeEdit() throws XDException {
		throw new XDException("Not implemented for XDEnumeratedVVSet");
	}

	/**
	 * Not supported for valid value sets; always throws an XDException.
	 *
	 * @param rowID The rowID of the parent XDObject to which this is a
	 *   dependent XDSet.
	 */
	
	public boolean executeEdit(int rowID) throws XDException {
		throw new XDException("Not implemented for XDEnumeratedVVSet");
	}

	/**
	 * Not supported for valid value sets; always throws an XDException.
	 *
	 * @param rowIDs The rowIDs of the parent XDObject(s) to which this is a
	 *   dependent XDSet object. 
	 */
	
	public boolean executeEdit(int[] rowIDs) throws XDException {
		throw new XDException("Not implemented for XDEnumeratedVVSet");
	}
	
	/**
	 * Not supported for valid value sets; always throws an XDException.
	 *
	 * @param			rowID   row number of the parent XDObject
	 *
	 * @exception		XDException always.
	 */

	public boolean fetchValues(int rowID) throws XDException {
		throw new XDException("Not implemented for XDEnumeratedVVSet");
	}

	/**
	 * Not supported for valid value sets; always throws an XDException.
	 *
	 * @param			rowID[] array of row numbers of the parent XDObject
	 *
	 * @exception		XDException always.
	 */

	public boolean fetchValues(int[] rowID) throws XDException {
		throw new XDException("Not implemented for XDEnumeratedVVSet");
	}

	/**
	 * Not supported for valid value sets; always throws an XDException.
	 *
	 * @exception		XDException always.
	 */

	public boolean fetchValues() throws XDException {
		throw new XDException("Not implemented for XDEnumeratedVVSet");
	}
	
	
	/**
	 *  member fields used by this class and its subclasses.
	 */
	
	XDFormImp _topForm = null;
	XDRelationPath _relPath = null;
	String _baseTable;
	/**
	 * Passed to the trimmer as its clear-old-values flag. It stays false unless a subclass sets
	 * it.
	 */
	boolean _clearOldValues = false;; //used only be list and qualified vv sets

}
