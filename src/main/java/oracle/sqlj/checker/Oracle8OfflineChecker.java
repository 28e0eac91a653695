/*
 * OfflineChecker does all the checking; only the Oracle8TypeProperties passed to it are specific
 * here.
 */
package oracle.sqlj.checker;

import sqlj.semantics.OfflineChecker;

/**
 * The offline checker for the Oracle 8.1 driver: the host checks with the Oracle 8.1 rules.
 */
public class Oracle8OfflineChecker extends OfflineChecker
{
  public Oracle8OfflineChecker(Oracle8TypeProperties tp)
  {
    super(tp);
  }
}
