/*
 * Carries one method's reflected signature, with its parameters as three arrays read by the same
 * index: entry i of the types, names and modes describes parameter i. The constructor is
 * package-private, so instances come only from the reflect package. The getters hand out the
 * stored arrays themselves, so a change made through one caller is seen by every other.
 */
package oracle.jpub.reflect;

/**
 * A method of a SQL object type or a top-level procedure or function. Modifiers: 1 = public,
 * with 0x80000000 for MAP and 0x40000000 for ORDER methods. Parameter modes: 1 IN, 2 OUT,
 * 3 IN OUT. A null return type means a procedure.
 */
public class Method
{
  Method(String name, Integer methodNo, int modifiers, Type returnType, Type[] paramTypes,
         String[] paramNames, int[] paramModes)
  {
    m_name       = name;
    m_methodNo   = methodNo;
    m_modifiers  = modifiers;
    m_returnType = returnType;
    m_paramTypes = paramTypes;
    m_paramNames = paramNames;
    m_paramModes = paramModes;
  }

  public String getName()
  {
    return m_name;
  }

  public Type getReturnType()
  {
    return m_returnType;
  }

  public Type[] getParameterTypes()
  {
    return m_paramTypes;
  }

  public String[] getParameterNames()
  {
    return m_paramNames;
  }

  public int[] getParameterModes()
  {
    return m_paramModes;
  }

  private String   m_name;
  private Integer  m_methodNo;
  private int      m_modifiers;
  private Type     m_returnType;
  private Type[]   m_paramTypes;
  private String[] m_paramNames;
  private int[]    m_paramModes;
}
