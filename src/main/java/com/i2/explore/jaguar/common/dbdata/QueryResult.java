package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.util.DateUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Class to hold results of queries.  This can hold the results of any
 * query over a (potentially joined) set of tables.
 * 
 */

@SuppressWarnings({"unchecked","deprecation","rawtypes"})

public class QueryResult 

  implements Serializable 

{

  // _isNull is a flat array representing the table of rows and columns.
  // It is sized to contain a boolean for each row and column.
  // The first _columnCount items represent the attributes of the first row
  // followed by _columnCount items for the next row and so on, until 
  // the attributes of the last row are found in the last _columnCount
  // items.
  // If a value for a column in a row is null, then the corresponding 
  // cell in this array will be set to true.


  /**
   * Value returned in place of a cell that has been marked as
   * read-secured.
   */
  public static final String SECURE_READ_MAGIC_VALUE = "?*?*?";
  
  /**
   * The default number of rows to be returned on a fetch.
   */
  public static final int DEFAULT_PAGE_SIZE = 15;

  private List _contentData;
 
  public QueryResult (String sql, ResultSet rs, ResultSetMetaData md, int pageSize, TableInfoProvider provider)
  throws SQLException, DataLoadException {
        _pageSize = pageSize;
        // Column info must be set before reading, because reading uses _columnCount, _colToRsMap
        // and each column's type. _pageSize must already be set, because addBlock reads it.
        setColumnInfo(md);
        _sql = sql;
        // Read through entire ResultSet, storing it all in arrays as we go.
        readAndStoreResultSetContents(provider, rs, _columnCount, pageSize);
  }

  public QueryResult (String sql, Vector colInfos, Vector tableData, int startRow, int pageSize) {

      // All arrays in this constructor are sized by pageSize, so the all-rows value cannot be
      // used.
      if (pageSize == -1) {
          throw new IllegalArgumentException("Page Size: XDItemSet.ALL_ROWS_BATCH_SIZE ("
              + pageSize + ") is not supported in this version of the "
              + "QueryResult constructor.");
      }
    _pageSize = pageSize;
    _sql = sql;
    // The next fetch starts one page after this one.
    _startRow = startRow + pageSize;
    _columnCount = colInfos.size();
    _columnInfo = new BasicColumnInfo [_columnCount];
    colInfos.toArray(_columnInfo);
    int cIdx;
    boolean hasRows = !tableData.isEmpty();
    int total = 0;
    if (hasRows) {
      Vector firstRow = (Vector) tableData.elementAt(0);
      int firstRowSize = firstRow.size();
      for (cIdx = 0; cIdx < firstRowSize; cIdx++) {
        String val = (String) firstRow.elementAt(cIdx);
        if (val != null) {
          total += val.length();
        }
      }
    }
    double totalPlusSafety = ROW_GUESS_EXPANSION * total;
    // Estimated character space for all rows, based on the first row.
    double totalAllRows = totalPlusSafety * tableData.size();
    int firstBlockSize = (int) totalAllRows;  
    if (_columnCount > 0) {
      _colToRsMap = new int [_columnCount];
      for (int i = 0; i < _columnCount; i++) {
        // Columns here map one-to-one to 1-based positions, as in a ResultSet.
        _colToRsMap[i] = i + 1;
      }
    }
    _blockIndex = new int [pageSize * (_columnCount + 1)];
    _contentBlockIndex = new int [pageSize * (_columnCount + 1)];
    _blockEnd = new int [BLOCK_CHAIN_SIZE];
    _isNull = new boolean [pageSize * _columnCount];
    _classId = new long [pageSize];
    _className = new String [pageSize];
    _attachCount = new int [pageSize];
    _noteCount = new int [pageSize];
    // Just process what's in the tableData vector provided.
    createIndexArray(pageSize, _columnCount);
    int rrIdx;
    // Rows past pageSize are ignored. Each row Vector must hold at least _columnCount String
    // values.
    for (rrIdx = 0; rrIdx < pageSize && rrIdx < tableData.size(); rrIdx++) {
      Vector rowData = (Vector) tableData.elementAt(rrIdx);
      for (int col = 0; col < _columnCount; col++) {
        BasicColumnInfo colInfo = _columnInfo[col];
        String field = (String) rowData.elementAt(col);

        // Widen the column to fit the longest value.
        if (field != null && field.length() > colInfo.getWidth()) {
          colInfo.setWidth(field.length());
        }

        addContent(firstBlockSize, rrIdx, col, field);
      }
    }
    _rowCount = rrIdx;
  }
  
  public QueryResult() {
    ;
  }
  
  /**
   * Returns the size of the QueryResult with the row count
   * and column count.
   */
  public String toString () {
    // Blocks are added only for non-null values, so a result whose cells are all null also reports
    // as blank.
    if (_lastContentBlock == -1) {
      return "Blank QueryResult";
    }
    return "QueryResult with " + columnsize () + " columns, "
                               + rowsize () + " rows.";
  }
  
  /**
   * Return the full SQL text of this QueryResult.
   */
  public String getSql () {
    return _sql;
  }
  
  /**
   * Returns the internal indexing integer for the given column
   * alias.  Returns -1 if not found.
   */
  public int getIdxForAlias (String alias) {
    // The alias table is transient, so it is built on first lookup here and again after
    // deserialization. If two columns share an alias, the later column wins.
    if (_aliasToColumnIdTable == null) {
      buildAliasToColumnIdTable ();
    }
      Integer colIdInt = (Integer) _aliasToColumnIdTable.get (alias);
      return (colIdInt == null ? -1 : colIdInt.intValue ());
  }
  
  /**
   * Returns the stored string data for a row and column.
   */
  public String getResult (int rowIdx, int colIdx) {
    if (colIdx >= _columnCount) {
      throw new IllegalArgumentException ("There are only "
                                          + _columnCount + " columns.");
    }
    // Nulls are checked before read security, so a null cell returns null even if it is marked
    // read-secured. Null cells have no entries in the block indexes.
    if (_isNull[flatIdx (rowIdx, colIdx)]) {
      return null;
    }
    // Read-secured cells return the magic value instead of their content.
     String key = "" + rowIdx + "," + colIdx;
     // Keys have the form "row,col", as written by setCellReadSecured.
     if (_readSecured.containsKey (key)) {
       return SECURE_READ_MAGIC_VALUE;
     }
    int block = _blockIndex[expFlatIdx (rowIdx, colIdx)];
    int nextValBlock = _blockIndex[expFlatIdx (rowIdx, colIdx + 1)];
    int start = _contentBlockIndex[expFlatIdx (rowIdx, colIdx)];
    int end;
    // A value's end offset is the start offset stored in the slot after it, which addContent
    // writes for every stored value. When that slot points to a later block, the value ran to the
    // end of its own block, so the end offset recorded in _blockEnd is used instead.
    if (block == nextValBlock) {
      end = _contentBlockIndex[expFlatIdx (rowIdx, colIdx + 1)];
    } else {
      end = _blockEnd[block];
    }
    String value =
      new String (_contentBlockArray[block], start, end - start);
    return value;
  } 


  /**
   * Returns the bottom class id for the row identified by the supplied
   * row offset.
   */
  public long getClassId (int rowIdx) {
    return (_classId[rowIdx]);
  } 
   
  public String getClassName (int rowIdx) {
    return (_className[rowIdx]);
  }


  /**
   * Returns the count of attachments for the row
   * identified by the supplied row offset.
   */
  public int getAttachmentCount (int rowIdx) {
    return (_attachCount[rowIdx]);
  }
  
  /** 
   * Sets the attachment count for the row indicated.
   */
  public void setAttachmentCount (int rowIdx, int value) {
    // Only the upper bound of the row is checked here.
    if (rowIdx >= this.rowsize ()) {
      throw new IllegalArgumentException ("Tried to set attach count "
                                            + "for illegal row #"
                                            + rowIdx);
    }
    _attachCount[rowIdx] = value;
  }
  
  /**
   * Returns true if there are one or more attachments for the 
   * row indicated.
   */
  public boolean hasAttachments (int rowIdx) {
    return (getAttachmentCount (rowIdx) > 0);
  }



  /**
   * Returns the note count or 0 if there are no notes.
   */
  public int getNoteCount (int rowIdx) {
    return (_noteCount[rowIdx]);
  }


  /**
   * Returns true if there are one or more notes for the
   * row indicated.
   */
  public boolean hasNotes (int rowIdx) {
    return (getNoteCount (rowIdx) > 0);
  }

  /**
   * Returns a Vector of the strings in a column indicated by
   * alias.  If no such alias can be found, a null object
   * is returned.  If the column is empty, an empty 
   * vector is returned.
   */
  public Vector getColumn (String columnAlias) {
    int colIdx =  getIdxForAlias (columnAlias);
    if (colIdx == -1) {
      return null;
    }
    Vector resultVec = new Vector (rowsize ());
    for (int rowIdx = 0; rowIdx < rowsize (); rowIdx++) {
      resultVec.addElement (getResult (rowIdx, colIdx));
    }
    return resultVec;
  }

  /** 
   * Returns the rowcount of the QueryResult.
   */
  public int rowsize () {
    return _rowCount;
  }

  /**
   * Returns the column count of the QueryResult.
   */
  public int columnsize () {
    return _columnCount;
  } 

  /**
   * Returns a Vector of all rowIds that have the supplied string
   * as the column heading. 
   */
  public Vector getRowIdVecByName (String rowIdColName) {

    String rowIdUpper = rowIdColName.toUpperCase ();
 
    Vector rowIds = new Vector ();

    for (int row = 0; row < rowsize (); row++) {
      for ( int col = 0; col < columnsize (); col ++) {
        BasicColumnInfo colInfo = getBasicColumnInfo (col);
        // The match is against the column name, not the alias, and ignores case. If several
        // columns match, each contributes a value for every row.
        if (rowIdUpper.equalsIgnoreCase (colInfo.getColumnName ())) {
          String rowId = (String) getResult (row, col);
          rowIds.addElement (rowId);
        }
      }
    }
    return rowIds;
  }

  /** 
   * Returns the value of a given column alias and rowId.
   */
  public String getValue (String alias, int rowId) {
    int colId = getIdxForAlias (alias);
    return (String) getResult (rowId, colId);
  }
  
  /** 
   * Returns BasicColumnInfo for the given column index.
   */
  public BasicColumnInfo getBasicColumnInfo (int colIdx) {
    return _columnInfo [colIdx];
  }
  
  /**
   * Returns BasicColumnInfo for the given column alias.
   */
  public BasicColumnInfo getBasicColumnInfo (String alias) {
    int colId = getIdxForAlias (alias);
    return (getBasicColumnInfo (colId));
  }

  /** 
   * Get the size of the current, local content block in number of characters.
   */
  public int getCurrBlockSize () {
    // This is valid only after at least one non-null value has been stored. Before that,
    // _lastContentBlock is -1.
    return _contentBlockArray [_lastContentBlock].length;
  }

  /** Sets cells to ReadSecured provided their ObjID matches objId.
   */
  public void setReadSecuredCells (String objId) {
    // The ObjID map is transient, so after deserialization no cells can be newly secured. Cells
    // already marked stay secured because _readSecured is serialized.
    Vector cellPositions = getCellPosForObjId (objId);
    if (cellPositions != null) {
      for (int i = 0; i < cellPositions.size (); i++) {
        CellPosition cellPos = (CellPosition) cellPositions.elementAt (i);
        setCellReadSecured (cellPos.getRow (), cellPos.getColumn ());
      }
    }
  }

  
  /** Sets _readSecured hashtable to include the cell with the given 
   *  row and column numbers.
   */
  private void setCellReadSecured (int row, int col) {
    String key = "" + row + "," + col;
    if (!_readSecured.containsKey (key)) {
      _readSecured.put (key, "true");
    }
  }

  
  /** Set the cell position for a given columns associated ObjID.
   */
  public void setObjIDPropCellPos (String objId, int row, int col) {
    if (_objIdPropCellMap == null) {
      _objIdPropCellMap = new Hashtable ();
    }
    if (_objIdPropCellMap.containsKey (objId)) {
      Vector cellPosVector = (Vector) _objIdPropCellMap.get (objId);
      cellPosVector.addElement (new CellPosition (row, col));
    } else {
      Vector cellPosVector = new Vector ();
      cellPosVector.addElement (new CellPosition (row, col));
      _objIdPropCellMap.put (objId, cellPosVector);
    }
  }
  
  /**
   * Returns the cell positions recorded for the given ObjID, or null
   * if there are none.
   */
  public Vector getCellPosForObjId (String objId) {
    Vector retVal = null;
    if ((_objIdPropCellMap != null) && (_objIdPropCellMap.containsKey (objId))) {
      retVal = (Vector) _objIdPropCellMap.get (objId);
    }
    return retVal;
  }

  public String dump () {
    StringBuffer buf = new StringBuffer ();
    // Traverse all attributes here.
    buf.append ("QueryResult");
    buf.append (StringUtils.NEWLINE);
    dumpColumns (buf);
    dumpValues (buf);
    return buf.toString ();
  }
  
  private void setColumnInfo (ResultSetMetaData md) 
  throws SQLException {
    // Figure out column/metadata layout.
    _colToRsMap = filterMetaColumns (md);
    _columnCount = _colToRsMap.length;
    _columnInfo = new BasicColumnInfo [_columnCount];
    for (int col = 0; col < _columnCount; col++) {
      // Column counting for JDBC starts at 1.
      int colMdIdx = _colToRsMap[col];
      String colName = md.getColumnName (colMdIdx);
      BasicColumnInfo column = new BasicColumnInfo (colName);
      // The stored type code is the single character from getType. CHAR and VARCHAR share 'c'.
      column.setType (getTypeString (md.getColumnType (colMdIdx)).charAt (0));
      column.setWidth (colName.length ());
      _columnInfo [col] = column; 
    }
  }

  /**
   * Removes the meta columns from the column layout and returns a map
   * from each user-visible column to its ResultSet column index.  The meta
   * columns are accessed directly via the fields set from the resultset
   * meta data.
   */
  private int[] filterMetaColumns (ResultSetMetaData md)
  throws SQLException {
    int mdColCount = md.getColumnCount ();
    int[] tooLargeMap = new int [mdColCount];
    int mapIdx = 0;
    for (int mdIdx = 1; mdIdx <= mdColCount; mdIdx++) {
      String colName = md.getColumnName (mdIdx);
      boolean isMetaColumn =
        checkForMetaColumn (colName, mdIdx);
      if (!isMetaColumn) {
        // Indices kept here are 1-based JDBC column numbers and are used directly with the
        // ResultSet getters.
        tooLargeMap[mapIdx] = mdIdx;
        mapIdx++;
      }
    }  
    // Copy those with values into a correctly sized array and return it.
    int[] correctMap = new int [mapIdx];
    if (correctMap.length > 0) {
      System.arraycopy (tooLargeMap, 0, correctMap, 0, correctMap.length);
    }  
    return correctMap;
  }

  /**
   * Sets any member fields like _attCountCol, _noteCountCol and _classIdCol to reflect
   * whether the column alias indicates a special column.  Returns
   * true if it is a special column and should be culled from the user-visible
   * meta data.
   */
  private boolean checkForMetaColumn (String colName, int colIdx) {
    // The special columns are matched by name, ignoring case. If a name repeats, the last matching
    // column wins. Each index stays -1 when its column is absent.
    if (colName.equalsIgnoreCase(ATT_COUNT_ALIAS) ) {
      _attCountCol = colIdx;
      return true;
    } else if (colName.equalsIgnoreCase(NOTE_COUNT_ALIAS) ) {
      _noteCountCol = colIdx;
      return true;
    } else if (colName.equalsIgnoreCase(CLASS_ID_ALIAS) ) {
      _classIdCol = colIdx;
      return true;
    }
    return false;
  }
  /** Returns the type code for the given java.sql.Types value as a string.
    */
  private String getTypeString (int type) {
    return getType(type) + "";
  }

  /** Maps the given java.sql.Types value to its one-character type code.
      Unknown types map to '?'.
    */
  private char getType (int type) {
    switch (type) {
      case Types.BIT:
        return 'b';
      case Types.TINYINT:
        return 'y';
      case Types.SMALLINT:
        return 's';
      case Types.INTEGER:
        return 'i';
      case Types.BIGINT:
        return 'g';
      case Types.FLOAT:
        return 'f';
      case Types.REAL:
        return 'r';
      case Types.DOUBLE:
        return 'u';
      case Types.NUMERIC:
        return 'n';
      case Types.DECIMAL:
        return 'e';
      case Types.CHAR:
        return 'c';
      case Types.VARCHAR:
        return 'c';
      case Types.LONGVARCHAR:
        return 'h';
      case Types.DATE:
        return 'd';
      case Types.TIME:
        return 't';
      case Types.TIMESTAMP:
        return 'm';
      case Types.BINARY:
        return 'a';
      case Types.VARBINARY:
        return 'k';
      case Types.LONGVARBINARY:
        return 'l';
      case Types.OTHER:
        return 'x';
      default:
        return '?';
    }
  }


  /**
   * Read all of the entries in the ResultSet into a copy of the ResultSet 
   * instance.  When there are a lot of rows, this is when a lot of
   * memory is used.
   */
  private void readAndStoreResultSetContents (TableInfoProvider provider, ResultSet rs, 
                                              int columnCount, int pageSize)
                              throws SQLException, DataLoadException {
    if (pageSize == -1) {
      _initialCapacity = ALL_ROWS_GUESS;
    } else {
      _initialCapacity = pageSize;
    }
    // Content is kept as a flat array of rows times columns until the final row count is known.
    _contentArray = new String [_initialCapacity * columnCount];
    _classId = new long [_initialCapacity];
    _className = new String [_initialCapacity];
    _attachCount = new int [_initialCapacity];
    _noteCount = new int [_initialCapacity];
    _currentArrayCapacity = _initialCapacity;

    // This peeks at the first row so its length can drive the block-size estimate. The loop below
    // reads it again.
    boolean hasRows = rs.next ();
    int total = 0;
    int cIdx;
    if (hasRows) {
      for (cIdx = 1; cIdx <= columnCount; cIdx++) {
        String val = rs.getString (cIdx);
        if (val != null) {
          total += val.length ();
        }
      }
    }
    double totalPlusSafety = ROW_GUESS_EXPANSION * total;
    double totalAllRows = totalPlusSafety * pageSize;
    // The first row's character count times 1.2 times the page size estimates the first block. For
    // example, 50 characters gives 50 * 1.2 * 15 = 900 characters. With pageSize -1 the result is
    // negative, and addBlock falls back to its own default.
    int firstBlockSize = (int) totalAllRows;
    int rrIdx;
    
    // The first row was already fetched to size the estimate, so row 0 tests hasRows instead of
    // calling next() again. The page-size test comes first, so the cursor is not moved past the
    // last row of a full page.
    for (rrIdx = 0; (rrIdx < pageSize || pageSize == -1) 
                       && (rrIdx == 0 ? hasRows : rs.next ()); 
         rrIdx++) {

      readContentAndMetaDataIntoGrowableArrays (provider , rs, rrIdx, columnCount, pageSize);
    }
 
    // We now know the size for certainty.
    _rowCount = rrIdx;
    // Now create that store-content-efficient representation.
    createIndexArray (rrIdx, columnCount);
    for (rrIdx = 0; rrIdx < _rowCount; rrIdx++) {
      for (int col = 0; col < columnCount; col++) {
        addContent (firstBlockSize, rrIdx, col,
                    _contentArray[rrIdx * columnCount + col]);
        // Each temporary string is released as soon as it has been copied into a block, so the
        // peak memory for both copies stays lower.
        _contentArray[rrIdx * columnCount + col] = null;
      }
    }
    // The temporary content array is no longer needed.
    _contentArray = null;
  }

  private String readAsString (ResultSet rs, int rsColIdx, char colType)
    throws SQLException {
    String field = null; 
    switch (colType) {
      case 'e':
      case 'f':
      case 'g':
      case 'i':
      case 'n':
      case 'r':
      case 's':
      case 'u':
      case 'y':
        field = readNumberResult (rs, rsColIdx);
          break;
      case 'c':
      case 'x':
      case 'a':
      case 'h':
      case 'k':
      case 'l':
      case 'o':
      case 'b':
      case 'q':
      case 'j':
      case '?':
      case 'w':
      case 'z':
         field = rs.getString ( rsColIdx);
         break;
      case 'd':
      case 'm':
      // DATE, TIME and TIMESTAMP columns are all read as timestamps and stored in canonical string
      // form.
      case 't':
         field = readDateResult (rs, rsColIdx);
         break;
      default:
         field = rs.getString ( rsColIdx);
    }
    return field; 
  }

  private String readNumberResult (ResultSet rs, int rsColIdx)
          throws SQLException {

      // Any value that is numerically zero is returned as "0".
      String numVal = rs.getString ( rsColIdx);
      if (numVal != null) {
        BigDecimal numVal1 = new BigDecimal(numVal);
        // Any value whose float form is zero is stored as "0". This includes "0.00", "-0", and
        // values too small for a float, such as 1E-50. A non-numeric string makes the BigDecimal
        // constructor throw NumberFormatException.
        if (numVal1.floatValue() == 0) {
          return "0";
        }
      }
      return numVal;
  }

  private String readDateResult (ResultSet rs, int rsColIdx)
    throws SQLException {
    Date dateVal = rs.getTimestamp (rsColIdx);
    if (dateVal == null) {
      return null;
    }
    String canonStr = DateUtils.formatDateAsCanonical (dateVal, true);
    return canonStr;
  }

  /**
   * Reads the current row of the ResultSet into the growable content
   * arrays, along with its attachment count, note count and class.
   */
  private void readContentAndMetaDataIntoGrowableArrays (TableInfoProvider provider, ResultSet rs,
                                                          int rowIdx, int columnCount, int pageSize)
    throws SQLException, DataLoadException {
    int curAttachCountForRow = 0;
    int curNoteCountForRow = 0;
    long curBottomClassIdForRow = 0;
    String curClassNameForRow = null;
    // Capacity starts at pageSize when a page size is given, and the loop stops before rowIdx
    // reaches it. Growth therefore happens only when all rows are requested (-1).
    if (rowIdx >= _currentArrayCapacity) {
      enlargeContentAndMetaDataArrays (columnCount, pageSize);
    }
    for (int col = 0; col < columnCount; col++) {
      BasicColumnInfo colInfo = getBasicColumnInfo (col);
      char type = colInfo.getType ();
      int rsIdx = _colToRsMap[col];
      String field = readAsString (rs, rsIdx, type);
      if (field != null && field.length () > colInfo.getWidth ()) {
        colInfo.setWidth (field.length ());
      }
      _contentArray[rowIdx * columnCount + col] = field;
    }
    if (_attCountCol != -1) {
      curAttachCountForRow = rs.getInt (_attCountCol);
    }
    if (_noteCountCol != -1) {
      curNoteCountForRow = rs.getInt (_noteCountCol);
    }
    if (_classIdCol != -1) {
      curBottomClassIdForRow = rs.getLong (_classIdCol);
      TableInfo tableInfo = provider.getTableInfo (curBottomClassIdForRow);
      if (tableInfo != null) {
        curClassNameForRow = tableInfo.getTableName ();
        // The attachment count adds the table-level cumulative count to the row's own count. The
        // class name stays null when the provider has no TableInfo for the id.
        curAttachCountForRow += tableInfo.getCumulativeAttCount ();
      }
    }
    _attachCount[rowIdx] = curAttachCountForRow;
    _noteCount[rowIdx] = curNoteCountForRow;
    _classId[rowIdx] = curBottomClassIdForRow;
    _className[rowIdx] = curClassNameForRow;
  }

  // Prints the array growth sequence for the given growth constant.
  private void tuningTest (int cM) {
    // This runs the same growth rule as calculateNewIncrementSize, starting from a capacity of 1.
    // It stops when the increment goes negative or the new capacity wraps below the old one.
    int cAC = 1;
    int nAC = 0;
    int cIS = 0;
    int cN = 1;
    int rTG = Integer.MAX_VALUE - cAC;
    double aGM = 0;
    System.out.println ("TDH:TUNE: cN=" + cN + " cAC=" + cAC 
           + " cIS=" + cIS + " rTG=" + rTG);
    while (rTG > 0) {
      aGM = (double) cM / cN;
      cIS = (int) (cAC * aGM);
      if (cIS > rTG) {
        System.out.println ("TDH:TUNE: cIS(" + cIS + ") > rTG(" + rTG + ")");
        cIS = rTG;
      } 
      rTG = rTG - cIS;
      nAC = cAC + cIS;
      System.out.println ("TDH:TUNE: cN(" + cN + ") "
                  + " nAC(" + nAC + ") = cAC(" + cAC + ")"
                  + " + cIS(" + cIS + ") aGM(" + aGM 
                  + ") rTG(" + rTG + ")");
      if (cIS < 0) {
        System.out.println ("TDH:TUNE: cIS:" + cIS + " is negative.  "
              + "An exception should be thrown saying something about "
              + "reaching the maximum "
              + "number of rows in a query.");
        break;
      }
      if (nAC < cAC) {
        System.out.println ("TDH:TUNE: new array size is less than the current " 
              + "array size. An exception should be thrown saying something "
              + "about reaching the "
              + "maximum number of rows in a query.");
        break;
      }
      cAC = nAC;
      cN = cN + 1;
    }
  }

  /**
   * Returns the number of rows to grow the content arrays by.  The
   * growth factor shrinks with each growth spurt and the total growth
   * is limited by _roomToGrow; at least one row is always added.
   */
  private int calculateNewIncrementSize() {
    int nAC = 0;
    int cIS = 0;
    int cM = 5;
    // The growth factor is 5 divided by the spurt count. Starting from 500 rows, the first growth
    // adds 2500 rows (3000 total), the second adds 7500 (10500), and the third adds 17500.
    double aGM = (double) cM / _numGrowthSpurts;
    // GrowthMagic
    cIS = (int) (_currentArrayCapacity * aGM); // Increment size.
    if (cIS > _roomToGrow) {
      cIS = _roomToGrow;
    }
    // _roomToGrow caps the total rows ever added at Integer.MAX_VALUE. Once it is used up, the
    // increment is forced to 1.
    _roomToGrow = _roomToGrow - cIS;
    if (cIS < 1) {
      cIS = 1;
    }
    nAC = _currentArrayCapacity + cIS;
    // Increase the current number of growth spurts.
    _numGrowthSpurts++;
    return cIS;
  }

  private void enlargeContentAndMetaDataArrays(int columnCount, int pageSize)  {
    int calculatedIncrementSize = 0;
    calculatedIncrementSize = calculateNewIncrementSize();

    int newLength = _currentArrayCapacity
      + calculatedIncrementSize;

    // With a fixed page size, the arrays never grow past one page.
    if ((newLength > pageSize) && (pageSize != -1)) {
      newLength = pageSize;
    }
    String[] contentArrayGrown = new String [newLength * columnCount];
    System.arraycopy (_contentArray, 0, contentArrayGrown, 0, 
                      (_currentArrayCapacity * columnCount));
    _contentArray = contentArrayGrown;

    int [] attachCountGrown = new int [newLength];
    System.arraycopy (_attachCount, 0, attachCountGrown, 0, _currentArrayCapacity);
    _attachCount = attachCountGrown;

    int [] noteCountGrown = new int [newLength];
    System.arraycopy (_noteCount, 0, noteCountGrown, 0, _currentArrayCapacity);
    _noteCount = noteCountGrown;

    long [] classIdGrown = new long [newLength];
    System.arraycopy (_classId, 0, classIdGrown, 0, _currentArrayCapacity);
    _classId = classIdGrown;
    
    String [] classNameGrown = new String [newLength];
    System.arraycopy (_className, 0, classNameGrown, 0, _currentArrayCapacity);
    _className = classNameGrown;

    _currentArrayCapacity = newLength;
  }

  private void createIndexArray (int maxRows, int colCount) {
    // Sized for maxRows and one extra slot per row to hold the end
    // offset of the last column.
    _blockIndex = new int [maxRows * (colCount + 1)];
    _contentBlockIndex = new int [maxRows * (colCount + 1)];
    // Start with 10 block ends, grow by the same.
    _blockEnd = new int [BLOCK_CHAIN_SIZE];
    // There is one null flag per visible cell, and it is set for every cell that addContent
    // stores.
    _isNull = new boolean [maxRows * colCount];
  }

  private void addContent (int firstBlockSize, int rowIdx, int colIdx, String value) {
    if (value == null) { 
      _isNull[flatIdx (rowIdx, colIdx)] = true;
      return;
    }
    _isNull[flatIdx (rowIdx, colIdx)] = false; 
    int currIdx = expFlatIdx (rowIdx, colIdx);
    int nextIdx = expFlatIdx (rowIdx, colIdx + 1);
    int valueSize = value.length ();
    if (addtlBlockNeeded (valueSize)) {
      addBlock (firstBlockSize, rowIdx, colIdx, valueSize);
    }
    value.getChars (0, valueSize, _contentBlockArray[_lastContentBlock], _nextChar);
    _blockIndex[currIdx] = _lastContentBlock;
    _contentBlockIndex[currIdx] = _nextChar;
    _nextChar = _nextChar + valueSize;
    // Writing the next slot gives the end offset of this value. The following column overwrites
    // the slot with the same offsets unless it opens a new block.
    _blockIndex[nextIdx] = _lastContentBlock;
    _contentBlockIndex[nextIdx] = _nextChar;
  }

  /**
   * True iff there is not enough room in the current content
   * block to store this content.
   */
  private boolean addtlBlockNeeded (int valueSize) {
    // The first non-null value always creates the first block. The same is true even when that
    // value is empty.
    if (_lastContentBlock == -1) {
      return true;
    } else {
      return (valueSize + 
              _nextChar) > _contentBlockArray[_lastContentBlock].length;
    }
  }

  /**
   * Add a block of characters big enough for at least the given content size.
   */
  private void addBlock (int firstBlockSize, int rowIdx, int colIdx, int valueSize) {
    if (_lastContentBlock == -1) {
      _contentBlockSize = firstBlockSize;
      // Now, fix it if it is too small for the content.
      if (firstBlockSize <= 0) {
        // With no usable estimate (for example, an empty first row or an all-rows request), the
        // block is sized per column.
        if (_pageSize == -1) { 
          // All rows requested.
          _contentBlockSize = 10000 * _columnCount;
        } else {
          _contentBlockSize = 20 * _pageSize * _columnCount;
        }
      }
    } else {
      if (_pageSize == -1) { // All rows requested.
        // When all rows are requested, the target size is unknown, so each new block doubles in
        // size.
        _contentBlockSize = _contentBlockSize * 2;
      } else {
        int cellCount = _pageSize * _columnCount;
        int currCells  = (rowIdx * _columnCount) + colIdx;
        // cellCount / currCells is integer division, done before the float conversion. For
        // example, a page of 15 rows and 4 columns gives 60 cells; at row 5, column 2 there are 22
        // cells, 60 / 22 = 2, and 2 * 1.2 = 2.4, so the new block is 2.4 times the length of the
        // previous one.
        float expand  = cellCount / currCells;
        expand  = (float) ( expand *  ROW_GUESS_EXPANSION );
        _contentBlockSize = (int) (_contentBlockArray[_lastContentBlock].length * expand);
      }
      // The previous block's fill level is recorded only when the next block is added. The last
      // block never gets an entry, and getResult never reads one for it.
      _blockEnd[_lastContentBlock] = _nextChar;
    }
    // A value is never split across blocks. A block is made at least as large as the value that
    // triggered it, so getResult can read each value from a single char array.
    if (_contentBlockSize < valueSize) {
      _contentBlockSize = valueSize;
    }
    _lastContentBlock++;
    // Grow the chain of blocks when it is full.
    if (_lastContentBlock >= _contentBlockArray.length) {
      // The chain grows by BLOCK_CHAIN_SIZE slots, and _blockEnd is kept at the same length.
      resizeContentBlockArray ();
    }
    _contentBlockArray [_lastContentBlock] = new char [_contentBlockSize];
    _nextChar = 0;
  }

  private void resizeContentBlockArray () {
    // Both arrays grow together, so a block index is always valid in _blockEnd.
    int newLength = _contentBlockArray.length + BLOCK_CHAIN_SIZE;
    char [][] newCba = new char [newLength][];
    System.arraycopy (_contentBlockArray, 0, newCba, 0, _contentBlockArray.length);
    _contentBlockArray = newCba;
    int [] newBlockEnd = new int [newLength];
    System.arraycopy (_blockEnd, 0, newBlockEnd, 0, _blockEnd.length);
    _blockEnd = newBlockEnd;
  }
    
  
  /**
   * This functionality puts a map from alias names to columnIds
   * in a local Hashtable for corresponding lookups in later
   * queries.
   */
  private void buildAliasToColumnIdTable () {
    _aliasToColumnIdTable = new Hashtable ();
    for (int colId = 0; colId < _columnCount; colId++) {
      BasicColumnInfo cInfo = getBasicColumnInfo (colId);
      String alias = cInfo.getColumnAlias ();
      _aliasToColumnIdTable.put (alias, new Integer (colId));
    }
  }

  /**
   * Creates a map from column row and column numbers to a linear
   * offset into a flat array.  This routine does not catch index 
   * index out of bounds exceptions.
   */
  protected int flatIdx (int rowIdx, int colIdx) {
    // With 3 columns, row 2, column 1 maps to 2 * 3 + 1 = 7.
    return (rowIdx * _columnCount) + colIdx;
  }

  /**
   * Maps from a row and column specifier to a flat array
   * index, but assumes an expanded array that is one column
   * wider than is reflected by _columnCount.
   */
  protected int expFlatIdx (int rowIdx, int colIdx) {
    // With 3 columns, row 2, column 1 maps to 2 * 4 + 1 = 9. Column 3 of a row is the extra
    // end-offset slot.
    return (rowIdx * (_columnCount + 1)) + colIdx;
  }


  /** 
   * Write the list of columns (if any ) to a buffer that's passed in.
   */
  private void dumpColumns (StringBuffer buf) {
    buf.append ("Columns:");
    if (_columnInfo == null) {
      buf.append ("(null)");
      buf.append (StringUtils.NEWLINE);
      return;
    } 
    buf.append (StringUtils.NEWLINE);
    for (int colIdx = 0; colIdx < _columnInfo.length; colIdx++) {
      buf.append ("  [");
      buf.append (colIdx);
      buf.append ("] = ");
      if (_columnInfo[colIdx] == null) {
        buf.append ("(null)");
      } else {
        buf.append (_columnInfo[colIdx]);
      }      
      buf.append (StringUtils.NEWLINE);
    }
  }  

  /** 
   * Write the list of values into the string buffer passed in.
   */
  private void dumpValues (StringBuffer buf) {
    buf.append ("Content Blocks:");
    if (_contentBlockArray == null) {
      buf.append ("(null)");
      buf.append (StringUtils.NEWLINE);
      return;
    } 
    for (int blockIdx = 0; blockIdx < _contentBlockArray.length; blockIdx++) {
      buf.append ("  [");
      buf.append (blockIdx);
      buf.append ("] = ");
      char [] block = _contentBlockArray[blockIdx];
      if (block == null) {
        buf.append ("(null)");
      } else {
        buf.append (blockToString (block));
      }
      buf.append (StringUtils.NEWLINE);
    }
  }

  /**
   * Takes a long run of characters and inserts a newLine every
   * so many columns.
   */
  private String blockToString (char [] block) {
    int blockEnd;
    int linebreaks = 20;
    // Unused space at the end of a block holds zero chars and is not printed.
    for (blockEnd = block.length - 1; 
         blockEnd >= 0 && block[blockEnd] == 0; blockEnd--) {
      // Skip trailing null characters.
    }
    StringBuffer buf = new StringBuffer ();
    for (int blockIdx = 0; blockIdx <= blockEnd; blockIdx++) {
      char c = block[blockIdx];
      if (c >= 32 && c <= 127) {  // printable character
        buf.append (c);
      } else {
        // Write other characters as hex.
        int cInt = (int) c;
        String cHex = 
          Integer.toHexString (cInt);
        buf.append ("\\x");
        buf.append (cHex);
      }
      // A line break follows character index 20, 40 and so on.
      if (blockIdx > 0 && blockIdx % linebreaks == 0) {
        buf.append (StringUtils.NEWLINE);
      }
    }
    return buf.toString ();
  }

  /**
   * Customized deserializer.
   */
  private void readObject (ObjectInputStream stream) throws IOException, ClassNotFoundException {
    // Transient fields are not restored. These are the temporary content array, the alias table,
    // the ResultSet column map, the special column indices and the ObjID map.
    stream.defaultReadObject ();
  }

  /**
   * Returns the characters up to the last non-null character as a string.
   */
  private static String getNullLessString (char[] chars) {
    final char nullChar = 0;

    int indexOfNull;
    if (chars == null)
	return null;


    indexOfNull = chars.length;
    for (int i = chars.length - 1; i >= 0; i--) {
	if (chars[i] != nullChar) {
	     indexOfNull = i+1;
	     break;
        }
    }
    return new String(chars, 0, indexOfNull);
  } // getNullLessString

  /**
   * Custom Serialization.
   */
  private void writeObject (ObjectOutputStream stream) throws IOException {
    stream.defaultWriteObject ();
  }

  /** 
   * Numeric id for this QueryResult on the server.
   */
  public void setQueryId (int queryId) {
    _queryId = queryId;
  } 
  
  /**
   * Return the numeric id for this QueryResult on the server.
   */
  public int getQueryId () {
   return _queryId; 
  } 

   /**
  * The interface to be implemented by the "parent" of this query
  * result.
  */
  public interface TableInfoProvider {
    TableInfo getTableInfo (long id) throws DataLoadException;
  }


  // Static constants


  private static  final String NULL_COL = "@#$NULL$#@";
  /** The initial number of rows allocated when all rows are requested.
   */
  private static final int ALL_ROWS_GUESS = 500;

  /**
   * How many blocks to grow the size by each time.
   */
  private static final int BLOCK_CHAIN_SIZE = 10;

  /**
   * How many columns to guess by to determine how much character space 
   * to advertise per block
   */
  private static final int COLUMN_WIDTH_GUESS = 20;

/**
 * Safety factor applied when estimating the character space needed.
 */
  private static final double ROW_GUESS_EXPANSION = 1.2;
  
  /**
   * The number of rows currently indexed in array
   */
  protected int _rowCount = 0;
  
  /**
   * The number of rows to start with in arrays.
   */
  protected int _initialCapacity = 1;
  
  
  /**
   * Number of times the content arrays have been grown thus far.
   */
  private int _numGrowthSpurts = 1;

  /**
   * The number of rows that the current arrays can hold.
   */
  protected int _currentArrayCapacity = 0;

  /**
   * The room left to grow the content arrays. 
   * This number can only go up to the total number of positive integers.
   */
  protected int _roomToGrow = Integer.MAX_VALUE;

  /**
  * Member field (true/false) that keeps track whether or not there are more rows available
  * with the query that was sent to the server.
  */
  protected boolean _hasMore = false;

  /**
  * Member field to hold the next row that needs to be fetched from the db
  * when fetchNextPage is called.
  */
  protected int _startRow = 0;

  /**
  * Member field to hold the number of rows that was requested in the query that 
  * was sent to the fetch
  */
  protected int _pageSize = 15;

  /**
   * Holds the SQL Query plus formulaic generated text for this query.
   */
  protected String _sql = null;


  // These are for accessing the contents of the query after retrieval.
 
  /**
   * Array of arrays of characters containing the
   * string contents of the QueryResult.
   */
  protected char [][] _contentBlockArray = new char [BLOCK_CHAIN_SIZE][];

  // This is live only during loading from a ResultSet. It is null afterwards.
  protected transient String[] _contentArray;

  /**
   * Holds the current block number for adding information.
   */
  protected int _lastContentBlock = -1;

  /**
   * The index in the current array for adding information.
   */
  protected int _nextChar = -1;

  /**
   * The size of the most recently allocated content block.
   */
  protected int _contentBlockSize = -1;


  /**
   * An array holding the block for each string.
   */
  protected int [] _blockIndex;

  /**
   * An array holding the start and end offsets for each string 
   * in its _blockIndex.
   */
  protected int [] _contentBlockIndex;

  /**
   * Holds offset of the ends of blocks.  Since the blocks, are always full
   * except for the last one, these hold the last character location in each
   * element until this one is filled up.
   */
  protected int [] _blockEnd;

  /**
   * A flat array holding boolean values for each
   * column and row.  True indicates a null column.
   */
  protected boolean [] _isNull;

  /**
   * The number of user-visible columns.
   */
  protected int _columnCount;

  /**
   * Array of column information, one for each column.
   */
  protected BasicColumnInfo [] _columnInfo;
  
  /**
   * The bottom class id for each row of this Query Result.
   */
  protected long [] _classId;
  
  /**
   * The class name for each row of this Query Result.
   */
  protected String [] _className;

  /**
   * Holds attachment count for each row in result.  This can be
   * updated through setAttachmentCount.
   */
  protected int [] _attachCount;

  
  /** 
   * Holds note count for each row in result.
   */
  protected int [] _noteCount;

  /**
   * Hashtable that keeps track of all cells where the 
   * user did not pass security and is therefore not allowed to
   * read them.
   */
  protected Hashtable _readSecured = new Hashtable ();

  /** 
   * Client program can set this information in order to differentiate the 
   * results of a query from one another.
   */
  private int _queryId = -1;

  protected transient Hashtable _aliasToColumnIdTable = null;

  // These are meaningful only while a ResultSet is being loaded.
  private transient int [] _colToRsMap = null;
  private transient int _attCountCol = -1;

  private transient int _noteCountCol = -1;
  private transient int _classIdCol = -1;
  

  /** Maps from an ObjectID string to a Vector of 
   *  Cell Position values.
   */
  private transient Hashtable _objIdPropCellMap = null;



  public static final String ATT_COUNT_ALIAS = "Special_Attach_Count";

  public static final String NOTE_COUNT_ALIAS = "Special_Note_Count";

  public static final String CLASS_ID_ALIAS = "Special_Class_ID";

}
