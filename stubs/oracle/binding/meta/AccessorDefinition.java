// Stand-in for Oracle ADF oracle.binding.meta.AccessorDefinition: only the members this project calls.
package oracle.binding.meta;

/**
 * Definition of an accessor (a property holding rows of another structure).
 */
public interface AccessorDefinition {
  String getName();
}
