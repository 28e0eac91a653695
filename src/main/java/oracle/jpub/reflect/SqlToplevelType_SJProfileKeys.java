/*
 * Lazily creates, once, the profile key that SqlToplevelType passes to registerStatement. The key
 * is looked up through the class loader of this class.
 */
package oracle.jpub.reflect;

import java.sql.SQLException;

import sqlj.runtime.RuntimeContext;
import sqlj.runtime.profile.Loader;
import sqlj.runtime.ref.DefaultContext;

class SqlToplevelType_SJProfileKeys {
   private static SqlToplevelType_SJProfileKeys inst;
   public static Object getKey(int i)
       throws SQLException {
      // The instance is built on the first call. The array has one entry, so index 0 is the only
      // valid argument.
      return ( (inst == null) ? (inst = new
SqlToplevelType_SJProfileKeys()) : inst).keys[i];
   }
   private final Loader loader;
   private SqlToplevelType_SJProfileKeys()
       throws SQLException {
      loader = RuntimeContext.
getRuntime().getLoaderForClass(this.getClass());
      keys = new Object[1];
      keys[0
] = DefaultContext.
getProfileKey(loader, "oracle.jpub.reflect.SqlToplevelType_SJProfile0"
   );
   }
   private Object[] keys;
}
