package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;

/**
 * The cache of the field trees of the forms brought from the server, kept per
 * connection or shared by the connections of a pool. A tree is found by the
 * base class, owning class, name and type of its form and the form options it
 * was built with. The cache keeps its own copy of a tree and hands out copies,
 * since a form changes the tree it is built on. Nothing is cached while the
 * connection has metamodel caching off.
 */
class FormCache {

    FormCache() {
    }

    /**
     * Returns a copy of the cached field tree of the form, or null if it is not cached.
     */
    synchronized LinkField getFieldTree(XDBaseConnectionImp conn, String baseClass, String ownerClass,
            String formName, String formType, FormOptions fo) throws XDException {
        if (!conn.isMetamodelCaching()) {
            return null;
        }
        LinkField tree = (LinkField) _trees.get(getKey(baseClass, ownerClass, formName, formType, fo));
        if (tree == null) {
            return null;
        }
        return (LinkField) tree.deepClone();
    }

    /**
     * Caches a copy of the field tree of the form.
     */
    synchronized void saveFieldTree(XDBaseConnectionImp conn, String baseClass, String ownerClass,
            String formName, String formType, FormOptions fo, LinkField fieldTree)
            throws XDException {
        if (!conn.isMetamodelCaching() || fieldTree == null) {
            return;
        }
        _trees.put(getKey(baseClass, ownerClass, formName, formType, fo), fieldTree.deepClone());
    }

    /**
     * Drops every tree cached.
     */
    synchronized void kill() {
        _trees.clear();
    }

    private static String getKey(String baseClass, String ownerClass, String formName, String formType,
            FormOptions fo) {
        StringBuffer key = new StringBuffer();
        key.append(baseClass).append('|').append(ownerClass).append('|').append(formName).append('|').append(formType);
        if (fo != null) {
            key.append('|').append(fo._mergeBaseClassProps);
            key.append('|').append(fo._exposeHiddenProperties);
            key.append('|').append(fo._applyDefaultPattern);
        }
        return key.toString();
    }

    private Hashtable _trees = new Hashtable();  // key -> LinkField
}
