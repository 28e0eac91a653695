/*
 * Tests method generation: object type methods, top-level procedures and functions, the naming of
 * overloads, and the -methods option. A class-level setup adds an object type OVER with overloaded
 * methods to the schema. Each test calls Doit through run, which adds the output folder and login,
 * then compares the printed messages and checks pieces of the generated text. generated first
 * writes a .java copy with the #sql clauses replaced and checks that it parses, so every checked
 * file is also valid Java apart from those clauses.
 */
package oracle.jpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import oracle.jpub.mesg.JPubMessages;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Methods (-methods) and TOPLEVEL through Doit on the stand-in holding examples/schema.sql. */
public class DoitMethodsTest
{
  @Rule
  public TemporaryFolder m_dir = new TemporaryFolder();

  @BeforeClass
  public static void database() throws Exception
  {
    // OVER: procedures F(VARCHAR2), F(NUMBER), F(CHAR), G(VARCHAR2) with an IN SELF, and a
    // function H with an IN OUT SELF and no other parameter, and a static function S without any.
    String m = "INSERT INTO ALL_TYPE_METHODS (OWNER, TYPE_NAME, METHOD_NAME, METHOD_NO, " +
      "METHOD_TYPE, PARAMETERS, RESULTS) VALUES ('SCOTT', 'OVER', ";
    // m and p open the INSERTs into ALL_TYPE_METHODS and ALL_METHOD_PARAMS for owner SCOTT and
    // type OVER, and each use appends the rest of one row. In a method row the values after the
    // name are METHOD_NO, 'PUBLIC', PARAMETERS and RESULTS. So F has two parameters (SELF and one
    // more) and no result, while S has no parameter and one result.
    String p = "INSERT INTO ALL_METHOD_PARAMS (OWNER, TYPE_NAME, METHOD_NAME, METHOD_NO, " +
      "PARAM_NAME, PARAM_NO, PARAM_MODE, PARAM_TYPE_OWNER, PARAM_TYPE_NAME) VALUES ('SCOTT', 'OVER', ";
    // Completes a parameter row as SELF at position 1, mode IN, of type SCOTT.OVER: p + "'F', 1" +
    // self ends in ('SCOTT', 'OVER', 'F', 1, 'SELF', 1, 'IN', 'SCOTT', 'OVER').
    String self = ", 'SELF', 1, 'IN', 'SCOTT', 'OVER');\n";
    // The three F rows differ only in the type of their second parameter, and METHOD_NO ties each
    // parameter to its overload. H's SELF row is written out because its mode is IN OUT, and the
    // last INSERT gives H and S each a NUMBER result in one multi-row VALUES.
    DoitTest.useSchemaAnd("jpubmethods",
      "INSERT INTO ALL_TYPES (OWNER, TYPE_NAME, TYPECODE) VALUES ('SCOTT', 'OVER', 'OBJECT');\n" +
      m + "'F', 1, 'PUBLIC', 2, 0);\n" + p + "'F', 1" + self + p + "'F', 1, 'A', 2, 'IN', NULL, 'VARCHAR2');\n" +
      m + "'F', 2, 'PUBLIC', 2, 0);\n" + p + "'F', 2" + self + p + "'F', 2, 'B', 2, 'IN', NULL, 'NUMBER');\n" +
      m + "'F', 3, 'PUBLIC', 2, 0);\n" + p + "'F', 3" + self + p + "'F', 3, 'C', 2, 'IN', NULL, 'CHAR');\n" +
      m + "'G', 4, 'PUBLIC', 2, 0);\n" + p + "'G', 4" + self + p + "'G', 4, 'A', 2, 'IN', NULL, 'VARCHAR2');\n" +
      m + "'H', 5, 'PUBLIC', 1, 1);\n" + p + "'H', 5, 'SELF', 1, 'IN OUT', 'SCOTT', 'OVER');\n" +
      m + "'S', 6, 'PUBLIC', 0, 1);\n" +
      "INSERT INTO ALL_METHOD_RESULTS (OWNER, TYPE_NAME, METHOD_NAME, METHOD_NO, RESULT_TYPE_NAME)" +
      " VALUES ('SCOTT', 'OVER', 'H', 5, 'NUMBER'), ('SCOTT', 'OVER', 'S', 6, 'NUMBER');\n");
  }

