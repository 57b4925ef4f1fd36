// Stand-in for Oracle ADF Model oracle.adf.model.generic.DCRowContext: only the members this project calls.
package oracle.adf.model.generic;

import oracle.binding.RowContext;
import oracle.jbo.RowSetIterator;

/**
 * The context of a row being created or removed in a row set iterator.
 */
public class DCRowContext implements RowContext {
  private final RowSetIterator rowSetIterator;
  private final Object rowDataProvider;
  private final String rowDataProviderType;
  private final Object masterRowDataProvider;
  private final Object rowDataContainer;
  private final String masterAccessorName;
  private final int currentRowIndex;

  public DCRowContext(RowSetIterator rowSetIterator, Object rowDataProvider, String rowDataProviderType,
                      Object masterRowDataProvider, Object rowDataContainer, String masterAccessorName,
                      int currentRowIndex) {
    this.rowSetIterator = rowSetIterator;
    this.rowDataProvider = rowDataProvider;
    this.rowDataProviderType = rowDataProviderType;
    this.masterRowDataProvider = masterRowDataProvider;
    this.rowDataContainer = rowDataContainer;
    this.masterAccessorName = masterAccessorName;
    this.currentRowIndex = currentRowIndex;
  }

  public RowSetIterator getRowSetIterator() {
    return rowSetIterator;
  }

  /** The row's data object (null while the row is being created). */
  public Object getRowDataProvider() {
    return rowDataProvider;
  }

  public String getRowDataProviderType() {
    return rowDataProviderType;
  }

  public Object getMasterRowDataProvider() {
    return masterRowDataProvider;
  }

  public Object getRowDataContainer() {
    return rowDataContainer;
  }

  public String getMasterAccessorName() {
    return masterAccessorName;
  }

  public int getCurrentRowIndex() {
    return currentRowIndex;
  }
}
