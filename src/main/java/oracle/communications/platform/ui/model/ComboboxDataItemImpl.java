package oracle.communications.platform.ui.model;

/**
 * An entry of a characteristic list of values: the value (an OID) and its label.
 */
public class ComboboxDataItemImpl implements ComboboxDataItem {
    private static final long serialVersionUID = 1L;

    private final String value;
    private final String label;

    public ComboboxDataItemImpl(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Items are row keys of the list of values table, so equal values are equal items.
     */
    @Override
    public boolean equals(Object o) {
        // Matches any ComboboxDataItem by value only, ignoring labels; two null values are equal.
        return o instanceof ComboboxDataItem
            && (value == null ? ((ComboboxDataItem) o).getValue() == null : value.equals(((ComboboxDataItem) o).getValue()));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: hashed on the value only, 0 for null.
        return value == null ? 0 : value.hashCode();
    }

    /**
     * The label, as shown in suggest lists.
     */
    @Override
    public String toString() {
        // Null when the label is null.
        return label;
    }
}
