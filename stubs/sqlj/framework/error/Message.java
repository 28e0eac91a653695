// Stand-in for the SQL translator's log entry (host code, not rebuilt): the common type of
// Info, Warning and JSError, a severity word and a text.
package sqlj.framework.error;

public abstract class Message
{
  private String m_text;

  protected Message(String text) { m_text = text; }

  public abstract String getSeverity();

  public String getText() { return m_text; }

  public String toString() { return getSeverity() + ": " + m_text; }
}
