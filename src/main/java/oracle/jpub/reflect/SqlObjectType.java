/*
 * Runs the dictionary statements for object types and wraps each result set in the typed iterator
 * its superclass consumes. executeQuery is shared across the package: SqlCollectionType and
 * SqlType also call it by statement index. Each call registers the profile statement on the
 * default SQLJ connection context, binds arguments by position, executes, and releases the
 * statement. A null default or execution context is reported through RuntimeRefErrors before
 * anything is bound.
 */
package oracle.jpub.reflect;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.ref.DefaultContext;

// SqlObjectType is a SqlTypeWithMethods that holds a SQL object type: its attributes
// (ALL_TYPE_ATTRS) and methods (ALL_TYPE_METHODS, ALL_METHOD_RESULTS, ALL_METHOD_PARAMS).
// The dictionary statements of this package are those of its profile
// oracle.jpub.reflect.SqlObjectType_SJProfile0:
//   0 methods, 1 and 2 a method's result, 3 and 4 its parameters (2 and 4 for an overload
//   number), 5 attributes, 6 the kind of a type (ALL_TYPES), 7 a collection's element.

public class SqlObjectType extends SqlTypeWithMethods
{
  SqlObjectType(SqlName name, SqlType parent) throws SQLException
  {
    super(name, 2002, true, parent);
  }

  protected fieldIter getFieldIter(String schema, String type) throws SQLException
  {
    // Statement 5 takes schema and then type name as its two binds.
    return new fieldIter(executeQuery(5, new Object[] { schema, type }));
  }

  protected methodIter getMethodIter(String schema, String type) throws SQLException
  {
    return new methodIter(executeQuery(0, new Object[] { schema, type }));
  }

  protected resultIter getResultIter(String schema, String type, String method, Integer ov)
    throws SQLException
  {
    // A null overload number selects the three-bind statement and any Integer selects the
    // four-bind one, so an unoverloaded method is matched by name alone.
    return new resultIter(ov == null
                          ? executeQuery(1, new Object[] { schema, type, method })
                          : executeQuery(2, new Object[] { schema, type, method, ov }));
  }

  protected paramIter getParamIter(String schema, String type, String method, Integer ov)
    throws SQLException
  {
    return new paramIter(ov == null
                         ? executeQuery(3, new Object[] { schema, type, method })
                         : executeQuery(4, new Object[] { schema, type, method, ov }));
  }

  /**
   * Runs statement index of the profile on the default context, binding the Strings and
   * Integers in order.
   */
  static RTResultSet executeQuery(int index, Object[] binds) throws SQLException
  {
    ConnectionContext __connCtx = DefaultContext.getDefaultContext();
    if (__connCtx == null) {
      RuntimeRefErrors.raise_NULL_CONN_CTX();
    }
    ExecutionContext __execCtx = __connCtx.getExecutionContext();
    if (__execCtx == null) {
      RuntimeRefErrors.raise_NULL_EXEC_CTX();
    }
    // Locking the execution context keeps another thread from registering its own statement on it
    // between registration and release.
    synchronized (__execCtx) {
      RTStatement __stmt = __execCtx.registerStatement(__connCtx, SqlObjectType_SJProfileKeys.getKey(0), index);
      try {
        // Bind positions are 1-based, so binds[0] goes to parameter 1. An Integer is bound with
        // setIntWrapper. Anything else is cast to String: a null is bound as a null string, and
        // any other class throws ClassCastException.
        for (int i = 0; i < binds.length; i++)
          if (binds[i] instanceof Integer)
            __stmt.setIntWrapper(i + 1, (Integer) binds[i]);
          else
            __stmt.setString(i + 1, (String) binds[i]);
        // The result set is returned even though the statement is released in finally. Callers in
        // this package read it through an iterator and close that iterator themselves.
        return __execCtx.executeQuery();
      } finally {
        __execCtx.releaseStatement();
      }
    }
  }
}
