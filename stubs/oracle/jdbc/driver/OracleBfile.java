// Stand-in for the Oracle 8.0 JDBC driver's BFILE class oracle.jdbc.driver.OracleBfile (outside
// code): empty, as only its name is checked.
package oracle.jdbc.driver;

public class OracleBfile
{
}
