/*
 * Generates the Java source text for a class that represents a SQL object type. The constructor
 * stores the map and has the given Accessor set up the per-attribute accessors. It also fixes SQLJ
 * mode by whether a MethodWriter was passed; in that mode it precomputes the method declarations.
 * Two code styles are produced. The CustomDatum style wraps a MutableStruct, with static _sqlType
 * and _factory arrays indexed by attribute position. The SQLData style uses private fields and
 * generated readSQL/writeSQL bodies. getMembers and getConstructors hand this writer to the
 * InterfaceWriter. m_isSqlj then decides the context fields, imports and constructor templates
 * throughout.
 */
package oracle.jpub.java;

import java.sql.SQLException;
import java.text.MessageFormat;

import oracle.jpub.Accessor;
import oracle.jpub.JPubException;
import oracle.jpub.Map;
import oracle.jpub.MethodWriter;
import oracle.jpub.reflect.Field;
import oracle.jpub.reflect.Method;
import oracle.jpub.reflect.SqlType;
import oracle.jpub.reflect.Type;

public class JavaObjectWriter extends JavaWriter
{
    public JavaObjectWriter(String generateType, SqlType sqlType, Map map,
                            Accessor acc, InterfaceWriter interfaceWriter,
                            MethodWriter methodWriter)
      throws SQLException, JPubException
    {
        super(generateType, sqlType, interfaceWriter);

        // Stored before any generation, because getSqlDataMembers and getSqlDataConstructors
        // resolve type and member names through it.
        m_map         = map;

        Field[] atts = getAttributes();
        // Later loops walk m_accs and index atts with the same i. So the accessor and attribute
        // arrays must line up by position, and m_accs may not be longer than atts.
        acc.setAccessors(map, atts, m_accs);
        // The presence of a MethodWriter alone decides SQLJ mode. Without one, no method
        // declarations are generated.
        m_isSqlj      = methodWriter != null;
        if (!m_isSqlj)
          m_methodDeclarations = "";
        else
        {
          Method[] methods = m_sqlType.getDeclaredMethods();
          // Method declarations are produced once, here, from the type's declared methods and its
          // simple SQL name.
          m_methodDeclarations = methodWriter.methodDeclarations(m_sqlName.getSimpleName(), methods, true, map);
        }
    }

    /**
     * The generated _sqlType and _factory are static, so every instance of the generated class
     * shares them. _factory gets one slot per accessor.
     */
    String getCustomDatumMembers() throws SQLException
    {
        return new StringBuffer("  protected MutableStruct _struct;\n\n")
          .append(getSqlTypeInit())
          .append("\n")
          .append("  static CustomDatumFactory[] _factory = new CustomDatumFactory[")
          .append(m_accs.length)
          .append("];\n")
          .append(getFactoryInit())
          .append("\n")
          .append(super.getCustomDatumMembers())
          .toString();
    }

    String getSqlDataMembers()
    {
        Field[] atts = getAttributes();
        // 40 characters per attribute is only the initial buffer capacity; the buffer grows as
        // needed.
        StringBuffer decl = new StringBuffer(40*m_accs.length);
        // Emits one private field per attribute. Each field is typed by the map's Java type name
        // and named "m_" plus the map's member name.
        for (int i = 0; i < m_accs.length; i++)
        {
            decl.append("  private ");
            decl.append(m_map.writeTypeName((SqlType)atts[i].getType()));
            decl.append(" m_");
            decl.append(m_map.getMemberName(atts[i].getName()));
            decl.append(";\n");
        }
        decl.append("\n");
        return decl.toString();
    }

    public String getImports()
    {
        return new StringBuffer(super.getImports())
          .append("import oracle.sql.STRUCT;\n")
          .append("import oracle.jpub.runtime.MutableStruct;\n")
          .append(m_isSqlj ? "import sqlj.runtime.ref.DefaultContext;\n"+
                             "import sqlj.runtime.ConnectionContext;\n"+
                             "import java.sql.Connection;\n"
                             : "")
          .toString();
    }

    public String getStaticTypeStrings(boolean omitSchemaNames)
    {
        // "STRUCT;\n" is appended directly after the superclass text, with no separator added
        // here.
        return new StringBuffer(super.getStaticTypeStrings(omitSchemaNames))
          .append("STRUCT;\n")
          .toString();
    }

