package oracle.communications.platform.entity;

/** Kind of task flow a stored task flow object opens; values are those of the UI TaskType. */
public enum TaskType {
  /**
   * Names keep their exact case, as in SubFlow, because getValue returns them unchanged.
   */
  noTabDefaultMain, noTabDynamicMain, dynamicMain, defaultMain, defaultRegional, SubFlow;

  public String getValue() {
    return name();
  }
}
