/*
 * Joins an array of strings into one, in array order, with no separator.
 */
package oracle.jpub;

public class Util
{
  // Concatenate the parts in order.
  public static String concat(String[] parts)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < parts.length; i++)
      sb.append(parts[i]);
    return sb.toString();
  }
}
