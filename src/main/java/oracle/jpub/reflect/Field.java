/*
 * Holds the name and Type of one attribute; it is built inside the package and only read
 * afterwards.
 */
package oracle.jpub.reflect;

/**
 * An attribute of a SQL object type.
 */
public class Field
{
  Field(String name, Type type)
  {
    m_name = name;
    m_type = type;
  }

  public String getName()
  {
    return m_name;
  }

  public Type getType()
  {
    return m_type;
  }

  private String m_name;
  private Type   m_type;
}
