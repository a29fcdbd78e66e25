/*
 * Holds the range valid values (a minimum and a maximum) of one numeric property as a single-row
 * item set. The constructor checks the property, picks the base table, and builds a pseudo result
 * form with MIN_VALUE and MAX_VALUE fields so that min and max get their own properties and column
 * ids. executeQuery either asks the query service for the declared range (VALID) or for a range
 * qualified by a relation path, then stores the storage and query units of measure for both
 * columns. createItemSet copies this state onto a fresh set, and createItem makes each row an
 * XDRangeVVImp.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDRangeVV;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.explore.xdapi.XDVVTypeENC;

import java.util.Vector;

public class XDRangeVVSetImp extends XDGenericVVSetImp {
    /**
     * Alias of the source property; the VALID query passes it to getRangeValidValues, while the
     * two alias fields below name the pseudo form's value fields and the qualified query's result
     * columns.
     */
    String _columnAlias;
    String _columnAliasMin;
    String _columnAliasMax;

    XDRangeVVSetImp(XDBaseConnectionImp conn) {
        super(conn);
    }

    XDRangeVVSetImp(XDBaseConnectionImp conn, XDPropertyImp property,
            XDVVQueryTypeENC qtype) throws XDException {
        super(conn);
        _qtype = qtype;
        try {
            // Only FLOAT, INTEGER and POINTER display types can have a range; any other type fails
            // before any state is set.
            if (property.getDisplayType() != XDDataTypeENC.FLOAT &&
                    property.getDisplayType() != XDDataTypeENC.INTEGER &&
                    property.getDisplayType() != XDDataTypeENC.POINTER)
                throw new XDException("XDProperty must be numeric property for Range Valid Values");
            // The RANGE valid-value type is required only for VALID queries; other query types
            // skip this check and record a relation path further down instead.
            if (qtype == XDVVQueryTypeENC.VALID && property.getValidValueType() != XDVVTypeENC.RANGE)
                throw new XDException("XDProperty does not have Range Valid Values.");
            if (!(property instanceof XDFormPropertyImp))
                throw new XDException("Currently need XDFormProperty to get range valid values.");
            _vvFormProperty = (XDFormPropertyImp) property;
            // Cross-class properties and properties under a pointer query from their base class's
            // table; otherwise the owning form's query class is used.
            if (_vvFormProperty.isCrossClass() || _vvFormProperty.isUnderPointer())
                _baseTable = _vvFormProperty.getBaseXDClass().getDBName();
            else
                _baseTable = ((XDFormImp) _vvFormProperty.getXDForm()).getQueryClass();
            if (qtype != XDVVQueryTypeENC.VALID)
                setRelPathForQualifiedExisting();
            // The min field is added before the max field, and props[0] and props[1] below are
            // read as min and max on the strength of that order.
            LinkField newTree = getBaseFieldForFakeForm();
            Field propField = ((XDPropertyImp) _vvFormProperty)._myField;
            _columnAlias = _vvFormProperty.getAlias();
            _columnAliasMin = "MIN_VALUE";
            _columnAliasMax = "MAX_VALUE";
            Field minField = getValueFieldForFakeForm(_columnAliasMin, 1);
            Field maxField = getValueFieldForFakeForm(_columnAliasMax, 2);
            newTree.addChild(minField);
            newTree.addChild(maxField);
            XDForm fakeForm = new XDFormImp(_connection, newTree, XDFormTypeENC.RESULT,
                    _connection._formOptions);
            ((XDFormImp) fakeForm).setPseudoForm(this);
            XDFormProperty[] props = fakeForm.getLocalXDFormProperties();
            _minProp = (XDFormPropertyImp) props[0];
            _maxProp = (XDFormPropertyImp) props[1];
            _minColumnId = getColumnID(_minProp);
            _maxColumnId = getColumnID(_maxProp);

            // Both columns start in the property's query unit; executeQuery later resets them from
            // the min and max properties.
            long columnUOM = _vvFormProperty.getQueryUOMID();
            _columnUOMIDs[_minColumnId] = columnUOM;
            _columnUOMIDs[_maxColumnId] = columnUOM;

        }
        catch (XDException e) {
            // Any XDException raised while building is rethrown through convertLocalException.
            throw ExceptionFactory.convertLocalException(e);
        }
    }

    XDItemImp createItem(int numCols, XDItemSetImp itemSet, XDBaseConnectionImp conn,
            String objectID) throws XDException {
        XDItemImp retval = new XDRangeVVImp(numCols, itemSet, conn, objectID);
        return retval;
    }

    /**
     * Carries the property, query type, base table, alias, and min and max properties with their
     * column ids onto a new empty set, so that it can build and address the same two columns.
     */
    XDItemSetImp createItemSet(XDBaseConnectionImp c) {
        XDRangeVVSetImp retval = new XDRangeVVSetImp(c);
        retval._vvFormProperty = _vvFormProperty;
        retval._qtype = _qtype;
        retval._baseTable = _baseTable;

        retval._columnAlias = _columnAlias;
        retval._minProp = _minProp;
        retval._minColumnId = _minColumnId;
        retval._maxProp = _maxProp;
        retval._maxColumnId = _maxColumnId;
        return retval;
    }

    public XDRangeVV getXDRangeVV(int rowID) throws XDException {
        return (XDRangeVV) getXDItem(rowID);
    }

    // Drivers

    public int executeQuery() throws XDException {
        // Both checks run before _active is set, so a failing check leaves the set inactive.
        checkFixed();
        checkFormEdited();
        _active = true;
        QueryResult qr;
        int numRows;
        if (_qtype == XDVVQueryTypeENC.VALID) {
            try {
                String baseTable = _baseTable;
                String columnName = _vvFormProperty.getDBName();
                String columnOwnerTable = _vvFormProperty.getOwningXDClass().getDBName();
                String columnAlias = _columnAlias;
                qr = _connection.getQueryService().getRangeValidValues(baseTable, columnName,
                        columnOwnerTable, columnAlias);

                // take the storage UOM from the min/max properties
                // (these can be used for converting values when setting VV values)
                _storageUOMIDs[_minColumnId] = _minProp.getStorageUOMID();
                _storageUOMIDs[_maxColumnId] = _maxProp.getStorageUOMID();

                // but keep queryUOM
                _columnUOMIDs[_minColumnId] = _minProp.getQueryUOMID();
                _columnUOMIDs[_maxColumnId] = _maxProp.getQueryUOMID();

                // numRows is only compared with 1; however many rows come back, the set holds
                // exactly one item.
                numRows = qr.rowsize();
                int numVVRows = 1;
                _sql = qr.getSql();
                // References held by the previous page are released before the contents vectors
                // are replaced.
                if (_contents != null)
                    handleItemReferences(0, _pageRows);
                _contents = new Vector(numVVRows);
                _itemReferenced = new Vector(numVVRows);
                String objectID = String.valueOf(0);
                XDItemImp item = createItem(_numCols, this, _connection, objectID);
                _contents.addElement(item);
                // For example, one returned row fills cell 0 from result column 0 and cell 1 from
                // column 1; zero rows or several rows leave both cells null, but the item is still
                // created.
                if (numRows == 1) { // did get values
                    item._cells[0] = qr.getResult(0, 0);
                    item._cells[1] = qr.getResult(0, 1);
                }
                else { // no values returned; still create set to hold property-related info
                    item._cells[0] = null;
                    item._cells[1] = null;
                }
                _itemReferenced.addElement(new Boolean(false));
                _pageRows = numVVRows;

                long newUomID = _vvFormProperty.getQueryUOMID();
                // A query UOM id of 0 skips the conversion and leaves the column units as set
                // above.
                if (newUomID != 0) {
                    setColumnUOM(_minColumnId, newUomID);
                    setColumnUOM(_maxColumnId, newUomID);
                }
                // The page window covers the single row, and the return value is always 1.
                _topIndex = 0;
                _bottomIndex = 1;
                return 1;
            }
            catch (XDException e) {
                throw ExceptionFactory.convertRemoteException("executeQuery:", e);
            }
        }
        else {
            try {
                String baseTable = _baseTable;
                // The qualified branch builds its base field from the min property and hands both
                // aliases to the query service, which returns min and max under those names.
                LinkField baseField = getBaseFieldForQualifiedExisting(_minProp);
                QueryOptions options = getQueryOptions();
                qr = _connection.getQueryService().getQualifiedRangeValidValues(baseTable,
                        baseField, _columnAliasMin, _columnAliasMax, options);
                // extractFromQueryResult fills the contents from the result, and 1 is returned
                // whatever the row count.
                extractFromQueryResult(qr);

                // take the storage UOM from the min/max properties
                // (these can be used for converting values when setting VV values)
                _storageUOMIDs[_minColumnId] = _minProp.getStorageUOMID();
                _storageUOMIDs[_maxColumnId] = _maxProp.getStorageUOMID();

                // but keep queryUOM
                _columnUOMIDs[_minColumnId] = _minProp.getQueryUOMID();
                _columnUOMIDs[_maxColumnId] = _maxProp.getQueryUOMID();

                return 1;
            }
            catch (XDException e) {
                throw ExceptionFactory.convertRemoteException("executeQuery:", e);
            }
        }
    }

    /**
     * Pseudo-form properties and column ids for the minimum and maximum; they are set in the
     * constructor and copied by createItemSet.
     */
    XDFormPropertyImp _minProp = null;
    int _minColumnId = 0;
    XDFormPropertyImp _maxProp = null;
    int _maxColumnId = 0;
}
