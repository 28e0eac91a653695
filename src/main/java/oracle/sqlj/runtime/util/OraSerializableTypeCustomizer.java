/*
 * Matches Serializable classes that the descriptor maps to no JDBC type and answers
 * SERIALIZABLE_CODE, which it allows from Oracle 8.1 on.
 */
package oracle.sqlj.runtime.util;

import java.sql.Types;

import oracle.sqlj.runtime.OraConsts;
import oracle.sqlj.runtime.OraTypeInfo;

/**
 * Serializable classes that JDBC has no SQL type for (String, BigDecimal and the like have one),
 * stored in their serialized form.
 */
class OraSerializableTypeCustomizer extends OraTypeCustomizerImpl implements OraConsts
{
    OraSerializableTypeCustomizer()
    {
        super("java.io.Serializable", OraCompatibility.MIN_ORACLE81);
    }

    public OraTypeInfo customizeType(ProfileTypeDescriptor ptd)
    {
        Class type = ptd.getJavaType();
        // Both tests must hold. String is Serializable but has its own SQL type, so it falls
        // through to the other rules; only Types.OTHER marks a type to be stored serialized.
        if (!ProfileTypeDescriptor.instanceOf(type, getTypeName()) ||
            ptd.toSQLType(type) != Types.OTHER)
            return null;
        addTypeCount();
        return new OraTypeInfo(ptd.getTypeInfo(), SERIALIZABLE_CODE, ptd.getTypeSize());
    }
}
