// Stand-in for the Oracle JDBC driver's oracle.sql.CLOB (outside code): empty, as only its name
// and supertype are checked.
package oracle.sql;

public class CLOB extends Datum
{
}
