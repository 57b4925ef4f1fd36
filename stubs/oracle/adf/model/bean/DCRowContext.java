// Stand-in for Oracle ADF Model oracle.adf.model.bean.DCRowContext: only the members this project calls.
package oracle.adf.model.bean;

import oracle.jbo.RowSetIterator;

/**
 * Row context of a bean data control.
 */
public class DCRowContext extends oracle.adf.model.generic.DCRowContext {

  public DCRowContext(RowSetIterator rowSetIterator, Object rowDataProvider, String rowDataProviderType,
                      Object masterRowDataProvider, Object rowDataContainer, String masterAccessorName,
                      int currentRowIndex) {
    super(rowSetIterator, rowDataProvider, rowDataProviderType, masterRowDataProvider, rowDataContainer,
          masterAccessorName, currentRowIndex);
  }
}
