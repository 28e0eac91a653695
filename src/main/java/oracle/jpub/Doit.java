/*
 * Runs the publisher from the command line. Each argument sets a field here or a static option of
 * Map or SqlName, then connect opens the JDBC connection and makes it the SQLJ default context,
 * and readInput turns the -sql lines and the -input file into SqlType entries of m_types. run then
 * walks m_types, writing one class per type and appending the user types each class uses, so the
 * queue grows while it is walked. Errors the run can go on after are counted through
 * handleException, and the connection and the -errors stream are closed at the end whatever
 * happens.
 */
package oracle.jpub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.jpub.java.InterfaceWriter;
import oracle.jpub.java.SqljMethodWriter;
import oracle.jpub.mesg.JPubMessages;
import oracle.jpub.reflect.Field;
import oracle.jpub.reflect.Method;
import oracle.jpub.reflect.SqlName;
import oracle.jpub.reflect.SqlType;
import oracle.jpub.reflect.Type;

import sqlj.runtime.ref.DefaultContext;

/**
 * The publisher's start: reads the options, connects, reflects the SQL types asked for (with
 * the user types their classes use) and writes a Java class for each into -dir.
 */
public class Doit extends Publisher
{
  // The values of -methods; the default is "all".
  static final String[] METHODS = { "none", "named", "all" };

  // The help keys, in the order the usage prints them.
  static final int[] HELP =
  {
    1100, 1101, 1102, 1103, 1104, 1105, 1123, 1124, 1125, 1126, 1127, 1128, 1129, 1130,
    1106, 1122, 1111, 1112, 1117, 1108, 1131, 1099, 1113, 1114, 1115, 1109, 1116, 1133,
    1120, 1118, 1119, 1107, 1110, 1121, 1132, 1138, 1139, 1134, 1135, 1136, 1137,
    1092, 1093, 1094, 1095, 1096, 1097, 1098
  };

  /**
   * The start. b is false from the Java front end (oracle.jpub.java.Main); it selects nothing
   * here. With no arguments it prints the usage.
   */
  public static void main(String[] args, boolean b)
  {
    // Making a Doit resets the static options and, through the Publisher constructor, makes it the
    // publisher that errors are reported to.
    Doit d = new Doit();
    if (args.length == 0)
      d.usage();
    else
      d.run(args);
  }

  // The options start at their defaults, and no type is reflected yet.
  Doit()
  {
    // These statics outlive a run, so each new Doit puts them back to index 0, their defaults, and
    // drops the TRANSLATE tables of any earlier run.
    Map.s_builtintypes = Map.s_numbertypes = Map.s_lobtypes = Map.s_usertypes = 0;
    Map.s_translations.clear();
    SqlName.setCase(0);
    SqlType.reset();
  }

  void usage()
  {
    // Each key is printed through JPubMessages.helpLine, in the order HELP lists.
    for (int i = 0; i < HELP.length; i++)
      System.out.println(JPubMessages.helpLine(HELP[i]));
  }

  void run(String[] args)
  {
    try
    {
      // Options apply from left to right, so a later argument overrides an earlier one, and -props
      // applies its file's entries at its own place in that order.
      for (int i = 0; i < args.length; i++)
        option(args[i]);
      // connect must come before readInput, because addType qualifies a bare type name with the
      // m_schema that connect reads.
      connect();
      readInput();
      // m_types grows while the types are published: each adds the user types it uses.
      for (int i = 0; i < m_types.size(); i++)
        try
        {
          // A failure for one type is reported and counted, and the walk goes on with the next
          // type.
          SqlType t = (SqlType) m_types.elementAt(i);
          // A collection whose element type has no Java mapping throws here, so it is neither
          // written nor passed to published.
          checkElements(t);
          if (publish(t))
            published(t);
        }
        catch (SQLException | JPubException e)
        {
          handleException(e);
        }
      // The -outtypes file is written once, after all types, and holds one input line per type
      // published.
      if (m_outtypes != null)
        save(new File(m_outtypes), m_outLines.toString());
    }
    catch (JPubException e)
    {
      // A JPubException from the options, connect or readInput stops the whole run after its
      // message.
      handleException(e);
    }
    catch (SQLException e)
    {
      message(JPubMessages.cannotContinue(e.getMessage()));
    }
    finally
    {
      try
      {
        // A failure to close the connection is ignored so that the -errors stream is still closed.
        if (m_conn != null)
          m_conn.close();
      }
      catch (SQLException e)
      {
      }
      // m_err is closed only when -errors opened it, so System.err is never closed.
      if (m_errors != null)
        m_err.close();
    }
  }

