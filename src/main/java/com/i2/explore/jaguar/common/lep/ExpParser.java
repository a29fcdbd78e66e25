package com.i2.explore.jaguar.common.lep;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.util.DateUtils;
import com.i2.explore.xdapi.XDAutoWildCardTypeENC;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLEPException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

/**
 * Parses an LEP expression into lexical tokens and LEP tokens, and converts it between its canonical and localized
 * forms.
 */
public class ExpParser {
    protected boolean _listInProcess = false;
    protected boolean _altsInProcess = false;
    protected int _fieldType;
    protected String _columnLabel;
    protected String _curExpr;
    protected int _curIndex;
    protected int _exprLen;
    /** parsed LEP tokens */
    protected Stack _tokenStack;
    protected Stack _altValueStack = null;
    protected EntityGroupList _entityGroups;
    /** Locale specific information - like radix point & digit separator */
    protected LocaleInfo _localeInfo;
    /** Pattern variables */
    protected Hashtable _ptrnVariables;
    /** Same wild card string will have either suffix/prefix or both depending on the XDAutoWildCardType */
    protected XDAutoWildCardTypeENC _autoWildCardType = null;
    /** detect if the input is Canonical or not. Decides on LEP translation for values from different literals. */
    protected boolean _isCanonical;
    protected LoginInfo _loginInfo = null;

    /** Lexical tokens of the expression */
    private Vector _lexTokens = null;
    private Vector _origLexTokens = null;
    private int _tokenIndex = 0;
    private int _tokenLength = 0;
    private char _digitSeparator;
    private char _radixCharacter;
    /** States that verification is enabled */
    private boolean _verifyExpression = false;
    /** States whether the expression is verified for a pattern. */
    private boolean _verifyForPattern = false;

    /**
     * Construct an ExpParser object - initialize your data structures
     */
    public ExpParser(EntityGroupList entityGroups, LoginInfo loginInfo) {
        this._entityGroups = entityGroups;
        this._loginInfo = loginInfo;
        // loginInfo must not be null. Locale data and pattern variables are read once here and
        // used for every later expression.
        this._localeInfo = loginInfo.getLocaleInfo();
        this._ptrnVariables = loginInfo.getPtrnVarTable();
    }

    public String getCanonicalExpression(Field field, String expression) throws XDLEPException {
        // setup init parms - e.g. column label in case of error
        // create lex tokens
        // convert to canonical
        // rebuild expression
        this.init(field, expression);
        this.identifyLexicalTokens();
        this.convertToCanonical();
        String rtn = this.rebuildExpression();
        return rtn;
    }

    public String getLocalizedExpression(Field field, String expression) throws XDLEPException {
        // setup init parms - e.g. column label in case of error
        // create lex tokens
        // convert to localized values
        // rebuild expression
        this.init(field, expression);
        this.identifyLexicalTokens();
        this.convertToLocale();
        String rtn = this.rebuildExpression();
        return rtn;
    }

    public String getCanonicalExpression(String errorLabel, XDDataTypeENC apiType, String expression)
            throws XDLEPException {
        // convert apiType to EXP internal type
        // setup init parms - e.g. column label in case of error
        // create lex tokens
        // convert to canonical
        // rebuild expression
        int type = LEPDefs.getFieldType(apiType);
        // false marks the input as localized, so convertToCanonical always converts here.
        this.init(errorLabel, type, false, expression);
        this.identifyLexicalTokens();
        this.convertToCanonical();
        String rtn = this.rebuildExpression();
        return rtn;
    }

    public String getLocalizedExpression(String errorLabel, XDDataTypeENC apiType, String expression)
            throws XDLEPException {
        // convert apiType to EXP internal type
        // setup init parms - e.g. column label in case of error
        // create lex tokens
        // convert to localized values
        // rebuild expression
        int type = LEPDefs.getFieldType(apiType);
        // true marks the input as canonical, so convertToLocale always converts here.
        this.init(errorLabel, type, true, expression);
        this.identifyLexicalTokens();
        this.convertToLocale();
        String rtn = this.rebuildExpression();
        return rtn;
    }

    /**
     * Verifies that the sequence of lex tokens is correct - as per LEP rules. Add validation steps after the call to
     * createTokens.
     */
    public void verifyCorrectExpression(Field field, String expression, boolean verifyForPattern) throws XDLEPException {
        this.init(field, expression);
        this._verifyExpression = true;
        this._verifyForPattern = verifyForPattern;
        this.identifyLexicalTokens();
        // Values are made canonical before the LEP tokens are built. Token parsing therefore
        // always sees '.' as radix and canonical booleans and dates.
        this.convertToCanonical();
        // The wild-card type is read from the field; createTokens keeps it for string operands.
        String autoWildCardType = field.getProperty("AUTO_WILDCARD_TYPE");
        this.createTokens(XDAutoWildCardTypeENC.getXDAutoWildCardType(autoWildCardType));
        this.validateExpression();
    }

