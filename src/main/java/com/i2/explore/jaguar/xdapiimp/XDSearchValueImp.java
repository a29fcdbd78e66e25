package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDSearchValue;
import com.i2.explore.xdapi.XDUOM;

/**
 * The search value of a form property. It keeps the expression as it was
 * given, localized or canonical, and gives the other form by converting it
 * with the expression parser of the connection, for the data type of the property.
 */
public class XDSearchValueImp implements XDSearchValue {

    /**
     * @param connection the connection of the form property
     * @param isCanonical whether the expression is in canonical form
     * @param value the expression
     * @param uom the unit the expression is written in, or null
     * @param dataType the data type of the form property
     */
    XDSearchValueImp(XDBaseConnectionImp connection, boolean isCanonical, String value, XDUOM uom,
            XDDataTypeENC dataType) {
        _connection = connection;
        _isCanonical = isCanonical;
        _value = value;
        _uom = uom;
        _dataType = dataType;
    }

    public String getStringValue() throws XDException {
        if (!_isCanonical || _value == null) {
            return _value;
        }
        return _connection.getExpressionParser().getLocalizedExpression(LABEL, _dataType, _value);
    }

    public String getCanonicalStringValue() throws XDException {
        if (_isCanonical || _value == null) {
            return _value;
        }
        return _connection.getExpressionParser().getCanonicalExpression(LABEL, _dataType, _value);
    }

    public XDUOM getXDUOM() throws XDException {
        return _uom;
    }

    /**
     * Returns whether the expression was given in canonical form.
     */
    boolean isCanonical() {
        return _isCanonical;
    }

    // names the value in the messages of the expression parser
    private static final String LABEL = "search value";

    private XDBaseConnectionImp _connection;
    private boolean _isCanonical;
    private String _value;
    private XDUOM _uom;
    private XDDataTypeENC _dataType;
}
