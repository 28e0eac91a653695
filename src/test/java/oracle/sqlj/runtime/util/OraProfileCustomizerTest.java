/*
 * Feeds short profile texts through Profile.read and OraProfileCustomizer.customize, then checks
 * the type info for each entry and the log. A text lists entries by kind and line number, each
 * followed by its sql, params, results and descriptors. customize returns one OraTypeInfo array
 * per entry, params first and then results, which the tests flatten into code/size pairs. The log
 * holds line-tagged infos and warnings about sizes, then a count per rule, then a final verdict on
 * which Oracle versions can run the result.
 */
package oracle.sqlj.runtime.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import oracle.sqlj.runtime.OraTypeInfo;

import org.junit.Test;

import sqlj.framework.error.ErrorLog;
import sqlj.runtime.profile.Profile;

public class OraProfileCustomizerTest
{
    /** A serializable class JDBC has no SQL type for. */
    public static class Obj implements java.io.Serializable
    {
    }

    /** A CustomDatum class lacking its _SQL_TYPECODE. */
    public static class NoCode implements oracle.sql.CustomDatum
    {
    }

    /**
     * Shared by every customize call in a test; combinesTheVersionsOfAllTypesUsed replaces it
     * between runs so lastEntry sees only the current run's verdict.
     */
    private ErrorLog m_log = new ErrorLog();

    /** Customizes the profile text with parameter sizes on, VARCHAR default 50, verbose. */
    private OraTypeInfo[][] customize(String text) throws Exception
    {
        ClassLoader loader = getClass().getClassLoader();
        // The test's own loader lets the nested classes named in the profile texts resolve.
        OraDefineOpt opt = new OraDefineOpt(loader, true, false);
        // Strings without a size hint get 50, as dept does in the first test.
        opt.setDefaultSize(Types.VARCHAR, 50);
        Profile p = Profile.read("T", new StringReader(text), loader);
        return OraProfileCustomizer.customize(p.getProfileData(), opt, true, m_log);
    }

    private static int[] codesAndSizes(OraTypeInfo[] types)
    {
        // Two ints per type: the code at the even index and the size right after it.
        int[] r = new int[2 * types.length];
        for (int i = 0; i < types.length; i++)
        {
            r[2 * i] = types[i].getCode();
            r[2 * i + 1] = types[i].getSize();
        }
        return r;
    }

    private String lastEntry()
    {
        List<String> e = m_log.getEntries();
        // Throws on an empty log, so customize must run first.
        return e.get(e.size() - 1);
    }

    @Test
    public void customizesAProfileAsTheExampleDoes() throws Exception
    {
        OraTypeInfo[][] t = customize(
            "entry QUERY 12\n"
            + "sql SELECT ename, sal FROM emp WHERE name = ? /*(20)*/ AND dept = ?\n"
            + "param IN VARCHAR java.lang.String name\n"
            + "param IN VARCHAR java.lang.String dept\n"
            + "result VARCHAR java.lang.String ename\n"
            + "result NUMERIC java.math.BigDecimal sal\n"
            + "entry VALUES 20\n"
            + "sql ? = call f(? /*(8)*/)\n"
            + "param OUT VARCHAR java.lang.String\n"
            + "param IN INTEGER int id\n"
            + "entry STATEMENT 31\n"
            + "sql UPDATE docs SET a = ?, b = ?\n"
            + "param IN BLOB oracle.sql.BLOB\n"
            + "param IN BLOB oracle.jdbc.driver.OracleBlob\n");
        assertArrayEquals(new int[] { 0, 20, 0, 50, 0, 0, 1, 0 }, codesAndSizes(t[0]));
        // The left-hand side of ? = call is the OUT String and gets the default 50; the (8) hint
        // belongs to the int, whose SQL type takes no size, so it is dropped with a warning.
        assertArrayEquals(new int[] { 0, 50, 0, 0 }, codesAndSizes(t[1]));
        // Each of the two BLOB classes gets its own code.
        assertArrayEquals(new int[] { 11, 0, 8, 0 }, codesAndSizes(t[2]));
        // Line-tagged entries come first, in entry order, then the rule counts, then the verdict;
        // the size count of 3 is name, dept and the left-hand side.
        assertEquals(Arrays.asList(
            "line 12: info: parameter java.lang.String name defined as VARCHAR(20)",
            "line 12: info: parameter java.lang.String dept defined as VARCHAR(50)",
            "line 20: info: parameter java.lang.String <left-hand side> defined as VARCHAR(50)",
            "line 20: warning: size ignored: INTEGER(8) of int id, the SQL type takes no size",
            "info: types customized as oracle.sql.BLOB: 1",
            "info: types customized as oracle.jdbc.driver.OracleBlob: 1",
            "info: types customized as BigDecimal result or OUT parameter: 1",
            "info: types customized as parameter size definition: 3",
            "error: no Oracle version (7, 8.0, 8.1) supports all the types used in the profile"),
            m_log.getEntries());
    }

