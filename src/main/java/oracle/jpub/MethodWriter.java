/*
 * The interface through which the class writer gets a SQL type's method declarations, and Doit
 * passes a SqljMethodWriter when methods are published.
 */
package oracle.jpub;

import java.sql.SQLException;

import oracle.jpub.reflect.Method;

/**
 * Writes the Java declarations of a SQL type's methods.
 */
public interface MethodWriter
{
  String methodDeclarations(String sqlObjectName, Method[] methods,
                            boolean instanceMethodsPossible, Map map)
    throws SQLException, JPubException;
}
