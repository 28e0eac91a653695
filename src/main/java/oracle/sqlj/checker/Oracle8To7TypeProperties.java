/*
 * Extends Oracle7TypeProperties so the SQLJ checker also accepts the oracle.sql data classes
 * (NUMBER, DATE, CHAR, RAW, ROWID) and OTT-described custom datum classes. Most public checks turn
 * the Java type into its class name with toString, test it with the name predicates, and fall back
 * on the superclass for anything they don't recognise. Custom datum lookups go through
 * getCustomDatum, whose per-instance cache is shared by every method that calls isCustomDatum or
 * getCustomTypecode. isWeak always answers false here and serves as a hook for the Oracle 8
 * subclass.
 */
package oracle.sqlj.checker;

import java.sql.Connection;
import java.sql.Types;
import java.util.Hashtable;

import sqlj.framework.JSClass;
import sqlj.framework.checker.TypeMap;

public class Oracle8To7TypeProperties extends Oracle7TypeProperties
{
  /**
   * Typecodes for oracle.sql.DATE and oracle.sql.RAW, used by isCustomDatumType, fullTypeName,
   * isCompatible2 and getCompatibleSQLTypeCode.
   */
  static final int SQL_DATE_TYPECODE = 91;
  static final int SQL_RAW_TYPECODE = -2;

  /**
   * Like the predicates below, compares the exact class name case-sensitively, so a subclass of
   * oracle.sql.ROWID does not match.
   */
  protected boolean isRowid(String javaName)
  {
    return javaName.equals("oracle.sql.ROWID");
  }
  protected boolean isSQLNumber(String javaName)
  {
    return javaName.equals("oracle.sql.NUMBER");
  }
  protected boolean isSQLDate(String javaName)
  {
    return javaName.equals("oracle.sql.DATE");
  }
  protected boolean isSQLChar(String javaName)
  {
    return javaName.equals("oracle.sql.CHAR");
  }
  protected boolean isSQLRaw(String javaName)
  {
    return javaName.equals("oracle.sql.RAW");
  }
	

  public Oracle8To7TypeProperties(Connection conn)
  {
    super(conn);
  }

  public Oracle8To7TypeProperties()
  {
    this(null);
  }

  protected boolean isSupportedDBVersion(String version)
  {
    // Only the upper-cased prefix is tested, so a version string such as "oracle8i" qualifies.
    String vers = version.toUpperCase();
    return vers.startsWith("ORACLE7") || vers.startsWith("ORACLE8");
  }

  /**
   * This driver class is rejected by isCursorColumnType, isCompatible2, getCompatibleSQLTypeCode,
   * getCompatibleSQLTypeName and getSQLTypeDeclaration.
   */
  protected boolean isOracle7Only(String javaName)
  {
    return javaName.equals("oracle.jdbc.driver.OracleRowid");
  }

  /** A helper method: is the class with the given name
      an Oracle-specific SQL data class?
  */
  protected boolean isOracleSqlName(String javaName)
  {
    return isSQLNumber(javaName) || isSQLDate(javaName) || isSQLChar(javaName)
               || isSQLRaw(javaName);
  }

  /** A helper method: overridden in Oracle8TypeProperties.
  */
  protected boolean isWeak(String javaName)
  {
    // Because this returns false, the <UNTYPABLE> branch of getSQLTypeDeclaration and the weak
    // checks in isCursorColumnType and isHostItemOutType only take effect when a subclass
    // overrides it.
    return false;
  }

  protected boolean isWeak(JSClass javaType)
  {
    return isWeak(javaType.toString());
  }

  // Cache oracle-specific custom type descriptors -- don't want to check
  // twice for each sqlj type
  private Hashtable customTypes = new Hashtable();
  /**
   * Sentinel cached for classes known not to be custom, so a cached 'no' differs from a missing
   * entry; getCustomDatum compares it by identity.
   */
  private Boolean notCustomType = new Boolean(false); // flag for 'not a custom type'

  /** An OracleSqlj extension:
  *   get the descriptor for an object, collection or ref type
  *   mapped directly by a Java class.
  */
  protected OracleOTTCustomDatum getCustomDatum(JSClass javaType)
  {
    // Each class is resolved at most once per instance, and later lookups return the cached answer
    // even if the type map has changed since.
    Object                   o = customTypes.get(javaType);
    if (o == null)
    {
       // not yet in cache of custom types -- compute result, then cache
       // OK, but wait - first check whether there is a register mapping
       // for this class in the context's type map. If there is, then
       // ignore the OTT rules
       TypeMap tm = getTypeMap();
       // A class registered in the context's type map is treated as not custom, so isCustomDatum
       // is false for it even when the OTT rules would match.
       if (tm!=null && tm.getSQLKind(javaType)!=null)
         o = null;
       else
         o = OracleOTTCustomDatum.getDescriptor
         (javaType, getErrorLog(), this);
       // A null descriptor is stored as notCustomType because Hashtable does not accept null
       // values.
       if (o == null)
         customTypes.put(javaType, notCustomType);
       else
         customTypes.put(javaType, o);
    }
    else if (o == notCustomType)
      o = null;
    return (OracleOTTCustomDatum)o;
  }

