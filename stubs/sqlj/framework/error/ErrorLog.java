// Stand-in for the SQL translator's error log (host code, not rebuilt): keeps every entry, in
// order, with the line and column it was reported at (0 when none was given).
package sqlj.framework.error;

import java.util.ArrayList;
import java.util.List;

public class ErrorLog
{
  private List<String> m_entries = new ArrayList<String>();
  private List<Message> m_messages = new ArrayList<Message>();

  public void addEntry(Message entry) { addEntry(entry, 0, 0); }

  public void addEntry(Message entry, int line, int column)
  {
    m_messages.add(entry);
    m_entries.add((line > 0 ? "line " + line + ": " : "") + entry);
  }

  public List<Message> getMessages() { return m_messages; }

  /** The entries as printed: "[line n: ]severity: text". */
  public List<String> getEntries() { return m_entries; }
}
