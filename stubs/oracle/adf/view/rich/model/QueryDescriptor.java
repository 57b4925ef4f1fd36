// Stand-in for Oracle ADF Faces oracle.adf.view.rich.model.QueryDescriptor: only the members this project calls.
package oracle.adf.view.rich.model;

import java.util.Map;

/** A search (named set of criteria) shown by af:query. */
public abstract class QueryDescriptor {

  /** Basic or advanced search panel. */
  public enum QueryMode { BASIC, ADVANCED }

  public abstract void addCriterion(String name);

  public abstract void changeMode(QueryMode mode);

  public abstract ConjunctionCriterion getConjunctionCriterion();

  public abstract String getName();

  public abstract Map<String, Object> getUIHints();

  public abstract void removeCriterion(Criterion criterion);

  public abstract AttributeCriterion getCurrentCriterion();

  public abstract void setCurrentCriterion(AttributeCriterion criterion);
}
