// Stand-in for the Oracle JDBC driver's oracle.sql.CustomDatum (outside code): the interface of a
// user class mapped to an Oracle SQL type; empty, as only its name is checked.
package oracle.sql;

public interface CustomDatum
{
}
