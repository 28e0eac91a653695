/*
 * JdbcChecker does all the checking; this class only forwards the Oracle8TypeProperties that
 * decide it.
 */
package oracle.sqlj.checker;

import sqlj.semantics.JdbcChecker;

/**
 * The online checker for the Oracle 8.1 driver on an Oracle8 database: the host checks with the
 * Oracle 8.1 rules.
 */
public class Oracle8JdbcChecker extends JdbcChecker
{
  public Oracle8JdbcChecker(Oracle8TypeProperties tp)
  {
    super(tp);
  }
}
