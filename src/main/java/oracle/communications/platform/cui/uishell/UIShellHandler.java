/*
 * Works out, for each view, whether the regional area is rendered, whether it is collapsed and how
 * wide it is. It reads the root menu model and its focused item, then stores these flags in the
 * view scope for the page to bind to. Before that it sets the window title from the top task flow
 * history entry. The public initialize wraps the private setup, so any exception is logged instead
 * of thrown. Two splitter methods push state straight into the request-scoped backing bean when
 * one is present.
 */
package oracle.communications.platform.cui.uishell;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import oracle.adf.controller.ControllerContext;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.communications.platform.cui.uishell.utils.CommsSessionDataManager;
import oracle.communications.platform.ui.utils.ADFUtil;

import org.apache.myfaces.trinidad.model.XMLMenuModel;
import org.apache.myfaces.trinidadinternal.menu.GroupNode;
import org.apache.myfaces.trinidadinternal.menu.ItemNode;

public class UIShellHandler implements PatternsConstants {

  private static final Logger LOG =
    Logger.getLogger("oracle.communications.platform.ui");

  /**
   * Only set and returned by the accessors at the end of this class.
   */
  protected String taskPanelName;


  /**
   * Changes the regional app. splitter collapsed state based on the parameter
   * isCollapsed.
   * 
   * @param isCollapsed
   */
  public void changeRegionalSplitterCollapsedState(boolean isCollapsed) {
    // The bean comes from the request map, so in a request where no such bean was registered the
    // call has no effect.
    UIShellBackingBean panelSplitterBean = 
      (UIShellBackingBean)FacesContext.getCurrentInstance().getExternalContext().getRequestMap().get("UIShellBackingBean");
    if (panelSplitterBean != null) {
      panelSplitterBean.setRegionalMainPanelSplitterCollapsed(isCollapsed);
    }
  }

  /**
   * Changes the regional app. splitter position based on the parameter
   * splitterPosition.
   * 
   * @param splitterPosition
   */
  public void changeRegionalSplitterPosition(int splitterPosition) {
    // Same lookup as the collapsed-state method, so it likewise does nothing when the bean is
    // absent.
    UIShellBackingBean panelSplitterBean = 
      (UIShellBackingBean)FacesContext.getCurrentInstance().getExternalContext().getRequestMap().get("UIShellBackingBean");
    if (panelSplitterBean != null) {
      panelSplitterBean.setRegionalMainPanelSplitterPosition(splitterPosition);
    }
  }

  /**
   * Initializes the view scope menu data used for the main and regional
   * task areas. This does not include sub task data.
   */
  public void initialize() {
    try {
      initializeMenuDataInViewScope();
    } catch (Exception e) {
      LOG.log(Level.SEVERE, "Unable to initialize menu data.", e);
    }
  }


