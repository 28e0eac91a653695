/*
 * OfflineChecker does all the checking; only the Oracle7TypeProperties passed to it are specific
 * here.
 */
package oracle.sqlj.checker;

import sqlj.semantics.OfflineChecker;

/**
 * The offline checker for the Oracle 7 driver: the host checks with the Oracle 7 rules.
 */
public class Oracle7OfflineChecker extends OfflineChecker
{
  public Oracle7OfflineChecker(Oracle7TypeProperties tp)
  {
    super(tp);
  }
}