    public String getAttributeDeclarations()
    {
        return new StringBuffer("  /* accessor methods */")
          .append(super.getAttributeDeclarations())
          .toString();
    }

    /**
     * Emits the attribute typecodes in attribute order, comma-separated, with no trailing comma.
     * For example, with 12 attributes a line break follows the 10th value (i = 9), leaving values
     * 11 and 12 on the next line. With no accessors the generated array is empty.
     */
    String getSqlTypeInit() throws SQLException
    {
        Field[] atts = getAttributes();
        StringBuffer decl = new StringBuffer(40 + 7*m_accs.length);
        decl.append("  static int[] _sqlType =\n  {\n    ");
        for (int i = 0; i < m_accs.length; i++)
        {
            decl.append(atts[i].getType().getTypecode());
            if (i + 1 < m_accs.length)
            {
                decl.append(',');
                decl.append(i % 10 == 9 ? "\n    " : " ");
            }
        }
        decl.append("\n  };\n");
        return decl.toString();
    }

    /**
     * Only non-primitive attributes get a factory assignment, at their own attribute index. The
     * slots for primitive attributes stay null in the generated array. If every attribute is
     * primitive, or there are none, an empty string is returned, so no empty static block is
     * generated.
     */
    String getFactoryInit() throws SQLException
    {
        String decl = "";
        Field[] atts = getAttributes();
        for (int i = 0; i < m_accs.length; i++)
        {
            Type attType = atts[i].getType();
            if (!attType.isPrimitive())
              decl += "    _factory[" + i + "] = " + m_accs[i].getJavaTypeName() + ".getFactory();\n";
        }
        if (decl.length() > 0)
          decl = "  static\n  {\n" + decl + "  }\n";
        return decl;
    }

    String getMembers() throws SQLException
    {
        // In SQLJ mode, the generated class declares a #sql context type _Ctx and a _ctx field.
        // The constructors, toDatum and create then fill that field.
        return new StringBuffer(m_isSqlj ? "\n  #sql static context _Ctx;\n"+
                                           "  protected _Ctx _ctx;\n\n"
                                         : "\n")
          .append(m_interfaceWriter.getMembersForInterface(this)).toString();

    }

    String getConstructors() throws SQLException, JPubException
    {
        return m_interfaceWriter.getConstructorsForInterface(this);
    }


    /**
     * Argument {0} is the generated class name. Argument {1} is the attribute count, which sizes
     * the Object[] each constructor hands to MutableStruct. In SQLJ mode, the generated toDatum
     * rebuilds _ctx from the connection it is given.
     */
    String getCustomDatumConstructors()
    {
        String decl;
        Object[] args = { getGenerateName(),
                          new Integer(getAttributes().length) };

        decl = MessageFormat.format(m_isSqlj ? customSqljConstructors
                                             : customJavaConstructors,
                                    args);

        decl = new StringBuffer(decl)
          .append("\n  /* CustomDatum interface */\n  public Datum toDatum(OracleConnection c) throws SQLException\n  {\n")
          .append(m_isSqlj ? "    _ctx = new _Ctx(c);\n" : "")
          .append("    return _struct.toDatum(c, _SQL_NAME);\n")
          .append("  }\n")
          .append("\n  /* CustomDatumFactory interface */\n  public CustomDatum create(Datum d, int sqlType) throws SQLException\n  {\n")
          .append("    if (d == null) return null;\n")
          .append("    ")
          .append(getGenerateName())
          .append(" o = new ")
          .append(getGenerateName())
          .append("();\n")
          .append("    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);\n")
          .toString();

        // The new object's _ctx is rebuilt from the STRUCT's own connection. This replaces the
        // default context that the no-arg constructor tried to set.
        if (m_isSqlj)
          decl = new StringBuffer(decl)
            .append("    o._ctx = new _Ctx(((STRUCT) d).getConnection());\n")
            .toString();

        decl = new StringBuffer(decl)
          .append("    return o;\n")
          .append("  }\n\n")
          .toString();

        return decl;
    }

