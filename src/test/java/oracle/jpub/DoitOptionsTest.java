/*
 * Tests the publisher's options and how it reports problems by running Doit on the database set up
 * for these tests. file and read write and read text files under the temporary folder. Most tests
 * run Doit through DoitTest.runAsIs, compare what it printed and look into the files written. The
 * class-level setup adds a collection type LONGS with element type LONG, used by the error test.
 * Two tests touch shared state: one reads static fields of Map that setOption changes, and one
 * changes the default locale and restores it in finally.
 */
package oracle.jpub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import oracle.jpub.mesg.JPubMessages;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The publisher's options and messages, through Doit on the stand-in database. */
public class DoitOptionsTest
{
  @Rule
  public TemporaryFolder m_dir = new TemporaryFolder();

  @BeforeClass
  public static void database() throws Exception
  {
    // LONGS is a collection of an unsupported type.
    DoitTest.useSchemaAnd("jpubopts",
      "INSERT INTO ALL_TYPES (OWNER, TYPE_NAME, TYPECODE) VALUES ('SCOTT', 'LONGS', 'COLLECTION');\n" +
      "INSERT INTO ALL_COLL_TYPES (OWNER, TYPE_NAME, COLL_TYPE, ELEM_TYPE_NAME)" +
      " VALUES ('SCOTT', 'LONGS', 'TABLE', 'LONG');\n");
  }

  File file(String name, String text) throws Exception
  {
    // Paths resolve against the temporary root, which TemporaryFolder removes after each test.
    File f = new File(m_dir.getRoot(), name);
    Files.writeString(f.toPath(), text);
    return f;
  }

  String read(String name) throws Exception
  {
    return Files.readString(new File(m_dir.getRoot(), name).toPath());
  }

  @Test
  public void propsBesideCommandLineOptions() throws Exception
  {
    // The file sets user, sql and package, and the command line adds -package=com.acme.db; the
    // files land under com/acme/db, so the command-line value is the one used.
    File props = file("p.properties", "user=scott/tiger\nsql=PERSON\npackage=com.acme\n");
    assertEquals("SCOTT.PERSON\nSCOTT.ADDRESS\n",
                 DoitTest.runAsIs("-dir=" + m_dir.getRoot(), "-props=" + props,
                                  "-package=com.acme.db", "-omit_schema_names"));
    String person = read("com/acme/db/Person.java");
    assertTrue(person.startsWith("package com.acme.db;\n\nimport java.sql.SQLException;\n"));
    // -omit_schema_names drops SCOTT from the SQL name written into the class.
    assertTrue(person.contains("_SQL_NAME = \"PERSON\";"));
    // ADDRESS is published too, in the same package, though only PERSON was asked for.
    assertTrue(read("com/acme/db/Address.java").startsWith("package com.acme.db;"));
  }

  @Test
  public void outtypesReadBackGiveTheSameOutput() throws Exception
  {
    // In UTF-16 (-encoding) the input, the -outtypes file and the generated files.
    Files.writeString(new File(m_dir.getRoot(), "in").toPath(),
                      "SQL person GENERATE HumanBase AS Human TRANSLATE SALARY AS pay\n" +
                      "SQL NUMBER_VARRAY\n", StandardCharsets.UTF_16);
    // Run 0 reads the hand-written input and writes types0; run 1 reads types0 back and writes
    // types1, each into its own folder, out0 or out1.
    String[] out = new String[2];
    for (int i = 0; i < 2; i++)
      out[i] = DoitTest.runAsIs("-user=scott/tiger", "-dir=" + m_dir.newFolder("out" + i),
                                "-input=" + new File(m_dir.getRoot(), i == 0 ? "in" : "types0"),
                                "-outtypes=" + new File(m_dir.getRoot(), "types" + i),
                                "-encoding=UTF-16");
    assertEquals("SCOTT.PERSON\nSCOTT.NUMBER_VARRAY\nSCOTT.ADDRESS\n", out[0]);
    assertEquals(out[0], out[1]);
    // # stands for the run number, so each name yields a pair of paths whose bytes must match.
    for (String f : new String[] { "types#", "out#/HumanBase.java", "out#/NumberVarray.java",
                                   "out#/Address.java" })
      assertArrayEquals(Files.readAllBytes(new File(m_dir.getRoot(), f.replace("#", "0")).toPath()),
                        Files.readAllBytes(new File(m_dir.getRoot(), f.replace("#", "1")).toPath()));
    // The file is decoded as UTF-16, the -encoding given, before looking for the setter of SALARY,
    // renamed pay, in the generated base class HumanBase.
    String base = new String(Files.readAllBytes(new File(m_dir.getRoot(), "out0/HumanBase.java")
                                                  .toPath()), StandardCharsets.UTF_16);
    assertTrue(base.contains("public void setPay(java.math.BigDecimal pay)"));
  }

  @Test
  public void typesNameTheUserClassBeforeTheGeneratedOne() throws Exception
  {
    // ADDRESS:my.Addr:my.AddrBase names the user class and then the generated class; PERSON:Human
    // gives a single name.
    DoitTest.runAsIs("-user=scott/tiger", "-dir=" + m_dir.getRoot(),
                     "-types=ADDRESS:my.Addr:my.AddrBase,PERSON:Human");
    assertTrue(read("my/AddrBase.java").startsWith("package my;\n"));
    assertTrue(read("my/AddrBase.java").contains("public class AddrBase implements"));
    // Human refers to ADDRESS through the user class my.Addr, not through the generated
    // my.AddrBase.
    assertTrue(read("Human.java").contains("public void setHomeAddress(my.Addr homeAddress)"));
    try {
      // A fourth colon-separated part is refused as soon as the option is set, before any run.
      new Doit().setOption("sql", "A:B:C:D");
      fail();
    }
    catch (JPubException e) {
      // The message quotes the option as it would appear on a command line.
      assertEquals(JPubMessages.badValue("-sql=A:B:C:D"), e.getMessage());
    }
  }

