package oracle.jpub.java;

import java.text.MessageFormat;

import oracle.jpub.JPubException;
import oracle.jpub.Map;
import oracle.jpub.MethodWriter;
import oracle.jpub.Publisher;
import oracle.jpub.Util;
import oracle.jpub.mesg.JPubMessages;
import oracle.jpub.reflect.Method;
import oracle.jpub.reflect.SqlName;
import oracle.jpub.reflect.SqlType;
import oracle.jpub.reflect.Type;

/**
 * Builds SQLJ source for each SQL method: a Java method whose body runs a #sql CALL, VALUES or
 * PL/SQL block with the arguments bound as host variables.
 */
public class SqljMethodWriter implements MethodWriter
{
  public SqljMethodWriter(boolean namedMethodsOnly)
  {
    m_namedMethodsOnly = namedMethodsOnly;
  }


  // Get declarations for all of the methods.
  public String methodDeclarations(
                                    String  sqlObjectName,
                                    Method  [] methods,
                                    boolean instanceMethodsPossible,
                                    Map     map
                                  )
  {
    // Generate an array of signatures. If a method is not to be
    // generated, its entry is null.
    int		length = methods.length;
    String	[][] signatures = new String[length][];

    // Get the signature, i.e., java method name and
    // formal parameter types, for each method.
    for (int i = 0; i < length; ++i)
    {
      // A null signature marks a method the map gave no Java name; later loops skip it through
      // _nextSignature.
      signatures[i] = getSignature(methods[i], instanceMethodsPossible, map);
    }

    // Assign an overloading number to each method. Zero means no other
    // method has the same Java name and parameter types. Positive
    // integers sequentially number such methods starting at 1. The
    // produced names will be given sequence numbers, e.g., foo_3(), so
    // that Java can distinguish them. If the translated java methods have
    // different signatures, though, the original name is used.
    int[] overloadNumbers = getOverloadNumbers(signatures);


    // This array contains the text of each method that is to be
    // generated.
    String[] methodDecls = new String[length]; 

    // Methods that will not be generated are represented by empty strings.
    for (int i = 0; i < length; ++i)
    {
      // Skipped methods keep an empty string, so they add no text to the concatenation.
      methodDecls[i] = "";
    }

    // For each method, construct the string to generate.
    // Skip the methods whose signature is null, which means a
    // method that is not to be generated.
    for (int i = _nextSignature(signatures, -1); i < length; i = _nextSignature(signatures, i))
    {
      methodDecls[i] = 
        methodDeclaration(
                                sqlObjectName,
                                methods[i],
                                signatures[i],
                                overloadNumbers[i],
                                map
                             );
    }
    return Util.concat(methodDecls);
  }

  // Return an array of strings used in generating a method.
  // Element 0 is the translated method name. The remaining elements
  // provide the translated SQL types of the method's arguments.
  // Having a separate step here lets overloaded methods be numbered
  // before generating the Java code for each method.
  String[] getSignature(
                          Method    method,
                          boolean   instanceMethodsPossible,
                          Map       map
                        )
  {
    String sqlMethodName = method.getName();
    String javaMethodName = map.getMemberName(
                                              sqlMethodName,
                                              false, 
                                              m_namedMethodsOnly
                                             );
    if (javaMethodName == null)
    {
      return null;
    }

    // Get the parameter types.
    Type    []paramType = method.getParameterTypes();
    String  []paramName = method.getParameterNames();


    // The SQL SELF parameter becomes the Java "this" and is left out of the signature. A method
    // with no parameters is static.
    int       firstParam = (instanceMethodsPossible && paramName.length > 0
                            && paramName[0].equals("SELF")) ? 1 : 0;
    int       numParams  = paramType.length;
    // Example: three SQL parameters with SELF first give firstParam 1 and a signature of length 3,
    // the name plus two types.
    String    []signature = new String[numParams - firstParam + 1];

    signature[0] = javaMethodName;
    //method name has already been mangled at this point

    for (int i = firstParam; i < numParams; ++i)
    {
      String paramTypeString = map.writeTypeName((SqlType)paramType[i]); 
      signature[i-firstParam+1]= paramTypeString;
    }

    return signature;
  }

