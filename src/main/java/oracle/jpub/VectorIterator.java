/*
 * Walks a Vector by index and reads its size on every hasNext, so elements added during the walk
 * are also returned.
 */
package oracle.jpub;

import java.util.Iterator;
import java.util.Vector;

/**
 * Iterates over the elements of a Vector in order.
 */
public class VectorIterator implements Iterator
{
  public VectorIterator(Vector v)
  {
    m_vector = v;
  }

  public boolean hasNext()
  {
    return m_index < m_vector.size();
  }

  public Object next()
  {
    return m_vector.elementAt(m_index++);
  }

  private Vector m_vector;
  private int    m_index;
}
