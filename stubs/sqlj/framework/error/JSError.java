// Stand-in for the SQL translator's error entry of the error log (host code, not rebuilt).
package sqlj.framework.error;

public class JSError extends Message
{
  public JSError(String text) { super(text); }

  public String getSeverity() { return "error"; }
}
