/*
 * Adjusts Oracle8TypeProperties through its protected hooks. The three LOB class tests also accept
 * the 8.0 driver's classes, the BLOB and CLOB codes become the old ones, and isCustomDatumType
 * swaps the JDBC LOB codes for them. The constructors pass the connection, or null, to the
 * superclass.
 */
package oracle.sqlj.checker;

import java.sql.Connection;
import java.sql.Types;

/**
 * Type rules of the Oracle 8.0 JDBC driver: those of 8.1, but the driver knows the LOBs by the old
 * Oracle codes -11 (BLOB) and -12 (CLOB) only, and has LOB classes of its own.
 */
public class Oracle80TypeProperties extends Oracle8TypeProperties
{
  public Oracle80TypeProperties(Connection conn)
  {
    super(conn);
  }

  public Oracle80TypeProperties()
  {
    this(null);
  }

  /** The 8.0 driver's own LOB classes are accepted beside the oracle.sql ones. */
  protected boolean isBlob(String javaName)
  {
    return javaName.equals("oracle.jdbc.driver.OracleBlob") || super.isBlob(javaName);
  }

  protected boolean isClob(String javaName)
  {
    return javaName.equals("oracle.jdbc.driver.OracleClob") || super.isClob(javaName);
  }

  protected boolean isBfile(String javaName)
  {
    return javaName.equals("oracle.jdbc.driver.OracleBfile") || super.isBfile(javaName);
  }

  protected int getBLOBCode()
  {
    return OLD_BLOB_TYPECODE;
  }

  protected int getCLOBCode()
  {
    return OLD_CLOB_TYPECODE;
  }

  protected boolean isCustomDatumType(int sqlTypecode)
  {
    // The JDBC codes are rejected before the superclass is asked, so Types.BLOB gives false here
    // even if Oracle8TypeProperties would accept it; only the old codes count.
    if (sqlTypecode == Types.BLOB || sqlTypecode == Types.CLOB)
      return false;
    return sqlTypecode == OLD_BLOB_TYPECODE || sqlTypecode == OLD_CLOB_TYPECODE
           || super.isCustomDatumType(sqlTypecode);
  }
}
