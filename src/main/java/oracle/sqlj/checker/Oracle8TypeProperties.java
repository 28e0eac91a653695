/*
 * Adds Oracle 8 object and LOB support on top of Oracle8To7TypeProperties: BLOB, CLOB, BFILE, the
 * generic STRUCT, REF and ARRAY classes, and custom datum classes of those kinds whose OTT
 * descriptor names a SQL type. Most checks ask the superclass first and apply their own rules only
 * when it has no answer or fails; isCompatible holds a superclass IllegalArgumentException and
 * rethrows it only if no rule here decides. When JavaVersion.isJava20() holds, the java.sql Blob,
 * Clob, Struct, Ref and Array interfaces count like the oracle.sql classes. Object, collection and
 * REF names are compared as schema and name pairs, where a missing schema matches any schema.
 */
package oracle.sqlj.checker;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import sqlj.framework.JSClass;
import sqlj.framework.checker.TypeMap;
import sqlj.mesg.JavaVersion;

public class Oracle8TypeProperties extends Oracle8To7TypeProperties
{
  // Oracle defns
  protected static final int OLD_BLOB_TYPECODE = -11;
  /**
   * Both OLD_ LOB codes appear in the case labels of isCompatible and fullTypeName, but only the
   * code returned by getBLOBCode or getCLOBCode gets the LOB rule, which here is Types.BLOB or
   * Types.CLOB.
   */
  protected static final int OLD_CLOB_TYPECODE = -12;

  /**
   * These three codes drive the name comparisons in isCompatible and compatibleSQLTypes and the
   * placeholder names in fullTypeName.
   */
  static final int SQL_STRUCT_TYPECODE = 2002;
  static final int SQL_ARRAY_TYPECODE = 2003;
  static final int SQL_REF_TYPECODE = 2006;

	protected boolean isBlob(String javaName)
	{
	  if (javaName.equals("oracle.sql.BLOB"))
	    return true;
	  // isClob, isSQLStruct, isSQLRef and isSQLArray follow the same pattern; isBfile has no
	  // java.sql form.
	  if (JavaVersion.isJava20() && javaName.equals("java.sql.Blob"))
	    return true;
	  return false;
	}

	protected boolean isClob(String javaName)
	{
	  if (javaName.equals("oracle.sql.CLOB"))
	    return true;
	  if (JavaVersion.isJava20() && javaName.equals("java.sql.Clob"))
	    return true;
	  return false;
	}

	protected boolean isBfile(String javaName)
	{ return javaName.equals("oracle.sql.BFILE");
	}

	protected boolean isSQLStruct(String javaName)
	{
	  if (javaName.equals("oracle.sql.STRUCT"))
	    return true;
	  if (JavaVersion.isJava20() && javaName.equals("java.sql.Struct"))
	    return true;
	  return false;
	}

	protected boolean isSQLRef(String javaName)
	{
	  if (javaName.equals("oracle.sql.REF"))
	    return true;
	  if (JavaVersion.isJava20() && javaName.equals("java.sql.Ref"))
	    return true;
	  return false;
	}

	protected boolean isSQLArray(String javaName)
	{
	  if (javaName.equals("oracle.sql.ARRAY"))
	    return true;
	  if (JavaVersion.isJava20() && javaName.equals("java.sql.Array"))
	    return true;
	  return false;
	}

  public Oracle8TypeProperties(Connection conn)
  {
    super(conn);
  }

  public Oracle8TypeProperties()
  {
    this(null);
  }

  protected int getREFCode()
  {
    return SQL_REF_TYPECODE;
  }

  protected int getOBJECTCode()
  {
    return SQL_STRUCT_TYPECODE;
  }

  protected int getVARRAYCode()
  {
    return SQL_ARRAY_TYPECODE;
  }

  /**
   * Nested tables share the ARRAY code with VARRAYs, so no check here can tell the two collection
   * kinds apart by code.
   */
  protected int getTABLECode()
  {
    return SQL_ARRAY_TYPECODE;
  }

  /**
   * This code and getCLOBCode choose which LOB typecode fullTypeName names BLOB or CLOB and which
   * one isCompatible accepts for LOB classes.
   */
  protected int getBLOBCode()
  { return Types.BLOB;
  }

