// Stand-in for Oracle Communications UIM oracle.communications.inventory.api.entity.common.CharacteristicExtensible: only the members this project calls.
package oracle.communications.inventory.api.entity.common;

import java.util.Set;

/** An inventory entity that carries characteristic values. */
public interface CharacteristicExtensible {
  Set<? extends CharValue> getCharacteristics();
}
