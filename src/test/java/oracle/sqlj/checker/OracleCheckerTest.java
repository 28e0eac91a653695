/*
 * Drives OracleChecker as a translator would. System properties set the driver and database
 * versions, the checker is created reflectively and given options, and each SQLOperation is
 * described into a fresh ErrorLog whose entries are compared. Offline checks pass a null
 * connection. Online checks open one through DriverManager, and the checker chosen depends on both
 * versions. The version properties are cleared after every test so they cannot leak into the next.
 */
package oracle.sqlj.checker;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import oracle.jdbc.driver.OracleRowid;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.NUMBER;
import oracle.sqlj.mesg.OracleErrors;

import org.junit.After;
import org.junit.Test;

import sqlj.framework.checker.SQLChecker;
import sqlj.framework.checker.SQLOperation;
import sqlj.framework.error.ErrorLog;
import sqlj.framework.options.PropertyList;

/** The checker as the translator uses it: checker choice, type rules, custom types. */
public class OracleCheckerTest
{
  /**
   * The checker accepts this descriptor with no entry, even though getFactory returns null.
   */
  public static class Address implements CustomDatum
  {
    public static final int _SQL_TYPECODE = 2002;
    public static final String _SQL_NAME = "SCOTT.ADDRESS";
    public static CustomDatumFactory getFactory() { return null; }
  }

  public static class Person implements CustomDatum // lacks _SQL_NAME
  {
    public static final int _SQL_TYPECODE = 2002;
    public static CustomDatumFactory getFactory() { return null; }
  }

  /**
   * Runs after every test, so versions set by checker() never affect a later test.
   */
  @After
  public void clearVersions()
  {
    System.clearProperty("oracle.stub.driver.version");
    System.clearProperty("oracle.stub.db.version");
  }

  private static SQLChecker checker(String driverVersion, String dbVersion) throws Exception
  {
    // Set before the checker is built and read by every later check made through it.
    System.setProperty("oracle.stub.driver.version", driverVersion);
    System.setProperty("oracle.stub.db.version", dbVersion);
    SQLChecker c = (SQLChecker)Class.forName("oracle.sqlj.checker.OracleChecker")
                                    .getDeclaredConstructor().newInstance();
    PropertyList pl = new PropertyList();
    // An empty value still sets verbose; with it, each first check logs an info entry naming the
    // checker used, which every expected list starts with.
    pl.setProperty("verbose", "");
    c.setOptions(pl, new ErrorLog());
    return c;
  }

  private static Connection connect() throws Exception
  {
    return DriverManager.getConnection("jdbc:oracle:thin:@local", "scott", "tiger");
  }

  private static List<String> check(SQLChecker c, Connection conn, SQLOperation op)
  {
    ErrorLog log = new ErrorLog();
    // Each call gets its own log, so entries from an earlier check never show up in the result.
    c.describeSQLOperation(log, conn, op);
    return log.getEntries();
  }

  private static String using(String checker)
  {
    // Short names are qualified with the checker package; a name containing a dot, such as
    // sqlj.semantics.JdbcChecker, is used as it is.
    return "info: " + OracleErrors.usingChecker(checker.indexOf('.') < 0
                                                ? "oracle.sqlj.checker." + checker : checker);
  }

  /** The checker and type properties chosen by driver and database version. */
  @Test
  public void checkerChoice() throws Exception
  {
    // Each row gives the driver version, database banner, expected offline checker, online
    // checker, online type properties and an optional note. For example, the 8.1.7 driver on an
    // Oracle7 banner stays Oracle8OfflineChecker offline, but goes Oracle8To7JdbcChecker online
    // with a shift warning.
    String[][] cases = {
      // driver, database, offline checker, online checker, online type properties, online note
      { "8.1.7", "Oracle8i Release 8.1.7", "Oracle8OfflineChecker", "Oracle8JdbcChecker",
        "Oracle8TypeProperties", null },
      { "8.1.7", "Oracle7 Server Release 7.3", "Oracle8OfflineChecker", "Oracle8To7JdbcChecker",
        "Oracle8To7TypeProperties", "warning: " + OracleErrors.shiftFromOracle8ToOracle7() },
      { "8.1.7", "PostgreSQL 9.6", "Oracle8OfflineChecker", "sqlj.semantics.JdbcChecker",
        "Oracle8TypeProperties", "warning: " + OracleErrors.connectingToNonOracle() },
      { "8.0.5", "Oracle8 Release 8.0.5", "Oracle80OfflineChecker", "Oracle80JdbcChecker",
        "Oracle80TypeProperties", null },
      { "8.0.5", "Oracle7 Server Release 7.3", "Oracle80OfflineChecker", "Oracle7JdbcChecker",
        "Oracle7TypeProperties", "warning: " + OracleErrors.shiftFromOracle80ToOracle7() },
      { "7.3.4", "Oracle8i Release 8.1.7", "Oracle7OfflineChecker", "Oracle7JdbcChecker",
        "Oracle7TypeProperties", null },
      { "9.0.1", "Oracle8i Release 8.1.7", "sqlj.semantics.OfflineChecker",
        "sqlj.semantics.JdbcChecker", "TypeProperties",
        "info: " + OracleErrors.nonOracleJdbcToOracle() },
    };
    SQLOperation op = new SQLOperation("SELECT TYPE_NAME FROM ALL_TYPES");
    for (String[] k : cases)
    {
      OracleChecker c = (OracleChecker)checker(k[0], k[1]);
      // Offline only the driver version counts: all three 8.1.7 rows expect the same offline
      // checker whatever the banner.
      assertEquals(k[0] + " offline", Arrays.asList(using(k[2])), check(c, null, op));
      try (Connection conn = connect())
      {
        // A note, when present, is logged before the line naming the checker.
        List<String> online = k[5] == null ? Arrays.asList(using(k[3]))
                                            : Arrays.asList(k[5], using(k[3]));
        assertEquals(k[0] + " on " + k[1], online, check(c, conn, op));
        // For 8.1.7 against a non-Oracle banner, the type properties stay Oracle8TypeProperties
        // even though the generic JDBC checker is used.
        assertEquals(k[4], c.getTypeProperties(conn).getClass().getSimpleName());
        // the checker is kept for the connection: no second note
        assertEquals(Arrays.asList(), check(c, conn, op));
      }
    }
  }

