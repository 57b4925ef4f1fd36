/*
 * Holds the state of one dynamically loaded detail item in the shell: which task flow it shows,
 * its render and disclosure flags, label, parameter and key maps, and layout sizes. initialize
 * puts the item back on an empty placeholder flow, and isLoaded tells a real flow apart from that
 * placeholder. disclosureListener copies a tab's expand or collapse into both the component and a
 * per-shell session map. mainAreaRegionNavigationListener returns to the placeholder and raises a
 * one-shot refresh flag when the main area navigates to no view.
 */
package oracle.communications.platform.cui.uishell;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.adf.view.rich.event.RegionNavigationEvent;
import oracle.communications.platform.ui.utils.ADFUtil;

import org.apache.myfaces.trinidad.event.DisclosureEvent;

public class DynamicShowDetailItem implements Serializable {
  @SuppressWarnings("compatibility:1063556145154205857")
  private static final long serialVersionUID = 1L;
  /**
   * Task flow reference written as document path and flow id joined by '#', as in EMPTY_TASK_FLOW;
   * getDynamicTaskFlowId wraps it in a new TaskFlowId on each call.
   */
  private String taskFlowId;
  private boolean rendered;
  private boolean defaultTask;
  private boolean disclosed;
  private String taskLabel;
  private Map parametersMap;
  private Map keyMap;
  private boolean refreshCondition;
  // Default to 100, can be overidden if showing a task that requires less height
  private int inflexibleHeight;
  private String lastDisclosedItem;
  /**
   * The contextual area width and collapsed state are set only here and by their setters;
   * initialize leaves them alone, so they survive a reset.
   */
  private int contextualAreaWidth = PatternsConstants.DEFAULT_CONTEXTUAL_AREA_WIDTH;
  private boolean contextualAreaCollapsed = false;
  private static final String EMPTY_TASK_FLOW =
    "/WEB-INF/oracle/communications/platform/cui/flows/empty.xml#empty";

  public DynamicShowDetailItem() {
    initialize();
  }

  /**
   * Can also be called after construction to reuse the item; every field except the two contextual
   * area settings returns to its starting value.
   */
  public void initialize() {
    this.taskFlowId = EMPTY_TASK_FLOW;
    this.rendered = false;
    this.defaultTask = false;
    this.disclosed = false;
    this.taskLabel = null;
    this.parametersMap = null;
    this.keyMap = null;
    this.refreshCondition = false;
    this.inflexibleHeight = TasksListInitializer.INFLEXIBLE_HEIGHT_DEFAULT_VALUE;
    this.lastDisclosedItem = null;
  }

  public TaskFlowId getDynamicTaskFlowId() {
    return new TaskFlowId(taskFlowId);
  }

  public String getTaskFlowId() {
    return this.taskFlowId;
  }

  public void setTaskFlowId(String taskFlowId) {
    this.taskFlowId = taskFlowId;
  }

  /**
   * Any value other than the placeholder counts as loaded, including null, since equals(null) is
   * false.
   */
  public boolean isLoaded() {
    return !EMPTY_TASK_FLOW.equals(this.taskFlowId);
  }

  public boolean getRendered() {
    return this.rendered;
  }

  public void setRendered(boolean rendered) {
    this.rendered = rendered;
  }

  public void setDefaultTask(boolean defaultTask) {
    this.defaultTask = defaultTask;
  }

  public boolean isDefaultTask() {
    return this.defaultTask;
  }

  public void setDisclosed(boolean newdisclosed) {
    this.disclosed = newdisclosed;
  }

  public boolean isDisclosed() {
    return this.disclosed;
  }

  public void setTaskLabel(String newtaskLabel) {
    this.taskLabel = newtaskLabel;
  }

  public String getTaskLabel() {
    return this.taskLabel;
  }

  public void setParametersMap(Map parametersMap) {
    this.parametersMap = parametersMap;
  }

  public Map getParametersMap() {
    return this.parametersMap;
  }

  public void setRefreshCondition(boolean refreshCondition) {
    this.refreshCondition = refreshCondition;
  }

