/*
 * Reads the fields and methods of a SQL object type from database query iterators and turns them
 * into Field and Method arrays that are cached per instance. Subclasses supply four iterators: the
 * type's fields, its methods, one method's result, and one method's parameters. getDeclaredFields
 * and getDeclaredMethods run the reflection on first use and return the cached array afterwards.
 * Rows are staged in two static vectors shared by every instance, and each routine empties its
 * vector before returning or rethrowing. A row error goes to the Publisher when one exists;
 * otherwise it ends the reflection.
 */
package oracle.jpub.reflect;

import java.sql.SQLException;
import java.util.Vector;

import oracle.jpub.JPubException;
import oracle.jpub.Publisher;
import oracle.jpub.VectorIterator;
import oracle.jpub.mesg.JPubMessages;

import sqlj.runtime.NamedIterator;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.ref.ResultSetIterImpl;

public abstract class SqlTypeWithMethods extends SqlType
{
  /**
   * Named iterator over the field rows. The column indexes are resolved in field initializers,
   * which run after super(r), so findColumn already sees the result set.
   */
  static class fieldIter extends ResultSetIterImpl implements NamedIterator
  {
    public fieldIter(RTResultSet r) throws java.sql.SQLException
    {
      super(r);
    }

    private int FIELD_NAMENdx  =
                     super.findColumn("FIELD_NAME");
    private int FIELD_TYPE_NAMENdx  =
                     super.findColumn("FIELD_TYPE_NAME");
    private int FIELD_TYPE_OWNERNdx  =
                     super.findColumn("FIELD_TYPE_OWNER");
    private int FIELD_TYPE_MODNdx  =
                     super.findColumn("FIELD_TYPE_MOD");
    private int FIELD_NONdx  =
                     super.findColumn("FIELD_NO");

    public String FIELD_NAME() throws java.sql.SQLException
    {  return super.resultSet.getString(FIELD_NAMENdx);  }
    public String FIELD_TYPE_NAME() throws java.sql.SQLException
    {  return super.resultSet.getString(FIELD_TYPE_NAMENdx);  }
    public String FIELD_TYPE_OWNER() throws java.sql.SQLException
    {  return super.resultSet.getString(FIELD_TYPE_OWNERNdx);  }
    public String FIELD_TYPE_MOD() throws java.sql.SQLException
    {  return super.resultSet.getString(FIELD_TYPE_MODNdx);  }
    /**
     * reflectFields uses this number to check that fields arrive numbered 1, 2, 3 in order.
     */
    public int FIELD_NO() throws java.sql.SQLException
    {  return super.resultSet.getIntNoNull(FIELD_NONdx);  }
  }

  /**
   * Named iterator over the method rows. PARAMETERS decides how many parameter rows are read for a
   * method, and RESULTS decides whether its result row is queried at all.
   */
  static class methodIter extends ResultSetIterImpl implements NamedIterator
  {
    public methodIter(RTResultSet r) throws java.sql.SQLException
    {
      super(r);
    }

    private int METHOD_NAMENdx  =
                     super.findColumn("METHOD_NAME");
    private int METHOD_NONdx  =
                     super.findColumn("METHOD_NO");
    private int METHOD_TYPENdx  =
                     super.findColumn("METHOD_TYPE");
    private int PARAMETERSNdx  =
                     super.findColumn("PARAMETERS");
    private int RESULTSNdx  =
                     super.findColumn("RESULTS");

    public String METHOD_NAME() throws java.sql.SQLException
    {  return super.resultSet.getString(METHOD_NAMENdx);  }
    /**
     * Kept as an Integer and passed unchanged to getResultIter and getParamIter to pick that
     * method's rows.
     */
    public Integer METHOD_NO() throws java.sql.SQLException
    {  return super.resultSet.getIntWrapper(METHOD_NONdx);  }
    public String METHOD_TYPE() throws java.sql.SQLException
    {  return super.resultSet.getString(METHOD_TYPENdx);  }
    public int PARAMETERS() throws java.sql.SQLException
    {  return super.resultSet.getIntNoNull(PARAMETERSNdx);  }
    public int RESULTS() throws java.sql.SQLException
    {  return super.resultSet.getIntNoNull(RESULTSNdx);  }
  }

