// A stand-in for the X-Plore server (XJS): not part of the API. The forms of the
// catalog's classes, as the field trees the client builds its XDForms from.
package standin;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.TableView;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Each class has two forms, DEFAULT (the preferred one) and DETAIL, of all its
 * properties, inherited ones first; a search/result form (view type V) and an edit form
 * (view type O) of each. A form's field tree is a base LinkField (type 1) with, for each
 * property, a result field (type 3) and, in a search/result form, a search field (type 2);
 * a pointer property is a LinkField whose child is the primary key of the class pointed
 * at (its first property, IS_PPK). Fields carry the property's NAME, ID, OWNER_TABLE, TYPE,
 * DISPLAY_ORDER, STORAGE_UOM (with DEFAULT_DISPLAY_UOM and QUERY_UOM the same),
 * STORAGE_PRECISION and DISPLAY_PRECISION of a float, IS_MANDATORY and IS_REQUIRED, VALID_VALUE_TYPE (E, R or P
 * for a property with valid values), COLUMN_ALIAS and
 * VIEWSPECIFIC_ID (the id of the property in the form: view id * 100 + display order);
 * a hidden OBJ_ID field (IS_ID) carries the item's id.
 */
public class Forms {

    public static final String[] NAMES = { "DEFAULT", "DETAIL" };

    /** The views of a class's forms of a view type (V search/result, O edit). */
    public static Vector views(Catalog.Cls cls, String viewType) {
        Vector v = new Vector();
        for (int i = 0; i < NAMES.length; i++) {
            v.addElement(view(cls, NAMES[i], viewType));
        }
        return v;
    }

    static TableView view(Catalog.Cls cls, String name, String viewType) {
        TableView tv = new TableView(cls.dbName, cls.dbName, name, viewType);
        tv.setViewLabel(name.charAt(0) + name.substring(1).toLowerCase());
        tv.setViewId(cls.id * 100 + indexOf(name) * 10 + (viewType.equals("O") ? 2 : 1));
        tv.setPreferredStatus(name.equals(NAMES[0]));
        return tv;
    }

    static int indexOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The field tree of a form of the class; null if the class has no form of the name.
     * A null name asks for the preferred form.
     */
    public static LinkField tree(Catalog.Cls cls, String formName, String viewType) {
        if (formName == null) {
            formName = NAMES[0];
        }
        if (indexOf(formName) < 0) {
            return null;
        }
        boolean edit = viewType.equals("O");
        TableView view = view(cls, formName, viewType);
        LinkField base = new LinkField(1, view);
        base.addProperty("OWNER_TABLE", cls.dbName);
        base.addProperty("CURRENT_TABLE", cls.dbName);
        for (Enumeration e = cls.props().elements(); e.hasMoreElements();) {
            Catalog.Prop p = (Catalog.Prop) e.nextElement();
            // the id of the property in the form, that search patterns key their values by
            String formPropId = String.valueOf(view.getViewId() * 100 + p.order);
            add(base, field(p, 3), formPropId);
            if (!edit) {
                add(base, field(p, 2), formPropId);
            }
        }
        add(base, objId(cls, 3));
        if (!edit) {
            add(base, objId(cls, 2));
        }
        return base;
    }

    private static void add(LinkField parent, Field f, String formPropId) {
        f.addProperty("VIEWSPECIFIC_ID", formPropId);
        add(parent, f);
    }

    private static void add(LinkField parent, Field f) {
        parent.addChild(f);
        if (f.getProperty("COLUMN_ALIAS") == null) {
            f.setColumnAlias();
        }
        if (f.isLink()) {
            Field key = ((LinkField) f).getChild();
            key.setColumnAlias();
        }
    }

    /** The field of a property in a form, of a field type (3 result, 2 search). */
    public static Field field(Catalog.Prop p, int type) {
        Field f;
        if (p.type == 'p') {
            LinkField link = new LinkField(type, p.dbName);
            link.addProperty("DIRECTION", "forward");
            link.addProperty("LINKED_TABLE", p.target.dbName);
            link.setCurrentTableName(p.target.dbName);
            Catalog.Prop key = (Catalog.Prop) p.target.props().elementAt(0);
            Field keyField = field(key, type);
            keyField.addProperty("IS_PRIMARY_KEY", "true");
            keyField.addProperty("IS_PPK", "true");
            link.addChild(keyField);
            f = link;
        }
        else {
            f = new Field(type, p.dbName);
            f.addProperty("TYPE", String.valueOf(p.type));
            if (p.type == 'r') {
                f.addProperty("STORAGE_PRECISION", String.valueOf(p.precision));
                f.addProperty("DISPLAY_PRECISION", String.valueOf(p.precision));
            }
            if (p.unit != null) {
                f.addProperty("STORAGE_UOM", String.valueOf(p.unit.id));
                f.addProperty("DEFAULT_DISPLAY_UOM", String.valueOf(p.unit.id));
                f.addProperty("QUERY_UOM", String.valueOf(p.unit.id));
            }
        }
        f.addProperty("NAME", p.dbName);
        f.addProperty("ID", String.valueOf(p.id));
        f.addProperty("OWNER_TABLE", p.owner.dbName);
        f.addProperty("DISPLAY_ORDER", String.valueOf(p.order));
        f.setPropertyLabel(p.label);
        if (p.required) {
            f.addProperty("IS_MANDATORY", "true");
            f.addProperty("IS_REQUIRED", "true");
        }
        if (p.vvType != 0) {
            f.addProperty("VALID_VALUE_TYPE", String.valueOf(p.vvType));
        }
        return f;
    }

    // the hidden field of the item id
    private static Field objId(Catalog.Cls cls, int type) {
        Field f = new Field(type);
        f.addProperty("NAME", "OBJ_ID");
        f.addProperty("OWNER_TABLE", cls.dbName);
        f.addProperty("IS_ID", "true");
        f.addProperty("IS_HIDDEN", "true");
        f.addProperty("TYPE", "g");
        f.addProperty("COLUMN_ALIAS", "OBJ_ID");
        return f;
    }
}
