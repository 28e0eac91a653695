/*
 * Carries the size settings a customization run reads: two switches, a class loader and a table of
 * default sizes per java.sql.Types code. getColumnDefines reads the table when it is called, so
 * setDefaultSize calls must come first. For one entry, the two column methods give arrays of the
 * same length and order.
 */
package oracle.sqlj.runtime.util;

import java.sql.Types;
import java.util.Hashtable;

import sqlj.runtime.profile.EntryInfo;

/**
 * The size options of a customization: whether parameters (and columns) get defined sizes, the
 * default size of each SQL type, and the class loader that the profile's types are found through.
 */
public class OraDefineOpt
{
    private ClassLoader m_loader;
    private boolean m_optParams;
    private boolean m_optCols;
    /**
     * Keyed by java.sql.Types code; a later setDefaultSize for the same code replaces the earlier
     * size.
     */
    private Hashtable<Integer, Integer> m_defaultSizes = new Hashtable<Integer, Integer>();

    public OraDefineOpt(ClassLoader loader, boolean optParams, boolean optCols)
    {
        m_loader = loader;
        m_optParams = optParams;
        m_optCols = optCols;
    }

    public boolean isOptParams()
    {
        return m_optParams;
    }

    public boolean isOptCols()
    {
        return m_optCols;
    }

    public ClassLoader getLoader()
    {
        return m_loader;
    }

    /** The size a parameter of this SQL type gets when its SQL text gives none. */
    public void setDefaultSize(int sqlType, int size)
    {
        m_defaultSizes.put(sqlType, size);
    }

    /** 0 when none was set. */
    public int getDefaultSize(int sqlType)
    {
        Integer size = m_defaultSizes.get(sqlType);
        // After setDefaultSize(Types.VARCHAR, 100), VARCHAR gives 100, and NUMERIC, never set,
        // gives 0.
        return size == null ? 0 : size.intValue();
    }

    /** 1 for the character and binary types, whose declared size is honoured; 0 otherwise. */
    public int getDefaultSizeAbility(int sqlType)
    {
        switch (sqlType)
        {
        case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
        case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
            return 1;
        default:
            return 0;
        }
    }

    /** The sizes of the entry's result columns, the defaults of their SQL types; null when off. */
    public int[] getColumnDefines(EntryInfo e)
    {
        // Null means the option is off; an entry with no result columns still gives a zero-length
        // array.
        if (!m_optCols)
            return null;
        int[] sizes = new int[e.getResultSetCount()];
        for (int i = 0; i < sizes.length; i++)
            sizes[i] = getDefaultSize(e.getResultSetInfo(i + 1).getSQLType());
        return sizes;
    }

    /** The names of the columns getColumnDefines sizes, in the same order; null when off. */
    public String[] getColumnDefineNames(EntryInfo e)
    {
        if (!m_optCols)
            return null;
        String[] names = new String[e.getResultSetCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = e.getResultSetInfo(i + 1).getName();
        return names;
    }
}
