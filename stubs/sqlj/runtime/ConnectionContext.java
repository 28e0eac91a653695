// Stand-in for the SQLJ runtime's connection context (outside code, not rebuilt): a JDBC
// connection with the execution context that runs the profile statements on it.
package sqlj.runtime;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionContext
{
  ExecutionContext getExecutionContext() throws SQLException;

  Connection getConnection() throws SQLException;
}
