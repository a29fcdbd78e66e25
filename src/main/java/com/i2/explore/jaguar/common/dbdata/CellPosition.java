package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * The row and column of a cell of a query result.
 */
public class CellPosition implements Serializable {

	public CellPosition(int row, int column) {
		_row = row;
		_column = column;
	}

	public int getRow() {
		return _row;
	}

	public int getColumn() {
		return _column;
	}

	private int _row;
	private int _column;
}
