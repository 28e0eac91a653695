/*
 * Generates the getter and setter source text for each attribute of a SQL object type, for a
 * CustomDatum class that keeps its attributes in a MutableStruct named _struct. setAccessors asks
 * Map for each attribute's Java type name, Java typecode and member names. newAccessor turns these
 * into an Accessor whose declaration is the getter and setter text, or is empty when the member is
 * translated to "null". getterDecl and setterDecl choose the _struct call from the Java typecode
 * ranges of Map.JAVA_TYPES, and subclasses can override these three protected methods to write
 * other forms.
 */
package oracle.jpub;

import java.sql.SQLException;

import oracle.jpub.reflect.Field;
import oracle.jpub.reflect.SqlType;

/**
 * The accessor methods of one attribute. This base class writes them for a CustomDatum class,
 * whose attributes live in the MutableStruct _struct and are read and written by index.
 */
public class Accessor
{
  /**
   * Leaves the type name and the declaration null.
   */
  public Accessor()
  {
  }

  // declarationText is followed by trailer in the declaration.
  public Accessor(String javaType, String declarationText, String trailer)
  {
    m_javaType    = javaType;
    // The trailer is stored joined to the text, so getDeclaration returns both as one string.
    m_declaration = declarationText + trailer;
  }

  public String getJavaTypeName()
  {
    return m_javaType;
  }

  public String getDeclaration()
  {
    return m_declaration;
  }

  // Fill accs with one accessor per attribute, in attribute order.
  public void setAccessors(Map map, Field[] atts, Accessor[] accs)
    throws SQLException, JPubException
  {
    // accs must hold at least atts.length slots, and index i is both the attribute's position and
    // its _struct index.
    for (int i = 0; i < atts.length; i++)
    {
      // Each attribute type is cast to SqlType, so a Field whose getType is not a SqlType throws
      // ClassCastException here.
      SqlType type = (SqlType) atts[i].getType();
      accs[i] = newAccessor(map.writeTypeName(type),
                            map.getJavaTypecode(type.getTypecode()),
                            map.getMemberName(atts[i].getName()),
                            map.getMemberNameAsSuffix(atts[i].getName()),
                            map.getMapping(), i);
    }
  }

  // A javaName of "null" gives an empty accessor: the attribute is not generated.
  protected Accessor newAccessor(String javaType, int typecode, String javaName,
                                 String propertyName, int mapping, int paramIndex)
  {
    if (javaName.equals("null"))
      return new Accessor(javaType, "", "");
    return new Accessor(javaType,
                        getterDecl(javaType, typecode, javaName, propertyName, mapping, paramIndex)
                        + "\n\n" +
                        setterDecl(javaType, typecode, javaName, propertyName, mapping, paramIndex)
                        + "\n\n",
                        "");
  }

  // The oracle.sql types (Java typecodes 6 to 14) are kept as such; primitives are boxed.
  protected String getterDecl(String javaType, int typecode, String javaName,
                              String propertyName, int mapping, int paramIndex)
  {
    String value;
    // For example, typecode 4 with javaType "int" and paramIndex 2 gives "((Number)
    // _struct.getAttribute(2)).intValue()", and typecode 7 gives "(oracle.sql.CHAR)
    // _struct.getOracleAttribute(2)".
    if (typecode >= 6 && typecode <= 14)
      value = "(" + javaType + ") _struct.getOracleAttribute(" + paramIndex + ")";
    else if (typecode >= 2 && typecode <= 5)
      value = "((Number) _struct.getAttribute(" + paramIndex + "))." + javaType + "Value()";
    else
      value = "(" + javaType + ") _struct.getAttribute(" + paramIndex + ")";
    return "  public " + javaType + " get" + propertyName + "() throws SQLException\n" +
           "  { return " + value + "; }";
  }

  protected String setterDecl(String javaType, int typecode, String javaName,
                              String propertyName, int mapping, int paramIndex)
  {
    // Primitive typecodes 2 to 5 are wrapped before being stored, so typecode 4 and javaName x
    // give "new Integer(x)" through BOXED[4].
    String value = (typecode >= 2 && typecode <= 5)
                   ? "new " + BOXED[typecode] + "(" + javaName + ")" : javaName;
    return "  public void set" + propertyName + "(" + javaType + " " + javaName +
           ") throws SQLException\n" +
           "  { _struct." + (typecode >= 6 && typecode <= 14 ? "setOracleAttribute("
                                                             : "setAttribute(") +
           paramIndex + ", " + value + "); }";
  }

  // The wrapper classes of the primitive Java typecodes 2 to 5.
  static final String[] BOXED = { null, null, "Double", "Float", "Integer", "Short" };

  private String m_javaType;
  /**
   * The getter and setter text, each followed by a blank line, or empty for an attribute that is
   * not generated.
   */
  private String m_declaration;
}
