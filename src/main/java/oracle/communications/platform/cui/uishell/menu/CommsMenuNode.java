package oracle.communications.platform.cui.uishell.menu;

import oracle.communications.platform.cui.uishell.CommsItemNode;

import org.apache.myfaces.trinidadinternal.menu.ItemNode;

/**
 * A task of a view, copied from an item node of the menu XML: label, id,
 * focus view id, custom properties and the taskFlowId custom property.
 */
public class CommsMenuNode extends CommsItemNode {

  public CommsMenuNode(ItemNode node) {
    super();
    setLabel(node.getLabel());
    setId(node.getId());
    setFocusViewId(node.getFocusViewId());
    setCustomPropList(node.getCustomPropList());
    // taskFlowId is set only when custom properties exist; a missing key yields null from Map.get.
    if (node.getCustomPropList() != null) {
      setTaskFlowId(node.getCustomPropList().get("taskFlowId"));
    }
  }
}
