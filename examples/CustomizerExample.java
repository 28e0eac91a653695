// Example: the customization harness's part for the Oracle profile customizer. It loads the
// profile CustomizerExample_SJProfile0 (a .prof resource beside this class), customizes it with
// parameter sizes on (VARCHAR parameters without a size hint get 100) and verbose, and prints the
// log and each parameter's and result's Oracle type code and size.
import java.sql.Types;

import oracle.sqlj.runtime.OraTypeInfo;
import oracle.sqlj.runtime.util.OraDefineOpt;
import oracle.sqlj.runtime.util.OraProfileCustomizer;

import sqlj.framework.error.ErrorLog;
import sqlj.runtime.profile.Profile;
import sqlj.runtime.profile.TypeInfo;

public class CustomizerExample
{
  public static void main(String[] args) throws Exception
  {
    // The same loader finds the .prof resource and is handed to OraDefineOpt.
    ClassLoader loader = CustomizerExample.class.getClassLoader();
    Profile profile = Profile.load(loader, "CustomizerExample_SJProfile0");
    OraDefineOpt opt = new OraDefineOpt(loader, true, false);
    // A VARCHAR parameter with no size hint is given size 100.
    opt.setDefaultSize(Types.VARCHAR, 100);
    ErrorLog log = new ErrorLog();
    // The result holds one array of OraTypeInfo per profile entry, covering that entry's
    // parameters and results.
    OraTypeInfo[][] types =
      OraProfileCustomizer.customize(profile.getProfileData(), opt, true, log);

    // The log is printed first, ahead of the type listing.
    for (String line : log.getEntries())
      System.out.println(line);
    for (int e = 0; e < types.length; e++) {
      System.out.println("entry " + e + ":");
      for (OraTypeInfo t : types[e]) {
        TypeInfo info = t.getTypeInfo();
        // The SQL name is appended only when getName returns one, for example "String NAME ->
        // Oracle code …, size …".
        System.out.println("  " + info.getJavaTypeName()
                           + (info.getName() == null ? "" : " " + info.getName())
                           + " -> Oracle code " + t.getCode() + ", size " + t.getSize());
      }
    }
  }
}
