/*
 * Calls the type property classes directly to show how a host class is judged. A CustomDatum or
 * SQLData class's static descriptor fields are read: a faulty descriptor gets one warning and is
 * rejected, while a good one yields an SQL type declaration and compatibility. The tests also
 * cover which oracle.sql and driver classes each version accepts, and how a context class's
 * typeMap field names the type map to load.
 */
package oracle.sqlj.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.SQLData;
import java.util.Arrays;
import java.util.List;

import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sqlj.mesg.OracleErrors;

import org.junit.Test;

import sqlj.framework.JSClass;
import sqlj.framework.checker.TypeMap;
import sqlj.framework.error.ErrorLog;

/** The type rules and descriptor faults the checker rests on. */
public class TypeRulesTest
{
  /**
   * Package-private, so it is reported as not publicly accessible.
   */
  static class Hidden implements CustomDatum { }

  /**
   * Has a typecode and a name but no getFactory.
   */
  public static class NoFactory implements CustomDatum
  {
    public static final int _SQL_TYPECODE = 2002;
    public static final String _SQL_NAME = "A";
  }

  /**
   * Its typecode is not allowed for a CustomDatum, and the warning quotes 12.
   */
  public static class BadCode implements CustomDatum
  {
    public static final int _SQL_TYPECODE = 12;
    public static CustomDatumFactory getFactory() { return null; }
  }

  /**
   * Has a REF typecode but no _SQL_BASETYPE.
   */
  public static class RefNoBase implements CustomDatum
  {
    public static final int _SQL_TYPECODE = 2006;
    public static CustomDatumFactory getFactory() { return null; }
  }

  /**
   * Gives _SQL_BASETYPE with a typecode that takes none, which is reported as spurious.
   */
  public static class StructWithBase implements CustomDatum
  {
    public static final int _SQL_TYPECODE = 2002;
    public static final String _SQL_NAME = "A";
    public static final String _SQL_BASETYPE = "B";
    public static CustomDatumFactory getFactory() { return null; }
  }

  public static class Data implements SQLData // lacks _SQL_NAME
  {
    public String getSQLTypeName() { return null; }
    public void readSQL(java.sql.SQLInput in, String name) { }
    public void writeSQL(java.sql.SQLOutput out) { }
  }

  /**
   * A valid REF descriptor whose base type includes the schema.
   */
  public static class AddressRef implements CustomDatum
  {
    public static final int _SQL_TYPECODE = 2006;
    public static final String _SQL_BASETYPE = "SCOTT.ADDRESS";
    public static CustomDatumFactory getFactory() { return null; }
  }

  /**
   * The 8.0 properties accept -11, while the 8.1 ones call it illegal (see oldLobCodes).
   */
  public static class OldBlob implements CustomDatum
  {
    public static final int _SQL_TYPECODE = -11;
    public static CustomDatumFactory getFactory() { return null; }
  }

  /** The warnings an IN host item of type c gets from tp; whether it is accepted. */
  private static boolean accepts(Oracle8To7TypeProperties tp, Class c, List<String> log)
  {
    // A fresh log is set on tp before the check, so only this check's warnings are copied; the
    // caller's list gathers them across calls.
    ErrorLog el = new ErrorLog();
    tp.setErrorLog(el);
    // The parameter type is Oracle8To7TypeProperties, so the Oracle8 and Oracle80 classes passed
    // in below are assignable to it.
    boolean res = tp.isHostItemInType(JSClass.forClass(c));
    log.addAll(el.getEntries());
    return res;
  }

  private static String warning(String kind, Class c, String detail)
  {
    return "warning: " + OracleErrors.invalidCustomDatum(kind, c.getName(), detail);
  }

