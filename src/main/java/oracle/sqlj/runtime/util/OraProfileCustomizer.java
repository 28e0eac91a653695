/*
 * Runs one profile through the rule chain the factory builds, entry by entry. It stores each
 * parameter's and result's Oracle type in a jagged array indexed by entry number. One
 * ProfileTypeDescriptor is shared: it walks the entries, and each slot is pushed before the chain
 * is asked and popped after. Statistics and the compatibility summary are logged once at the end,
 * when every entry has added to the chain's counts.
 */
package oracle.sqlj.runtime.util;

import oracle.sqlj.mesg.OraCustomizerErrors;
import oracle.sqlj.runtime.OraTypeInfo;

import sqlj.framework.error.ErrorLog;
import sqlj.framework.error.Info;
import sqlj.framework.error.JSError;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.ProfileData;

/**
 * Customizes one profile for the Oracle runtime: every parameter and result of every entry goes
 * through the type customizer chain; then the count of each rule and the Oracle versions that all
 * the types used allow are logged (an error when no version does).
 */
public class OraProfileCustomizer
{
    /**
     * Returns, for each entry, the Oracle types of its parameters followed by its results.
     */
    public static OraTypeInfo[][] customize(ProfileData data, OraDefineOpt oradef,
                                            boolean verbose, ErrorLog log)
    {
        OraTypeCustomizer chain = OraTypeCustomizerFactory.FACTORY.newTypeCustomizer();
        ProfileTypeDescriptor ptd = new ProfileTypeDescriptor(data, log, oradef, verbose);
        OraTypeInfo[][] types = new OraTypeInfo[data.size()][];
        while (ptd.nextEntryInfo())
        {
            EntryInfo e = ptd.getEntryInfo();
            int params = e.getParamCount();
            // Parameters fill the front and results the back. With 2 parameters and 3 result
            // columns, t has 5 slots: t[0..1] for parameters 1 and 2, and t[2..4] for results 1 to
            // 3. A slot stays null when no rule answers.
            OraTypeInfo[] t = types[ptd.getEntryNum()] =
                new OraTypeInfo[params + e.getResultSetCount()];
            for (int i = 0; i < t.length; i++)
            {
                if (i < params)
                    ptd.pushParamInfo(i + 1);
                else
                    ptd.pushResultInfo(i - params + 1);
                t[i] = chain.customizeType(ptd);
                // Popping after every push returns the descriptor to the entry level before the
                // next slot.
                ptd.popTypeInfo();
            }
        }
        chain.logStats(log, OraCustomizerErrors.customized_as());
        OraCompatibility compat = chain.getCompatibility();
        // An empty set means no single Oracle release takes every type used, such as an 8.0-only
        // type beside one allowed only from 8.1.
        if (compat.isEmpty())
            log.addEntry(new JSError(OraCustomizerErrors.no_compatible_version()));
        else
            log.addEntry(new Info(OraCustomizerErrors.compatible(compat.toString())));
        return types;
    }
}
