package oracle.communications.platform.ui.rt;

import java.util.Map;

/**
 * Exposes a map of characteristic details.
 */
public interface UIHintsExtensible {
    /**
     * Map keys are Strings, and each value carries one characteristic's details.
     */
    Map<String,CharacteristicDetails> getCharacteristicsMap();
}
