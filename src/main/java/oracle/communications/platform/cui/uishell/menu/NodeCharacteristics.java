package oracle.communications.platform.cui.uishell.menu;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of one view in the menu: its default main nodes
 * (taskType defaultMain) and dynamic main nodes (taskType dynamicMain), in menu order.
 */
public class NodeCharacteristics implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Both lists start empty, are never null and are returned live, so callers such as
   * CommsMenuModel add to them directly.
   */
  private List<CommsMenuNode> defaultMainNodes = new ArrayList<CommsMenuNode>();
  private List<CommsMenuNode> dynamicMainNodes = new ArrayList<CommsMenuNode>();

  public List<CommsMenuNode> getDefaultMainNodes() {
    return defaultMainNodes;
  }

  public List<CommsMenuNode> getDynamicMainNodes() {
    return dynamicMainNodes;
  }
}
