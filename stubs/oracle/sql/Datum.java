// Stand-in for the Oracle JDBC driver's oracle.sql.Datum (outside code): the common superclass of
// the Oracle SQL data classes; empty, as only its name is checked.
package oracle.sql;

public class Datum
{
}