  // One argument, -name=value or -name; an unknown one is ignored (m120).
  void option(String arg) throws JPubException
  {
    // For example, "-case=upper" gives name "-case" and value "upper", and "-omit_schema_names"
    // gives value "". Only the name is lowercased further on.
    int eq = arg.indexOf('=');
    String name = (eq < 0) ? arg : arg.substring(0, eq);
    String value = (eq < 0) ? "" : arg.substring(eq + 1);
    // An argument without a leading dash, or one naming no option, only prints a message, and the
    // run goes on.
    if (!name.startsWith("-") || !setOption(name.substring(1).toLowerCase(), value))
      message(JPubMessages.badOption(arg));
  }

  // Set option name (without its '-'); false if there is no such option.
  protected boolean setOption(String name, String value) throws JPubException
  {
    if (name.equals("user") || name.equals("userid"))
      m_user = value;
    else if (name.equals("driver"))
      m_driver = value;
    else if (name.equals("url"))
      m_url = value;
    else if (name.equals("input"))
      m_input = value;
    else if (name.equals("dir"))
      m_dir = value;
    else if (name.equals("sql") || name.equals("types"))
    {
      // a means "SQL a", b:c "SQL b AS c", d:e:f "SQL d GENERATE e AS f"; -types names the
      // user's class before the generated one (d:f:e). More names are invalid (m128).
      int g = name.equals("types") ? 2 : 1;
      // The value is a comma-separated list, and each item becomes one input line.
      StringTokenizer st = new StringTokenizer(value, ",");
      while (st.hasMoreTokens())
      {
        String[] n = st.nextToken().trim().split(":");
        if (n.length > 3)
          throw new JPubException(JPubMessages.badValue("-" + name + "=" + value));
        // Tracing "-sql=d:e:f" gives g 1 and "SQL d GENERATE e AS f". Tracing "-types=d:f:e" gives
        // g 2, so n[2]=e and n[1]=f, and the same line results.
        m_lines.addElement("SQL " + n[0] + (n.length > 2 ? " GENERATE " + n[g] + " AS " + n[3 - g]
                                            : n.length > 1 ? " AS " + n[1] : ""));
      }
    }
    else if (name.equals("props"))
    {
      // Each key is an option name without its '-'; they apply in the file's order.
      final Vector keys = new Vector();
      // Properties.load stores each entry through put, so this override records the entries in
      // keys in the order the file gives them.
      Properties p = new Properties()
      {
        public synchronized Object put(Object key, Object v)
        {
          keys.addElement("-" + key + "=" + v);
          return super.put(key, v);
        }
      };
      try (FileInputStream in = new FileInputStream(value))
      {
        p.load(in);
      }
      catch (IOException e)
      {
        throw new JPubException(JPubMessages.cannotReadProps(value));
      }
      // Each entry is dispatched again as "-key=value", so a props file can hold any option,
      // including another -props.
      for (int i = 0; i < keys.size(); i++)
        option((String) keys.elementAt(i));
    }
    else if (name.equals("package"))
      m_package = value;
    else if (name.equals("omit_schema_names"))
      m_omitSchemaNames = true;
    else if (name.equals("encoding"))
      try
      {
        // Charset.forName signals an illegal or unsupported name with subclasses of
        // IllegalArgumentException, which are caught here.
        m_encoding = Charset.forName(value);
      }
      catch (IllegalArgumentException e)
      {
        throw new JPubException(JPubMessages.badValue("-" + name + "=" + value));
      }
    else if (name.equals("outtypes"))
      m_outtypes = value;
    else if (name.equals("errors"))
      try
      {
        // The stream flushes on each println and replaces m_err, so every later message goes to
        // the file. m_errors is set only once the open succeeds, so run closes only a stream it
        // opened.
        m_err = new PrintStream(new FileOutputStream(value), true);
        m_errors = value;
      }
      catch (IOException e)
      {
        // If the file cannot be opened, messages keep going to the previous stream.
        message(JPubMessages.cannotOpenOutput(value));
      }
    else if (name.equals("implements"))
      Map.s_usertypes = choice(name, value, Map.IMPLEMENTS);
    else if (name.equals("mapping"))
    {
      // For example, -mapping=oracle picks row 1 and sets builtintypes 1, numbertypes 3, lobtypes
      // 0 and usertypes 0.
      int[] m = Map.MAPPING_OPTIONS[choice(name, value, Map.MAPPINGS)];
      Map.s_builtintypes = m[0];
      Map.s_numbertypes  = m[1];
      Map.s_lobtypes     = m[2];
      Map.s_usertypes    = m[3];
    }
    else if (name.equals("case"))
      SqlName.setCase(choice(name, value, SqlName.CASES));
    else if (name.equals("builtintypes"))
      Map.s_builtintypes = choice(name, value, Map.BUILTINTYPES);
    else if (name.equals("numbertypes"))
      Map.s_numbertypes = choice(name, value, Map.NUMBERTYPES);
    else if (name.equals("lobtypes"))
      Map.s_lobtypes = choice(name, value, Map.LOBTYPES);
    else if (name.equals("usertypes"))
      Map.s_usertypes = choice(name, value, Map.USERTYPES);
    else if (name.equals("methods"))
      m_methods = choice(name, value, METHODS);
    else
      return false;
    return true;
  }