  /**
   * Initialize menu data in the view scope hash-map.
   */
  private void initializeMenuDataInViewScope() {
    Map<String, Object> viewScopeMap =
      AdfFacesContext.getCurrentInstance().getViewScope();
    Map sessionMap =
      FacesContext.getCurrentInstance().getExternalContext().getSessionMap();
    // The shell key prefixes the session attribute name, so each shell keeps its own map; a key
    // "a" reads "auiShellSessMap".
    String prefix = (String)ADFUtil.evaluateEL("#{UIShellContext.shellKey}");
    HashMap uiShellSessMap =
      (HashMap)sessionMap.get(prefix + "uiShellSessMap");

    // The title is only touched when both the session map and the history stack exist. An empty
    // stack clears the title. A missing stack leaves the title as it was.
    if (uiShellSessMap != null) {
      Stack taskFlowStack =
        (Stack)CommsSessionDataManager.getInstance().get("taskFlowHistoryStack");
      if (taskFlowStack != null) {
        if (taskFlowStack.size() > 0) {
          String taskLabel =
            ((TaskFlowHistory)taskFlowStack.peek()).getTaskFlowLabel();
          if (taskLabel == null || taskLabel.equals("")) {
            PatternsUtil.setWindowTitle("");
          } else {
            PatternsUtil.setWindowTitle(taskLabel);

          }
        } else {
          PatternsUtil.setWindowTitle("");
        }
      }
    }
    FacesContext context = FacesContext.getCurrentInstance();
    ExternalContext extCont = context.getExternalContext();
    Map requestMap = extCont.getRequestMap();
    XMLMenuModel menuModel =
      (XMLMenuModel)requestMap.get("root_menu");
    // Starts as true; only the branches below that find no rendered default regional task turn it
    // off.
    viewScopeMap.put("regionalAreaRendered", true);
    if (menuModel == null) {
      menuModel =
          (XMLMenuModel)PatternsUtil.evaluateEL("#{root_menu}");
    }

    int defaultRegionalCount = 0;

    // Counts items that are rendered and whose taskType property is "defaultRegional". Group nodes
    // are skipped. This count decides the fallback when the focused item gives no explicit
    // collapsed state.
    List taskList = PatternsUtil.getTasks(menuModel);
    for (int i = 0; i < taskList.size(); i++) {
      ItemNode taskItem = null;
      Object node = taskList.get(i);
      if (node instanceof ItemNode) {
        taskItem = (ItemNode)node;
      } else if (node instanceof GroupNode) {
        // group nodes are skipped
        continue;
      }

      Map customPropList = taskItem.getCustomPropList();
      String taskType = customPropList == null ? null : (String)customPropList.get("taskType");

      if ("defaultRegional".equals(taskType) && taskItem.getRendered()) {
        // Increment the counter
        defaultRegionalCount++;
      }
    }


    ItemNode focusItemNode = PatternsUtil.getFocusItemNode(menuModel);

    // With no focused item, regionalAreaRendered=true is the only value this method places in the
    // view scope.
    if (focusItemNode != null) {
      Map customProp = focusItemNode.getCustomPropList();
      if (customProp != null) {
        String regionalSplitterCollapsed =
          (String)customProp.get("isRegionalAreaCollapsed");
        // A value other than "true" or "false" is taken as an EL expression, and a Boolean result
        // replaces it; "#{x}" evaluating to false becomes "false".
        if (!"true".equalsIgnoreCase(regionalSplitterCollapsed) && 
            !"false".equalsIgnoreCase(regionalSplitterCollapsed)) {
          Boolean elObject =
            (Boolean)PatternsUtil.evaluateEL(regionalSplitterCollapsed);
          if (elObject != null) {
            regionalSplitterCollapsed = elObject.toString();
          }
        }
        // An explicit true collapses the area. An empty or missing value collapses it, and also
        // hides it, only when no default regional task is rendered. Any other value, including
        // false, expands it.
        if ("true".equalsIgnoreCase(regionalSplitterCollapsed)) {
          viewScopeMap.put("fndRegionalAreaCollapsed", true);
        } else if (regionalSplitterCollapsed == null || "".equals(regionalSplitterCollapsed)) {
          if (defaultRegionalCount > 0) {
            viewScopeMap.put("fndRegionalAreaCollapsed", false);
          } else {
            viewScopeMap.put("fndRegionalAreaCollapsed", true);
            viewScopeMap.put("regionalAreaRendered", false);
          }
        } else {
          viewScopeMap.put("fndRegionalAreaCollapsed", false);
        }

        String regionalSplitterPosition =
          (String)customProp.get("regionalAreaWidth");
        // Integer.valueOf throws on a non-numeric width; initialize then logs the error, and the
        // session write-back and markScopeDirty below are skipped.
        if (regionalSplitterPosition != null && !"".equals(regionalSplitterPosition)) {
          viewScopeMap.put("fndRegionalAreaWidth",
                           Integer.valueOf(regionalSplitterPosition));
        } else {
          if (defaultRegionalCount > 0) {
            viewScopeMap.put("fndRegionalAreaWidth",
                             DEFAULT_REGIONAL_AREA_WIDTH);
          }
        }
      } else {
        // With no custom properties, the count alone decides: a count of 2 expands the area at
        // DEFAULT_REGIONAL_AREA_WIDTH, while a count of 0 collapses the area and stops it from
        // rendering.
        if (defaultRegionalCount > 0) {
          viewScopeMap.put("fndRegionalAreaCollapsed", false);
          viewScopeMap.put("fndRegionalAreaWidth", DEFAULT_REGIONAL_AREA_WIDTH);
        } else {
          viewScopeMap.put("fndRegionalAreaCollapsed", true);
          viewScopeMap.put("regionalAreaRendered", false);
        }
      }
    }

    // Writes the map read above back under the same prefixed key.
    FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put(prefix +
        "uiShellSessMap", uiShellSessMap);
    // Tells ADF that the view scope was changed in place, so the updated entries are kept with the
    // view state.
    ControllerContext.getInstance().markScopeDirty(viewScopeMap);
  }

  public void setTaskPanelName(String taskPanelName) {
    this.taskPanelName = taskPanelName;
  }

  public String getTaskPanelName() {
    return this.taskPanelName;
  }

}
