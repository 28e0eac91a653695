// Stand-in for the SQLJ runtime's runtime context (outside code, not rebuilt): hands out the
// loader that a class's profiles are read through.
package sqlj.runtime;

import sqlj.runtime.profile.Loader;

public class RuntimeContext
{
  private static RuntimeContext s_runtime = new RuntimeContext();

  public static RuntimeContext getRuntime() { return s_runtime; }

  public Loader getLoaderForClass(Class c) { return new Loader(c.getClassLoader()); }
}
