// Stand-in for the SQL translator's SQL lexer (host code, not rebuilt): the SQLTokens of a SQL
// text. Whitespace is skipped; a quoted literal or a number is one OPERATOR token, so nothing in it
// is taken for a parameter or a comment; a double-quoted name is an IDENTIFIER.
package sqlj.semantics.sql;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import sqlj.framework.checker.SQLToken;
import sqlj.framework.error.ErrorLog;
import sqlj.framework.error.JSError;

public class SQLTokenizer implements Enumeration
{
  private static final String[] OPERATORS = { "<=", ">=", "<>", "!=", "||", ":=", "=>" };

  private ErrorLog m_log;
  private String m_sql;
  private int m_pos;
  private SQLToken m_next;

  public SQLTokenizer(ErrorLog log, String sql)
  {
    m_log = log;
    m_sql = sql;
    m_next = scan();
  }

  public boolean hasMoreElements() { return m_next != null; }

  public Object nextElement()
  {
    if (m_next == null)
      throw new NoSuchElementException();
    SQLToken tok = m_next;
    m_next = scan();
    return tok;
  }

  private SQLToken scan()
  {
    String s = m_sql;
    int n = s.length();
    while (m_pos < n && Character.isWhitespace(s.charAt(m_pos)))
      m_pos++;
    if (m_pos >= n)
      return null;
    int start = m_pos;
    char c = s.charAt(m_pos);
    int type = SQLToken.OPERATOR;
    if (s.startsWith("--", m_pos)) {
      int end = s.indexOf('\n', m_pos);
      m_pos = end < 0 ? n : end;
      type = SQLToken.COMMENT;
    }
    else if (s.startsWith("/*", m_pos)) {
      int end = s.indexOf("*/", m_pos + 2);
      m_pos = end < 0 ? unterminated("comment", start) : end + 2;
      type = SQLToken.COMMENT;
    }
    else if (c == '\'' || c == '"') {
      // a doubled quote stands for one and does not end the text
      do {
        int end = s.indexOf(c, m_pos + 1);
        m_pos = end < 0 ? unterminated("quoted text", start) : end + 1;
      } while (m_pos < n && s.charAt(m_pos) == c);
      if (c == '"')
        type = SQLToken.IDENTIFIER;
    }
    else if (c == '?') {
      m_pos++;
      type = SQLToken.HOST;
    }
    else if (c == ':' && m_pos + 1 < n && Character.isJavaIdentifierStart(s.charAt(m_pos + 1))) {
      m_pos = word(m_pos + 1);
      type = SQLToken.HOST;
    }
    else if (Character.isJavaIdentifierStart(c)) {
      m_pos = word(m_pos);
      type = SQLToken.IDENTIFIER;
    }
    else if (Character.isDigit(c)) {
      while (m_pos < n && (Character.isLetterOrDigit(s.charAt(m_pos)) || s.charAt(m_pos) == '.'))
        m_pos++;
    }
    else {
      m_pos++;
      for (String op : OPERATORS)
        if (s.startsWith(op, start))
          m_pos = start + 2;
    }
    return new SQLToken(type, s.substring(start, m_pos));
  }

  private int word(int pos)
  {
    while (pos < m_sql.length() && (Character.isJavaIdentifierPart(m_sql.charAt(pos))
                                    || m_sql.charAt(pos) == '#'))
      pos++;
    return pos;
  }

  /** Logs the text that is never closed; it runs to the end of the SQL. */
  private int unterminated(String what, int start)
  {
    m_log.addEntry(new JSError("unterminated " + what + ": " + m_sql.substring(start)));
    return m_sql.length();
  }
}