  /**
   * Named iterator over the result row of a single method, giving the owner, name and modifier of
   * the return type.
   */
  static class resultIter extends ResultSetIterImpl implements NamedIterator
  {
    public resultIter(RTResultSet r) throws java.sql.SQLException
    {
      super(r);
    }

    private int RESULT_TYPE_MODNdx  =
                     super.findColumn("RESULT_TYPE_MOD");
    private int RESULT_TYPE_OWNERNdx  =
                     super.findColumn("RESULT_TYPE_OWNER");
    private int RESULT_TYPE_NAMENdx  =
                     super.findColumn("RESULT_TYPE_NAME");

    public String RESULT_TYPE_MOD() throws java.sql.SQLException
    {  return super.resultSet.getString(RESULT_TYPE_MODNdx);  }
    public String RESULT_TYPE_OWNER() throws java.sql.SQLException
    {  return super.resultSet.getString(RESULT_TYPE_OWNERNdx);  }
    public String RESULT_TYPE_NAME() throws java.sql.SQLException
    {  return super.resultSet.getString(RESULT_TYPE_NAMENdx);  }
  }

  /**
   * Named iterator over the parameter rows of a single method. PARAM_NO is read as a String, and
   * reflectMethods does not use it.
   */
  static class paramIter extends ResultSetIterImpl implements NamedIterator
  {
    public paramIter(RTResultSet r) throws java.sql.SQLException
    {
      super(r);
    }

    private int PARAM_NAMENdx  =
                     super.findColumn("PARAM_NAME");
    private int PARAM_NONdx  =
                     super.findColumn("PARAM_NO");
    private int PARAM_MODENdx  =
                     super.findColumn("PARAM_MODE");
    private int PARAM_TYPE_MODNdx  =
                     super.findColumn("PARAM_TYPE_MOD");
    private int PARAM_TYPE_OWNERNdx  =
                     super.findColumn("PARAM_TYPE_OWNER");
    private int PARAM_TYPE_NAMENdx  =
                     super.findColumn("PARAM_TYPE_NAME");

    public String PARAM_NAME() throws java.sql.SQLException
    {  return super.resultSet.getString(PARAM_NAMENdx);  }
    public String PARAM_NO() throws java.sql.SQLException
    {  return super.resultSet.getString(PARAM_NONdx);  }
    public String PARAM_MODE() throws java.sql.SQLException
    {  return super.resultSet.getString(PARAM_MODENdx);  }
    public String PARAM_TYPE_MOD() throws java.sql.SQLException
    {  return super.resultSet.getString(PARAM_TYPE_MODNdx);  }
    public String PARAM_TYPE_OWNER() throws java.sql.SQLException
    {  return super.resultSet.getString(PARAM_TYPE_OWNERNdx);  }
    public String PARAM_TYPE_NAME() throws java.sql.SQLException
    {  return super.resultSet.getString(PARAM_TYPE_NAMENdx);  }
  }

  public SqlTypeWithMethods(SqlName sqlName, int typecode,
                            boolean generateMe, SqlType parentType)
                              throws SQLException
  {
    super(sqlName, typecode, generateMe, parentType);
  }

  /**
   * A null field means not yet reflected. An empty array is cached too, so a type with no fields
   * is queried only once.
   */
  public Field[] getDeclaredFields() throws SQLException, JPubException
  {
    if (m_fields == null)
      m_fields = reflectFields();
    return m_fields;
  }

  /**
   * Caches the same way as getDeclaredFields, keyed to this type's own SqlName.
   */
  public Method[] getDeclaredMethods() throws SQLException, JPubException
  {
    if (m_methods == null)
      m_methods = reflectMethods(getSqlName());
    return m_methods;
  }

