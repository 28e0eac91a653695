/*
 * Checks how Map turns SQL types into Java type names and typecodes under the number, builtin, lob
 * and user type options, and how member names are spelled under each -case value. Options are set
 * on a Doit that is never passed to Map, so Map reads them from state shared with Doit, and each
 * Map is built after they are set.
 */
package oracle.jpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.jpub.reflect.SqlName;
import oracle.jpub.reflect.SqlType;

import org.junit.Test;

/** The rules of Map: Java types by the four type options, names by -case. */
public class MapTest
{
  /**
   * Only the name and typecode vary; the schema is null and the other name parts are empty.
   */
  static SqlType type(String name, int code)
  {
    return new SqlType(new SqlName(null, name, "", ""), code, false, null);
  }

  static final SqlType INTEGER = type("INTEGER", 4), REAL = type("REAL", 7),
    NUMBER = type("NUMBER", 2), VARCHAR2 = type("VARCHAR2", 12), DATE = type("DATE", 91),
    BLOB = type("BLOB", 2004), REF = type("REF", 2006), LONG = type("LONG", 1997);

  // The Java type names of the types above under the given options.
  static String names(String... options) throws Exception
  {
    Doit d = new Doit();
    for (String o : options)
      d.setOption(o.substring(0, o.indexOf('=')), o.substring(o.indexOf('=') + 1));
    Map m = new Map(INTEGER);
    String s = "";
    // Every type goes through one Map and is printed as Java name/Java typecode, separated by
    // spaces.
    for (SqlType t : new SqlType[] { INTEGER, REAL, NUMBER, VARCHAR2, DATE, BLOB, REF, LONG })
      s += m.writeTypeName(t) + "/" + m.getJavaTypecode(t.getTypecode()) + " ";
    return s.trim();
  }

  @Test
  public void javaTypesPerOption() throws Exception
  {
    // Under the defaults, LONG has no mapping and falls back to Object with code 0, as it does
    // under every option set.
    assertEquals("Integer/17 Float/16 java.math.BigDecimal/19 String/18 java.sql.Timestamp/26 " +
                 "oracle.sql.BLOB/11 oracle.sql.REF/14 Object/0", names());
    assertEquals("int/4 float/3 java.math.BigDecimal/19 oracle.sql.CHAR/7 oracle.sql.DATE/8 " +
                 "java.sql.Blob/21 java.sql.Ref/23 Object/0",
                 names("numbertypes=jdbc", "builtintypes=oracle", "lobtypes=jdbc", "usertypes=jdbc"));
    assertTrue(names("numbertypes=bigdecimal").startsWith(
                 "java.math.BigDecimal/19 java.math.BigDecimal/19 java.math.BigDecimal/19 String"));
    assertTrue(names("numbertypes=oracle").startsWith(
                 "oracle.sql.NUMBER/6 oracle.sql.NUMBER/6 oracle.sql.NUMBER/6 String"));
  }

  @Test
  public void namesPerCase() throws Exception
  {
    String[] expected = { "HomeAddress homeAddress HomeAddress",
                          "HOME_ADDRESS HOME_ADDRESS HOME_ADDRESS",
                          "home_address home_address Home_address",
                          "HOME_ADDRESS HOME_ADDRESS HOME_ADDRESS" };
    for (int i = 0; i < 4; i++)
    {
      // Walks the four CASES values in order; for example, index 0 gives the class HomeAddress,
      // the member homeAddress and the suffix HomeAddress.
      new Doit().setOption("case", SqlName.CASES[i]);
      Map m = new Map(INTEGER);
      assertEquals(expected[i], new SqlName("SCOTT", "HOME_ADDRESS", null, null).getDeclClass() +
                   " " + m.getMemberName("HOME_ADDRESS") + " " +
                   m.getMemberNameAsSuffix("HOME_ADDRESS"));
    }
    new Doit();
    // Underscores are dropped and the next letter stays upper case, but a leading underscore is
    // kept: _X1_Y becomes _x1Y.
    assertEquals("_x1Y", SqlName.sqlIdToJavaId("_X1_Y", false));
  }
}
