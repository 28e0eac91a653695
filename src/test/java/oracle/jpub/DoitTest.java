/*
 * Runs the publisher end to end against an in-memory H2 database loaded from examples/schema.sql
 * plus extra rows, captures everything it prints, and parses each generated source with the system
 * Java compiler. The class setup sets system properties for the database once. Each test then
 * calls run, which adds a -dir option naming a fresh temporary folder, so generated files never
 * carry over between tests. Assertions compare the printed text and fragments of the generated
 * files. The printed text is either the published type names, one per line, or a JPubMessages
 * message.
 */
package oracle.jpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import com.sun.source.util.JavacTask;

import oracle.jpub.mesg.JPubMessages;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The publisher through Doit on the stand-in database holding examples/schema.sql. */
public class DoitTest
{
  /**
   * Each test gets a new empty folder, which invalidOptionValueStops relies on to show that
   * nothing was written.
   */
  @Rule
  public TemporaryFolder m_dir = new TemporaryFolder();

  /**
   * Runs once before all tests, so the database and scripts are fixed for the whole class; the two
   * extra types serve attributeOfMissingOrUnsupportedType.
   */
  @BeforeClass
  public static void database() throws Exception
  {
    // BAD has an attribute of a type the dictionary does not hold, ODD one of an unsupported type.
    useSchemaAnd("jpubtest",
      "INSERT INTO ALL_TYPES (OWNER, TYPE_NAME, TYPECODE) VALUES ('SCOTT', 'BAD', 'OBJECT')," +
      " ('SCOTT', 'ODD', 'OBJECT');\n" +
      "INSERT INTO ALL_TYPE_ATTRS (OWNER, TYPE_NAME, ATTR_NAME, ATTR_TYPE_OWNER, ATTR_TYPE_NAME," +
      " ATTR_NO) VALUES ('SCOTT', 'BAD', 'A', 'SCOTT', 'GONE', 1), ('SCOTT', 'ODD', 'B', NULL," +
      " 'LONG', 1);\n");
  }

  // Points the stand-in at its own database, holding examples/schema.sql and the rows given.
  static void useSchemaAnd(String db, String rows) throws Exception
  {
    // The extra rows go into a file so they can be listed as a script path beside the schema;
    // deleteOnExit removes it only when the JVM ends.
    File f = File.createTempFile(db, ".sql");
    f.deleteOnExit();
    Files.writeString(f.toPath(), rows);
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, and the db name
    // passed in gives each caller a database of its own.
    System.setProperty("oracle.stub.db", "jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1");
    // The schema is listed first because the extra rows insert into its tables.
    System.setProperty("oracle.stub.scripts", "examples/schema.sql," + f);
  }

  // Run the publisher into the temporary folder; returns what it printed.
  String run(String... args)
  {
    // Shifts the arguments one place right so slot 0 can hold the output directory; for example
    // (-user=a, -sql=B) becomes (-dir=<root>, -user=a, -sql=B).
    String[] all = new String[args.length + 1];
    System.arraycopy(args, 0, all, 1, args.length);
    all[0] = "-dir=" + m_dir.getRoot();
    return runAsIs(all);
  }

  static String runAsIs(String... args)
  {
    // Both streams go to one buffer, so messages and published names interleave in the order
    // printed; the originals are restored in finally even if main throws.
    PrintStream out = System.out, err = System.err;
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    System.setOut(new PrintStream(text, true));
    System.setErr(new PrintStream(text, true));
    try {
      Doit.main(args, false);
    }
    finally {
      System.setOut(out);
      System.setErr(err);
    }
    // Decoded with the platform default charset.
    return text.toString();
  }

  // The generated file, which must parse as Java.
  String generated(String name) throws Exception
  {
    // Parsing first means a malformed source fails with the compiler's diagnostics rather than a
    // confusing text mismatch.
    File f = new File(m_dir.getRoot(), name);
    assertParses(f);
    return Files.readString(f.toPath());
  }

  static void assertParses(File f) throws Exception
  {
    JavaCompiler c = ToolProvider.getSystemJavaCompiler();
    DiagnosticCollector<JavaFileObject> d = new DiagnosticCollector<JavaFileObject>();
    StandardJavaFileManager fm = c.getStandardFileManager(d, null, null);
    ((JavacTask) c.getTask(null, fm, d, null, null, fm.getJavaFileObjects(f))).parse();
    // Only parse runs, without attribution, so unresolved types such as CustomDatum are not
    // errors; the diagnostics list serves as the failure message.
    assertEquals(d.getDiagnostics().toString(), 0, d.getDiagnostics().size());
  }

  @Test
  public void objectTypeAsCustomDatum() throws Exception
  {
    // PERSON prints first, then ADDRESS, which is published too because PERSON has an attribute of
    // that type.
    assertEquals("SCOTT.PERSON\nSCOTT.ADDRESS\n", run("-user=scott/tiger", "-sql=PERSON"));
    String person = generated("Person.java");
    assertTrue(person.contains("public class Person implements CustomDatum, CustomDatumFactory"));
    assertTrue(person.contains("12, 2, 91, 2002"));
    assertTrue(person.contains("_factory[3] = Address.getFactory();"));
    // Attribute indexes are zero-based: getBirthDate reads index 2 and setHomeAddress writes index
    // 3, the same slot as _factory[3].
    assertTrue(person.contains("public java.sql.Timestamp getBirthDate() throws SQLException\n" +
                               "  { return (java.sql.Timestamp) _struct.getAttribute(2); }"));
    assertTrue(person.contains("public void setHomeAddress(Address homeAddress) throws SQLException\n" +
                               "  { _struct.setAttribute(3, homeAddress); }"));
    assertTrue(generated("Address.java").contains("public Integer getZip()"));
  }