  /**
   * Returns true iff this type has at least one user method
   */
  public boolean hasMethods() throws SQLException, JPubException
  {
    Method[] methods = getDeclaredMethods();
    return methods.length > 0;
  }

  /**
   * Builds Field objects in row order and checks the numbering. For example, with rows numbered 1,
   * 2, 4, the third row gives idx 4 against an expected 3, and a mismatch error is raised. The
   * counter has already advanced, so a following row numbered 5 is compared against 4.
   */
  private Field[] reflectFields() throws SQLException, JPubException
  {
    SqlName sqlName = getSqlName();
    String schema = sqlName.getSchemaName();
    String type   = sqlName.getTypeName();
    int numSqlFields = 0;

    fieldIter sfi = getFieldIter(schema, type);

    // A null iterator from the subclass yields an empty array.
    if (sfi != null) {
      while (sfi.next())
      {
        try {
          int idx = sfi.FIELD_NO();
          if (idx != ++numSqlFields)
          {
            throw new SQLException(JPubMessages.fieldIndexMismatch(
                                     sqlName.toString(), numSqlFields, idx));
          }
          theSqlFields.addElement(new Field(
                                    sfi.FIELD_NAME(),
                                    addSqlDBType(sfi.FIELD_TYPE_OWNER(),
                                                 sfi.FIELD_TYPE_NAME(),
                                                 sfi.FIELD_TYPE_MOD(), this)));
        }
        catch (SQLException e)
        {
          // With no publisher the error ends the reflection, leaving the shared vector empty.
          // Otherwise the publisher is handed the error and the loop moves on to the next row.
          Publisher publisher = Publisher.getPublisher();
          if (publisher == null)
          {
            sfi.close();
            theSqlFields.removeAllElements();
            throw e;
          }
          else
            publisher.handleException(e);
        }
      }
      sfi.close();
    }
    // Copies the staged fields out and then clears the shared vector so the next reflection starts
    // empty.
    Field[] sqlFields   = new Field[theSqlFields.size()];

    for (int i=0; i<sqlFields.length; i++)
      sqlFields[i] = (Field) theSqlFields.elementAt(i);
    theSqlFields.removeAllElements();
    return sqlFields;
  }

