/*
 * Stores a type's schema, type name and two Java class names. A class name that is not given is
 * derived from the type name under the process-wide -case setting in s_case. Because that static
 * is read in the constructor, setCase must run before names are built, and names made earlier keep
 * what they derived then. toString gives the schema-qualified key SqlType uses to cache user
 * types.
 */
package oracle.jpub.reflect;

/**
 * The name of a SQL type (schema and type name) with the names of its Java classes: the class
 * JPub generates and the class the user declares (the same unless the input line says
 * GENERATE ... AS ...), which generated code uses to name the type.
 */
public class SqlName
{
  // The values of -case; the first is the default.
  public static final String[] CASES = { "mixed", "same", "lower", "upper" };

  /**
   * A null generateClass is the type name by -case; a null useClass is generateClass.
   */
  public SqlName(String schema, String typeName, String generateClass, String useClass)
  {
    m_schema        = schema;
    m_typeName      = typeName;
    // The name is derived with isClass true, so under mixed case EMP_ADDRESS becomes EmpAddress.
    m_generateClass = (generateClass != null) ? generateClass : sqlIdToJavaId(typeName, true);
    m_useClass      = (useClass != null) ? useClass : m_generateClass;
  }

  // Set -case, an index into CASES.
  public static void setCase(int c)
  {
    s_case = c;
  }

  /**
   * The Java identifier for a SQL identifier by -case. mixed: words (split at '_') start with a
   * capital, except the first of a member name (isClass false): FIRST_NAME gives firstName or
   * FirstName; same: unchanged; lower, upper: in that case.
   */
  public static String sqlIdToJavaId(String sqlId, boolean isClass)
  {
    // Case 0, and any value outside 1 to 3, falls through to the mixed conversion below.
    switch (s_case)
    {
      case 1:
        return sqlId;
      case 2:
        return sqlId.toLowerCase();
      case 3:
        return sqlId.toUpperCase();
    }
    StringBuffer id = new StringBuffer();
    boolean upper = isClass;
    for (int i = 0; i < sqlId.length(); i++)
    {
      char c = sqlId.charAt(i);
      // A leading underscore is not dropped: it is appended and clears the pending capital, so
      // "_EMP" gives "_emp" even for a class. Later underscores are dropped and capitalize the
      // next character, so "A__B" gives "aB" for a member.
      if (c == '_' && id.length() > 0)
        upper = true;
      else
      {
        // Case is forced both ways, so FIRST_NAME and first_name both give firstName.
        id.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
        upper = false;
      }
    }
    return id.toString();
  }

  String getSchemaName()
  {
    return m_schema;
  }

  String getTypeName()
  {
    return m_typeName;
  }

  // The type name without the schema, as a qualifier of its static methods.
  public String getSimpleName()
  {
    return m_typeName;
  }

  public String getGenerateClass()
  {
    return m_generateClass;
  }

  // The class the generated file declares.
  public String getDeclClass()
  {
    return m_generateClass;
  }

  // The class the type is used through: the user's class (AS), else the generated one.
  public String getUseHfile()
  {
    return m_useClass;
  }

  // The name as a Java string literal, with or without the schema.
  public String toQuotedString(boolean omitSchemaNames)
  {
    // With schema HR and type EMP the result is "\"HR.EMP\"", unless omitSchemaNames is set; a
    // null schema always gives "\"EMP\"".
    return "\"" + (omitSchemaNames || m_schema == null ? m_typeName : toString()) + "\"";
  }

  public String toString()
  {
    return (m_schema == null) ? m_typeName : m_schema + "." + m_typeName;
  }

  private static int s_case;

  private String m_schema;
  private String m_typeName;
  private String m_generateClass;
  private String m_useClass;
}
