// Stand-in for the SQL translator's generic type rules (host code, not rebuilt): the plain JDBC 1
// mapping of Java host types to SQL types, which database-specific subclasses refine.
package sqlj.semantics;

import java.sql.Connection;
import java.sql.JDBCType;
import java.sql.Types;
import java.util.Hashtable;

import sqlj.framework.JSClass;
import sqlj.framework.checker.TypeMap;
import sqlj.framework.error.ErrorLog;

public class TypeProperties
{
  /** Java type name -> the SQL type code it maps to by default. */
  private static final Hashtable s_codes = new Hashtable();

  static
  {
    Object[] m = { "boolean", Types.BIT, "java.lang.Boolean", Types.BIT,
                   "byte", Types.TINYINT, "java.lang.Byte", Types.TINYINT,
                   "short", Types.SMALLINT, "java.lang.Short", Types.SMALLINT,
                   "int", Types.INTEGER, "java.lang.Integer", Types.INTEGER,
                   "long", Types.BIGINT, "java.lang.Long", Types.BIGINT,
                   "float", Types.REAL, "java.lang.Float", Types.REAL,
                   "double", Types.DOUBLE, "java.lang.Double", Types.DOUBLE,
                   "java.math.BigDecimal", Types.NUMERIC, "java.lang.String", Types.VARCHAR,
                   "byte[]", Types.VARBINARY, "java.sql.Date", Types.DATE,
                   "java.sql.Time", Types.TIME, "java.sql.Timestamp", Types.TIMESTAMP };
    for (int i = 0; i < m.length; i += 2)
      s_codes.put(m[i], m[i + 1]);
  }

  private Connection m_conn;
  private ErrorLog m_log;

  public TypeProperties() { this(null); }

  /** Type rules for a connection (null: offline). */
  public TypeProperties(Connection conn) { m_conn = conn; }

  public Connection getConnection() { return m_conn; }

  public ErrorLog getErrorLog() { return m_log; }

  /** The log that the checks of the next operation report to. */
  public void setErrorLog(ErrorLog log) { m_log = log; }

  /** The context's type map; this stand-in checks without one. */
  public TypeMap getTypeMap() { return null; }

  /** 1 numeric, 2 character (a ROWID reads as characters), 3 binary, 4 date/time, 0 another. */
  private static int family(int code)
  {
    switch (code)
    {
    case Types.BIT: case Types.BOOLEAN: case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
    case Types.BIGINT: case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL:
    case Types.NUMERIC: return 1;
    case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR:
    case Types.NVARCHAR: case Types.LONGNVARCHAR: case Types.ROWID: return 2;
    case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return 3;
    case Types.DATE: case Types.TIME: case Types.TIMESTAMP: return 4;
    default: return 0;
    }
  }

  private static int code(JSClass t)
  {
    Integer c = (Integer)s_codes.get(t.getName());
    return c == null ? Types.OTHER : c.intValue();
  }

  /** A result set type (a cursor). */
  public boolean isCursorType(JSClass t)
  {
    return java.sql.ResultSet.class.isAssignableFrom(t.getJavaClass());
  }

  /** A Java type that a column value can be fetched into. */
  public boolean isCursorColumnType(JSClass t) { return code(t) != Types.OTHER; }

  public boolean isHostItemInType(JSClass t) { return !isCursorType(t) && isCursorColumnType(t); }

  public boolean isHostItemOutType(JSClass t) { return isCursorType(t) || isCursorColumnType(t); }

  /** The given type name, else the JDBC name of the code. */
  public String fullTypeName(int typecode, String typename)
  {
    if (typename != null)
      return typename;
    try
    { return JDBCType.valueOf(typecode).getName();
    }
    catch (IllegalArgumentException e)
    { return "UNKNOWN(" + typecode + ")";
    }
  }

  public boolean isNumeric(JSClass t)
  {
    int c = code(t);
    return family(c) == 1 && c != Types.BIT;
  }

  /** Whether every value of the SQL column fits the Java type. */
  public boolean noLossOfPrecisionOnOutput(int sqlType, String sqlTypeName, int precision,
                                           int scale, JSClass javaType)
  {
    if (family(sqlType) != 1)
      return true;
    switch (code(javaType))
    {
    case Types.TINYINT: return scale == 0 && precision <= 2;
    case Types.SMALLINT: return scale == 0 && precision <= 4;
    case Types.INTEGER: return scale == 0 && precision <= 9;
    case Types.BIGINT: return scale == 0 && precision <= 18;
    case Types.REAL: return precision <= 7;
    case Types.DOUBLE: return precision <= 15;
    default: return true;
    }
  }

  /**
   * A Java type fits a SQL type of its own family; String fits all but binary. Throws
   * IllegalArgumentException for a SQL type outside the JDBC 1 families.
   */
  public boolean isCompatible(int sqlTypeCode, String sqlTypeName, JSClass javaType)
  {
    int f = family(sqlTypeCode);
    if (f == 0)
      throw new IllegalArgumentException("TypeProperties.isCompatible(): no rule for SQL type "
                                         + fullTypeName(sqlTypeCode, sqlTypeName));
    int c = code(javaType);
    return family(c) == f || c == Types.VARCHAR && f != 3;
  }

  public boolean isNullable(JSClass t) { return !t.getJavaClass().isPrimitive(); }

  /** The default SQL type code of the Java type, Types.OTHER if it has none. */
  public short getCompatibleSQLTypeCode(JSClass t) { return (short)code(t); }

  public String getCompatibleSQLTypeName(JSClass t, int sqlTypeCode)
  {
    return isCompatible(sqlTypeCode, null, t) ? fullTypeName(sqlTypeCode, null) : null;
  }

  /** The SQL type to declare for a Java type. */
  protected String getSQLTypeDeclaration(JSClass t)
  {
    int code = code(t);
    if (code == Types.OTHER)
      throw new IllegalArgumentException("TypeProperties.getSQLTypeDeclaration(): no SQL type for "
                                         + t);
    return fullTypeName(code, null);
  }

  /** Whether a value of the actual SQL type may be used where the declared one is expected. */
  protected boolean compatibleSQLTypes(int actual, String actualName, int declared,
                                       String declaredName)
  {
    return actual == declared || family(actual) != 0 && family(actual) == family(declared);
  }
}
