/*
 * Resolves the profile key for SqlObjectType's statements lazily. The first getKey call builds the
 * single instance, which gets the loader for this class from the SQLJ runtime and looks the
 * profile up by name. Later calls reuse that instance.
 */
package oracle.jpub.reflect;

import java.sql.SQLException;

import sqlj.runtime.RuntimeContext;
import sqlj.runtime.profile.Loader;
import sqlj.runtime.ref.DefaultContext;

class SqlObjectType_SJProfileKeys {
   private static SqlObjectType_SJProfileKeys inst;
   // Created on first lookup; only index 0 exists.
   public static Object getKey(int i)
       throws SQLException {
      return ( (inst == null) ? (inst = new
SqlObjectType_SJProfileKeys()) : inst).keys[i];
   }
   private final Loader loader;
   private SqlObjectType_SJProfileKeys()
       throws SQLException {
      loader = RuntimeContext.
getRuntime().getLoaderForClass(this.getClass());
      keys = new Object[1];
      keys[0
] = DefaultContext.
getProfileKey(loader, "oracle.jpub.reflect.SqlObjectType_SJProfile0"
   );
   }
   private Object[] keys;
}
