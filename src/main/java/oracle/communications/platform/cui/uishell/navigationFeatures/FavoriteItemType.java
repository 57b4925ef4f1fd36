package oracle.communications.platform.cui.uishell.navigationFeatures;

/**
 * Can be of folder or item type.
 */
public enum FavoriteItemType {
    /**
     * Each value equals its constant name, so getEnum("FOLDER") returns FOLDER.
     */
    FOLDER("FOLDER"),ITEM("ITEM");
    
    private final String value;
    private FavoriteItemType(final String value) {
        this.value = value;
    }
    /**
     * Gets the localized value of the enum.
     *
     * @return String value for display to the UI
     */
    public String getLocalizedValue() {
        // Returns the raw value; no locale lookup happens here.
        return value;
    }

    public String toString() {
        return getLocalizedValue();
    }

    /**
     * Gets value as a string.
     *
     * @return string value
     */
    public String getValueAsString() {
        return String.valueOf(value);
    }

    /**
     * Gets value key: the class name followed by the value.
     *
     * @return the value key
     */
    public String getValueKey() {
        // For FOLDER this gives
        // "oracle.communications.platform.cui.uishell.navigationFeatures.FavoriteItemType.FOLDER".
        return this.getClass().getName() + "." + getValueAsString();
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Get enum for value.
     *
     * @param value  the value
     * @return enum
     */
    public static FavoriteItemType getEnum(final String value) {
        for (FavoriteItemType e : FavoriteItemType.values()) {
            if (String.valueOf(e.getValue()).equals(value)) {
                return e;
            }
        }
        // Unknown or null input returns null instead of throwing as valueOf would.
        return null;
    }

}
