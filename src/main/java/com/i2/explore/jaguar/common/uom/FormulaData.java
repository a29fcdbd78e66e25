/*
 * Holds one unit-conversion formula, given as a rule code, a multiplier and an addend, and keeps
 * it as a stack of (operator, operand) pairs. That stack can be evaluated on a number in either
 * direction or rendered as SQL text. The data constructors build the stack through initStack.
 * convert and convertSql work on a copy: they push the input on top and then join it with the
 * topmost pair again and again, so pairs take effect from the top of the stack down. As an entity,
 * its nine fields are read and written by index through getMember and setMember, with the id as
 * primary key.
 */
package com.i2.explore.jaguar.common.uom;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entity.EntitySingleId;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Stack;

public class FormulaData extends EntitySingleId implements Serializable
{
  public FormulaData()
  {
  }

  public FormulaData(long id, String name, String desc, String addMultRule, double multiplier, double addend)
  {
    _id = id;
    _name = name;
    _desc = desc;

    _addMultRule = addMultRule;
    _multiplier = multiplier;
    _addend = addend;
    initStack();
  }

  public FormulaData(long id, String name, String desc, LocaleText loczNameText, LocaleText loczDescText, 
                     String addMultRule, double multiplier, double addend)
  {
    _id = id;
    _name = name;
    _desc = desc;

    _addMultRule = addMultRule;
    _multiplier = multiplier;
    _addend = addend;

    _loczNameText = loczNameText;
    _loczDescText = loczDescText;

    initStack();
  }

  public void initStack()
  {
    // Replaces any existing stack. A rule other than "AF", "MF", "A" or "M" throws
    // IllegalArgumentException, and a null rule throws NullPointerException.
    _formStack = new Stack<Object>();
    // new BigDecimal(double) keeps the exact binary value, so 1.8 becomes a long decimal
    // expansion; this shows in toString and in convertSql text.
    BigDecimal multDbl = new BigDecimal(_multiplier);
    BigDecimal addendDbl = new BigDecimal(_addend);
    if (_addMultRule.equals("AF")) {
      addFirst(multDbl, addendDbl);
    }
    else if (_addMultRule.equals("MF")) {
      multFirst(multDbl, addendDbl);
    }
    else if (_addMultRule.equals("A")) {
      add(addendDbl);
    }
    else if (_addMultRule.equals("M")) {
      mult(multDbl);
    }
    else
      throw new IllegalArgumentException("_addMultRule was |" + _addMultRule + "|");
  }

  private void addFirst(BigDecimal multDbl, BigDecimal addendDbl)
  {
    // The ADD pair ends on top, so the addend takes effect before the multiplier; multFirst
    // reverses this.
    _formStack.push(Operator.MULTIPLY_OPERATOR);
    _formStack.push(multDbl);
    _formStack.push(Operator.ADD_OPERATOR);
    _formStack.push(addendDbl);
  }

  private void multFirst(BigDecimal multDbl, BigDecimal addendDbl)
  {
    _formStack.push(Operator.ADD_OPERATOR);
    _formStack.push(addendDbl);
    _formStack.push(Operator.MULTIPLY_OPERATOR);
    _formStack.push(multDbl);
  }

  private void add(BigDecimal addDbl)
  {
    _formStack.push(Operator.ADD_OPERATOR);
    _formStack.push(addDbl);
  }

  private void mult(BigDecimal multDbl)
  {
    _formStack.push(Operator.MULTIPLY_OPERATOR);
    _formStack.push(multDbl);
  }

  public String toString()
  {
    String str = "_id = " + _id + ", _name = " + StringUtils.singleQuote(_name) + ", _desc = " + StringUtils.singleQuote(_desc);

    str += "\n  operation: ";
    if (_formStack != null) {
      // Entries are listed from the bottom of the stack to the top.
      str += " (bottom) ";
      for (int i = 0; i < _formStack.size(); i++) {
        str += _formStack.elementAt(i).toString();
        str += " ";
      }
    }
    else
      str += "(null _formStack)";

    str += "\n  ";
    str += "_addMultRule=" + StringUtils.singleQuote(_addMultRule);
    str += ", _multiplier=" + _multiplier;
    str += ", _addend=" + _addend;

    return str;
  }

