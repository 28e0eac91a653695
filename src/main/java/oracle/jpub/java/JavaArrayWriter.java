/*
 * Generates the Java source text for a class that wraps a SQL collection type. The constructor
 * uses the collection's component type to set up three fields: an element accessor, a factory
 * expression and a base typecode. It must run before any other method, because the other methods
 * read those fields. Each package-private override returns one piece of the generated class, built
 * with StringBuffer appends. These pieces are imports, static type strings, accessor declarations,
 * a MutableArray field, and the constructors with create, toDatum and delegating query methods.
 */
package oracle.jpub.java;

import java.sql.SQLException;

import oracle.jpub.Accessor;
import oracle.jpub.JPubException;
import oracle.jpub.Map;
import oracle.jpub.reflect.SqlType;

public class JavaArrayWriter extends JavaWriter
{
    /**
     * Built from the component type's Java type name, its Java typecode and the map's mapping
     * setting. It supplies the element type name and the accessor declaration text.
     */
    Accessor m_accessor;
    String m_factory;
    /**
     * The typecode written into every generated new MutableArray(...) call. The constructor may
     * replace it with 2.
     */
    int m_baseTypecode;

    public JavaArrayWriter(String generateType, SqlType sqlType, Map map, InterfaceWriter interfaceWriter)
      throws SQLException, JPubException
    {
        super(generateType, sqlType, interfaceWriter);

        // The cast requires the component type to be a SqlType; any other Type throws
        // ClassCastException here.
        SqlType componentType = (SqlType)sqlType.getComponentType();
        m_accessor =
          new ArrayAccessor(map.writeTypeName(componentType),
                            map.getJavaTypecode(componentType.getTypecode()),
                            map.getMapping());
        // Primitive elements, and all under -usertypes=jdbc (SQLData classes and java.sql.Array,
        // which the type map reads), need no element factory, so the generated code passes a
        // literal null. Other element types pass "<BaseType>.getFactory()".
        if (componentType.isPrimitive() || map.getMapping() == 2)
          m_factory = "null";
        else
          m_factory = getBaseTypeName() + ".getFactory()";

        /* components mapped to Java type 19 use base typecode 2, except typecode 3 */
        m_baseTypecode = m_sqlType.getComponentType().getTypecode();
        int javaTypecode = map.getJavaTypecode(m_baseTypecode);
        // For example, a component typecode of 5 whose Java typecode is 19 is rewritten to 2. A
        // component typecode of 3 stays 3 even when its Java typecode is 19.
        if (javaTypecode == 19 &&
            m_baseTypecode != 3)
           m_baseTypecode = 2;
    }

    String getBaseTypeName()
    {
        // This element type name is used three times: it types the BaseType[] parameter, it types
        // the null cast in the generated no-arg constructor, and it prefixes the ".getFactory()"
        // factory expression.
        return m_accessor.getJavaTypeName();
    }

    String getFactoryName()
    {
        return m_factory;
    }

    /**
     * Adds the three imports that the generated array class needs for ARRAY, ArrayDescriptor and
     * MutableArray.
     */
    String getImports()
    {
        return new StringBuffer(super.getImports())
          .append("import oracle.sql.ARRAY;\n")
          .append("import oracle.sql.ArrayDescriptor;\n")
          .append("import oracle.jpub.runtime.MutableArray;\n")
          .toString();
    }

    String getStaticTypeStrings(boolean omitSchemaNames)
    {
        // "ARRAY;\n" is appended directly after the superclass text, with no separator added here.
        return new StringBuffer(super.getStaticTypeStrings(omitSchemaNames))
          .append("ARRAY;\n")
          .toString();
    }

    public String getAttributeDeclarations()
    {
        return new StringBuffer("\n  /* array accessor methods */\n")
          .append(m_accessor.getDeclaration())
          .toString();
    }

    String getMembers() throws SQLException
    {
        // _array is the only state of the generated object. Both generated constructors and
        // create() assign it.
        return new StringBuffer("\n  MutableArray _array;\n\n")
          .append(getCustomDatumMembers())
          .toString();
    }

    String getConstructors() throws SQLException, JPubException
    {
        return getCustomDatumConstructors();
    }

    /**
     * The generated no-arg constructor delegates to the array constructor with a typed null. The
     * generated create() returns null for a null Datum. Otherwise it builds an empty instance and
     * replaces its _array with one that wraps the incoming ARRAY. The remaining generated methods
     * forward to _array.
     */
    String getCustomDatumConstructors() throws SQLException, JPubException
    {
        String generateName = getGenerateName();
        String baseTypeName = getBaseTypeName();
        return
        new StringBuffer("  /* constructors */\n")
          .append("  public ")
          .append(generateName)
          .append("()\n")
          .append("  {\n")
          .append("    this((")
          .append(baseTypeName)
          .append("[])null);\n")
          .append("  }\n")
          .append("\n")
          .append("  public ")
          .append(generateName)
          .append("(")
          .append(baseTypeName)
          .append("[] a)\n")
          .append("  {\n")
          .append("    _array = ")
          .append(newMutableArray("a"))
          .append("  }\n")
          .append("\n  /* CustomDatum interface */\n  public Datum toDatum(OracleConnection c) throws SQLException\n  {\n")
          .append("    return _array.toDatum(c, _SQL_NAME);\n")
          .append("  }\n")
          .append("\n  /* CustomDatumFactory interface */\n  public CustomDatum create(Datum d, int sqlType) throws SQLException\n  {\n")
          .append("    if (d == null) return null;\n")
          .append("    ")
          .append(generateName)
          .append(" a = new ")
          .append(generateName)
          .append("();\n")
          .append("    a._array = ")
          .append(newMutableArray("(ARRAY) d"))
          .append("    return a;\n")
          .append("  }\n\n")
          .append("  public int length() throws SQLException\n")
          .append("  {\n")
          .append("    return _array.length();\n")
          .append("  }\n\n")
          .append("  public int getBaseType() throws SQLException\n")
          .append("  {\n")
          .append("    return _array.getBaseType();\n")
          .append("  }\n\n")
          .append("  public String getBaseTypeName() throws SQLException\n")
          .append("  {\n")
          .append("    return _array.getBaseTypeName();\n")
          .append("  }\n\n")
          .append("  public ArrayDescriptor getDescriptor() throws SQLException\n")
          .append("  {\n")
          .append("    return _array.getDescriptor();\n")
          .append("  }\n")
          .toString();
    }

    String newMutableArray(String a) throws SQLException, JPubException
    {
        // For example, a = "a", base typecode 2 and factory "null" yield "new MutableArray(a, 2,
        // null);\n". The result ends with its own semicolon and newline, so callers append it as a
        // complete statement.
        return new StringBuffer("new MutableArray(")
          .append(a).append(", ")
          .append(m_baseTypecode).append(", ")
          .append(getFactoryName())
          .append(");\n")
          .toString();
    }
}
