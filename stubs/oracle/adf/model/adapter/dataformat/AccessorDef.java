// Stand-in for Oracle ADF Model oracle.adf.model.adapter.dataformat.AccessorDef: only the members this project calls.
package oracle.adf.model.adapter.dataformat;

import java.util.HashMap;
import java.util.Map;

import oracle.binding.meta.AccessorDefinition;

/**
 * An accessor of a StructureDef: a property holding one or more rows of another structure.
 */
public class AccessorDef implements AccessorDefinition {
  private final String name;
  private final StructureDef parent;
  private final StructureDef structure;
  private final boolean collection;
  private final Map properties = new HashMap();

  public AccessorDef(String name, StructureDef parent, StructureDef structure, boolean collection) {
    this.name = name;
    this.parent = parent;
    this.structure = structure;
    this.collection = collection;
  }

  public String getName() {
    return name;
  }

  public void addProperties(Map properties) {
    if (properties != null) {
      this.properties.putAll(properties);
    }
  }
}
