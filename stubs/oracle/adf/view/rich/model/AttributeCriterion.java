// Stand-in for Oracle ADF Faces oracle.adf.view.rich.model.AttributeCriterion: only the members this project calls.
package oracle.adf.view.rich.model;

import java.util.List;

/** A criterion on one attribute: operator and values. */
public abstract class AttributeCriterion extends Criterion {

  public abstract AttributeDescriptor getAttribute();

  public abstract AttributeDescriptor.Operator getOperator();

  public abstract void setOperator(AttributeDescriptor.Operator operator);

  public abstract List<Object> getValues();

  public abstract boolean isRemovable();
}
