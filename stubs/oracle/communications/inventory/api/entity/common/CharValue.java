// Stand-in for Oracle Communications UIM oracle.communications.inventory.api.entity.common.CharValue: only the members this project calls.
package oracle.communications.inventory.api.entity.common;

/** A characteristic value of an inventory entity. */
public interface CharValue {
  String getName();

  String getValue();

  void setValue(String value);

  void setLabel(String label);
}
