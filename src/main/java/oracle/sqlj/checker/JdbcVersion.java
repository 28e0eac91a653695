/*
 * Tries once, at construction, to instantiate the Oracle driver by reflection; any exception or
 * linkage error leaves m_driver null. getDriverName handles that case, while the version getters
 * read the driver directly.
 */
package oracle.sqlj.checker;

import java.sql.Driver;

/**
 * The Oracle JDBC driver on the class path, if any, and its version.
 */
class JdbcVersion
{
  private Driver m_driver;

  JdbcVersion()
  {
    try
    {
      m_driver = (Driver)Class.forName("oracle.jdbc.driver.OracleDriver")
                              .getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    { }
    catch (LinkageError e)
    { }
  }

  /** The driver's class name, or the literal "non Oracle driver" when there is none. */
  String getDriverName()
  {
    return m_driver == null ? "non Oracle driver" : m_driver.getClass().getName();
  }

  int getDriverMajorVersion()
  {
    return m_driver.getMajorVersion();
  }

  int getDriverMinorVersion()
  {
    return m_driver.getMinorVersion();
  }
}
