/*
 * Models a relation path: a source class followed by an ordered list of nodes, each naming a
 * class, the pointer property used to reach it and an OUTGOING or INCOMING direction. Every method
 * that yields a longer, narrower or reversed path works on a copy from cloneMe, so the receiver's
 * own nodes are not changed. Nodes are appended by building an XDRelationNodeImp against the
 * target path, and addNode is the method that adds to _nodes. getLastClass (the terminal node's
 * class, or the source class) is the anchor that each extension is checked and queried against.
 * The query service supplies the candidate links that getXDRelationPaths filters and sorts.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassFamilyENC;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationDirectionENC;
import com.i2.explore.xdapi.XDRelationNode;
import com.i2.explore.xdapi.XDRelationPath;

import java.util.Stack;
import java.util.Vector;

public class XDRelationPathImp implements XDRelationPath, Cloneable {

    XDRelationPathImp(XDBaseConnectionImp conn, String mySourceClass) throws XDException {
        _connection = conn;
        _mySourceClass = mySourceClass;
        _nodes = new Vector();
    }

    /**
     * Pops the stack until it is empty, so the top of the stack becomes the first node and the
     * bottom becomes the terminal node; each field supplies its table name, its "DIRECTION" text
     * and the property.
     */
    XDRelationPathImp(XDBaseConnectionImp connection, String mySourceClass, Stack linkFields)
            throws XDException {
        this(connection, mySourceClass);

        while (!linkFields.empty()) {
            LinkField curField = (LinkField) linkFields.pop();
            String ownerClass = curField.getCurrentTableName();
            String direction = curField.getProperty("DIRECTION");
            XDRelationDirectionENC newDirection = convertDirection(direction);
            XDPropertyImp newProperty = new XDPropertyImp(connection, curField);
            new XDRelationNodeImp(this, ownerClass, newProperty, newDirection);
        }
    }

    /**
     * Builds a path with the same source class and connection, then adds a node built from each
     * node of this path, in order, so the clone has the same length and node order.
     */
    private XDRelationPathImp cloneMe() throws XDException {
        XDRelationPathImp myClone = new XDRelationPathImp(_connection, _mySourceClass);
        for (int i = 0; i < _nodes.size(); i++)
            new XDRelationNodeImp(myClone, (XDRelationNodeImp) _nodes.elementAt(i));
        return myClone;
    }

    public XDRelationPath[] getXDRelationPaths() throws XDException {
        return getXDRelationPathsImp(null, null);
    }

    /**
     * Unlike the no-argument form, this overload rejects null arrays; passing null internally
     * means "no filter".
     */
    public XDRelationPath[] getXDRelationPaths(XDRelationDirectionENC[] directions,
            XDClassFamilyENC[] classFamilies) throws XDException {
        if (directions == null || classFamilies == null)
            throw new XDException("getXDRelationPaths: null argument");
        return getXDRelationPathsImp(directions, classFamilies);
    }

    /**
     * Lists every one-step extension from the last class, keeping only links whose direction is in
     * directions and whose class family is in classFamilies (when given), and returns them sorted
     * with comparePaths.
     */
    private XDRelationPath[] getXDRelationPathsImp(XDRelationDirectionENC[] directions,
            XDClassFamilyENC[] classFamilies) throws XDException {
        String lastClass = getLastClass();
        Vector retvec = new Vector();
        try {
            Vector LFieldVec = _connection.getQueryService().getRelatedInfo(lastClass);
            for (int i = 0; i < LFieldVec.size(); i++) {
                LinkField LField = (LinkField) LFieldVec.elementAt(i);
                // The clone is made before the filters run, so links that are rejected still cost
                // one clone each.
                XDRelationPathImp newPath = cloneMe();
                String direction = LField.getProperty("DIRECTION");
                XDRelationDirectionENC newDirection = convertDirection(direction);
                if (directions != null) {
                    boolean foundDirection = false;
                    for (int j = 0; j < directions.length; j++) {
                        if (directions[j] == newDirection) {
                            foundDirection = true;
                            break;
                        }
                    }
                    if (!foundDirection)
                        continue;
                }

                String newClassName = LField.getCurrentTableName();
                if (classFamilies != null) {
                    // "U", "S" and "P" map to SUPPLEMENTAL, SYSTEM and APPLICATION; any other code
                    // leaves classFamily null, which passes only if classFamilies contains null.
                    String classFamilyString = LField.getProperty("TABLE_GROUP");
                    XDClassFamilyENC classFamily = null;
                    if (classFamilyString.equals("U")) {
                        classFamily = XDClassFamilyENC.SUPPLEMENTAL;
                    }
                    else if (classFamilyString.equals("S")) {
                        classFamily = XDClassFamilyENC.SYSTEM;
                    }
                    else if (classFamilyString.equals("P")) {
                        classFamily = XDClassFamilyENC.APPLICATION;
                    }

                    boolean foundFamily = false;
                    for (int j = 0; j < classFamilies.length; j++) {
                        if (classFamilies[j] == classFamily) {
                            foundFamily = true;
                            break;
                        }
                    }
                    if (!foundFamily)
                        continue;
                }

                XDPropertyImp newProperty = new XDPropertyImp(_connection, LField);
                new XDRelationNodeImp(newPath, newClassName, newProperty, newDirection);

                // Insertion sort: the new path goes before the first kept path that compares
                // greater, and otherwise at the end, so paths that compare equal keep the order
                // the query service gave them.
                boolean added = false;
                String newLabel = newPath.getTerminalXDRelationNode().getXDClass().getLabel();
                String newPtrLabel = newPath.getTerminalXDRelationNode().getXDProperty().getLabel();
                for (int j = 0; j < retvec.size(); j++) {
                    XDRelationPath path = (XDRelationPath) retvec.elementAt(j);
                    if (comparePaths(newDirection, newLabel, newPtrLabel, path) < 0) {
                        retvec.insertElementAt(newPath, j);
                        added = true;
                        break;
                    }
                }
                if (!added)
                    retvec.addElement(newPath);
            }
        }
        catch (XDException e) {
            throw ExceptionFactory.convertRemoteException("getXDRelationPaths:", e);
        }
        XDRelationPath[] retval = new XDRelationPath[retvec.size()];
        for (int i = 0; i < retvec.size(); i++)
            retval[i] = (XDRelationPath) (retvec.elementAt(i));
        return retval;
    }

    /**
     * Orders by direction first (OUTGOING before INCOMING), then by terminal class label, then by
     * pointer-property label, using String.compareTo. For example, an outgoing path to "Zone"
     * sorts before an incoming path to "Account", and two outgoing paths to "Account" and
     * "Customer" give a negative result. rhsPath always has a terminal node here, because every
     * path in the list was just extended.
     */
    private int
            comparePaths(XDRelationDirectionENC lhsDir, String lhsLabel, String lhsPtrLabel,
                    XDRelationPath rhsPath) throws XDException {
        XDRelationDirectionENC rhsDir = rhsPath.getTerminalXDRelationNode().getRelationDirection();
        if (lhsDir != rhsDir) {
            if (lhsDir == XDRelationDirectionENC.OUTGOING)
                return -1;
            else
                return 1;
        }
        String rhsLabel = rhsPath.getTerminalXDRelationNode().getXDClass().getLabel();
        int labelComp = lhsLabel.compareTo(rhsLabel);
        if (labelComp != 0)
            return labelComp;
        String rhsPtrLabel = rhsPath.getTerminalXDRelationNode().getXDProperty().getLabel();
        return lhsPtrLabel.compareTo(rhsPtrLabel);
    }

    /**
     * Follows a pointer forward: the property must be a pointer that the last class inherits (last
     * class is a subclass of its owner), and the new node lands on the pointed-at class.
     */
    public XDRelationPath getXDRelationPathOut(XDProperty pointerProperty) throws XDException {
        if (!pointerProperty.isPointer())
            throw new XDException("Not a pointer property");
        XDClass lastClass = _connection.getXDClassByDBName(getLastClass());
        XDClass owningClass = pointerProperty.getOwningXDClass();
        XDClass pointedAtClass = pointerProperty.getPointedAtXDClass();
        if (!lastClass.isSubclassOf(owningClass))
            throw new XDException("Property not inheritable to current class");

        XDRelationPathImp newPath = cloneMe();
        new XDRelationNodeImp(newPath, pointedAtClass.getDBName(), (XDPropertyImp) pointerProperty,
                XDRelationDirectionENC.OUTGOING);
        return newPath;
    }

    /**
     * Follows a pointer backward: the last class must be a subclass of the class the property
     * points at, and the new node lands on the property's owning class.
     */
    public XDRelationPath getXDRelationPathIn(XDProperty pointerProperty) throws XDException {
        if (!pointerProperty.isPointer())
            throw new XDException("Not a pointer property");
        XDClass lastClass = _connection.getXDClassByDBName(getLastClass());
        XDClass owningClass = pointerProperty.getOwningXDClass();
        XDClass pointedAtClass = pointerProperty.getPointedAtXDClass();
        if (!lastClass.isSubclassOf(pointedAtClass))
            throw new XDException("Property points to class which is not ancestor of current class");
        XDRelationPathImp newPath = cloneMe();
        new XDRelationNodeImp(newPath, owningClass.getDBName(), (XDPropertyImp) pointerProperty,
                XDRelationDirectionENC.INCOMING);
        return newPath;
    }

    /**
     * Narrows the end of the path to a subclass without adding a node: the clone's terminal node
     * gets the new class, or, if the path has no nodes, the source class changes.
     */
    public XDRelationPath getXDRelationPathAtSubclass(XDClass subClass) throws XDException {
        if (subClass.getType() == XDClassTypeENC.FOLDER)
            throw new XDException("Operation invalid for a FOLDER class");
        XDClass lastClass = _connection.getXDClassByDBName(getLastClass());
        if (!subClass.isSubclassOf(lastClass))
            throw new XDException("Specified class is not a subclass of current class");
        XDRelationPathImp newPath = cloneMe();
        if (_nodes.size() > 0) {
            XDRelationNodeImp lastNode = (XDRelationNodeImp) newPath.getTerminalXDRelationNode();
            lastNode.setClass(subClass.getDBName());
        }
        else
            newPath.setSourceClass(subClass.getDBName());
        return newPath;
    }

    /**
     * Applies the same subclass checks as getXDRelationPathOut and getXDRelationPathIn, but the
     * new node takes its class from the given node rather than from the property.
     */
    public XDRelationPath extend(XDRelationNode node) throws XDException {
        XDRelationPathImp newPath = cloneMe();
        if (node.getRelationDirection() == XDRelationDirectionENC.INCOMING) {
            XDClass lastClass = _connection.getXDClassByDBName(getLastClass());
            XDClass pointedAtClass = node.getXDProperty().getPointedAtXDClass();
            if (!lastClass.isSubclassOf(pointedAtClass))
                throw new XDException("Property points to class which is not ancestor of current class");
            new XDRelationNodeImp(newPath, node.getXDClass().getDBName(),
                    (XDPropertyImp) (node.getXDProperty()), XDRelationDirectionENC.INCOMING);
        }
        else { // OUTGOING
            XDClass lastClass = _connection.getXDClassByDBName(getLastClass());
            XDClass owningClass = node.getXDProperty().getOwningXDClass();
            if (!lastClass.isSubclassOf(owningClass))
                throw new XDException("Property not inheritable to current class");
            new XDRelationNodeImp(newPath, node.getXDClass().getDBName(),
                    (XDPropertyImp) (node.getXDProperty()), XDRelationDirectionENC.OUTGOING);
        }
        return newPath;
    }

    /**
     * Appends the nodes of path one at a time through extend(node), so each step is checked
     * against the class reached by the step before; the source class of path is not consulted, and
     * a failure at any step throws.
     */
    public XDRelationPath extend(XDRelationPath path) throws XDException {
        XDRelationPath retval = this;
        XDRelationNode[] nodes = path.getAllNodes();
        retval = cloneMe();
        for (int i = 0; i < nodes.length; i++)
            retval = retval.extend(nodes[i]);
        return retval;
    }

    public XDClass getSourceXDClass() throws XDException {
        return _connection.getXDClassByDBName(_mySourceClass);
    }

    /**
     * Returns null for a path with no nodes.
     */
    public XDRelationNode getTerminalXDRelationNode() throws XDException {
        if (_nodes.size() == 0)
            return null;
        return (XDRelationNode) _nodes.lastElement();
    }

    public XDRelationNode[] getAllNodes() throws XDException {
        XDRelationNode[] retval = new XDRelationNode[_nodes.size()];
        for (int i = 0; i < _nodes.size(); i++)
            retval[i] = (XDRelationNode) (_nodes.elementAt(i));
        return retval;
    }

    /**
     * Nodes are joined with commas and no spaces, using each node's own toString; a path with no
     * nodes prints "(empty)".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (_nodes == null || _nodes.size() == 0)
            buf.append("(empty)");
        else {
            int nnodes = _nodes.size();

            for (int i = 0; i < nnodes; i++) {
                if (i != 0)
                    buf.append(",");
                XDRelationNodeImp node = (XDRelationNodeImp) _nodes.elementAt(i);
                buf.append(node.toString());
            }
        }
        return buf.toString();
    }

    /**
     * Overload taking XDRelationPath, not Object.equals; the argument is cast to
     * XDRelationPathImp, and nodes are compared pairwise with the node's equals.
     */
    public boolean equals(XDRelationPath relationPath) throws XDException {
        // compares nodes only; the source class is not checked

        XDRelationPathImp relPathImp = (XDRelationPathImp) relationPath;

        if (_nodes.size() != relPathImp._nodes.size())
            return false;

        int nnodes = _nodes.size();

        for (int i = 0; i < nnodes; i++) {
            XDRelationNodeImp node1 = (XDRelationNodeImp) _nodes.elementAt(i);
            XDRelationNodeImp node2 = (XDRelationNodeImp) relPathImp._nodes.elementAt(i);
            if (!node1.equals(node2))
                return false;
        }

        return true;
    }

    /**
     * True when both paths share a source class and relationPath's nodes are a prefix of this
     * path's nodes; a path with the same nodes counts as descended from it.
     */
    public boolean isDescendedFrom(XDRelationPath relationPath) throws XDException {
        XDRelationPathImp relPathImp = (XDRelationPathImp) relationPath;

        if (!_mySourceClass.equals(relPathImp._mySourceClass))
            return false;

        if (_nodes.size() < relPathImp._nodes.size())
            return false;

        int nnodes = relPathImp._nodes.size();

        for (int i = 0; i < nnodes; i++) {
            XDRelationNodeImp node1 = (XDRelationNodeImp) _nodes.elementAt(i);
            XDRelationNodeImp node2 = (XDRelationNodeImp) relPathImp._nodes.elementAt(i);
            if (!node1.equals(node2))
                return false;
        }

        return true;
    }

    /**
     * Checks the source classes itself, then asks relationPath whether it descends from this path.
     */
    public boolean isAncestorOf(XDRelationPath relationPath) throws XDException {
        XDRelationPathImp relPathImp = (XDRelationPathImp) relationPath;

        if (!_mySourceClass.equals(relPathImp._mySourceClass))
            return false;

        return relationPath.isDescendedFrom(this);
    }

    /**
     * Reverses the path: the last node's class becomes the source, and nodes are walked from last
     * to first. Each new node points at the class before the old node, keeps its property and
     * flips its direction. For example, source A with nodes [B OUTGOING via p, C INCOMING via q]
     * becomes source C with nodes [B OUTGOING via q, A INCOMING via p]. An empty path gives a new
     * empty path with the same source.
     */
    public XDRelationPath getInverseXDRelationPath() throws XDException {
        XDRelationPathImp retval;
        int cnt = _nodes.size();
        if (cnt == 0) {
            retval = new XDRelationPathImp(_connection, _mySourceClass);
            return retval;
        }
        retval = new XDRelationPathImp(_connection, ((XDRelationNodeImp) _nodes.lastElement())
                .getClassDBName());

        String destClass;
        XDRelationDirectionENC newDir;
        XDRelationNodeImp thisNode;
        for (int i = cnt - 1; i >= 0; i--) {
            if (i == 0)
                destClass = _mySourceClass;
            else
                destClass = ((XDRelationNodeImp) _nodes.elementAt(i - 1))._myClassDBName;
            thisNode = (XDRelationNodeImp) _nodes.elementAt(i);
            if (thisNode._myDirection == XDRelationDirectionENC.INCOMING)
                newDir = XDRelationDirectionENC.OUTGOING;
            else
                newDir = XDRelationDirectionENC.INCOMING;
            new XDRelationNodeImp(retval, destClass, thisNode._myXDPropertyImp, newDir);
        }

        return retval;
    }

    // Misc methods

    public int getNumberOfNodes() {
        return _nodes.size();
    }

    /**
     * The class at the end of the path, used as the anchor for extensions, subclass narrowing and
     * related-info lookups.
     */
    String getLastClass() throws XDException {
        String lastClass = _mySourceClass;
        if (_nodes.size() > 0) {
            lastClass = ((XDRelationNodeImp) _nodes.lastElement()).getClassDBName();
        }
        return lastClass;
    }

    void addNode(XDRelationNodeImp newNode) {
        _nodes.addElement(newNode);
    }

    private void setSourceClass(String newSourceClass) throws XDException {
        _mySourceClass = newSourceClass;
    }

    /**
     * Maps the query service's "forward" to OUTGOING and "backward" to INCOMING; any other text
     * throws.
     */
    private XDRelationDirectionENC convertDirection(String direction) throws XDException {
        XDRelationDirectionENC newDirection;
        if (direction.equals("forward"))
            newDirection = XDRelationDirectionENC.OUTGOING;
        else if (direction.equals("backward"))
            newDirection = XDRelationDirectionENC.INCOMING;
        else
            throw new XDException("convertDirection: internal error, bad direction");
        return newDirection;
    }

    /**
     * Inverse of the mapping above, turning a direction back into "forward" or "backward" text;
     * any other value throws.
     */
    static String convertDirection(XDRelationDirectionENC direction) throws XDException {
        String newDirection;
        if (direction == XDRelationDirectionENC.OUTGOING)
            newDirection = "forward";
        else if (direction == XDRelationDirectionENC.INCOMING)
            newDirection = "backward";
        else
            throw new XDException("convertDirection: internal error, bad direction");
        return newDirection;
    }

    protected XDBaseConnectionImp _connection = null;
    /**
     * DB name of the class where the path starts; only getXDRelationPathAtSubclass changes it, and
     * only on a clone.
     */
    private String _mySourceClass;
    /**
     * Ordered nodes from the first hop to the terminal node; created empty by the base
     * constructor.
     */
    private Vector _nodes = null;

}
