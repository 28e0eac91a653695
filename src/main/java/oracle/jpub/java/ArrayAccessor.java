/*
 * Builds the full Java text of six collection accessors once, at construction, and passes it to
 * Accessor as the declaration, with an empty string as the third argument. The element type name
 * is spliced into every signature and cast. The typecode only picks which MutableArray method
 * family the generated code calls.
 */
package oracle.jpub.java;

import oracle.jpub.Accessor;

/**
 * The accessor methods of a collection class: the whole array, a slice and one element, over
 * the MutableArray _array. Elements of the oracle.sql types (Java typecodes 6 to 14) are kept as
 * such.
 */
class ArrayAccessor extends Accessor
{
  ArrayAccessor(String elementJavaTypeName, int javaTypecode, int mapping)
  {
    // The range test is inclusive at both ends. Typecodes 6 and 14 give "Oracle", so the generated
    // calls are getOracleArray and setOracleElement; 5 or 15 give "Object", as in getObjectArray.
    super(elementJavaTypeName, declaration(elementJavaTypeName,
                                           (javaTypecode >= 6 && javaTypecode <= 14)
                                           ? "Oracle" : "Object"), "");
  }

  private static String declaration(String t, String kind)
  {
    // The generated getters cast the MutableArray result to t[] or t, so t must be a type name
    // that compiles in a cast. The slice methods pass index and count through unchanged.
    return
      "  public " + t + "[] getArray() throws SQLException\n" +
      "  {\n" +
      "    return (" + t + "[]) _array.get" + kind + "Array();\n" +
      "  }\n\n" +
      "  public void setArray(" + t + "[] a) throws SQLException\n" +
      "  {\n" +
      "    _array.set" + kind + "Array(a);\n" +
      "  }\n\n" +
      "  public " + t + "[] getArray(long index, int count) throws SQLException\n" +
      "  {\n" +
      "    return (" + t + "[]) _array.get" + kind + "Array(index, count);\n" +
      "  }\n\n" +
      "  public void setArray(" + t + "[] a, long index) throws SQLException\n" +
      "  {\n" +
      "    _array.set" + kind + "Array(a, index);\n" +
      "  }\n\n" +
      "  public " + t + " getElement(long index) throws SQLException\n" +
      "  {\n" +
      "    return (" + t + ") _array.get" + kind + "Element(index);\n" +
      "  }\n\n" +
      "  public void setElement(" + t + " a, long index) throws SQLException\n" +
      "  {\n" +
      "    _array.set" + kind + "Element(a, index);\n" +
      "  }\n";
  }
}
