package oracle.communications.platform.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidad.model.SortCriterion;

/**
 * Trinidad CollectionModel over a DataCursor. Row position and keys live in the cursor, so without
 * one every accessor returns its empty value.
 */
public class PagingCollectionModel extends CollectionModel implements
        Serializable {
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger
            .getLogger("oracle.communications.platform.ui");

    public PagingCollectionModel() {
    }

    /**
     * 
     * @param cursor
     *            The DataCursor object that contains the wrapped data
     * 
     */
    public PagingCollectionModel(DataCursor cursor) {
        this();
        if (LOG.isLoggable(Level.FINE)) {
        }
        setWrappedData(cursor);
    }

    /**
     * Returns the original DataCursor object used to construct this model.
     * 
     * @return The original DataCursor object used to construct this model.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object getWrappedData() {
        return cursor;
    }

    /**
     * Set the DataCursor object wrapped by this model.
     */
    @Override
    public void setWrappedData(Object collection) {
        cursor = (DataCursor) collection;
        if (LOG.isLoggable(Level.FINE)) {
        }
    }

    private RowKeySet selectedSet;

    /**
     * Returns the number of rows of data available in the model, or -1 if the
     * number of rows is not known.
     * 
     * @return the number of rows of data available in the model, or -1 if the
     *         number of rows is not known.
     */
    @Override
    public int getRowCount() {

        return (cursor == null ? DataCursor.UNKNOWN_SIZE : cursor.recalculatedSize());
    }

    /**
     * Returns the index of the current row, or -1 if there is no cursor.
     * 
     * @return the index of the current row, or -1 if there is no cursor.
     */
    @Override
    public int getRowIndex() {
        // Don't need to look up the row key since we're just
        // returning the index of the row

        // Also, don't worry about unset rows. This is describing the
        // index of the row in the list whether if matches the
        // current row or not.

        return cursor != null ? cursor.getCurrentRowIndex() : DataCursor.UNKNOWN_INDEX;
    }

    /**
     * Moves the cursor to the given row index.
     */
    @Override
    public void setRowIndex(int currentRowIndex) {

        /**
         * setting currentRowIndex is only used when the rows are expected to
         * match on each request, use setRowKey for serialized.
         */

        if (LOG.isLoggable(Level.FINE)) {
        }

        if (cursor != null) {
            // Moving to a row without a known key fetches its page.
            cursor.setCurrentRowIndex(currentRowIndex);
        }
    }

    /**
     * Returns the opaque key that identifies the current row. This key must be
     * a Serializable object that can later be passed to setRowKey().
     * 
     * @return the opaque key that identifies the current row. This key must be
     *         a Serializable object that can later be passed to setRowKey().
     */
    @Override
    public Object getRowKey() {
        return cursor != null ? cursor.getCurrentRowKey() : null;
    }

    /**
     * Sets the key that identifies the current row. This will be used by the
     * model to remember which row is currently visible for exposing it to
     * attached UIComponents for rendering, etc.
     * 
     * @param rowKey
     *            the opaque key that identifies the current row. This key must
     *            be a Serializable object that can later be passed to
     *            setRowKey().
     */
    @Override
    public void setRowKey(Object rowKey) {
        if (cursor != null) {
            // A key the cursor does not know leaves the index at -1.
            cursor.setCurrentRowKey(rowKey);
        }
        if (LOG.isLoggable(Level.FINE)) {
        }
    }

    /**
     * Determines if the data object of the current row is currently available.
     * 
     * @return <code>true</code> if the data model instance has been correctly
     *         positioned on a row where the data can be retrieved, and
     *         <code>false</code> if the current row does not have data
     *         available.
     */
    @Override
    public boolean isRowAvailable() {
        return (cursor != null)?cursor.isCurrentRowAvailable():false;
    }

    /**
     * When 0 or more, updateLastRow and removeCurrentRow act on this row, not the current one.
     * Removal does not reset it, and both calls leave the cursor on this row.
     */
    protected int lastIndex = DataCursor.UNKNOWN_INDEX;

    /**
     * Returns the data object wrapped at the current row position.
     * 
     * @return the data object wrapped at the current row position.
     */
    @Override
    public Object getRowData() {
        return (cursor != null) ? cursor.getCurrentRowData() : null;

    }

    /**
     * Replace the last row
     */
    public void updateLastRow(Object o) {
        if (cursor != null && lastIndex >= 0) {
            cursor.setCurrentRowIndex(lastIndex);
            // A null o throws NullPointerException from Page.set.
            cursor.updateCurrentRowData(o);
        }
    }

    /**
     * Removes the row at the last index if one is set, otherwise the current
     * row.
     */
    public void removeCurrentRow() {
        if (cursor != null && lastIndex >= 0) {
            cursor.setCurrentRowIndex(lastIndex);
            cursor.removeCurrentRow();
        } else if (cursor != null) {
            cursor.removeCurrentRow();
        }
    }

    /**
     * Add an entry at the end of the collection.
     * 
     * @param row
     */
    public void add(Object row) {

        if (cursor != null && row != null) {
            // Called for its effect: in lazy tree mode it registers a key for the current row
            // before the index moves.
            cursor.getCurrentRowKey();
            int rc = getRowCount();
            // A size of 10 puts the cursor on 9 and the row at 10. With unknown size the row goes
            // after the current row.
            if (rc >= 0) {
                cursor.setCurrentRowIndex(rc - 1);
            }
            cursor.addAfterCurrentRow(row);
        }
    }

    public void addAfterCurrentRow(Object row) {
        if (cursor != null && row != null) {
            cursor.addAfterCurrentRow(row);
        }
    }

    public void addAfterKey(Object key, Object row) {
        if (cursor != null && row != null) {
            Object originalKey = cursor.getCurrentRowKey();
            // An unknown key leaves the index at -1, so the row is inserted at 0. A null original
            // key restores index -1.
            cursor.setCurrentRowKey(key);
            cursor.addAfterCurrentRow(row);
            cursor.setCurrentRowKey(originalKey);
        }
    }

    public void add(Object key, Object row) {
        if (cursor != null && row != null) {
            Object originalKey = cursor.getCurrentRowKey();
            cursor.setCurrentRowKey(key);
            cursor.addBeforeCurrentRow(row);
            cursor.setCurrentRowKey(originalKey);
        }
    }

    public void addAfterIndex(int index, Object row) {
        if (cursor != null && row != null) {
            cursor.setCurrentRowIndex(index);
            cursor.addAfterCurrentRow(row);
        }
    }

    public void add(int index, Object row) {
        if (cursor != null && row != null) {
            int originalIndex = cursor.getCurrentRowIndex();
            // The row lands at index + 1, as with addAfterIndex; e.g. add(3, row) puts it at 4.
            // The old index number is restored, not adjusted for the shift.
            cursor.setCurrentRowIndex(index);
            cursor.addAfterCurrentRow(row);
            cursor.setCurrentRowIndex(originalIndex);
        }
    }

    public void addBeforeCurrentRow(Object row) {
        if (cursor != null && row != null) {
            cursor.addBeforeCurrentRow(row);
        }
    }

    /**
     * Remove a specific row
     * 
     * @param key
     */
    public void removeRow(Object key) {
        if (cursor != null && key != null) {
            cursor.setCurrentRowKey(key);
            cursor.removeCurrentRow();
        }
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public RowKeySet getSelectedRow() {
        if (selectedSet == null) {
            selectedSet = new RowKeySetImpl();
        }
        return selectedSet;
    }

    @SuppressWarnings("unchecked")
    public void setSelectedRow(RowKeySet selectedSet) {
        // The first set is adopted, and later ones are copied into it, so holders of the set
        // returned by getSelectedRow see the change. Passing the same instance does nothing.
        if (this.selectedSet == null) {
            this.selectedSet = selectedSet;
        } else if (this.selectedSet != selectedSet) {
            this.selectedSet.removeAll();
            this.selectedSet.addAll(selectedSet);
        }
    }

    @SuppressWarnings("unused")
    private Object _toRowKey(Object rowIndex) {
        if (rowIndex == null) {
            return null;
        }
        try {
            int index = ((Integer) rowIndex).intValue();
            if (index < 0) {
                return null;
            } else {
                return new Integer(index);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private int _toRowIndex(Object rowKey) {
        if (rowKey == null) {
            return DataCursor.UNKNOWN_INDEX;
        }

        try {
            // Non-Integer keys map to UNKNOWN_INDEX and are logged at FINE.
            return ((Integer) rowKey).intValue();
        } catch (ClassCastException e) {
            LOG.log(Level.FINE, "Invalid RowKey:" + rowKey, e);
            return DataCursor.UNKNOWN_INDEX;
        }
    }

    private DataCursor cursor;
   
    /**
     * Set the value for sorting and keeping the criteria for next page
     */
    List<SortCriterion> criteria = new ArrayList<SortCriterion>();

    @Override
    public void setSortCriteria( List<SortCriterion> criteria ) {
       // Kept as passed, not copied; null replaces the initial empty list.
       this.criteria = criteria;
    }

    @Override
    public List<SortCriterion> getSortCriteria(){
       return criteria;
    }

    /**
     * Any property is sortable: the delegate's processSort passes it on to its read.
     */
    @Override
    public boolean isSortable(String property) {
       return true;
    }
}
