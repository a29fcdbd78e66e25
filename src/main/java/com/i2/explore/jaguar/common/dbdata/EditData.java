package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.tool.PrettyPrint;
import com.i2.explore.util.ErrorInfo;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is the "in memory" definition of a mutable list of data.
 */
public class EditData implements Serializable {
  /**
   * Every per-row array below is sized once in init and indexed by the same row number. Cells are
   * found by index or by key, and a key is either a column alias or a DB name path, chosen by
   * _keyIsAlias.
   */
  public static final int NOOPERATION = 0;

  public static final int INSERT = 1;

  public static final int UPDATE = 2;

  public static final int INSERTUPDATE = 3; // upsert

  public static final int DELETE = 4;

  public static final int MOVE = 5;

  public static final int LOWSTATUS = 1;

  public static final int INSERTED = 1;

  public static final int UPDATED = 2;

  public static final int DELETED = 3;

  public static final int FAILED = 4;

  public static final int CONFIRMATION = 5;

  public static final int CANCELLED = 6;

  public static final int MOVED = 7;

  /**
   * setStatus keeps only values from LOWSTATUS to HIGHSTATUS, here 1 to 7, and stores anything
   * else as 0. A new status above MOVED therefore needs HIGHSTATUS raised, or it is silently
   * stored as 0. Operation codes and status codes are separate numberings, so INSERT and INSERTED
   * are both 1.
   */
  public static final int HIGHSTATUS = 7;

  /**
   * Create an instance
   *
   * @param columnInfos
   * @param noOfRows
   * @param editOper
   */
  public EditData(Vector columnInfos, int noOfRows, int editOper) {
    init(columnInfos, noOfRows, editOper, false);
  }

  /**
   * Create an instance
   *
   * @param columnInfos
   * @param noOfRows
   * @param editOper
   * @param keyIsAlias
   */
  public EditData(Vector columnInfos, int noOfRows, int editOper, boolean keyIsAlias) {
    init(columnInfos, noOfRows, editOper, keyIsAlias);
  }

  /**
   * Create an instance
   *
   * @param columnInfos
   * @param noOfRows
   */
  public EditData(Vector columnInfos, int noOfRows) {
    // Constructors without an operation give every row NOOPERATION.
    init(columnInfos, noOfRows, 0, false);
  }

  /**
   * Create an instance
   *
   * @param columnInfos
   * @param noOfRows
   * @param keyIsAlias
   */
  public EditData(Vector columnInfos, int noOfRows, boolean keyIsAlias) {
    init(columnInfos, noOfRows, 0, keyIsAlias);
  }

  /**
   * Create a printable String for the object
   *
   * @return
   */
  public String toString() {

    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);

    pw.println("EditData:");
    pw.println("  _columnInfos:");
    PrettyPrint.printVector(pw, _columnInfos);
    pw.println("  _contents:");
    if (_contents != null) {
      for (int contentIdx = 0; contentIdx < _contents.length; contentIdx++) {
        pw.print("    #");
        pw.print(contentIdx);
        pw.println(":");
        PrettyPrint.printVector(pw, _contents[contentIdx]);
      }
    } else {
      pw.println("    (null)");
    }

