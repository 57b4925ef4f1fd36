// Stand-in for Oracle ADF Faces oracle.adf.view.rich.model.ConjunctionCriterion: only the members this project calls.
package oracle.adf.view.rich.model;

import java.util.List;

/** A list of criteria joined by a conjunction. */
public abstract class ConjunctionCriterion extends Criterion {

  /** How the criteria are joined. */
  public enum Conjunction { AND, OR }

  public abstract Conjunction getConjunction();

  public abstract void setConjunction(Conjunction conjunction);

  public abstract List<Criterion> getCriterionList();
}
