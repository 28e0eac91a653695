/*
 * Chooses and caches SQL semantic checkers and type-properties objects for one Oracle SQLJ
 * checking run. The choice rests on the Oracle JDBC driver version, which the constructor reads
 * once, and on the database version, which is read from connection metadata when a connection is
 * given. describeSQLOperation sends a null connection to a single lazily built offline checker and
 * any other connection to a checker cached per connection in m_checkers. getTypeProperties caches
 * its result the same way in m_tps. setOptions should come before the first operation is
 * described, because every new checker gets the stored property list and error log, and the
 * verbose flag is read when the checker is built.
 */
package oracle.sqlj.checker;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.sqlj.mesg.OracleErrors;

import sqlj.framework.checker.SQLChecker;
import sqlj.framework.checker.SQLOperation;
import sqlj.framework.error.ErrorLog;
import sqlj.framework.error.Info;
import sqlj.framework.error.Warning;
import sqlj.framework.options.InvalidOptionException;
import sqlj.framework.options.PropertyList;
import sqlj.semantics.CheckerWithTypeProperties;
import sqlj.semantics.JdbcChecker;
import sqlj.semantics.OfflineChecker;
import sqlj.semantics.TypeProperties;

/**
 * This is core checker class for Oracle.
 */

public class OracleChecker implements CheckerWithTypeProperties {

    /**
     * Codes 1 to 4 and 99 describe the driver in m_jdbc_version, codes 10 and 11 come from
     * getDBVersion, and NOT_ORACLE is used by both.
     */
    public static final int NOT_ORACLE = 1;
    public static final int ORACLE7_DRIVER = 2;
    public static final int ORACLE80_DRIVER = 3;
    public static final int ORACLE81_DRIVER = 4;
    public static final int ORACLE7_DATABASE = 10;
    public static final int ORACLE8_DATABASE = 11;
    public static final int ORACLE_UNKNOWN = 99;

    private int m_count;
    private int m_jdbc_version;

     /**
     * Checker constructor
     */
    public OracleChecker() {
	JdbcVersion jv = new JdbcVersion();
	if (jv.getDriverName() == "non Oracle driver")
	    m_jdbc_version = NOT_ORACLE;
	else {
	    // An Oracle driver that is not 7, 8.0 or 8.1 keeps ORACLE_UNKNOWN, and so falls to the
	    // default branches elsewhere; for example major 8, minor 2 stays unknown.
	    m_jdbc_version = ORACLE_UNKNOWN;
	    int maj = jv.getDriverMajorVersion();
	    if (maj == 7) m_jdbc_version = ORACLE7_DRIVER;
	    else if (maj == 8) {
		int min = jv.getDriverMinorVersion();
		if (min == 0) m_jdbc_version = ORACLE80_DRIVER;
		else if (min == 1) m_jdbc_version = ORACLE81_DRIVER;
	    }
	}
    }

    public TypeProperties getTypeProperties(Connection conn) {
	    // pass null connection for offline checking
	    if (conn == null) {
		// The offline properties are built once, and getOfflineChecker relies on their class
		// matching m_jdbc_version when it casts them.
		if (m_offline_tp == null) {
		    switch (m_jdbc_version) {
		    case ORACLE7_DRIVER:
			m_offline_tp = new Oracle7TypeProperties();
			break;
		    case ORACLE80_DRIVER:	            
			m_offline_tp = new Oracle80TypeProperties();
			break;
		    case ORACLE81_DRIVER:	            
			m_offline_tp = new Oracle8TypeProperties();
			break;
		    default:
			m_offline_tp = new TypeProperties();
                        break;
		    }
		}
	        return m_offline_tp;
	    }

            // Online properties are cached per Connection key, so each connection gets its own
            // object.
            TypeProperties tp = (TypeProperties)m_tps.get(conn);
            if (tp == null) {
		    switch (m_jdbc_version) {
		    case ORACLE7_DRIVER:
			tp = new Oracle7TypeProperties(conn);
			break;
		    case ORACLE80_DRIVER:	            
			tp = new Oracle80TypeProperties(conn);
			break;
		    case ORACLE81_DRIVER:	            
			tp = new Oracle8TypeProperties(conn);
			break;
		    default:
			tp = new TypeProperties();
                        break;
		    }
                m_tps.put(conn, tp);
            }

            return tp;
    }

    private boolean m_connected_tp = false;
    private Connection m_conn;

    public boolean supportsDatabase(ErrorLog el, Connection c,
				  String db, String dbBanner) {
	// Accepts every database; version mismatches are handled later in getOnlineChecker with
	// warnings.
	m_conn = c;
        return true;
    }

    public void describeSQLOperation(ErrorLog el, Connection conn,
				     SQLOperation op) {
	// pass null connection for offline checking
	if (conn == null) {
	  // A null connection shares one offline checker for the whole run.
	  if (m_offline_checker == null) {
	    m_offline_checker = getChecker(conn, el);
	  }
	  m_offline_checker.describeSQLOperation(el, conn, op);
	}
	else {

	SQLChecker sc = (SQLChecker)m_checkers.get(conn);
	if (sc == null) {
	    sc = getChecker(conn, el);
	    m_checkers.put(conn, sc);
	}
	sc.describeSQLOperation(el, conn, op);
	}
    }

    // cache of checkers for online checking
    //Connection ->SqlChecker
    private Hashtable m_checkers = new Hashtable();
    private Hashtable m_tps = new Hashtable();
    // cache checker for offline checking
    private SQLChecker m_offline_checker;
    private TypeProperties m_offline_tp;
    private PropertyList setPL;
    private ErrorLog setEL;