    @Test
    public void readsSizeHintsOnlyFromCommentsRightAfterAParameter() throws Exception
    {
        // "()" defines no size, "(abc)" is no hint, a quoted text holds no parameter, and a
        // hint may be a -- comment after a :name parameter
        OraTypeInfo[][] t = customize(
            "entry QUERY 1\n"
            + "sql SELECT ? /*()*/, ? /*(abc)*/, '? /*(9)*/', ? , /*(7)*/ :x --(5)\n"
            + "param IN VARCHAR java.lang.String\n"
            + "param IN VARCHAR java.lang.String\n"
            + "param IN VARCHAR java.lang.String\n"
            + "param IN VARCHAR java.lang.String\n");
        assertArrayEquals(new int[] { 0, 0, 0, 50, 0, 50, 0, 5 }, codesAndSizes(t[0]));
    }

    @Test
    public void asksTheRulesInChainOrder() throws Exception
    {
        OraTypeInfo[][] t = customize(
            "entry CALL 1\n"
            + "sql CALL p(?, ?, ?, ?, ?, ?, ?)\n"
            // a Datum is taken before the BigDecimal OUT rule
            + "param OUT NUMERIC oracle.sql.NUMBER\n"
            // the BigDecimal rule takes no IN parameter
            + "param IN NUMERIC java.math.BigDecimal\n"
            + "param OUT NUMERIC java.math.BigDecimal\n"
            + "param OUT OTHER java.sql.ResultSet\n"
            // String is serializable but has a JDBC type
            + "param IN JAVA_OBJECT oracle.sqlj.runtime.util.OraProfileCustomizerTest$Obj\n"
            + "param IN VARCHAR java.lang.String\n"
            + "param IN STRUCT oracle.sqlj.runtime.util.OraProfileCustomizerTest$NoCode\n"
            // the iterator of a positioned statement is not a cursor
            + "entry POSITIONED 9\n"
            + "sql UPDATE t SET a = 1 WHERE CURRENT OF ?\n"
            + "param IN OTHER java.sql.ResultSet\n"
            + "descriptor 1\n"
            // a stream is customized only as an OUT or INOUT parameter
            + "entry CALL 2\n"
            + "sql CALL q(?, ?, ?, ?)\n"
            + "result CLOB oracle.sql.CLOB notes\n"
            + "param IN CLOB oracle.jdbc.driver.OracleClob\n"
            + "param OUT LONGVARCHAR sqlj.runtime.AsciiStream\n"
            + "param INOUT LONGVARCHAR sqlj.runtime.AsciiStream\n"
            + "param IN LONGVARCHAR sqlj.runtime.AsciiStream\n");
        // The NUMBER OUT keeps its Datum code 15 rather than the BigDecimal rule's 1; the
        // BigDecimal IN stays 0; ResultSet OUT, Obj and NoCode get codes; String gets only the
        // default size 50.
        assertArrayEquals(new int[] { 15, 0, 0, 0, 1, 0, 7, 0, 24, 0, 0, 50, 22, 0 },
                          codesAndSizes(t[0]));
        // The ResultSet that a positioned statement uses as its iterator stays 0.
        assertEquals(0, t[1][0].getCode());
        // Params come before the result: OracleClob IN gets 9, AsciiStream OUT and INOUT get 2,
        // AsciiStream IN gets 0, and the CLOB result gets 12.
        assertArrayEquals(new int[] { 9, 0, 2, 0, 2, 0, 0, 0, 12, 0 }, codesAndSizes(t[2]));
        for (String rule : new String[] { "oracle.sql.CLOB: 1", "oracle.jdbc.driver.OracleClob: 1",
                                          "sqlj.runtime.AsciiStream: 2" })
            assertTrue(m_log.getEntries().contains("info: types customized as " + rule));
        // NoCode is still given a code, but its missing _SQL_TYPECODE is logged as an error at the
        // entry's line.
        assertTrue(m_log.getEntries().contains("line 1: error: class oracle.sqlj.runtime.util."
                   + "OraProfileCustomizerTest$NoCode has no field _SQL_TYPECODE"));
    }

    @Test
    public void combinesTheVersionsOfAllTypesUsed() throws Exception
    {
        // OracleRowid together with OracleBlob narrows the versions to 8.0 alone.
        customize("entry STATEMENT 1\nsql CALL p(?, ?)\n"
                  + "param IN OTHER oracle.jdbc.driver.OracleRowid\n"
                  + "param IN BLOB oracle.jdbc.driver.OracleBlob\n");
        assertEquals("info: the customized profile runs on Oracle 8.0", lastEntry());

        m_log = new ErrorLog();
        // With java.sql.Blob in place of OracleBlob, no version supports both types.
        customize("entry STATEMENT 1\nsql CALL p(?, ?)\n"
                  + "param IN OTHER oracle.jdbc.driver.OracleRowid\n"
                  + "param IN BLOB java.sql.Blob\n");
        assertEquals("error: no Oracle version (7, 8.0, 8.1) supports all the types used in the"
                     + " profile", lastEntry());

        m_log = new ErrorLog();
        // A ResultSet alone runs on all three versions.
        customize("entry STATEMENT 1\nsql CALL p(?)\nparam IN OTHER java.sql.ResultSet\n");
        assertEquals("info: the customized profile runs on Oracle 7, 8.0, 8.1", lastEntry());
    }
}
