package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.ejbintf.EvvQueryInfo;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDBFunctionalityENC;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEnumeratedVV;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.explore.xdapi.XDVVTypeENC;

import java.util.Vector;

/**
 * The enumerated valid values (EVVs) of a property. It mimics an XDForm
 * whose columns are the value (a clone of the property's field), and as asked
 * for, the description, the internal name and the graphic of each EVV. The
 * aliases of the columns go to the server in the EvvQueryInfo; the columns of
 * the result go to the columns of the same alias.
 * With the query type VALID it holds the EVVs defined for the property (or for
 * the property at another class, or the one EVV of an internal name); with the
 * other query types it holds the values that the items matched by the
 * property's form have.
 */
public class XDEnumeratedVVSetImp extends XDGenericVVSetImp implements XDEnumeratedVVSet {

	XDEnumeratedVVSetImp(XDBaseConnectionImp conn) {
		super(conn);
	}

	/**
	 * @param conn the connection
	 * @param property the property, an XDFormPropertyImp
	 * @param qtype the kind of values
	 * @param setDescription include the descriptions of the EVVs
	 * @param setGraphic include the graphics of the EVVs
	 * @param forClass the class at which the valid values are taken, or null for
	 *   the class of the property
	 * @param ignoreExistingCriteria for qualified values, drop the search values
	 *   of the form so that only the criteria set for this set apply
	 */
	XDEnumeratedVVSetImp(XDBaseConnectionImp conn, XDPropertyImp property, XDVVQueryTypeENC qtype,
			boolean setDescription, boolean setGraphic, XDClass forClass,
			boolean ignoreExistingCriteria) throws XDException {
		super(conn);
		_qtype = qtype;
		_setDescription = setDescription;
		_setGraphic = setGraphic;
		_clearOldValues = ignoreExistingCriteria;
		try {
			if (qtype == XDVVQueryTypeENC.VALID && property.getValidValueType() != XDVVTypeENC.ENUM)
				throw new XDException("XDProperty does not have Enumerated Valid Values.");
			initForProperty(property, forClass);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertLocalException(e);
		}
	}

	/**
	 * A set for the EVV of the property that has the given internal name.
	 *
	 * @param internalName the internal name of the EVV
	 * @param isGraphic the internal name designates a graphic EVV
	 */
	XDEnumeratedVVSetImp(XDBaseConnectionImp conn, XDPropertyImp property,
			String internalName, boolean isGraphic) throws XDException {
		super(conn);
		_qtype = XDVVQueryTypeENC.VALID;
		_setDescription = true;
		_setGraphic = isGraphic;
		_internalName = internalName;
		_isGraphic = isGraphic;
		try {
			if (property.getValidValueType() != XDVVTypeENC.ENUM)
				throw new XDException("XDProperty does not have Enumerated Valid Values.");
			initForProperty(property, null);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertLocalException(e);
		}
	}

	/**
	 * Builds the pseudo form of this set.
	 */
	private void initForProperty(XDPropertyImp property, XDClass forClass) throws XDException {
		if (!(property instanceof XDFormPropertyImp))
			throw new XDException("Currently need XDFormProperty to get enumerated valid values.");
		_vvFormProperty = (XDFormPropertyImp) property;
		if (forClass != null)
			_baseTable = forClass.getDBName();
		else if (_vvFormProperty.isCrossClass() || _vvFormProperty.isUnderPointer())
			_baseTable = _vvFormProperty.getBaseXDClass().getDBName();
		else
			_baseTable = ((XDFormImp) _vvFormProperty.getXDForm()).getQueryClass();
		if (_qtype != XDVVQueryTypeENC.VALID)
			setRelPathForQualifiedExisting();

		LinkField newTree = getBaseFieldForFakeForm();
		_valueAlias = _vvFormProperty.getAlias();
		_hasInternalName = _connection.isDBFunctionalitySupported(XDDBFunctionalityENC.LOCALIZATION);
		int displayOrder = 1;
		newTree.addChild(getValueFieldForFakeForm(_valueAlias, displayOrder++));
		if (_setDescription)
			newTree.addChild(getDescriptionFieldForFakeForm(_descTable, _descriptionAlias, displayOrder++));
		if (_hasInternalName)
			newTree.addChild(getInternalNameFieldForFakeForm(_evvTable, _internalNameAlias, displayOrder++));
		if (_setGraphic) {
			newTree.addChild(getGraphicsIdFieldForFakeForm(_evvTable, _graphicsIdAlias, displayOrder++));
			newTree.addChild(getGraphicsTypeFieldForFakeForm(_evvTable, _graphicsTypeAlias, displayOrder++));
		}
		XDForm fakeForm = new XDFormImp(_connection, newTree, XDFormTypeENC.RESULT,
				_connection._formOptions);
		((XDFormImp) fakeForm).setPseudoForm(this);

		_valueColumnId = getColIndex(_valueAlias);
		_valueProp = _myFormProps[_valueColumnId];
		_descriptionColumnId = _setDescription ? getColIndex(_descriptionAlias) : -1;

		_columnUOMIDs[_valueColumnId] = _vvFormProperty.getQueryUOMID();
	}

	XDItemImp createItem(int numCols, XDItemSetImp itemSet, XDBaseConnectionImp conn,
			String objectID) throws XDException {
		return new XDEnumeratedVVImp(numCols, itemSet, conn, objectID);
	}

