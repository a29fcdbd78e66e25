package com.i2.explore.util;

import java.util.Locale;

/**
 * One node in a chain of exceptions: _next links to a deeper cause, and the message lookups walk
 * that chain from here downward.
 */
public class AspectException
    extends Exception
    implements ExceptionNode {
  // PUBLIC:

  // JAVADOC BEGIN AspectException.AspectException()
  /**
  * Constructor when you have neither an underlying exception
  *  nor a "developer-only" error message.
  */
  // JAVADOC END
  public AspectException() {
    super();
    // The stack text is captured once, here, so later changes to the messages do not show up in
    // getStackTraceString().
    setStackTrace();
  }

  // JAVADOC BEGIN AspectException.AspectException(String)
  /**
  * Constructor when you do not have an arbitrary Java exception as
  *  a root cause, but you have an arbitrary "developer-only"
  *  error message to include other than what users of your code would see.
  * @param msg The message to include
  */
  // JAVADOC END
  public AspectException(String msg) {
    super(msg);
    _message = msg;
    // _message is set before the stack is captured because Throwable's printing calls toString(),
    // and so getMessage(), for its first line.
    setStackTrace();
  }

  // JAVADOC BEGIN AspectException.AspectException(AspectException)
  /**
  * Constructor when you have an AspectException as
  *  a root cause; its message is reused.
  * @param exception The original exception
  */
  // JAVADOC END
  public AspectException(AspectException exception) {
    // A null cause gets the message "(null AspectException)" and leaves _next null, so this node
    // ends the chain.
    this(exception, exception == null ? "(null AspectException)" : exception.getMessage());
  }

  // JAVADOC BEGIN AspectException.AspectException(AspectException, String)
  /**
  * Constructor when you have an AspectException as
  *  a root cause, and when you have an arbitrary "developer-only"
  *  error message to include other than what users of your code would see.
  * @param exception The original exception
  * @param msg The message to include
  */
  // JAVADOC END
  public AspectException(AspectException exception, String msg) {
    super(msg);
    _message = msg;
    // The cause is linked before the stack is captured. The captured text still holds only this
    // node's frames, because the capture bypasses the printStackTrace override.
    init(exception);
    setStackTrace();
  }

  // JAVADOC BEGIN AspectException.AspectException(Throwable, String)
  /**
  * Constructor when you have an arbitrary Java exception as
  *  a root cause, and when you have an arbitrary "developer-only"
  *  error message to include other than what users of your code would see.
  * @param exception The original exception
  * @param msg The message to include
  */
  // JAVADOC END
  public AspectException(Throwable exception, String msg) {
    super(msg);
    _message = msg;

    // An AspectException is linked directly; any other Throwable is wrapped in a proxy
    // and this node becomes the localized source for it.
    if (exception instanceof AspectException) {
      this.init((AspectException) exception);
    }
    else {
      // A null cause also takes this branch, since instanceof is false for null.
      _next = new ThrowableProxy(exception);
      // Marking this node stops findLatestFixedError here, so the wrapped Throwable is never asked
      // for a fixed message.
      markAsLocalizedSource();
    }
    setStackTrace();
  }

  // JAVADOC BEGIN AspectException.getMessage()
  /**
  * Gets the developer message associated with this exception, overriding
  * the one kept by Throwable.
  */
  // JAVADOC END
  public String getMessage() {
    // This is null for an exception built with no message and no formatted developer message;
    // toString() then shows only the class name.
    return getNodeDevMessage();
  }

  // JAVADOC BEGIN AspectException.toString()
  /**
  * Returns the class name, followed by the message if there is one.
  */
  // JAVADOC END
  public String toString() {
    String s = getClass().getName();
    String message = getMessage();
    return (message != null) ? (s + ": " + message) : s;
  }

  // JAVADOC BEGIN AspectException.dump(java.io.PrintWriter, int, boolean, boolean, boolean, boolean, boolean)
  /**
  * Dumps the data in this AspectException node, and the nodes after it,
  *   to the passed-in print writer. This is a helper routine for the developer.
  * @param pw The PrintWriter to dump it for.
  * @param count  The cardinal value of how many links in the Exception chain to this point
  *        this is used just for a caption
  * @param showName   Flag indicating whether or not to dump the exception class name
  * @param showMessage   Flag indicating whether or not to call get message
  * @param showLocMessage   Flag indicating whether or not to call get Localized Message
  * @param showExcStack Flag indicating whether or not to print this node's stack trace string
  * @param showNodeData In order to debug the package itself, dump the stored members
  */
  // JAVADOC END
  public void dump(java.io.PrintWriter pw, int count, boolean showName, boolean showMessage,
      boolean showLocMessage, boolean showExcStack, boolean showNodeData) {
    // count goes up by one per link, so the captions read 0, 1, 2... when the first call passes 0.
    pw.println("Node: " + count);
    if (showName) {
      pw.println(this.getClass().getName());
    }
    if (showMessage) {
      pw.println("getMessage:" + getMessage());
    }
    if (showLocMessage) {
      pw.println("getLocalizedMessage:" + getLocalizedMessage(Locale.getDefault()));
    }
    if (showExcStack) {
      pw.println("_thisStackString:" + _thisStackTraceString);
    }
    if (showNodeData) {
      pw.println("Member data...");
      pw.println("_devMessage:" + _devMessage);
      pw.println("_isLocalizedSource:" + _isLocalizedSource);
      pw.println("_origErrInfo:" + _origErrInfo);
      pw.println("_origErrInfoProxy:" + _origErrInfoProxy);

      if (_argsForLocz != null) {
        pw.println("_argsForLocz:");
        for (int i = 0; i < _argsForLocz.length; i++) {
          pw.println("\t" + i + ":" + String.valueOf(_argsForLocz[i]));
        }
      }
      else {
        pw.println("_argsForLocz:" + "null");
      }
    }
    if (null != _next) {
      count++;
      _next.dump(pw, count, showName, showMessage, showLocMessage, showExcStack, showNodeData);
    }
  }

  // JAVADOC BEGIN AspectException.printStackTrace(java.io.PrintWriter)
  /**
  * Prints the stack trace of this exception on the PrintWriter. This
  *  is there for consistent treatment of our routines, but we really
  *  want to be able to call printFullStackTrace() and get everything.
  * @param pw The PrintWriter to print it on
  */
  // JAVADOC END
  public void printStackTrace(java.io.PrintWriter pw) {
    // Every standard printStackTrace(PrintWriter) call goes through the custom chain printing.
    this.printFullStackTrace(pw);
  }

  // PROTECTED:

  // JAVADOC BEGIN AspectException.setStackTrace()
  /**
  * Internal adaptor that captures this exception's own stack trace
  * for debugging purposes.
  */
  // JAVADOC END
  protected void setStackTrace() {
    setThisStackTraceString();
  }

  // JAVADOC BEGIN AspectException.setThisStackTraceString()
  /**
  * Captures this exception's own stack trace into a string
  * for debugging purposes.
  */
  // JAVADOC END
  protected void setThisStackTraceString() {
    java.io.ByteArrayOutputStream byteArray = new java.io.ByteArrayOutputStream();
    // Autoflush makes each println reach the byte array, so toString() sees the whole trace.
    java.io.PrintWriter pw = new java.io.PrintWriter(byteArray, true);
    // This must call super. Calling this.printStackTrace would run printFullStackTrace and walk
    // the whole chain.
    super.printStackTrace(pw);
    _thisStackTraceString = byteArray.toString();
  }

  // JAVADOC BEGIN AspectException.getStackTraceString()
  /**
  * Get this stack trace into a string
  * @return The string containing the stack trace of just this exception.
  */
  // JAVADOC END
  public String getStackTraceString() {
    return _thisStackTraceString;
  }

  // JAVADOC BEGIN AspectException.isCallerExClass()
  /**
  * Tells whether this exception class is considered a caller error.
  * Subclasses may override it.
  * @return True if this is a caller error, false otherwise.
  */
  // JAVADOC END
  protected boolean isCallerExClass() {
    return false; // By default we are NOT a caller error.
  }

  // JAVADOC BEGIN AspectException.printFullStackTrace(java.io.PrintWriter)
  /**
  * Dump the full stack trace of this exception all the way back
  * @param pw The print we to print it on.
  */
  // JAVADOC END
  public void printFullStackTrace(java.io.PrintWriter pw) {
    // An installed string trace replaces Throwable's own frames. Its header repeats the class name
    // and getMessage().
    if (_stackTrace != null) {
      pw.println(this.getClass().getName() + ": " + getMessage());
      for (int idx = 0; idx < _stackTrace.length; idx++) {
        pw.println(_stackTrace[idx]);
      }
    }
    else {
      super.printStackTrace(pw);
    }

    // Once prepareForRethrow has run, the original error info is printed instead of _next, and the
    // rest of the chain is not printed.
    if (_origErrInfoProxy != null) {
      _origErrInfoProxy.printFullStackTrace(pw);
    }
    else if (null != _next) {
      _next.printFullStackTrace(pw);
    }
  }

  // JAVADOC BEGIN AspectException.findLatestFixedError(Locale)
  /**
  * Walks the chain down to the first node marked as a localized source
  *  (or the last node) and returns it if a message is defined for it.
  * @param loc Localization to use for this error; null accepts any node
  * @return The node found, or null if it has no message for the locale.
  */
  // JAVADOC END
  public ExceptionNode findLatestFixedError(Locale loc) {
    // A node that is not marked and has a successor defers entirely, so the search ends at the
    // first marked node or the last node.
    if (!_isLocalizedSource && null != _next) {
      return (_next == null) ? null : _next.findLatestFixedError(loc);
    }

    // With a null locale the node reached is always returned, so this method never returns null
    // for null.
    if (loc != null) {
      if (!LocalizedMessage.hasErrorDefined(this, loc)) {
        return null;
      }
    }

    return this;
  }

  // JAVADOC BEGIN AspectException.findEarliestDefinedClass(Locale)
  /**
  * Find the deepest node in the chain that has a message defined
  *  for the locale.
  * @param loc Locale to use for this error; null accepts any node
  * @return The deepest node with a defined message, or null if there is none.
  */
  // JAVADOC END
  public ExceptionNode findEarliestDefinedClass(Locale loc) {
    ExceptionNode n;

    // The deeper nodes are tried first, so the deepest node with a definition wins over this one.
    if (null != _next) {
      n = _next.findEarliestDefinedClass(loc);
      if (n != null) {
        return n;
      }
    }

    if (loc != null) {
      if (!LocalizedMessage.hasErrorDefined(this, loc)) {
        return null;
      }
    }

    return this;
  }

  // JAVADOC BEGIN AspectException.findEarliestAspectException()
  /**
  * Follows the chain as long as the next node is an AspectException.
  * @return The deepest AspectException reached that way.
  */
  // JAVADOC END
  public AspectException findEarliestAspectException() {
    if (null != _next && _next instanceof AspectException) {
      return ((AspectException) _next).findEarliestAspectException();
    }
    else {
      return this;
    }
  }

  // JAVADOC BEGIN AspectException.findOrigErrInfo(Locale)
  /**
  * Find the proxy of the original error information whose locale
  * matches the given one, searching down the chain.
  * @param loc Locale to use for this error
  * @return The matching original error proxy, or null if none was found.
  */
  // JAVADOC END
  public ExceptionNode findOrigErrInfo(Locale loc) {
    // loc must be non-null here once _origErrInfo is set. The lookup order in getMessageSource
    // only reaches this for a non-null locale.
    if (_origErrInfo != null && loc.equals(_origErrInfo.getLocalizedErrorLocale())) {
      return _origErrInfoProxy;
    }
    if (null != _next) {
      return _next.findOrigErrInfo(loc);
    }
    return null;
  }

  // JAVADOC BEGIN AspectException.getUserMsg(Locale)
  /**
  * Returns the localized message suitable for display to the user.
  * @param loc Localization to use for this error
  * @return The string of the error message, configured by an internally packaged
  *   localization mechanism.
  */
  // JAVADOC END
  public String getUserMsg(Locale loc) {
    return generateLocalizedError(loc);
  }

  // JAVADOC BEGIN AspectException.getDevMsg()
  /**
  * Returns the developer message suitable for display in a log file.
  * @return The string of the error message
  */
  // JAVADOC END
  public String getDevMsg() {
    return getNodeDevMessage();
  }

  // JAVADOC BEGIN AspectException.isCallerExceptionType()
  /**
  * Tells whether the last node in the chain is a caller error.
  * @return Whether there is a caller level error or not
  */
  // JAVADOC END
  public boolean isCallerExceptionType() {
    // Only the last node's class decides; the classes of the nodes in between are ignored.
    if (null == _next) {
      return isCallerExClass();
    }
    else {
      return _next.isCallerExceptionType();
    }
  }

  // JAVADOC BEGIN AspectException.setStackTrace(String[])
  /**
  * Sets the array of strings for stack trace for printing
  *
  * @param stackTrace The stack trace to install for this execption node,
  *        printed instead of the captured one.
  */
  // JAVADOC END
  public void setStackTrace(String[] stackTrace) {
    _stackTrace = stackTrace;
  }

  // JAVADOC BEGIN AspectException.prepareForRethrow(ErrorInfo)
  /**
  * If you plan on re-throwing this exception afterwards, call this method
  * to set up the original error information, so that its message and
  * stack trace are kept.
  * @param origExc The original error information that was in there when you caught
  *  it.
  */
  // JAVADOC END
  public void prepareForRethrow(ErrorInfo origExc) {
    // A second call replaces the earlier original error and its proxy.
    _origErrInfo = origExc;
    _origErrInfoProxy = new ErrorInfoProxy(origExc);
  }

  // JAVADOC BEGIN AspectException.getDeveloperMessage()
  /**
  * get the developer message that will be printed to the log
  * @return The message that will be logged
  */
  // JAVADOC END
  public String getDeveloperMessage() {
    ExceptionNode iae = getDevMessageSource();
    if (iae == null) {
      return "Unknown error";
    }
    else {
      return iae.getDevMsg();
    }
  }

  // JAVADOC BEGIN AspectException.getLocalizedMessage(Locale)
  /**
  * Get the message for the end-user in the given locale.
  * With a null locale, getLocalizedMessage() is used.
  * @param loc Locale to use for this error
  * @return The message that will be shown to the user
  */
  // JAVADOC END
  public String getLocalizedMessage(Locale loc) {
    if (loc == null) {
      // Throwable's getLocalizedMessage() returns getMessage(), so a null locale gives the
      // developer message.
      return getLocalizedMessage();
    }

    ExceptionNode iae = getMessageSource(loc);
    String userMsg = null;

    if (iae != null) {
      userMsg = iae.getUserMsg(loc);
    }

    if (userMsg == null) {
      userMsg = "Unknown error";
    }

    return userMsg;
  }

  // JAVADOC BEGIN AspectException.setLocalizedErrorWithFormat(Object[])
  /**
  * Saves the arguments used to format the localized message.
  * @param args Any arguments for the message
  */
  // JAVADOC END
  public void setLocalizedErrorWithFormat(Object[] args) {
    _argsForLocz = args;
  }

  // JAVADOC BEGIN AspectException.setLocalizedErrorWithFormat(String, Object[])
  /**
  * If you have a special developer message and a set of arguments,  and you
  * need a good conventional developer message, you can call this method
  * to get that set up the way getDeveloperMessage likes it.
  * @param baseMessage The base message, which can have {0} style embeds
  *   to format a different user and developer message.
  * @param args Any arguments for the message
  */
  // JAVADOC END
  public void setLocalizedErrorWithFormat(String baseMessage, Object[] args) {
    // From now on this replaces the constructor message for getMessage(). The stack text captured
    // earlier keeps the old message.
    _devMessage = LocalizedMessage.MessageFormat.format(baseMessage, args);
    this.setLocalizedErrorWithFormat(args);
  }

  // JAVADOC BEGIN AspectException.markAsLocalizedSource()
  /**
  * Marks this node as the one whose message is used for the nodes after it
  *  in the chain.
  */
  // JAVADOC END
  public void markAsLocalizedSource() {
    _isLocalizedSource = true;
  }

  // JAVADOC BEGIN AspectException.init(AspectException)
  /**
  * Links the given exception as the next node in the chain.
  */
  // JAVADOC END
  public void init(AspectException exception) {
    _next = exception;
  }

  // JAVADOC BEGIN AspectException.getNodeDevMessage()
  /**
  * Access method for the messsage associated with this node:
  * the formatted developer message if one is set, otherwise the
  * message given to the constructor. The super class is never asked.
  */
  // JAVADOC END
  private String getNodeDevMessage() {
    return (_devMessage == null) ? _message : _devMessage;
  }

  // JAVADOC BEGIN AspectException.getMessageSource(Locale)
  /**
  * Find the node of the chain used to generate the human or developer
  * message: the latest fixed error for the locale, then the original
  * error info, then the latest fixed error and the earliest defined
  * class for any locale, and finally this node.
  * @return The node to take the message from.
  */
  // JAVADOC END
  private ExceptionNode getMessageSource(Locale loc) {
    ExceptionNode iae;
    // With a null locale this step always returns a node, so getDevMessageSource never reaches the
    // later steps.
    iae = findLatestFixedError(loc);
    if (iae != null) {
      return iae;
    }

    iae = findOrigErrInfo(loc);
    if (iae != null) {
      return iae;
    }

    // This step runs only when the locale-specific search found nothing. It retries without the
    // locale check, so the fixed-error node is accepted even without a message for that locale.
    iae = findLatestFixedError(null);
    if (iae != null) {
      return iae;
    }

    iae = findEarliestDefinedClass(null);
    if (iae != null) {
      return iae;
    }

    return this;
  }

  // JAVADOC BEGIN AspectException.getDevMessageSource()
  /**
  * Find the node of the chain used to generate the developer message.
  * @return The node to take the message from.
  */
  // JAVADOC END
  private ExceptionNode getDevMessageSource() {
    return getMessageSource(null); // use "default"
  }

  // JAVADOC BEGIN AspectException.generateLocalizedError(Locale)
  /**
  * Formats the localized version for the user in a localized way, allowing per-exception
  *  and per-message overrides.
  * @param loc Locale to use for this error
  * @return The string containing the err-message
  */
  // JAVADOC END
  private String generateLocalizedError(Locale loc) {
    // The lookup walks this node's class and its superclasses. _argsForLocz fills the {n} holders
    // only when a bundle message is found.
    String locError = LocalizedMessage.getLocalizedError(this, _argsForLocz, loc);
    return locError;
  }

  // *************************************************************
  // *  Data
  // *************************************************************
  // JAVADOC BEGIN AspectException FieldAccess
  private Object[] _argsForLocz = null;

  private String _devMessage = null; // Dev messages are what you expect from getMessage()
  // The message given to the constructor.
  private String _message = null;

  /**
   * This is protected so that subclasses can read or relink the chain directly.
   */
  protected ExceptionNode _next = null;

  private ErrorInfo _origErrInfo = null;

  private ErrorInfoProxy _origErrInfoProxy = null;

  /**
   * This is set by the Throwable-wrapping constructor or by markAsLocalizedSource(). It ends the
   * findLatestFixedError walk at this node.
   */
  private boolean _isLocalizedSource = false;

  private String[] _stackTrace = null;
  // JAVADOC END

  /**
   * The string containing the stack trace of just this exception,
   * captured at construction.
   */
  private String _thisStackTraceString = null;

}
