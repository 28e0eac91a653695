/*
 * Builds the chain of type customizers that map the current profile type to an OraTypeInfo.
 * newTypeCustomizer returns one top-level OraTypeCustomizerGroup. Nested groups gate whole
 * families, oracle.sql.Datum subclasses and stream wrappers, behind a type test before consulting
 * their members through super.customizeType. Each customizer reads the current type from the
 * ProfileTypeDescriptor passed in. The anonymous customizers here call addTypeCount when they
 * match. The last customizer added has no type test and never returns null.
 */
package oracle.sqlj.runtime.util;

import java.sql.Types;

import oracle.sqlj.mesg.OraCustomizerErrors;
import oracle.sqlj.runtime.OraConsts;
import oracle.sqlj.runtime.OraTypeInfo;

import sqlj.mesg.JavaVersion;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.TypeInfo;

class OraTypeCustomizerFactory implements OraConsts
{
    /**
     * Shared instance. The factory has no instance state, so one object serves every caller, and
     * each newTypeCustomizer call builds a fresh chain.
     */
    public static final OraTypeCustomizerFactory FACTORY =
        new OraTypeCustomizerFactory();
    
    private static final String SQL_NAME_FIELD = "_SQLName";
    
    /**
     * Returns the outer group. The Datum and stream subgroups return null for any type outside
     * their family, so their members only ever see Datum types or non-IN stream-wrapper
     * parameters.
     */
    public OraTypeCustomizer newTypeCustomizer()
    {
        OraTypeCustomizerGroup customizer = new OraTypeCustomizerGroup();
        
        // Gate for oracle.sql.Datum. Its members are consulted only when the current Java type is
        // Datum or extends or implements it, judged by class name through
        // ProfileTypeDescriptor.instanceOf.
        OraTypeCustomizerGroup datumCustomizer =
            new OraTypeCustomizerGroup()
            {
                public OraTypeInfo customizeType(ProfileTypeDescriptor ptd)
                {
                    if (ProfileTypeDescriptor.
                        instanceOf(ptd.getJavaType(), "oracle.sql.Datum"))
                        return super.customizeType(ptd);
                    else
                        return null;
                }
            };
        // The gate group is added to the outer group before its members are filled in. The members
        // added below still belong to it because the outer group references the same object.
        customizer.addCustomizer(datumCustomizer);
        
        // Each oracle.sql class is registered through addDatum with the code shown and
        // MIN_ORACLE81 compatibility.
        addDatum(datumCustomizer, "oracle.sql.BLOB", 11);
        addDatum(datumCustomizer, "oracle.sql.CLOB", 12);
        addDatum(datumCustomizer, "oracle.sql.BFILE", 13);
        addDatum(datumCustomizer, "oracle.sql.ROWID", 14);
        addDatum(datumCustomizer, "oracle.sql.NUMBER", 15);
        addDatum(datumCustomizer, "oracle.sql.DATE", 16);
        addDatum(datumCustomizer, "oracle.sql.CHAR", 17);
        addDatum(datumCustomizer, "oracle.sql.RAW", 18);
        addDatum(datumCustomizer, "oracle.sql.STRUCT", 20);
        addDatum(datumCustomizer, "oracle.sql.ARRAY", 21);
        addDatum(datumCustomizer, "oracle.sql.REF", 19);

        customizer.addCustomizer(new OraCustomDatumTypeCustomizer());
        
        // The java.sql interface customizers and the SQLData customizer are registered only when
        // JavaVersion reports a value of at least 12. Otherwise none of them is in the chain.
        if (JavaVersion.getJavaVersion() >= 12)
        {
            customizer.addCustomizer(
                new OraBasicTypeCustomizer("java.sql.Blob",
                                           25,
                                           OraCompatibility.MIN_ORACLE81));
            customizer.addCustomizer(
                new OraBasicTypeCustomizer("java.sql.Clob",
                                           26,
                                           OraCompatibility.MIN_ORACLE81));
            customizer.addCustomizer(
                new OraBasicTypeCustomizer("java.sql.Struct",
                                           28,
                                           OraCompatibility.MIN_ORACLE81));
            customizer.addCustomizer(
                new OraBasicTypeCustomizer("java.sql.Array",
                                           29,
                                           OraCompatibility.MIN_ORACLE81));
            customizer.addCustomizer(
                new OraBasicTypeCustomizer("java.sql.Ref",
                                           27,
                                           OraCompatibility.MIN_ORACLE81));
            customizer.addCustomizer(new OraSQLDataTypeCustomizer());
        }

        customizer.addCustomizer(new OraSerializableTypeCustomizer());
        
        // Stream wrappers are handled only as parameters that are not IN; results, and IN
        // parameters, get null from this group.
        OraTypeCustomizerGroup streamCustomizer =
            new OraTypeCustomizerGroup()
            {
                public OraTypeInfo customizeType(ProfileTypeDescriptor ptd)
                {
                    if (ProfileTypeDescriptor.
                        instanceOf(ptd.getJavaType(),
                                   "sqlj.runtime.StreamWrapper"))
                    {
                        if (ptd.getTypeRole() == ProfileTypeDescriptor.PARAM &&
                            ptd.getTypeInfo().getMode() != TypeInfo.IN)
                            return super.customizeType(ptd);
                    }
                    return null;
                }
            };
        
        // Added before its three members, as with the Datum group.
        customizer.addCustomizer(streamCustomizer);
        
        streamCustomizer.addCustomizer(
            new OraBasicTypeCustomizer("sqlj.runtime.AsciiStream",
                                       2,
                                       OraCompatibility.MIN_ORACLE7));
        streamCustomizer.addCustomizer(
            new OraBasicTypeCustomizer("sqlj.runtime.BinaryStream",
                                       4,
                                       OraCompatibility.MIN_ORACLE7));
        streamCustomizer.addCustomizer(
            new OraBasicTypeCustomizer("sqlj.runtime.UnicodeStream",
                                       3,
                                       OraCompatibility.MIN_ORACLE7));
        
        // One compatibility value, ONLY_ORACLE80, is shared by the three oracle.jdbc.driver LOB
        // customizers.
        OraCompatibility oldLobCompat =
            OraCompatibility.ONLY_ORACLE80;
        
        customizer.addCustomizer(
            new OraBasicTypeCustomizer("oracle.jdbc.driver.OracleBlob",
                                       8, oldLobCompat));
        customizer.addCustomizer(
            new OraBasicTypeCustomizer("oracle.jdbc.driver.OracleClob",
                                       9, oldLobCompat));
        customizer.addCustomizer(
            new OraBasicTypeCustomizer("oracle.jdbc.driver.OracleBfile",
                                       10, oldLobCompat));
        // Compatibility here is MIN_ORACLE7 with MIN_ORACLE81 disallowed, unlike the ONLY_ORACLE80
        // used for the LOB classes above.
        customizer.addCustomizer(
            new OraBasicTypeCustomizer("oracle.jdbc.driver.OracleRowid",
                                       5,
                       OraCompatibility.MIN_ORACLE7.disallow(
                           OraCompatibility.MIN_ORACLE81)));
        customizer.addCustomizer(
            getBigDecimalCustomizer());
        customizer.addCustomizer(
            getResultSetCustomizer());
        // The iterator customizer receives this same outer group object, which also contains the
        // parameter-size customizer added after it.
        customizer.addCustomizer(
            new OraIterTypeCustomizer(customizer));
        // Final customizer. It has no type test, so it returns an OraTypeInfo for whatever reaches
        // it. It counts a match and logs a definition only when a nonzero size applies.
        customizer.addCustomizer(
            new OraTypeCustomizerImpl(
                OraCustomizerErrors.parameter_size_definition(),
                OraCompatibility.ALL)
            {
                public OraTypeInfo customizeType(ProfileTypeDescriptor ptd)
                {
                    // Size is taken from the descriptor only when parameter optimisation is on.
                    // With it off the size is 0, nothing is counted and the returned OraTypeInfo
                    // carries size 0.
                    int size = ptd.isOptParams() ? ptd.getTypeSize() : 0;
                    if (size != 0)
                    {
                        addTypeCount();
                        if (ptd.isVerbose())
                        {
                            int num = ptd.getTypeNum();
                            // VALUES entries count the left-hand side as parameter #1
                            if (ptd.getEntryInfo().getRole() == EntryInfo.VALUES)
                                num--;
                            // After that adjustment, 0 labels the left-hand side. For
                            // example, typeNum 1 gives the left-hand-side label and typeNum 3
                            // gives "#2".
                            String numStr =
                                (num != 0 ?
                                    ("#" + num) :
                                    "<" + OraCustomizerErrors.left_hand_side()
                                    + ">");
                            TypeInfo info = ptd.getTypeInfo();
                            ptd.logInfo(
                                OraCustomizerErrors.define_parameter(
                                    (info.getJavaTypeName() + " " +
                                     (info.getName() == null ?
                                       numStr : info.getName())),
                                    TypeInfo.SQLTypeToString(
                                        info.getSQLType()) + "(" +
                                    size + ")"));
                        }
                    }
                    // Returned even when size is 0, so this customizer never yields null.
                    return new OraTypeInfo(ptd.getTypeInfo(),
                                           0, size);
                }
            });
            
        return customizer;
    }
    
