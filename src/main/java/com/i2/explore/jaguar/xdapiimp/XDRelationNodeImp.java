package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationDirectionENC;
import com.i2.explore.xdapi.XDRelationNode;

/**
 * One step of a relation path. A node adds itself to the end of its path when made.
 */
public class XDRelationNodeImp implements XDRelationNode {

    /**
     * Makes a node and adds it to the end of the path.
     * @param path the path the node belongs to
     * @param classDBName the database name of the class the step leads to
     * @param property the pointer property followed
     * @param direction the direction in which it is followed
     */
    XDRelationNodeImp(XDRelationPathImp path, String classDBName, XDPropertyImp property,
            XDRelationDirectionENC direction) {
        _myPath = path;
        _myClassDBName = classDBName;
        _myXDPropertyImp = property;
        _myDirection = direction;
        path.addNode(this);
    }

    /**
     * Makes a copy of a node and adds it to the end of the path.
     */
    XDRelationNodeImp(XDRelationPathImp path, XDRelationNodeImp node) {
        this(path, node._myClassDBName, node._myXDPropertyImp, node._myDirection);
    }

    public XDClass getXDClass() throws XDException {
        return _myPath._connection.getXDClassByDBName(_myClassDBName);
    }

    public XDProperty getXDProperty() throws XDException {
        return _myXDPropertyImp;
    }

    public XDRelationDirectionENC getRelationDirection() throws XDException {
        return _myDirection;
    }

    String getClassDBName() {
        return _myClassDBName;
    }

    /**
     * Makes the step lead to another class (a subclass of the one it led to).
     */
    void setClass(String classDBName) {
        _myClassDBName = classDBName;
    }

    /**
     * Two nodes are equal if they follow the same property in the same
     * direction to the same class.
     */
    public boolean equals(Object other) {
        if (!(other instanceof XDRelationNodeImp)) {
            return false;
        }
        XDRelationNodeImp node = (XDRelationNodeImp) other;
        return _myDirection == node._myDirection
                && _myClassDBName.equals(node._myClassDBName)
                && _myXDPropertyImp._name.equals(node._myXDPropertyImp._name);
    }

    public int hashCode() {
        return _myClassDBName.hashCode() ^ _myXDPropertyImp._name.hashCode();
    }

    public String toString() {
        return "(" + _myDirection + " " + _myXDPropertyImp._name + " -> " + _myClassDBName + ")";
    }

    private XDRelationPathImp _myPath;
    String _myClassDBName;
    XDPropertyImp _myXDPropertyImp;
    XDRelationDirectionENC _myDirection;
}
