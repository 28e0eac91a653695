/*
 * Tracks the current position while customizers walk a profile. nextEntryInfo steps through the
 * entries, and a stack of type entries records the parameter or result being customized; the
 * accessors read the top of that stack. nextEntryInfo must run before any entry-dependent call,
 * since the current entry is null until then, and each push must be matched by a pop. Log messages
 * carry the current entry's line number. For parameters it also derives a size from SQL comment
 * hints or from OraDefineOpt defaults.
 */
package oracle.sqlj.runtime.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import oracle.sqlj.checker.OracleTypeMapImpl;
import oracle.sqlj.mesg.OraCustomizerErrors;

import sqlj.codegen.JavaToSQLMap;
import sqlj.framework.JSClass;
import sqlj.framework.checker.SQLToken;
import sqlj.framework.checker.TypeMap;
import sqlj.framework.error.ErrorLog;
import sqlj.framework.error.Info;
import sqlj.framework.error.JSError;
import sqlj.framework.error.Warning;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.Profile;
import sqlj.runtime.profile.ProfileData;
import sqlj.runtime.profile.TypeInfo;
import sqlj.semantics.sql.SQLTokenizer;

public class ProfileTypeDescriptor
{
  public static final int RESULT = 1;
  public static final int PARAM = 2;
  
  private ProfileData m_data;
  
  private Profile m_profile;
  private int     m_numEntries;
  
  private EntryInfo m_entry;
  /**
   * Starts at -1 so the first nextEntryInfo selects entry 0.
   */
  private int m_entryNum = -1;
  
  private TypeEntry m_topType;
  /**
   * Holds TypeEntry objects. m_topType mirrors the top of the stack, or is null when the stack is
   * empty.
   */
  private Stack m_typeStack = new Stack();
  
  private ErrorLog m_log;
  private JavaToSQLMap m_javaToSQLMap = new JavaToSQLMap();
  private Vector m_tokens = new Vector();
  private OraDefineOpt m_oradef;
  private boolean m_verbose;

  private TypeMap m_typeMap;

  /**
   * Cache of hinted sizes by parameter position for m_last_entry. It is rebuilt when the current
   * entry object changes.
   */
  private Hashtable m_declared;

  private EntryInfo m_last_entry;

  public ProfileTypeDescriptor(ProfileData data,
                               ErrorLog    log,
                               OraDefineOpt oradef,
                               boolean     verbose)
  {
    m_data = data;
    m_profile = m_data.getProfile();
    m_numEntries = data.size();
    m_log = log;
    m_oradef = oradef;
    m_verbose = verbose;
    // The type map is fixed at construction from the profile's context name.
    m_typeMap = OracleTypeMapImpl.
      getTypeMap(m_profile.getContextName(), m_log, oradef.getLoader());
  }
  
  public boolean isVerbose() { return m_verbose; }
  
  public boolean isOptParams() { return m_oradef.isOptParams(); }
  public boolean isOptCols() { return m_oradef.isOptCols(); }
  
  public int[] getColumnDefines() {
    return m_oradef.getColumnDefines(getEntryInfo());
  }

  public String[] getColumnDefineNames() {
    return m_oradef.getColumnDefineNames(getEntryInfo());
  }

  public TypeMap getTypeMap() {
    return m_typeMap;
  }

  public JSClass toJSClass(Class cls) {
    return m_javaToSQLMap.toJSClass(cls);
  }

  public int toSQLType(Class cls) {
    return m_javaToSQLMap.mapType(cls);
  }

  public ProfileData getProfileData() {
    return m_data;
  }

  public void logError(String message) {
    m_log.addEntry(new JSError(message), getEntryInfo().getLineNumber(), 0);
  }
  
  public void logWarning(String message) {
    m_log.addEntry(new Warning(message), getEntryInfo().getLineNumber(), 0);
  }
  
  public void logInfo(String message) {
    m_log.addEntry(new Info(message), getEntryInfo().getLineNumber(), 0);
  }
  
  /**
   * Clears the token cache so getSQLTokens lexes the new entry. Past the end the index is clamped
   * to the entry count, so further calls keep returning false while getEntryInfo still returns the
   * last entry.
   */
  public boolean nextEntryInfo() {
    m_entryNum++;
    m_tokens.removeAllElements();
    if (m_entryNum >= m_numEntries) {
      m_entryNum = m_numEntries;
      return false;
    }
    else {
      m_entry = m_data.getEntryInfo(m_entryNum);
      return true;
    }
  }
  
  public EntryInfo getEntryInfo() {
    return m_entry;
  }
  
