// Stand-in for Oracle ADF Controller oracle.adf.controller.TaskFlowId: only the members this project calls.
package oracle.adf.controller;

import java.io.Serializable;

/**
 * Identifies a task flow by its document name and local id ("document#id").
 */
public class TaskFlowId implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String documentName;
  private final String localTaskFlowId;

  /** Builds the id from its fully qualified form "document#id". */
  public TaskFlowId(String fullyQualifiedName) {
    int hash = fullyQualifiedName.indexOf('#');
    if (hash < 0) {
      throw new IllegalArgumentException("Invalid task flow id: " + fullyQualifiedName);
    }
    documentName = fullyQualifiedName.substring(0, hash);
    localTaskFlowId = fullyQualifiedName.substring(hash + 1);
  }

  /** Parses "document#id"; null or empty gives null. */
  public static TaskFlowId parse(String fullyQualifiedName) {
    if (fullyQualifiedName == null || fullyQualifiedName.length() == 0) {
      return null;
    }
    return new TaskFlowId(fullyQualifiedName);
  }

  public String getFullyQualifiedName() {
    return documentName + "#" + localTaskFlowId;
  }
}
