/*
 * Interface writer for SQLData classes: it adds the JDBC imports and the implements clause, and
 * pulls members and constructors from the JavaWriter's SQLData hooks.
 */
package oracle.jpub.java;

public class SqlInterfaceWriter extends InterfaceWriter
{
  SqlInterfaceWriter()
  {
  }

  int  getImplements()            { return 2; }

  String getImportsForInterface()
  {
    return "import oracle.jdbc.driver.OracleConnection;\nimport oracle.jdbc.driver.OracleTypes;\nimport java.sql.SQLData;\nimport java.sql.SQLInput;\nimport java.sql.SQLOutput;\n";
  }


  String getImplementsExtends()
  {
    // The leading space and trailing newline fit getPublicClass, which places this text between
    // the class name and "{".
    return " implements SQLData\n";
  }

  String getMembersForInterface(JavaWriter j)
  {
    return j.getSqlDataMembers();
  }

  String getConstructorsForInterface(JavaWriter j)
  {
    return j.getSqlDataConstructors();
  }

}
