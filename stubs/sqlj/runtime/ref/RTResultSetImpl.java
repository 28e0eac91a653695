// Stand-in for the SQLJ runtime's result set (outside code, not rebuilt): the column reads of
// RTResultSet over a JDBC result set, which owns its statement.
package sqlj.runtime.ref;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import sqlj.runtime.profile.RTResultSet;

public class RTResultSetImpl implements RTResultSet
{
  private ResultSet m_rs;

  public RTResultSetImpl(ResultSet rs) { m_rs = rs; }

  public ResultSet getJDBCResultSet() { return m_rs; }

  public String getString(int col) throws SQLException { return m_rs.getString(col); }

  public int getIntNoNull(int col) throws SQLException
  {
    int v = m_rs.getInt(col);
    if (m_rs.wasNull())
      throw new SQLException("NULL in column " + col);
    return v;
  }

  public Integer getIntWrapper(int col) throws SQLException
  {
    int v = m_rs.getInt(col);
    return m_rs.wasNull() ? null : Integer.valueOf(v);
  }

  public void close() throws SQLException
  {
    Statement s = m_rs.getStatement();
    m_rs.close();
    if (s != null)
      s.close();
  }
}
