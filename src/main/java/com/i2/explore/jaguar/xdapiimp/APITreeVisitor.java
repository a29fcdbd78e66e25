package com.i2.explore.jaguar.xdapiimp;

/**
 * A visitor of the class tree held in a class cache: the cache calls
 * <code>visit</code> for each class of the (sub)tree it walks, parents
 * before their children.
 */
interface APITreeVisitor {

    /**
     * Visits one class of the tree.
     * @param node the class visited
     * @return true to go on with the walk, false to stop it
     */
    boolean visit(XDClassImp node);
}