  // Construct string for a method.
  String methodDeclaration(
                          String	sqlObjectName,
                          Method	method,
                          String[]	signature,
                          int		duplicateNum,
                          Map		map
                        )
  {
    String sqlMethodName = method.getName();
    String javaMethodName = signature[0];

    // This is the text "null" from the map, unlike the null signature that keeps a method out of
    // the generating loop altogether.
    if (javaMethodName.equals("null"))
    { // Don't generate this method.
      return new StringBuffer("\n/* ")
          .append(sqlMethodName)
          .append(": no method generation per user's request */\n")
          .toString();
    }

    // Get the parameter types.
    Type    []paramType = method.getParameterTypes();
    String  []paramName = method.getParameterNames();
    String  []jParamName = new String[paramName.length];
    int     []paramMode = method.getParameterModes();

    int       numParams  = paramType.length;
    // firstParam is recovered from the signature length: three parameters and length 3 give 1
    // (SELF dropped); length 4 gives 0.
    int       firstParam = numParams+1-signature.length;
    // Only calls without SELF are qualified with the object name, as in PKG.PROC; instance calls
    // go through __jPt_temp.
    if (firstParam == 0 && sqlObjectName != null && sqlObjectName.length() > 0)
      { // Make a local procedure fully qualified.
        sqlMethodName = new StringBuffer()
          .append(sqlObjectName)
          .append(".")
          .append(sqlMethodName)
          .toString();
      }

    String      thisType = "";
    String      thisComType = "";
    String      thisName = "";
    int         thisTypeOffset = 0;
    boolean     dumpThis = false;
    if (firstParam == 1) //if there is a this parameter
    {
       // Mode indexes follow the mode arrays below: 0 IN, 1 IN_BIND, 2 OUT, 3 INOUT.
       dumpThis = (paramMode[0] >= 2); //only need to dump back if it's an INOUT or OUT
       SqlType thisSqlType = (SqlType)paramType[0];
       thisComType = thisSqlType.getSqlName().getDeclClass();
       thisType = map.writeTypeName(thisSqlType);
       // When SELF is written back, the temporary uses the mapped Java type, otherwise the
       // declared class; if that differs from the declared class, the "2" templates cast this.
       thisName = (dumpThis)?thisType:thisComType;
    }

    String      returnType;//Java type name
    boolean     calledFunction; //true for SQL functions.
    boolean     badMethod = false; // is the return type supported?
      // Return type: A Java void means a Java method with no return
      // value is being generated. Otherwise, the type is a
      // function.
    if(method.getReturnType() == null)
      { // Procedure => no returnType
        calledFunction = false;
        // A procedure with an OUT or INOUT SELF returns the updated copy instead of void.
        returnType = (!dumpThis)?"void":thisType;
      }
    else
      { // Function.
        calledFunction = true;
        SqlType returnTypeObject = (SqlType)method.getReturnType();
        // Typecode 1997 is not supported.
        badMethod = (returnTypeObject.getTypecode() == 1997);
        returnType = (map.writeTypeName(returnTypeObject));
        // A function returns its result, so a modified "this" is passed
        // back through an extra array parameter.
        thisTypeOffset = (dumpThis)?1:0;
      }

    // One slot for the header, two per Java parameter (declaration and bind), one for the extra
    // out array, one for the call opening and one for the end. Example: two parameters and no out
    // array give 7.
    String    []concatMe = new String[((numParams - firstParam)*2)+thisTypeOffset+3];
    int       index = 0;
    
    if (duplicateNum > 0)
    {
      // Example: foo with duplicateNum 2 becomes foo_2, so same-signature overloads stay distinct
      // in Java.
      javaMethodName = new StringBuffer()
        .append(javaMethodName)
        .append("_")
        .append(duplicateNum)
        .toString();
    }

    // Begin the method header.
    Object objs[] =  {returnType, javaMethodName};
    concatMe[index++] = MessageFormat.format(beginPrototype, objs);


    // Add the parameters.
    for (int i = firstParam; i < numParams; ++i)
    {
      // Indexed like the SQL parameters, so entries below firstParam stay null and are never read.
      jParamName[i] = SqlName.sqlIdToJavaId(paramName[i], false);

      String paramTypeString = signature[i-firstParam+1];

      badMethod = badMethod || (paramType[i].getTypecode() == 1997);

      // OUT and INOUT parameters get "[]" so the caller passes a one-element array that receives
      // the value.
      Object objs2[] = {paramTypeString, jParamName[i], modeString1[paramMode[i]]};
      concatMe[index++] = 
          MessageFormat.format(((i==firstParam) ?
                                parameter0 : parameterN), objs2);
    }
    if (thisTypeOffset == 1)
      {
        Object objs2[] = {thisType, "__jPt_out", "[]"};
        // With no other Java parameters this is the first one, so it must not start with a comma.
        concatMe[index++] =
          MessageFormat.format(((firstParam>=numParams) ?                                             parameter0 : parameterN), objs2);
      }
    if(!calledFunction)
      { // Procedure
        if(firstParam==0)
          { // static procedure (a top-level procedure)
            Object objs2[] = {sqlMethodName};
            concatMe[index++] = MessageFormat.format(beginProcedureCall, objs2);
          }
        else
          { // instance-method
            // Without a write-back thisName equals thisComType and no cast is emitted.
            Object objs2[] = {thisName, sqlMethodName, modeString4[paramMode[0]]};
            concatMe[index++] 
              = MessageFormat.format(thisComType.equals(thisName)?
                                     beginProcedureBlock:beginProcedureBlock2,
                                     objs2);
          }
      }
    else
      { // Function
        if(firstParam==0)
          { // static function (a top-level function)
            Object objs2[] = {returnType, sqlMethodName};
            concatMe[index++] = MessageFormat.format(beginFunctionCall, objs2);
          }
        else
          { // instance-method
            Object objs2[] = {thisName, returnType, sqlMethodName, modeString4[paramMode[0]]};
            concatMe[index++] = MessageFormat.format(thisComType.equals(thisName)?
                                                     beginFunctionBlock:beginFunctionBlock2, 
						     objs2);
          }
      }
    for (int i = firstParam; i < numParams; ++i)
    {
      map.writeTypeName((SqlType)paramType[i]); 
      if (duplicateNum == 0)
      {
        // Example: an OUT parameter x binds as ":OUT (x[0])"; an IN parameter binds as ":x".
        Object[] objs3 = {modeString2[paramMode[i]], jParamName[i], modeString3[paramMode[i]]};
        concatMe[index++] = 
          MessageFormat.format(((i==firstParam) ?
                                  passParameter0 : passParameterN), objs3);
      }
      else
      {
        // Renamed overloads bind by the original SQL parameter name in "name => :value" form.
        Object[] objs3 = {paramName[i], modeString2[paramMode[i]], jParamName[i], modeString3[paramMode[i]]};
        concatMe[index++] = 
          MessageFormat.format(((i==firstParam) ?
                                passNamedParameter0 : passNamedParameterN), objs3);
      }
    }
    
    if (!calledFunction)
    {
      // paramMode[0] is read only for instance calls; the copy variants return __jPt_temp or store
      // it in __jPt_out[0].
      concatMe[index++] = (firstParam == 0) ?
	    endProcedureCall : ((paramMode[0]<2)?endProcedureBlock:copyEndProcedureBlock);
    }
    else
    {
       concatMe[index++] = (firstParam == 0) ?
         endFunctionCall : ((paramMode[0] < 2) ? endFunctionBlock : copyEndFunctionBlock);
    }

    String results = Util.concat(concatMe);
    if (badMethod)
    {
      // Throwing and catching at once routes the message through the publisher's handler; the
      // method text is kept but wrapped in a comment.
      try
      {
        throw new JPubException(JPubMessages.methodNotGenerated(javaMethodName));
      }
      catch (Exception e)
      {
        Publisher.getPublisher().handleException(e);
        results = new StringBuffer()
                      .append("\n/* Unable to generate method \"")
                      .append(javaMethodName)
                      .append("\"\n   because it uses a type that is not supported\n")
                      .append(results)
                      .append("*/\n")
                      .toString();
      }
    }
    return results;
    
  }