    private SQLChecker getOfflineChecker() {
	// Called only to make sure m_offline_tp is filled in before it is cast below.
	getTypeProperties(null);
	SQLChecker sc;
        if (m_jdbc_version == ORACLE81_DRIVER) {
	  sc = new Oracle8OfflineChecker((Oracle8TypeProperties)m_offline_tp);
        } else if (m_jdbc_version == ORACLE80_DRIVER) {
	  sc = new Oracle80OfflineChecker((Oracle80TypeProperties)m_offline_tp);
	} else if (m_jdbc_version == ORACLE7_DRIVER) {
	  sc = new Oracle7OfflineChecker((Oracle7TypeProperties)m_offline_tp);
        } else {
	  sc = new OfflineChecker(m_offline_tp);
        }
	return sc;
    }

    // for online checking, the checker depends on connection
    private SQLChecker getOnlineChecker(Connection conn, ErrorLog el) {
	TypeProperties tp = getTypeProperties(conn);
	SQLChecker sc;
        // Read before the branches because the database version, not just the driver, decides
        // which checker is used.
        int vers = getDBVersion(conn);
	if (vers == NOT_ORACLE) {
	  if (m_jdbc_version == ORACLE81_DRIVER ||
	      m_jdbc_version == ORACLE80_DRIVER ||
	      m_jdbc_version == ORACLE7_DRIVER)
	    el.addEntry(new Warning(OracleErrors.connectingToNonOracle()));
	  sc = new JdbcChecker(tp);
        } else if (m_jdbc_version == ORACLE81_DRIVER) {
	  if (vers == ORACLE8_DATABASE)
	    sc = new Oracle8JdbcChecker((Oracle8TypeProperties)tp);
	  else if (vers == ORACLE7_DATABASE) {
	    // An 8.1 driver talking to Oracle 7 replaces the cached properties, so that later
	    // getTypeProperties calls on this connection return the same object the checker uses.
	    el.addEntry(new Warning(OracleErrors.shiftFromOracle8ToOracle7()));
	    tp = new Oracle8To7TypeProperties();
	    m_tps.put(conn, tp);
	    sc = new Oracle8To7JdbcChecker((Oracle8To7TypeProperties)tp);
	  }
	  else { // non "7" and non "8" version of Oracle
	    el.addEntry(new Warning(OracleErrors.connectingToNonOracle7or8()));
	    tp = new TypeProperties();
	    m_tps.put(conn, tp);
	    sc = new JdbcChecker(tp);
	  }
	} else if (m_jdbc_version == ORACLE80_DRIVER) {
	  if (vers == ORACLE8_DATABASE)
	    sc = new Oracle80JdbcChecker((Oracle80TypeProperties)tp);
	  else { // non "8" version of Oracle
	    // Any Oracle database that is not version 8 is treated as Oracle 7 when the driver is 8.0.
	    el.addEntry(new Warning(OracleErrors.shiftFromOracle80ToOracle7()));
	    tp = new Oracle7TypeProperties(conn);
	    m_tps.put(conn, tp);
	    sc = new Oracle7JdbcChecker((Oracle7TypeProperties)tp);
	  }
	} else if (m_jdbc_version == ORACLE7_DRIVER) {
	    sc = new Oracle7JdbcChecker((Oracle7TypeProperties)tp);
	} else {
	    // Reached when the driver is non-Oracle or of unknown version but the database reports
	    // Oracle 7 or 8.
	    el.addEntry(new Info(OracleErrors.nonOracleJdbcToOracle()));
	    sc = new JdbcChecker(tp);
	}
	return sc;
    }

    private SQLChecker getChecker(Connection conn, ErrorLog el) {

      SQLChecker sc;
      if (conn == null)
	sc = getOfflineChecker();
      else
	sc = getOnlineChecker(conn, el);
      // The log entry names the concrete checker class, e.g. JdbcChecker for a non-Oracle
      // database.
      if (verbose && el != null)
	el.addEntry(new Info(OracleErrors.usingChecker(sc.getClass().getName())));
      try {
      // Passes the values from the last setOptions call, which are null if setOptions was never
      // called.
      sc.setOptions(setPL, setEL);
      } catch (InvalidOptionException e) {}
      return sc;
    }

    private static int getDBVersion(Connection conn) {
	try {
	DatabaseMetaData dmd = conn.getMetaData();
	String version = dmd.getDatabaseProductVersion();

	// Upper-casing makes the prefix test ignore case, so "oracle7.3" becomes "ORACLE7.3" and maps
	// to ORACLE7_DATABASE.
	version = version.toUpperCase();
	if (version.startsWith("ORACLE7")) return ORACLE7_DATABASE;
	if (version.startsWith("ORACLE8")) return ORACLE8_DATABASE;
	} catch (Exception e) {}
	// Also the result when the metadata call throws or the version string is null.
	return NOT_ORACLE;
    }

    public void setOptions(PropertyList pl, ErrorLog el) {
      //! no specific options
      setPL = pl;
      setEL = el;
      // Only the property names are scanned; a property named verbose turns the flag on, whatever
      // its value.
      for(Enumeration e = pl.propertyNames(); e.hasMoreElements(); ) {
	String name = (String)e.nextElement();
	if (name.equals("verbose")) {
		  verbose = true; // no way to undo if reset
	  break;
	}
      }
    }

    private boolean verbose = false;

    /**
     * No checker-specific options are advertised, so an empty array is returned.
     */
    public String[][] getOptionInfo() {
	// return {{n1, v1},{n2, v2}, ...} or {}
        return new String[0][];
    }
}
