package oracle.communications.platform.entity;

/** Mode of a stored search; values are the ADF QueryDescriptor.QueryMode names. */
public enum QueryMode {
  BASIC, ADVANCED;

  public String getValue() {
    // The value is the constant name, so renaming changes stored values.
    return name();
  }
}