  /**
   * Only consecutive entries with the same Java name are compared, so same-named methods must be
   * adjacent to be numbered. Numbers restart at 1 per name. Example: foo(int), foo(int),
   * foo(String) get 1, 2, 0.
   */
  static int[] getOverloadNumbers(String[][] signatures)
    {
      int high, next;
      int[] result = new int[signatures.length];
      int maxIndex = signatures.length - 1;
      
      // A lone last entry needs no comparison, so the scan stops before maxIndex.
      for (int low = _nextSignature(signatures, -1); 
           low < maxIndex; 
           low = _nextSignature(signatures, high))
        { // Find the range low..high, inclusive, of entries that
          // share the same Java method name.
           high = low;
           String methodName = signatures[low][0];
           for (next = _nextSignature(signatures, high); 
                next <= maxIndex 
                && methodName.equals(signatures[next][0]);
                next = _nextSignature(signatures, next))
             { // While the names are the same, advance the high index.
               high = next;
             }
           // At this point, for [ low .. high ] all of the entry
	   // names are the same, but the entry for 'next' has a different
	   // name, either because 'next' is past the end of the
	   // array or the name is different.
           int overloadNum = 1; // Number overloaded methods starting at 1.
           // For each of the entries in this range:
           // If a matching entry is found that has the same number of
           // parameters, then record the unique number that
           // applies to both methods. Overloading is done when the signatures are
           // the same in the Java method they generate. Note
           // that the first entry of the signature is the translated name used
           // by Java. So, compare the second and following entries of the
           // signature.
           for (int i = low; i < high; i = _nextSignature(signatures, i))
           { // If method #i has already been assigned an overloading
	     // number, skip this entry.
	     if (result[i] != 0)
	     { // Method #i has already been assigned an overloading
	       // index. So, its signature is the same as some previous
	       // method. The assignment was done by the code below.
	       continue;
	     }
	     else
             { // This method has not been assigned an overloading index.
	       // See if it is like later methods in the range.
               String[] signature = signatures[i];
               int signatureLength = signature.length;
               for (int j = _nextSignature(signatures, i); 
                    j <= high; 
                    j = _nextSignature(signatures, j))
               {
                 // If the other entry has the same number of parameters,
                 // see if they are the same.
                 if (result[j] == 0 && signatureLength == signatures[j].length)
                 {
                  boolean duplicate = true;
                  for (int k = 1;k<signatureLength;k++)
                    {
                     if(!(signature[k].equals(signatures[j][k])))
                       {
                        duplicate = false;
                        break;
                       }
                    }
                  if (duplicate)
                   {
	             // This pair are the same. Overload the pair.
	             // The value stored is the overloading number,
	             // starting at 1. Another method with the same
	             // signature will use a different overloading
	             // number. Assign for both methods that have the
	             // same parameters.
	             if ((result[i]) == 0)
	             { // The entry 'i' has not been assigned to
	               // a previous pair. Match the first method
	               // of the pair up with the current overloadNum.
	               result[i] = overloadNum++;
	             }
	             // Match the second method of this pair up with the
	             // overloadNum.
                     result[j] = overloadNum++;
                   }
                 } 
               } 
              } 
           } 
        } 
      return result; 
    }   

