// Stand-in for the SQLJ runtime's profile entry (outside code, not rebuilt): one SQL statement
// with its role, source line, parameters and result columns.
package sqlj.runtime.profile;

import java.util.ArrayList;
import java.util.List;

public class EntryInfo
{
  public static final String[] ROLES =
    { null, "STATEMENT", "QUERY", "CALL", "BLOCK", "VALUES", "POSITIONED" };
  /** A function call "? = call f(...)": parameter 1 is the left-hand side. */
  public static final int VALUES = 5;
  /** A positioned UPDATE or DELETE: the descriptor is the number of the iterator parameter. */
  public static final int POSITIONED = 6;

  private int m_role;
  private int m_line;
  String m_sql = "";
  Object m_descriptor;
  List<TypeInfo> m_params = new ArrayList<TypeInfo>();
  List<TypeInfo> m_results = new ArrayList<TypeInfo>();

  EntryInfo(int role, int line)
  {
    m_role = role;
    m_line = line;
  }

  public int getRole() { return m_role; }

  public int getLineNumber() { return m_line; }

  public String getSQLString() { return m_sql; }

  public Object getDescriptor() { return m_descriptor; }

  public int getParamCount() { return m_params.size(); }

  public int getResultSetCount() { return m_results.size(); }

  /** Parameters and result columns are numbered from 1, as in JDBC. */
  public TypeInfo getParamInfo(int n) { return m_params.get(n - 1); }

  public TypeInfo getResultSetInfo(int n) { return m_results.get(n - 1); }
}
