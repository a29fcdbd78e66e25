/*
 * Captures, at construction, what a failed request's exception says, so that it can be serialized
 * as plain fields: the caller flag, a message in the given locale, a developer message and the
 * printed stack trace. The getters only read these fields back, and nothing changes them after the
 * constructor.
 */
package com.i2.explore.util;

import java.util.Locale;

/**
 * Error information that the server sends back for a failed request: the
 * original exception where it can travel, its messages and its stack trace.
 */
public class ErrorInfo implements java.io.Serializable {
  public ErrorInfo(Throwable origEx, Locale locale) {
    _originalEx = origEx;
    _localizedErrorLocale = locale;
    // Only an AspectException supplies the caller flag and its own developer message; for any
    // other throwable the flag stays false.
    if (origEx instanceof AspectException) {
      AspectException aspectEx = (AspectException) origEx;
      _callerEx = aspectEx.isCallerExceptionType();
      _localizedError = aspectEx.getLocalizedMessage(locale);
      _developerMessage = aspectEx.getDeveloperMessage();
    }
    else if (origEx != null) {
      _localizedError = LocalizedMessage.getLocalizedError(origEx, locale);
      _developerMessage = origEx.toString();
    }
    // A null exception leaves both messages null and makes the stack trace an empty string, not
    // null.
    java.io.StringWriter sw = new java.io.StringWriter();
    if (origEx != null) {
      origEx.printStackTrace(new java.io.PrintWriter(sw, true));
    }
    _stackTraceString = sw.toString();
  }

  public Throwable getOriginalEx() {
    return _originalEx;
  }

  public boolean isCallerEx() {
    return _callerEx;
  }

  public String getLocalizedError() {
    return _localizedError;
  }

  public Locale getLocalizedErrorLocale() {
    return _localizedErrorLocale;
  }

  public String getDeveloperMessage() {
    return _developerMessage;
  }

  public String getStackTraceString() {
    return _stackTraceString;
  }

  public String toString() {
    return _developerMessage;
  }

  private Throwable _originalEx;
  private boolean _callerEx;
  private String _localizedError;
  private Locale _localizedErrorLocale;
  private String _developerMessage;
  private String _stackTraceString;
}