    /**
     * Wraps a Datum class name and its code in an OraBasicTypeCustomizer with MIN_ORACLE81
     * compatibility and adds it to the given group.
     */
    private void addDatum(OraTypeCustomizerGroup group,
                          String name, int code)
    {
        group.addCustomizer(
            new OraBasicTypeCustomizer(name, code,
                                       OraCompatibility.MIN_ORACLE81));
    }

    /**
     * Matches on the SQL type, not the Java type, so any Java class bound to NUMERIC in a
     * qualifying role is handled here.
     */
    private OraTypeCustomizer getBigDecimalCustomizer()
    {
        return new OraTypeCustomizerImpl(
            OraCustomizerErrors.big_decimal_out(),
            OraCompatibility.ALL)
        {
            public OraTypeInfo customizeType(ProfileTypeDescriptor ptd)
            {
                TypeInfo typeInfo = ptd.getTypeInfo();
                // Matches NUMERIC when it is a result or a parameter that is not IN.
                if (typeInfo.getSQLType() == Types.NUMERIC &&
                    (ptd.getTypeRole() == ProfileTypeDescriptor.RESULT ||
                     typeInfo.getMode() != TypeInfo.IN))
                {
                    addTypeCount();
                    // Passes 1 and the descriptor's size. For a RESULT the size is 0, because
                    // pushTypeInfo computes sizes only for parameters.
                    return new OraTypeInfo(ptd.getTypeInfo(),
                                           1,
                                           ptd.getTypeSize());
                }
                else
                    return null;
            }
        };
    }
    
    private OraTypeCustomizer getResultSetCustomizer()
    {
        // The type name serves both as the instanceOf target, read back through getTypeName, and
        // as the label that logStats prints.
        return new OraTypeCustomizerImpl(
            "java.sql.ResultSet", OraCompatibility.MIN_ORACLE7)
        {
            public OraTypeInfo customizeType(ProfileTypeDescriptor ptd)
            {
                // The iterator parameter of a POSITIONED entry is excluded and falls through to
                // later customizers.
                if (ProfileTypeDescriptor.
                    instanceOf(ptd.getJavaType(), getTypeName()) &&
                    !ptd.isCurrentOfIter())
                {
                    addTypeCount();
                    return new OraTypeInfo(ptd.getTypeInfo(),
                                           7,
                                           ptd.getTypeSize());
                }
                else
                    return null;
            }
        };
    }
}
