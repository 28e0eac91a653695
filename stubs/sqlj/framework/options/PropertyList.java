// Stand-in for the SQL translator's option list (host code, not rebuilt): option names to values.
package sqlj.framework.options;

import java.util.Properties;

public class PropertyList extends Properties
{
}
