// Stand-in for the SQL translator's field descriptor (host code, not rebuilt), over Java
// reflection.
package sqlj.framework;

import java.lang.reflect.Field;

public class JSField
{
  private Field m_field;

  JSField(Field f) { m_field = f; }

  public int getModifiers() { return m_field.getModifiers(); }

  public JSClass getType() { return JSClass.forClass(m_field.getType()); }

  /** The value of the static field (boxed for a primitive). */
  public Object get() throws IllegalAccessException
  {
    if (!java.lang.reflect.Modifier.isStatic(m_field.getModifiers()))
      throw new IllegalAccessException(m_field + " is not static");
    return m_field.get(null);
  }
}
