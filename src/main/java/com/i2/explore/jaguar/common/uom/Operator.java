package com.i2.explore.jaguar.common.uom;

import java.io.Serializable;

/**
 * An operator of a unit conversion formula (see FormulaData). The operation code
 * selects what FormulaData applies: 1 add, 3 multiply. toString gives the SQL form.
 */
public class Operator implements Serializable
{
  private Operator(int operation, String symbol)
  {
    this.operation = operation;
    _symbol = symbol;
  }

  public String toString()
  {
    return _symbol;
  }

  public final int operation;
  private final String _symbol;

  public static final Operator ADD_OPERATOR = new Operator(1, "+");
  public static final Operator MULTIPLY_OPERATOR = new Operator(3, "*");
}