  // The index of value in the option's values; an invalid value stops the run.
  static int choice(String name, String value, String[] values) throws JPubException
  {
    // The match ignores case, so -methods=Named returns 1.
    for (int i = 0; i < values.length; i++)
      if (values[i].equalsIgnoreCase(value))
        return i;
    throw new JPubException(JPubMessages.invalidOption(name, value));
  }

  // Connect as -user (name/password) and make the connection the default context.
  void connect() throws SQLException, JPubException
  {
    if (m_user == null)
      throw new JPubException(JPubMessages.noUser());
    // "scott/tiger" gives user "scott" and password "tiger". A -user without a slash connects with
    // an empty password.
    int slash = m_user.indexOf('/');
    String user = (slash < 0) ? m_user : m_user.substring(0, slash);
    try
    {
      Class.forName(m_driver);
      m_conn = DriverManager.getConnection(m_url, user,
                                           (slash < 0) ? "" : m_user.substring(slash + 1));
    }
    catch (ClassNotFoundException | SQLException e)
    {
      // A missing driver class and a refused connection give the same message, and the cause is
      // not kept.
      throw new JPubException(JPubMessages.cannotConnect(user));
    }
    // The schema is the connected user's name as the metadata reports it, and an empty name stops
    // the run.
    m_schema = m_conn.getMetaData().getUserName();
    if (m_schema == null || m_schema.length() == 0)
      throw new JPubException(JPubMessages.noSchema());
    // The new connection becomes the SQLJ default context.
    DefaultContext.setDefaultContext(new DefaultContext(m_conn));
  }

  // Add the lines of the -input file to those of -sql, and the types they name.
  void readInput() throws SQLException, JPubException
  {
    // The file is read in -encoding, and its lines follow the -sql lines.
    if (m_input != null)
      try (BufferedReader in = new BufferedReader(new FileReader(m_input, m_encoding)))
      {
        for (String line; (line = in.readLine()) != null; )
          m_lines.addElement(line);
      }
      catch (IOException e)
      {
        throw new JPubException(JPubMessages.inputNotFound(m_input));
      }
    for (int i = 0; i < m_lines.size(); i++)
      addType((String) m_lines.elementAt(i));
  }

  /**
   * An input line: SQL [schema.]name [GENERATE class] [AS class] [TRANSLATE member AS name,
   * ...]. Other lines are skipped. A name the database does not hold is reported (m116).
   */
  void addType(String line) throws SQLException
  {
    // Tracing "SQL scott.addr GENERATE AddrBase AS Addr TRANSLATE street AS st": parts[0] ends at
    // "Addr", gen is "AddrBase" and use is "Addr".
    String[] parts = line.trim().split("(?i)\\s+TRANSLATE\\s+", 2);
    String[] w = parts[0].split("\\s+");
    if (w.length < 2 || !w[0].equalsIgnoreCase("SQL"))
      return;
    String gen = null, use = null;
    // The words after the name are read as keyword and value pairs, and a trailing unpaired word
    // or an unknown keyword is skipped.
    for (int i = 2; i + 1 < w.length; i += 2)
      if (w[i].equalsIgnoreCase("GENERATE"))
        gen = w[i + 1];
      else if (w[i].equalsIgnoreCase("AS"))
        use = w[i + 1];
    String name = w[1].toUpperCase();
    int dot = name.indexOf('.');
    // Without GENERATE, the generated class is the AS class. Without a schema, the connected
    // schema is used, so "SQL addr" becomes m_schema.ADDR.
    SqlName sqlName = new SqlName((dot < 0) ? m_schema : name.substring(0, dot),
                                  name.substring(dot + 1), (gen != null) ? gen : use, use);
    SqlType t = SqlType.getUserType(sqlName, null);
    if (t == null)
      message(JPubMessages.typeNotFound(w[1]));
    else if (m_types.contains(t))
      message(JPubMessages.typeTwice(sqlName.toString()));
    else
    {
      m_types.addElement(t);
      // Member keys are uppercased to match the SQL member names, while the Java names keep their
      // case. The table is filed under sqlName.toString() for Map to find.
      if (parts.length > 1)
      {
        Hashtable names = new Hashtable();
        String[] items = parts[1].split(",");
        for (int i = 0; i < items.length; i++)
        {
          String[] m = items[i].trim().split("(?i)\\s+AS\\s+");
          if (m.length == 2)
            names.put(m[0].toUpperCase(), m[1]);
        }
        Map.s_translations.put(sqlName.toString(), names);
      }
    }
  }

