// Stand-in for the Oracle 8.0 JDBC driver's CLOB class oracle.jdbc.driver.OracleClob (outside
// code): empty, as only its name is checked.
package oracle.jdbc.driver;

public class OracleClob
{
}
