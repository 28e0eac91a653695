// Stand-in for the SQLJ runtime's default connection context (outside code, not rebuilt): a
// JDBC connection, the process-wide default context, and the profiles (keys) it runs.
package sqlj.runtime.ref;

import java.sql.Connection;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.profile.Loader;

public class DefaultContext implements ConnectionContext
{
  private static DefaultContext s_default;

  private Connection m_conn;
  private ExecutionContext m_exec = new ExecutionContext();

  public DefaultContext(Connection conn) { m_conn = conn; }

  /**
   * Null until set, unlike the SQLJ runtime, which then looks up jdbc/defaultDataSource through
   * JNDI.
   */
  public static DefaultContext getDefaultContext() { return s_default; }

  public static void setDefaultContext(DefaultContext ctx) { s_default = ctx; }

  /** The key of a profile is the profile itself, read through the loader. */
  public static Object getProfileKey(Loader loader, String profileName) throws SQLException
  {
    return loader.loadProfile(profileName);
  }

  public ExecutionContext getExecutionContext() { return m_exec; }

  public Connection getConnection() { return m_conn; }
}
