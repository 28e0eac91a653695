// Stand-in for the SQL translator's info entry of the error log (host code, not rebuilt).
package sqlj.framework.error;

public class Info extends Message
{
  public Info(String text) { super(text); }

  public String getSeverity() { return "info"; }
}