  @Test
  public void objectTypeAsSqlData() throws Exception
  {
    // -usertypes=jdbc switches from the CustomDatum form to SQLData, with private fields read and
    // written through the SQL streams.
    run("-user=scott/tiger", "-sql=PERSON", "-usertypes=jdbc");
    String person = generated("Person.java");
    assertTrue(person.contains("public class Person implements SQLData"));
    assertTrue(person.contains("  private Address m_homeAddress;"));
    assertTrue(person.contains("setHomeAddress((Address) stream.readObject());"));
    assertTrue(person.contains("stream.writeTimestamp(getBirthDate());"));
    assertTrue(generated("Address.java").contains("if (stream.wasNull()) setZip(null);"));
  }

  @Test
  public void collectionTypes() throws Exception
  {
    // PERSON_TABLE:People sets the Java class name for that type; its element type PERSON and,
    // through PERSON, ADDRESS are also published.
    assertEquals("SCOTT.NUMBER_VARRAY\nSCOTT.PERSON_TABLE\nSCOTT.PERSON\nSCOTT.ADDRESS\n",
                 run("-user=scott/tiger", "-sql=NUMBER_VARRAY,PERSON_TABLE:People"));
    String numbers = generated("NumberVarray.java");
    assertTrue(numbers.contains("_array = new MutableArray(a, 2, null);"));
    assertTrue(numbers.contains("public java.math.BigDecimal getElement(long index)"));
    String people = generated("People.java");
    assertTrue(people.contains("public class People implements CustomDatum, CustomDatumFactory"));
    assertTrue(people.contains("_SQL_NAME = \"SCOTT.PERSON_TABLE\";"));
    assertTrue(people.contains("a._array = new MutableArray((ARRAY) d, 2002, Person.getFactory());"));
    assertTrue(people.contains("return (Person[]) _array.getObjectArray();"));
    // Checks only that the element class was written and parses.
    generated("Person.java");
  }

  @Test
  public void inputFileWithClassAndMemberNames() throws Exception
  {
    File input = m_dir.newFile("types.in");
    // Renames the generated class to HumanBase (with Human after AS), maps FIRST_NAME to the
    // member name, and uses AS null to drop SALARY.
    Files.writeString(input.toPath(), "SQL scott.person GENERATE HumanBase AS Human " +
                                      "TRANSLATE FIRST_NAME AS name, SALARY AS null\n");
    run("-user=scott/tiger", "-input=" + input, "-usertypes=jdbc");
    String base = generated("HumanBase.java");
    assertTrue(base.contains("public class HumanBase implements SQLData"));
    assertTrue(base.contains("public void setName(String name)"));
    assertFalse(base.contains("getSalary"));
  }

  @Test
  public void usageWithoutArguments()
  {
    String[] lines = runAsIs().split("\n");
    assertEquals(48, lines.length);
    assertEquals(JPubMessages.helpLine(1100), lines[0]);
  }

  @Test
  public void missingUser()
  {
    // Without -user the run stops after one message.
    assertEquals(JPubMessages.noUser() + "\n", run("-sql=PERSON"));
  }

  @Test
  public void unknownTypeIsReportedAndOthersPublished()
  {
    // An unknown name is reported but does not stop the run, so ADDRESS is still published.
    assertEquals(JPubMessages.typeNotFound("NOPE") + "\nSCOTT.ADDRESS\n",
                 run("-user=scott/tiger", "-sql=NOPE,ADDRESS"));
  }

  @Test
  public void invalidOptionValueStops()
  {
    assertEquals(JPubMessages.invalidOption("numbertypes", "float") + "\n",
                 run("-user=scott/tiger", "-sql=PERSON", "-numbertypes=float"));
    // The bad value stops the run before any file is written, so the folder stays empty.
    assertEquals(0, m_dir.getRoot().list().length);
  }

  @Test
  public void attributeOfMissingOrUnsupportedType() throws Exception
  {
    // A type whose attribute's type is missing is not written; an unsupported one is an Object.
    assertEquals(JPubMessages.userTypeNotFound("SCOTT.GONE") + "\nSCOTT.ODD\n" +
                 JPubMessages.unsupportedType("LONG") + "\n",
                 run("-user=scott/tiger", "-sql=BAD,ODD"));
    // The unsupported-type message follows ODD's name, so it arises while ODD is generated; ODD's
    // attribute B falls back to Object at index 0.
    assertFalse(new File(m_dir.getRoot(), "Bad.java").exists());
    assertTrue(generated("Odd.java").contains("public Object getB() throws SQLException\n" +
                                              "  { return (Object) _struct.getAttribute(0); }"));
  }
}
