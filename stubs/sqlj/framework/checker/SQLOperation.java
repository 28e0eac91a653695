// Stand-in for the SQL translator's description of one SQL operation (host code, not rebuilt):
// its SQL text in JDBC form (host items replaced by ?) and its host items in order.
package sqlj.framework.checker;

import java.util.ArrayList;
import java.util.List;

import sqlj.framework.JSClass;

public class SQLOperation
{
  public static final int IN = 1;
  public static final int OUT = 2;
  public static final int INOUT = 3;

  /** One host item: name, Java type and mode. */
  public static class HostItem
  {
    private String m_name;
    private JSClass m_type;
    private int m_mode;

    HostItem(String name, JSClass type, int mode) { m_name = name; m_type = type; m_mode = mode; }

    public String getName() { return m_name; }

    public JSClass getType() { return m_type; }

    public int getMode() { return m_mode; }
  }

  private String m_sql;
  private List<HostItem> m_items = new ArrayList<HostItem>();

  public SQLOperation(String sql) { m_sql = sql; }

  public SQLOperation addHostItem(String name, Class type, int mode)
  {
    m_items.add(new HostItem(name, JSClass.forClass(type), mode));
    return this;
  }

  public String getSQL() { return m_sql; }

  public List<HostItem> getHostItems() { return m_items; }
}
