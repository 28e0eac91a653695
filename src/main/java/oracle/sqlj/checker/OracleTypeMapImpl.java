/*
 * Builds, for one connection context class, a lookup from Java class names to a JDBC type number
 * and an SQL type name. getTypeMap reads the context's static typeMap field by reflection and
 * loads the resource bundle it names through the same loader. It then fills two tables keyed by
 * the text after "class."; getSQLKind and getSQLType answer by JSClass.getName(). A bad entry is
 * logged and skipped, so the returned map still holds every good entry.
 */
package oracle.sqlj.checker;

import java.lang.reflect.Field;
import java.sql.JDBCType;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import sqlj.framework.JSClass;
import sqlj.framework.checker.TypeMap;
import sqlj.framework.error.ErrorLog;
import sqlj.framework.error.JSError;

/**
 * The type map of a connection context class. The context class names its map in a static String
 * field "typeMap": a resource bundle (e.g. a .properties file) whose entries
 * "class.<Java class>=<KIND> <SQL type>" register a Java class with a SQL kind (STRUCT, ARRAY,
 * REF, DISTINCT, JAVA_OBJECT) and a SQL type name, e.g. "class.pkg.Address=STRUCT SCOTT.ADDRESS".
 */
public class OracleTypeMapImpl implements TypeMap
{
  /**
   * Both tables share their keys: an entry reaches m_types only after its kind was stored, so a
   * class is in both tables or in neither.
   */
  private Hashtable m_kinds = new Hashtable(); // class name -> Integer
  private Hashtable m_types = new Hashtable(); // class name -> String

  public Integer getSQLKind(JSClass c)
  {
    // Null for a class the map does not name.
    return (Integer)m_kinds.get(c.getName());
  }

  public String getSQLType(JSClass c)
  {
    return (String)m_types.get(c.getName());
  }

  /**
   * The type map of the context class, loaded through loader (null: this class's loader). Null
   * when the class cannot be loaded or names no map; a map that cannot be read, or a bad entry, is
   * reported as an error to log.
   */
  public static TypeMap getTypeMap(String contextClassName, ErrorLog log, ClassLoader loader)
  {
    // A null loader falls back to this class's loader, so Class.forName and getBundle below search
    // the same place.
    if (loader == null) loader = OracleTypeMapImpl.class.getClassLoader();
    String name;
    try
    {
      // getField finds only public fields, inherited ones included; a missing field, a non-String
      // value (ClassCastException) or a failing static initializer (a LinkageError) all end in
      // null without logging.
      Field f = Class.forName(contextClassName, true, loader).getField("typeMap");
      name = (String)f.get(null);
    }
    catch (Exception e)
    { return null;
    }
    catch (LinkageError e)
    { return null;
    }
    if (name == null)
      return null;
    OracleTypeMapImpl map = new OracleTypeMapImpl();
    ResourceBundle rb;
    try
    { rb = ResourceBundle.getBundle(name, Locale.getDefault(), loader);
    }
    catch (RuntimeException e)
    {
      // A bundle that cannot be found or read is logged once, and no map is returned.
      log.addEntry(new JSError(e.toString()));
      return null;
    }
    for (Enumeration e = rb.getKeys(); e.hasMoreElements(); )
    {
      String key = (String)e.nextElement();
      if (!key.startsWith("class."))
        continue;
      // With limit 2, everything after the first run of whitespace stays the SQL name: "STRUCT
      // SCOTT.ADDRESS" gives {"STRUCT", "SCOTT.ADDRESS"}, while "JAVA_OBJECT" alone gives one
      // part, so the name stored is the empty string.
      String[] v = rb.getString(key).trim().split("\\s+", 2);
      try
      {
        // substring(6) drops the "class." prefix. JDBCType.valueOf needs the exact upper-case enum
        // name and throws IllegalArgumentException for any other, so "struct" is logged. STRUCT
        // yields 2002, the value of java.sql.Types.STRUCT.
        map.m_kinds.put(key.substring(6), JDBCType.valueOf(v[0]).getVendorTypeNumber());
        map.m_types.put(key.substring(6), v.length > 1 ? v[1] : "");
      }
      catch (IllegalArgumentException exn)
      {
        // The log names the bundle, the key and its raw value, and the loop goes on with the later
        // entries.
        log.addEntry(new JSError(name + ": " + key + "=" + rb.getString(key)));
      }
    }
    return map;
  }
}
