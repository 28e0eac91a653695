// Stand-in for the SQL translator's Java-to-SQL type map (host code, not rebuilt): the JDBC type
// code (java.sql.Types) a Java class is bound as, OTHER for a class JDBC has no type for.
package sqlj.codegen;

import java.sql.Types;

import sqlj.framework.JSClass;

public class JavaToSQLMap
{
  private static final Object[] MAP = {
    String.class, Types.VARCHAR, java.math.BigDecimal.class, Types.NUMERIC,
    boolean.class, Types.BIT, Boolean.class, Types.BIT, byte.class, Types.TINYINT,
    Byte.class, Types.TINYINT, short.class, Types.SMALLINT, Short.class, Types.SMALLINT,
    int.class, Types.INTEGER, Integer.class, Types.INTEGER, long.class, Types.BIGINT,
    Long.class, Types.BIGINT, float.class, Types.REAL, Float.class, Types.REAL,
    double.class, Types.DOUBLE, Double.class, Types.DOUBLE, byte[].class, Types.VARBINARY,
    java.sql.Date.class, Types.DATE, java.sql.Time.class, Types.TIME,
    java.sql.Timestamp.class, Types.TIMESTAMP };

  public JSClass toJSClass(Class c) { return JSClass.forClass(c); }

  public int mapType(Class c)
  {
    for (int i = 0; i < MAP.length; i += 2)
      if (MAP[i] == c)
        return ((Integer)MAP[i + 1]).intValue();
    return Types.OTHER;
  }
}
