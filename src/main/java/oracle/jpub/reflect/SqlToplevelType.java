/*
 * Reads the method, result and parameter rows of a top-level package from the database through the
 * default connection context. Each iterator getter fetches that context and its execution context,
 * registers one statement from the class's profile by index, binds the schema, method name and
 * optional overload number, and wraps the executed result set in the matching iterator. A present
 * overload number selects a separate, narrower statement variant. Field lookup is not supported at
 * this level.
 */
package oracle.jpub.reflect;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.ref.DefaultContext;

// internal implementation to fetch Type, Method, and Param information from DB

// SqlToplevelType is a SqlTypeWithMethods that holds information about
// top-level packages.  isPackage is always true.

public class SqlToplevelType extends SqlTypeWithMethods {
  public boolean isPackage() {
    return true;
  }

  public SqlToplevelType(SqlName name, SqlType parent) throws SQLException {
    super(name, 1999, true, parent);
  }

  /**
   * Returns null instead of an iterator, so any caller must check for null before reading field
   * rows.
   */
  protected fieldIter getFieldIter (String schema, String type) { return null; }

  /**
   * Both placeholders receive the schema, so statement 0 of profile entry 0 is filtered by the
   * schema alone.
   */
  protected methodIter getMethodIter(String schema, String type) throws SQLException {
    // When no default connection context has been installed, the runtime error helper is invoked
    // before any statement is registered.
    ConnectionContext __connCtx = DefaultContext.getDefaultContext();
    if (__connCtx == null) {
      RuntimeRefErrors.raise_NULL_CONN_CTX();
    }
    ExecutionContext __execCtx = __connCtx.getExecutionContext();
    if(__execCtx == null){
      RuntimeRefErrors.raise_NULL_EXEC_CTX();
    }
    methodIter smi;
    // Set input host expressions, register statement and execute query
    synchronized (__execCtx) {
      // releaseStatement takes no argument, so the execution context tracks the current statement
      // itself. Locking the context keeps register, bind, execute and release together as one unit
      // for threads that share the default context.
      RTStatement __stmt = __execCtx.registerStatement(__connCtx, SqlToplevelType_SJProfileKeys.getKey(0), 0);
      try {
        __stmt.setString(1, schema);
        __stmt.setString(2, schema);

        RTResultSet resultSet = __execCtx.executeQuery();
        smi = new methodIter(resultSet);
      } finally {
        // Releasing in finally frees the registered statement even when binding or the query
        // throws, so the next caller can register again.
        __execCtx.releaseStatement();
      }
    }
    return smi;
  }

  protected resultIter getResultIter(String schema, String name,
                           String method, Integer ov) throws SQLException {
    resultIter sri;
    // A null overload selects statement 1, bound as schema then method name. A value such as 2
    // selects statement 2, bound as schema, 2, then method name, which narrows the rows to that
    // one overload.
    if (ov == null) {
      ConnectionContext __connCtx = DefaultContext.getDefaultContext();
      if (__connCtx == null) {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      }
      ExecutionContext __execCtx = __connCtx.getExecutionContext();
      if(__execCtx == null){
        RuntimeRefErrors.raise_NULL_EXEC_CTX();
      }
      // Set input host expressions, register statement and execute query
      synchronized (__execCtx) {
        RTStatement __stmt = __execCtx.registerStatement(__connCtx, SqlToplevelType_SJProfileKeys.getKey(0), 1);
        try {
        __stmt.setString(1, schema);
        __stmt.setString(2, method);

        RTResultSet resultSet = __execCtx.executeQuery();
        sri = new resultIter(resultSet);
        } finally {
          __execCtx.releaseStatement();
         }
      }
    }
    else {
      ConnectionContext __connCtx = DefaultContext.getDefaultContext();
      if (__connCtx == null) {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      }
      ExecutionContext __execCtx = __connCtx.getExecutionContext();
      if(__execCtx == null){
        RuntimeRefErrors.raise_NULL_EXEC_CTX();
      }
      // Set input host expressions, register statement and execute query
      synchronized (__execCtx) {
        RTStatement __stmt = __execCtx.registerStatement(__connCtx, SqlToplevelType_SJProfileKeys.getKey(0), 2);
        try {
        __stmt.setString(1, schema);
        // setIntWrapper receives the Integer object itself, and this branch is only reached when
        // ov is non-null.
        __stmt.setIntWrapper(2, ov);
        __stmt.setString(3, method);

        RTResultSet resultSet = __execCtx.executeQuery();
        sri = new resultIter(resultSet);
        } finally {
          __execCtx.releaseStatement();
        }
      }
    }
    return sri;
  }

  protected paramIter getParamIter(String schema, String name,
                         String method, Integer ov) throws SQLException {
    paramIter spi;
    // Follows the same pattern as getResultIter, but with statements 3 and 4. In the overload case
    // the number is bound last, at position 3, after the schema and the method name.
    if (ov == null) {
      ConnectionContext __connCtx = DefaultContext.getDefaultContext();
      if (__connCtx == null) {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      }
      ExecutionContext __execCtx = __connCtx.getExecutionContext();
      if(__execCtx == null){
        RuntimeRefErrors.raise_NULL_EXEC_CTX();
      }
      // Set input host expressions, register statement and execute query
      synchronized (__execCtx) {
        RTStatement __stmt = __execCtx.registerStatement(__connCtx, SqlToplevelType_SJProfileKeys.getKey(0), 3);
        try {
          __stmt.setString(1, schema);
          __stmt.setString(2, method);

          RTResultSet resultSet = __execCtx.executeQuery();
          spi = new paramIter(resultSet);
        } finally {
          __execCtx.releaseStatement();
        }
      }
    }
    else {
      ConnectionContext __connCtx = DefaultContext.getDefaultContext();
      if (__connCtx == null) {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      }
      ExecutionContext __execCtx = __connCtx.getExecutionContext();
      if(__execCtx == null){
        RuntimeRefErrors.raise_NULL_EXEC_CTX();
      }
      // Set input host expressions, register statement and execute query
      synchronized (__execCtx) {
        RTStatement __stmt = __execCtx.registerStatement(__connCtx, SqlToplevelType_SJProfileKeys.getKey(0), 4);
        try{
          __stmt.setString(1, schema);
          __stmt.setString(2, method);

          __stmt.setIntWrapper(3, ov);
          RTResultSet resultSet = __execCtx.executeQuery();
          spi = new paramIter(resultSet);
        } finally {
          __execCtx.releaseStatement();
        }
      }
    }
    return spi;
  }
}
