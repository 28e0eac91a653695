// Stand-in for the SQL translator's Java version query (host code, not rebuilt). Versions are
// numbered as 10 * major + minor of the running Java: 1.2 gives 12, 17 gives 170.
package sqlj.mesg;

public class JavaVersion
{
  public static int getJavaVersion()
  {
    String[] v = System.getProperty("java.specification.version").split("\\.");
    return 10 * Integer.parseInt(v[0]) + (v.length > 1 ? Integer.parseInt(v[1]) : 0);
  }

  /** Java 2 (1.2) or later: the JDBC 2.0 types java.sql.Blob, Clob, Struct, Ref, Array exist. */
  public static boolean isJava20() { return getJavaVersion() >= 12; }

  /** The SQLJ 2.0 runtime (type maps of connection contexts) is in use. */
  public static boolean isSqlj20() { return true; }
}
