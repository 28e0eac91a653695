/*
 * Overrides four TypeProperties hooks. Each first tests for the driver's ROWID class, or for a
 * missing type name, and otherwise defers to the superclass. The constructors pass a Connection,
 * or null from the no-argument one, straight to TypeProperties.
 */
package oracle.sqlj.checker;

import java.sql.Connection;
import java.sql.Types;

import sqlj.framework.JSClass;
import sqlj.semantics.TypeProperties;

/**
 * Type rules of the Oracle 7 JDBC driver: the JDBC types, Oracle SQL type names, and the driver's
 * own ROWID class oracle.jdbc.driver.OracleRowid.
 */
public class Oracle7TypeProperties extends TypeProperties
{
  private static final String ROWID_CLASS = "oracle.jdbc.driver.OracleRowid";

  public Oracle7TypeProperties(Connection conn)
  {
    super(conn);
  }

  public Oracle7TypeProperties()
  {
    this(null);
  }

  public boolean isCursorColumnType(JSClass javaType)
  {
    // The class is recognized by its exact name from JSClass.toString, so a subclass of it is not
    // matched.
    return javaType.toString().equals(ROWID_CLASS) || super.isCursorColumnType(javaType);
  }

  public boolean isCompatible(int SQLtypeCode, String SQLtypeName, JSClass javaType)
  {
    // a ROWID is read from a ROWID column or as characters
    if (javaType.toString().equals(ROWID_CLASS))
      return SQLtypeCode == Types.ROWID || SQLtypeCode == Types.CHAR
             || SQLtypeCode == Types.VARCHAR;
    return super.isCompatible(SQLtypeCode, SQLtypeName, javaType);
  }

  public short getCompatibleSQLTypeCode(JSClass javaType)
  {
    if (javaType.toString().equals(ROWID_CLASS))
      return Types.ROWID;
    return super.getCompatibleSQLTypeCode(javaType);
  }

  /** The Oracle 7 name of a JDBC type code, when no type name is given. */
  public String fullTypeName(int typecode, String typename)
  {
    // A non-null type name always goes to the superclass. With no name, fullTypeName(Types.BIGINT,
    // null) gives "NUMBER", while codes outside the switch, such as Types.CHAR, also go to the
    // superclass.
    if (typename == null)
      switch (typecode)
      {
      case Types.VARCHAR: return "VARCHAR2";
      case Types.BIT: case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
      case Types.BIGINT: case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL:
      case Types.NUMERIC: return "NUMBER";
      case Types.DATE: case Types.TIME: case Types.TIMESTAMP: return "DATE";
      case Types.LONGVARCHAR: return "LONG";
      case Types.BINARY: case Types.VARBINARY: return "RAW";
      case Types.LONGVARBINARY: return "LONG RAW";
      }
    return super.fullTypeName(typecode, typename);
  }
}
