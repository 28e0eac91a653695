/*
 * Base class for customizers that pair a type name with an OraCompatibility and count how many
 * types they handle. Subclasses implement customizeType and call addTypeCount on each match. That
 * count then drives both logStats and getCompatibility, so a customizer that never matched neither
 * logs nor restricts compatibility. getFieldValue lets subclasses read a named field of a profile
 * type, logging a descriptor error and returning null on any failure.
 */
package oracle.sqlj.runtime.util;

import oracle.sqlj.mesg.OraCustomizerErrors;
import oracle.sqlj.runtime.OraTypeInfo;

import sqlj.framework.JSClass;
import sqlj.framework.JSField;
import sqlj.framework.error.ErrorLog;
import sqlj.framework.error.Info;

public abstract class OraTypeCustomizerImpl implements OraTypeCustomizer
{
    private String m_typeName;
    /**
     * Number of addTypeCount calls. Nothing in this class resets it.
     */
    private int m_typeCount;
    private OraCompatibility m_compat;
    
    private static final JSClass CALLER = JSClass.String_TYPE;
    
    public OraTypeCustomizerImpl(String typeName,
                                 OraCompatibility compat)
    {
        m_typeName = typeName;
        m_compat   = compat;
    }
    
    protected void addTypeCount()
    {
        m_typeCount++;
    }

    protected String getTypeName()
    {
        return m_typeName;
    }
    
    /**
     * Logs prefix, type name and count as one Info entry. For example, name java.sql.ResultSet
     * with count 3 gives the prefix followed by "java.sql.ResultSet: 3". Returns whether anything
     * was logged.
     */
    public boolean logStats(ErrorLog log, String prefix)
    {
        if (m_typeCount != 0)
        {
            log.addEntry(new Info(prefix + m_typeName + ": " + m_typeCount));
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Until the first match this reports ALL. The stored compatibility, including one set through
     * setCompatibility, applies only once addTypeCount has run.
     */
    public OraCompatibility getCompatibility()
    {
        return m_typeCount == 0 ? OraCompatibility.ALL : m_compat;
    }
    
    public abstract OraTypeInfo customizeType(ProfileTypeDescriptor ptd);
    
    protected void setCompatibility(OraCompatibility compat)
    {
        m_compat = compat;
    }
    
    /**
     * Resolves fieldName on the JSClass for type, with CALLER as the accessing class. It returns
     * the value only if exactly one field matches and the value is a targetClass instance. Each
     * failure logs its own error and yields null.
     */
    protected Object getFieldValue(ProfileTypeDescriptor ptd,
                                   Class type,
                                   String fieldName,
                                   Class targetClass)
    {
        try
        {
            JSField[] fields = ptd.toJSClass(type).resolveField(fieldName, CALLER);
            if (fields.length == 0)
            {
                ptd.logError(
                    OraCustomizerErrors.no_such_field(type, fieldName));
            }
            else if (fields.length > 1)
            {
                ptd.logError(
                    OraCustomizerErrors.ambiguous_field(type, fieldName));
            }
            else
            {
                Object result = fields[0].get();
                // The value must be an instance of targetClass. Otherwise (null too) an error is
                // logged and null is returned.
                if (targetClass.isInstance(result))
                    return result;
                else
                    ptd.logError(
                        OraCustomizerErrors.invalid_field_type(
                            type, fieldName, targetClass));
            }
        }
        catch (IllegalAccessException e)
        {
            ptd.logError(
                OraCustomizerErrors.inaccessible_field(type, fieldName));
        }
        return null;
    }
}
