// Stand-in for the SQL translator's class descriptor (host code, not rebuilt), over Java
// reflection. There is one instance per Class (forClass), so == and Hashtable keys work.
package sqlj.framework;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

public class JSClass
{
  private static final Hashtable s_classes = new Hashtable();

  public static final JSClass String_TYPE = forClass(String.class);
  public static final JSClass Object_TYPE = forClass(Object.class);
  public static final JSClass ResultSet_TYPE = forClass(java.sql.ResultSet.class);
  public static final JSClass int_TYPE = forClass(int.class);

  private Class m_class;

  private JSClass(Class c) { m_class = c; }

  /** The descriptor of a class, or null for null. */
  public static synchronized JSClass forClass(Class c)
  {
    if (c == null)
      return null;
    JSClass res = (JSClass)s_classes.get(c);
    if (res == null) {
      res = new JSClass(c);
      s_classes.put(c, res);
    }
    return res;
  }

  public Class getJavaClass() { return m_class; }

  /** The fully qualified name in source form, e.g. "java.lang.String", "byte[]", "A.B". */
  public String getName() { return m_class.getTypeName(); }

  public String toString() { return getName(); }

  public JSClass getSuperclass() { return forClass(m_class.getSuperclass()); }

  public JSClass[] getInterfaces()
  {
    Class[] is = m_class.getInterfaces();
    JSClass[] res = new JSClass[is.length];
    for (int i = 0; i < is.length; i++)
      res[i] = forClass(is[i]);
    return res;
  }

  /** Whether code in this class may name the class other: it is public or in this package. */
  public boolean hasAccessTo(JSClass other)
  {
    return Modifier.isPublic(other.m_class.getModifiers())
           || m_class.getPackageName().equals(other.m_class.getPackageName());
  }

  /** The field of that name declared by this class or the nearest superclass or interface. */
  public JSField[] resolveField(String name, JSClass caller)
  {
    for (Class c = m_class; c != null; c = c.getSuperclass())
      for (Field f : c.getDeclaredFields())
        if (f.getName().equals(name))
          return new JSField[] { new JSField(f) };
    try {
      return new JSField[] { new JSField(m_class.getField(name)) };
    }
    catch (NoSuchFieldException e) {
      return new JSField[0];
    }
  }

  /** The public method with that name and those parameter types (none or one). */
  public JSMethod[] resolveMethod(String name, JSClass[] paramTypes, JSClass caller)
  {
    Class[] ps = new Class[paramTypes.length];
    for (int i = 0; i < ps.length; i++)
      ps[i] = paramTypes[i].m_class;
    try {
      Method m = m_class.getMethod(name, ps);
      return new JSMethod[] { new JSMethod(m) };
    }
    catch (NoSuchMethodException e) {
      return new JSMethod[0];
    }
  }
}
