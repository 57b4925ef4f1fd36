// Stand-in for the row set iterator that Oracle ADF Model's adapter data controls create (not named by the project).
package oracle.adf.model.adapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.adf.model.bean.DCDataRow;
import oracle.adf.model.bean.DCRowContext;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;

/**
 * Rows over the elements of a source collection, with a current row and a range starting at 0.
 * Each data object keeps its key for the life of the iterator.
 */
public class DCRowSetIteratorImpl implements RowSetIterator {
  private final AdapterDCService dataControl;
  private final String rowType;
  private Object source;
  private String name;
  private Object master;
  private String accessorName;
  private final List<Row> rows = new ArrayList<Row>();
  private final Map<Object, Key> keys = new IdentityHashMap<Object, Key>();
  private int current = -1;
  private int rangeSize = -1;

  public DCRowSetIteratorImpl(AdapterDCService dataControl, String rowType, Object source) {
    this.dataControl = dataControl;
    this.rowType = rowType;
    this.source = source;
    execute();
  }

  /** Names the iterator and ties it to the master's accessor property, re-read on each execute(). */
  public void bind(String name, Object master, String accessorName) {
    this.name = name;
    this.master = master;
    this.accessorName = accessorName;
  }

  /** Re-reads the source: one row per element, the first one current. */
  public void execute() {
    if (master != null) {
      source = DCDataRow.readProperty(master, accessorName);
    }
    rows.clear();
    for (Object element : AdapterDCService.elements(source)) {
      rows.add(new DCDataRow(element, keyOf(element)));
    }
    current = rows.isEmpty() ? -1 : 0;
  }

  /** Range size: -1 for all rows. */
  public void setRangeSize(int rangeSize) {
    this.rangeSize = rangeSize;
  }

  public String getName() {
    return name;
  }

  public RowSet getRowSet() {
    final Iterator<Row> it = new ArrayList<Row>(rows).iterator();
    return new RowSet() {
      public boolean hasNext() {
        return it.hasNext();
      }

      public Row next() {
        return it.next();
      }
    };
  }

  public int getRowCount() {
    return rows.size();
  }

  public Row[] getAllRowsInRange() {
    int size = rangeSize < 0 ? rows.size() : Math.min(rangeSize, rows.size());
    return rows.subList(0, size).toArray(new Row[size]);
  }

  public Row getRow(Key key) {
    for (Row row : rows) {
      if (row.getKey().equals(key)) {
        return row;
      }
    }
    return null;
  }

  public Row getCurrentRow() {
    return current < 0 ? null : rows.get(current);
  }

  public void setCurrentRow(Row row) {
    current = rows.indexOf(row);
  }

  public void setCurrentRowAtRangeIndex(int index) {
    current = index < rows.size() ? index : -1;
  }

  /** A new row whose data object the data control creates (and adds to the source). Not yet in this iterator. */
  public Row createRow() {
    Object data = dataControl.createRowData(context(null));
    return new DCDataRow(data, keyOf(data));
  }

  /** Inserts the row before the current row (at the end when there is none). */
  public void insertRow(Row row) {
    if (current < 0) {
      rows.add(row);
    } else {
      rows.add(current, row);
    }
  }

  /** Removes the current row and its data object. */
  public void removeCurrentRow() {
    Row row = getCurrentRow();
    if (row != null) {
      dataControl.removeRowData(context(((DCDataRow) row).getDataProvider()));
      removeCurrentRowFromCollection();
    }
  }

  /** Removes the current row from this iterator only. */
  public void removeCurrentRowFromCollection() {
    if (current >= 0) {
      rows.remove(current);
      if (current >= rows.size()) {
        current = rows.size() - 1;
      }
    }
  }

  private DCRowContext context(Object data) {
    return new DCRowContext(this, data, rowType, master, source, accessorName, indexInSource());
  }

  private int indexInSource() {
    Row row = getCurrentRow();
    return row == null ? -1 : AdapterDCService.elements(source).indexOf(((DCDataRow) row).getDataProvider());
  }

  private Key keyOf(Object data) {
    Key key = keys.get(data);
    if (key == null) {
      key = new Key(new Object[] { keys.size() });
      keys.put(data, key);
    }
    return key;
  }
}
