// Stand-in for the SQL translator's warning entry of the error log (host code, not rebuilt).
package sqlj.framework.error;

public class Warning extends Message
{
  public Warning(String text) { super(text); }

  public String getSeverity() { return "warning"; }
}
