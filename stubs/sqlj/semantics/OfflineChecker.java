// Stand-in for the SQL translator's generic offline checker (host code, not rebuilt): checks the
// Java type of each host item with the type properties and reports an unsupported one as an error.
package sqlj.semantics;

import java.sql.Connection;

import sqlj.framework.checker.SQLChecker;
import sqlj.framework.checker.SQLOperation;
import sqlj.framework.error.ErrorLog;
import sqlj.framework.error.JSError;
import sqlj.framework.options.InvalidOptionException;
import sqlj.framework.options.PropertyList;

public class OfflineChecker implements SQLChecker
{
  protected TypeProperties m_tp;

  public OfflineChecker(TypeProperties tp) { m_tp = tp; }

  public void describeSQLOperation(ErrorLog el, Connection conn, SQLOperation op)
  {
    m_tp.setErrorLog(el);
    for (SQLOperation.HostItem h : op.getHostItems())
    {
      int mode = h.getMode();
      boolean ok = (mode == SQLOperation.OUT || m_tp.isHostItemInType(h.getType()))
                   && (mode == SQLOperation.IN || m_tp.isHostItemOutType(h.getType()));
      if (!ok)
        el.addEntry(new JSError("unsupported Java type " + h.getType() + " for "
                                + (mode == SQLOperation.IN ? "IN"
                                   : mode == SQLOperation.OUT ? "OUT" : "INOUT")
                                + " host item " + h.getName()));
    }
  }

  /** No options of its own. */
  public void setOptions(PropertyList pl, ErrorLog el) throws InvalidOptionException
  {
  }
}
