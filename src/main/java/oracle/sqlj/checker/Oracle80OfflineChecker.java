/*
 * OfflineChecker does all the checking; only the Oracle80TypeProperties passed to it are specific
 * here.
 */
package oracle.sqlj.checker;

import sqlj.semantics.OfflineChecker;

/**
 * The offline checker for the Oracle 8.0 driver: the host checks with the Oracle 8.0 rules.
 */
public class Oracle80OfflineChecker extends OfflineChecker
{
  public Oracle80OfflineChecker(Oracle80TypeProperties tp)
  {
    super(tp);
  }
}
