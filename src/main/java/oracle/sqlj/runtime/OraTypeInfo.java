/*
 * Holds what a type customizer decided for one parameter or result, never changed after
 * construction: the profile's TypeInfo it came from, the Oracle code and the size. The customizers
 * here pass the descriptor's own size through, so the size follows the profile, not the rule.
 */
package oracle.sqlj.runtime;

import sqlj.runtime.profile.TypeInfo;

/**
 * What the customizer decided for one parameter or result: the Oracle type code the runtime binds
 * or reads it with, and its size (0 for none).
 */
public class OraTypeInfo
{
    private TypeInfo m_info;
    private int m_code;
    private int m_size;

    public OraTypeInfo(TypeInfo info, int code, int size)
    {
        m_info = info;
        m_code = code;
        m_size = size;
    }

    public TypeInfo getTypeInfo()
    {
        return m_info;
    }

    public int getCode()
    {
        return m_code;
    }

    public int getSize()
    {
        return m_size;
    }
}
