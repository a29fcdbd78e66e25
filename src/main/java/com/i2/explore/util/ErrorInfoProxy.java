/*
 * Wraps an ErrorInfo as a chain node, and every query answers from its stored fields, so no live
 * exception is needed. Each of the three find methods resolves through findOrigErrInfo, which
 * matches this node by locale alone.
 */
package com.i2.explore.util;

import java.util.Locale;

/**
 * The node of an exception chain that stands for error information sent back
 * by the server, so that its messages and stack trace are kept on a rethrow.
 */
public class ErrorInfoProxy implements ExceptionNode, java.io.Serializable {
  public ErrorInfoProxy(ErrorInfo errorInfo) {
    _errorInfo = errorInfo;
  }

  public void dump(java.io.PrintWriter pw, int count, boolean showName, boolean showMessage,
      boolean showLocMessage, boolean showExcStack, boolean showNodeData) {
    pw.println("Node: " + count);
    if (showMessage) {
      pw.println("getMessage:" + getDevMsg());
    }
    if (showLocMessage) {
      pw.println("getLocalizedMessage:" + _errorInfo.getLocalizedError());
    }
    // The stack is the text ErrorInfo captured when it was built, not a live trace.
    if (showExcStack) {
      pw.println("_thisStackString:" + _errorInfo.getStackTraceString());
    }
  }

  public void printFullStackTrace(java.io.PrintWriter pw) {
    pw.print(_errorInfo.getStackTraceString());
  }

  public ExceptionNode findLatestFixedError(Locale loc) {
    return findOrigErrInfo(loc);
  }

  public ExceptionNode findEarliestDefinedClass(Locale loc) {
    return findOrigErrInfo(loc);
  }

  /**
   * Matches when no locale is asked for, or when the asked locale equals the one the messages were
   * built in; a French request against an English ErrorInfo gives null.
   */
  public ExceptionNode findOrigErrInfo(Locale loc) {
    return (loc == null || loc.equals(_errorInfo.getLocalizedErrorLocale())) ? this : null;
  }

  public boolean isCallerExceptionType() {
    return _errorInfo.isCallerEx();
  }

  /**
   * The locale argument is ignored, so the message is always the one built with the ErrorInfo's
   * locale.
   */
  public String getUserMsg(Locale loc) {
    return _errorInfo.getLocalizedError();
  }

  public String getDevMsg() {
    return _errorInfo.getDeveloperMessage();
  }

  private ErrorInfo _errorInfo;
}
