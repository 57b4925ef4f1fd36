// Stand-in for Oracle Communications UIM oracle.communications.inventory.api.entity.Specification: only the members this project calls.
package oracle.communications.inventory.api.entity;

/** The specification an inventory entity was created from. */
public interface Specification {
  String getName();
}
