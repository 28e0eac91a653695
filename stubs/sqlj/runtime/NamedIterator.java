// Stand-in for the SQLJ runtime's named iterator (outside code, not rebuilt): the marker of an
// iterator whose columns are read by name; ResultSetIterImpl does the work.
package sqlj.runtime;

public interface NamedIterator
{
}