  protected int getCLOBCode()
  { return Types.CLOB;
  }
	
  /** Whether this db version supports type names.
  */
  protected boolean supportsTypeNames()
  { return true;
  }

  protected boolean isSupportedDBVersion(String version)
  {
    String vers = version.toUpperCase();
    // Unlike the superclass, Oracle 7 versions are rejected.
    return vers.startsWith("ORACLE8");
  }

		/** A helper method: the generic STRUCT, REF and ARRAY
			classes are weak types.
		*/
	protected boolean isWeak(String javaName)
	{
	  // Generic classes carry no SQL type name, so getSQLTypeDeclaration declares them <UNTYPABLE>
	  // and the inherited isHostItemOutType refuses them.
	  return    isSQLStruct(javaName)
	  || isSQLRef(javaName)
	  || isSQLArray(javaName);
	}

  /** An OracleSqlj extension:
  *   Is this a typecode for a custom Datum type?
  */
  protected boolean isCustomDatumType(int sqlTypecode)
  {
    return sqlTypecode == SQL_STRUCT_TYPECODE
    ||     sqlTypecode == SQL_ARRAY_TYPECODE
    ||     sqlTypecode == SQL_REF_TYPECODE
    ||     sqlTypecode == Types.CLOB
    ||     sqlTypecode == Types.BLOB
    ||     sqlTypecode == -13 // BFILE
    ||     super.isCustomDatumType(sqlTypecode)
    ;
  }

  private String getCustomName(JSClass javaType)
  {
    // These four accessors assume a custom class; for any other class getCustomDatum returns null
    // and they throw NullPointerException.
    return getCustomDatum(javaType).getName();
  }
  private String getCustomNameSchema(JSClass javaType)
  {
    return getCustomDatum(javaType).getNameSchema();
  }
  private String getCustomBasetype(JSClass javaType)
  {
    return getCustomDatum(javaType).getBasetype();
  }
  private String getCustomBasetypeSchema(JSClass javaType)
  {
    return getCustomDatum(javaType).getBasetypeSchema();
  }

  /** A helper method to retrieve the user schema prefix of a 2-part SQL name
  *   string "AA.BB"; if no dot is found the connection's user name is returned,
  *   or null if it cannot be obtained.
  */
  private String getTypeUser(String SQLType)
  {
    // Splits at the first dot, so "a.b.c" gives "A".
    int idx = SQLType.indexOf(".");
    if (idx >= 0)
      return SQLType.substring(0,idx).toUpperCase();
    else
    { try
      { return getConnection().getMetaData().getUserName().toUpperCase();
      }
      catch (SQLException e)
      { return null;
      }
    }
  }

  /** A helper method to retrieve the name of a 2-part SQL name
  *   string "AA.BB"; if no dot is found the whole string is returned.
  */
  private String getTypeName(String SQLType)
  {
    // Also splits at the first dot, so "a.b.c" gives "B.C".
    int idx = SQLType.indexOf(".");
    if (idx >= 0)
      return SQLType.substring(idx+1).toUpperCase();
    else
      return SQLType.toUpperCase();
  }

	public boolean isCursorColumnType(JSClass javaType)
	{
		String   javaName = javaType.toString();
    // The inherited check already covers oracle.sql classes, custom classes and, through this
    // class's isWeak, the generic object classes; only LOB and BFILE classes are added here.
    if (super.isCursorColumnType(javaType) && !isOracle7Only(javaName))
      return true;
    else
    { return isBlob(javaName) || isClob(javaName) || isBfile(javaName);
	 	}
	}

  public boolean isBLOBType(String sqlType)
  {
    // Exact, case-sensitive match, so "blob" does not count.
    return sqlType.equals("BLOB");
  }


