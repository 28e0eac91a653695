// Stand-in for the SQL translator's checker plug-in interface (host code, not rebuilt).
package sqlj.framework.checker;

import java.sql.Connection;

import sqlj.framework.error.ErrorLog;
import sqlj.framework.options.InvalidOptionException;
import sqlj.framework.options.PropertyList;

public interface SQLChecker
{
  /** Checks one operation, offline when conn is null; faults go to el. */
  void describeSQLOperation(ErrorLog el, Connection conn, SQLOperation op);

  void setOptions(PropertyList pl, ErrorLog el) throws InvalidOptionException;
}
