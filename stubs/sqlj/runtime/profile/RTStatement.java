// Stand-in for the SQLJ runtime's statement (outside code, not rebuilt): the binds that the
// generated code sets, numbered from 1.
package sqlj.runtime.profile;

import java.sql.SQLException;

public interface RTStatement
{
  void setString(int idx, String v) throws SQLException;

  void setIntWrapper(int idx, Integer v) throws SQLException;
}