  /** Obtain a full name for a type identified by a TYPE_CODE value and a TYPE_NAME.
      Oracle overloading: if typename == null, this indicates the typecodes
      synthetic OBJECT-TYPE or REF,OBJECT-TYPE or ARRAY-TYPE are wanted, to
      signify that any type of the corresponding kind is allowed */
  public String  fullTypeName(int typecode, String typename)
  {
    switch (typecode)
    {
    case SQL_STRUCT_TYPECODE:
      if (typename == null)
        return "<OBJECT-TYPE>";
      else
        return typename;
    case SQL_REF_TYPECODE:
      if (typename == null)
        return "REF <OBJECT-TYPE>";
      else
        return "REF " + typename;
    // Only the code equal to getCLOBCode() is named CLOB; OLD_CLOB_TYPECODE falls back to
    // superclass naming, and BLOB works the same way.
    case OLD_CLOB_TYPECODE: case Types.CLOB: return getCLOBCode() == typecode ? "CLOB" : super.fullTypeName(typecode, typename);
    case OLD_BLOB_TYPECODE: case Types.BLOB: return getBLOBCode() == typecode ? "BLOB" : super.fullTypeName(typecode, typename);
    case SQL_ARRAY_TYPECODE:
      if (typename == null)
        return "<ARRAY-TYPE>";
      else
        return typename;
    case -13: // BFILE
      return "BFILE";
    default: return super.fullTypeName(typecode, typename);
    }
  }

  /** Compare a schema and name with a 'schema_name' SQL name.
  *   A missing schema on either side matches any schema.
  */
  private boolean compareNames(String schema, String name, String schema_name2)
  {
    return compareNames2(schema, name, schema_name2);
  }
  private boolean compareNames2(String schema, String name, String schema_name2)
  {
    // Names compare case-sensitively; a null schema on either side matches any schema, e.g. (null,
    // "T") matches a SQL name that splits to schema S and name T.
    String[] s = OracleSQLCateg.splitName(schema_name2);
    String schema2 = s[0];
    String name2 = s[1];

    if (name.equals(name2))
    {
      return schema == null || schema2 == null 
               || schema.equals(schema2);
    }
    return false;
  }
  /** Compare 2 'schema_name' SQL names. A null first name matches anything;
  *   a missing schema on either side matches any schema.
  */
  private boolean compareNames(String schema_name1, String schema_name2)
  {
    return compareNames2(schema_name1, schema_name2);
  }
  private boolean compareNames2(String schema_name1, String schema_name2)
  {
    // A null first name, as compatibleSQLTypes passes for a synthetic type name, matches anything.
    if (schema_name1 == null)
      return true;
    String[] s = OracleSQLCateg.splitName(schema_name1);
    String schema = s[0];
    String name = s[1];

    s = OracleSQLCateg.splitName(schema_name2);
    String schema2 = s[0];
    String name2 = s[1];

    if (name.equals(name2))
    {
      return schema == null || schema2 == null 
               || schema.equals(schema2);
    }
    return false;
  }
  /** Check the compatibility of a SQL data type (identified by a TYPE_CODE
  *   value and a
  *   TYPE_NAME) with a Java type.
  */
  public boolean isCompatible(
     int SQLtypeCode, String SQLtypeName,
     JSClass javaType)
  {
    // A true superclass result wins; its IllegalArgumentException is kept and rethrown only if no
    // rule below decides.
    boolean superRes = false;
    IllegalArgumentException iae = null;
    try
    { superRes = super.isCompatible(SQLtypeCode, SQLtypeName, javaType);
    } catch(IllegalArgumentException exn)
    {
      iae = exn;
    }
    if (superRes)
      return superRes;
    else
    {
      String javaName = javaType.toString();
			if (isCustomDatum(javaType))
			{
			  int code = getCustomTypecode(javaType);
			  // A custom STRUCT or ARRAY matches only its own code and the SQL type its descriptor
			  // names; a custom REF matches the REF code and its base type's name, e.g. base type
			  // T in schema S matches S.T or plain T.
			  if (code == SQL_STRUCT_TYPECODE)
			    return SQLtypeCode == SQL_STRUCT_TYPECODE
			    &&   compareNames(getCustomNameSchema(javaType), getCustomName(javaType), SQLtypeName);
			  else if (code == SQL_ARRAY_TYPECODE)
			    return SQLtypeCode == SQL_ARRAY_TYPECODE
			    && compareNames(getCustomNameSchema(javaType), getCustomName(javaType), SQLtypeName);
			  else if (code == SQL_REF_TYPECODE)
			  {
			    return SQLtypeCode == SQL_REF_TYPECODE
			    && compareNames(getCustomBasetypeSchema(javaType), getCustomBasetype(javaType), SQLtypeName);
			  }
			  else if (code == getBLOBCode() || code == getCLOBCode() || code == -13)
			    return code == SQLtypeCode;
			  else
			  {
			    // Custom classes of other codes were already judged by the superclass, so its
			    // outcome is repeated.
			    if (iae != null)
			      throw iae;
			    else
			      return superRes;
			  }
			}
			else if (isOracle7Only(javaName))
				return false;

       // Non-custom classes are matched by SQL code: BFILE, the current LOB codes and the object
       // codes each accept only their own oracle.sql or java.sql class.
       switch (SQLtypeCode)
       { case -13: // BFILE
           return isBfile(javaName);
         // A BLOB code other than getBLOBCode() falls through into the CLOB case, fails that test
         // as well and reaches the shared exit.
         case OLD_BLOB_TYPECODE: case Types.BLOB:
            if (SQLtypeCode == getBLOBCode())
              return isBlob(javaName);
         case OLD_CLOB_TYPECODE: case Types.CLOB:
            if (SQLtypeCode == getCLOBCode())
              return isClob(javaName);
            // A LOB code of the other driver version has no Oracle8 rule here.
            if (iae != null)
              throw iae;
            return superRes;
         case SQL_STRUCT_TYPECODE:
            return isSQLStruct(javaName);
         case SQL_ARRAY_TYPECODE:
            return isSQLArray(javaName);
       case SQL_REF_TYPECODE:
           return isSQLRef(javaName);

         default:
           if (iae != null)
             throw iae;
           else
             return superRes;
       }
    }
  }

