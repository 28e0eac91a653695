// Stand-in for the SQLJ runtime's profile type descriptor (outside code, not rebuilt): one
// parameter or result column of a profile entry.
package sqlj.runtime.profile;

import java.sql.JDBCType;

public class TypeInfo
{
  public static final int IN = 1;
  public static final int OUT = 2;
  public static final int INOUT = 3;

  private int m_mode;
  private int m_sqlType;
  private String m_javaTypeName;
  private String m_name;

  public TypeInfo(int mode, int sqlType, String javaTypeName, String name)
  {
    m_mode = mode;
    m_sqlType = sqlType;
    m_javaTypeName = javaTypeName;
    m_name = name;
  }

  public int getMode() { return m_mode; }

  public int getSQLType() { return m_sqlType; }

  public String getJavaTypeName() { return m_javaTypeName; }

  /** The host variable or column name, or null. */
  public String getName() { return m_name; }

  public static String SQLTypeToString(int sqlType)
  {
    try {
      return JDBCType.valueOf(sqlType).getName();
    }
    catch (IllegalArgumentException e) {
      return "SQLTYPE" + sqlType;
    }
  }

  /** A JDBC type name such as VARCHAR, or its code. */
  static int SQLTypeFromString(String text)
  {
    try {
      return Integer.parseInt(text);
    }
    catch (NumberFormatException e) {
      return JDBCType.valueOf(text.toUpperCase()).getVendorTypeNumber();
    }
  }
}
