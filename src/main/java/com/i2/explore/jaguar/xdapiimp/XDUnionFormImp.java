package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;

import java.util.Enumeration;

/**
 * A form whose query is joined by UNION to the query of the form it was made
 * for (XDFormImp.createXDFormForUnionQuery): its search values select the
 * rows it adds, its properties are matched by position to those of the main
 * form. Where it has no property for a column of the main form, a dummy
 * property stands in.
 */
public class XDUnionFormImp extends XDFormImp {

    /**
     * @param connection the connection of the main form
     * @param fieldTree the field tree of the union form (a copy of its own)
     * @param type the type of the main form
     * @param formOptions the form options of the main form
     */
    XDUnionFormImp(XDBaseConnectionImp connection, LinkField fieldTree, XDFormTypeENC type,
            FormOptions formOptions) throws XDException {
        super(connection, fieldTree, type, formOptions);
    }

    /**
     * Inserts a dummy property: a column of no class, marked IS_DUMMY in the
     * field tree, that gives no value (NULL) in the rows of this form, so that
     * the columns of the union line up with those of the main form.
     * @param index where the property is inserted among the expanded properties of the form
     * @param alias the column alias of the column of the main form it stands for
     * @param dataType the data type of that column
     * @return the dummy property
     */
    XDFormProperty insertDummyXDFormPropertyAt(int index, String alias, XDDataTypeENC dataType) throws XDException {
        XDFormProperty[] expanded = getExpandedXDFormProperties(true);
        if (index < 0 || index > expanded.length) {
            throw new XDException("Index out of range");
        }
        // the place among the properties: after those of the expanded ones before index
        int at = 0;
        for (int i = 0; i < index; i++) {
            if (_myProperties.contains(expanded[i])) {
                at++;
            }
        }
        incrementSequence();
        int fieldType = isSearchForm() ? 2 : 3;
        Field newField = new Field(fieldType, alias);
        newField.addProperty("IS_DUMMY", "true");
        _fieldTree.addChild(newField);
        XDFormPropertyImp newProperty = new XDFormPropertyImp(this, newField, _connection, alias, dataType);
        newProperty.setMyForm(this);
        _myProperties.insertElementAt(newProperty, at);
        createFlatProperties();

        // Renumber the display order of all properties.
        Enumeration en = _myProperties.elements();
        int counter = 1;
        while (en.hasMoreElements()) {
            ((XDFormPropertyImp) en.nextElement()).setDisplayOrder(counter++);
        }
        return newProperty;
    }
}
