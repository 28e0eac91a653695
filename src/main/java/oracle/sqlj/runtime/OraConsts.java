/*
 * Declares the four Oracle type codes that the customizers in oracle.sqlj.runtime.util return
 * themselves: 6 for iterators, 22 for CustomDatum, 23 for SQLData and 24 for Serializable. These
 * fill the gaps left by the list in the interface comment.
 */
package oracle.sqlj.runtime;

/**
 * Oracle type codes of an OraTypeInfo that the customizers of oracle.sqlj.runtime.util give
 * beside the codes the factory writes out: 0 plain JDBC, 1 BigDecimal result or OUT parameter,
 * 2-4 streams, 5 ROWID, 7 cursor, 8-10 the 8.0 LOBs, 11-21 oracle.sql, 25-29 java.sql.
 */
public interface OraConsts
{
    int ITERATOR_CODE = 6;
    int CUSTOM_DATUM_CODE = 22;
    int SQL_DATA_CODE = 23;
    int SERIALIZABLE_CODE = 24;
}
