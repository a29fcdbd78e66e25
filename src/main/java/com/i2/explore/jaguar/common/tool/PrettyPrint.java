/*
 * Static helpers that write readable diagnostic text to a PrintWriter: SQL spread over several
 * lines, numbered listings of vectors, enumerations and ordered dictionaries, hashtable key/value
 * pairs, and class-name strings. For SQL, getSqlType uses the statement's first word to pick a row
 * from the two parallel keyword tables. The private printSql then copies the text one character at
 * a time, adding line breaks before those keywords and after commas outside parentheses. A null
 * collection or SQL string prints "(null)" instead of failing.
 */
package com.i2.explore.jaguar.common.tool;

import com.i2.explore.jaguar.common.core.ObjectCaller;
import com.i2.explore.jaguar.common.core.OrderedDictionary;
import com.i2.explore.jaguar.common.core.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PrettyPrint
{
  /**
   * All members are static, so instances are never needed.
   */
  private PrettyPrint()
  {
  }

  public static void printSql(PrintWriter pw, String sql)
  {
    if (sql == null) {
      pw.println("(null)");
      return;
    }

    // Blank text, or a first word not in _sqlTypes, gives empty keyword lists, so only commas
    // outside parentheses break the lines.
    int sqlType = getSqlType(sql);
    String[] majorKeywords = getSqlMajorKeywords(sqlType);
    String[] minorKeywords = getSqlMinorKeywords(sqlType);

    printSql(pw, sql, majorKeywords, minorKeywords);
  }

  public static String printSqlToString(String sql)
  {
    ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
    // The writer flushes on println and the formatting path flushes at its end, so the buffer is
    // complete when read; the bytes are decoded with the platform default charset.
    PrintWriter pw = new PrintWriter(byteArray, true);

    printSql(pw, sql);

    return byteArray.toString();
  }

  public static void printVector(PrintWriter pw, Vector v)
  {
    printVector(pw, v, ToStringCaller._methods);
  }

  public static void printVector(PrintWriter pw, Vector v, ObjectCaller oc)
  {
    if (v == null) pw.println("(null)");
    else printEnum(pw, v.elements(), oc);
  }

  public static void printHashtable(PrintWriter pw, Hashtable ht)
  {
    if (ht == null) {
      pw.println("(null)");
      return;
    }

    // Pairs come out in the hashtable's enumeration order, which is not insertion order.
    Enumeration keyElems = ht.keys();
    pw.println("Key/value pairs: ");
    while (keyElems.hasMoreElements()) {
      Object key = keyElems.nextElement();
      Object value = ht.get(key);
      pw.println(key + " = " + value);
    }
  }

  public static void printOrdDict(PrintWriter pw, OrderedDictionary d)
  {
    if (d == null) {
      pw.println("(null)");
      return;
    }
    printEnum(pw, d.orderedElements(), ToStringCaller._methods);
  }

  public static void printEnum(PrintWriter pw, Enumeration elems, ObjectCaller oc)
  {
    int idx = 0;
    while (elems.hasMoreElements()) {
      // Indices start at 0 and also count null elements. Any other element is printed as the
      // String the caller returns, so a caller returning another type throws ClassCastException.
      pw.print("[" + (idx++) + "] ");
      Object o = elems.nextElement();
      if (o == null) {
        pw.println("(null)");
      } else
        pw.println((String)oc.call(o));
    }
  }

  public static String classAndValue(Object o)
  {
    if (o == null) return "(null)";
    return o.getClass().getName() + ":" + o;
  }

  public static String getShortClassName(Object o)
  {
    // o must not be null. Only the package prefix is removed, so a nested class keeps its
    // Outer$Inner form.
    String oClsName = o.getClass().getName();
    int lastDot = oClsName.lastIndexOf('.');
    if (lastDot == -1) return oClsName; 
    return oClsName.substring(lastDot + 1);
  }

  private static int getSqlType(String sql)
  {
    // Returns the index of the first _sqlTypes entry that prefixes the text after leading
    // whitespace, ignoring case, or -1. Only the prefix is compared, so a first word of SELECTED
    // also yields the SELECT index.
    int firstText;
    for (firstText = 0; firstText < sql.length(); firstText++) {
      if (!Character.isWhitespace(sql.charAt(firstText))) {
        break;
      }
    }
    if (firstText >= sql.length()) return -1;

    for (int idx = 0; idx < _sqlTypes.length; idx++) {
      if (leadingRegionMatches(sql, firstText, _sqlTypes[idx])) {
        return idx;
      }
    }
    return -1;
  }

  private static String[] getSqlMajorKeywords(int sqlType)
  {
    if (sqlType == -1) return _emptyKeywords;
    return _majorKeywordArray[sqlType];
  }

  private static String[] getSqlMinorKeywords(int sqlType)
  {
    if (sqlType == -1) return _emptyKeywords;
    return _minorKeywordArray[sqlType];
  }

  private static void printSql(PrintWriter pw, String sql, String[] majorKeywords, String[] minorKeywords)
  {
    int sqlLen = sql.length();

    // wasText starts true, so the first character never gets a break. A keyword is tested only
    // where the previous character was not a letter or underscore, and the character just after a
    // comma is not tested. For example, "select a, b from t" prints "select a,", a newline, " b ",
    // a newline, "from t" and a final newline.
    boolean wasText = true;
    boolean wasComma = false;	
    // Open-parenthesis depth; commas inside parentheses, such as between function arguments, do
    // not break the line.
    int parenCount = 0;		
    for (int sqlIdx = 0; sqlIdx < sqlLen; sqlIdx++) {

      if (wasComma) {
        if (parenCount == 0) {
	  pw.print(StringUtils.NEWLINE);		
        }
      }
      else if (!wasText) {
        if (isSqlKeyword(sql, sqlIdx, majorKeywords)) {
          pw.print(StringUtils.NEWLINE);
        }
        else if (isSqlKeyword(sql, sqlIdx, minorKeywords)) {
          pw.print(StringUtils.NEWLINE + "  ");
        }
      }

      char idxChar = sql.charAt(sqlIdx);
      pw.print(idxChar);

      wasText = Character.isLetter(idxChar) || (idxChar == '_');
      wasComma = idxChar == ',';
      if (idxChar == '(') parenCount++;
      else if (idxChar == ')') parenCount--;
    }
    pw.print(StringUtils.NEWLINE);
    pw.flush();
  }

  private static boolean isSqlKeyword(String text, int textIdx, String[] keywords)
  {

    // A keyword counts only at the end of the text or before a character that cannot be part of a
    // Java identifier, so WHERE matches in "where x" but not in "whereas".
    for (int i = 0; i < keywords.length; i++) {
      String keywd = keywords[i];
      if (leadingRegionMatches(text, textIdx, keywd)) {
        int keywdLen = keywd.length();
        if (textIdx + keywdLen == text.length()) return true;
        char afterKeywd = text.charAt(textIdx + keywdLen);
        if (! Character.isJavaIdentifierPart(afterKeywd)) return true;
      }
    }
    return false;
  }

  private static boolean leadingRegionMatches(String fullStr, int fullStrOffset, String matchStr)
  {
    // Ignores case, and returns false if matchStr runs past the end of fullStr.
    return fullStr.regionMatches(true, fullStrOffset, matchStr, 0, matchStr.length());
  }

  /**
   * The position of each entry selects the row in _majorKeywordArray and _minorKeywordArray, so
   * all three arrays must stay the same length and in the same order.
   */
  private static final String[] _sqlTypes = {
    "SELECT",	
    "CREATE",	
    "GRANT",	
    "DROP",	
    "REVOKE",	
    "UPDATE",	
  };

  private static final String[] _emptyKeywords = new String[0];
  private static final String[] _selectKeywords = 
    {"SELECT", "FROM", "WHERE", "ORDER", "GROUP", "HAVING"};
  private static final String[] _createKeywords = {"FOR", "AS"};
  private static final String[] _grantKeywords = {"ON", "TO"};
  private static final String[] _revokeKeywords = {"ON", "FROM"};
  private static final String[] _updateKeywords = {"SET", "WHERE"};

  /**
   * DROP, index 3, has no major keywords, so only top-level commas break its lines.
   */
  private static final String[][] _majorKeywordArray = {
    _selectKeywords,
    _createKeywords,
    _grantKeywords,
    _emptyKeywords,	
    _revokeKeywords,
    _updateKeywords
  };

  /**
   * A minor keyword starts a new line indented by two spaces; entries match in any case, whatever
   * case they are written in.
   */
  private static final String[] _selectMinors = {"AND", "OR", "left", "inner"};
  private static final String[][] _minorKeywordArray = {
    _selectMinors,	
    _emptyKeywords,	
    _emptyKeywords,	
    _emptyKeywords,	
    _emptyKeywords,	
    _emptyKeywords,	
  };

}
