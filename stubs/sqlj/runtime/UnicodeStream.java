// Stand-in for the SQLJ runtime's sqlj.runtime.UnicodeStream (outside code): empty, as only its
// name and supertype are checked.
package sqlj.runtime;

public class UnicodeStream extends StreamWrapper
{
}
