/*
 * Resolves every type name the dictionary gives into a Type. Built-in names go through the fixed
 * s_builtins table, the REF modifier gives reference types, and user types go through getUserType,
 * which asks statement 6 for the kind and builds a SqlObjectType or SqlCollectionType. User types
 * are cached in the static s_userTypes by schema-qualified name, so repeated references share one
 * instance. The base class reports no fields, methods or component.
 */
package oracle.jpub.reflect;

import java.sql.SQLException;
import java.util.Hashtable;

import oracle.jpub.JPubException;
import oracle.jpub.mesg.JPubMessages;

import sqlj.runtime.NamedIterator;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.ref.ResultSetIterImpl;

/**
 * A SQL type. This class stands for the built-in types (which have no attributes or methods);
 * the user types of the dictionary are SqlObjectType and SqlCollectionType. Each user type is
 * reflected once per run: types are kept by name until reset().
 */
public class SqlType implements Type
{
  // The ALL_TYPES row of a user type.
  static class typeIter extends ResultSetIterImpl implements NamedIterator
  {
    public typeIter(RTResultSet r) throws SQLException
    {
      super(r);
    }

    /**
     * The TYPECODE column position is found once, when the iterator is built.
     */
    private int TYPECODENdx = super.findColumn("TYPECODE");

    public String TYPECODE() throws SQLException
    {  return super.resultSet.getString(TYPECODENdx);  }
  }

  public SqlType(SqlName name, int typecode, boolean generateMe, SqlType parentType)
  {
    m_name       = name;
    m_typecode   = typecode;
  }

  public SqlName getSqlName()
  {
    return m_name;
  }

  public int getTypecode()
  {
    return m_typecode;
  }

  // Object and collection types get a generated class with a factory; others do not.
  public boolean isPrimitive()
  {
    // Every other code counts as primitive, including packages (1999), references (2006) and
    // unsupported types (1997).
    return m_typecode != 2002 && m_typecode != 2003;
  }

  // The element type of a collection; null for other types.
  public Type getComponentType() throws SQLException, JPubException
  {
    return null;
  }

  public Field[] getDeclaredFields() throws SQLException, JPubException
  {
    return new Field[0];
  }

  public Method[] getDeclaredMethods() throws SQLException, JPubException
  {
    return new Method[0];
  }

  /**
   * The type of an attribute, element, parameter or result as the dictionary names it. A null
   * owner is a built-in type (an unknown one gets typecode 1997, not supported); the modifier
   * REF makes a reference (typecode 2006); else a user type, which must be in the dictionary
   * (m118).
   */
  static Type addSqlDBType(String owner, String typeName, String typeMod, SqlType parent)
    throws SQLException
  {
    // REF is checked first, so a reference is never looked up in the dictionary. Each call makes a
    // fresh SqlType whose class names are derived by -case.
    if ("REF".equals(typeMod))
      return new SqlType(new SqlName(owner, typeName, null, null), 2006, false, parent);
    if (owner == null)
    {
      // The table is keyed by the exact dictionary spelling: "VARCHAR2" is found, but "varchar2"
      // is not and gets 1997.
      Integer code = (Integer) s_builtins.get(typeName);
      // Both class names are empty strings rather than null, so SqlName derives no class name for
      // a built-in.
      return new SqlType(new SqlName(null, typeName, "", ""),
                         (code == null) ? 1997 : code.intValue(), false, parent);
    }
    // A dictionary miss returns null here and becomes an SQLException naming owner.type, for
    // example "HR.EMP".
    SqlType t = getUserType(new SqlName(owner, typeName, null, null), parent);
    if (t == null)
      throw new SQLException(JPubMessages.userTypeNotFound(owner + "." + typeName));
    return t;
  }

  /**
   * The object or collection type (or TOPLEVEL package) of this name, or null if the dictionary
   * does not hold it. A type reflected before keeps the class names it was first given.
   */
  public static SqlType getUserType(SqlName name, SqlType parent) throws SQLException
  {
    // The key is SqlName.toString: "HR.EMP", or plain "EMP" when the schema is null. The same
    // schema and type spelled in another case is a separate entry.
    SqlType t = (SqlType) s_userTypes.get(name.toString());
    if (t != null)
      return t;
    // TOPLEVEL names the schema's top-level procedures and functions.
    if (name.getTypeName().equals("TOPLEVEL"))
      t = new SqlToplevelType(name, parent);
    else
    {
      typeIter ti = new typeIter(SqlObjectType.executeQuery(6, new Object[] {
                                   name.getSchemaName(), name.getTypeName() }));
      // Only the first row is read. No row gives a null kind, and any kind other than OBJECT or
      // COLLECTION leaves t null.
      String kind = ti.next() ? ti.TYPECODE() : null;
      ti.close();
      if ("OBJECT".equals(kind))
        t = new SqlObjectType(name, parent);
      else if ("COLLECTION".equals(kind))
        t = new SqlCollectionType(name, parent);
    }
    // Misses are not cached, so a later call for the same name queries the dictionary again.
    if (t != null)
      s_userTypes.put(name.toString(), t);
    return t;
  }

  // Forget the user types reflected so far (a new run, perhaps on another database).
  public static void reset()
  {
    s_userTypes.clear();
  }

  /**
   * Shared by every caller in the process; Hashtable synchronizes each get and put.
   */
  private static Hashtable s_userTypes = new Hashtable();

  // The supported built-in types and their SQL typecodes.
  private static final Hashtable s_builtins = new Hashtable();
  static
  {
    // The entries alternate name and typecode, and each int is boxed to the Integer that
    // addSqlDBType casts back. A new type needs both entries added side by side, or every later
    // pair shifts.
    Object[] b = { "CHAR", 1, "VARCHAR2", 12, "VARCHAR", 12, "NUMBER", 2, "DECIMAL", 3,
                   "INTEGER", 4, "SMALLINT", 5, "FLOAT", 6, "REAL", 7, "DOUBLE PRECISION", 8,
                   "DATE", 91, "RAW", -3, "ROWID", -8, "BLOB", 2004, "CLOB", 2005, "BFILE", -13,
                   "REF CURSOR", -10 };
    for (int i = 0; i < b.length; i += 2)
      s_builtins.put(b[i], b[i + 1]);
  }

  private SqlName m_name;
  private int     m_typecode;
}