  public static FormulaData _methods = new FormulaData();


  public long getId()
  {
    return _id;
  }

  public String getName()
  {
    return _name;
  }

  public FormulaData cloneMe()
  {
    // Builds a fresh stack from the rule, multiplier and addend, so a stack installed through
    // setMember(STACK_IDX) is not carried over.
    FormulaData fd = new FormulaData(_id, _name, _desc, _loczNameText, _loczDescText, _addMultRule, _multiplier, _addend);
    return fd;
  }

  public double convert(double val)
  {
    Number result = convert(new BigDecimal(val), FORWARD);
    return result.doubleValue();
  }

  public double convert(double val, int direction)
  {
    Number result = convert(new BigDecimal(val), direction);
    return result.doubleValue();
  }

  public String convertSql(String valSql)
  {
    // Each step pops the current expression, an operand and an operator and joins them as "expr op
    // operand", adding parentheses unless it is the last step. For the "MF" stack [ADD, 32,
    // MULTIPLY, 2] and input "v", this gives "(v m 2) a 32", where m and a are the operators'
    // toString texts. Only the forward formula is rendered.
    Stack exprStack = getStackCopy();
    exprStack.push(valSql);
    while (true) {
      Object opnd1 = exprStack.pop();
      if (exprStack.empty()) return opnd1.toString();
      Object opnd2 = exprStack.pop();
      Object op = exprStack.pop();
      String result = opnd1.toString() + " " + op.toString() + " " + opnd2.toString();
      if (!exprStack.empty()) result = "(" + result + ")";
      exprStack.push(result);
    }
  }

  private Number convert(Number val, int direction)
  {
    // The stack must hold an even number of entries in (operator, operand) order. The loop ends
    // when only the running value remains.
    Stack exprStack = getStackCopy();
    if (direction == REVERSE) exprStack = reverseSteps(exprStack);
    exprStack.push(val);
    while (true) {
      Number opnd1 = (Number)exprStack.pop();
      if (exprStack.empty()) return opnd1;
      Number opnd2 = (Number)exprStack.pop();
      Operator op = (Operator)exprStack.pop();
      Number result = applyOp(op, opnd1, opnd2, direction);
      exprStack.push(result);
    }
  }

  // In the REVERSE direction the inverse operation is applied; any other direction is treated as forward.
  private Number applyOp(Operator op, Number opnd1, Number opnd2, int direction)
  {
    double opVal1 = opnd1.doubleValue();
    double opVal2 = opnd2.doubleValue();
    double result;
    // Codes 1 to 4 are inverse pairs: in REVERSE, 1 subtracts, 2 adds, 3 divides and 4 multiplies,
    // while code 5 raises opnd1 to the power opnd2 in both directions. A division by zero gives an
    // infinity or NaN, which the BigDecimal constructor rejects with NumberFormatException.
    switch (op.operation) {
      case 1:
        if (direction == REVERSE) result = opVal1 - opVal2;
        else result = opVal1 + opVal2;
        break;
      case 2:
        if (direction == REVERSE) result = opVal1 + opVal2;
        else result = opVal1 - opVal2;
        break;
      case 3:
        if (direction == REVERSE) result = opVal1 / opVal2;
        else result = opVal1 * opVal2;
        break;
      case 4:
        if (direction == REVERSE) result = opVal1 * opVal2;
        else result = opVal1 / opVal2;
        break;
      case 5:
	result = Math.pow(opVal1, opVal2);
        break;
      default:
        throw new IllegalArgumentException("Bad Operator: " + op.operation);
    }
    return new BigDecimal(result);
  }

  private Stack getStackCopy()
  {
    // Evaluation pops entries, so it works on a shallow clone and leaves _formStack intact for
    // later calls. A null stack, as on a default-constructed instance, throws
    // NullPointerException.
    return (Stack)_formStack.clone();
  }

