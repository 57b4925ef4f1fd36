package oracle.communications.platform.cui.uishell.menu;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.adf.share.ADFContext;

import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.model.XMLMenuModel;
import org.apache.myfaces.trinidadinternal.menu.ItemNode;
import org.apache.myfaces.trinidadinternal.menu.MenuNode;

/**
 * The shell's menu model: a Trinidad XMLMenuModel loaded from the menu XML
 * named as its source. When it loads, it records for each view id the view's
 * default main and dynamic main tasks in the application-scope
 * Map&lt;viewId, NodeCharacteristics&gt; under COMMS_MENU_MODEL_MAP.
 */
public class CommsMenuModel extends XMLMenuModel {

  /** Application-scope key of the Map&lt;viewId, NodeCharacteristics&gt;. */
  public static final String MENU_MODEL_MAP = "COMMS_MENU_MODEL_MAP";

  private static final String TASK_TYPE = "taskType";
  private static final String DEFAULT_MAIN = "defaultMain";
  private static final String DYNAMIC_MAIN = "dynamicMain";

  public CommsMenuModel() {
    super();
  }

  /**
   * Loads the menu XML, then records the tasks of each view in application scope.
   *
   * @param source path of the menu XML, e.g. /WEB-INF/root_menu.xml
   */
  @Override
  public void setSource(String source) {
    super.setSource(source);
    // When the wrapped model is null nothing is recorded and the application-scope map is left as
    // it was.
    TreeModel model = (TreeModel)getWrappedData();
    if (model == null) {
      return;
    }
    // LinkedHashMap keeps the views in the order the depth-first walk first meets them.
    Map<String, NodeCharacteristics> views = new LinkedHashMap<String, NodeCharacteristics>();
    addNodes((List<MenuNode>)model.getWrappedData(), null, views);

    Map<String, Object> applicationScope = ADFContext.getCurrent().getApplicationScope();
    Map<String, NodeCharacteristics> menuModelMap;
    synchronized (CommsMenuModel.class) { // one map for all the sessions loading their models
      menuModelMap = (Map<String, NodeCharacteristics>)applicationScope.get(MENU_MODEL_MAP);
      if (menuModelMap == null) {
        // A ConcurrentHashMap, because other sessions read and write it after leaving the lock.
        menuModelMap = new ConcurrentHashMap<String, NodeCharacteristics>();
        applicationScope.put(MENU_MODEL_MAP, menuModelMap);
      }
    }
    for (Map.Entry<String, NodeCharacteristics> entry : views.entrySet()) {
      NodeCharacteristics nodes = entry.getValue();
      // a model without tasks for a view (e.g. global links) keeps another model's entry
      if (!menuModelMap.containsKey(entry.getKey()) || !nodes.getDefaultMainNodes().isEmpty() ||
          !nodes.getDynamicMainNodes().isEmpty()) {
        // An entry is replaced whole, never merged. For example, view /a with two defaultMain
        // tasks from one model survives a later model that files /a with no tasks, but not one
        // that has tasks for it.
        menuModelMap.put(entry.getKey(), nodes);
      }
    }
  }

  /**
   * Walks the nodes depth first and files each item node under its focus view id
   * (or its parent's when it has none), by its taskType custom property.
   */
  private void addNodes(List<MenuNode> nodes, String parentViewId, Map<String, NodeCharacteristics> views) {
    if (nodes == null) {
      return;
    }
    for (MenuNode node : nodes) {
      // A node without a focus view id inherits its parent's, so children file under the group's
      // view. Top-level nodes with neither are skipped, but their children are still walked.
      String viewId = node.getFocusViewId() != null ? node.getFocusViewId() : parentViewId;
      if (viewId != null) {
        NodeCharacteristics characteristics = views.get(viewId);
        if (characteristics == null) {
          characteristics = new NodeCharacteristics();
          views.put(viewId, characteristics);
        }
        // Any node with a view id gets an entry, even an empty one; only item nodes with custom
        // properties can add a task.
        if (node instanceof ItemNode && ((ItemNode)node).getCustomPropList() != null) {
          ItemNode itemNode = (ItemNode)node;
          String taskType = itemNode.getCustomPropList().get(TASK_TYPE);
          if (DEFAULT_MAIN.equals(taskType)) {
            characteristics.getDefaultMainNodes().add(new CommsMenuNode(itemNode));
          } else if (DYNAMIC_MAIN.equals(taskType)) {
            characteristics.getDynamicMainNodes().add(new CommsMenuNode(itemNode));
          }
        }
      }
      // Recursion depth equals the menu depth.
      addNodes(node.getChildren(), viewId, views);
    }
  }
}
