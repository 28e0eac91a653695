/*
 * Combines rules into one. It answers with the first member's non-null result, logs every member's
 * counts and intersects the members' compatibility. Because the first match wins, the order of
 * addCustomizer calls decides which rule takes a type that several accept.
 */
package oracle.sqlj.runtime.util;

import java.util.Vector;

import oracle.sqlj.runtime.OraTypeInfo;

import sqlj.framework.error.ErrorLog;

/**
 * Members asked in the order they were added; the first that answers non-null decides.
 */
class OraTypeCustomizerGroup implements OraTypeCustomizer
{
    private Vector<OraTypeCustomizer> m_members = new Vector<OraTypeCustomizer>();

    void addCustomizer(OraTypeCustomizer c)
    {
        m_members.addElement(c);
    }

    public OraTypeInfo customizeType(ProfileTypeDescriptor ptd)
    {
        for (OraTypeCustomizer c : m_members)
        {
            OraTypeInfo info = c.customizeType(ptd);
            if (info != null)
                return info;
        }
        return null;
    }

    public boolean logStats(ErrorLog log, String prefix)
    {
        boolean logged = false;
        for (OraTypeCustomizer c : m_members)
            logged |= c.logStats(log, prefix);
        return logged;
    }

    /** The versions that every member allows. */
    public OraCompatibility getCompatibility()
    {
        // An empty group allows ALL; each member can only narrow the set, so ALL combined with
        // MIN_ORACLE81 leaves 8.1.
        OraCompatibility compat = OraCompatibility.ALL;
        for (OraTypeCustomizer c : m_members)
            compat = compat.combine(c.getCompatibility());
        return compat;
    }
}