  private static SQLOperation hostItems()
  {
    return new SQLOperation("UPDATE ALL_TYPES SET TYPE_NAME = ?")
      .addHostItem("s", String.class, SQLOperation.IN)
      .addHostItem("n", NUMBER.class, SQLOperation.INOUT)
      .addHostItem("rs", ResultSet.class, SQLOperation.OUT)
      .addHostItem("rsIn", ResultSet.class, SQLOperation.IN)
      .addHostItem("d", java.util.Date.class, SQLOperation.IN)
      .addHostItem("rowid", OracleRowid.class, SQLOperation.IN);
  }

  private static String unsupported(Class t, String mode, String item)
  {
    // Builds the exact error text logged for a rejected host type, using the binary class name.
    return "error: unsupported Java type " + t.getName() + " for " + mode + " host item " + item;
  }

  /** Which host types the 8.1 and the 7 driver accept offline. */
  @Test
  public void hostTypesOffline() throws Exception
  {
    // With an empty database version and no connection, only the driver version chooses the
    // checker.
    List<String> e81 = check(checker("8.1.7", ""), null, hostItems());
    // The 8.1 rules reject ResultSet only as IN (the OUT rs passes), and also java.util.Date and
    // OracleRowid; NUMBER as INOUT passes.
    assertEquals(Arrays.asList(using("Oracle8OfflineChecker"),
                               unsupported(ResultSet.class, "IN", "rsIn"),
                               unsupported(java.util.Date.class, "IN", "d"),
                               unsupported(OracleRowid.class, "IN", "rowid")), e81);
    List<String> e7 = check(checker("7.3.4", ""), null, hostItems());
    // The 7 rules differ: NUMBER as INOUT is rejected, but OracleRowid is accepted.
    assertEquals(Arrays.asList(using("Oracle7OfflineChecker"),
                               unsupported(NUMBER.class, "INOUT", "n"),
                               unsupported(ResultSet.class, "IN", "rsIn"),
                               unsupported(java.util.Date.class, "IN", "d")), e7);
  }

  /** Online: OUT host items against the SQL types of the result columns. */
  @Test
  public void columnTypesOnline() throws Exception
  {
    SQLOperation op = new SQLOperation("SELECT TYPE_NAME, ATTRIBUTES FROM ALL_TYPES")
      .addHostItem("name", NUMBER.class, SQLOperation.OUT)
      .addHostItem("count", NUMBER.class, SQLOperation.OUT);
    try (Connection conn = connect())
    {
      // Two entries: the checker line, then one mismatch for name; NUMBER against the ATTRIBUTES
      // column raises nothing.
      List<String> e = check(checker("8.1.7", "Oracle8i"), conn, op);
      assertEquals(2, e.size());
      // Columns are numbered from 1 in the message.
      assertEquals("error: Java type oracle.sql.NUMBER of host item name is not compatible with"
                   + " SQL type CHARACTER VARYING of column 1", e.get(1));
    }
  }

  /** A valid CustomDatum class is accepted; one without _SQL_NAME gets a warning. */
  @Test
  public void customTypes() throws Exception
  {
    SQLOperation op = new SQLOperation("UPDATE ALL_TYPES SET TYPE_NAME = ?, TYPECODE = ?")
      .addHostItem("a", Address.class, SQLOperation.IN)
      .addHostItem("p", Person.class, SQLOperation.IN);
    // Person gets a descriptor warning and then a separate unsupported-type error; Address gets
    // neither.
    List<String> e = check(checker("8.1.7", ""), null, op);
    assertEquals(Arrays.asList(using("Oracle8OfflineChecker"),
                               "warning: " + OracleErrors.invalidCustomDatum(
                                 "CustomDatum", Person.class.getName(),
                                 OracleErrors.mesgMissingSQLName("_SQL_NAME")),
                               unsupported(Person.class, "IN", "p")), e);
  }
}
