// Stand-in for the SQLJ runtime's iterator base (outside code, not rebuilt): a generated
// iterator reads its columns through resultSet and moves with next().
package sqlj.runtime.ref;

import java.sql.SQLException;

import sqlj.runtime.profile.RTResultSet;

public class ResultSetIterImpl
{
  protected RTResultSet resultSet;

  protected ResultSetIterImpl(RTResultSet rs) throws SQLException { resultSet = rs; }

  protected int findColumn(String columnName) throws SQLException
  {
    return ((RTResultSetImpl) resultSet).getJDBCResultSet().findColumn(columnName);
  }

  public boolean next() throws SQLException
  {
    return ((RTResultSetImpl) resultSet).getJDBCResultSet().next();
  }

  public void close() throws SQLException { ((RTResultSetImpl) resultSet).close(); }
}
