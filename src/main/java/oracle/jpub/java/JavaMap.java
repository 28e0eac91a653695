/*
 * Map subclass whose only addition is a constructor forwarding the SqlType.
 */
package oracle.jpub.java;

import oracle.jpub.Map;
import oracle.jpub.reflect.SqlType;

public class JavaMap extends Map
{
    public JavaMap(SqlType s)
    {
        super(s);
    }
}
