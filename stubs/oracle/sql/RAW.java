// Stand-in for the Oracle JDBC driver's oracle.sql.RAW (outside code): empty, as only its name
// and supertype are checked.
package oracle.sql;

public class RAW extends Datum
{
}
