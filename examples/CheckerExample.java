// Example: the SQL translator's part in checking SQL with the Oracle checker plug-in. It loads
// oracle.sqlj.checker.OracleChecker by name, sets the "verbose" option, describes a few SQL
// operations with host items of several Java types offline (no connection) and online (a
// connection from the Oracle driver stand-in), and prints every log entry.
import java.sql.Connection;
import java.sql.DriverManager;

import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.NUMBER;

import sqlj.framework.checker.SQLChecker;
import sqlj.framework.checker.SQLOperation;
import sqlj.framework.error.ErrorLog;
import sqlj.framework.options.PropertyList;

/**
 * Each nested class is a host type that declares its SQL type in static fields, and Person leaves
 * out _SQL_NAME so the two cases can be compared.
 */
public class CheckerExample
{
  /** A class for the SQL object type SCOTT.ADDRESS. */
  public static class Address implements CustomDatum
  {
    /**
     * 2002 is the value of java.sql.Types.STRUCT.
     */
    public static final int _SQL_TYPECODE = 2002; // STRUCT
    public static final String _SQL_NAME = "SCOTT.ADDRESS";

    public static CustomDatumFactory getFactory() { return null; }
  }

  /** A class for an object type that lacks its _SQL_NAME. */
  public static class Person implements CustomDatum
  {
    public static final int _SQL_TYPECODE = 2002;

    public static CustomDatumFactory getFactory() { return null; }
  }

  public static void main(String[] args) throws Exception
  {
    // The checker is created by reflection from its class name, so this class compiles without it,
    // and the cast requires it to implement SQLChecker.
    SQLChecker checker = (SQLChecker)Class.forName("oracle.sqlj.checker.OracleChecker")
                                          .getDeclaredConstructor().newInstance();
    PropertyList options = new PropertyList();
    options.setProperty("verbose", "true");
    // The options are set once on the one checker that both passes below use.
    checker.setOptions(options, new ErrorLog());

    // Each operation holds its SQL with ? markers, and its host items in the order they appear in
    // the SQLJ form shown above it, each with a name, a Java type and a mode.
    SQLOperation[] ops = {
      // SELECT TYPE_NAME, ATTRIBUTES, TYPECODE INTO :name, :count, :code FROM ALL_TYPES
      // WHERE OWNER = :owner
      new SQLOperation("SELECT TYPE_NAME, ATTRIBUTES, TYPECODE FROM ALL_TYPES WHERE OWNER = ?")
        .addHostItem("name", String.class, SQLOperation.OUT)
        .addHostItem("count", NUMBER.class, SQLOperation.OUT)
        .addHostItem("code", int.class, SQLOperation.OUT)
        .addHostItem("owner", String.class, SQLOperation.IN),
      // INSERT INTO ALL_TYPES (TYPE_NAME, ATTRIBUTES, TYPE_OID) VALUES (:addr, :person, :when)
      new SQLOperation("INSERT INTO ALL_TYPES (TYPE_NAME, ATTRIBUTES, TYPE_OID) VALUES (?, ?, ?)")
        .addHostItem("addr", Address.class, SQLOperation.IN)
        .addHostItem("person", Person.class, SQLOperation.IN)
        .addHostItem("when", java.util.Date.class, SQLOperation.IN),
      // SELECT NAME INTO :name FROM NO_SUCH_TABLE
      new SQLOperation("SELECT NAME FROM NO_SUCH_TABLE")
        .addHostItem("name", String.class, SQLOperation.OUT),
    };

    // A null connection gives the offline pass.
    check(checker, null, ops);
    // Loading the driver class by name lets DriverManager find a driver for the URL below.
    Class.forName("oracle.jdbc.driver.OracleDriver");
    // The same operations are then described with a live connection, which try-with-resources
    // closes after the online pass.
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@local", "scott", "tiger"))
    {
      check(checker, conn, ops);
    }
  }

  private static void check(SQLChecker checker, Connection conn, SQLOperation[] ops)
  {
    System.out.println(conn == null ? "offline:" : "online:");
    for (SQLOperation op : ops)
    {
      // A fresh log for each operation keeps that operation's entries apart from the others'.
      ErrorLog log = new ErrorLog();
      checker.describeSQLOperation(log, conn, op);
      System.out.println("  " + op.getSQL());
      // The entries are printed indented under the SQL that produced them.
      for (String entry : log.getEntries())
        System.out.println("    " + entry);
    }
  }
}