  String run(String... args)
  {
    // copyOf leaves two null slots at the end, which the next two lines fill, so the caller's
    // options come first.
    String[] all = Arrays.copyOf(args, args.length + 2);
    all[args.length] = "-dir=" + m_dir.getRoot();
    all[args.length + 1] = "-user=scott/tiger";
    // Returns what the run printed, which the tests compare with the expected type names and
    // messages.
    return DoitTest.runAsIs(all);
  }

  // The generated file, which must parse as Java once its #sql clauses are taken out.
  String generated(String name) throws Exception
  {
    File f = new File(m_dir.getRoot(), name);
    String text = Files.readString(f.toPath());
    // newFolder creates a new folder under the root on every call, so copies never clash, but each
    // call adds one entry to the root's listing.
    File java = new File(m_dir.newFolder(), name.replace(".sqlj", ".java"));
    // The context declaration becomes an empty class, so _Ctx still names a type. Each "#sql
    // [_ctx] ... { ... };" becomes a bare ";": (?s) lets . cross lines, [^{]* takes any assignment
    // before the brace, and the lazy .*? stops at the first "};".
    Files.writeString(java.toPath(), text.replace("#sql static context _Ctx;", "class _Ctx {}")
                                         .replaceAll("(?s)#sql \\[_ctx\\][^{]*\\{.*?\\};", ";"));
    DoitTest.assertParses(java);
    // The unmodified text is returned, so the assertions still see the #sql clauses.
    return text;
  }

  @Test
  public void objectTypeMethods() throws Exception
  {
    // One method of EMPLOYEE cannot be generated; the run reports it, still publishes the type and
    // prints its name last.
    assertEquals(JPubMessages.methodNotGenerated("setNotes") + "\nSCOTT.EMPLOYEE\n",
                 run("-sql=EMPLOYEE"));
    String e = generated("Employee.sqlj");
    // Methods make the class a .sqlj file with its own context; the final assertFalse checks that
    // no .java file is written beside it.
    assertTrue(e.contains("  #sql static context _Ctx;\n  protected _Ctx _ctx;\n"));
    assertTrue(e.contains("public java.math.BigDecimal sortKey ()"));
    assertTrue(e.contains("  public Employee raiseSalary (\n    java.math.BigDecimal pct)\n"));
    // raiseSalary works on a copy, __jPt_temp, bound as :INOUT, so the changed object is what the
    // method returns.
    assertTrue(e.contains("      :INOUT __jPt_temp.RAISE_SALARY(\n      :pct);\n      END;\n" +
                          "    };\n    return __jPt_temp;"));
    // OUT parameters become one-element arrays; the changed SELF of promote comes back through
    // __jPt_out[], since its return value is the function's result.
    assertTrue(e.contains("    String title,\n    java.math.BigDecimal oldSalary[],\n" +
                          "    Employee __jPt_out[])"));
    assertTrue(e.contains(":OUT __jPt_result := :INOUT __jPt_temp.PROMOTE(\n      :title,\n" +
                          "      :OUT (oldSalary[0]));"));
    // greeting_1 carries a suffix, and its call binds by name, NICKNAME => :nickname.
    assertTrue(e.contains("public String greeting_1 (\n    String salutation)"));
    assertTrue(e.contains("GREETING(\n      NICKNAME => :nickname);"));
    assertTrue(e.contains("/* Unable to generate method \"setNotes\"\n"));
    assertTrue(e.contains("      :notes);\n      END;\n    };\n    return __jPt_temp;\n  }\n*/"));
    assertFalse(new File(m_dir.getRoot(), "Employee.java").exists());
  }

