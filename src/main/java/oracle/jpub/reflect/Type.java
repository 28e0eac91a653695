/*
 * Gives the writers one view of every reflected type: its typecode and whether it needs a class.
 */
package oracle.jpub.reflect;

import java.sql.SQLException;

/**
 * A type as the publisher sees it: a SQL type code (java.sql.Types or Oracle's; 1997 marks a
 * type that is not supported, 1999 a package).
 */
public interface Type
{
  int getTypecode();

  // True for a type that needs no generated class (and no CustomDatum factory).
  boolean isPrimitive() throws SQLException;
}
