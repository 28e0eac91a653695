// Stand-in for the Oracle 8.0 JDBC driver's BLOB class oracle.jdbc.driver.OracleBlob (outside
// code): empty, as only its name is checked.
package oracle.jdbc.driver;

public class OracleBlob
{
}
