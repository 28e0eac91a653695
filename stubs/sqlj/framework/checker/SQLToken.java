// Stand-in for the SQL translator's SQL token (host code, not rebuilt): a type and the token's
// text as written.
package sqlj.framework.checker;

public class SQLToken
{
  /** Operators, punctuation, literals and numbers. */
  public static final int OPERATOR = 0;
  /** A -- or a slash-star comment, with its delimiters. */
  public static final int COMMENT = 1;
  public static final int IDENTIFIER = 2;
  /** A host parameter: ? or :name. */
  public static final int HOST = 3;

  private int m_type;
  private String m_text;

  public SQLToken(int type, String text)
  {
    m_type = type;
    m_text = text;
  }

  public int tokenType() { return m_type; }

  public String tokenText() { return m_text; }

  public String toString() { return m_text; }
}