  public int getEntryNum() {
    return m_entryNum;
  }

  /**
   * Lexes the current entry's SQL once and replays the cached tokens. An entry whose SQL yields no
   * tokens is lexed again on each call.
   */
  public Enumeration getSQLTokens() {
    if (m_tokens.isEmpty()) {
      Enumeration lexer = new SQLTokenizer(m_log, getEntryInfo().getSQLString());
      while (lexer.hasMoreElements())
        m_tokens.addElement(lexer.nextElement());
    }
    return m_tokens.elements();
  }

  // Size hints are comments of the form "(n)" or "()" directly following a
  // parameter token; they are collected once per entry, keyed by parameter position.
  private int getDeclaredParamSize(int index) {
    // The cache check compares entry objects by reference, not by content.
    if (m_declared == null || m_last_entry != m_entry) {
      m_last_entry = m_entry;
      m_declared = new Hashtable();
      SQLToken tok;
      int      pos = 0;
      Enumeration sqlTokens = getSQLTokens();
      tok = null;
      // tok carries a token read ahead after a host token but not used as a hint, so it is
      // examined on the next pass instead of being lost. This lets a host token that directly
      // follows another still be counted.
      while (tok != null || sqlTokens.hasMoreElements()) {
        if (tok == null)
          tok = (SQLToken) sqlTokens.nextElement();
        if (tok.tokenType() == SQLToken.HOST) {
          // Positions count host tokens from 1, matching the parameter numbers passed as index.
          pos++;
          tok = null;
          if (sqlTokens.hasMoreElements()) {
            tok = (SQLToken) sqlTokens.nextElement();

            // For VALUES entries the first parameter may be followed by "=" and an optional "call"
            // keyword before its hint, so these are skipped.
            if (getEntryInfo().getRole() == EntryInfo.VALUES && pos == 1 &&
                tok.tokenType() == SQLToken.OPERATOR &&
                tok.tokenText().equals("=") &&
                sqlTokens.hasMoreElements()) {
              tok = (SQLToken) sqlTokens.nextElement();
              if (tok.tokenType() == SQLToken.IDENTIFIER &&
                  tok.tokenText().equalsIgnoreCase("call") && sqlTokens.hasMoreElements()) {
                tok = (SQLToken) sqlTokens.nextElement();
              }
            }

            if (tok.tokenType() == SQLToken.COMMENT) {
              String hint = tok.tokenText().trim();
              tok = null;

              if (hint.startsWith("--"))
                hint = hint.substring(2).trim();
              else if (hint.startsWith("/*")) {
                hint = hint.substring(2).trim();
                hint = hint.substring(0, hint.length()-2).trim();
              }
              if (hint.startsWith("(")) {
                hint = hint.substring(1).trim();
                if (hint.endsWith(")")) {
                  hint = hint.substring(0, hint.length()-1).trim();
                  if (hint.equals(""))
                    m_declared.put(new Integer(pos), new Integer(0));
                  else {
                    // Non-numeric or negative text records nothing. "(abc)" keeps val at -1 and
                    // "(-5)" parses to -5, so neither is stored.
                    int val = -1;
                    try {
		      val = Integer.parseInt(hint);
                    }
                    catch (NumberFormatException nfe) {
                    }
                    if (val == 0 || val > 0)
                      m_declared.put(new Integer(pos), new Integer(val));
                  }
                }
              }
            }
          }
        }
        else
          tok = null;
      }
    }
    // Returns -1 when the position has no usable hint.
    Integer size = (Integer) m_declared.get(new Integer(index));
    if (size == null)
      return -1;
    else
      return size.intValue();
  }

  /**
   * If the class cannot be loaded or initialised, the error is logged and java.lang.Object is
   * returned instead. Object is loaded once and kept in the static objectClass.
   */
  private Class getJavaType(TypeInfo type) {
    try {
      return m_profile.getJavaType(type);
    }
    catch (NoClassDefFoundError e) {
      logError(OraCustomizerErrors.cannot_load_class(type.getJavaTypeName(), e));
    }
    catch (ExceptionInInitializerError e) {
      logError(OraCustomizerErrors.cannot_load_class(type.getJavaTypeName(), e));
    }
    return (objectClass != null ? objectClass :
	      (objectClass = classForName("java.lang.Object")));
  }
  
  public void pushResultInfo(int resultNum) {
    pushTypeInfo(getEntryInfo().getResultSetInfo(resultNum), resultNum, RESULT);
  }

  public void pushParamInfo(int paramNum) {
    pushTypeInfo(getEntryInfo().getParamInfo(paramNum), paramNum, PARAM);
  }