  /** An OracleSqlj extension:
  *   Is this a typecode for a custom Datum type?
  */
  protected boolean isCustomDatumType(int sqlTypecode)
  {
    return sqlTypecode == Types.ROWID
    ||     sqlTypecode == Types.NUMERIC
    ||     sqlTypecode == Oracle8To7TypeProperties.SQL_DATE_TYPECODE
    ||     sqlTypecode == Types.CHAR
    ||     sqlTypecode == Oracle8To7TypeProperties.SQL_RAW_TYPECODE
    ;
  }
  protected boolean isCustomDatum(JSClass javaType)
  {
    return getCustomDatum(javaType) != null;
  }

  /** An OracleSqlj extension:
  * get the typecode for a known custom type.
  * Pre-condition: isCustomDatum(javaType)
  */
  protected int getCustomTypecode(JSClass javaType)
  {
    // For a class that isn't custom, getCustomDatum returns null and this throws
    // NullPointerException, which is why every caller tests isCustomDatum first.
    return getCustomDatum(javaType).getTypecode();
  }

  public boolean isCursorColumnType(JSClass javaType)
  {
    String   javaName = javaType.toString();
    // A type the superclass accepts still fails if it is Oracle 7 only; otherwise the oracle.sql,
    // weak and custom datum classes are accepted.
    if (super.isCursorColumnType(javaType) && !isOracle7Only(javaName))
      return true;
    else
    {
      return isRowid(javaName) || isOracleSqlName(javaName)
      || isWeak(javaName) || isCustomDatum(javaType);
    }
  }

  public boolean isHostItemOutType(JSClass javaType)
  {
    // Weak classes are refused as output items even though isCursorColumnType accepts them; a
    // ResultSet is also allowed besides column types.
    return !isWeak(javaType) && (
       javaType == JSClass.ResultSet_TYPE || isCursorColumnType(javaType));
  }


  public boolean isHostItemInType(JSClass javaType)
  {
    return !isCursorType(javaType) && isCursorColumnType(javaType);
  }
  /** Obtain a full name for a type identified by a TYPE_CODE value and a TYPE_NAME. */
  public String  fullTypeName(int typecode, String typename)
  {
    switch (typecode)
    {
    // RAW gets a fixed length of 250 and the type name is ignored; every other code goes to the
    // superclass.
    case SQL_DATE_TYPECODE: return "DATE";
    case SQL_RAW_TYPECODE: return "RAW(250)";
    default: return super.fullTypeName(typecode, typename);
    }
  }

  public boolean isNumeric(JSClass javaType)
  {
    String   javaName = javaType.toString();
    // noLossOfPrecisionOnOutput below applies the same two tests, oracle.sql.NUMBER or a custom
    // class with NUMERIC code, before deferring to the superclass.
    if (isSQLNumber(javaName))
      return true;
    else if (isCustomDatum(javaType)
    && getCustomTypecode(javaType) == Types.NUMERIC)
      return true;
    else
      return super.isNumeric(javaType);
  }

  public boolean noLossOfPrecisionOnOutput(
     int sqlType, String sqlTypeName, int precision, int scale, JSClass javaType
  )
  {
    String   javaName = javaType.toString();
    if (isSQLNumber(javaName))
      return true;
    else if (isCustomDatum(javaType)
    && getCustomTypecode(javaType) == Types.NUMERIC)
      return true;
    else
      return super.noLossOfPrecisionOnOutput(sqlType, sqlTypeName, precision, scale, javaType);
  }

  public boolean isCompatible(
     int SQLtypeCode, String SQLtypeName,
     JSClass javaType)
  {
    try
    {
      // An IllegalArgumentException reaches the caller unchanged;
      // Oracle8TypeProperties.isCompatible catches it and holds it back while it tries its own
      // rules.
      return isCompatible2(SQLtypeCode, SQLtypeName, javaType);
    } catch(IllegalArgumentException exn)
    {
      throw exn;
    }
  }
  private boolean isCompatible2(int SQLtypeCode, String SQLtypeName, JSClass javaType)
  {
    // treat custom additions as oracle.sql.xxx
    String javaName = javaType.toString();

    // A custom class takes the oracle.sql name of its typecode so the switch below tests it like
    // that class; e.g. a custom class with NUMERIC code checked against INTEGER becomes
    // oracle.sql.NUMBER and matches.
    if (isCustomDatum(javaType))
    {
      int code = getCustomTypecode(javaType);
      if (code == Types.NUMERIC) javaName = "oracle.sql.NUMBER";
      else if (code == SQL_DATE_TYPECODE) javaName = "oracle.sql.DATE";
      else if (code == Types.CHAR) javaName = "oracle.sql.CHAR";
      else if (code == Oracle8To7TypeProperties.SQL_RAW_TYPECODE) javaName = "oracle.sql.RAW";
      else if (code == Types.ROWID) javaName = "oracle.sql.ROWID";
    }

    if (isOracle7Only(javaName))
      return false;
    // The remapped name is used only inside the switch; the superclass calls get the original
    // javaType. A name failing its group's test drops to the same superclass check as the default
    // case.
    switch (SQLtypeCode)
    {
    case Types.BIT: case Types.BIGINT: case Types.DECIMAL: case Types.DOUBLE: case Types.FLOAT:
      case Types.INTEGER: case Types.NUMERIC: case Types.REAL: case Types.SMALLINT:
      case Types.TINYINT:
         if (isSQLNumber(javaName))
           return true;
         break;
    case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
        if (isSQLRaw(javaName))
          return true;
        break;
    case Types.ROWID: case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
        if (isSQLChar(javaName) || isRowid(javaName))
          return true;
        break;
    case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
        if (isSQLDate(javaName))
          return true;
        break;
    default:
        return super.isCompatible(SQLtypeCode, SQLtypeName, javaType);
    }
    return super.isCompatible(SQLtypeCode, SQLtypeName, javaType);
  }