    /**
     * Token values are joined with nothing between them. Blanks between tokens are lost, and
     * quotes that the lexer dropped are not restored. For a numeric field, > "5" rebuilds as >5.
     */
    public String rebuildExpression() throws XDLEPException {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < this._lexTokens.size(); i++) {
            LEPLexToken token = (LEPLexToken) this._lexTokens.elementAt(i);
            buf.append(token.getValue());
        }
        String retval = buf.toString();
        return retval;
    }

    public void init(Field field, String expression) throws XDLEPException {
        String label = null;
        try {
            label = field.getLabel(this._localeInfo);
        } catch (XDException e) {
            throw new XDLEPException(e, "Error getting localized label");
        }
        char charType;
        String type = field.getProperty("TYPE");
        // A field without TYPE is taken as 'c'. Only the first character of TYPE is used.
        if (type == null) {
            charType = 'c';
        } else {
            charType = type.charAt(0);
        }
        int curType = LEPDefs.getFieldType(charType);
        // A field marked IS_CANONICAL holds canonical text. That makes convertToCanonical do
        // nothing and convertToLocale active.
        boolean isCanonical = field.isSetTrue("IS_CANONICAL");
        this.init(label, curType, isCanonical, expression);
    }

    /**
     * Initialize anything that needs initializing prior to lexing the expression.
     *
     * @throws XDLEPException
     */
    public void init(String label, int type, boolean isCanonical, String expression) throws XDLEPException {
        // expression must not be null, since its length is read here. All per-expression state is
        // reset, so the parser can be reused for another expression.
        this._curExpr = expression;
        this._exprLen = expression.length();
        this._tokenStack = new Stack();
        this._lexTokens = new Vector();
        this._origLexTokens = new Vector();
        this._columnLabel = label;
        this._fieldType = type;
        this._autoWildCardType = XDAutoWildCardTypeENC.NONE;
        this._isCanonical = isCanonical;
        this._listInProcess = false;
        this._altsInProcess = false;
        // Canonical text always uses '.' as radix and ',' as digit separator, whatever the locale.
        // The lexer reads these two fields, so they must be set before identifyLexicalTokens.
        if (this._isCanonical) {
            this._radixCharacter = '.';
            this._digitSeparator = ',';
        } else {
            this._radixCharacter = this._localeInfo.getRadixPoint();
            this._digitSeparator = this._localeInfo.getDigitSeparator();
        }
    }

    /**
     * lex all the tokens and keep them in a list, together with a copy of the original tokens.
     *
     * @throws XDLEPException
     */
    public void identifyLexicalTokens() throws XDLEPException {
        // Tokens are appended to the vectors that init created. init must run before each call, or
        // tokens from the previous expression remain.
        this._curIndex = 0;
        LEPLexToken nextLexToken;
        while ((nextLexToken = this.getNextLexToken()) != null) {
            this._lexTokens.addElement(nextLexToken);
        }
        // validate tokens is not empty
        if (this._lexTokens.isEmpty()) {
            throw new XDLEPException.NoTokensException(this._columnLabel);
        }
        // A '[' without its ']' leaves the flag set at the end of input.
        if (this._listInProcess) {
            throw new XDLEPException.ImproperList(this._columnLabel);
        }
        if (this._altsInProcess) {
            throw new XDLEPException.InvalidAltTokens(this._columnLabel);
        }
        // The copies are taken before any conversion. _origLexTokens keeps the values as typed,
        // while _lexTokens is rewritten in place.
        for (int i = 0; i < this._lexTokens.size(); i++) {
            LEPLexToken token = (LEPLexToken) this._lexTokens.elementAt(i);
            this._origLexTokens.addElement(new LEPLexToken(token.getValue(), token.getType()));
        }
    }

    /**
     * @return LEPLexTokenIterator - an iterator to the identified lex tokens
     */
    public LEPLexTokenIterator getTokenIterator() {
        // The size is fixed when the iterator is created, so later tokens are not visited. The
        // iterator reads the live vector, so values changed by a conversion show through.
        return new LEPLexTokenIterator() {
            int count = 0;
            int size = ExpParser.this._lexTokens.size();

            @Override
            public boolean hasNext() {
                return this.count < this.size;
            }

            @Override
            public LEPLexToken next() {
                if (this.count < this.size) {
                    return (LEPLexToken) ExpParser.this._lexTokens.elementAt(this.count++);
                }
                throw new NoSuchElementException("LEPLexTokenIterator");
            }

            @Override
            public LEPLexToken peek() {
                if (this.count < this.size) {
                    return (LEPLexToken) ExpParser.this._lexTokens.elementAt(this.count);
                }
                return null;
            }
        };
    }

    /**
     * The main driving method for our lexer. This method should not do any real work - it should just delegate that
     * work to the real worker methods. <BR>
     *
     * @return LEPLexToken
     * @throws XDLEPException
     */
    private LEPLexToken getNextLexToken() throws XDLEPException {
        LEPLexToken token = null;
        // skip over spaces and tabs to find the first non-space char
        while (this._curIndex < this._exprLen) {
            char curChar = this._curExpr.charAt(this._curIndex);
            if ((curChar == ' ') || (curChar == '\t')) {
                this._curIndex++;
                continue;
            }
            if (this.isGenericOperator()) {
                // [ and ] open and close a list
                token = this.getLexOperator();
                // The list flag changes how ';' and ',' are lexed for every later character. It is
                // therefore set as soon as the bracket is read.
                if (curChar == '[') {
                    this._listInProcess = true;
                } else if (curChar == ']') {
                    this._listInProcess = false;
                }
            } else {
                // switch on data type
                // NOTE we must do this AFTER call to isGeneric
                switch (this._fieldType) {
                    // Field types: 1 and 2 are numeric, 3 string, 4 boolean, 5 date, 7 timestamp.
                    // Any other type fails on its first non-operator character.
                    case 4:
                        token = this.getBooleanLexToken();
                        break;
                    case 1:
                    case 2:
                        token = this.getNumericLexToken();
                        break;
                    case 3:
                        token = this.getStringLexToken();
                        break;
                    case 7:
                        token = this.getTimeStampLexToken();
                        break;
                    case 5:
                        token = this.getDateLexToken();
                        break;
                    default:
                        throw new XDLEPException("Unsupported Data Type");
                }
            }
            break;
        }
        return token;
    }

    /**
     * Are we staring with a generic LEP operator e.g. <, >, !, etc... <BR>
     *
     * @throws XDLEPException
     */
    private boolean isGenericOperator() throws XDLEPException {
        // This reads the character at _curIndex. Callers must check _curIndex < _exprLen first.
        char curChar = this._curExpr.charAt(this._curIndex);
        boolean retval = false;
        if (curChar == ';' && !this._altsInProcess && !this._listInProcess) {
            // ';' is only a separator inside a list or alternatives
            return false;
        } else if (curChar == ',') {
            // For numeric fields the locale decides what a comma is. With radix ',' a comma is
            // never an operator, not even inside a list, so list items must be split with ';'.
            // With separator ',' a comma splits items only inside [ ] or { }. In canonical form
            // "1,000" is one value, but "[1,2]" is two.
            if ((this._fieldType != 1) && (this._fieldType != 2)) {
                // outside a list a comma is part of a non-numeric value
                if (!this._listInProcess) {
                    return false;
                }
            }
            // for numbers a comma that is the radix character, or the digit separator outside a list or
            // alternatives, belongs to the value
            else if (this._radixCharacter == ',') {
                return false;
            } else if ((this._digitSeparator == ',') && (!this._altsInProcess) && (!this._listInProcess)) {
                return false;
            }
        }
        // ':' is listed here, but the timestamp lexer keeps it inside a value once the value has
        // started.
        switch (curChar) {
            case ';':
            case '&':
            case '|':
            case '!':
            case '=':
            case '>':
            case '(':
            case ')':
            case '<':
            case '[':
            case ']':
            case ':':
            case ',':
                retval = true;
        }
        return retval;
    }

    private LEPLexToken getLexOperator() throws XDLEPException {
        // NOTE you will have already determined that this is a generic
        // operator - we now need to possibly look at the second char
        char curChar = this._curExpr.charAt(this._curIndex);
        LEPLexToken token = new LEPLexToken(curChar, 1);
        this._curIndex++;
        // Check that _curIndex is valid
        if ((curChar == '<') || (curChar == '>') || (curChar == '!')) {
            if (this._curIndex < this._exprLen) {
                char nextChar = this._curExpr.charAt(this._curIndex);
                if (nextChar == '=') {
                    token.append(nextChar);
                    this._curIndex++;
                }
            }
        }
        return token;
    }

    /**
     * Quotes are dropped and everything in between is taken as the value. Unbalanced quotes are an error. <BR>
     *
     * @throws XDLEPException
     */
    private LEPLexToken getBooleanLexToken() throws XDLEPException {
        LEPLexToken token = null;
        boolean inQuotes = false;
        while (this._curIndex < this._exprLen) {
            char curChar = this._curExpr.charAt(this._curIndex);
            // operators, spaces and tabs that are quoted belong to the value
            if (curChar == '"') {
                if (!inQuotes) {
                    this._curIndex++; // skip the quote
                    inQuotes = true;
                    continue;
                }
                // A closing quote ends the token, because control falls through to the break
                // below. Text right after it starts a new token.
                this._curIndex++; // skip the quote
                inQuotes = false;
            } else if (inQuotes || (!this.isGenericOperator() && (curChar != ' ') && (curChar != '\t'))) {
                if (token == null) {
                    token = new LEPLexToken();
                    // we append an Operand
                    token.setType(2);
                }
                token.append(curChar);
                this._curIndex++;
                continue;
            }
            break;
        }
        if (inQuotes) // unbalanced quotes throw invalid
        {
            throw new XDLEPException.MisplacedQuotes(this._columnLabel);
        }
        return token;
    }

    /**
     * Fields are ints and decimals. Quotes, backslashes, spaces and tabs are dropped from the value; #, %, { and }
     * are tokens of their own. <BR>
     *
     * @throws XDLEPException
     */
    private LEPLexToken getNumericLexToken() throws XDLEPException {
        LEPLexToken token = null;
        char curChar = this._curExpr.charAt(this._curIndex);
        switch (curChar) {
            case '{':
            case '}':
            case '#':
            case '%':
                // { and } enclose alternatives
                if (curChar == '{') {
                    this._altsInProcess = true;
                } else if (curChar == '}') {
                    this._altsInProcess = false;
                }
                // # is an operand, the others are operators
                int tokenType = 1;
                if (curChar == '#') {
                    tokenType = 2;
                }
                token = new LEPLexToken(curChar, tokenType);
                this._curIndex++;
                return token;
            default:
                // Inside quotes, blanks and backslashes are dropped and operator characters become
                // part of the value. Quotes holding only blanks return null.
                if (curChar == '"') {
                    this._curIndex++;
                    while (this._curIndex < this._exprLen) {
                        curChar = this._curExpr.charAt(this._curIndex);
                        // skip over quotes and spaces and "\"
                        if (curChar == '"') {
                            this._curIndex++;
                            return token;
                        } else if ((curChar == '\\') || (curChar == ' ') || (curChar == '\t')) {
                            this._curIndex++;
                            continue;
                        }
                        if (token == null) {
                            token = new LEPLexToken();
                            // we append an Operand
                            token.setType(2);
                        }
                        token.append(curChar);
                        this._curIndex++;
                    }
                    // we get here only if we reach the end of input string
                    // and the closing quote is missing
                    throw new XDLEPException.MisplacedQuotes(this._columnLabel);
                }
                // Unquoted blanks and backslashes are skipped inside a number. So 1 000 lexes as
                // the single value 1000.
                while (this._curIndex < this._exprLen) {
                    curChar = this._curExpr.charAt(this._curIndex);
                    if ((curChar == '\\') || (curChar == ' ') || (curChar == '\t')) {
                        this._curIndex++;
                        continue;
                    }
                    // hit a generic LEP complex operator -
                    // get out of this grammar
                    if (this.isGenericOperator() || (curChar == '#')
                            || (curChar == '{') || (curChar == '}')
                            || (curChar == '%')) {
                        break;
                    }
                    if (token == null) {
                        token = new LEPLexToken();
                        // we append an Operand
                        token.setType(2);
                    }
                    token.append(curChar);
                    this._curIndex++;
                }
                break;
        }
        return token;
    }

    /**
     * Dates are lexed exactly like timestamps, so ':' and blanks stay in the value.
     */
    private LEPLexToken getDateLexToken() throws XDLEPException {
        LEPLexToken token = null;
        token = this.getTimeStampLexToken();
        return token;
    }

    /**
     * TimeStamp and Date datatype uses similar format and hence using same routine to generate LexTokens. Escape
     * chars are skipped. Timestamps have colons, so the colon is not taken as an operator in this method.
     *
     * @throws XDLEPException
     */
    private LEPLexToken getTimeStampLexToken() throws XDLEPException {
        LEPLexToken token = null;
        boolean inQuotes = false;
        while (this._curIndex < this._exprLen) {
            char curChar = this._curExpr.charAt(this._curIndex);
            if (curChar == '"') {
                if (!inQuotes) {
                    this._curIndex++; // skip the quote
                    inQuotes = true;
                    continue;
                }
                // A closing quote ends the timestamp token here as well. Control falls through to
                // the break below.
                this._curIndex++; // skip the quote
                inQuotes = false;
            } else {
                // A backslash is dropped wherever it appears, even inside quotes.
                if (curChar == '\\') {
                    this._curIndex++;
                    continue;
                }
                // ignore : as an operator since it is part of a timestamp value
                if (inQuotes || !this.isGenericOperator() || (curChar == ':')) {
                    if (token == null) {
                        token = new LEPLexToken();
                        // we append an Operand
                        token.setType(2);
                    }
                    token.append(curChar);
                    this._curIndex++;
                    continue;
                }
            }
            break;
        }
        if (inQuotes) // unbalanced quotes throw invalid
        {
            throw new XDLEPException.MisplacedQuotes(this._columnLabel);
        }
        if (token == null) // no value characters were found
        {
            throw new XDLEPException.NoTokensException(this._columnLabel);
        }
        // Trim if we have trailing blanks or spaces (non-escaped)
        this.trim(token);
        return token;
    }

    /**
     * Get all chars up to either delimiters or to the end of a quoted string - use concept of escape char \ for \".
     * Trailing blanks are trimmed unless escaped.
     * <BR>
     *
     * @throws XDLEPException
     */
    private LEPLexToken getStringLexToken() throws XDLEPException {
        LEPLexToken token = null;
        boolean inQuotes = false;
        while (this._curIndex < this._exprLen) {
            char curChar = this._curExpr.charAt(this._curIndex);
            // operators that are quoted belong to the value; a closing quote ends the token
            if (curChar == '"') {
                // The quote characters stay in a string value. The opening quote is appended below
                // once inQuotes is set, and the closing one is appended here. Text after a closing
                // quote starts a new token.
                if (inQuotes) {
                    token.append(curChar);
                    this._curIndex++;
                    inQuotes = false;
                    break;
                }
                inQuotes = true;
            }
            // A backslash and the character after it are both kept verbatim, even outside quotes.
            // So an escaped quote or operator neither toggles quoting nor ends the value. A
            // backslash at the end of input is kept alone.
            if (curChar == '\\') {
                if (token == null) {
                    token = new LEPLexToken();
                    // we append an Operand
                    token.setType(2);
                }
                token.append(curChar);
                this._curIndex++;
                if (this._curIndex < this._exprLen) {
                    char nextChar = this._curExpr.charAt(this._curIndex);
                    token.append(nextChar);
                    this._curIndex++;
                }
                continue;
            }
            // NOTE if we are NOT inQuotes then we really are done as far as
            // picking up characters
            if (inQuotes || !this.isGenericOperator()) {
                if (token == null) {
                    token = new LEPLexToken();
                    // we append an Operand
                    token.setType(2);
                }
                token.append(curChar);
                this._curIndex++;
            } else {
                break;
            }
        }
        if (inQuotes) // unbalanced quotes throw invalid
        {
            throw new XDLEPException.MisplacedQuotes(this._columnLabel);
        }
        // Trim if we have trailing blanks or spaces (non-escaped)
        this.trim(token);
        return token;
    }

    /**
     * This method trims any trailing blanks. If the end of the token value for any datatype has an escaped blank(an
     * escape \ followed by a blank) then we do not trim that blank. Ex: in
     * "Depiction of revolutionaries in  \  " there is a backslash followed by three blanks and deliminter ' '. The
     * following spaces are treated as a single space.
     */
    private void trim(LEPLexToken token) {
        String value = token.getValue();
        int index = 0;
        // The walk goes back from the end and stops at a blank preceded by a backslash, which is
        // kept. Example: a, b, backslash, blank, blank becomes a, b, backslash, blank. A value
        // made only of blanks becomes empty.
        for (index = value.length() - 1; index >= 0; index--) {
            char curChar = value.charAt(index);
            if (((curChar == ' ') || (curChar == '\t')) && ((index <= 0) || (value.charAt(index - 1) != '\\'))) {
                continue;
            }
            break;
        }
        token.setValue(value.substring(0, index + 1));
    }

    /**
     * Translate all literal values to canonical values. E.g. convert locale radix character or digit separator
     * to canonical. This method must walk through all tokens in the expression, and for any non-operator literal
     * values must manipulate them into the canonical format. Manipulate the _lexTokens list, not the original
     * expression to make it easier. <BR>
     *
     * If we are dealing with a canonical expression we should not do any conversions to it.
     *
     * @exception XDLEPException
     */
    public void convertToCanonical() throws XDLEPException {
        if (this._isCanonical) {
            return; // do not convert a canonical string
        }
        for (int i = 0; i < this._lexTokens.size(); i++) {
            LEPLexToken token = (LEPLexToken) this._lexTokens.elementAt(i);
            String value = token.getValue();
            // Both list separators become ';' in the output. This leaves ',' free to be the
            // canonical digit separator.
            if (token.isOperator()) {
                if (value.equals(",")) {
                    token.setValue(";");
                }
            } else if (!(value.equals("@")) && !(value.equals("@@")) && !(value.equals("#"))) {
                switch (this._fieldType) {
                    case 2:
                    case 1:
                        // The radix becomes '.' and digit separators are removed. With radix ','
                        // and separator '.', "1.234,5" becomes "1234.5".
                        int len = value.length();
                        StringBuffer newValue = new StringBuffer();
                        for (int index = 0; index < len; index++) {
                            char curChar = value.charAt(index);
                            if (curChar == this._radixCharacter) {
                                newValue.append('.');
                            } else if (curChar != this._digitSeparator) {
                                newValue.append(curChar);
                            }
                        }
                        token.setValue(newValue.toString());
                        break;
                    case 3:
                        // do we convert "" to "@" as in QueryServer ?
                        break;
                    case 4:
                        // The value is upper-cased before it is compared with the locale words.
                        // Any other word is an error. Canonical booleans are "1" and "0".
                        value = token.getValue().toUpperCase();
                        if (value.equals(this._localeInfo.getTrueWord())) {
                            token.setValue("1");
                        } else if (value.equals(this._localeInfo.getFalseWord())) {
                            token.setValue("0");
                        } else {
                            throw new XDLEPException.NotBooleanType(this._columnLabel);
                        }
                        break;
                    case 7:
                        // Current-date values are left exactly as typed.
                        if (DateUtils.isCurrentDateUI(value)) {
                            break;
                        }
                        try {
                            Date date;
                            if (DateUtils.isTimestamp(value, this._localeInfo.getJavaDateFormat(),
                                    this._localeInfo.getLocale())) {
                                date = DateUtils.parse(value, this._localeInfo.getDateFormat(),
                                        this._localeInfo.getJavaTimestampFormat(), this._localeInfo.getLocale());
                            } else {
                                // a date only value gets the time 00:00:00
                                token.setValue(value + " 00:00:00");
                                date = DateUtils.parse(value, this._localeInfo.getDateFormat(),
                                        this._localeInfo.getJavaDateFormat(), this._localeInfo.getLocale());
                            }
                            // Whichever format matched, the token is replaced by the canonical
                            // timestamp built from the parsed date.
                            token.setValue(DateUtils.formatDateAsCanonical(date, true));
                        } catch (DateUtils.DateFormatException e) {
                            if (ServerLog._show._error) {
                                ServerLog.errorLog("Error formatting date");
                                ServerLog.dumpStackTrace(e);
                            }
                            throw new XDLEPException.UnsupportedDateType(e, this._columnLabel,
                                    this._localeInfo.getDateFormat().getFormat());
                        }
                        break;
                    case 5:
                        if (DateUtils.isCurrentDateUI(value)) {
                            break;
                        }
                        try {
                            Date date = DateUtils.parse(value, this._localeInfo.getDateFormat(),
                                    this._localeInfo.getJavaDateFormat(), this._localeInfo.getLocale());
                            token.setValue(DateUtils.formatDateAsCanonical(date, false));
                        } catch (DateUtils.DateFormatException e) {
                            if (ServerLog._show._error) {
                                ServerLog.errorLog("Error formatting date");
                                ServerLog.dumpStackTrace(e);
                            }
                            throw new XDLEPException.UnsupportedDateType(e, this._columnLabel,
                                    this._localeInfo.getDateFormat().getFormat());
                        }
                        break;
                    default:
                        throw new XDLEPException("Unsupported Data Type");
                } // end - switch
            }
        }
        // From here the values are canonical. A second call does nothing, and convertToLocale
        // becomes active.
        this._isCanonical = true;
    }

    /**
     * Translate all canonical literal values to locale values. E.g. convert the canonical radix character to the
     * locale one. This method must walk through all tokens in the expression, and for any non-operator literal
     * values must manipulate them into the locale format. Manipulate the _lexTokens list, not the original
     * expression to make it easier. <BR>
     *
     * @exception XDLEPException
     */
    public void convertToLocale() throws XDLEPException {
        // When the input was not marked canonical, token values stay as lexed. Only spacing and
        // dropped quotes differ in the rebuilt text.
        if (!this._isCanonical) {
            return; // do not re-convert a localized string
        }
        for (int i = 0; i < this._lexTokens.size(); i++) {
            LEPLexToken token = (LEPLexToken) this._lexTokens.elementAt(i);
            String value = token.getValue();
            if (token.isOperator()) {
                if (value.equals(",")) {
                    token.setValue(";");
                }
            } else if (!(value.equals("@")) && !(value.equals("@@")) && !(value.equals("#"))) {
                switch (this._fieldType) {
                    case 2:
                    case 1:
                        // canonical digit separators are dropped
                        int len = value.length();
                        StringBuffer newValue = new StringBuffer();
                        for (int index = 0; index < len; index++) {
                            char curChar = value.charAt(index);
                            // With locale radix ',', canonical "1,234.5" becomes "1234,5". The
                            // locale digit separator is never added back.
                            if (curChar == '.') {
                                newValue.append(this._localeInfo.getRadixPoint());
                            } else if (curChar != ',') {
                                newValue.append(curChar);
                            }
                        }
                        token.setValue(newValue.toString());
                        break;
                    case 3:
                        // do we convert @ to ""?
                        break;
                    case 4:
                        if (value.equals("1")) {
                            token.setValue(this._localeInfo.getTrueWord());
                        } else if (value.equals("0")) {
                            token.setValue(this._localeInfo.getFalseWord());
                        } else {
                            throw new XDLEPException.NotBooleanType(this._columnLabel);
                        }
                        break;
                    case 7:
                        if (DateUtils.isCurrentDateUI(value)) {
                            break;
                        }
                        Date tsvalue;
                        try {
                            tsvalue = DateUtils.parseCanonicalDate(value, true); // timestamp
                        } catch (ParseException e) {
                            throw new XDLEPException.UnsupportedDateType(e, this._columnLabel,
                                    DateUtils.CANONICAL_SQL_TIMESTAMP_FORMAT_AS_JAVA.getFormat());
                        }
                        String tsformat = this._localeInfo.getJavaTimestampFormat().getFormat();
                        DateFormat tsf = new SimpleDateFormat(tsformat, this._localeInfo.getLocale());
                        token.setValue(tsf.format(tsvalue));
                        break;
                    case 5:
                        if (DateUtils.isCurrentDateUI(value)) {
                            break;
                        }
                        Date dvalue;
                        try {
                            dvalue = DateUtils.parseCanonicalDate(value, false); // date
                        } catch (ParseException e) {
                            throw new XDLEPException.UnsupportedDateType(e, this._columnLabel,
                                    DateUtils.CANONICAL_SQL_DATE_FORMAT_AS_JAVA.getFormat());
                        }
                        String format = this._localeInfo.getJavaDateFormat().getFormat();
                        DateFormat df = new SimpleDateFormat(format, this._localeInfo.getLocale());
                        token.setValue(df.format(dvalue));
                        break;
                    default:
                        throw new XDLEPException("Unsupported Data Type");
                } // end - switch
            }
        }
        // The values are now localized, so a repeated call does nothing and convertToCanonical
        // becomes active again.
        this._isCanonical = false;
    }

    /**
     * This method constructs a stack _tokenStack of LEPToken from the list of LEPLexToken. The LEPToken objects
     * validate the value of LEPLexToken before pushing it on to the stack.
     * <p>
     * Add validation steps after the call to createTokens.
     *
     * @throws XDLEPException
     */
    protected void createTokens(XDAutoWildCardTypeENC autoWildCardType) throws XDLEPException {
        // init reset _listInProcess, and identifyLexicalTokens rejected an unclosed list. So list
        // tracking starts from false here and is rebuilt from the tokens.
        this._autoWildCardType = autoWildCardType;
        this._tokenIndex = 0;
        this._tokenLength = this._lexTokens.size();
        LEPToken token;
        while (this._tokenIndex < this._tokenLength) {
            token = this.getNextToken();
            // The operand is pushed before its alternatives.
            this._tokenStack.push(token);
            // Push all the values in the Alt into the LIFO Stack
            if (this._altValueStack != null) {
                // First push all the values from _altValueStack stack on
                // to the _tokenStack one by one
                while (!this._altValueStack.isEmpty()) {
                    // Popping reverses the order held in _altValueStack.
                    LEPToken tmpTok = (LEPToken) this._altValueStack.pop();
                    this._tokenStack.push(tmpTok);
                }
                // The stack is cleared so the alternatives are pushed only once. nextToken sets it
                // again for each numeric operand.
                this._altValueStack = null;
            }
        }
        // validate tokens is not empty
        if (this._tokenStack.isEmpty()) {
            throw new XDLEPException.NoTokensException(this._columnLabel);
        }
        // This catches a '[' that getNextToken saw without a matching ']'.
        if (this._listInProcess) {
            throw new XDLEPException.ImproperList(this._columnLabel);
        }
    }

    /**
     * Get the next LEPToken object. Only operators has to be translated.
     *
     * @return next LEPToken object.
     * @throws XDLEPException
     */
    private LEPToken getNextToken() throws XDLEPException {
        LEPToken token;
        LEPLexToken curToken = (LEPLexToken) this._lexTokens.elementAt(this._tokenIndex);
        if (curToken.isOperator()) {
            String operatorString = curToken.getValue();
            char operatorChar = operatorString.charAt(0);
            switch (operatorChar) {
                // Outside a list a separator is an error. Inside one it becomes '|', so "[1;2]" is
                // parsed as "(1|2)".
                case ',':
                case ';':
                    if (this._listInProcess) {
                        operatorString = "|";
                    } else {
                        throw new XDLEPException.InvalidListSeparatorOp(this._columnLabel);
                    }
                    break;
                case '[':
                    this._listInProcess = true;
                    operatorString = "(";
                    break;
                case ']':
                    if (this._listInProcess) {
                        this._listInProcess = false;
                        operatorString = ")";
                    } else {
                        throw new XDLEPException.ImproperList(this._columnLabel);
                    }
                    break;
                default:
                    break;
            }
            token = new LEPOpToken();
            token.parseToken(operatorString, this._columnLabel, this._verifyExpression, this._verifyForPattern);
            this._tokenIndex++;
        } else {
            // operand: generates a token of the type according to the column data type
            token = this.nextToken();
        }
        return token;
    }

    /**
     * Handles the next token that is an operand.
     *
     * @throws XDLEPException
     */
    private LEPToken nextToken() throws XDLEPException {
        LEPToken token = null;
        LEPLexToken curToken = (LEPLexToken) this._lexTokens.elementAt(this._tokenIndex);
        String curString = curToken.getValue();
        // numeric values may take alternatives
        if ((this._fieldType == 1) || (this._fieldType == 2)) {
            // true is passed only for field type 1.
            LEPNumToken numToken = new LEPNumToken(this._localeInfo, this._fieldType == 1);
            // parseToken returns the next index, so a numeric operand may consume several lex
            // tokens. Every other operand type consumes exactly one.
            this._tokenIndex = numToken.parseToken(this._lexTokens, this._tokenIndex, this._columnLabel,
                    this._verifyExpression, this._verifyForPattern);
            this._altValueStack = numToken.getAltValueStack();
            token = numToken;
        } else {
            switch (this._fieldType) {
                case 4:
                    token = new LEPBoolToken();
                    break;
                case 3:
                    token = new LEPStrToken(this._loginInfo, this._ptrnVariables, this._entityGroups,
                            this._autoWildCardType);
                    break;
                case 7:
                    token = new LEPTimeStampToken();
                    break;
                case 5:
                    token = new LEPDateToken();
                    break;
                default:
                    throw new XDLEPException("Unsupported Data Type");
            }
            token.parseToken(curString, this._columnLabel, this._verifyExpression, this._verifyForPattern);
            this._tokenIndex++;
        }
        return token;
    }

    /**
     * Iterates over the stack of LEPToken objects validating the sequence of tokens. This class only validates the
     * syntax.
     */
    protected void validateExpression() throws XDLEPException {
        // Verify the sequence.
        SequenceVerifier seqVer = new SequenceVerifier((Stack) this._tokenStack.clone(), this._columnLabel);
        seqVer.initVerify();
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("Dump ExpParser\n");
        buf.append("  _curExpr = ");
        buf.append(this._curExpr);
        buf.append("\n");

        buf.append("  _digitSeparator = ");
        buf.append(this._digitSeparator);
        buf.append("\n");

        buf.append("  _radixCharacter = ");
        buf.append(this._radixCharacter);
        buf.append("\n");

        buf.append("Lexical Tokens---\n");
        for (int token = 0; token < this._lexTokens.size(); token++) {
            LEPLexToken lepToken = (LEPLexToken) this._lexTokens.elementAt(token);
            buf.append(lepToken);
            buf.append("\n");
        }
        buf.append("Original Lexical Tokens---\n");
        for (int token = 0; token < this._origLexTokens.size(); token++) {
            LEPLexToken lepToken = (LEPLexToken) this._origLexTokens.elementAt(token);
            buf.append(lepToken);
            buf.append("\n");
        }
        buf.append("Tokens---\n");
        for (int token = 0; token < this._tokenStack.size(); token++) {
            LEPToken lepToken = (LEPToken) this._tokenStack.elementAt(token);
            buf.append(lepToken);
            buf.append("\n");
        }

        return buf.toString();
    }
}
