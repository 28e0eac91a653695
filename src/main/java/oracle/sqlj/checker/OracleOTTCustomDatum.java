package oracle.sqlj.checker;

import java.lang.reflect.Modifier;

import oracle.sqlj.mesg.OracleErrors;

import sqlj.framework.JSClass;
import sqlj.framework.JSField;
import sqlj.framework.JSMethod;
import sqlj.framework.error.ErrorLog;
import sqlj.framework.error.Warning;

/**
 * Describes how a Java class maps to an SQL type through SQLData or CustomDatum, using its static
 * _SQL_TYPECODE, _SQL_NAME and _SQL_BASETYPE fields. Each validation failure is an
 * IllegalArgumentException whose message starts with a one-letter kind prefix.
 */
public class OracleOTTCustomDatum
{
  //---------------------------------------------------------
  // Static Fields/Methods
  //---------------------------------------------------------

  // Strings marking the different kinds of error messages produced
  // by the constructor: the first character of every message it builds. getDescriptor reads it
  // to name the interface in the warning and strips it from the text.
  private static String CUSTOMDATUM_PREFIX = "C";
  private static String SQLDATA_PREFIX = "S";
  private static String SQLDATA_CUSTOMDATUM_PREFIX = "B";

  // Names of the various fields/methods that are resolved by the
  // constructor
  private static String CUSTOMDATUM_INTERFACE = "oracle.sql.CustomDatum";
  private static String FACTORY_INTERFACE = "oracle.sql.CustomDatumFactory";
  private static String getFactoryName = "getFactory";
  private static String TypecodeName = "_SQL_TYPECODE";
  private static String NameName = "_SQL_NAME";
  private static String BasetypeName = "_SQL_BASETYPE";
  private static String SQLDATA_INTERFACE = "java.sql.SQLData";

  /**
   * Constructs an OTT descriptor for a Java class. If the error log
   * is null, null is returned without any checking. If the class is
   * not a valid SQLData or CustomDatum implementation, null is
   * returned and a warning is reported to the error log when a
   * reason is known.
   * 
   * @param javaType
   *          the class for which an OTT descriptor will be
   *          constructed.
   * @param el
   *          the error log receiving the warnings.
   * @param otp
   *          the type properties for SQLtyped object.
   */
  static OracleOTTCustomDatum getDescriptor (JSClass javaType, ErrorLog el, Oracle8To7TypeProperties otp)
    
  {
    // Without a log there is nowhere to report, so no check is made at all.
    if (el == null) return null;
    OracleOTTCustomDatum res;
    try
    {
      res = new OracleOTTCustomDatum(javaType, otp);
    } catch (IllegalArgumentException exn)
    {
      // A null message marks a failure with no known reason: a null class, or neither interface
      // implemented. Null is returned without a warning.
      if (exn.getMessage() != null)
      {
        // For example, "C" followed by the factory message gives kind "C", reported as
        // CustomDatum, and substring(1) is the message text.
        String kind = exn.getMessage().substring(0,1);

        String type =
          kind.equals(SQLDATA_CUSTOMDATUM_PREFIX) ? "SQLData/CustomDatum"
            : kind.equals(SQLDATA_PREFIX) ? "SQLData" : "CustomDatum";
        el.addEntry(new Warning(OracleErrors.invalidCustomDatum(type,
          javaType.toString(), exn.getMessage().substring(1))));
      }
      res = null;
    }

    return res;
  }
  
  
  //---------------------------------------------------------
  // Instance Fields/Methods
  //---------------------------------------------------------

  public int getTypecode()
  {
    return m_typecode;
  }

  public boolean isCustomDatum()
  {
    return m_is_custom_datum;
  }

  public boolean isSQLData()
  {
    return m_is_sql_data;
  }

  /**
   * A class implementing both interfaces uses "B". The explicit CUSTOMDATUM_PREFIX and
   * SQLDATA_PREFIX throws further down do not use this.
   */
  private String getPrefix()
  {
     if ( isCustomDatum()&& isSQLData() ) return SQLDATA_CUSTOMDATUM_PREFIX;
      if (isCustomDatum ()) return CUSTOMDATUM_PREFIX;
      return SQLDATA_PREFIX;
  }

  public String getName()
  {
    return m_name;
  }

  /**
   * Returns the schema containing the SQL object type, if it is known.
   *
   * @return The schema containing the SQL object type.
   */
  public String getNameSchema()
  {
    return m_name_user;
  }

  public String getBasetype()
  {
    return m_basetype;
  }

  public String getBasetypeSchema()
  {
    return m_basetype_user;
  }
 
