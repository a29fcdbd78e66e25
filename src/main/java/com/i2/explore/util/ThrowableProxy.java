/*
 * Adapts a plain Throwable to the chain-node interface and computes its messages from it on
 * demand. It carries no server error information, so findOrigErrInfo always yields null and the
 * node never counts as a caller exception. A null throwable yields null messages and prints no
 * stack.
 */
package com.i2.explore.util;

import java.util.Locale;

/**
 * The last node of an exception chain when the root cause is a Throwable
 * that is not an AspectException.
 */
public class ThrowableProxy implements ExceptionNode, java.io.Serializable {
  public ThrowableProxy(Throwable throwable) {
    _throwable = throwable;
  }

  public void dump(java.io.PrintWriter pw, int count, boolean showName, boolean showMessage,
      boolean showLocMessage, boolean showExcStack, boolean showNodeData) {
    pw.println("Node: " + count);
    if (showName) {
      pw.println(_throwable == null ? "null" : _throwable.getClass().getName());
    }
    if (showMessage) {
      pw.println("getMessage:" + getDevMsg());
    }
    if (showLocMessage) {
      pw.println("getLocalizedMessage:" + getUserMsg(Locale.getDefault()));
    }
  }

  public void printFullStackTrace(java.io.PrintWriter pw) {
    if (_throwable != null) {
      _throwable.printStackTrace(pw);
    }
  }

  /**
   * Uses the same test as findEarliestDefinedClass, since this node ends the chain.
   */
  public ExceptionNode findLatestFixedError(Locale loc) {
    return findEarliestDefinedClass(loc);
  }

  public ExceptionNode findEarliestDefinedClass(Locale loc) {
    // With a locale, the node qualifies only if LocalizedMessage has an error defined for this
    // throwable in that locale. With no locale, it qualifies unconditionally, even when the
    // throwable is null.
    if (loc != null && (_throwable == null || !LocalizedMessage.hasErrorDefined(_throwable, loc))) {
      return null;
    }
    return this;
  }

  public ExceptionNode findOrigErrInfo(Locale loc) {
    return null;
  }

  public boolean isCallerExceptionType() {
    return false;
  }

  public String getUserMsg(Locale loc) {
    if (_throwable == null) {
      return null;
    }
    // A null locale falls back to the default locale of the JVM.
    return LocalizedMessage.getLocalizedError(_throwable, loc == null ? Locale.getDefault() : loc);
  }

  public String getDevMsg() {
    if (_throwable == null) {
      return null;
    }
    String msg = _throwable.getMessage();
    // Falls back to toString, which starts with the class name, when the throwable has no message.
    return (msg == null) ? _throwable.toString() : msg;
  }

  private Throwable _throwable;
}
