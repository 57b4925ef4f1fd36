package oracle.communications.platform.ui.model;

import java.io.Serializable;

import oracle.adf.view.rich.model.ColumnDescriptor;

/**
 * A column of the list of values table: the item property it shows.
 */
public class ComboboxColumnDescriptorImpl extends ColumnDescriptor implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;

    /**
     * @param name the item property shown
     * @param label the header label; not used, the project passes null
     */
    public ComboboxColumnDescriptorImpl(String name, String label) {
        // Only the name is kept, so descriptors with the same name and different labels behave
        // alike.
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
