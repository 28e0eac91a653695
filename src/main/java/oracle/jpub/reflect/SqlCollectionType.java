/*
 * Reflects a collection's element type lazily. The first getComponentType call runs dictionary
 * statement 7 through SqlObjectType.executeQuery, reads a row with elemIter, resolves it through
 * addSqlDBType and caches the result. Later calls return the cached Type without querying.
 */
package oracle.jpub.reflect;

import java.sql.SQLException;

import sqlj.runtime.NamedIterator;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.ref.ResultSetIterImpl;

/**
 * A SQL collection type (VARRAY or nested TABLE). Its element type is read from ALL_COLL_TYPES
 * when first asked for.
 */
public class SqlCollectionType extends SqlType
{
  static class elemIter extends ResultSetIterImpl implements NamedIterator
  {
    public elemIter(RTResultSet r) throws SQLException
    {
      super(r);
    }

    /**
     * These initializers run after super(r) has stored the result set, so the column positions are
     * found by name once, and the accessors below read by position.
     */
    private int ELEM_TYPE_MODNdx   = super.findColumn("ELEM_TYPE_MOD");
    private int ELEM_TYPE_OWNERNdx = super.findColumn("ELEM_TYPE_OWNER");
    private int ELEM_TYPE_NAMENdx  = super.findColumn("ELEM_TYPE_NAME");

    public String ELEM_TYPE_MOD() throws SQLException
    {  return super.resultSet.getString(ELEM_TYPE_MODNdx);  }
    public String ELEM_TYPE_OWNER() throws SQLException
    {  return super.resultSet.getString(ELEM_TYPE_OWNERNdx);  }
    public String ELEM_TYPE_NAME() throws SQLException
    {  return super.resultSet.getString(ELEM_TYPE_NAMENdx);  }
  }

  SqlCollectionType(SqlName name, SqlType parent)
  {
    super(name, 2003, true, parent);
  }

  public Type getComponentType() throws SQLException
  {
    // addSqlDBType either returns a Type or throws, so once a call succeeds the query never runs
    // again for this instance.
    if (m_component == null)
    {
      SqlName name = getSqlName();
      elemIter ei = new elemIter(SqlObjectType.executeQuery(7, new Object[] {
                                   name.getSchemaName(), name.getTypeName() }));
      try
      {
        ei.next();
        // The arguments are owner, name and modifier, in that order. A null owner makes the
        // element a built-in type, and the modifier REF makes it a reference.
        m_component = addSqlDBType(ei.ELEM_TYPE_OWNER(), ei.ELEM_TYPE_NAME(),
                                   ei.ELEM_TYPE_MOD(), this);
      }
      finally
      {
        // The finally block closes the iterator even when addSqlDBType throws for an element type
        // missing from the dictionary.
        ei.close();
      }
    }
    return m_component;
  }

  private Type m_component;
}
