/*
 * A table model over a list of ComboboxDataItem rows, where a row is selected either by index or
 * by the item itself as its key.
 */
package oracle.communications.platform.ui.model;

import java.io.Serializable;
import java.util.List;

import org.apache.myfaces.trinidad.model.CollectionModel;

/**
 * The rows of a list of values table. The row key of a row is its ComboboxDataItem.
 */
public class ComboboxCollectionModel extends CollectionModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ComboboxDataItem> items;
    /**
     * -1 means no row is selected. isRowAvailable also rejects any index past the end, because
     * setRowIndex does no bounds check.
     */
    private int rowIndex = -1;

    public ComboboxCollectionModel(List<ComboboxDataItem> items) {
        setWrappedData(items);
    }

    @Override
    public Object getRowKey() {
        return isRowAvailable() ? items.get(rowIndex) : null;
    }

    @Override
    public void setRowKey(Object rowKey) {
        // indexOf uses equals, so a key not in the list gives -1. For example, with items [x, y],
        // setRowKey(y) selects row 1 and an unknown key selects no row.
        rowIndex = rowKey == null ? -1 : items.indexOf(rowKey);
    }

    @Override
    public boolean isRowAvailable() {
        return rowIndex >= 0 && rowIndex < items.size();
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public Object getRowData() {
        return isRowAvailable() ? items.get(rowIndex) : null;
    }

    @Override
    public int getRowIndex() {
        return rowIndex;
    }

    @Override
    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    @Override
    public Object getWrappedData() {
        return items;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setWrappedData(Object data) {
        items = (List<ComboboxDataItem>) data;
        rowIndex = -1;
    }
}
