/*
 * Splits schema-qualified Oracle names at the first dot only, so "SCOTT.A.B" gives {"SCOTT",
 * "A.B"} and ".X" gives {"", "X"}.
 */
package oracle.sqlj.checker;

/**
 * Helpers on Oracle SQL names.
 */
class OracleSQLCateg
{
  /**
   * Splits "SCHEMA.NAME" at its first dot into {SCHEMA, NAME}; a name without a dot gives
   * {null, NAME}. Case is kept.
   */
  static String[] splitName(String schemaDotName)
  {
    int idx = schemaDotName.indexOf('.');
    if (idx < 0)
      return new String[] { null, schemaDotName };
    return new String[] { schemaDotName.substring(0, idx), schemaDotName.substring(idx + 1) };
  }
}
