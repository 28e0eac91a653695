/*
 * Produces Java getter and setter source text for one attribute stored in a field named m_
 * followed by the Java name. newAccessor builds each instance. The private constructor joins the
 * getter and setter text, each followed by a blank line, and hands it to Accessor with an empty
 * third argument.
 */
package oracle.jpub.java;

import oracle.jpub.Accessor;

public class SqlAccessor extends Accessor
{
  public SqlAccessor()
  {
  }


  private SqlAccessor(
                        String  javaType,
                        String  getterDecl, 
                        String  setterDecl
                     )
  {
    // Even for a dummy accessor with empty declarations, the text passed up is four newlines.
    super(
           javaType,
           new StringBuffer()
             .append(getterDecl)
             .append("\n\n")
             .append(setterDecl)
             .append("\n\n")
             .toString(),
           ""
         );
  }


  // If javaName is "null", this accessor is empty. Otherwise, this getter
  // and setter are for the specified Java attribute.
  protected Accessor newAccessor(
                                      String  javaType, 
                                      int     typecode, 
                                      String  javaName, 
                                      String  propertyName, 
                                      int     mapping,
                                      int     paramIndex
                                     )
  {
    // Compares against the literal text "null", not a null reference; a null javaName would throw
    // NullPointerException here.
    if (javaName.equals("null"))
    { // Don't generate for this type, so return a dummy accessor.
      return new SqlAccessor(javaType, "", "");
    }
    else
    {
      return 
        new SqlAccessor(
          javaType, 
          getterDecl(javaType, typecode, javaName, propertyName, mapping, paramIndex),
          setterDecl(javaType, typecode, javaName, propertyName, mapping, paramIndex));
    }
  }


  // Get text declaration for this Java attribute.
  protected String getterDecl(
                                  String  javaType, 
                                  int     typecode, 
                                  String  javaName, 
                                  String  propertyName, 
                                  int     mapping,
                                  int     paramIndex
                                )
  {
    // For javaType int, propertyName Age and javaName age this yields "  public int getAge()\n  {
    // return m_age; }".
    return new StringBuffer()
              .append("  public ")
              .append(javaType)
              .append(" get")
              .append(propertyName)
              .append("()\n")
              .append("  { return m_")
              .append(javaName)
              .append("; }")
              .toString();
  }


  // Get text declaration for this Java attribute.
  protected String setterDecl(
                                  String  javaType, 
                                  int     typecode, 
                                  String  javaName, 
                                  String  propertyName, 
                                  int     mapping,
                                  int     paramIndex
                             )
  {
    // With the same inputs this yields "  public void setAge(int age)\n  { m_age = age; }", with
    // the parameter named like the field minus m_.
    return new StringBuffer()
              .append("  public void set")
              .append(propertyName)
              .append("(")
              .append(javaType)
              .append(" ")
              .append(javaName)
              .append(")\n")
              .append("  { m_")
              .append(javaName)
              .append(" = ")
              .append(javaName)
              .append("; }")
              .toString();
  }
}
