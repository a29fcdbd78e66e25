package com.i2.explore.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads entries of name/value pairs in the tag format of the configuration files:
 * <pre>
 * &lt;
 * name = "value"
 * other = value
 * &gt;
 * </pre>
 * An entry is enclosed in &lt; and &gt;; in it, each item is a name, an equals sign and a value,
 * quoted with double quotes (the value may then hold blanks) or not. Blanks and line breaks
 * separate the tokens; only blanks may stand between entries.
 */
public class TagParser {
  /**
   * @param in The reader of the text to parse
   */
  public TagParser(BufferedReader in) {
    _reader = in;
  }

  /**
   * Reads the next entry.
   * @return A Vector of the ValuePairs of the entry, in their order, or null at the end of the text.
   * @throws SyntaxException if the text is not in the tag format, or can't be read.
   */
  public Vector parseEntry() throws SyntaxException {
    int c = skipBlanks();
    if (c == -1) {
      return null;
    }
    if (c != '<') {
      throw new SyntaxException("line " + _line + ": '<' expected at the start of an entry, found '" + (char) c + "'");
    }

    Vector entry = new Vector();
    while (true) {
      c = skipBlanks();
      if (c == -1) {
        throw new SyntaxException("line " + _line + ": end of text in an entry, '>' expected");
      }
      if (c == '>') {
        return entry;
      }
      String name = readWord(c);
      c = skipBlanks();
      if (c != '=') {
        throw new SyntaxException("line " + _line + ": '=' expected after " + name);
      }
      c = skipBlanks();
      String value;
      if (c == '"') {
        value = readQuoted();
      }
      else if (c == -1 || c == '>') {
        throw new SyntaxException("line " + _line + ": value expected for " + name);
      }
      else {
        value = readWord(c);
      }
      entry.addElement(new ValuePair(name, value));
    }
  }

  /**
   * Reads a word: the given character and those after it, up to a blank, '=', '&lt;', '&gt;' or '"'.
   */
  private String readWord(int first) throws SyntaxException {
    StringBuffer buf = new StringBuffer();
    int c = first;
    while (c != -1 && !Character.isWhitespace((char) c) && c != '=' && c != '<' && c != '>' && c != '"') {
      buf.append((char) c);
      c = read();
    }
    unread(c);
    if (buf.length() == 0) {
      throw new SyntaxException("line " + _line + ": unexpected '" + (char) first + "'");
    }
    return buf.toString();
  }

  /**
   * Reads a quoted value, after its opening quote, up to the closing quote.
   */
  private String readQuoted() throws SyntaxException {
    int startLine = _line;
    StringBuffer buf = new StringBuffer();
    int c;
    while ((c = read()) != '"') {
      if (c == -1) {
        throw new SyntaxException("line " + startLine + ": quoted value not closed");
      }
      buf.append((char) c);
    }
    return buf.toString();
  }

  /**
   * @return The first character that is not blank, or -1 at the end of the text.
   */
  private int skipBlanks() throws SyntaxException {
    int c;
    do {
      c = read();
    } while (c != -1 && Character.isWhitespace((char) c));
    return c;
  }

  private int read() throws SyntaxException {
    int c;
    if (_pushedBack != NONE) {
      c = _pushedBack;
      _pushedBack = NONE;
    }
    else {
      try {
        c = _reader.read();
      }
      catch (IOException e) {
        throw new SyntaxException("line " + _line + ": " + e.getMessage());
      }
    }
    if (c == '\n') {
      _line++;
    }
    return c;
  }

  private void unread(int c) {
    if (c == '\n') {
      _line--;
    }
    _pushedBack = c;
  }

  /**
   * Thrown when the text is not in the tag format.
   */
  public static class SyntaxException extends Exception {
    public SyntaxException(String message) {
      super(message);
    }
  }

  private static final int NONE = -2;

  private BufferedReader _reader;
  private int _pushedBack = NONE;
  private int _line = 1;
}
