package oracle.communications.platform.ui.model;

import java.io.Serializable;

import oracle.adf.view.rich.model.ColumnDescriptor;

/**
 * A column of the list of values table: the item property it shows and its header label.
 */
public class ComboboxColumnDescriptorImpl extends ColumnDescriptor implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String label;

    public ComboboxColumnDescriptorImpl(String name, String label) {
        this.name = name;
        this.label = label;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
