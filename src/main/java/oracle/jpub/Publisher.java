/*
 * Keeps the one running publisher in a static field so code without a reference can report errors
 * to it. Messages go to m_err, which starts as System.err and which a subclass may redirect.
 */
package oracle.jpub;

import java.io.PrintStream;

/**
 * The running publisher: the reflection and the writers report the errors they can go on after
 * to it.
 */
public class Publisher
{
  protected Publisher()
  {
    // The most recently constructed publisher replaces any earlier one.
    s_publisher = this;
  }

  // The publisher of this run, or null if none has started.
  public static Publisher getPublisher()
  {
    return s_publisher;
  }

  // Print the message of the error; the caller goes on.
  public void handleException(Exception e)
  {
    message(e.getMessage());
  }

  // Print a message (an error or a warning).
  public void message(String text)
  {
    m_err.println(text);
  }

  protected PrintStream m_err = System.err;

  private static Publisher s_publisher;
}