  @Test
  public void mappingImplementsAndInvalidValues() throws Exception
  {
    Doit d = new Doit();
    d.setOption("mapping", "oracle");
    // setOption updates static fields of Map, so the values seen here come from this call and the
    // ones before it.
    assertEquals("1 3 0 0", Map.s_builtintypes + " " + Map.s_numbertypes + " " + Map.s_lobtypes +
                            " " + Map.s_usertypes);
    // The value is accepted in upper case too.
    d.setOption("mapping", "JDBC");
    assertEquals("0 1 1 1", Map.s_builtintypes + " " + Map.s_numbertypes + " " + Map.s_lobtypes +
                            " " + Map.s_usertypes);
    d.setOption("implements", "customdatum");
    // -implements=customdatum resets s_usertypes after -mapping=JDBC had set it to 1.
    assertEquals(0, Map.s_usertypes);
    // Each option's own message names it.
    for (String o : new String[] { "case", "implements", "mapping", "builtintypes", "numbertypes",
                                   "lobtypes", "usertypes", "methods", "encoding" })
      try {
        // The same Doit is reused; each failing call must name its own option and value.
        d.setOption(o, "x");
        fail(o);
      }
      catch (JPubException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("-" + o + "=x"));
      }
    new Doit();
  }

  @Test
  public void messagesGoToTheErrorsFileAndTheRunGoesOn() throws Exception
  {
    File errors = new File(m_dir.getRoot(), "errors");
    // Only ADDRESS is printed, once, though -sql names it twice; the problems go to the errors
    // file instead, and the run finishes.
    assertEquals("SCOTT.ADDRESS\n",
                 DoitTest.runAsIs("-user=scott/tiger", "-dir=" + m_dir.getRoot(),
                                  "-errors=" + errors, "-nope", "-usertypes=jdbc",
                                  "-builtintypes=oracle", "-sql=ADDRESS,NOPE,ADDRESS,LONGS",
                                  "-outtypes=" + m_dir.getRoot()));
    // The messages come in this order, ending with the -outtypes path, a folder, which cannot be
    // opened for output.
    assertEquals(JPubMessages.badOption("-nope") + "\n" + JPubMessages.typeNotFound("NOPE") +
                 "\n" + JPubMessages.typeTwice("SCOTT.ADDRESS") + "\n" +
                 JPubMessages.sqlDataNotPortable() + "\n" +
                 JPubMessages.unsupportedElementType("LONG") + "\n" +
                 JPubMessages.cannotOpenOutput(m_dir.getRoot().getPath()) + "\n",
                 Files.readString(errors.toPath()));
  }

  @Test
  public void missingFilesStop()
  {
    // A missing -input file stops the run with one message and nothing written.
    assertEquals(JPubMessages.inputNotFound("nofile") + "\n",
                 DoitTest.runAsIs("-user=scott/tiger", "-dir=" + m_dir.getRoot(), "-sql=ADDRESS",
                                  "-input=nofile"));
    // A missing -props file stops the run the same way; this run has no -dir, so the folder check
    // below concerns the first run.
    assertEquals(JPubMessages.cannotReadProps("nofile") + "\n",
                 DoitTest.runAsIs("-props=nofile", "-user=scott/tiger", "-sql=ADDRESS"));
    assertEquals(0, m_dir.getRoot().list().length);
  }

  @Test
  public void sqlDataElementsOfACollectionNeedNoFactory() throws Exception
  {
    DoitTest.runAsIs("-user=scott/tiger", "-dir=" + m_dir.getRoot(), "-sql=PERSON_TABLE",
                     "-usertypes=jdbc");
    // With -usertypes=jdbc, the collection's MutableArray is built with a null factory.
    assertTrue(read("PersonTable.java").contains("_array = new MutableArray(a, 2002, null);"));
  }

  @Test
  public void japaneseTexts()
  {
    Locale locale = Locale.getDefault();
    // The default locale is switched so the messages come out in Japanese; finally restores the
    // old locale so later tests keep it.
    Locale.setDefault(Locale.JAPANESE);
    try {
      // Each problem gives one error line, in the order of the options.
      assertEquals("エラー: 不正なオプション\"-nope\"は無視されました。\n" +
                   "エラー: オプション -lobtypes=x が無効です。\n",
                   DoitTest.runAsIs("-nope", "-lobtypes=x"));
      // The usage: each help line once.
      Set<String> help = new HashSet<String>();
      // Keys 1092 to 1139 inclusive give 48 help lines, the count asserted below.
      for (int k = 1092; k <= 1139; k++)
        help.add(JPubMessages.helpLine(k));
      // Doit with no arguments prints the usage.
      String[] usage = DoitTest.runAsIs().split("\n");
      assertEquals(48, usage.length);
      // Equal sets with 48 usage lines mean the usage holds every help line and, when the 48 help
      // lines are distinct, none of them twice.
      assertEquals(help, new HashSet<String>(Arrays.asList(usage)));
      assertTrue(help.contains("起動:"));
    }
    finally {
      Locale.setDefault(locale);
    }
  }
}
