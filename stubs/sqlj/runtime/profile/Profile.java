// Stand-in for the SQLJ runtime's profile (outside code, not rebuilt). A profile is a plain-text
// resource "<name with / for .>.prof" beside the class that uses it, one item a line:
//   context <connection context class>
//   entry <role: STATEMENT|QUERY|CALL|BLOCK|VALUES|POSITIONED> <source line>
//   sql <the statement, on one line, ? for each parameter>
//   param <IN|OUT|INOUT> <JDBC type name or code> <Java type> [name]
//   result <JDBC type name or code> <Java type> [name]
//   descriptor <number of the iterator parameter, for POSITIONED>
// Blank lines and lines starting with # are skipped. The runtime and the customizer read it here.
package sqlj.runtime.profile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.SQLException;
import java.util.Arrays;

public class Profile
{
  private static final String[] MODES = { null, "IN", "OUT", "INOUT" };

  private String m_name;
  private String m_contextName = "sqlj.runtime.ref.DefaultContext";
  private ClassLoader m_loader;
  private ProfileData m_data = new ProfileData(this);

  private Profile(String name, ClassLoader loader)
  {
    m_name = name;
    m_loader = loader;
  }

  /**
   * The SQLJ runtime keeps a profile as a serialized object in a .ser resource (or a class made
   * from one) and deserializes it; this stub parses only the plain-text .prof form, so a .ser
   * profile is not found here.
   */
  public static Profile load(ClassLoader loader, String name) throws SQLException
  {
    InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".prof");
    if (in == null)
      throw new SQLException("profile not found: " + name);
    return read(name, new InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8), loader);
  }

  public static Profile read(String name, Reader text, ClassLoader loader) throws SQLException
  {
    Profile p = new Profile(name, loader);
    EntryInfo e = null;
    int n = 0;
    try (BufferedReader in = new BufferedReader(text)) {
      for (String line; (line = in.readLine()) != null; ) {
        n++;
        line = line.trim();
        if (line.length() == 0 || line.startsWith("#"))
          continue;
        String[] w = line.split("\\s+");
        String rest = line.substring(w[0].length()).trim();
        if (w[0].equals("context"))
          p.m_contextName = rest;
        else if (w[0].equals("entry"))
          p.m_data.m_entries.add(e = new EntryInfo(Arrays.asList(EntryInfo.ROLES).indexOf(w[1]),
                                                   Integer.parseInt(w[2])));
        else if (w[0].equals("sql"))
          e.m_sql = rest;
        else if (w[0].equals("param"))
          e.m_params.add(new TypeInfo(Arrays.asList(MODES).indexOf(w[1]),
                                      TypeInfo.SQLTypeFromString(w[2]), w[3],
                                      w.length > 4 ? w[4] : null));
        else if (w[0].equals("result"))
          e.m_results.add(new TypeInfo(TypeInfo.OUT, TypeInfo.SQLTypeFromString(w[1]), w[2],
                                       w.length > 3 ? w[3] : null));
        else if (w[0].equals("descriptor"))
          e.m_descriptor = Integer.valueOf(w[1]);
        else
          throw new SQLException(name + " line " + n + ": unknown item " + w[0]);
      }
    }
    catch (IOException | RuntimeException ex) {
      throw new SQLException(name + " line " + n + ": " + ex, ex);
    }
    return p;
  }

  public String getName() { return m_name; }

  public String getContextName() { return m_contextName; }

  public ProfileData getProfileData() { return m_data; }

  /** Loads (and initializes) the Java type of a parameter or column through the profile's loader. */
  public Class getJavaType(TypeInfo t)
  {
    return javaType(t.getJavaTypeName());
  }

  // A primitive, an array ("byte[]") or a class name.
  private Class javaType(String name)
  {
    if (name.endsWith("[]"))
      return java.lang.reflect.Array.newInstance(javaType(name.substring(0, name.length() - 2)), 0)
                                    .getClass();
    for (Class c : new Class[] { int.class, long.class, short.class, byte.class, double.class,
                                 float.class, boolean.class, char.class })
      if (c.getName().equals(name))
        return c;
    try {
      return Class.forName(name, true, m_loader);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(name);
    }
  }
}
