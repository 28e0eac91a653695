// Stand-in for the SQLJ runtime's result set (outside code, not rebuilt): the column reads that
// the generated iterators make, numbered from 1.
package sqlj.runtime.profile;

import java.sql.SQLException;

public interface RTResultSet
{
  String getString(int col) throws SQLException;

  /** A SQL NULL raises an SQLException. */
  int getIntNoNull(int col) throws SQLException;

  /** A SQL NULL reads as null. */
  Integer getIntWrapper(int col) throws SQLException;
}
