/*
 * Maps one SQL type's member names and member typecodes to the Java names and Java typecodes the
 * writers use. Doit sets the four static option indexes from the command line, and getJavaTypecode
 * uses them to choose a code. That code indexes JAVA_TYPES, except 25, which is a generated class
 * named by the type itself. Each instance takes its type's TRANSLATE table from s_translations
 * when it is made, so a Map must be built after addType has read the input lines.
 */
package oracle.jpub;

import java.util.Hashtable;

import oracle.jpub.reflect.SqlName;
import oracle.jpub.reflect.SqlType;

/**
 * Maps the SQL names and types of one SQL type to Java: member names by -case (see
 * SqlName.sqlIdToJavaId) or by the TRANSLATE clause of its input line, and SQL typecodes to
 * Java typecodes (the indexes of JavaObjectWriter.methodNames) and type names by -builtintypes,
 * -numbertypes, -lobtypes and -usertypes.
 */
public class Map
{
  // Option values; the first of each list is the default.
  public static final String[] BUILTINTYPES = { "jdbc", "oracle" };
  public static final String[] NUMBERTYPES  = { "objectjdbc", "jdbc", "bigdecimal", "oracle" };
  public static final String[] LOBTYPES     = { "oracle", "jdbc" };
  public static final String[] USERTYPES    = { "oracle", "jdbc" };
  // -implements is the choice of -usertypes by the interface.
  public static final String[] IMPLEMENTS   = { "customdatum", "sqldata" };
  // -mapping sets the four options at once, to these indexes (builtintypes, numbertypes,
  // lobtypes, usertypes): objectjdbc the defaults, oracle and jdbc all of that name.
  public static final String[] MAPPINGS     = { "objectjdbc", "oracle", "jdbc" };
  /**
   * For example, -mapping=jdbc sets numbertypes, lobtypes and usertypes to jdbc and leaves
   * builtintypes at jdbc.
   */
  static final int[][] MAPPING_OPTIONS = { { 0, 0, 0, 0 }, { 1, 3, 0, 0 }, { 0, 1, 1, 1 } };

  protected Map(SqlType s)
  {
    // m_names is null when the type's input line had no TRANSLATE clause.
    m_names = (Hashtable) s_translations.get(s.getSqlName().toString());
  }

  // The Java type of t in generated code: a generated class is named by the user's class.
  public String writeTypeName(SqlType t)
  {
    int code = getJavaTypecode(t.getTypecode());
    // A generated class is named by its user's class, for example Addr; any other code is looked
    // up in JAVA_TYPES, so DATE under jdbc gives "java.sql.Timestamp".
    return code == 25 ? t.getSqlName().getUseHfile() : JAVA_TYPES[code];
  }

  // The Java typecode of a SQL typecode; 0 for a type without a mapping.
  public int getJavaTypecode(int sqlTypecode)
  {
    boolean builtinOracle = s_builtintypes == 1;
    // Tracing INTEGER: with -numbertypes=jdbc it gives NUMBER_CODES[1][1] = 4, which is "int", and
    // with the default objectjdbc it gives 17, which is "Integer".
    switch (sqlTypecode)
    {
      case 1:    // CHAR
      case 12:   // VARCHAR2
        return builtinOracle ? 7 : 18;
      case 91:   // DATE
        return builtinOracle ? 8 : 26;
      case -3:   // RAW
        return builtinOracle ? 9 : 1;
      case -8:   // ROWID
        return builtinOracle ? 10 : 18;
      case 2:    // NUMBER
      case 3:    // DECIMAL
        return NUMBER_CODES[0][s_numbertypes];
      case 4:    // INTEGER
        return NUMBER_CODES[1][s_numbertypes];
      case 5:    // SMALLINT
        return NUMBER_CODES[2][s_numbertypes];
      case 6:    // FLOAT
      case 8:    // DOUBLE PRECISION
        return NUMBER_CODES[3][s_numbertypes];
      case 7:    // REAL
        return NUMBER_CODES[4][s_numbertypes];
      case 2004: // BLOB
        return s_lobtypes == 0 ? 11 : 21;
      case 2005: // CLOB
        return s_lobtypes == 0 ? 12 : 22;
      case -13:  // BFILE
        // BFILE maps to oracle.sql.BFILE under every option.
        return 13;
      case 2006: // REF
        return s_usertypes == 0 ? 14 : 23;
      case 2002: // object type
        return 25;
      case 2003: // collection type
        // A collection is a generated class under -usertypes=oracle and java.sql.Array under jdbc.
        return s_usertypes == 0 ? 25 : 20;
      case -10:  // REF CURSOR
        return 24;
      default:
        // A result of 0 is reported by Doit as unsupported.
        return 0;
    }
  }

  // 1 for CustomDatum classes (-usertypes=oracle), 2 for SQLData classes (-usertypes=jdbc).
  public int getMapping()
  {
    // Adding 1 turns the usertypes index 0 or 1 into mapping 1 or 2.
    return s_usertypes + 1;
  }

  public String getMemberName(String sqlName)
  {
    return getMemberName(sqlName, false, false);
  }

  /**
   * The name the input line translates the member to (which may be "null": not generated);
   * otherwise null when only named members are wanted, else the name by -case.
   */
  public String getMemberName(String sqlName, boolean isClass, boolean namedOnly)
  {
    // The lookup needs the SQL name in upper case, since addType uppercases the keys.
    String name = (m_names == null) ? null : (String) m_names.get(sqlName);
    if (name != null)
      return name;
    return namedOnly ? null : SqlName.sqlIdToJavaId(sqlName, isClass);
  }

  // The member name with a capital first letter, as in getX/setX.
  public String getMemberNameAsSuffix(String sqlName)
  {
    String name = getMemberName(sqlName);
    // For example, "street" gives "Street".
    return Character.toUpperCase(name.charAt(0)) + name.substring(1);
  }

  // Java type names by Java typecode; 25, a generated class, is named by the type.
  static final String[] JAVA_TYPES =
  {
    "Object", "byte[]", "double", "float", "int", "short",
    "oracle.sql.NUMBER", "oracle.sql.CHAR", "oracle.sql.DATE", "oracle.sql.RAW",
    "oracle.sql.ROWID", "oracle.sql.BLOB", "oracle.sql.CLOB", "oracle.sql.BFILE",
    "oracle.sql.REF", "Double", "Float", "Integer", "String", "java.math.BigDecimal",
    "java.sql.Array", "java.sql.Blob", "java.sql.Clob", "java.sql.Ref", "java.sql.ResultSet",
    null, "java.sql.Timestamp"
  };

  // Java typecodes of the numeric SQL types, by -numbertypes (objectjdbc, jdbc, bigdecimal,
  // oracle); rows: NUMBER and DECIMAL, INTEGER, SMALLINT, FLOAT and DOUBLE PRECISION, REAL.
  static final int[][] NUMBER_CODES =
  {
    { 19, 19, 19, 6 },
    { 17,  4, 19, 6 },
    { 17,  5, 19, 6 },
    { 15,  2, 19, 6 },
    { 16,  3, 19, 6 }
  };

  // The options, as indexes into the lists above; set by Doit.
  static int s_builtintypes;
  static int s_numbertypes;
  static int s_lobtypes;
  /**
   * All four start at 0, the first value of each list.
   */
  static int s_usertypes;

  // Per SQL type (by SqlName.toString()), its member translations from the input file.
  static Hashtable s_translations = new Hashtable();

  private Hashtable m_names;
}
