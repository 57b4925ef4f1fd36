package oracle.communications.platform.entity;

/** Operator of a stored attribute criterion; values are those of the AttributeDescriptorImpl operators. */
public enum AttributeOperator {
  EQUALS, NOT_EQUALS, LESS_THAN, LESS_THAN_EQUALS, GREATER_THAN, GREATER_THAN_EQUALS, BETWEEN, NOT_BETWEEN,
  STARTS_WITH, ENDS_WITH, CONTAINS, DOES_NOT_CONTAIN, IS_BLANK, IS_NOT_BLANK;

  public String getValue() {
    // The value is the constant name, so renaming a constant changes the stored value.
    return name();
  }
}
