/*
 * Builds the English texts of the Oracle SQL checker's messages, one static method per message,
 * with no state. The mesg texts are lower-case clauses that end in a period, which fits the detail
 * slot of invalidCustomDatum. That method puts the class and the kind it failed to be in front of
 * them. The other texts are full sentences saying which checker is used for the driver and
 * database met.
 */
package oracle.sqlj.mesg;

/**
 * The English texts of the messages of the Oracle SQL checker.
 */
public class OracleErrors
{
  public static String invalidCustomDatum(String kind, String javaClass, String detail)
  {
    // Kind "CustomDatum", class "pkg.Emp" and detail mesgNotPubliclyAccessible() give "Class
    // pkg.Emp is not a valid CustomDatum type: the class is not publicly accessible."
    return "Class " + javaClass + " is not a valid " + kind + " type: " + detail;
  }

  public static String mesgNotPubliclyAccessible()
  {
    return "the class is not publicly accessible.";
  }

  public static String mesgUnableToResolve(String name)
  {
    // The name is passed without parentheses; this method adds them.
    return "unable to resolve the method " + name + "().";
  }

  public static String mesgMissingFactoryMethod(String name)
  {
    // The argument supplies the method name, so the text shows the exact signature expected:
    // "getFactory" gives "...oracle.sql.CustomDatumFactory getFactory().".
    return "missing the method public static oracle.sql.CustomDatumFactory " + name + "().";
  }

  public static String mesgCannotDetermineTypecode(String fieldName)
  {
    return "cannot determine the value of the SQL type code " + fieldName + ".";
  }

  public static String mesgIllegalTypecode(int typecode)
  {
    // The code prints in decimal: 12 gives "the SQL type code 12 is not allowed for a custom
    // type.".
    return "the SQL type code " + typecode + " is not allowed for a custom type.";
  }

  public static String mesgMissingSQLName(String fieldName)
  {
    return "missing the SQL type name, a public static String field " + fieldName + ".";
  }

  public static String mesgSpuriousBasetypeName(String fieldName)
  {
    return "the field " + fieldName + " is only allowed for a REF type.";
  }

  public static String mesgMissingBasetypeName(String fieldName)
  {
    return "missing the SQL base type name of the REF, a public static String field " + fieldName
           + ".";
  }

  public static String mesgSpuriousSQLName(String fieldName)
  {
    return "the field " + fieldName + " is not allowed for this SQL type code.";
  }

  public static String connectingToNonOracle()
  {
    return "The Oracle JDBC driver is connected to a database that is not Oracle: using the "
           + "generic JDBC checker.";
  }

  public static String shiftFromOracle8ToOracle7()
  {
    return "The Oracle 8.1 JDBC driver is connected to an Oracle7 database: only Oracle7 types are "
           + "checked.";
  }

  public static String connectingToNonOracle7or8()
  {
    return "The database is neither Oracle7 nor Oracle8: using the generic JDBC checker.";
  }

  public static String shiftFromOracle80ToOracle7()
  {
    return "The Oracle 8.0 JDBC driver is connected to an Oracle7 database: using the Oracle7 "
           + "checker.";
  }

  public static String nonOracleJdbcToOracle()
  {
    return "The JDBC driver is not a known Oracle driver: using the generic JDBC checker.";
  }

  public static String usingChecker(String checkerClassName)
  {
    return "Using checker " + checkerClassName + ".";
  }
}
