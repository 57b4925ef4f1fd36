// Stand-in for Oracle ADF Model oracle.adf.model.binding.DCIteratorBinding: only the members this project calls.
package oracle.adf.model.binding;

import oracle.adf.model.adapter.AdapterDCService;
import oracle.adf.model.adapter.DCRowSetIteratorImpl;
import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;

/**
 * A page definition iterator binding: rows of a data control's Collection property ("Binds") of bean class
 * "BeanClass". The row set iterator is named after the binding.
 */
public class DCIteratorBinding {
  private final String name;
  private final AdapterDCService dataControl;
  private final String accessorName;
  private final String beanClass;
  private int rangeSize = -1;
  private DCRowSetIteratorImpl rowSetIterator;

  /** As declared in a page definition: id, DataControl, Binds (accessor property) and BeanClass. */
  public DCIteratorBinding(String name, AdapterDCService dataControl, String accessorName, String beanClass) {
    this.name = name;
    this.dataControl = dataControl;
    this.accessorName = accessorName;
    this.beanClass = beanClass;
  }

  public AdapterDCService getDataControl() {
    return dataControl;
  }

  /** The class name of the rows' data objects. */
  public String getBeanClass() {
    return beanClass;
  }

  /** The row set iterator; the query runs on first use. */
  public RowSetIterator getRowSetIterator() {
    if (rowSetIterator == null) {
      rowSetIterator = (DCRowSetIteratorImpl) dataControl.createRowSetIterator(name, accessorName, beanClass);
      rowSetIterator.setRangeSize(rangeSize);
    }
    return rowSetIterator;
  }

  /** Number of rows in the range; -1 for all. */
  public void setRangeSize(int rangeSize) {
    this.rangeSize = rangeSize;
    if (rowSetIterator != null) {
      rowSetIterator.setRangeSize(rangeSize);
    }
  }

  /** Re-reads the rows from the data control. */
  public void executeQuery() {
    if (rowSetIterator == null) {
      getRowSetIterator();
    } else {
      rowSetIterator.execute();
    }
  }

  public Row[] getAllRowsInRange() {
    return getRowSetIterator().getAllRowsInRange();
  }

  /** Drops the row set iterator; the next use runs the query again. */
  void release() {
    rowSetIterator = null;
  }
}
