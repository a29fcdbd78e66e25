package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.QueryOptions;

import java.io.Serializable;

/**
 * What the server needs to query the enumerated valid values (EVVs) of a property:
 * the column and its tables, the case style and localization of the values, the
 * paging, the aliases of the result columns, the query options and the locale
 * group of the values.
 */
public class EvvQueryInfo implements Serializable {

    private String _baseTable;
    private String _columnName;
    private char _caseStyle;
    private boolean _isLocalized;
    private String _columnOwnerTable;
    private String _internalName;
    private String _internalNameAlias;
    private int _startRow;
    private int _batchSize;
    private String _valueAlias;
    private String _descriptionAlias;
    private String _graphicsIdAlias;
    private String _graphicsTypeAlias;
    private boolean _isGraphic;
    private QueryOptions _options;
    private int _queryId;
    private long _localeGroupId;

    /**
     * @param baseTable - class the query is made on
     * @param columnName - column of the property
     * @param caseStyle - case style of the values (0 for none)
     * @param isLocalized - true if the values are localized
     * @param columnOwnerTable - class that owns the column
     * @param internalName - internal name of the valid values, or null
     * @param internalNameAlias - alias of the internal name column in the result, or null for none
     * @param startRow - first row to return
     * @param batchSize - number of rows to return, 0 for all
     * @param valueAlias - alias of the value column in the result, or null
     * @param descriptionAlias - alias of the description column in the result, or null for none
     * @param graphicsIdAlias - alias of the graphics id column in the result, or null for none
     * @param graphicsTypeAlias - alias of the graphics type column in the result, or null for none
     * @param isGraphic - true if the values are graphics
     * @param options - query options
     * @param queryId - id of a query executed before, -1 for a new query
     * @param localeGroupId - locale group of the values
     */
    public EvvQueryInfo(String baseTable, String columnName, char caseStyle, boolean isLocalized,
            String columnOwnerTable, String internalName, String internalNameAlias, int startRow,
            int batchSize, String valueAlias, String descriptionAlias, String graphicsIdAlias,
            String graphicsTypeAlias, boolean isGraphic, QueryOptions options, int queryId,
            long localeGroupId) {
        _baseTable = baseTable;
        _columnName = columnName;
        _caseStyle = caseStyle;
        _isLocalized = isLocalized;
        _columnOwnerTable = columnOwnerTable;
        _internalName = internalName;
        _internalNameAlias = internalNameAlias;
        _startRow = startRow;
        _batchSize = batchSize;
        _valueAlias = valueAlias;
        _descriptionAlias = descriptionAlias;
        _graphicsIdAlias = graphicsIdAlias;
        _graphicsTypeAlias = graphicsTypeAlias;
        _isGraphic = isGraphic;
        _options = options;
        _queryId = queryId;
        _localeGroupId = localeGroupId;
    }

    public String getBaseTable() {
        return _baseTable;
    }

    public String getColumnName() {
        return _columnName;
    }

    public String getInternalNameAlias() {
        return _internalNameAlias;
    }

    public String getValueAlias() {
        return _valueAlias;
    }

    public String getDescriptionAlias() {
        return _descriptionAlias;
    }

    public String getGraphicsIdAlias() {
        return _graphicsIdAlias;
    }

    public String getGraphicsTypeAlias() {
        return _graphicsTypeAlias;
    }
}
