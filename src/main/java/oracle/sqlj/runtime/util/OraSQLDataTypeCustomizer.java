/*
 * Matches classes implementing java.sql.SQLData, which it allows from Oracle 8.1 on, and answers
 * SQL_DATA_CODE.
 */
package oracle.sqlj.runtime.util;

import oracle.sqlj.runtime.OraConsts;
import oracle.sqlj.runtime.OraTypeInfo;

import sqlj.framework.checker.TypeMap;

/**
 * Classes implementing java.sql.SQLData. Their SQL type name comes from the type map of the
 * profile's context, or else from the class's _SQL_NAME field; a class with neither is logged.
 */
class OraSQLDataTypeCustomizer extends OraTypeCustomizerImpl implements OraConsts
{
    OraSQLDataTypeCustomizer()
    {
        super("java.sql.SQLData", OraCompatibility.MIN_ORACLE81);
    }

    public OraTypeInfo customizeType(ProfileTypeDescriptor ptd)
    {
        Class type = ptd.getJavaType();
        if (!ProfileTypeDescriptor.instanceOf(type, getTypeName()))
            return null;
        addTypeCount();
        TypeMap map = ptd.getTypeMap();
        // The _SQL_NAME field is consulted only when there is no type map or the map has no SQL
        // type for this class; a map entry makes the field unnecessary.
        if (map == null || map.getSQLType(ptd.toJSClass(type)) == null)
            getFieldValue(ptd, type, "_SQL_NAME", String.class);
        return new OraTypeInfo(ptd.getTypeInfo(), SQL_DATA_CODE, ptd.getTypeSize());
    }
}
