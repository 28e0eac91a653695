/*
 * JdbcChecker does all the checking; this class only forwards the Oracle80TypeProperties that
 * decide it.
 */
package oracle.sqlj.checker;

import sqlj.semantics.JdbcChecker;

/**
 * The online checker for the Oracle 8.0 driver on an Oracle8 database: the host checks with the
 * Oracle 8.0 rules.
 */
public class Oracle80JdbcChecker extends JdbcChecker
{
  public Oracle80JdbcChecker(Oracle80TypeProperties tp)
  {
    super(tp);
  }
}
