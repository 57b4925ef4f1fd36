// Stand-in for Oracle ADF Faces oracle.adf.view.rich.model.QueryModel: only the members this project calls.
package oracle.adf.view.rich.model;

import java.util.List;

/** The attributes and the system and user searches of an af:query. */
public abstract class QueryModel {

  public abstract List<AttributeDescriptor> getAttributes();

  public abstract List<QueryDescriptor> getSystemQueries();

  public abstract List<QueryDescriptor> getUserQueries();

  /** Creates a new search named name from base. */
  public abstract QueryDescriptor create(String name, QueryDescriptor base);

  public abstract void delete(QueryDescriptor descriptor);

  public abstract void setCurrentDescriptor(QueryDescriptor descriptor);
}
