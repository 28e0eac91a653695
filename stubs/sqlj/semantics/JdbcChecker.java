// Stand-in for the SQL translator's generic online checker (host code, not rebuilt): the offline
// checks, then it prepares the SQL on the connection and checks each OUT host item against the
// SQL type of its result column (the n-th OUT item against column n) with the type properties.
package sqlj.semantics;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import sqlj.framework.checker.SQLOperation;
import sqlj.framework.error.ErrorLog;
import sqlj.framework.error.JSError;

public class JdbcChecker extends OfflineChecker
{
  public JdbcChecker(TypeProperties tp) { super(tp); }

  public void describeSQLOperation(ErrorLog el, Connection conn, SQLOperation op)
  {
    super.describeSQLOperation(el, conn, op);
    try (PreparedStatement ps = conn.prepareStatement(op.getSQL()))
    {
      ResultSetMetaData md = ps.getMetaData();
      int col = 0;
      for (SQLOperation.HostItem h : op.getHostItems())
      {
        if (md == null || h.getMode() == SQLOperation.IN || ++col > md.getColumnCount())
          continue;
        boolean ok;
        try
        { ok = m_tp.isCompatible(md.getColumnType(col), md.getColumnTypeName(col), h.getType());
        }
        catch (IllegalArgumentException e)
        { ok = false;
        }
        if (!ok)
          el.addEntry(new JSError("Java type " + h.getType() + " of host item " + h.getName()
                                  + " is not compatible with SQL type "
                                  + md.getColumnTypeName(col) + " of column " + col));
      }
    }
    catch (SQLException e)
    {
      el.addEntry(new JSError(e.getMessage()));
    }
  }
}
