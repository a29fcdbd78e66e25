package com.i2.explore.util;

import java.util.Locale;

/**
 * A node of an exception chain: an AspectException, or a proxy that stands
 * for a plain Throwable or for error information sent back by the server.
 */
public interface ExceptionNode {
  public void dump(java.io.PrintWriter pw, int count, boolean showName, boolean showMessage,
      boolean showLocMessage, boolean showExcStack, boolean showNodeData);

  public void printFullStackTrace(java.io.PrintWriter pw);

  public ExceptionNode findLatestFixedError(Locale loc);

  public ExceptionNode findEarliestDefinedClass(Locale loc);

  public ExceptionNode findOrigErrInfo(Locale loc);

  public boolean isCallerExceptionType();

  public String getUserMsg(Locale loc);

  public String getDevMsg();
}