    pw.flush();
    return sw.toString();
  }

  /**
   * Initialize
   *
   * <p>All edit statuses are set to 0 (below LOWSTATUS) and all edit operations are set to
   * editOper.
   *
   * @param columnInfos
   * @param noOfRows
   * @param editOper
   * @param keyIsAlias
   */
  public void init(Vector columnInfos, int noOfRows, int editOper, boolean keyIsAlias) {

    _columnInfos = columnInfos;
    int noOfColumns = _columnInfos.size();

    _contents = new Vector[noOfRows];
    _objectIds = new String[noOfRows];
    _classIds = new String[noOfRows];
    _srcClassIds = new String[noOfRows];
    _queryClassIds = new String[noOfRows];
    _editOper = new int[noOfRows];
    _ocaValue = new String[noOfRows];
    _ocaField = new String[noOfRows];
    _ocaTable = new String[noOfRows];
    _editStatus = new int[noOfRows];
    _errorInfos = new Vector[noOfRows];
    _VPCount = new int[noOfRows];
    _cascadeList = new Vector[noOfRows];
    _rowRefsForMove = new RowReference[noOfRows];
    for (int row = 0; row < noOfRows; row++) {
      _contents[row] = new Vector(noOfColumns);
      // setSize fills the row with nulls. Without it the Vector has capacity but size 0, and every
      // setElementAt or elementAt on that row would throw ArrayIndexOutOfBoundsException.
      _contents[row].setSize(noOfColumns);
      _editOper[row] = editOper;
      // A status of 0 means no status has been set yet.
      _editStatus[row] = LOWSTATUS - 1; // 0
    }

    _keyIsAlias = keyIsAlias;

    // Both maps are rebuilt on every init, so a later setAliasAsKey or setDBNamePathAsKey needs no
    // rebuild. init leaves _ocaEnabled and _isEdited alone, so after re-init with a different row
    // count serverInit must be called again.
    buildMapsToColumnIndex();

  } // init(Vector, int, int, boolean)

  /**
   * Set alias as key
   */
  public void setAliasAsKey() {
    _keyIsAlias = true;
  }

  /**
   * Set with DB name path as key
   */
  public void setDBNamePathAsKey() {
    _keyIsAlias = false;
  }

  /**
   * Get if the data is alias key
   *
   * @return
   */
  public boolean isAliasKey() {
    return _keyIsAlias;
  }

  /**
   * Get column index for the key
   *
   * @param key
   * @return
   */
  public int getColumnIndex(String key) {

    Integer columnIndex;

    // The map is chosen on every call, so switching the key mode changes how all later key-based
    // calls resolve.
    if (_keyIsAlias) {
      columnIndex = (Integer) getAliasToColumnIndexMap().get(key);
    } else {
      columnIndex = (Integer) getDBNamePathToColumnIndexMap().get(key);
    }

    if (columnIndex == null) {
      // An unknown key gives -1. The key-based accessors pass it on unchecked, and
      // Vector.elementAt(-1) throws ArrayIndexOutOfBoundsException, so those keys must name an
      // existing column.
      return -1;
    } else {
      return columnIndex.intValue();
    }
  }

  /**
   * Unset a value with the key
   *
   * @param rowIndex
   * @param key
   */
  public void unSetValue(int rowIndex, String key) {
    int columnIndex = getColumnIndex(key);
    // This drops the whole EditValue, including the query value and any VP target. Afterwards
    // isValueSpecified and isQueryValueSpecified both return false for the cell.
    _contents[rowIndex].setElementAt(null, columnIndex);
  }

  /**
   * Set value with key
   *
   * @param rowIndex
   * @param key
   * @param value
   */
  public void setValue(int rowIndex, String key, String value) {
    int columnIndex = getColumnIndex(key);
    setValue(rowIndex, columnIndex, value);
  }

  /**
   * Set value to a row and column index
   *
   * @param rowIndex
   * @param columnIndex
   * @param value
   */
  public void setValue(int rowIndex, int columnIndex, String value) {
    EditValue editValue = (EditValue) _contents[rowIndex].elementAt(columnIndex);

    // The EditValue is reused when present, so setting the value keeps the cell's query value and
    // VP target.
    if (editValue == null) {
      editValue = new EditValue();
    }
    editValue._value = value;
    // The specified flag separates an explicit null from a cell never written. After setNullValue,
    // isNull and isValueSpecified both return true.
    editValue._isValueSpecified = true;

    _contents[rowIndex].setElementAt(editValue, columnIndex);

  } // setValue

  /**
   * Set query value with a key
   *
   * @param rowIndex
   * @param key
   * @param value
   */
  public void setQueryValue(int rowIndex, String key, String value) {
    int columnIndex = getColumnIndex(key);
    setQueryValue(rowIndex, columnIndex, value);
  }

  /**
   * Set a query value to a row and column index
   *
   * @param rowIndex
   * @param columnIndex
   * @param value
   */
  public void setQueryValue(int rowIndex, int columnIndex, String value) {
    EditValue editValue = (EditValue) _contents[rowIndex].elementAt(columnIndex);

    if (editValue == null) {
      editValue = new EditValue();
    }
    editValue._queryValue = value;
    editValue._isQueryValueSpecified = true;

    _contents[rowIndex].setElementAt(editValue, columnIndex);

  } // setQueryValue

  /**
   * Set null value with a key
   *
   * @param rowIndex
   * @param key
   */
  public void setNullValue(int rowIndex, String key) {
    int columnIndex = getColumnIndex(key);
    setNullValue(rowIndex, columnIndex);
  }

  /**
   * Set null value to a row and column index
   *
   * @param rowIndex
   * @param columnIndex
   */
  public void setNullValue(int rowIndex, int columnIndex) {
    setValue(rowIndex, columnIndex, null);
  }

  /**
   * Set null query value with a key
   *
   * @param rowIndex
   * @param key
   */
  public void setNullQueryValue(int rowIndex, String key) {
    int columnIndex = getColumnIndex(key);
    setNullQueryValue(rowIndex, columnIndex);
  }

  /**
   * Set null query value to a row and column index
   *
   * @param rowIndex
   * @param columnIndex
   */
  public void setNullQueryValue(int rowIndex, int columnIndex) {
    setQueryValue(rowIndex, columnIndex, null);
  }

  /**
   * Return true if the value is null, false otherwise.
   *
   * @param rowIndex
   * @param key
   * @return
   */
  public boolean isNull(int rowIndex, String key) {
    int columnIndex = getColumnIndex(key);
    return isNull(rowIndex, columnIndex);
  }

  /**
   * Return true if the value is null, false otherwise.
   *
   * @param rowIndex
   * @param columnIndex
   * @return
   */
  public boolean isNull(int rowIndex, int columnIndex) {
    EditValue editValue = (EditValue) _contents[rowIndex].elementAt(columnIndex);
    if ((editValue == null) || (editValue._value == null)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Return true if the query value is null, false otherwise.
   *
   * @param rowIndex
   * @param key
   * @return
   */
  public boolean isQueryValueNull(int rowIndex, String key) {
    int columnIndex = getColumnIndex(key);
    return isQueryValueNull(rowIndex, columnIndex);
  }

  /**
   * Return true if the query value is null, false otherwise.
   *
   * @param rowIndex
   * @param columnIndex
   * @return
   */
  public boolean isQueryValueNull(int rowIndex, int columnIndex) {
    EditValue editValue = (EditValue) _contents[rowIndex].elementAt(columnIndex);
    if ((editValue == null) || (editValue._queryValue == null)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Return true if the value is specified, false otherwise.
   *
   * @param rowIndex
   * @param key
   */
  public boolean isValueSpecified(int rowIndex, String key) {
    int columnIndex = getColumnIndex(key);
    return isValueSpecified(rowIndex, columnIndex);
  }

  /**
   * Return true if the value is specified, false otherwise.
   *
   * @param rowIndex
   * @param columnIndex
   */
  public boolean isValueSpecified(int rowIndex, int columnIndex) {
    EditValue editValue = (EditValue) _contents[rowIndex].elementAt(columnIndex);
    if (editValue != null) {
      return editValue._isValueSpecified;
    } else {
      return false;
    }
  }

  /**
   * Return true if the query value is specified, false otherwise.
   *
   * @param rowIndex
   * @param key
   */
  public boolean isQueryValueSpecified(int rowIndex, String key) {
    int columnIndex = getColumnIndex(key);
    return isQueryValueSpecified(rowIndex, columnIndex);
  }

  /**
   * Return true if the query value is specified, false otherwise.
   *
   * @param rowIndex
   * @param columnIndex
   */
  public boolean isQueryValueSpecified(int rowIndex, int columnIndex) {
    EditValue editValue = (EditValue) _contents[rowIndex].elementAt(columnIndex);
    if (editValue != null) {
      return editValue._isQueryValueSpecified;
    } else {
      return false;
    }
  }

  /**
   * Set object id
   *
   * @param rowIndex
   * @param value
   */
  public void setObjectId(int rowIndex, String value) {
    // The id is written to the OBJ_ID column when there is one, and always to the side array.
    // getObjectId prefers the column, so a later setValue on OBJ_ID changes what it returns, while
    // the side array keeps the old id.
    int columnIndex = getColumnIndex("OBJ_ID");
    if (columnIndex != -1) {
      setValue(rowIndex, columnIndex, value);
    }

    _objectIds[rowIndex] = value;
  }

  /**
   * Set class id
   *
   * @param rowIndex
   * @param value
   */
  public void setClassId(int rowIndex, String value) {
    int columnIndex = getColumnIndex("CLASS_ID");
    if (columnIndex != -1) {
      setValue(rowIndex, columnIndex, value);
    }
    _classIds[rowIndex] = value;
  }

  /**
   * Set source class id
   *
   * @param rowIndex
   * @param value
   */
  public void setSrcClassId(int rowIndex, String value) {
    int columnIndex = getColumnIndex("SRC_CLASS_ID");
    if (columnIndex != -1) {
      setValue(rowIndex, columnIndex, value);
    }
    _srcClassIds[rowIndex] = value;
  }

  /**
   * Set query class id
   *
   * @param rowIndex
   * @param value
   */
  public void setQueryClassId(int rowIndex, String value) {
    // Unlike the other ids, the query class id has no column form and lives only in this array.
    _queryClassIds[rowIndex] = value;
  }

  /**
   * Set an edit operation to a row
   *
   * @param row
   * @param operation
   */
  public void setEditOperation(int row, int operation) {
    _editOper[row] = operation;
  }

  /**
   * Get the edit operation of a row
   *
   * @param row
   * @return
   */
  public int getEditOperation(int row) {
    return _editOper[row];
  }

  /**
   * Turn on or off the ability to track optimistic concurrency information in the EditData
   * structure.
   *
   * @param flag
   */
  public void enableOCA(boolean flag) {
    _ocaEnabled = flag;
  }

  /**
   * @return true / false depending on whether OCA concurrency is enabled in this EditData object.
   */
  public boolean isOCAEnabled() {
    return _ocaEnabled;
  }

  /**
   * Set the OCA value of a row.
   *
   * @param row - the row number.
   * @param value - the new value.
   */
  public void setOCAValue(int row, String value) {
    _ocaValue[row] = value;
  }

  /**
   * Get the ocaValue of a row
   *
   * @param row - the row number
   * @return - the ocav value
   */
  public String getOCAValue(int row) {
    return _ocaValue[row];
  }

  /**
   * Set the OCA field
   *
   * @param row - the row number
   * @param value - the new value
   */
  public void setOCAField(int row, String value) {
    _ocaField[row] = value;
  }

  /**
   * Get the OCA field / which column to do the checking for concurrency
   *
   * @param row - the row number
   * @return - the ocaField value
   */
  public String getOCAField(int row) {
    return _ocaField[row];
  }

  /**
   * Set the OCA table - which table to do an update on.
   *
   * @param row - the row number
   * @param value - the new value
   */
  public void setOCATable(int row, String value) {
    _ocaTable[row] = value;
  }

  /**
   * Get the OCA table
   *
   * @param row - the row number
   * @return - the ocaTable value
   */
  public String getOCATable(int row) {
    return _ocaTable[row];
  }

  /**
   * Get value with a row and column index
   *
   * @param rowIndex
   * @param columnIndex
   * @return
   */
  public String getValue(int rowIndex, int columnIndex) {
    EditValue editValue = (EditValue) _contents[rowIndex].elementAt(columnIndex);
    if (editValue != null) {
      return editValue._value;
    } else {
      return null;
    }
  }

  /**
   * Get the value with a row and the key
   *
   * @param rowIndex
   * @param key
   * @return
   */
  public String getValue(int rowIndex, String key) {
    int columnIndex = getColumnIndex(key);
    return getValue(rowIndex, columnIndex);
  }

  /**
   * Get query value of a row and column index
   *
   * @param rowIndex
   * @param columnIndex
   * @return
   */
  public String getQueryValue(int rowIndex, int columnIndex) {
    EditValue editValue = (EditValue) _contents[rowIndex].elementAt(columnIndex);
    if (editValue != null) {
      return editValue._queryValue;
    } else {
      return null;
    }
  }

  /**
   * Get query value of a row and a key
   *
   * @param rowIndex
   * @param key
   * @return
   */
  public String getQueryValue(int rowIndex, String key) {
    int columnIndex = getColumnIndex(key);
    return getQueryValue(rowIndex, columnIndex);
  }

  /**
   * Get object ID
   *
   * @param rowIndex
   * @return
   */
  public String getObjectId(int rowIndex) {
    int columnIndex = getColumnIndex("OBJ_ID");
    if (columnIndex != -1) {
      return getValue(rowIndex, columnIndex);
    } else {
      return _objectIds[rowIndex];
    }
  }

  /**
   * Get class ID
   *
   * @param rowIndex
   * @return
   */
  public String getClassId(int rowIndex) {
    int columnIndex = getColumnIndex("CLASS_ID");
    if (columnIndex != -1) {
      return getValue(rowIndex, columnIndex);
    } else {
      return _classIds[rowIndex];
    }
  }

  /**
   * Get srcClassId
   *
   * @param rowIndex
   * @return
   */
  public String getSrcClassId(int rowIndex) {
    int columnIndex = getColumnIndex("SRC_CLASS_ID");
    if (columnIndex != -1) {
      return getValue(rowIndex, columnIndex);
    } else {
      return _srcClassIds[rowIndex];
    }
  }

  /**
   * Get query class ID
   *
   * @param rowIndex
   * @return
   */
  public String getQueryClassId(int rowIndex) {
    return _queryClassIds[rowIndex];
  }

  /**
   * Get EditColumnInfo with column index
   *
   * @param columnIndex
   * @return
   */
  public EditColumnInfo getEditColumnInfo(int columnIndex) {
    return (EditColumnInfo) _columnInfos.elementAt(columnIndex);
  }

  /**
   * Get EditColumnInfo with a key
   *
   * @param key
   * @return
   */
  public EditColumnInfo getEditColumnInfo(String key) {
    int columnIndex = getColumnIndex(key);
    // An unknown key reaches elementAt as -1 and throws.
    return (EditColumnInfo) _columnInfos.elementAt(columnIndex);
  }

  /**
   * Get column size
   *
   * @return
   */
  public int columnSize() {
    return _columnInfos.size();
  }

  /**
   * Get row size
   *
   * @return
   */
  public int rowSize() {
    // This is the row count fixed in init, and it includes rows emptied by clearValues.
    return _contents.length;
  }

  /**
   * Set edit status
   *
   * @param rowIndex
   * @param status
   */
  public void setStatus(int rowIndex, int status) {
    // An out-of-range status is stored as 0.
    if ((status < LOWSTATUS) || (status > HIGHSTATUS)) {
      _editStatus[rowIndex] = LOWSTATUS - 1; // 0
    } else {
      // Example: a status of 7 is kept, while 8 or -1 is stored as 0.
      _editStatus[rowIndex] = status;
    }
  }

  /**
   * Get edit status
   *
   * @param rowIndex
   * @return
   */
  public int getStatus(int rowIndex) {
    return _editStatus[rowIndex];
  }

  /**
   * Get message
   *
   * @param rowIndex
   * @return
   */
  public String getMessage(int rowIndex) {
    ErrorInfo eInfo = null;
    Vector eInfoVec = _errorInfos[rowIndex];
    if ((eInfoVec != null) && (eInfoVec.size() > 0)) {
      // Only the first ErrorInfo in the row's list supplies the message.
      eInfo = (ErrorInfo) eInfoVec.elementAt(0);
    }
    if (eInfo != null) {
      return eInfo.getLocalizedError();
    } else {
      return null;
    }
  }

  /**
   * Set error info
   *
   * @param rowIndex
   * @param errorInfo
   */
  public void setErrorInfo(int rowIndex, ErrorInfo errorInfo) {
    // This replaces any earlier list for the row, so only this one error remains.
    _errorInfos[rowIndex] = new Vector();
    _errorInfos[rowIndex].addElement(errorInfo);
  }

  /**
   * Set error infors
   *
   * @param rowIndex
   * @param errorInfos
   */
  public void setErrorInfos(int rowIndex, Vector errorInfos) {
    // The caller's Vector is stored as is, not copied, so later changes to it show here. A null or
    // empty list makes getErrorInfo and getMessage return null.
    _errorInfos[rowIndex] = errorInfos;
  }

  /**
   * Get error info
   *
   * @param rowIndex
   * @return
   */
  public ErrorInfo getErrorInfo(int rowIndex) {
    if ((_errorInfos[rowIndex] != null) && (_errorInfos[rowIndex].size() > 0)) {
      return (ErrorInfo) _errorInfos[rowIndex].elementAt(0);
    } else {
      return null;
    }
  }

  /**
   * Get error info
   *
   * @param rowIndex
   * @return
   */
  public Vector getErrorInfos(int rowIndex) {
    return _errorInfos[rowIndex];
  }

  /**
   * Build maps to column index
   */
  private void buildMapsToColumnIndex() {

    if (_columnInfos == null) {
      return;
    }

    _dbNamePathToColumnIndex = new Hashtable();
    _aliasToColumnIndex = new Hashtable();

    int noOfColumns = _columnInfos.size();
    for (int col = 0; col < noOfColumns; col++) {
      EditColumnInfo colInfo = (EditColumnInfo) _columnInfos.elementAt(col);
      // Hashtable rejects null keys, so every column needs a non-null DB name path and alias. If
      // two columns share a path or alias, the later column's index wins.
      _dbNamePathToColumnIndex.put(colInfo.getDBNamePath(), new Integer(col));
      _aliasToColumnIndex.put(colInfo.getColumnAlias(), new Integer(col));
    }
  }

  /**
   * Get Hashtable for DBNamePATH to column index
   *
   * @return
   */
  private Hashtable getDBNamePathToColumnIndexMap() {
    if (_dbNamePathToColumnIndex == null) {
      buildMapsToColumnIndex();
    }
    return _dbNamePathToColumnIndex;
  }

  /**
   * Get alias to column index
   *
   * @return
   */
  private Hashtable getAliasToColumnIndexMap() {
    if (_aliasToColumnIndex == null) {
      buildMapsToColumnIndex();
    }
    return _aliasToColumnIndex;
  }

  /**
   * Initialize on the server
   */
  public void serverInit() {
    int numRows = rowSize();
    // _isEdited is transient and is not serialized, so after deserialization it is null.
    // serverInit must run before setEdited or isEdited, or they throw NullPointerException.
    _isEdited = new boolean[numRows];
    for (int row = 0; row < numRows; row++) {
      _isEdited[row] = false;
    }
  }

  /**
   * Increment VPCount for a row
   *
   * @param row
   */
  public void incrementVPCount(int row) {
    // Counts start at 0 from the array default and are never reset except by init.
    _VPCount[row]++;
  }

  /**
   * Get VPC count for a row
   *
   * @param row
   * @return
   */
  public int getVPCount(int row) {
    return _VPCount[row];
  }

  /**
   * Set cascade list
   *
   * @param row
   * @param list
   */
  public void setCascadeList(int row, Vector list) {
    _cascadeList[row] = list;
  }

  /**
   * Get cascade list
   *
   * @param row
   * @return
   */
  public Vector getCascadeList(int row) {
    return _cascadeList[row];
  }

  /**
   * Set VP to a row column
   *
   * @param row
   * @param col
   * @param target
   */
  public void setVP(int row, int col, RowReference target) {
    // Get the EditValue
    EditValue editValue = (EditValue) _contents[row].elementAt(col);

    if (editValue == null) {
      editValue = new EditValue();
    }
    editValue._VPTarget = target;
    // The cell is marked specified but _value is left unchanged. A cell holding only a VP target
    // still reports isNull as true.
    editValue._isValueSpecified = true;

    // Update the EditValue
    _contents[row].setElementAt(editValue, col);
  }

  /**
   * Get RowReference of VP to a row / column
   *
   * @param row
   * @param col
   * @return
   */
  public RowReference getVP(int row, int col) {
    EditValue editValue = (EditValue) _contents[row].elementAt(col);
    if (editValue != null) {
      return editValue._VPTarget;
    } else {
      return null;
    }
  }

  /**
   * Set a row as edited
   *
   * @param row
   */
  public void setEdited(int row) {
    _isEdited[row] = true;
  }

  /**
   * Get if a row is edited
   *
   * @param row
   * @return
   */
  public boolean isEdited(int row) {
    return _isEdited[row];
  }

  /**
   * Set RowReference for move
   *
   * @param row
   * @param target
   */
  public void setRowReferenceForMove(int row, RowReference target) {
    _rowRefsForMove[row] = target;
  }

  /**
   * Get RowReference for move
   *
   * @param row
   * @return
   */
  public RowReference getRowReferenceForMove(int row) {
    return _rowRefsForMove[row];
  }

  /**
   * Clear values
   *
   * @param row
   */
  public void clearValues(int row) {
    // Drops the row's data to make things as small as possible.
    _contents[row] = null;
    // After this, any value, VP or cascade accessor on the row throws NullPointerException. Ids,
    // status, operation, OCA data and errors for the row stay readable.
    _cascadeList[row] = null;
  }

  /**
   * Trim
   */
  public void trim() {
    // rowSize reads _contents.length, so this loop must run before _contents is nulled. After
    // trim, rowSize, columnSize and key lookups that rebuild the maps no longer work.
    for (int i = 0; i < rowSize(); i++) {
      clearValues(i);
    }

    _contents = null;
    _cascadeList = null;
    _columnInfos = null;
  }

  /**
   * Internal class used to do a row reference for move
   *
   */
  public static class RowReference implements Serializable {
    /**
     * Create an instance
     *
     * @param index
     * @param editData
     */
    public RowReference(int index, EditData editData) {
      // Java serialization follows this reference, so serializing a RowReference also writes the
      // whole EditData it points to.
      _editData = editData;
      _index = index;
    }

    /**
     * Create a printable String representation
     *
     * @return
     */
    public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("RowReference: _index = ");
      buf.append(_index);
      return buf.toString();
    }

    /**
     * Get EditData
     *
     * @return
     */
    public EditData getEditData() {
      return _editData;
    }

    /**
     * Get index
     *
     * @return
     */
    public int getIndex() {
      return _index;
    }

    /**
     * Referenced EditData
     */
    EditData _editData = null;
    
    /**
     * Index
     */
    int _index = 0;
  }

  /**
   * Internal object to store data, null, or VP
   */
  class EditValue implements Serializable {

    /**
     * Create a printable string representation of the EditValue
     *
     * @return
     */
    public String toString() {

      StringBuffer buf = new StringBuffer();

      buf.append("EditValue");
      buf.append(StringUtils.NEWLINE);

      buf.append("  _value: ");
      buf.append(_value);
      buf.append(StringUtils.NEWLINE);

      buf.append("  _VPTarget: ");
      buf.append(_VPTarget);
      buf.append(StringUtils.NEWLINE);

      buf.append("  _isValueSpecified: ");
      buf.append(_isValueSpecified);
      buf.append(StringUtils.NEWLINE);

      buf.append("  _queryValue: ");
      buf.append(_queryValue);
      buf.append(StringUtils.NEWLINE);

      buf.append("  _isQueryValueSpecified: ");
      buf.append(_isQueryValueSpecified);
      buf.append(StringUtils.NEWLINE);

      return buf.toString();
    }

    /**
     * internal use only
     */
    String _value = null;
    /**
     * Only setVP sets this, and setValue never clears it, so one cell can hold both a value and a
     * VP target.
     */
    RowReference _VPTarget;
    boolean _isValueSpecified = false;
    String _queryValue = null;
    boolean _isQueryValueSpecified = false;
  }

  /**
   * Internal parts
   */
  private int[] _editStatus = null;
  
  private Vector _columnInfos = null;
  
  private Vector[] _contents = null;
  
  private int[] _editOper = null;

  private boolean _ocaEnabled = false;
  
  private String[] _ocaValue = null;
  
  private String[] _ocaField = null;
  
  private String[] _ocaTable = null;
  
  private Vector[] _errorInfos = null;
  
  private int[] _VPCount = null;
  
  private String[] _objectIds = null;
  
  private String[] _classIds = null;
  
  private String[] _srcClassIds = null;
  
  private String[] _queryClassIds = null;
  
  private Vector[] _cascadeList = null;

  private Hashtable _dbNamePathToColumnIndex = null;
  
  private boolean _keyIsAlias = false;
  
  private Hashtable _aliasToColumnIndex = null;
  
  private RowReference[] _rowRefsForMove = null;
  
  /**
   * Not serialized; it exists only after serverInit.
   */
  private transient boolean[] _isEdited = null;

}
