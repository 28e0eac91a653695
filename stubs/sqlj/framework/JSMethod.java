// Stand-in for the SQL translator's method descriptor (host code, not rebuilt), over Java
// reflection.
package sqlj.framework;

import java.lang.reflect.Method;

public class JSMethod
{
  private Method m_method;

  JSMethod(Method m) { m_method = m; }

  public int getModifiers() { return m_method.getModifiers(); }

  public JSClass getReturnType() { return JSClass.forClass(m_method.getReturnType()); }
}
