// Stand-in for the SQL translator's exception for an option a checker does not accept (host code,
// not rebuilt).
package sqlj.framework.options;

public class InvalidOptionException extends Exception
{
  public InvalidOptionException(String message) { super(message); }
}