  /**
   * Write the class of t (a .sqlj file if its methods are written) and queue the user types
   * its code names by their generated classes. A package (TOPLEVEL) is only its methods. A type
   * whose reflection reported an error (such as m118) is not written: false.
   */
  protected boolean publish(SqlType t) throws SQLException, JPubException
  {
    // Typecode 1999 marks a package, which cannot be published under -methods=none.
    boolean pkg = t.getTypecode() == 1999;
    if (pkg && m_methods == 0)
      throw new JPubException(JPubMessages.packageWithoutMethods(t.getSqlName().toString()));
    // Reflection reports its errors through handleException, so a rise in m_errorCount after the
    // calls below means this type failed.
    int errors = m_errorCount;
    boolean methods = m_methods > 0 && (pkg || t.getDeclaredMethods().length > 0);
    Field[] atts = t.getDeclaredFields();
    if (m_errorCount > errors)
      return false;
    // Map.s_usertypes 1 selects SQLData classes. The method writer, when given, writes only named
    // methods if -methods=named is set.
    Writer w = InterfaceWriter.newWriter(t.getSqlName().getGenerateClass(), t,
                                         Map.s_usertypes == 1,
                                         methods ? new SqljMethodWriter(m_methods == 1) : null);
    write(t.getSqlName().getGenerateClass(), methods ? ".sqlj" : ".java",
          w.writeDeclaration(m_omitSchemaNames));
    System.out.println(t.getSqlName());

    // The class is already written by this point, and what follows only queues the user types it
    // uses.
    Map map = new Map(t);
    for (int i = 0; i < atts.length; i++)
    {
      SqlType a = (SqlType) atts[i].getType();
      // An attribute with no Java type is reported but does not stop the type.
      if (map.getJavaTypecode(a.getTypecode()) == 0)
        message(JPubMessages.unsupportedType(a.getSqlName().toString()));
      addUsedType(map, a);
    }
    if (t.getTypecode() == 2003)
      addUsedType(map, (SqlType) t.getComponentType());
    Method[] ms = methods ? t.getDeclaredMethods() : new Method[0];
    for (int i = 0; i < ms.length; i++)
    {
      // Under -methods=named, a method with no TRANSLATE entry gets null and its types are not
      // queued, and a method translated to "null" is skipped in every mode.
      String name = map.getMemberName(ms[i].getName(), false, m_methods == 1);
      if (name == null || name.equals("null"))
        continue;
      Type[] params = ms[i].getParameterTypes();
      for (int j = 0; j < params.length; j++)
        addUsedType(map, (SqlType) params[j]);
      if (ms[i].getReturnType() != null)
        addUsedType(map, (SqlType) ms[i].getReturnType());
    }
    return true;
  }

  // Count the errors that the reflection reports and goes on after (see publish).
  public void handleException(Exception e)
  {
    // Counting here lets publish see errors that reflection reported and then went on after.
    m_errorCount++;
    super.handleException(e);
  }

  void addUsedType(Map map, SqlType t)
  {
    // Only types mapped to generated classes (25) are queued, and the contains check keeps types
    // that refer to each other from being queued again and again.
    if (map.getJavaTypecode(t.getTypecode()) == 25 && !m_types.contains(t))
      m_types.addElement(t);
  }

