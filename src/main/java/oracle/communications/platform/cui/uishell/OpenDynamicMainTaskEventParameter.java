/*
 * Holds the settings for an openDynamicMainTask event as a mutable bean: a caller sets the task
 * flow id, label, parameter and key maps and display flags, and readers take them back through the
 * matching getters. No setter validates its input.
 */
package oracle.communications.platform.cui.uishell;

import java.util.Map;

/**
 * Parameters for openDynamicMainTask event.
 */
public class OpenDynamicMainTaskEventParameter {
  private String taskFlowId = null;
  private String taskLabel = null;
  /**
   * Starts true, so the event asks to reuse an instance unless the caller sets it to false.
   */
  private boolean reuseInstance = true;
  private Map parametersMap = null;
  private Map keyMap = null;
  private boolean forceRefresh = false;
  /**
   * Starts true, unlike the other boolean flags here, which start false.
   */
  private boolean usePPR = true;
  private boolean contextualAreaCollapsed = false;
  /**
   * The default width comes from PatternsConstants, so changing that constant changes this
   * default.
   */
  private int contextualAreaWidth = PatternsConstants.DEFAULT_CONTEXTUAL_AREA_WIDTH;
  private boolean notifyDisclosure = false;

  public void setTaskFlowId(String newtaskFlowId) {
    taskFlowId = newtaskFlowId;
  }

  public String getTaskFlowId() {
    return taskFlowId;
  }


  public void setTaskLabel(String newtaskLabel) {
    taskLabel = newtaskLabel;
  }

  public String getTaskLabel() {
    return taskLabel;
  }

  public void setReuseInstance(boolean newReuseInstance) {
    reuseInstance = newReuseInstance;
  }

  public boolean isReuseInstance() {
    return reuseInstance;
  }


  /**
   * Stores the caller's map reference itself, so later changes to that map show through
   * getParametersMap.
   */
  public void setParametersMap(Map parametersMap) {
    this.parametersMap = parametersMap;
  }

  public Map getParametersMap() {
    return parametersMap;
  }


  /**
   * The key map is also kept by reference, not copied.
   */
  public void setKeyMap(Map keyMap) {
    this.keyMap = keyMap;
  }

  public Map getKeyMap() {
    return keyMap;
  }

  public void setForceRefresh(boolean forceRefresh) {
    this.forceRefresh = forceRefresh;
  }

  public boolean isForceRefresh() {
    return forceRefresh;
  }

  public void setContextualAreaCollapsed(boolean contextualAreaCollapsed) {
    this.contextualAreaCollapsed = contextualAreaCollapsed;
  }

  public boolean isContextualAreaCollapsed() {
    return contextualAreaCollapsed;
  }


  public void setContextualAreaWidth(int contextualAreaWidth) {
    this.contextualAreaWidth = contextualAreaWidth;
  }

  public int getContextualAreaWidth() {
    return contextualAreaWidth;
  }

  public void setUsePPR(boolean usePPR) {
    this.usePPR = usePPR;
  }

  public boolean isUsePPR() {
    return usePPR;
  }

  public void setNotifyDisclosure(boolean notifyDisclosure) {
    this.notifyDisclosure = notifyDisclosure;
  }

  public boolean isNotifyDisclosure() {
    return notifyDisclosure;
  }
}
