// Stand-in for the Oracle 7 JDBC driver's ROWID class oracle.jdbc.driver.OracleRowid (outside
// code): empty, as only its name is checked.
package oracle.jdbc.driver;

public class OracleRowid
{
}
