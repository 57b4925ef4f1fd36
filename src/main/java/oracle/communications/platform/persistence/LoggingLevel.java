package oracle.communications.platform.persistence;

/** Logging level of the object store, named as java.util.logging levels. */
public enum LoggingLevel {
  /**
   * Names must stay valid for Level.parse, which setLoggingLevel applies.
   */
  OFF, SEVERE, WARNING, INFO, FINE, ALL
}
