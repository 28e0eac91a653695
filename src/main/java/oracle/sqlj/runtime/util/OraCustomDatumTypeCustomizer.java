/*
 * Matches classes implementing oracle.sql.CustomDatum, which it allows from Oracle 8.1 on, and
 * answers CUSTOM_DATUM_CODE for all of them.
 */
package oracle.sqlj.runtime.util;

import oracle.sqlj.runtime.OraConsts;
import oracle.sqlj.runtime.OraTypeInfo;

/**
 * Classes implementing oracle.sql.CustomDatum; the SQL type code they declare is what the runtime
 * registers them with, so a class without a valid one is logged as an error.
 */
class OraCustomDatumTypeCustomizer extends OraTypeCustomizerImpl implements OraConsts
{
    OraCustomDatumTypeCustomizer()
    {
        super("oracle.sql.CustomDatum", OraCompatibility.MIN_ORACLE81);
    }

    public OraTypeInfo customizeType(ProfileTypeDescriptor ptd)
    {
        Class type = ptd.getJavaType();
        if (!ProfileTypeDescriptor.instanceOf(type, getTypeName()))
            return null;
        // The class is counted before its _SQL_TYPECODE field is looked up, so a class with a bad
        // field still counts and still gets its Oracle type.
        addTypeCount();
        getFieldValue(ptd, type, "_SQL_TYPECODE", Integer.class);
        return new OraTypeInfo(ptd.getTypeInfo(), CUSTOM_DATUM_CODE, ptd.getTypeSize());
    }
}
