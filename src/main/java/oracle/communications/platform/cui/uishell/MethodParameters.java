package oracle.communications.platform.cui.uishell;

import java.util.Map;

/**
 * Class to store various parameters required to call
 * MainTaskFlowBacking.openMainTaskFlow
 */
public class MethodParameters {
  /**
   * Boolean wrappers stay null until set, meaning no value was given. The exceptions are usePPR,
   * which defaults to true, and contextualAreaCollapsed, which defaults to false.
   */
  private String taskFlowId = null;
  private Map parametersMap = null;
  private Map keyMap = null;
  private String label = null;
  private Boolean reuseInstance = null;
  private Boolean forceRefresh = null;
  private Boolean usePPR = true;
  private Boolean loadDependentFlow = null;
  private Object customObject = null;
  private Boolean disclosed = null;
  /**
   * 0 until setWidth is called.
   */
  private int width = 0;
  /* contextualAreaCollapsed set to false by default and contextualAreaWidth set to 256 by default 
  matching currently defined contextualArea collapsed state */
  private Boolean contextualAreaCollapsed = false;
  private int contextualAreaWidth = PatternsConstants.DEFAULT_CONTEXTUAL_AREA_WIDTH;
  /* viewId attribute for selecting menu node for destination construction purposes */
  private String viewId = null;
  private String webApp = null;
  private Boolean notifyDisclosure = null;

  public MethodParameters() {
    super();
  }

  /**
   * Set taskFlowId
   * @param newTaskFlowId
   */
  public void setTaskFlowId(String newTaskFlowId) {
    taskFlowId = newTaskFlowId;
  }

  public String getTaskFlowId() {
    return taskFlowId;
  }


  /**
   * Set tab label
   * @param newLabel
   */
  public void setLabel(String newLabel) {
    label = newLabel;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Set reuse instance flag
   * @param newReuseInstance true/false
   * 
   */
  public void setReuseInstance(Boolean newReuseInstance) {
    reuseInstance = newReuseInstance;
  }

  public Boolean getReuseInstance() {
    return reuseInstance;
  }


  /**
   * Set force refresh flag
   * @param newForceRefresh
   */
  public void setForceRefresh(Boolean newForceRefresh) {
    forceRefresh = newForceRefresh;
  }

  public Boolean getForceRefresh() {
    return forceRefresh;
  }

  /**
   * Set parameters map
   * @param newParametersMap
   * 
   */
  public void setParametersMap(Map newParametersMap) {
    parametersMap = newParametersMap;
  }

  public Map getParametersMap() {
    return parametersMap;
  }


  /**
   * Set width
   * @param newWidth
   * 
   */
  public void setWidth(int newWidth) {
    width = newWidth;
  }

  public int getWidth() {
    return width;
  }

  /**
   * Determine if refresh is needed for the task flow
   * @param oldParametersMap
   * @return <boolean> true if task flow needs to be refreshed
   *                   with the new parameters
   *                   false otherwise
   */
  public boolean isRefresh(Map oldParametersMap) {
    // The local forceRefresh shadows the field. A null or false field counts as no forced refresh.
    boolean forceRefresh = false;
    if (Boolean.TRUE.equals(this.forceRefresh))
      forceRefresh = true;
    boolean refresh = false;

    // A forced refresh always wins. Otherwise refresh only when the new map is non-empty and
    // differs from the old one. {id=5} against {id=4} gives true, and {id=4} against {id=4} gives
    // false. A null or empty new map gives false even if the old map had entries, while a
    // non-empty new map against a null old map gives true.
    if (forceRefresh)
      refresh = true;
    else if (parametersMap != null && parametersMap.size() > 0 &&
             !parametersMap.equals(oldParametersMap))
      refresh = true;

    return refresh;
  }


  /**
   * Set disclosed flag
   * @param newDisclosed
   */
  public void setDisclosed(Boolean newDisclosed) {
    disclosed = newDisclosed;
  }

  public Boolean getDisclosed() {
    return disclosed;
  }

  /**
   * Set bindings map
   * @param newKeyMap
   */
  public void setKeyMap(Map newKeyMap) {
    keyMap = newKeyMap;
  }

  public Map getKeyMap() {
    return keyMap;
  }

    /**
     * Set load dependent flow flag
     * @param newLoadDependentFlow
     */
    public void setLoadDependentFlow(Boolean newLoadDependentFlow) {
      loadDependentFlow = newLoadDependentFlow;
    }

    /**
     * Get load dependent flow flag
     * @return
     */
    public Boolean getLoadDependentFlow() {
      return loadDependentFlow;
    }


  /**
   * Set the custom object
   * @param newCustomObject
   */
  public void setCustomObject(Object newCustomObject) {
    customObject = newCustomObject;
  }

  /**
   * Get the custom object
   * @return
   */
  public Object getCustomObject() {
    return customObject;
  }
  
  /**
   * Sets whether the contextual area is collapsed
   */
  public void setContextualAreaCollapsed(Boolean collapsed) {
    contextualAreaCollapsed = collapsed;
  }

  /**
   * Determine if the contextual area is collapsed
   * @return
   */
  public Boolean getContextualAreaCollapsed() {
    return contextualAreaCollapsed;
  }

  /**
   * Sets the contextual area width
   * @param width
   */
  public void setContextualAreaWidth(int width) {
    contextualAreaWidth = width;
  }

  /**
   * Returns the contextual area width
   * @return
   */
  public int getContextualAreaWidth() {
    return contextualAreaWidth;
  }

  public void setViewId(String viewId) {
    this.viewId = viewId;
  }

  public String getViewId() {
    return viewId;
  }

  public void setWebApp(String webApp) {
    this.webApp = webApp;
  }

  public String getWebApp() {
    return webApp;
  }

  public void setUsePPR(Boolean usePPR) {
    this.usePPR = usePPR;
  }

  /**
   * Returns the wrapper, so after setUsePPR(null) it returns null, and unboxing that result throws
   * NullPointerException.
   */
  public Boolean isUsePPR() {
    return usePPR;
  }

  public void setNotifyDisclosure(Boolean notifyDisclosure) {
    this.notifyDisclosure = notifyDisclosure;
  }

  public Boolean getNotifyDisclosure() {
    return notifyDisclosure;
  }

}
