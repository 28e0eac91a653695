/*
 * JdbcChecker does all the checking; this class only forwards the Oracle7TypeProperties that
 * decide it.
 */
package oracle.sqlj.checker;

import sqlj.semantics.JdbcChecker;

/**
 * The online checker for the Oracle 7 driver, or the 8.0 driver on an Oracle7 database: the
 * host checks with the Oracle 7 rules.
 */
public class Oracle7JdbcChecker extends JdbcChecker
{
  public Oracle7JdbcChecker(Oracle7TypeProperties tp)
  {
    super(tp);
  }
}
