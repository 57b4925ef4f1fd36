// Stand-in for Oracle ADF Faces oracle.adf.view.rich.model.AttributeDescriptor: only the members this project calls.
package oracle.adf.view.rich.model;

/** Describes a searchable attribute. */
public abstract class AttributeDescriptor {

  /** The attribute name. */
  public abstract String getName();

  /** A search operator. */
  public abstract static class Operator {
    /** The operator value. */
    public abstract Object getValue();
  }
}