  public boolean isNullable(JSClass javaType)
  {
    String   javaName = javaType.toString();
    if (isSQLArray(javaName) || isSQLRef(javaName)
																	|| isSQLStruct(javaName))
      return true;
    else
      return super.isNullable(javaType);
  }

  public short getCompatibleSQLTypeCode(JSClass javaType)
  {
    try
    { short res = super.getCompatibleSQLTypeCode(javaType);
      if (res != Types.OTHER)
        return res;
    }
    catch(IllegalArgumentException e)
    { }
    // Custom classes were already mapped by the superclass, so only generic LOB, BFILE and object
    // classes reach these tests; e.g. oracle.sql.BLOB yields getBLOBCode().
    String   javaName = javaType.getName();
    if (isBfile(javaName))
      return (short)-13;
    else if (isBlob(javaName))
      return (short)getBLOBCode();
    else if (isClob(javaName))
      return (short)getCLOBCode();
    else if (isSQLArray(javaName))
      return (short)SQL_ARRAY_TYPECODE;
    else if (isSQLRef(javaName))
      return (short)SQL_REF_TYPECODE;
    else if (isSQLStruct(javaName))
      return (short)SQL_STRUCT_TYPECODE;
    throw new IllegalArgumentException("Oracle8TypeProperties.getCompatibleSQLTypeCode(): "
    +       "No SQL type available for matching " + javaType.toString());
  }

  public String getCompatibleSQLTypeName(JSClass javaType, int sqlCode)
  {
    // A custom REF is named by its base type, a STRUCT or ARRAY by its own type, schema-qualified
    // when the descriptor has a schema; e.g. schema S and name T give S.T. Other codes yield null.
    if (isCustomDatum(javaType))
    {
      if (sqlCode == SQL_REF_TYPECODE)
      {
        String schema = getCustomBasetypeSchema(javaType);
        String name = getCustomBasetype(javaType);
        if (schema == null)
          return name;
        else
          return schema + "." + name;
      }
      else if (sqlCode == SQL_ARRAY_TYPECODE
      ||       sqlCode == SQL_STRUCT_TYPECODE)
      {
        String schema = getCustomNameSchema(javaType);
        String name = getCustomName(javaType);
        if (schema == null)
          return name;
        else
          return schema + "." + name;
      }
      else
        return null;
    }
    String name = null;
    if (isOracle7Only(javaType.toString()))
      return null;
    try
    {
      name = super.getCompatibleSQLTypeName(javaType, sqlCode);
      if (name != null)
        return name;
    } catch (Exception e) { }
    // The switch has only a default, so any class the superclass cannot name gets null.
    switch (sqlCode)
    {
      default: return null;
    }
  }

