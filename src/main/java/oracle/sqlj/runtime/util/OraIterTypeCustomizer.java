/*
 * Handles parameters and results whose type is a sqlj.runtime.NamedIterator and gives them
 * ITERATOR_CODE. Before answering, it walks the iterator's own public instance accessors. For each
 * one it pushes a result TypeInfo onto the shared descriptor, runs the enclosing group on it and
 * pops it again, so the group's rules see the column types. The descriptor's stack is the same on
 * return as on entry.
 */
package oracle.sqlj.runtime.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import oracle.sqlj.runtime.OraConsts;
import oracle.sqlj.runtime.OraTypeInfo;

import sqlj.runtime.profile.TypeInfo;

/**
 * Iterator classes used as cursors (not the iterator of a positioned statement). The iterator's
 * columns, its public accessors without parameters, are pushed as results and run through the
 * enclosing group, so the types they use count and limit the compatibility too.
 */
class OraIterTypeCustomizer extends OraTypeCustomizerImpl implements OraConsts
{
    private OraTypeCustomizerGroup m_group;

    OraIterTypeCustomizer(OraTypeCustomizerGroup enclosingGroup)
    {
        super("sqlj.runtime.NamedIterator", OraCompatibility.MIN_ORACLE7);
        m_group = enclosingGroup;
    }

    public OraTypeInfo customizeType(ProfileTypeDescriptor ptd)
    {
        Class type = ptd.getJavaType();
        // An iterator used by a positioned statement is left to the other rules.
        if (!ProfileTypeDescriptor.instanceOf(type, getTypeName()) || ptd.isCurrentOfIter())
            return null;
        addTypeCount();
        OraTypeInfo info = new OraTypeInfo(ptd.getTypeInfo(), ITERATOR_CODE, ptd.getTypeSize());
        int col = 0;
        // getDeclaredMethods lists only the methods declared in this class, not inherited ones;
        // col numbers the accepted ones from 1, in the order it returns them.
        for (Method m : type.getDeclaredMethods())
        {
            int mod = m.getModifiers();
            if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || m.getParameterCount() != 0)
                continue;
            Class c = m.getReturnType();
            // The column's SQL type comes from the accessor's return class, and its name from the
            // method name.
            ptd.pushTypeInfo(new TypeInfo(TypeInfo.OUT, ptd.toSQLType(c), c.getName(), m.getName()),
                             ++col, ProfileTypeDescriptor.RESULT, c);
            // The group's answer for the column is not kept; the call matters for what the rules
            // count as they match.
            m_group.customizeType(ptd);
            ptd.popTypeInfo();
        }
        return info;
    }
}