  /**
   * One-shot read: after setRefreshCondition(true), the first call returns true and clears the
   * flag, so later calls return false until it is set again. Reading it twice in one render
   * therefore uses up the refresh.
   */
  public boolean isRefreshCondition() {
    if (this.refreshCondition) {
      this.refreshCondition = false;
      return true;
    }
    return false;
  }

  public void setInflexibleHeight(int inflexibleHeight) {
    this.inflexibleHeight = inflexibleHeight;
  }

  public int getInflexibleHeight() {
    return this.inflexibleHeight;
  }

  public void setLastDisclosedItem(String lastDisclosedItem) {
    this.lastDisclosedItem = lastDisclosedItem;
  }

  public String getLastDisclosedItem() {
    return this.lastDisclosedItem;
  }


  public void setKeyMap(Map keyMap) {
    this.keyMap = keyMap;
  }

  public Map getKeyMap() {
    return this.keyMap;
  }

  public void setContextualAreaWidth(int contextualAreaWidth) {
    this.contextualAreaWidth = contextualAreaWidth;
  }

  public int getContextualAreaWidth() {
    return this.contextualAreaWidth;
  }

  public void setContextualAreaCollapsed(boolean contextualAreaCollapsed) {
    this.contextualAreaCollapsed = contextualAreaCollapsed;
  }

  public boolean isContextualAreaCollapsed() {
    return this.contextualAreaCollapsed;
  }


  /**
   * Called by rich:disclosureListener tag
   * @param disclosureEvent
   */
  public void disclosureListener(DisclosureEvent disclosureEvent) {
    RichShowDetailItem raItem =
      (RichShowDetailItem)disclosureEvent.getComponent();
    FacesContext context = FacesContext.getCurrentInstance();
    Map sessionMap = context.getExternalContext().getSessionMap();
    // Session attributes are keyed by the shell key prefix, so a shellKey of "s1" selects the
    // attribute "s1uiShellSessMap".
    String prefix =
      (String)ADFUtil.evaluateEL("#{UIShellContext.shellKey}");
    // Both the shell session map and its disclosed-tabs map must already exist; if either is
    // missing, the code fails with a NullPointerException.
    HashMap uiShellSessMap =
      (HashMap)sessionMap.get(prefix + "uiShellSessMap");
    HashMap disclosedMap =
      (HashMap)uiShellSessMap.get("uiShellRegionalTabsDisclosed");
    Boolean disclosedBool = Boolean.TRUE;

    // Derive the regional tab index from the component id,
    // dropping its first character
    String lastDisclosedIdxStr = raItem.getId().substring(1);
    // If it is attempting to collapse the tab then we change the map accordingly
    if (!disclosureEvent.isExpanded()) {
      // The component and bean flags are set together so the tab and this item agree on its state.
      raItem.setDisclosed(false);
      this.disclosed = false;
      disclosedBool = Boolean.FALSE;
    } else {
      raItem.setDisclosed(true);
      this.disclosed = true;
      disclosedBool = Boolean.TRUE;
    }
    // Update the map with the state of the current regional tab
    StringBuilder regionalTabKey =
      new StringBuilder("regionalTab");
    // A component id of "r3" gives index "3" and key "regionalTab3".
    regionalTabKey.append(lastDisclosedIdxStr);
    disclosedMap.put(regionalTabKey.toString(), disclosedBool);
    // Writes the updated maps back under the same session key rather than relying only on the
    // in-place HashMap change.
    uiShellSessMap.put("uiShellRegionalTabsDisclosed",
                     disclosedMap);
    FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put(prefix +
                                                                               "uiShellSessMap",
                                                                               uiShellSessMap);

    // Jumps straight to the render phase, skipping the remaining JSF lifecycle phases for this
    // request.
    context.renderResponse();
  }


  /**
   * When the main area navigates to no view, resets the task flow to the
   * empty flow and requests a refresh of the contextual area.
   */
  public void mainAreaRegionNavigationListener(RegionNavigationEvent regionNavigationEvent) {
    // A null new view id means the main area left its flow, so the item falls back to the
    // placeholder and sets the flag that the next isRefreshCondition read reports once.
    if (regionNavigationEvent.getNewViewId() == null) {
      // Refresh the contextual area as the main area is now navigating to null
      this.taskFlowId = EMPTY_TASK_FLOW;
      this.setRefreshCondition(true);
    }

  }

}
