// Stand-in for Oracle ADF Model oracle.adf.model.adapter.dataformat.AttributeDef: only the members this project calls.
package oracle.adf.model.adapter.dataformat;

import java.util.HashMap;
import java.util.Map;

/**
 * An attribute of a StructureDef.
 */
public class AttributeDef {
  private final String name;
  private final StructureDef parent;
  private final String javaTypeName;
  private final boolean readOnly;
  private final boolean key;
  private final Map properties = new HashMap();

  public AttributeDef(String name, StructureDef parent, String javaTypeName, boolean readOnly, boolean key) {
    this.name = name;
    this.parent = parent;
    this.javaTypeName = javaTypeName;
    this.readOnly = readOnly;
    this.key = key;
  }

  public void addProperties(Map properties) {
    if (properties != null) {
      this.properties.putAll(properties);
    }
  }
}