  /**
   * Builds one Method per method row, resolving its return type and parameters through two further
   * per-method queries.
   */
  private Method[] reflectMethods(SqlName sqlName)
                                    throws SQLException, JPubException
  {
    String schema = sqlName.getSchemaName();
    String type   = sqlName.getTypeName();
    int numMethods = 0;

    methodIter smi = getMethodIter(schema, type);

    while (smi.next())
    {
      // Each row either adds exactly one Method or throws, so at the end numMethods equals the
      // size of theMethods.
      numMethods++;
      String methodName = smi.METHOD_NAME();
      Integer methodNo = smi.METHOD_NO();
      String methodType = smi.METHOD_TYPE();
      // public, with high flag bits marking MAP and ORDER methods
      int modifiers = 1;
      // For example, MAP gives 1 ^ 0x80000000 = 0x80000001, ORDER gives 0x40000001, and any other
      // method type stays 1.
      if      (methodType.equals("MAP"))
        modifiers ^= 0x80000000;
      else if (methodType.equals("ORDER")) 
        modifiers ^= 0x40000000;

      // Stays null when RESULTS is 0, when no result row comes back, or when a result error was
      // handed to the publisher.
      Type returnType = null;
      if (smi.RESULTS() > 0)
      {
        resultIter sri = getResultIter(schema, type, methodName, methodNo);
        // should only be one result...
        if (sri.next())
        {
          // catches error if result's data type doesnt exist
          try {
            returnType = addSqlDBType(sri.RESULT_TYPE_OWNER(),
                                      sri.RESULT_TYPE_NAME(),
                                      sri.RESULT_TYPE_MOD(), this);
          }
          catch (SQLException e)
          {
            Publisher publisher = Publisher.getPublisher();
            // Without a publisher, both open iterators are closed and the staged methods are
            // dropped before rethrowing.
            if (publisher == null)
            {
              sri.close();
              smi.close();
              theMethods.removeAllElements();
              throw e;
            }
            else
              publisher.handleException(e);
          }
        }
        sri.close();
      }

      int paramCount = smi.PARAMETERS();
      // The arrays are sized from the PARAMETERS count. A slot whose row failed and was handed to
      // the publisher keeps null or 0.
      Type[]   types    = new Type[paramCount];
      String[] names    = new String[paramCount];
      int[]    modes    = new int[paramCount];

      if (paramCount > 0)
      {
        paramIter spi = getParamIter(schema, type, methodName, methodNo);
        for (int i=0; i < paramCount; i++)
        {
          // catches error if param's datatype doesnt exist
          try {
            // Each loop step advances one row, so parameter i is taken from the i-th parameter
            // row.
            spi.next();
            names[i] = spi.PARAM_NAME();
            String mode = spi.PARAM_MODE();
            // 1 = IN, 2 = OUT, 3 = IN OUT
            modes[i] =  mode.equals("IN")  ? 1 : 
                        mode.equals("OUT") ? 2 : 3;
            types[i] = addSqlDBType(spi.PARAM_TYPE_OWNER(),
                                    spi.PARAM_TYPE_NAME(),
                                    spi.PARAM_TYPE_MOD(), this);
          }
          catch (SQLException e)
          {
            Publisher publisher = Publisher.getPublisher();
            if (publisher == null)
            {
              spi.close();
              smi.close();
              theMethods.removeAllElements();
              throw e;
            }
            else
              publisher.handleException(e);
          }
        }
        spi.close();
      }
      // The method is still added when a result or parameter type failed and the publisher took
      // the error.
      theMethods.addElement(new Method(methodName, methodNo, modifiers,
                                       returnType, types, names, modes));
    }
    smi.close();
    
    // Copies out the staged methods and clears the shared vector, in the same way as
    // reflectFields.
    Method[] methods = new Method[numMethods];

    for (int i=0; i<numMethods; i++)
      methods[i] = (Method) theMethods.elementAt(i);
    theMethods.removeAllElements();
    return methods;
  }

  /**
   * Appends in insertion order. A name that is already listed, or that equals this type's own
   * use-hfile name, is skipped.
   */
  public void addIncludeFile(String fname)
  {
    if (!m_includeFiles.contains(fname) && !getSqlName().getUseHfile().equals(fname))
      m_includeFiles.addElement(fname);
  }

  /**
   * Returns an iterator over the list itself, so files added later are seen by this type's later
   * callers.
   */
  public VectorIterator getIncludeFiles()
  {
    return new VectorIterator(m_includeFiles);
  }

  /**
   * Subclass hooks that run the catalog queries. getFieldIter may return null, which reflectFields
   * treats as no fields; the results of the other hooks are used without a null check.
   */
  protected abstract methodIter getMethodIter(String schema, String type)
                                                throws SQLException;

  protected abstract fieldIter getFieldIter(String schema, String type)
                                              throws SQLException;

  protected abstract resultIter getResultIter(String schema, String type,
                                              String methodName,
                                              Integer methodNo)
                                                throws SQLException;

  protected abstract paramIter getParamIter(String schema, String type,
                                 String methodName, Integer methodNo)
                                   throws SQLException;


  // Temporary storage for fields and methods during construction of object:
  private   static Vector  theSqlFields = new Vector();
  /**
   * Static, so every instance shares both vectors. One reflection must finish before another
   * begins, or their rows would mix.
   */
  private   static Vector  theMethods   = new Vector();

  /**
   * Null until the first getDeclaredFields or getDeclaredMethods call, then filled and kept.
   */
  private Field[]  m_fields;
  private Method[] m_methods;

  /**
   * Per-instance list of include file names, filled by addIncludeFile.
   */
  private Vector   m_includeFiles = new Vector();
}
