package oracle.communications.platform.persistence;

/** Which application information records to find: those of a class. */
public class ApplicationInfoSearchCriteria {
  /**
   * Null until set by setApplicationInfoClass.
   */
  private Class<?> applicationInfoClass;

  public Class<?> getApplicationInfoClass() {
    return applicationInfoClass;
  }

  public void setApplicationInfoClass(Class<?> applicationInfoClass) {
    this.applicationInfoClass = applicationInfoClass;
  }
}