  /**
   * Returns the index of the next non-null entry after current, or a value of at least the array
   * length when none is left; pass -1 to get the first.
   */
  static int _nextSignature(String[][] signatures, int current)
    {
      int tooFar = signatures.length;
      while(true)
        {
          current++;
          if(current>= tooFar)
            { // Beyond the end of the array.
              return current;
            }
          else
	    if(signatures[current] == null)
	      { // A null signature marks a method that is not to be
		// generated.
                continue;
	      }
            else
              { // This element contains a valid method signature.
		// Return its index. The entry of interest is found.
                return current;
              }
        }
    }

  /**
   * These are MessageFormat patterns: {n} is an argument and '{' a literal brace, so a plain
   * apostrophe in any of them would be treated as quoting.
   */
  final String beginPrototype = "\n  public {0} {1} (";
  final String parameter0     = "\n    {0} {1}{2}";
  final String parameterN     = ",\n    {0} {1}{2}";

  /**
   * Each begin template opens with ")" to close the Java parameter list started by beginPrototype.
   */
  final String beginProcedureCall = ")\n" +
  "  throws SQLException\n" + 
  "  '{'\n" +
  "    #sql [_ctx] '{' CALL {0}(";
  final String beginProcedureBlock = ")\n" +
    "  throws SQLException\n  '{'\n" +
    "    {0} __jPt_temp = this;\n" +
    "    #sql [_ctx] '{'\n" +
    "      BEGIN\n" +
    "      :{2}__jPt_temp.{1}(";
  final String beginProcedureBlock2 = ")\n" +
    "  throws SQLException\n  '{'\n" +
    "    {0} __jPt_temp = ({0}) this;\n" +
    "    #sql [_ctx] '{'\n" +
    "      BEGIN\n" +
    "      :{2}__jPt_temp.{1}(";
  final String beginFunctionCall = ")\n" +
  "  throws SQLException\n" +
  "  '{'\n" +
  "    {0} __jPt_result;\n" +
  "    #sql [_ctx] __jPt_result = '{' VALUES({1}(";

