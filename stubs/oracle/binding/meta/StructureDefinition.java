// Stand-in for Oracle ADF oracle.binding.meta.StructureDefinition: only the members this project calls.
package oracle.binding.meta;

import java.util.List;

/**
 * Definition of a structure (a bean type): its accessors.
 */
public interface StructureDefinition {
  List<AccessorDefinition> getAccessorDefinitions();
}