  public void pushTypeInfo(TypeInfo type, int typeNum, int typeRole) {
    pushTypeInfo(type, typeNum, typeRole, getJavaType(type));
  }
  
  /**
   * Parameter sizes follow these rules. With no hint (-1) the size is the default for the SQL
   * type. A nonzero hint is kept only where getDefaultSizeAbility returns 1; otherwise a warning
   * is logged and the size becomes 0. A hint of 0 from "()" stays 0, and results always get 0. For
   * example, "(30)" on a type whose ability is 1 gives 30.
   */
  public void pushTypeInfo(TypeInfo type, int typeNum, int typeRole, Class javaType) {
    int size = 0;

    if (typeRole == PARAM) {
      // typeNum is matched against host-token positions, so parameter numbers here count from 1.
      size = getDeclaredParamSize(typeNum);

      if (size == -1)
        size = m_oradef.getDefaultSize(type.getSQLType());

      else if (size != 0 &&
               (m_oradef.getDefaultSizeAbility(type.getSQLType()) != 1)) {
        // Recomputing the hint reads the same cached value, so the warning shows the declared
        // size.
        logWarning(OraCustomizerErrors.size_ignored("" + TypeInfo.SQLTypeToString(type.getSQLType()) + "(" + getDeclaredParamSize(typeNum) + ")", type.getJavaTypeName() + " " + (type.getName() == null ? ("#" + typeNum) : type.getName())));
        size = 0;
      }
    }

    m_topType = new TypeEntry(type, typeNum, typeRole, javaType, size);
    
    m_typeStack.push(m_topType);
  }
  
  /**
   * Popping an empty stack throws java.util.EmptyStackException. Otherwise the previous entry
   * becomes current again.
   */
  public void popTypeInfo() {
    m_typeStack.pop();
    if (m_typeStack.empty())
      m_topType = null;
    else
      m_topType = (TypeEntry) m_typeStack.peek();
  }
  
  /**
   * These accessors read the top entry and need a prior push, since m_topType is null otherwise.
   */
  public TypeInfo getTypeInfo() {
    return m_topType.getTypeInfo();
  }
  
  public int getTypeSize() {
    return m_topType.getTypeSize();
  }

  public int getTypeNum() {
    return m_topType.getTypeNum();
  }

  public int getTypeRole() {
    return m_topType.getTypeRole();
  }

  public Class getJavaType() {
    return m_topType.getJavaType();
  }

  /**
   * Compares class names rather than Class objects, walking the superclass chain and every
   * interface recursively. A null class gives false.
   */
  public static boolean instanceOf(Class javaClass, String name) {
    if (javaClass == null)
      return false;
    if (javaClass.getName().equals(name))
      return true;
    if (instanceOf(javaClass.getSuperclass(), name))
      return true;
    Class[] interfaces = javaClass.getInterfaces();
    for (int i = 0; i < interfaces.length; i++)
      if (instanceOf(interfaces[i], name))
        return true;
    return false;
  }
  
  /**
   * True only for a parameter of a POSITIONED entry whose number equals the iterator parameter
   * number held in that entry's descriptor.
   */
  public boolean isCurrentOfIter() {
    if (getTypeRole() == RESULT)
      return false;
    else {
      EntryInfo entry = getEntryInfo();
      if (entry.getRole() != EntryInfo.POSITIONED)
        return false;
      else {
        // For POSITIONED entries the descriptor holds the parameter number of the iterator as an
        // Integer.
        Integer iterParam = (Integer)entry.getDescriptor();
        return (iterParam.intValue() == getTypeNum());
      }
    }
  }
  
  
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  static Class objectClass;

  /**
   * Record of one pushed type: its TypeInfo, number, role, Java class and computed size, none of
   * which change after construction.
   */
  private static class TypeEntry {
    private TypeInfo m_type;
    private int      m_typeNum;
    private int      m_typeRole;
    private Class    m_javaType;
    private int      m_typeSize;
    
    public TypeEntry(TypeInfo type, int typeNum, int typeRole, Class javaType,
		     int typeSize) {
      m_type = type;
      m_typeNum = typeNum;
      m_typeRole = typeRole;
      m_javaType = javaType;
      m_typeSize = typeSize;
    }
    
    public TypeInfo getTypeInfo() {
      return m_type;
    }

    public int getTypeSize() {
      return m_typeSize;
    }

    public int getTypeNum() {
      return m_typeNum;
    }

    public int getTypeRole() {
      return m_typeRole;
    }

    public Class getJavaType() {
      return m_javaType;
    }

  }

}