    /**
     * Indexed by the map's Java typecode. The entry supplies the suffix that follows
     * stream.read/stream.write, or readOracle/writeOracle. A typecode above 26 would throw
     * ArrayIndexOutOfBoundsException in getSqlDataConstructors.
     */
    static final String[] methodNames =
    {
      "<unsupported type>",
      "Bytes",
      "Double",
      "Float",
      "Int",
      "Short",
      "Object",
      "Object",
      "Object",
      "Object",
      "Object",
      "Object",
      "Object",
      "Object",
      "Object",
      "Double",
      "Float",
      "Int",
      "String",
      "BigDecimal",
      "Array",
      "Blob",
      "Clob",
      "Ref",
      "ResultSet",
      "Object",
      "Timestamp"
    };

    // constructors
    static final String customSqljConstructors =
        "  /* constructors */\n" +
        "  public {0}()\n" +
        "  '{'\n" +
        "    _struct = new MutableStruct(new Object[{1}], _sqlType, _factory);\n" +
        "    try\n" +
        "    '{'\n" +
        "      _ctx = new _Ctx(DefaultContext.getDefaultContext());\n" +
        "    '}'\n" +
        "    catch (Exception e)\n" +
        "    '{'\n" +
        "      _ctx = null;\n" +
        "    '}'\n" +
        "  '}'\n\n" +
        "  public {0}(ConnectionContext c) throws SQLException\n" +
        "  '{'\n" +
        "    _struct = new MutableStruct(new Object[{1}], _sqlType, _factory);\n" +
        "    _ctx = new _Ctx(c == null ? DefaultContext.getDefaultContext()\n" +
        "                              : c);\n" +
        "  '}'\n" +
        "  public {0}(Connection c) throws SQLException\n" +
        "  '{'\n" +
        "    _struct = new MutableStruct(new Object[{1}], _sqlType, _factory);\n" +
        "    _ctx = new _Ctx(c);\n" +
        "  '}'\n";

    /**
     * In these MessageFormat patterns, '{' and '}' are quoted literals that become plain braces in
     * the output. Only {0} and {1} are replaced.
     */
    String customJavaConstructors =
        "  /* constructor */\n" +
        "  public {0}()\n" +
        "  '{'\n" +
        "    _struct = new MutableStruct(new Object[{1}], _sqlType, _factory);\n" +
        "  '}'\n";