  public boolean isNullable(JSClass javaType)
  { if (isCustomDatum(javaType))
      return true;
    String   javaName = javaType.toString();
    if (isSQLNumber(javaName)
    || isSQLDate(javaName)
    || isSQLChar(javaName)
    || isSQLRaw(javaName))
      return true;
    else
      return super.isNullable(javaType);
  }

  public short getCompatibleSQLTypeCode(JSClass javaType)
  {
    if (isCustomDatum(javaType))
      return (short)getCustomTypecode(javaType);
    String   javaName = javaType.toString();
    if (isOracle7Only(javaName))
      throw new IllegalArgumentException("Oracle8TypeProperties.getCompatibleSQLTypeCode(): "
      +       "No SQL type available for matching " + javaName);
    else
    {
      // A superclass result of Types.OTHER or an IllegalArgumentException both mean no answer and
      // fall through to the mapping below; e.g. oracle.sql.RAW yields SQL_RAW_TYPECODE.
      try
      { short res = super.getCompatibleSQLTypeCode(javaType);
        if (res != Types.OTHER)
          return res;
      }
      catch(IllegalArgumentException e)
      { }

      if (isRowid(javaName))
        return Types.ROWID;
      if (isSQLRaw(javaName))
        return Oracle8To7TypeProperties.SQL_RAW_TYPECODE;
      if (isSQLChar(javaName))
        return Types.CHAR;
      if (isSQLNumber(javaName))
        return Types.NUMERIC;
      if (isSQLDate(javaName))
        return Oracle8To7TypeProperties.SQL_DATE_TYPECODE;
      throw new IllegalArgumentException("Oracle8To7TypeProperties.getCompatibleSQLTypeCode(): "
      +       "No SQL type available for matching " + javaType.toString());
    }
  }

  /** <dl><dt><b>Pre:
                 </b><dd> javaType.isCompatible(SQLtypeCode)
  */
  public String getCompatibleSQLTypeName(JSClass javaType, int SQLtypeCode)
  {
    // Custom and Oracle 7 only classes get no name, and any superclass exception is also turned
    // into null.
    if (isCustomDatum(javaType))
      return null;
    String   javaName = javaType.toString();
    if (isOracle7Only(javaName))
      return null;

    try
    { return super.getCompatibleSQLTypeName(javaType, SQLtypeCode);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
  * Pre-condition: isCompatible(javaType)
  */
  protected String getSQLTypeDeclaration(JSClass javaType)
  {
    String   javaName = javaType.toString();
    if (isOracle7Only(javaName))
      throw new IllegalArgumentException("OracleType8To7Properties.getSQLTypeDeclaration(): "
      +       "invalid Java type for mapping to Oracle SQL: "
      +       javaType);
    // A custom class is declared by the name of its typecode with no type name; e.g. a custom
    // class with SQL_RAW_TYPECODE yields RAW(250).
    if (isCustomDatum(javaType))
    {
      int code = getCustomTypecode(javaType);
      return fullTypeName(code, null);
    }
    String nam = null;
    // Superclass failures are swallowed so the oracle.sql names below get a chance; a non-null
    // superclass answer wins.
    try
    { nam = super.getSQLTypeDeclaration(javaType); }
    catch(Exception e)
    { }
    if (nam != null)
      return nam;
    if (isSQLNumber(javaName))
      return "NUMBER";
    else if (isSQLDate(javaName))
      return "DATE";
    else if (isSQLChar(javaName))
      return "CHAR";
    else if (isSQLRaw(javaName))
      return "RAW(250)";
    else if (isRowid(javaName))
      return "ROWID";
    else if (isWeak(javaName))
      return "<UNTYPABLE>";
    else
      throw new IllegalArgumentException("OracleType8To7Properties.getSQLTypeDeclaration(): "
      +       "invalid Java type for mapping to Oracle SQL: "
      +       javaType);
  }
}
