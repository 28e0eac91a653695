/*
 * Chooses the writer for a SQL type by its typecode and supplies the CustomDatum half of a
 * generated class. That half is the imports, the implements clause, and the members and
 * constructors fetched back from the JavaWriter passed in. A JavaWriter calls these hooks while
 * assembling the class text, so a subclass that overrides them changes the interface without
 * touching the writer.
 */
package oracle.jpub.java;

import java.sql.SQLException;

import oracle.jpub.Accessor;
import oracle.jpub.JPubException;
import oracle.jpub.Map;
import oracle.jpub.MethodWriter;
import oracle.jpub.Writer;
import oracle.jpub.reflect.SqlType;

/**
 * The interface a generated class implements: this class writes the oracle.sql.CustomDatum
 * parts; SqlInterfaceWriter writes java.sql.SQLData.
 */
public class InterfaceWriter
{
  InterfaceWriter()
  {
  }

  /**
   * The writer of the class for sqlType: a collection gets a CustomDatum class over a
   * MutableArray; an object type a CustomDatum class over a MutableStruct, or a SQLData class
   * if sqlData; a package (typecode 1999) a SQLJ class of its procedures and functions. A
   * non-null methodWriter writes the type's methods (SQLJ); a package needs one.
   */
  public static Writer newWriter(String generateType, SqlType sqlType, boolean sqlData,
                                 MethodWriter methodWriter)
    throws SQLException, JPubException
  {
    // One JavaMap is built per call and handed to whichever writer is chosen.
    Map map = new JavaMap(sqlType);
    // A collection always gets a plain InterfaceWriter, so sqlData has no effect for it, and
    // methodWriter is not passed on.
    if (sqlType.getTypecode() == 2003)
      return new JavaArrayWriter(generateType, sqlType, map, new InterfaceWriter());
    if (sqlType.getTypecode() == 1999)
      return new JavaPackageWriter(generateType, sqlType, map, methodWriter);
    // Object types and every other typecode end here. sqlData picks SqlAccessor and
    // SqlInterfaceWriter together, so the accessors and the interface always match.
    return new JavaObjectWriter(generateType, sqlType, map,
                                sqlData ? new SqlAccessor() : new Accessor(),
                                sqlData ? new SqlInterfaceWriter() : new InterfaceWriter(),
                                methodWriter);
  }

  int getImplements()
  {
    return 1;
  }

  String getImportsForInterface()
  {
    return "import oracle.jdbc.driver.OracleConnection;\nimport oracle.jdbc.driver.OracleTypes;\nimport oracle.sql.CustomDatum;\nimport oracle.sql.CustomDatumFactory;\nimport oracle.sql.Datum;\n";
  }

  String getImplementsExtends()
  {
    return " implements CustomDatum, CustomDatumFactory\n";
  }

  String getMembersForInterface(JavaWriter j) throws SQLException
  {
    return j.getCustomDatumMembers();
  }

  String getConstructorsForInterface(JavaWriter j) throws SQLException, JPubException
  {
    return j.getCustomDatumConstructors();
  }
}
