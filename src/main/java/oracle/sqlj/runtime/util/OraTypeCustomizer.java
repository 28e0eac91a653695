/*
 * The contract every rule and every group of rules keeps, so a group can hold further groups:
 * answer for one type or pass it on, report counts, and give the Oracle versions allowed.
 */
package oracle.sqlj.runtime.util;

import oracle.sqlj.runtime.OraTypeInfo;

import sqlj.framework.error.ErrorLog;

/**
 * One rule of the chain: maps the type on top of the descriptor's stack to an Oracle type, or
 * gives null when the rule does not apply.
 */
public interface OraTypeCustomizer
{
    OraTypeInfo customizeType(ProfileTypeDescriptor ptd);

    /** Logs how many types the rule matched; false when it logged nothing. */
    boolean logStats(ErrorLog log, String prefix);

    /** The Oracle versions the types matched so far may run on. */
    OraCompatibility getCompatibility();
}
