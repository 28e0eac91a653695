// Stand-in for the SQL translator's interface of a checker plug-in that offers its type properties
// (host code, not rebuilt).
package sqlj.semantics;

import java.sql.Connection;

import sqlj.framework.checker.SQLChecker;

public interface CheckerWithTypeProperties extends SQLChecker
{
  /** The type rules for the connection, or for offline checking when conn is null. */
  TypeProperties getTypeProperties(Connection conn);
}
