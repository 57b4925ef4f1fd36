/*
 * A persisted task flow launch records which flow, which web application, and what label, keys,
 * parameters and view it uses, plus reuse and refresh flags. FavoriteItem extends it, so every
 * field here is also stored for favorites.
 */
package oracle.communications.platform.persistence.entity;

import java.util.HashSet;
import java.util.Set;

import oracle.communications.platform.entity.TaskType;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/** A stored task flow: a recent item (or, as a FavoriteItem, a favourite) of its created user. */
public class TaskFlowObject extends PersistentBaseImpl {
  private static final long serialVersionUID = 1L;

  /**
   * Null until set. No field in this class is checked or required by the class itself.
   */
  private String taskFlowId;
  private String webAppName;
  /**
   * These are plain flags, false until set, and nothing in this class acts on them.
   */
  private boolean reuseInstance;
  /**
   * keyList and parametersList are single strings, and this class neither builds nor parses them.
   */
  private String keyList;
  private TaskType taskType;
  private String taskFlowLabel;
  private String parametersList;
  private boolean forceRefresh;
  private String viewId;
  /**
   * There is no setter for this set, so callers add entries to the live set from
   * getAdditionalInfo. TaskFlowAdditionalInfo has no equals, so adding the same name twice keeps
   * both entries.
   */
  private Set<TaskFlowAdditionalInfo> additionalInfo = new HashSet<TaskFlowAdditionalInfo>();

  public String getTaskFlowId() {
    return taskFlowId;
  }

  public void setTaskFlowId(String taskFlowId) {
    this.taskFlowId = taskFlowId;
  }

  public String getWebAppName() {
    return webAppName;
  }

  public void setWebAppName(String webAppName) {
    this.webAppName = webAppName;
  }

  public boolean getReuseInstance() {
    return reuseInstance;
  }

  public void setReuseInstance(boolean reuseInstance) {
    this.reuseInstance = reuseInstance;
  }

  public String getKeyList() {
    return keyList;
  }

  public void setKeyList(String keyList) {
    this.keyList = keyList;
  }

  public TaskType getTaskType() {
    return taskType;
  }

  public void setTaskType(TaskType taskType) {
    this.taskType = taskType;
  }

  public String getTaskFlowLabel() {
    return taskFlowLabel;
  }

  public void setTaskFlowLabel(String taskFlowLabel) {
    this.taskFlowLabel = taskFlowLabel;
  }

  public String getParametersList() {
    return parametersList;
  }

  public void setParametersList(String parametersList) {
    this.parametersList = parametersList;
  }

  public boolean getForceRefresh() {
    return forceRefresh;
  }

  public void setForceRefresh(boolean forceRefresh) {
    this.forceRefresh = forceRefresh;
  }

  public String getViewId() {
    return viewId;
  }

  public void setViewId(String viewId) {
    this.viewId = viewId;
  }

  public Set<TaskFlowAdditionalInfo> getAdditionalInfo() {
    return additionalInfo;
  }
}
