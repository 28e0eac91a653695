/*
 * Builds the English message texts of the profile customizer by plain string concatenation, one
 * static method per message, with no state. Callers pass in names, classes or a Throwable, and the
 * texts end up in an ErrorLog as errors or infos.
 */
package oracle.sqlj.mesg;

/**
 * The English texts of the messages of the Oracle profile customizer.
 */
public class OraCustomizerErrors
{
  public static String parameter_size_definition()
  {
    return "parameter size definition";
  }

  public static String left_hand_side()
  {
    return "left-hand side";
  }

  public static String define_parameter(String javaTypeAndName, String sqlTypeAndSize)
  {
    return "parameter " + javaTypeAndName + " defined as " + sqlTypeAndSize;
  }

  public static String big_decimal_out()
  {
    return "BigDecimal result or OUT parameter";
  }

  /**
   * Classes print by getName, so arrays and nested classes appear in binary form, such as "[I" or
   * "a.B$C".
   */
  public static String no_such_field(Class type, String fieldName)
  {
    return "class " + type.getName() + " has no field " + fieldName;
  }

  public static String ambiguous_field(Class type, String fieldName)
  {
    return "the field " + fieldName + " of class " + type.getName() + " is ambiguous";
  }

  public static String invalid_field_type(Class type, String fieldName, Class targetClass)
  {
    return "the field " + fieldName + " of class " + type.getName() + " is not a "
           + targetClass.getName();
  }

  public static String inaccessible_field(Class type, String fieldName)
  {
    return "the field " + fieldName + " of class " + type.getName() + " is not accessible";
  }

  /**
   * The Throwable is concatenated through its toString, which gives its class name and message; a
   * null err prints "null".
   */
  public static String cannot_load_class(String className, Throwable err)
  {
    return "cannot load class " + className + ": " + err;
  }

  public static String size_ignored(String sqlTypeWithSize, String javaTypeAndName)
  {
    return "size ignored: " + sqlTypeWithSize + " of " + javaTypeAndName
           + ", the SQL type takes no size";
  }

  /**
   * A prefix handed to logStats; its trailing space separates it from the text that follows.
   */
  public static String customized_as()
  {
    return "types customized as ";
  }

  /**
   * versions is the text of OraCompatibility.toString: "Oracle 7, 8.0" gives "the customized
   * profile runs on Oracle 7, 8.0".
   */
  public static String compatible(String versions)
  {
    return "the customized profile runs on " + versions;
  }

  public static String no_compatible_version()
  {
    return "no Oracle version (7, 8.0, 8.1) supports all the types used in the profile";
  }
}
