/*
 * Maps each message to a key of the form m<number> and formats the bundle text for that key with
 * MessageFormat, so the public methods differ only in key and argument array. The bundle is looked
 * up through ResourceBundle.getBundle on every call. A missing bundle or key throws
 * MissingResourceException, and a malformed pattern makes MessageFormat throw
 * IllegalArgumentException.
 */
package oracle.jpub.mesg;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The texts of JPub's messages and help lines, from the bundle JPubMessagesText for the
 * default locale.
 */
public class JPubMessages
{
  private static String msg(String key, Object[] args)
  {
    // Arguments are substituted by position: {0} takes args[0]. A placeholder with no matching
    // argument, as with the empty arrays below, is left in the output as the text "{0}".
    return MessageFormat.format(ResourceBundle.getBundle("oracle.jpub.mesg.JPubMessagesText")
                                              .getString(key), args);
  }

  // Help line m<n> of the usage text.
  public static String helpLine(int n)
  {
    // helpLine(3) reads key "m3". n is not checked, so a number with no entry throws
    // MissingResourceException.
    return msg("m" + n, new Object[0]);
  }

  public static String noUser()
  {
    return msg("m101", new Object[0]);
  }

  public static String cannotConnect(String schema)
  {
    return msg("m102", new Object[] { schema });
  }

  public static String unsupportedType(String type)
  {
    return msg("m103", new Object[] { type });
  }

  public static String typeTwice(String type)
  {
    return msg("m104", new Object[] { type });
  }

  public static String methodNotGenerated(String javaMethodName)
  {
    return msg("m105", new Object[] { javaMethodName });
  }

  public static String cannotContinue(String reason)
  {
    return msg("m106", new Object[] { reason });
  }

  // An invalid value of option -name (-case, -methods, ...).
  public static String invalidOption(String name, String value)
  {
    // Option names are compared exactly, case included. For example, "case" gives m108, while any
    // name outside the chain falls through to m119.
    String key = name.equals("methods")      ? "m107" : name.equals("case")     ? "m108"
               : name.equals("numbertypes")  ? "m112" : name.equals("lobtypes") ? "m113"
               : name.equals("builtintypes") ? "m114" : name.equals("implements") ? "m109"
               : name.equals("mapping")      ? "m110" : "m119";
    return msg(key, new Object[] { value });
  }

  public static String noSchema()
  {
    return msg("m111", new Object[0]);
  }

  public static String cannotOpenOutput(String file)
  {
    return msg("m115", new Object[] { file });
  }

  public static String typeNotFound(String type)
  {
    return msg("m116", new Object[] { type });
  }

  public static String packageWithoutMethods(String pkg)
  {
    return msg("m117", new Object[] { pkg });
  }

  public static String userTypeNotFound(String type)
  {
    return msg("m118", new Object[] { type });
  }

  public static String badOption(String option)
  {
    return msg("m120", new Object[] { option });
  }

  public static String cannotReadProps(String file)
  {
    return msg("m121", new Object[] { file });
  }

  public static String sqlDataNotPortable()
  {
    return msg("m122", new Object[0]);
  }

  public static String inputNotFound(String file)
  {
    return msg("m123", new Object[] { file });
  }

  public static String badValue(String argument)
  {
    return msg("m128", new Object[] { argument });
  }

  public static String unsupportedElementType(String type)
  {
    return msg("m130", new Object[] { type });
  }

  public static String fieldIndexMismatch(String typeName, int expected, int actual)
  {
    // Both counts are boxed, so a plain {n} placeholder formats them as numbers in the default
    // locale, where 1234 prints with grouping as 1,234 in English.
    return msg("m127", new Object[] { typeName, Integer.valueOf(expected), Integer.valueOf(actual) });
  }
}
