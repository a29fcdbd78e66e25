package com.i2.explore.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class LocalizedMessage {
  /**
   * Nested class names carry '$'; a properties key may use '.' instead. For example "a.B$C" is
   * also tried as "a.B.C".
   */
  static class ClassName {
    ClassName(String clsName) {
      _name = clsName;
      _hasDollar = clsName.indexOf('$') != -1;
      if (_hasDollar) {
        // _dotName stays null when there is no '$', so it must only be read when _hasDollar is
        // true.
        _dotName = clsName.replace('$', '.');
      }
    }

    String _name;
    boolean _hasDollar;
    String _dotName;
  }

  // Represents a set of messages from a single properties file for a particular locale
  static class MessageBundle {
    MessageBundle(ResourceBundle bundle, String resourceName, Locale locale) {
      _bundle = bundle;
      _resourceName = resourceName;
      _locale = locale;
      // The keys are copied once so that hasKey can answer without catching
      // MissingResourceException on every lookup.
      saveKeys(bundle);
    }

    String getString(String key) {
      if (!hasKey(key)) {
        return null;
      }
      try {
        // getKeys() also lists the parent bundles' keys, and getString searches those parents, so
        // a saved key should resolve.
        return _bundle.getString(key);
      }
      catch (java.util.MissingResourceException e) {
        // this shouldn't happen
        ServiceHooks.getLogHook().println("Impossible missing resource " + key);
        return null;
      }
    }

    boolean hasKey(String key) {
      return _keyHt.containsKey(key);
    }

    private void saveKeys(ResourceBundle bundle) {
      // loop through keys and save in HashTable
      Enumeration keys = bundle.getKeys();
      Object nextKey, key;

      while (keys.hasMoreElements()) {
        nextKey = keys.nextElement();
        key = (Object) nextKey;
        _keyHt.put(key, key);
      }
    }

    public String toString() {
      return "MessageBundle for " + _resourceName + "/" + _locale;
    }

    private ResourceBundle _bundle;
    private String _resourceName;
    private Locale _locale;
    private Hashtable _keyHt = new Hashtable();
  }

  public static class MessageFormat {
    /**
     * Only {n} holders with an in-range integer are replaced. Quotes have no special meaning here.
     * For example "x {0} {5} {a}" with ["A"] gives "x A {5} {a}".
     */
    public static String format(String pattern, Object[] arguments) {
      StringBuffer buf = new StringBuffer();
      int start, end;
      for (start = 0; (end = pattern.indexOf('{', start)) != -1; start = end + 1) {
        buf.append(pattern.substring(start, end));
        int bracketIdx = pattern.indexOf('}', end);
        if (bracketIdx == -1) {
          // An unclosed '{' ends the scan and the rest is copied as is, so "a {0" stays "a {0".
          start = end;
          break;
        }
        String indexStr = pattern.substring(end + 1, bracketIdx);
        try {
          int index = Integer.parseInt(indexStr);
          // arguments must be non-null once a numeric holder appears; a null element is written as
          // "null".
          if (index >= 0 && index < arguments.length) {
            buf.append("" + arguments[index]);
          }
          else {
            buf.append('{').append(indexStr).append('}');
          }
        }
        catch (NumberFormatException e) {
          buf.append('{').append(indexStr).append('}');
        }
        // The next search resumes just after the '}'.
        end = bracketIdx;
      }
      buf.append(pattern.substring(start));
      return buf.toString();
    }
  }

  private LocalizedMessage() {}

  // JAVADOC BEGIN LocalizedMessage.clearErrorResources()
  /**
  * Forget any error resources that we may provide to a user.
  */
  // JAVADOC END
  public static synchronized void clearErrorResources() {
    // The collections are replaced rather than cleared, so an enumeration from getErrorResources
    // keeps reading the old list.
    _resourceNameVec = new Vector();
    _errorResourceHt = new Hashtable();
  }

  // JAVADOC BEGIN LocalizedMessage.addErrorResource(String)
  /**
  * String reference to the resource that provides user mapping
  */
  // JAVADOC END
  public static synchronized void addErrorResource(String resourceName) {
    // A resource that is added twice is ignored, and the cache is left alone.
    if (_resourceNameVec.contains(resourceName)) {
      return;
    }
    _resourceNameVec.addElement(resourceName);

    // Clear this HT.  new locales will be added to this HT as they are need for use.
    if (_errorResourceHt.size() > 0) {
      // Bundles cached per locale would not include the new resource, so they are dropped and
      // rebuilt on the next lookup.
      _errorResourceHt = new Hashtable();
    }
  }

  // JAVADOC BEGIN LocalizedMessage.getXJSCodeGivenOraCode(long)
  /**
  * Returns the XJS Error match for the passed in Oracle Code value
  * @return the XJS Code number
  */
  // JAVADOC END
  public static String getXJSCodeGivenOraCode(long errId) {
    String errCode = null;
    if (_orabundle == null) {
      // This is loaded lazily and not synchronized. A missing key is logged and gives null.
      _orabundle = ResourceBundle.getBundle(ORA_RESOURCE);
    }
    try {
      errCode = _orabundle.getString(String.valueOf(errId));
    }
    catch (MissingResourceException e) {
      ServiceHooks.getLogHook().println("Could not load message file " + ORA_RESOURCE);
    }
    return errCode;
  }

  // JAVADOC BEGIN LocalizedMessage.getXJSCodeGivenDB2Code(long)
  /**
  * Returns the XJS Error match for the passed in DB2 Code value
  * @return the XJS Code number
  */
  // JAVADOC END
  public static String getXJSCodeGivenDB2Code(long errId) {
    String errCode = null;
    if (_db2bundle == null) {
      _db2bundle = ResourceBundle.getBundle(DB2_RESOURCE);
    }
    try {
      errCode = _db2bundle.getString(String.valueOf(errId));
    }
    catch (MissingResourceException e) {
      ServiceHooks.getLogHook().println("Could not load message file " + DB2_RESOURCE);
    }
    return errCode;
  }

  // JAVADOC BEGIN LocalizedMessage.getErrorResources()
  /**
  * Returns the error resources currently in use
  */
  // JAVADOC END
  public static synchronized Enumeration getErrorResources() {
    return _resourceNameVec.elements();
  }

  // JAVADOC BEGIN LocalizedMessage.getLocalizedError(Throwable, Locale)
  /**
  * Get the string for this exception
  * @param error the throwable to get the class name from
  * @return The string for this class type, which is what the user types would use
  * @param locale If not "default", the locale to choose for the output.
  */
  // JAVADOC END
  public static String getLocalizedError(Throwable error, Locale locale) {
    return getLocalizedError(error, null, locale);
  }

  // JAVADOC BEGIN LocalizedMessage.getLocalizedError(Throwable, Object[], Locale)
  /**
  * Gets the string for this exception, given the exception's class name.
  * @param error the throwable to get the class name from
  * @param args the array of arguments to fill in the format position holders
  * @param locale If not "default", the locale to choose for the output.
  * @return The string for this class type, which is what the user types would use
  */
  // JAVADOC END
  public static String getLocalizedError(Throwable error, Object[] args, Locale locale) {
    String message = null;
    Hashtable bundleHt = getMessagesForLocale(locale);

    // walk the classes getting messages
    if (bundleHt != null) {
      Class c = error.getClass();

      // The search goes from the exception's class up through its superclasses, and the most
      // specific class with a message wins.
      while (message == null && c != null) {
        message = getMessageForClassName(bundleHt, c.getName());
        if (message == null) {
          c = c.getSuperclass();
        }
      }
    }

    if (message == null) {
      // A "GenericErrorMessage" entry is put in front of the exception's own message. The format
      // args are not applied on this path.
      String GenericMsg = getMessageForClassName(bundleHt, "GenericErrorMessage");
      message = error.getMessage();
      if (GenericMsg != null) {
        message = GenericMsg + message;
      }
      if ((message == null) || (message.trim().equals(""))) {
        // When there is no bundle message and no usable exception message, the class name is
        // shown.
        message = error.getClass().getName();
      }
    }
    else if (args != null) {
      message = MessageFormat.format(message, args);
    }

    return message;
  }

  // JAVADOC BEGIN LocalizedMessage.getLocalizedError(String, Locale)
  /**
  * Gets the string for this composeed classname
  * We walk this using lastIndexOf(".") to walk the hierarchy
  * of composed class names to find the most specific match.
  * @param error the composed classnames of the source error
  *   that should be looked up
  * @param locale The Locale to use when printing the error.
  * @return A string formatted hopefully
  */
  // JAVADOC END
  public static String getLocalizedError(String error, Locale locale) {
    return getLocalizedError(error, null, locale);
  }

  // JAVADOC BEGIN LocalizedMessage.getLocalizedError(String, Object[], Locale)
  /**
  * Get the string for this class name
  * @param error the composed name to look up
  * @param args the array of arguments to fill in the format position holders
  * @return The string for this class type, which is what the user types would use
  * @param locale If not "default", the locale to choose for the output.
  */
  // JAVADOC END
  public static String getLocalizedError(String error, Object[] args, Locale locale) {
    String message = null;
    Hashtable bundleHt = getMessagesForLocale(locale);

    if (bundleHt != null) {
      String token = error;
      while (message == null) {
        message = getMessageForClassName(bundleHt, token);
        // do we have an instance
        // check for parent class
        if (message == null) {
          // parent
          int endindex = token.lastIndexOf(".");
          if (endindex == -1) {
            break;
          }
          token = token.substring(0, endindex);
        }
      }
    }

    if (message == null) {
      // When nothing is found, the name itself is returned, and the args are still applied to it
      // below.
      message = error;
    }

    if (args != null) {
      message = MessageFormat.format(message, args);
    }
    return message;
  }

  // JAVADOC BEGIN LocalizedMessage.hasErrorDefined(Throwable, Locale)
  /**
  * Find if this exception code has a fixed Localized message defined.
  * This is a convenient way to test if there is a first class message
  * to be issued.
  * @return true or false
  */
  // JAVADOC END
  public static boolean hasErrorDefined(Throwable error, Locale locale) {
    Hashtable bundleHt = getMessagesForLocale(locale);
    if (bundleHt == null) {
      return false;
    }

    // Only the exact class is checked, with no superclass walk, unlike
    // getLocalizedError(Throwable, ...).
    ClassName clsName = new ClassName(error.getClass().getName());

    MessageBundle msgProps;
    // The bundles come out in Hashtable order, which is not fixed. When several resources share a
    // key, no particular resource is sure to win.
    for (Enumeration bundleElems = bundleHt.elements(); bundleElems.hasMoreElements();) {
      msgProps = (MessageBundle) bundleElems.nextElement();
      if (msgProps.hasKey(clsName._name)) {
        return true;
      }
      if (clsName._hasDollar) {
        if (msgProps.hasKey(clsName._dotName)) {
          return true;
        }
      }
    }

    return false;
  }

  private static synchronized Hashtable getMessagesForLocale(Locale locale) {
    Hashtable bundleHt;
    // locale must be non-null, because Hashtable rejects null keys.
    bundleHt = (Hashtable) _errorResourceHt.get(locale);
    if (bundleHt != null) {
      return bundleHt;
    }
    bundleHt = new Hashtable();

    ResourceBundle resBundle;
    MessageBundle localeBundle;
    String resourceName;
    for (Enumeration resourceNameElems = _resourceNameVec.elements(); resourceNameElems.hasMoreElements();) {
      resourceName = (String) resourceNameElems.nextElement();
      // try getting first message properties file
      try {
        resBundle = ResourceBundle.getBundle(resourceName, locale);
        localeBundle = new MessageBundle(resBundle, resourceName, locale);
        bundleHt.put(resourceName, localeBundle);

      }
      catch (MissingResourceException e) {
        // A missing resource is logged and skipped. The table is cached without it, so the message
        // is logged once per locale until the cache is dropped.
        ServiceHooks.getLogHook().println("Could not load message file " + resourceName + " for locale " + locale);
      }
    }
    // An empty table is cached too, so callers never get null from here.
    _errorResourceHt.put(locale, bundleHt);
    return bundleHt;
  }

  private static String getMessageForClassName(Hashtable bundleHt, String fullClassName) {
    String message;
    ClassName clsName = new ClassName(fullClassName);
    MessageBundle errorMsgs;

    // look in all properties files
    for (Enumeration bundleElems = bundleHt.elements(); bundleElems.hasMoreElements();) {
      errorMsgs = (MessageBundle) bundleElems.nextElement();
      message = errorMsgs.getString(clsName._name);
      if (message == null && clsName._hasDollar) {
        message = errorMsgs.getString(clsName._dotName);
      }
      if (message != null) {
        return message;
      }
    }
    return null;
  }

  private static Vector _resourceNameVec = new Vector();
  private static Hashtable _errorResourceHt = new Hashtable();

  private static final String ORA_RESOURCE = "oraexceptions";
  private static ResourceBundle _orabundle = null;

  private static final String DB2_RESOURCE = "db2exceptions";
  private static ResourceBundle _db2bundle = null;
}
