// Stand-in for the Oracle JDBC driver's oracle.sql.CustomDatumFactory (outside code): the factory
// type of a CustomDatum class; empty, as only its name is checked.
package oracle.sql;

public interface CustomDatumFactory
{
}
