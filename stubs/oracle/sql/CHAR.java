// Stand-in for the Oracle JDBC driver's oracle.sql.CHAR (outside code): empty, as only its name
// and supertype are checked.
package oracle.sql;

public class CHAR extends Datum
{
}
