/*
 * A single-code rule: any type that ProfileTypeDescriptor.instanceOf accepts for the configured
 * name gets that fixed code, keeping the descriptor's TypeInfo and size.
 */
package oracle.sqlj.runtime.util;

import oracle.sqlj.runtime.OraTypeInfo;

/**
 * Gives one Oracle code to every type that is, or inherits from, the named Java type.
 */
class OraBasicTypeCustomizer extends OraTypeCustomizerImpl
{
    private int m_code;

    OraBasicTypeCustomizer(String javaTypeName, int code, OraCompatibility compat)
    {
        super(javaTypeName, compat);
        m_code = code;
    }

    public OraTypeInfo customizeType(ProfileTypeDescriptor ptd)
    {
        // Only matches are counted; a null answer lets the enclosing group try its next rule.
        if (!ProfileTypeDescriptor.instanceOf(ptd.getJavaType(), getTypeName()))
            return null;
        addTypeCount();
        return new OraTypeInfo(ptd.getTypeInfo(), m_code, ptd.getTypeSize());
    }
}
