// A stand-in for the X-Plore server (XJS): not part of the API. The expression service
// bean (EJBExpressionService): expressions that compute a property of a class's items.
package standin;

import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The methods of EJBExpressionService. An expression, read from the expression records of
 * stubs/services.txt, belongs to a class and sets a property of its items (and those of
 * its subclasses) to a formula over their other properties: + - * / and parentheses over
 * numbers and property database names, values in their storage units; a missing value
 * gives no value. Evaluating an expression sets the values as an edit of the session
 * (committed at once in auto commit mode). The checks, where asked for: permission (only a
 * user who may edit the class's items, a super user, may set values), primary key
 * uniqueness (if the property set is the class's key, its first property, no two items may
 * share a value) and the others (a required property must get a value). The stand-in
 * keeps no expression caches to clear.
 */
public class ExpressionBean {

    /** An expression: its name, class, the property it sets and its formula. */
    static class Expression {
        String name;
        Catalog.Cls cls;
        Catalog.Prop target;
        String formula;
    }

    public ExpressionBean(Catalog catalog) throws Exception {
        _catalog = catalog;
        for (Enumeration e = ServiceData.records("expression").elements(); e.hasMoreElements();) {
            String[] f = (String[]) e.nextElement();
            Expression x = new Expression();
            x.name = f[0];
            x.cls = _catalog.cls(f[1]);
            x.target = x.cls.prop(f[2]);
            x.formula = f[3];
            if (x.target == null) {
                throw new XDException("No property " + f[2] + " in class " + f[1]);
            }
            _expressions.addElement(x);
        }
    }

    public void clearAllCaches(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
    }

    public void clearClassExpressionCache(EJBSessionInfo session, String className) throws XDException {
        _catalog.session(session);
        _catalog.cls(className);
    }

    public void clearExpressionCache(EJBSessionInfo session, String className) throws XDException {
        _catalog.session(session);
        _catalog.cls(className);
    }

    /** The names of the expressions of the class. */
    public Vector getAllExpressions(EJBSessionInfo session, String className) throws XDException {
        _catalog.session(session);
        Vector v = new Vector();
        for (Enumeration e = of(_catalog.cls(className)).elements(); e.hasMoreElements();) {
            v.addElement(((Expression) e.nextElement()).name);
        }
        return v;
    }

    /** Sets the expression's property of all the items of its class, with all the checks. */
    public void evaluateExpression(EJBSessionInfo session, String expName) throws XDException {
        evaluateExpression(session, expName, true, true, true);
    }

    public void evaluateExpression(EJBSessionInfo session, String expName, boolean doPermissionCheckOnExpression,
            boolean doPrimaryKeyUniquenessCheck, boolean doOtherChecks) throws XDException {
        Catalog.Session s = _catalog.session(session);
        Expression x = expression(expName);
        evaluate(s, session, x, _catalog.items(s, x.cls), true, doPermissionCheckOnExpression,
                doPrimaryKeyUniquenessCheck, doOtherChecks);
    }

    /**
     * The values of the expression for the items of the ids (null where it gives none);
     * with the edit flag, they are set as well, with all the checks.
     */
    public String[] evaluateExpression(EJBSessionInfo session, String[] objIds, String expName, boolean editFlag)
            throws XDException {
        Catalog.Session s = _catalog.session(session);
        Expression x = expression(expName);
        Vector items = new Vector();
        for (int i = 0; i < objIds.length; i++) {
            Catalog.Item it = _catalog.item(s, Long.parseLong(objIds[i]));
            if (it == null || !it.cls.isA(x.cls)) {
                throw new XDException("No item " + objIds[i] + " of class " + x.cls.dbName);
            }
            items.addElement(it);
        }
        return evaluate(s, session, x, items, editFlag, true, true, true);
    }

    /** Evaluates each expression of the class in turn, with all the checks. */
    public void evaluateAllExpressionInClass(EJBSessionInfo session, String className) throws XDException {
        evaluateAllExpressionInClass(session, className, true, true, true);
    }

    public void evaluateAllExpressionInClass(EJBSessionInfo session, String className,
            boolean doPermissionCheckOnExpression, boolean doPrimaryKeyUniquenessCheck, boolean doOtherChecks)
            throws XDException {
        Catalog.Session s = _catalog.session(session);
        for (Enumeration e = of(_catalog.cls(className)).elements(); e.hasMoreElements();) {
            Expression x = (Expression) e.nextElement();
            evaluate(s, session, x, _catalog.items(s, x.cls), true, doPermissionCheckOnExpression,
                    doPrimaryKeyUniquenessCheck, doOtherChecks);
        }
    }

    // ------------------------------------------------------------------

    // the values of the expression for the items; set them if asked, after the checks
    private String[] evaluate(Catalog.Session s, EJBSessionInfo info, Expression x, Vector items, boolean set,
            boolean permission, boolean uniqueKey, boolean others) throws XDException {
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            Catalog.Item it = (Catalog.Item) items.elementAt(i);
            values[i] = new Formula(x, it).value();
        }
        if (!set) {
            return values;
        }
        if (permission && !s.user.superUser) {
            throw new XDException("User " + s.user.name + " may not edit the items of " + x.cls.label);
        }
        if (others && x.target.required) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] == null) {
                    throw new XDException("Expression " + x.name + " gives no " + x.target.label + " for item "
                            + ((Catalog.Item) items.elementAt(i)).id);
                }
            }
        }
        if (uniqueKey && x.target == x.cls.props().elementAt(0)) {
            Hashtable taken = new Hashtable(); // value -> item id, after the edit
            Hashtable edited = new Hashtable();
            for (int i = 0; i < values.length; i++) {
                edited.put(new Long(((Catalog.Item) items.elementAt(i)).id), i);
            }
            for (Enumeration e = _catalog.items(s, x.target.owner).elements(); e.hasMoreElements();) {
                Catalog.Item it = (Catalog.Item) e.nextElement();
                Object at = edited.get(new Long(it.id));
                String v = at == null ? (String) it.values.get(x.target.dbName) : values[((Integer) at).intValue()];
                if (v != null && taken.put(v, new Long(it.id)) != null) {
                    throw new XDException("Expression " + x.name + " gives two items the " + x.target.label + " " + v);
                }
            }
        }
        for (int i = 0; i < values.length; i++) {
            Catalog.Item it = ((Catalog.Item) items.elementAt(i)).copy();
            if (values[i] == null) {
                it.values.remove(x.target.dbName);
            }
            else {
                it.values.put(x.target.dbName, values[i]);
            }
            _catalog.change(s, info, it.id, it);
        }
        return values;
    }

    private Expression expression(String name) throws XDException {
        for (Enumeration e = _expressions.elements(); e.hasMoreElements();) {
            Expression x = (Expression) e.nextElement();
            if (x.name.equals(name)) {
                return x;
            }
        }
        throw new XDException("No expression " + name);
    }

    // the expressions of the class
    private Vector of(Catalog.Cls cls) {
        Vector v = new Vector();
        for (Enumeration e = _expressions.elements(); e.hasMoreElements();) {
            Expression x = (Expression) e.nextElement();
            if (x.cls == cls) {
                v.addElement(x);
            }
        }
        return v;
    }

    /** The formula of an expression worked out for an item: its value, canonical, or null. */
    static class Formula {
        Formula(Expression expression, Catalog.Item item) {
            _expression = expression;
            _item = item;
        }

        String value() throws XDException {
            Double d = sum();
            skipBlanks();
            if (_pos < _expression.formula.length()) {
                throw error("unexpected " + _expression.formula.substring(_pos));
            }
            if (d == null) {
                return null;
            }
            if (_expression.target.type == 'g') {
                return String.valueOf(Math.round(d.doubleValue()));
            }
            return new BigDecimal(d.doubleValue()).round(new MathContext(12)).stripTrailingZeros().toPlainString();
        }

        // sum := product (('+' | '-') product)*
        private Double sum() throws XDException {
            Double v = product();
            for (char op; (op = next("+-")) != 0;) {
                Double w = product();
                v = v == null || w == null ? null : new Double(op == '+' ? v + w : v - w);
            }
            return v;
        }

        // product := factor (('*' | '/') factor)*
        private Double product() throws XDException {
            Double v = factor();
            for (char op; (op = next("*/")) != 0;) {
                Double w = factor();
                if (op == '/' && w != null && w.doubleValue() == 0) {
                    throw error("division by zero for item " + _item.id);
                }
                v = v == null || w == null ? null : new Double(op == '*' ? v * w : v / w);
            }
            return v;
        }

        // factor := number | property | '(' sum ')' | '-' factor
        private Double factor() throws XDException {
            if (next("-") != 0) {
                Double v = factor();
                return v == null ? null : new Double(-v);
            }
            if (next("(") != 0) {
                Double v = sum();
                if (next(")") == 0) {
                    throw error("missing )");
                }
                return v;
            }
            skipBlanks();
            String f = _expression.formula;
            int start = _pos;
            if (_pos < f.length() && (Character.isDigit(f.charAt(_pos)) || f.charAt(_pos) == '.')) {
                while (_pos < f.length() && (Character.isDigit(f.charAt(_pos)) || f.charAt(_pos) == '.')) {
                    _pos++;
                }
                return new Double(f.substring(start, _pos));
            }
            while (_pos < f.length() && (Character.isLetterOrDigit(f.charAt(_pos)) || f.charAt(_pos) == '_')) {
                _pos++;
            }
            if (start == _pos) {
                throw error("a number, a property or ( expected at " + f.substring(_pos));
            }
            String name = f.substring(start, _pos);
            if (_expression.cls.prop(name) == null) {
                throw error("no property " + name + " in class " + _expression.cls.dbName);
            }
            String v = (String) _item.values.get(name);
            return v == null ? null : Double.valueOf(v);
        }

        // the operator of the chars that comes next, or 0
        private char next(String ops) {
            skipBlanks();
            if (_pos < _expression.formula.length() && ops.indexOf(_expression.formula.charAt(_pos)) >= 0) {
                return _expression.formula.charAt(_pos++);
            }
            return 0;
        }

        private void skipBlanks() {
            while (_pos < _expression.formula.length() && _expression.formula.charAt(_pos) == ' ') {
                _pos++;
            }
        }

        private XDException error(String what) {
            return new XDException("Expression " + _expression.name + ": " + what);
        }

        private final Expression _expression;
        private final Catalog.Item _item;
        private int _pos = 0;
    }

    protected Catalog _catalog;
    private Vector _expressions = new Vector(); // Expression
}
