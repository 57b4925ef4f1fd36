// Stand-in for Oracle ADF BC oracle.jbo.RowSetIterator: only the members this project calls.
package oracle.jbo;

/** An iterator over a row set with a current row and a range. */
public interface RowSetIterator {
  String getName();

  RowSet getRowSet();

  int getRowCount();

  Row[] getAllRowsInRange();

  Row getRow(Key key);

  Row getCurrentRow();

  void setCurrentRow(Row row);

  void setCurrentRowAtRangeIndex(int index);

  Row createRow();

  void insertRow(Row row);

  void removeCurrentRow();

  void removeCurrentRowFromCollection();
}