  @Test
  public void toplevelProceduresAndFunctions() throws Exception
  {
    // TOPLEVEL's own name comes first, then the message and EMPLOYEE, which is published because a
    // procedure of TOPLEVEL takes it.
    assertEquals("SCOTT.TOPLEVEL\n" + JPubMessages.methodNotGenerated("setNotes") +
                 "\nSCOTT.EMPLOYEE\n", run("-sql=TOPLEVEL"));
    String t = generated("Toplevel.sqlj");
    assertTrue(t.contains("import sqlj.runtime.ref.DefaultContext;\n\npublic class Toplevel\n{\n" +
                          "\n  #sql static context _Ctx;"));
    assertTrue(t.contains("  public Toplevel(Connection c) throws SQLException\n"));
    // A function is called through VALUES(...), and its value is assigned to __jPt_result.
    assertTrue(t.contains("    #sql [_ctx] __jPt_result = { VALUES(EMPLOYEE_COUNT(\n" +
                          "      :minSalary)) };"));
    // A procedure uses CALL, and its IN OUT object parameter is a one-element array bound as
    // :INOUT (emp[0]).
    assertTrue(t.contains("  public void giveRaise (\n    Employee emp[],\n" +
                          "    java.math.BigDecimal pct)\n  throws SQLException\n  {\n" +
                          "    #sql [_ctx] { CALL GIVE_RAISE(\n      :INOUT (emp[0]),\n" +
                          "      :pct) };\n  }\n}\n"));
  }

  @Test
  public void sameJavaSignaturesAreNumberedWithinOneName() throws Exception
  {
    // F(VARCHAR2) and F(CHAR) both become f(String) and are numbered f_1 and f_2 in METHOD_NO
    // order. F(NUMBER), whose Java signature is unique, keeps plain f, and G, a different name,
    // keeps g although it too takes a String.
    run("-sql=OVER");
    String o = generated("Over.sqlj");
    assertTrue(o.contains("  public void f_1 (\n    String a)"));
    assertTrue(o.contains("  public void f (\n    java.math.BigDecimal b)"));
    assertTrue(o.contains("  public void f_2 (\n    String c)"));
    // f_2's call names its parameter, C => :c, whereas g's call passes :a by position.
    assertTrue(o.contains("      :__jPt_temp.F(\n      C => :c);"));
    assertTrue(o.contains("  public void g (\n    String a)"));
    assertTrue(o.contains("      :__jPt_temp.G(\n      :a);"));
    // An IN OUT SELF of a function comes back through __jPt_out, here its only parameter.
    assertTrue(o.contains("  public java.math.BigDecimal h (\n    Over __jPt_out[])"));
    // S has no SELF, so it is called on the type, OVER.S(), with no __jPt_temp.
    assertTrue(o.contains("  public java.math.BigDecimal s ()\n  throws SQLException\n  {\n" +
                          "    java.math.BigDecimal __jPt_result;\n" +
                          "    #sql [_ctx] __jPt_result = { VALUES(OVER.S()) };"));
  }

  @Test
  public void namedMethodsOnly() throws Exception
  {
    // The input names TOPLEVEL as class Procs with EMPLOYEE_COUNT renamed count, and names OVER
    // with G suppressed by AS null and H kept as h.
    File input = m_dir.newFile("procs.in");
    Files.writeString(input.toPath(), "SQL TOPLEVEL AS Procs TRANSLATE EMPLOYEE_COUNT AS count\n" +
                                      "SQL OVER TRANSLATE G AS null, H AS h\n");
    // GIVE_RAISE is not named, so EMPLOYEE, which only it uses, is not published.
    assertEquals("SCOTT.TOPLEVEL\nSCOTT.OVER\n", run("-input=" + input, "-methods=named"));
    String procs = generated("Procs.sqlj");
    assertTrue(procs.contains("public java.math.BigDecimal count ("));
    assertFalse(procs.contains("GIVE_RAISE"));
    String over = generated("Over.sqlj");
    // A method translated AS null leaves only this marker comment.
    assertTrue(over.contains("\n/* G: no method generation per user's request */\n"));
    assertTrue(over.contains(" h ("));
    // Under -methods=named, F, which the input does not name, is not generated at all.
    assertFalse(over.contains("__jPt_temp.F("));
  }

  @Test
  public void noMethods() throws Exception
  {
    // With -methods=none, TOPLEVEL has nothing to publish, so only a message is printed for it,
    // and EMPLOYEE is written without methods.
    assertEquals(JPubMessages.packageWithoutMethods("SCOTT.TOPLEVEL") + "\nSCOTT.EMPLOYEE\n",
                 run("-sql=TOPLEVEL,EMPLOYEE", "-methods=none"));
    // Checked before generated, whose new folder would add a second entry; the one entry is
    // Employee.java.
    assertEquals(1, m_dir.getRoot().list().length);
    // The name has no .sqlj, so generated copies it under the same name; a plain .java without a
    // context has no _ctx.
    assertFalse(generated("Employee.java").contains("_ctx"));
  }
}