  /**
  * Pre-condition: isCompatible(javaType)
  */
  protected String getSQLTypeDeclaration(JSClass javaType)
  {
    // OK, but wait - first check whether there is a register mapping
    // for this class in the context's type map. If there is, then
    // ignore the OTT rules
		if (JavaVersion.isJava20() && JavaVersion.isSqlj20())
		{
			// Under Java 2 and SQLJ 2.0 a class registered as a STRUCT is declared by its
			// registered SQL name; other registered kinds are not custom, since getCustomDatum
			// skips type-mapped classes, and go on to the superclass and LOB rules.
			TypeMap tm = getTypeMap();
			if (tm != null && tm.getSQLKind(javaType) != null)
			{
			  int kind = tm.getSQLKind(javaType);
			  String sqlName = tm.getSQLType(javaType);
			  if (kind == SQL_STRUCT_TYPECODE)
			    return sqlName;
			}
		}

    if (isCustomDatum(javaType))
    {
      int code = getCustomTypecode(javaType);
      // A custom REF with base type T in schema S is declared REF S.T; other non-object codes go
      // through fullTypeName, e.g. BFILE.
      if (code == SQL_REF_TYPECODE)
      {
        String schema = getCustomBasetypeSchema(javaType);
        String name = getCustomBasetype(javaType);
        if (schema == null)
          return "REF "+ name;
        else
          return "REF "+schema + "." + name;
      }
      else if (code == SQL_ARRAY_TYPECODE
      ||       code == SQL_STRUCT_TYPECODE)
      {
        String schema = getCustomNameSchema(javaType);
        String name = getCustomName(javaType);
        if (schema == null)
          return name;
        else
          return schema + "." + name;
      }
      else
        return fullTypeName(code, null);
    }
    String nam = null;
    // Superclass exceptions are dropped so the LOB names below can apply; an Oracle 7 only class
    // matches none of them and ends in the exception at the bottom.
    try
    { nam = super.getSQLTypeDeclaration(javaType); }
    catch(Exception e)
    { }
    if (nam != null)
      return nam;
    String javaName = javaType.getName();
    if (isBlob(javaName))
      return "BLOB";
    else if (isClob(javaName))
      return "CLOB";
    else if (isBfile(javaName))
      return "BFILE";
    else if (isWeak(javaName))
      return "<UNTYPABLE>";
    else
      throw new IllegalArgumentException("OracleType8Properties.getSQLTypeDeclaration(): "
      +       "invalid Java type for mapping to Oracle SQL: "
      +       javaType);
  }

  protected boolean compatibleSQLTypes(
                                    int actual, String actualName,
                                    int declared, String declaredName)
  {
	  boolean res;
	  // A null actual name on STRUCT or REF is the synthetic placeholder and matches any declared
	  // type; ARRAY gets the same result because compareNames treats a null first name as a match.
	  if (actual == SQL_STRUCT_TYPECODE && declared == SQL_STRUCT_TYPECODE)
	  { if (actualName == null)
	    // this is a synthetic typeName, just check the typecode
	      res = true;
	    else
	      res = compareNames(actualName, declaredName);
	  }
	  else if (actual == SQL_REF_TYPECODE && declared == SQL_REF_TYPECODE)
	  { if (actualName == null)
	    // this is a synthetic typeName, just check the typecode
	      res = true;
	    else
	      res = compareNames(actualName, declaredName);
	  }
	  else if (actual == SQL_ARRAY_TYPECODE && declared == SQL_ARRAY_TYPECODE)
	  {
	    res = compareNames(actualName, declaredName);
	  }
	  else
	    res = super.compatibleSQLTypes(actual, actualName, declared, declaredName);
	  return res;
	}
}