  @Test
  public void descriptorFaults()
  {
    // Each row holds the class, the descriptor kind named in the warning, and the detail; every
    // class must be rejected with exactly that one warning.
    Object[][] cases = {
      { Hidden.class, "CustomDatum", OracleErrors.mesgNotPubliclyAccessible() },
      { NoFactory.class, "CustomDatum", OracleErrors.mesgMissingFactoryMethod("getFactory") },
      { BadCode.class, "CustomDatum", OracleErrors.mesgIllegalTypecode(12) },
      { RefNoBase.class, "CustomDatum", OracleErrors.mesgMissingBasetypeName("_SQL_BASETYPE") },
      { StructWithBase.class, "CustomDatum",
        OracleErrors.mesgSpuriousBasetypeName("_SQL_BASETYPE") },
      { Data.class, "SQLData", OracleErrors.mesgMissingSQLName("_SQL_NAME") },
    };
    for (Object[] k : cases)
    {
      List<String> log = new java.util.ArrayList<String>();
      // The class's toString labels a failing case.
      assertEquals(k[0].toString(), false, accepts(new Oracle8TypeProperties(), (Class)k[0], log));
      assertEquals(Arrays.asList(warning((String)k[1], (Class)k[0], (String)k[2])), log);
    }
  }

  @Test
  public void refDescriptorSplitsSchema()
  {
    Oracle8TypeProperties tp = new Oracle8TypeProperties();
    List<String> log = new java.util.ArrayList<String>();
    assertTrue(accepts(tp, AddressRef.class, log));
    assertEquals(Arrays.asList(), log);
    // The declaration keeps the full base type, REF SCOTT.ADDRESS, while isCompatible still
    // matches when given the bare name ADDRESS with the REF code.
    assertEquals("REF SCOTT.ADDRESS", tp.getSQLTypeDeclaration(JSClass.forClass(AddressRef.class)));
    assertTrue(tp.isCompatible(2006, "ADDRESS", JSClass.forClass(AddressRef.class)));
  }

  /** The 8.0 driver knows a BLOB by the old code -11; the 8.1 driver does not. */
  @Test
  public void oldLobCodes()
  {
    List<String> log = new java.util.ArrayList<String>();
    Oracle80TypeProperties tp80 = new Oracle80TypeProperties();
    assertTrue(accepts(tp80, OldBlob.class, log));
    assertTrue(accepts(tp80, oracle.jdbc.driver.OracleBlob.class, log));
    assertEquals("BLOB", tp80.getSQLTypeDeclaration(JSClass.forClass(OldBlob.class)));
    assertEquals(Arrays.asList(), log);
    // The shared log was still empty, so the single warning below comes from this call.
    assertEquals(false, accepts(new Oracle8TypeProperties(), OldBlob.class, log));
    assertEquals(Arrays.asList(warning("CustomDatum", OldBlob.class,
                                       OracleErrors.mesgIllegalTypecode(-11))), log);
  }

  /** The 8.1 driver on Oracle 8.1 takes the oracle.sql classes; on Oracle7 it has no CLOB. */
  @Test
  public void oracleSqlClassesByDatabase()
  {
    List<String> log = new java.util.ArrayList<String>();
    for (Class c : new Class[] { oracle.sql.ROWID.class, oracle.sql.CHAR.class,
                                 oracle.sql.CLOB.class })
      assertTrue(c.getName(), accepts(new Oracle8TypeProperties(), c, log));
    // Oracle8To7 keeps ROWID but rejects CLOB; rejecting a library class logs nothing, unlike a
    // faulty descriptor.
    assertTrue(accepts(new Oracle8To7TypeProperties(), oracle.sql.ROWID.class, log));
    assertEquals(false, accepts(new Oracle8To7TypeProperties(), oracle.sql.CLOB.class, log));
    assertEquals(Arrays.asList(), log);
  }

  public static class Context
  {
    /**
     * getTypeMap finds the map through this public static String field of the class whose name it
     * is given.
     */
    public static final String typeMap = "oracle.sqlj.checker.TestTypeMap";
  }

  @Test
  public void typeMapOfContext()
  {
    ErrorLog log = new ErrorLog();
    TypeMap tm = OracleTypeMapImpl.getTypeMap(Context.class.getName(), log, null);
    JSClass a = JSClass.forClass(OracleCheckerTest.Address.class);
    // The map gives a kind and SQL type for Address, and a null kind for a class it does not list,
    // such as String.
    assertEquals(Integer.valueOf(2002), tm.getSQLKind(a));
    assertEquals("SCOTT.ADDRESS", tm.getSQLType(a));
    assertNull(tm.getSQLKind(JSClass.String_TYPE));
    assertEquals(1, log.getEntries().size()); // the entry of unknown kind
    // A class with no typeMap field yields no map.
    assertNull(OracleTypeMapImpl.getTypeMap(String.class.getName(), log, null));
  }
}
