/*
 * JdbcChecker does all the checking; this class only forwards the Oracle8To7TypeProperties that
 * decide it.
 */
package oracle.sqlj.checker;

import sqlj.semantics.JdbcChecker;

/**
 * The online checker for the Oracle 8.1 driver on an Oracle7 database: the host checks with the
 * Oracle 8.1-on-7 rules.
 */
public class Oracle8To7JdbcChecker extends JdbcChecker
{
  public Oracle8To7JdbcChecker(Oracle8To7TypeProperties tp)
  {
    super(tp);
  }
}