  // The steps (operator, operand) of a formula undone in the opposite order.
  private Stack reverseSteps(Stack steps)
  {
    Stack reversed = new Stack();
    // Pairs are copied from the top down, so [ADD, 32, MULTIPLY, 1.8] becomes [MULTIPLY, 1.8, ADD,
    // 32]. Evaluation starts at the top, so the ADD step is now undone first, then the MULTIPLY
    // step.
    for (int i = steps.size() - 2; i >= 0; i -= 2) {
      reversed.push(steps.elementAt(i));
      reversed.push(steps.elementAt(i + 1));
    }
    return reversed;
  }

  public Object getMember(int memberIdx) throws Members.MemberException
  {
    switch (memberIdx) {
    // The id comes back as a Long, and the multiplier and addend as BigDecimal holding the exact
    // double value. The stack is returned itself, not a copy.
    case ID_IDX: 			return new Long(_id);
    case NAME_IDX: 			return _name;
    case DESC_IDX: 			return _desc;
    case ADD_MULT_RULE_IDX: 		return _addMultRule;
    case MULTIPLIER_IDX: 		return new BigDecimal(_multiplier);
    case ADDEND_IDX: 			return new BigDecimal(_addend);
    case STACK_IDX: 			return _formStack;
    case LOCZ_NAME_IDX:			return _loczNameText;
    case LOCZ_DESC_IDX:			return _loczDescText;
    default: throw new Members.UnknownMemberException(memberIdx);
    }
  }

  public void setMember(int memberIdx, Object value) throws Members.MemberException
  {
    String sval;
    Number nval;
    switch (memberIdx) {
    // The id needs a non-null Long; the multiplier and addend accept any Number. Changing the
    // rule, multiplier or addend leaves the stack as it was until initStack runs again.
    case ID_IDX: 		Long ival = (Long)value; _id = ival; break;
    case NAME_IDX:		sval = (String)value; _name = sval; break;
    case DESC_IDX: 		sval = (String)value; _desc = sval; break;
    case ADD_MULT_RULE_IDX: 	sval = (String)value; _addMultRule = sval; break;
    case MULTIPLIER_IDX:	nval = (Number)value; _multiplier = nval.doubleValue(); break;
    case ADDEND_IDX: 		nval = (Number)value; _addend = nval.doubleValue(); break;
    case STACK_IDX: 		Stack stackVal = (Stack)value; _formStack = stackVal; break;
    case LOCZ_NAME_IDX:		_loczNameText = (LocaleText)value; break;
    case LOCZ_DESC_IDX:		_loczDescText = (LocaleText)value; break;
    default: throw new Members.UnknownMemberException(memberIdx);
    }
  }

  public int getMemberCount()
  {
    return FORMULA_DATA_MEMBER_COUNT;
  }

  public Entity createEntity()
  {
    return new FormulaData();
  }

  public EntityKey getPrimaryKeyMember()
  {
    return PRIMARY_KEY;
  }

  private long _id = 0;
  private String _name = null;
  private String _desc = null;
  private LocaleText _loczNameText = null;
  private LocaleText _loczDescText = null;		// localized description

  private String _addMultRule = null;
  private double _multiplier = 0;
  private double _addend = 0;

  private Stack _formStack = null;

  public	static final int FORWARD	= 100;
  public	static final int REVERSE	= 200;

  /**
   * Must equal the number of index constants below, 0 through 8.
   */
  public	static final int FORMULA_DATA_MEMBER_COUNT	= 9;

  public	static final int ID_IDX                  		= 0;
  public	static final int NAME_IDX                  	= 1;
  public	static final int DESC_IDX                  	= 2;
  public	static final int ADD_MULT_RULE_IDX         	= 3;
  public	static final int MULTIPLIER_IDX            	= 4;
  public	static final int ADDEND_IDX                	= 5;
  public	static final int STACK_IDX			= 6;
  public	static final int LOCZ_NAME_IDX			= 7;
  public	static final int LOCZ_DESC_IDX			= 8;

  private static final EntityKey PRIMARY_KEY = new EntityKey(ID_IDX);
}