  /**
   * Write generated class cls (ext its file extension) into -dir, in the folder of its package
   * (the qualifier of cls, else -package) and with that package clause.
   */
  void write(String cls, String ext, String text) throws JPubException
  {
    // For example, cls "a.b.Addr" goes to -dir/a/b/Addr.java with "package a.b;", and cls "Addr"
    // with -package=p goes to -dir/p/Addr.java.
    int dot = cls.lastIndexOf('.');
    String pkg = (dot < 0) ? m_package : cls.substring(0, dot);
    if (pkg.length() > 0)
      text = "package " + pkg + ";\n\n" + text;
    save(new File(new File(m_dir, pkg.replace('.', File.separatorChar)),
                  cls.substring(dot + 1) + ext), text);
  }

  // A collection whose elements have no Java type is not written (m130).
  void checkElements(SqlType t) throws SQLException, JPubException
  {
    if (t.getTypecode() != 2003)
      return;
    SqlType e = (SqlType) t.getComponentType();
    if (new Map(t).getJavaTypecode(e.getTypecode()) == 0)
      throw new JPubException(JPubMessages.unsupportedElementType(e.getSqlName().toString()));
  }

  /**
   * After t is written: m122 (once) for a SQLData class that reads and writes oracle.sql types
   * through the Oracle streams, and t's input line for -outtypes.
   */
  void published(SqlType t) throws SQLException, JPubException
  {
    Map map = new Map(t);
    // m122 applies only to object types written as SQLData classes, and it is checked only until
    // it has been given once.
    Field[] atts = (t.getTypecode() == 2002 && Map.s_usertypes == 1) ? t.getDeclaredFields()
                                                                      : new Field[0];
    for (int i = 0; i < atts.length && !m_notPortable; i++)
    {
      int code = map.getJavaTypecode(atts[i].getType().getTypecode());
      // Java typecodes 6 to 14 are the oracle.sql types of Map.JAVA_TYPES.
      if (code >= 6 && code <= 14)
      {
        m_notPortable = true;
        message(JPubMessages.sqlDataNotPortable());
      }
    }
    SqlName n = t.getSqlName();
    // This writes "SQL <name> AS <use>" and adds GENERATE only when the generated class differs
    // from the user's class, which rebuilds a line addType can read.
    m_outLines.append("SQL " + n + (n.getGenerateClass().equals(n.getUseHfile()) ? ""
                                    : " GENERATE " + n.getGenerateClass())
                      + " AS " + n.getUseHfile());
    Hashtable names = (Hashtable) Map.s_translations.get(n.toString());
    String sep = " TRANSLATE ";
    // TRANSLATE pairs follow in the Hashtable's key order, with the first one after " TRANSLATE "
    // and the rest after ", ".
    for (Enumeration e = (names == null) ? null : names.keys(); e != null && e.hasMoreElements(); )
    {
      Object member = e.nextElement();
      m_outLines.append(sep + member + " AS " + names.get(member));
      sep = ", ";
    }
    m_outLines.append("\n");
  }

  // Write a file (in -encoding); m115 if it cannot be.
  void save(File file, String text) throws JPubException
  {
    // If the folders cannot be made, opening the FileWriter fails and m115 follows.
    file.getAbsoluteFile().getParentFile().mkdirs();
    try (FileWriter out = new FileWriter(file, m_encoding))
    {
      out.write(text);
    }
    catch (IOException e)
    {
      throw new JPubException(JPubMessages.cannotOpenOutput(file.getPath()));
    }
  }

  String m_user;
  String m_driver = "oracle.jdbc.driver.OracleDriver";
  /**
   * These defaults hold unless -driver or -url is given.
   */
  String m_url    = "jdbc:oracle:oci8:@";
  String m_input;
  String m_dir    = ".";
  /**
   * This is an index into METHODS, and the default 2 means "all".
   */
  int    m_methods = 2;

  /**
   * An empty package means classes with no qualifier are written straight into -dir with no
   * package clause.
   */
  String  m_package = "";
  boolean m_omitSchemaNames;
  Charset m_encoding = Charset.defaultCharset();
  String  m_outtypes;
  String  m_errors;

  Connection m_conn;
  String     m_schema;
  Vector     m_lines = new Vector();   // the input lines, from -sql and -input
  Vector     m_types = new Vector();   // the types to publish, in order
  boolean    m_notPortable;            // m122 was given
  int        m_errorCount;             // the errors handled so far
  StringBuffer m_outLines = new StringBuffer();  // the -outtypes lines
}