  // Constructs a descriptor
  public OracleOTTCustomDatum(JSClass javaType, Oracle8To7TypeProperties otp) 
  {
    m_otp = otp;	

    if (javaType == null) throw new IllegalArgumentException((String) null);

    // Walks the superclass chain, stopping before Object, so interfaces declared on ancestors
    // count. Only interfaces returned for each class are compared; their super-interfaces are not
    // followed.
    for (JSClass curClass = javaType;
         curClass != null && curClass != JSClass.Object_TYPE;
         curClass = curClass.getSuperclass() ) {
       JSClass[] interfaces = curClass.getInterfaces();

       for (int i = 0; i < interfaces.length; i++) {
       	String name = null;
	if (interfaces[i] != null) {	  
	  name = interfaces[i].getName();	
	}    

	if (name != null) {
              if (name.equals(CUSTOMDATUM_INTERFACE)) {
          	  m_is_custom_datum = true;
      		} else if (name.equals(SQLDATA_INTERFACE)) {
          	  m_is_sql_data = true;
      		}
	  }		      		
	}	  
     }

    // The class must implement CustomDatum or SQLData
    if (! (m_is_custom_datum || m_is_sql_data)) {
      // The null message makes getDescriptor return null without a warning.
      throw new IllegalArgumentException((String) null);
    }

    // The class must be public so the accessor methods can be called
    if (! JSClass.ResultSet_TYPE.hasAccessTo(javaType)) {
      throw new IllegalArgumentException(getPrefix() +
        OracleErrors.mesgNotPubliclyAccessible());
    }

    if (isCustomDatum()) {
      // Check whether the class has a public static method 
      // method with signature:
      // public static CustomDatumFactory getFactory() 

      boolean factory_method = false;

      JSMethod[] methods = null;

      // A SecurityException leaves methods null. That is then reported as a missing factory method
      // rather than as unresolvable.
      try
      {
        methods =
          javaType.resolveMethod(getFactoryName, new JSClass[0],
            JSClass.Object_TYPE);
      } catch (SecurityException e)
      {
      } catch (Exception e)
      {
        throw new IllegalArgumentException(CUSTOMDATUM_PREFIX +
          OracleErrors.mesgUnableToResolve(getFactoryName));
      }
      
      // Exactly one resolved method is required, so zero or several matches both fail. The return
      // type is compared by name only.
      factory_method =
        methods != null 
        && methods.length == 1
        && Modifier.isPublic (methods[0].getModifiers ())
        && Modifier.isStatic(methods[0].getModifiers())
        && methods[0].getReturnType().getName().equals(FACTORY_INTERFACE);

   
      if (!factory_method ) {
        throw new IllegalArgumentException(CUSTOMDATUM_PREFIX +
          OracleErrors.mesgMissingFactoryMethod(getFactoryName));
      }
    }

    JSClass curType = javaType;
    boolean typecode_seen = false;

    boolean basetype_seen = false;

    boolean name_seen = false;

    JSField[] fields = null;

    // Check whether the class has a public static field of type int
    // named TypecodeName
    try
    {
      // Lookup failures here are wrapped with the prefix. The _SQL_NAME and _SQL_BASETYPE lookups
      // below are not wrapped.
      fields =
        javaType.resolveField(TypecodeName, JSClass.Object_TYPE);
    } catch (Exception exn)
    {
      throw new IllegalArgumentException(getPrefix() + exn.toString());
    }
    typecode_seen =
        fields != null
        && fields.length == 1
        && Modifier.isPublic(fields[0].getModifiers ())
        && Modifier.isStatic(fields[0].getModifiers())
        && fields[0].getType() == JSClass.int_TYPE;

    if (typecode_seen) {
      try
      {
        // The static int value arrives boxed. Null means the value could not be determined.
        Integer i = (Integer) fields[0].get();
        if (i == null)
        {
          throw
            new IllegalArgumentException(getPrefix()
                + OracleErrors.mesgCannotDetermineTypecode(TypecodeName));
        }
        m_typecode = i.intValue();
      } catch (IllegalAccessException e)
      {
        throw
          new IllegalArgumentException(getPrefix() + "Unable to determine value of "
            + TypecodeName);
      } catch (Exception exn)
      {
        // The prefixed exception from the null check is passed on unchanged instead of being
        // wrapped again with exn.toString().
        if (exn instanceof IllegalArgumentException)
    	  throw (IllegalArgumentException) exn;
        else
        {
          throw new IllegalArgumentException(getPrefix() + exn.toString());
        }
      }
    }

    fields = javaType.resolveField(NameName, JSClass.Object_TYPE);

    // Check whether the class has a public static field of type java.lang.String
    // named NameName
    name_seen =
      fields != null
      && fields.length == 1
      && Modifier.isPublic(fields[0].getModifiers ())
      && Modifier.isStatic(fields[0].getModifiers())
      && fields[0].getType() == JSClass.String_TYPE;

    if (name_seen) {
      try
      {
        m_name = (String) fields[0].get();
        // A null value leaves name and schema null while name_seen stays true. Otherwise sa[0] is
        // kept as the schema and sa[1] as the name.
        if (m_name != null)
        {
        	String[] sa = OracleSQLCateg.splitName(m_name);
                m_name_user = sa[0];
                m_name = sa[1];
        }
      } 
      catch (Exception exn)
      {
          exn.printStackTrace();
          throw
            new IllegalArgumentException(getPrefix() + "Unable to obtain value of "
              + NameName + ": " + exn.toString());
      }
    }

    fields =
      javaType.resolveField(BasetypeName, JSClass.Object_TYPE);

    // Check whether the class has a public static field of type java.lang.String
    // named BasetypeName
    basetype_seen =
      fields != null
      && fields.length == 1
      && Modifier.isPublic(fields[0].getModifiers())
      && Modifier.isStatic(fields[0].getModifiers())
      && fields[0].getType() == JSClass.String_TYPE;

    if (basetype_seen) {
      try
      {
        m_basetype =(String) fields[0].get();
        if (m_basetype != null)
        {
    	   // Same split as for _SQL_NAME: sa[0] becomes the schema and sa[1] the base type name.
    	   String[] sa = OracleSQLCateg.splitName(m_basetype);
        	m_basetype_user = sa[0];
        	m_basetype = sa[1];
        }
      } catch (Exception exn)
      {
          exn.printStackTrace();
          throw
            new IllegalArgumentException(getPrefix() + "Unable to obtain value of "
              + BasetypeName + ": " + exn.toString());
      }
    }


    // CustomDatum rules: a type code is required and must be accepted by otp. STRUCT needs a name
    // and no base type. ARRAY needs a name. REF needs a base type and no name. Any other code
    // allows neither.
    if (isCustomDatum())
    {
    if (!typecode_seen)
        throw
          new IllegalArgumentException(CUSTOMDATUM_PREFIX
            + "missing SQL type code " + TypecodeName);
        // otp is dereferenced here, so it must be non-null for CustomDatum classes.
        if (!otp.isCustomDatumType(m_typecode))
        throw
          new IllegalArgumentException(CUSTOMDATUM_PREFIX
            + OracleErrors.mesgIllegalTypecode(m_typecode));

        // STRUCT
        if (m_typecode == java.sql.Types.STRUCT)
        {
          if (!name_seen)
                throw
                  new IllegalArgumentException(CUSTOMDATUM_PREFIX
                    + OracleErrors.mesgMissingSQLName(NameName));

          if (basetype_seen)
                throw
                  new IllegalArgumentException(CUSTOMDATUM_PREFIX 
                    + OracleErrors.mesgSpuriousBasetypeName(BasetypeName));
        } else if (m_typecode == java.sql.Types.ARRAY)
        {
          if (!name_seen)
            throw  new IllegalArgumentException(CUSTOMDATUM_PREFIX
                  + OracleErrors.mesgMissingSQLName(NameName));
        }
        else if (m_typecode == java.sql.Types.REF)
        {
          if (!basetype_seen)
                throw
                  new IllegalArgumentException(CUSTOMDATUM_PREFIX
                    + OracleErrors.mesgMissingBasetypeName(BasetypeName));
          if (name_seen)
            throw
                  new IllegalArgumentException(CUSTOMDATUM_PREFIX
                    + OracleErrors.mesgSpuriousSQLName(NameName));
        } else
        {
          if (name_seen)
                throw
                  new IllegalArgumentException(CUSTOMDATUM_PREFIX 
                    + OracleErrors.mesgSpuriousSQLName(NameName));
          if (basetype_seen)
                throw
                  new IllegalArgumentException(CUSTOMDATUM_PREFIX 
                    + OracleErrors.mesgSpuriousBasetypeName(BasetypeName));
        }
    }

    // SQLData always maps to STRUCT. This overwrites any declared type code, including one already
    // checked above for a class implementing both interfaces.
    if (isSQLData())
    {
      // SQLData is mapped to STRUCT
      m_typecode = java.sql.Types.STRUCT;

      if (!name_seen)
        throw
          new IllegalArgumentException(SQLDATA_PREFIX
            + OracleErrors.mesgMissingSQLName(NameName));
      if (basetype_seen)
        throw
          new IllegalArgumentException(SQLDATA_PREFIX
            + OracleErrors.mesgSpuriousBasetypeName(BasetypeName));
    }
  }
  
  // name and schema from the _SQL_NAME field
  private String m_name = null;
  private String m_name_user = null;

  // name and schema from the _SQL_BASETYPE field
  private String m_basetype = null;
  private String m_basetype_user = null;

  // type code from _SQL_TYPECODE field
  private int m_typecode;

  // discriminations
  private boolean m_is_custom_datum;
  private boolean m_is_sql_data;

  // type properties used to validate the type code
  private Oracle8To7TypeProperties m_otp;


}
