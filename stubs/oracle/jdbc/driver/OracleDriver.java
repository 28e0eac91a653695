// Stand-in for the Oracle JDBC driver and the Oracle database (outside code and a server that
// cannot be had here): a java.sql.Driver for jdbc:oracle: URLs over the H2 engine. Settings
// (system properties):
//   oracle.stub.db              H2 URL of the database (default: in memory, kept for the JVM)
//   oracle.stub.scripts         SQL scripts, separated by commas, run once per database after the
//                               data-dictionary tables (dictionary.sql) are created
//   oracle.stub.driver.version  the driver version reported (default 8.1.7)
//   oracle.stub.db.version      the database version reported (default an Oracle8i banner)
// The connection's metadata reports these versions and the connecting user as the user name.
package oracle.jdbc.driver;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

public class OracleDriver implements Driver
{
  private static final Set<String> s_prepared = new HashSet<String>();

  static {
    try {
      DriverManager.registerDriver(new OracleDriver());
    }
    catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public boolean acceptsURL(String url) { return url != null && url.startsWith("jdbc:oracle:"); }

  /**
   * Unlike the Oracle driver, which logs on to the server named in the URL with the given user and
   * password, this connect ignores everything after jdbc:oracle: and the password and always opens
   * the H2 database as sa with an empty password; the user is only upper-cased and reported by the
   * metadata.
   */
  public Connection connect(String url, Properties info) throws SQLException
  {
    if (!acceptsURL(url))
      return null;
    String db = System.getProperty("oracle.stub.db", "jdbc:h2:mem:oracle;DB_CLOSE_DELAY=-1");
    Connection h2 = DriverManager.getConnection(db, "sa", "");
    synchronized (s_prepared) {
      if (s_prepared.add(db)) {
        run(h2, new InputStreamReader(OracleDriver.class.getResourceAsStream("dictionary.sql"),
                                      java.nio.charset.StandardCharsets.UTF_8));
        String scripts = System.getProperty("oracle.stub.scripts", "");
        for (String s : scripts.split(","))
          if (s.trim().length() > 0)
            try {
              run(h2, new FileReader(s.trim(), java.nio.charset.StandardCharsets.UTF_8));
            }
            catch (IOException e) {
              throw new SQLException("cannot read " + s.trim() + ": " + e.getMessage(), e);
            }
      }
    }
    String user = info == null ? null : info.getProperty("user");
    return (Connection)wrap(Connection.class, h2, user == null ? "" : user.toUpperCase());
  }

  private static void run(Connection c, Reader script) throws SQLException
  {
    try (Reader in = script) {
      RunScript.execute(c, in);
    }
    catch (IOException e) {
      throw new SQLException(e);
    }
  }

  /** The connection and its metadata answer as the Oracle driver would; all else goes to H2. */
  private Object wrap(Class type, Object target, String user)
  {
    InvocationHandler h = (proxy, m, args) -> {
      String n = m.getName();
      if (n.equals("equals")) // a proxy equals itself only, so it works as a Hashtable key
        return proxy == args[0];
      if (n.equals("getMetaData"))
        return wrap(DatabaseMetaData.class, m.invoke(target, args), user);
      if (n.equals("getConnection") && type == DatabaseMetaData.class)
        return wrap(Connection.class, m.invoke(target, args), user);
      if (type == DatabaseMetaData.class) {
        if (n.equals("getDatabaseProductName")) return "Oracle";
        if (n.equals("getDatabaseProductVersion"))
          return System.getProperty("oracle.stub.db.version",
                                    "Oracle8i Enterprise Edition Release 8.1.7.0.0");
        if (n.equals("getDriverName")) return "Oracle JDBC driver";
        if (n.equals("getDriverVersion")) return version();
        if (n.equals("getDriverMajorVersion")) return getMajorVersion();
        if (n.equals("getDriverMinorVersion")) return getMinorVersion();
        if (n.equals("getUserName")) return user;
      }
      try {
        return m.invoke(target, args);
      }
      catch (InvocationTargetException e) {
        throw e.getCause();
      }
    };
    return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class[] { type }, h);
  }

  private static String version() { return System.getProperty("oracle.stub.driver.version", "8.1.7"); }

  public int getMajorVersion() { return Integer.parseInt(version().split("\\.")[0]); }

  public int getMinorVersion() { return Integer.parseInt(version().split("\\.")[1]); }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }

  public boolean jdbcCompliant() { return false; }

  public Logger getParentLogger() { return Logger.getGlobal(); }
}
