// Stand-in for Oracle ADF Model oracle.adf.model.adapter.dataformat.StructureDef: only the members this project calls.
package oracle.adf.model.adapter.dataformat;

import java.util.ArrayList;
import java.util.List;

import oracle.binding.meta.AccessorDefinition;
import oracle.binding.meta.StructureDefinition;

/**
 * A structure definition built by a data control: its attributes and accessors.
 */
public class StructureDef implements StructureDefinition {
  private final String name;
  private final List<AttributeDef> attributes = new ArrayList<AttributeDef>();
  private final List<AccessorDefinition> accessors = new ArrayList<AccessorDefinition>();

  public StructureDef(String name) {
    this.name = name;
  }

  public void addAttribute(AttributeDef attribute) {
    attributes.add(attribute);
  }

  public void addAccessor(AccessorDef accessor) {
    accessors.add(accessor);
  }

  public List<AccessorDefinition> getAccessorDefinitions() {
    return accessors;
  }
}
