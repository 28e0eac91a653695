/*
 * Builds the Java source of a generated class as one string. writeDeclaration joins the imports,
 * the class header, a prolog, the attribute declarations, the method declarations and a closing
 * brace. The prolog holds the static type strings followed by the text that subclasses supply
 * through getMembers and getConstructors. An optional InterfaceWriter adds interface-specific
 * imports and the implements clause.
 */
package oracle.jpub.java;

import java.sql.SQLException;

import oracle.jpub.JPubException;
import oracle.jpub.Writer;
import oracle.jpub.reflect.SqlType;

abstract public class JavaWriter extends Writer
{
  /**
   * Opening text of a generated toDatum method; the text ends right after the opening brace, so a
   * body and closing brace must be appended.
   */
  static final String BeginCustomDatum =
  "\n  /* CustomDatum interface */\n  public Datum toDatum(OracleConnection c) throws SQLException\n" +
  "  {\n";
  
  /**
   * Opening of a generated create method: it returns null for a null Datum and ends with
   * indentation, so the next appended statement continues inside the method.
   */
  static final String  BeginCustomDatumFactory =
  "\n  /* CustomDatumFactory interface */\n" + 
  "  public CustomDatum create(Datum d, int sqlType) throws SQLException\n" +
  "  {\n"+
  "    if (d == null) return null;\n    ";
  
  /**
   * May be null; getImports and getPublicClass then emit only their base text.
   */
  InterfaceWriter	m_interfaceWriter;


  JavaWriter(
                String                generateType,
                SqlType               sqlType,
                InterfaceWriter	      interfaceWriter
            ) throws SQLException, JPubException
  {
    super(generateType, sqlType);
    
    m_interfaceWriter = interfaceWriter;

  }


  //--------------------------------------------------------------------------
  //
  // Subclass responsibilities
  //
  //--------------------------------------------------------------------------

  abstract String getMembers() throws SQLException;  // Return accessor methods
  /**
   * For a generated name Emp this yields "static final Emp _EmpFactory = new Emp();" plus a
   * getFactory method returning it, so the generated class needs a no-argument constructor.
   */
  String getCustomDatumMembers() throws SQLException {
	/* Create the accessor method of the factory object */
	String name = getGenerateName();
	return new StringBuffer()
	.append("  static final ")
        .append(name)
        .append(" _")
        .append(name)
	.append("Factory = new ")
	.append(name)
        .append("();\n")
	.append("  public static CustomDatumFactory getFactory()\n")
	.append("  {\n")
	.append("    return _")
        .append(name)
	.append("Factory;\n")
	.append("  }\n\n")
	.toString();
  }
  /**
   * Empty default, returned through SqlInterfaceWriter.getMembersForInterface unless a subclass
   * overrides it.
   */
  String getSqlDataMembers() {return "";} // Return nothing
  abstract String getConstructors() throws SQLException, JPubException;
  abstract String getCustomDatumConstructors() throws SQLException, JPubException;
  String getSqlDataConstructors() {return "";} // Return no constructors


  //--------------------------------------------------------------------------
  //
  // Return generated class parts
  //
  //--------------------------------------------------------------------------

  // Return name to use in SQL clause.
  String getQuotedSqlName(boolean omitSchemaNames)
  {
    // omitSchemaNames is passed through so the SQL name can be written without its schema.
    return m_sqlName.toQuotedString(omitSchemaNames);
  }


  // Return the imports
  String getImports()
  {
    // The SQLException import is emitted first; the interface writer's imports follow it.
    return new StringBuffer()
    .append("import java.sql.SQLException;\n")
    .append((m_interfaceWriter==null) ? "" : m_interfaceWriter.getImportsForInterface())
    .toString();
  }


  // Return the class declaration line.
  String getPublicClass()
  {
    // With no interface writer the name is followed by a bare newline; otherwise the implements
    // text supplies its own trailing newline before the brace.
    return new StringBuffer()
    .append("\npublic class ")
    .append(getGenerateName())
    .append((m_interfaceWriter==null) ? "\n" : m_interfaceWriter.getImplementsExtends())
    .append("{\n")
    .toString();
  }


  // Return the static type strings.
  String getStaticTypeStrings(boolean omitSchemaNames)
  {
    return new StringBuffer()
    .append("  public static final String _SQL_NAME = ")
    .append(getQuotedSqlName(omitSchemaNames))
    .append(";\n")
    .append("  public static final int _SQL_TYPECODE = OracleTypes.")
    .toString();
  }


  // Return the entire class.
  public String writeDeclaration(boolean kgOmitSchemaNames) throws SQLException, JPubException
  {
    // Order matters: the imports must precede the class, and the closing brace must come last.
    return new StringBuffer()
      .append(getImports())
      .append(getPublicClass())
      .append(getProlog(kgOmitSchemaNames))
      .append(getAttributeDeclarations())
      .append(getMethodDeclarations())
      .append("}\n")
      .toString();
  }

  // Return all of the declarations before the attributes and methods.
  String getProlog(boolean kgOmitSchemaNames) throws SQLException, JPubException
  {
    // The static type strings come before the members and the constructors.
    return new StringBuffer()
    .append(getStaticTypeStrings(kgOmitSchemaNames))
    .append(getMembers())
    .append(getConstructors())
    .toString();
  }

}
