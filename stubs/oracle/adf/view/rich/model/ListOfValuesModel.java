// Stand-in for Oracle ADF Faces oracle.adf.view.rich.model.ListOfValuesModel: only the members this project calls.
package oracle.adf.view.rich.model;

import java.util.List;

/** The model of a list-of-values component. */
public abstract class ListOfValuesModel {

  public abstract QueryDescriptor getQueryDescriptor();

  public abstract QueryModel getQueryModel();

  public abstract TableModel getTableModel();

  public abstract List<? extends Object> getItems();

  public abstract List<? extends Object> getRecentItems();

  public abstract boolean isAutoCompleteEnabled();

  public abstract void performQuery(QueryDescriptor queryDescriptor);

  public abstract List<Object> autoCompleteValue(Object value);

  /** Called with the selection (a RowKeySet or a list of rows). */
  public abstract void valueSelected(Object selection);
}
