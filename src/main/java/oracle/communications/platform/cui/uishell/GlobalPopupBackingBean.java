package oracle.communications.platform.cui.uishell;

import java.io.Serializable;
import java.util.Map;

import org.apache.myfaces.trinidad.model.BaseMenuModel;
import org.apache.myfaces.trinidadinternal.menu.ItemNode;

/**
 * Session bean to hold context sensitive task flow information
 */
public class GlobalPopupBackingBean implements Serializable {
  @SuppressWarnings("compatibility:1883697768390271230")
  private static final long serialVersionUID = 1L;

  /* task flow ID */
  private String taskFlowId;

  /* task flow rendered */
  private boolean rendered;

  /* task flow label */
  private String taskLabel;

  /* task flow parameters map */
  private Map parametersMap;

  /* refresh context sensitive area refresh */
  private boolean refreshCondition;

  /* Default empty task flow */
  private static final String EMPTY_TASK_FLOW =
    "/WEB-INF/oracle/communications/platform/cui/flows/empty.xml#empty";

  /**
   * Constructor to allocate map
   */
  public GlobalPopupBackingBean() {
    super();
    // Start on the empty task flow and hidden, so the popup region always has a task flow id to
    // show.
    initialize();
  }

  /**
   * Initialize this bean
   */
  public void initialize() {
    // Resets to the empty task flow and hidden state. refreshCondition is not touched here, so it
    // keeps whatever value it last had.
    taskFlowId = EMPTY_TASK_FLOW;
    rendered = false;
    taskLabel = null;
    parametersMap = null;
  }

  /**
   * Consumer of the loadGlobalPopupTaskFlow event: shows the task flow of that node of #{globalLinks_menu}
   * @param globalLinkId
   */
  public void handleLoadGlobalPopupTaskFlowEvent(String globalLinkId) {
    // globalLinkId must be the "id" of a node in #{globalLinks_menu}. That node's custom property
    // list supplies the task flow id and the parameter definitions.
    ItemNode globalNode = (ItemNode)PatternsUtil.findNodeByPropertyValue(
      (BaseMenuModel)PatternsUtil.evaluateEL("#{globalLinks_menu}"), globalLinkId, "id");
    Map<String, String> customPropList = globalNode.getCustomPropList();
    taskFlowId = customPropList.get(TasksListInitializer.TASK_FLOW_ID);
    // The parameters map is resolved from the EL entry and the list entry of the node.
    parametersMap =
      PatternsUtil.resolveParametersMap(customPropList.get(TasksListInitializer.PARAMETERS_MAP_EL),
                                        customPropList.get(TasksListInitializer.PARAMETERS_LIST));
    taskLabel = globalNode.getLabel();
    // Set last, after the task flow id, parameters and label are in place, so the region renders
    // and refreshes with the new flow.
    rendered = true;
    refreshCondition = true;
  }

  /**
   * Consumer of the swapEmptyTaskFlow event: back to the empty task flow
   * @param payload none
   */
  public void handleSwapEmptyTaskFlowEvent(Object payload) {
    // The payload is ignored, and any swap event returns to the empty task flow.
    initialize();
  }

  /**
   * Set context sensitive area taskId
   * @param newTaskFlowId
   */
  public void setTaskFlowId(String newTaskFlowId) {
    taskFlowId = newTaskFlowId;
  }

  public String getTaskFlowId() {
    return taskFlowId;
  }


  /**
   * Set context sensitive area rendered property
   * @param newRendered
   */
  public void setRendered(boolean newRendered) {
    rendered = newRendered;
  }

  public boolean isRendered() {
    return rendered;
  }


  /**
   * Set context sensitive area task tab label
   * @param newTaskLabel
   */
  public void setTaskLabel(String newTaskLabel) {
    taskLabel = newTaskLabel;
  }

  public String getTaskLabel() {
    return taskLabel;
  }


  /**
   * Set context sensitive area parameters map
   * @param newParametersMap
   */
  public void setParametersMap(Map newParametersMap) {
    parametersMap = newParametersMap;
  }

  public Map getParametersMap() {
    return parametersMap;
  }


  /**
   * Set the context sensitive area refresh flag
   * @param newRefreshCondition
   */
  public void setRefreshCondition(boolean newRefreshCondition) {
    refreshCondition = newRefreshCondition;
  }

  /**
   * Get the context sensitive area refresh flag
   * @return
   */
  public boolean isRefreshCondition() {
    return refreshCondition;
  }


}
