// Stand-in for Oracle ADF Faces oracle.adf.view.rich.model.FilterableQueryDescriptor: only the members this project calls.
package oracle.adf.view.rich.model;

import java.util.Map;

/** A query descriptor that also holds table filter values. */
public abstract class FilterableQueryDescriptor extends QueryDescriptor {

  public abstract Map<String, Object> getFilterCriteria();

  public abstract void setFilterCriteria(Map<String, Object> filterCriteria);
}