  final String beginFunctionBlock = ")\n" +
    "  throws SQLException\n" +
    "  '{'\n" +
    "    {0} __jPt_temp = this;\n" +
    "    {1} __jPt_result;\n" +
    "    #sql [_ctx] '{'\n" +
    "      BEGIN\n" +
    "      :OUT __jPt_result := :{3}__jPt_temp.{2}(";
  final String beginFunctionBlock2 = ")\n" +
    "  throws SQLException\n" +
    "  '{'\n" +
    "    {0} __jPt_temp = ({0}) this;\n" +
    "    {1} __jPt_result;\n" +
    "    #sql [_ctx] '{'\n" +
    "      BEGIN\n" +
    "      :OUT __jPt_result := :{3}__jPt_temp.{2}(";

  final String passParameter0 = "\n      :{0}{1}{2}";
  final String passParameterN = ",\n      :{0}{1}{2}";

  final String passNamedParameter0 = "\n      {0} => :{1}{2}{3}";
  final String passNamedParameterN = ",\n      {0} => :{1}{2}{3}";

  /**
   * Indexed by parameter mode; a mode outside 0..3 throws ArrayIndexOutOfBoundsException.
   */
  final String[] modeString1 = {"",//_IN,
                                "",//_IN_BIND,
                                "[]",//_OUT,
                                "[]"};//_INOUT};
  final String[] modeString2 = {""    ,//_IN
                                ""    ,//_IN_BIND
                                "OUT (",//_OUT
                                "INOUT ("};//_INOUT};
  final String[] modeString3 = {""      ,//_IN
                                ""      ,//_IN_BIND
                                "[0])", //_OUT
                                "[0])"};//_INOUT
  final String[] modeString4 = {""    ,//_IN
                                ""    ,//_IN_BIND
                                "OUT ",//_OUT
                                "INOUT "};//_INOUT};
  /**
   * Each end closes what its begin opened; endFunctionCall needs "))" for both VALUES( and the
   * function call.
   */
  final String endProcedureCall =    ") };\n  }\n";
  final String endFunctionCall = ")) };\n    return __jPt_result;\n  }\n";
  final String endProcedureBlock = ");\n      END;\n    };\n  }\n";
  final String copyEndProcedureBlock = ");\n" +
    "      END;\n" +
    "    };\n" +
    "    return __jPt_temp;\n" +
    "  }\n";
  final String endFunctionBlock = ");\n"+
    "      END;\n"+
    "    };\n"+
    "    return __jPt_result;\n" +
    "  }\n";
  final String copyEndFunctionBlock = ");\n" +
    "      END;\n" +
    "    };\n" +
    "    __jPt_out[0] = __jPt_temp;\n" +
    "    return __jPt_result;\n" +
    "  }\n";
  boolean     m_namedMethodsOnly;
}
