package oracle.communications.platform.persistence.entity;

import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/** A value of a stored attribute criterion, as XML. */
public class AttributeCriterionValue extends PersistentBaseImpl {
  /**
   * Fixed because the store copies entities through Java serialization.
   */
  private static final long serialVersionUID = 1L;

  private String value;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
