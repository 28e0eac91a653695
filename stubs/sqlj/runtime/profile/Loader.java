// Stand-in for the SQLJ runtime's profile loader (outside code, not rebuilt): the class loader
// that profiles and the Java types they name are found through.
package sqlj.runtime.profile;

public class Loader
{
  private ClassLoader m_loader;

  public Loader(ClassLoader loader) { m_loader = loader; }

  public ClassLoader getClassLoader() { return m_loader; }

  /** Reads the profile resource of this name through the loader. */
  public Profile loadProfile(String profileName) throws java.sql.SQLException
  {
    return Profile.load(m_loader, profileName);
  }
}