    String getSqlDataConstructors()
    {
        Field[] atts = getAttributes();
        Object[] args = { getGenerateName(),
                          new Integer(getAttributes().length) };
        // Read and write calls are emitted in attribute order. SQLInput and SQLOutput are
        // positional, so readSQL and writeSQL must visit the attributes in the same sequence.
        String decl = MessageFormat.format(m_isSqlj ? sqlSqljConstructors
                                                    : sqlJavaConstructors,
                                             args);

        StringBuffer readCalls = new StringBuffer(40*m_accs.length);
        StringBuffer writeCalls = new StringBuffer(40*m_accs.length);
        for (int i = 0; i < m_accs.length; i++)
        {
            String attName = m_map.getMemberNameAsSuffix(atts[i].getName());
            SqlType attType = (SqlType)atts[i].getType();
            int javaTypeCode = m_map.getJavaTypecode(attType.getTypecode());

            // Java typecodes 15, 16 and 17 are generated with null handling. The read wraps the
            // primitive value, then sets null when wasNull() reports SQL NULL. A null getter value
            // is written as writeBigDecimal(null).
            if (javaTypeCode == 15 ||
                javaTypeCode == 16 ||
                javaTypeCode == 17)
            {
                String r1 = null, w1 = null, w2 = null;

                switch (javaTypeCode)
                {
                    case 17:
                      r1 = "(new Integer(stream.readInt()));\n      if (stream.wasNull()) set";
                      w1 = "Int(get";
                      w2 = "().intValue());\n";
                      break;
                    case 16:
                      r1 = "(new Float(stream.readFloat()));\n      if (stream.wasNull()) set";
                      w1 = "Float(get";
                      w2 = "().floatValue());\n";
                      break;
                    case 15:
                      r1 = "(new Double(stream.readDouble()));\n      if (stream.wasNull()) set";
                      w1 = "Double(get";
                      w2 = "().doubleValue());\n";
                      break;
                }

                // For typecode 17 and an attribute suffix Foo, this produces "setFoo(new
                // Integer(stream.readInt()));" followed by "if (stream.wasNull()) setFoo(null);".
                // The write side produces "if (getFoo() == null) stream.writeBigDecimal(null);
                // else stream.writeInt(getFoo().intValue());".
                readCalls.append("      set");
                readCalls.append(attName);
                readCalls.append(r1);
                readCalls.append(attName);
                readCalls.append("(null);\n");

                writeCalls.append("      if (get");
                writeCalls.append(attName);
                writeCalls.append("() == null)\n");
                writeCalls.append("        stream.writeBigDecimal(null);\n");
                writeCalls.append("      else\n");
                writeCalls.append("        stream.write");
                writeCalls.append(w1);
                writeCalls.append(attName);
                writeCalls.append(w2);
            }
            else
            {
                readCalls.append("      set");
                readCalls.append(attName);
                // For Java typecodes 6 to 14 and 25, the read result is cast to the map's Java
                // type name. Only 6 to 14 also cast the stream to the Oracle input/output classes
                // and call readOracle/writeOracle. For example, typecode 19 yields
                // "setFoo(stream.readBigDecimal());" and "stream.writeBigDecimal(getFoo());".
                if ( (javaTypeCode >= 6 && javaTypeCode <= 14) ||
                    javaTypeCode == 25 )
                {
                    readCalls.append("((");
                    readCalls.append(m_map.writeTypeName(attType));
                    readCalls.append(") ");
                }
                else
                    readCalls.append("(");
                readCalls.append((javaTypeCode >= 6 && javaTypeCode <= 14) ?
                                 "((oracle.sql.OracleJdbc2SQLInput)stream).readOracle" :
                                 "stream.read");
                readCalls.append(methodNames[javaTypeCode]);
                readCalls.append("());\n");

                writeCalls.append((javaTypeCode >= 6 && javaTypeCode <= 14) ?
                                  "      ((oracle.sql.OracleSQLOutput)stream).writeOracle" :
                                  "      stream.write");
                writeCalls.append(methodNames[javaTypeCode]);
                writeCalls.append("(get");
                writeCalls.append(attName);
                writeCalls.append("());\n");
            }
        }

        // The generated class body gets, in order: the constructors, readSQL, writeSQL and
        // getSQLTypeName.
        return new StringBuffer(decl)
          .append(beginReadSQL)
          .append(readCalls)
          .append(endReadOrWriteSQL)
          .append(beginWriteSQL)
          .append(writeCalls)
          .append(endReadOrWriteSQL)
          .append(getSQLTypeName)
          .toString();
    }

    // constructors
    static final String sqlSqljConstructors =
        "  /* constructors */\n" +
        "  public {0}() throws SQLException\n" +
        "  '{'\n" +
        "    _ctx = new _Ctx(DefaultContext.getDefaultContext());\n" +
        "  '}'\n\n" +
        "  public {0}(ConnectionContext c) throws SQLException\n" +
        "  '{'\n" +
        "    _ctx = new _Ctx(c == null ? DefaultContext.getDefaultContext()\n" +
        "                              : c);\n" +
        "  '}'\n" +
        "  public {0}(Connection c) throws SQLException\n" +
        "  '{'\n" +
        "    _ctx = new _Ctx(c);\n" +
        "  '}'\n\n";

    String sqlJavaConstructors =
        "  /* constructor */\n"+
        "  public {0}()\n"+
        "  '{'\n"+
        "  '}'\n\n";

    /**
     * These fragments are appended as they are and never pass through MessageFormat, so their
     * braces are written unquoted.
     */
    String beginReadSQL =
        "  public void readSQL(SQLInput stream, String type)\n"+
        "  throws SQLException\n"+
        "  {\n";

    String endReadOrWriteSQL =
        "  }\n\n";

    String beginWriteSQL =
        "  public void writeSQL(SQLOutput stream)\n"+
        "  throws SQLException\n"+
        "  {\n";

    String getSQLTypeName =
        "  public String getSQLTypeName() throws SQLException\n"+
        "  {\n"+
        "    return _SQL_NAME;\n"+
        "  }\n\n";

    /**
     * Set once in the constructor. It selects the SQLJ or plain-Java variant of every imports,
     * members and constructor fragment.
     */
    boolean m_isSqlj;
    Map m_map;
}
