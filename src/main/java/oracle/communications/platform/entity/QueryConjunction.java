package oracle.communications.platform.entity;

/** Conjunction of a stored criterion; values are the ADF ConjunctionCriterion.Conjunction names. */
public enum QueryConjunction {
  AND, OR;

  public String getValue() {
    // The value is the constant name, so renaming changes stored values.
    return name();
  }
}
