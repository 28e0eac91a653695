/*
 * An exception that carries the ready message text the publisher prints.
 */
package oracle.jpub;

/**
 * An error of the publisher that carries its message text (from JPubMessages).
 */
public class JPubException extends Exception
{
  public JPubException(String message)
  {
    super(message);
  }
}
