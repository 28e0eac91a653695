/*
 * Captures a SQL type's name and declared attributes once, at construction, so a subclass can fill
 * m_accs with one accessor per attribute before writeDeclaration assembles the class text.
 * getAttributeDeclarations joins those accessors in attribute order. getMethodDeclarations returns
 * whatever string a subclass stored in m_methodDeclarations, which stays empty unless set.
 */
package oracle.jpub;

import java.sql.SQLException;

import oracle.jpub.reflect.Field;
import oracle.jpub.reflect.SqlName;
import oracle.jpub.reflect.SqlType;

/**
 * Writes the declaration of the class generated for a SQL type. The attributes are reflected
 * once here; m_accs has one slot per attribute, which the subclass fills.
 */
public abstract class Writer
{
  protected Writer(String generateType, SqlType sqlType) throws SQLException, JPubException
  {
    m_generateType = generateType;
    m_sqlType      = sqlType;
    m_sqlName      = sqlType.getSqlName();
    // getAttributes later returns this same array rather than asking the type again.
    m_atts         = sqlType.getDeclaredFields();
    // The array has the same length as m_atts, so slot i belongs to attribute i. Every slot starts
    // null and must be set before getAttributeDeclarations calls it.
    m_accs         = new Accessor[m_atts.length];
  }

  // The simple name of the generated class.
  protected String getGenerateName()
  {
    // For "a.b.Foo", lastIndexOf gives 3 and substring(4) is "Foo". A name with no dot gives -1,
    // so substring(0) returns it whole.
    return m_generateType.substring(m_generateType.lastIndexOf('.') + 1);
  }

  protected Field[] getAttributes()
  {
    return m_atts;
  }

  // The accessor declarations of all attributes, on a new line.
  protected String getAttributeDeclarations()
  {
    // The buffer starts with a newline, so a type with no attributes yields just "\n".
    StringBuffer decl = new StringBuffer("\n");
    for (int i = 0; i < m_accs.length; i++)
      decl.append(m_accs[i].getDeclaration());
    return decl.toString();
  }

  protected String getMethodDeclarations() throws SQLException, JPubException
  {
    return m_methodDeclarations;
  }

  public abstract String writeDeclaration(boolean kgOmitSchemaNames)
    throws SQLException, JPubException;

  protected SqlName    m_sqlName;
  protected SqlType    m_sqlType;
  protected Accessor[] m_accs;
  protected String     m_methodDeclarations = "";

  private String  m_generateType;
  private Field[] m_atts;
}
