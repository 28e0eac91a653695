// Stand-in for the SQL translator's type map of a connection context (host code, not rebuilt):
// the SQL kind (a java.sql.Types code such as STRUCT) and SQL type name registered for a class.
package sqlj.framework.checker;

import sqlj.framework.JSClass;

public interface TypeMap
{
  /** The registered kind, or null when the class is not in the map. */
  Integer getSQLKind(JSClass c);

  /** The registered SQL type name, or null. */
  String getSQLType(JSClass c);
}
