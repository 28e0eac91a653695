// Stand-in for the SQLJ runtime's execution context (outside code, not rebuilt): prepares a
// statement of a profile on the context's connection, binds it and runs the query.
package sqlj.runtime;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import sqlj.runtime.profile.Profile;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.ref.RTResultSetImpl;

public class ExecutionContext
{
  private PreparedStatement m_stmt;

  /** The profile key is the Profile; stmtIndex is the number of its entry, from 0. */
  public RTStatement registerStatement(ConnectionContext ctx, Object profileKey, int stmtIndex)
    throws SQLException
  {
    String sql = ((Profile) profileKey).getProfileData().getEntryInfo(stmtIndex).getSQLString();
    final PreparedStatement ps = m_stmt = ctx.getConnection().prepareStatement(sql);
    // Binds only String and Integer values, where the SQLJ runtime's statement has a setter for
    // each host type.
    return new RTStatement() {
      public void setString(int idx, String v) throws SQLException { ps.setString(idx, v); }

      public void setIntWrapper(int idx, Integer v) throws SQLException
      {
        if (v == null)
          ps.setNull(idx, Types.INTEGER);
        else
          ps.setInt(idx, v.intValue());
      }
    };
  }

  /** The result set takes the statement over: closing it closes the statement. */
  public RTResultSet executeQuery() throws SQLException
  {
    RTResultSet rs = new RTResultSetImpl(m_stmt.executeQuery());
    m_stmt = null;
    return rs;
  }

  /** Closes a statement that gave no result set. */
  public void releaseStatement() throws SQLException
  {
    if (m_stmt != null)
      m_stmt.close();
    m_stmt = null;
  }
}