	XDItemSetImp createItemSet(XDBaseConnectionImp c) {
		XDEnumeratedVVSetImp retval = new XDEnumeratedVVSetImp(c);
		retval._vvFormProperty = _vvFormProperty;
		retval._qtype = _qtype;
		retval._baseTable = _baseTable;
		retval._topForm = _topForm;
		retval._relPath = _relPath;
		retval._clearOldValues = _clearOldValues;

		retval._setDescription = _setDescription;
		retval._setGraphic = _setGraphic;
		retval._internalName = _internalName;
		retval._isGraphic = _isGraphic;
		retval._hasInternalName = _hasInternalName;
		retval._valueAlias = _valueAlias;
		retval._valueProp = _valueProp;
		retval._valueColumnId = _valueColumnId;
		retval._descriptionColumnId = _descriptionColumnId;
		return retval;
	}

	/**
	 * Gets the enumerated valid value of a row.
	 */
	public XDEnumeratedVV getXDEnumeratedVV(int rowID) throws XDException {
		return (XDEnumeratedVV) getXDItem(rowID);
	}

	// Drivers

	/**
	 * Queries the server for the values of this set; all of them come back as
	 * one page.
	 *
	 * @return the number of values
	 */
	public int executeQuery() throws XDException {
		checkFixed();
		checkFormEdited();
		QueryResult qr;
		try {
			// the column whose values are enumerated; a subordinate (locale)
			// property has its values under its composite
			XDProperty compProp = _vvFormProperty;
			if (_vvFormProperty.isSubordinate() && _vvFormProperty.getCompositeXDProperty() != null)
				compProp = _vvFormProperty.getCompositeXDProperty();
			String columnName = compProp.getDBName();
			char caseStyle = 0;
			if (compProp.getDisplayType() == XDDataTypeENC.STRING) {
				String caseStyleStr = MapENC.CaseStyle(compProp.getXDCaseStyle());
				if (caseStyleStr != null)
					caseStyle = caseStyleStr.charAt(0);
			}
			boolean isLocalized = compProp.isComposite();
			String columnOwnerTable = _vvFormProperty.getOwningXDClass().getDBName();

			QueryOptions options = getQueryOptions();
			options.setIgnoreEVVCascadeForQuery(_connection.isIgnoreEVVCascadeForQuery());

			EvvQueryInfo evvQueryInfo = new EvvQueryInfo(_baseTable, columnName, caseStyle,
					isLocalized, columnOwnerTable,
					_internalName, _hasInternalName ? _internalNameAlias : null,
					0, 0, _valueAlias,
					_setDescription ? _descriptionAlias : null,
					_setGraphic ? _graphicsIdAlias : null,
					_setGraphic ? _graphicsTypeAlias : null,
					_isGraphic, options, _queryId, _vvFormProperty.getLocaleGroupID());
			// valid values: the EVVs of the property at the base table; other
			// types: the values that the items matched by the form have
			if (_qtype == XDVVQueryTypeENC.VALID)
				qr = _connection.getQueryService().getEnumValidValues(evvQueryInfo);
			else
				qr = _connection.getQueryService().getQualifiedEnumValidValues(evvQueryInfo,
						getBaseFieldForQualifiedExisting(_valueProp));
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("executeQuery:", e);
		}
		extractVVRows(qr);
		_active = true;
		_topIndex = 0;
		_bottomIndex = _pageRows - 1;
		return _pageRows;
	}

	/**
	 * Puts the rows of a query result in this set, a column of the result
	 * going to the column of this set with the same alias.
	 */
	private void extractVVRows(QueryResult qr) throws XDException {
		_sql = qr.getSql();
		_queryId = qr.getQueryId();
		_columnMap = null;
		initColumnMap(qr);
		if (_contents != null)
			handleItemReferences(0, _pageRows);
		int numRows = qr.rowsize();
		_contents = new Vector(numRows);
		_itemReferenced = new Vector(numRows);
		for (int i = 0; i < numRows; i++) {
			XDItemImp item = createItem(_numCols, this, _connection, String.valueOf(0));
			for (int j = 0; j < _numCols; j++) {
				if (_columnMap[j] != -1)
					item._cells[j] = qr.getResult(i, _columnMap[j]);
			}
			_contents.addElement(item);
			_itemReferenced.addElement(new Boolean(false));
		}
		_pageRows = numRows;
		_rowsFetched = numRows;
	}

	boolean _setDescription = false;
	boolean _setGraphic = false;
	String _internalName = null;
	boolean _isGraphic = false;
	boolean _hasInternalName = false;
	String _valueAlias = null;
	XDFormPropertyImp _valueProp = null;
	int _valueColumnId = 0;
	int _descriptionColumnId = -1;

	final static String _evvTable = "S_ENUM_VAL";
	final static String _descTable = "S_VV_ENUM";
	final static String _descriptionAlias = "S_EVV_DESCRIPTION";
	final static String _internalNameAlias = "S_EVV_INTERNAL_NAME";
	final static String _graphicsIdAlias = "S_EVV_GRAPHICS_ID";
	final static String _graphicsTypeAlias = "S_EVV_GRAPHICS_TYPE";
}
