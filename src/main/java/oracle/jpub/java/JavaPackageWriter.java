/*
 * Builds a package's method text once, in its constructor, then overrides JavaWriter's hooks. The
 * class gets SQLJ imports, its own connection-context type, and constructors from the shared SQLJ
 * template instead of CustomDatum parts. getStaticTypeStrings and getCustomDatumConstructors
 * return empty strings, which leave those sections out of the output.
 */
package oracle.jpub.java;

import java.sql.SQLException;
import java.text.MessageFormat;

import oracle.jpub.JPubException;
import oracle.jpub.Map;
import oracle.jpub.MethodWriter;
import oracle.jpub.reflect.SqlType;

/**
 * Generates the SQLJ source for a package (the schema's top-level procedures and functions): a
 * class with no interface and no attributes, with its own connection context, whose static
 * calls are written unqualified.
 */
class JavaPackageWriter extends JavaWriter
{
    JavaPackageWriter(String generateType, SqlType sqlType, Map map, MethodWriter methodWriter)
      throws SQLException, JPubException
    {
        super(generateType, sqlType, null);
        // The method text is computed here, before any write call; Writer.getMethodDeclarations
        // later returns it unchanged.
        m_methodDeclarations =
          methodWriter.methodDeclarations(null, m_sqlType.getDeclaredMethods(), false, map);
    }

    String getImports()
    {
        return new StringBuffer(super.getImports())
          .append("import java.sql.Connection;\n")
          .append("import sqlj.runtime.ConnectionContext;\n")
          .append("import sqlj.runtime.ref.DefaultContext;\n")
          .toString();
    }

    // A package has no SQL name or typecode of its own.
    String getStaticTypeStrings(boolean omitSchemaNames)
    {
        return "";
    }

    String getMembers()
    {
        // The #sql line is SQLJ syntax from which the translator declares the context class _Ctx.
        // The field _ctx holds the instance a generated object uses.
        return "\n  #sql static context _Ctx;\n  protected _Ctx _ctx;\n\n";
    }

    String getConstructors()
    {
        // The only argument, index 0, is the simple class name from getGenerateName; for
        // generateType "hr.Emp" it is "Emp".
        return MessageFormat.format(JavaObjectWriter.sqlSqljConstructors,
                                    new Object[] { getGenerateName() });
    }

    // Not a CustomDatum class.
    String getCustomDatumConstructors()
    {
        return "";
    }
}
