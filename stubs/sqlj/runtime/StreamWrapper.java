// Stand-in for the SQLJ runtime's sqlj.runtime.StreamWrapper (outside code), the base of its
// stream host types: empty, as only its name and subclasses are checked.
package sqlj.runtime;

public class StreamWrapper
{
}
