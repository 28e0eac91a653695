/*
 * Keeps a set of Oracle versions as a bit mask over VERSIONS: bit 0 for 7, bit 1 for 8.0 and bit 2
 * for 8.1. Instances never change, because disallow and combine return new sets, so the shared
 * constants stay as they were built.
 */
package oracle.sqlj.runtime.util;

/**
 * The set of Oracle versions (7, 8.0, 8.1) that customized code may run on.
 */
public class OraCompatibility
{
    private static final String[] VERSIONS = { "7", "8.0", "8.1" };

    /**
     * 7 sets all three bits; ONLY_ORACLE80 is bit 1 (value 2) and MIN_ORACLE81 is bit 2 (value 4).
     */
    public static final OraCompatibility ALL = new OraCompatibility(7);
    /** Oracle 7 being the oldest version, this is the same set as ALL. */
    public static final OraCompatibility MIN_ORACLE7 = ALL;
    public static final OraCompatibility ONLY_ORACLE80 = new OraCompatibility(2);
    public static final OraCompatibility MIN_ORACLE81 = new OraCompatibility(4);

    // bit i set: runs on VERSIONS[i]
    private int m_versions;

    private OraCompatibility(int versions)
    {
        m_versions = versions;
    }

    /** These versions less the other's. */
    public OraCompatibility disallow(OraCompatibility other)
    {
        // ALL.disallow(MIN_ORACLE81) is 7 & ~4 = 3, that is Oracle 7 and 8.0.
        return new OraCompatibility(m_versions & ~other.m_versions);
    }

    /** The versions both allow. */
    public OraCompatibility combine(OraCompatibility other)
    {
        // ONLY_ORACLE80.combine(MIN_ORACLE81) is 2 & 4 = 0, an empty set.
        return new OraCompatibility(m_versions & other.m_versions);
    }

    public boolean isEmpty()
    {
        return m_versions == 0;
    }

    /** E.g. "Oracle 7, 8.0". */
    public String toString()
    {
        // An empty set gives the empty string; "Oracle " goes only before the first version found.
        String s = "";
        for (int i = 0; i < VERSIONS.length; i++)
            if ((m_versions & (1 << i)) != 0)
                s += (s.length() == 0 ? "Oracle " : ", ") + VERSIONS[i];
        return s;
    }
}
