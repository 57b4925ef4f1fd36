package oracle.communications.platform.cui.uishell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.model.ChildPropertyTreeModel;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidadinternal.menu.MenuNode;

/**
 * MenuModel Factory builds TreeModel (MenuModel) from dynamic SimpleMenuNodes.
 * This class is responsible for taking data structures (Java Collections -
 * SimpleMenuNodes) which contain dynamic menu content definitions and
 * construct the TreeModel necessary to render menu.
 * <p>
 * The main logic in this class is that it decides whether a given MenuNode
 * (SimpleitemNode) should be added, and adds it to (to the right
 * location of) the menuTreeNode.
 *
 * General logic:
 * - if it's an item node, add it
 * - if it's a group node, and it doesn't have children, don't add it
 * - if it's a group node, and it has children, add it
 */
public class MenuModelClientFactory {

  /**
   * Get the TreeModel. For this method trindiadinternal classes are used since that's out of necessity to initialize MyFaces Menu.
   * @param simpleNodeList a List of {@link SimpleMenuNode} obtained from {@link javax.faces.context.ExternalContext} for e.g. that stores the entries for a menu being created.
   * @return TreeModel representing the menu model.
   */
  public TreeModel getTreeModel(List<SimpleMenuNode> simpleNodeList) {
    // Without a current FacesContext, no model is built and null is returned.
    FacesContext facesContext = FacesContext.getCurrentInstance();
    TreeModel treeModel = null;
    if (facesContext != null) {
      List menuNodesList = buildMenuModel(simpleNodeList);
      // "children" is the property ChildPropertyTreeModel reads on each MenuNode to find its child
      // nodes.
      treeModel = new ChildPropertyTreeModel(menuNodesList, "children");
    }
    return treeModel;
  }

  /**
   * Build the in memory data structures that are used to initialize a TreeModel that is used by MyFaces to render a menu.
   * @param simpleMenuNodes a List of {@link SimpleMenuNode} obtained from {@link javax.faces.context.ExternalContext} for e.g. that stores the entries for a menu being created.
   * @return an intermediate List which stores the elements of the hierarchy. The children of any element as stored inside the list against the appropriate key.
   */
  private List<MenuNode> buildMenuModel(List<SimpleMenuNode> simpleMenuNodes) {
    List rootMenuNodesList = new ArrayList();
    // A null parent marks the top level, whose kept nodes go straight into rootMenuNodesList.
    createMenuNodes(simpleMenuNodes, null, rootMenuNodesList);
    return rootMenuNodesList;
  }


  /**
   * This method processes each node in the dynamic menu definition
   *
   * @param simpleNodes a List of {@link SimpleMenuNode}
   * @param parentNode uses {@link MenuNode} from MyFaces
   * @param rootMenuNodesList a List uses {@link MenuNode} from MyFaces.
   */
  private void createMenuNodes(List<SimpleMenuNode> simpleNodes,
                               MenuNode parentNode,
                               List<MenuNode> rootMenuNodesList) {
    // Only nested calls collect into a fresh list that becomes the parent's children. The
    // top-level call adds to rootMenuNodesList instead.
    List menuNodesList = null;
    if (parentNode != null) {
      menuNodesList = new ArrayList();
    }

    for (int i = 0; i < simpleNodes.size(); i++) {

      SimpleMenuNode rawNode = simpleNodes.get(i);
      /* process common menuNode properties */
      String nodeType = rawNode.getNodeType();
      /* initialize create menu node instance */
      MenuNode menuNode = null;
      // Only item and group nodes are built. A node of any other type is skipped together with its
      // whole subtree.
      if ("itemNode".equals(nodeType) || "groupNode".equals(nodeType)) {
        menuNode = createMenuNode(rawNode);
      }
      if (menuNode != null) {
        // getSimpleMenuNode must not return null; a leaf has an empty list.
        List childMenuNodes = rawNode.getSimpleMenuNode();
        // process children
        if (childMenuNodes.size() > 0) {
          // Children are built first, so a group's kept children are known before deciding whether
          // to keep the group. Passing null as the root list sends them into the nested list.
          createMenuNodes(childMenuNodes, menuNode, null);
        }
        // add this node only if it has children or it is an item node
        if (((menuNode.getChildren() != null) &&
             (menuNode.getChildren().size() > 0)) ||
            "itemNode".equals(nodeType)) {
          // if this node is root, add it to the root
          if ((parentNode == null) && (rootMenuNodesList != null)) {
            rootMenuNodesList.add(menuNode);
          } else {
              menuNodesList.add(menuNode);
          }

        }
      }
    }
    // setChildren is called only when at least one child was kept, so a group whose children were
    // all dropped is itself dropped by the caller. This repeats upward, so a group holding only
    // empty groups disappears.
    if ((parentNode != null) && (menuNodesList != null) &&
        (menuNodesList.size() > 0)) {
      parentNode.setChildren(menuNodesList);
    }
  }

  /**
   * Construct a {@link MenuNode} using it's defination as supplied within a {@link SimpleMenuNode}
   * @param simpleNode the {@link SimpleMenuNode} for this element.
   * @return the newly created {@link MenuNode}.
   */
  private MenuNode createMenuNode(SimpleMenuNode simpleNode) {
    // create an instance of the menu node based on the node type
    String nodeType = simpleNode.getNodeType();
    // Any type other than "itemNode" yields a group node. createMenuNodes only passes item and
    // group types here.
    MenuNode menuNode =
      "itemNode".equals(nodeType) ? createItemNode(simpleNode) :
      createGroupNode(simpleNode);
    // copy the node definition attributes to the item node instance.
    if (menuNode != null) {
      menuNode.setLabel(simpleNode.getLabel());
      menuNode.setDisabled(simpleNode.isDisabled());
      menuNode.setRendered(simpleNode.isRendered());
      menuNode.setReadOnly(simpleNode.isReadOnly());
      menuNode.setAccessKey(simpleNode.getAccessKey());
      menuNode.setId(simpleNode.getId());
      menuNode.setVisible(simpleNode.isVisible());
      // Every node gets the same root model key.
      menuNode.setRootModelKey("applcore_distributed_menu");
      // Applied after label and access key, and only when set.
      if (simpleNode.getLabelAndAccessKey() != null) {
        menuNode.setLabelAndAccessKey(simpleNode.getLabelAndAccessKey());
      }
      String icon = simpleNode.getIcon();
      if (icon != null && !"".equals(icon)) {
        String webApp = simpleNode.getWebapp(); 
        // With a webapp the icon path is prefixed with it, so webApp "crm" and icon "img/a.png"
        // give "/crm/img/a.png". Without one, the icon is used as given.
        if(webApp != null && !"".equals(webApp)) {
          /* icons of a webApp are resolved against an icon base path */
          String iUrl = "/" + webApp + "/";
          if(iUrl != null) {
            StringBuilder iconUrl = new StringBuilder(iUrl);
            iconUrl.append(simpleNode.getIcon()); 
            menuNode.setIcon(iconUrl.toString());
          }
        } else {
          menuNode.setIcon(icon);
        }                
      }
    }
    return menuNode;
  }

  /**
   * Construct a {@link CommsItemNode} to be returned by {@link #createMenuNode}
   * @param simpleNode the {@link SimpleMenuNode} for this element.
   * @return the newly created {@link CommsItemNode}.
   */
  private CommsItemNode createItemNode(SimpleMenuNode simpleNode) {
    CommsItemNode itemNode = new CommsItemNode();
    itemNode.setNodeType("itemNode");
    itemNode.setAction(simpleNode.getAction());
    itemNode.setActionListener(simpleNode.getActionListener());
    itemNode.setLaunchListener(simpleNode.getLaunchListener());
    itemNode.setReturnListener(simpleNode.getReturnListener());
    itemNode.setImmediate(simpleNode.isImmediate());
    itemNode.setUseWindow(simpleNode.isUseWindow());
    itemNode.setWindowHeight(simpleNode.getWindowHeight());
    itemNode.setWindowWidth(simpleNode.getWindowWidth());
    itemNode.setFocusViewId(simpleNode.getFocusViewId());
    itemNode.setDefaultFocusPath(simpleNode.isDefaultFocusPath());
    // The configured destination is set first. A webApp custom property without a destination
    // replaces it below.
    String destination = simpleNode.getDestination();
    itemNode.setDestination(destination);
    itemNode.setTargetFrame(simpleNode.getTargetFrame());
    String webApp = null;
    String pageParamsList = null;
    /* create customPropertiesList - stick in a map */
    SimpleMenuNode.CustomPropList cListProps = simpleNode.getCustomPropList();
    if (cListProps != null) {
      List cEntries = cListProps.getEntry();
      int entriesSize = cEntries.size();
      if (cEntries != null && entriesSize > 0) {
        /* transform List of entries into Map - for easy lookup */
        Map attrMap = new HashMap(entriesSize);
        SimpleMenuNode.CustomPropList.Entry cEntry = null;
        // Entries with the same key overwrite earlier ones in attrMap, so the last one wins.
        for (int i = 0; i < entriesSize; i++) {
          cEntry = (SimpleMenuNode.CustomPropList.Entry)cEntries.get(i);
          String cKey = cEntry.getKey();
          String cValue = cEntry.getValue();
          if ("webApp".equals(cKey)) {
            // With an explicit destination, the webApp value is stored as null under its key. Only
            // without one is it kept to build the destination URL.
            if(destination != null && !"".equals(destination)) {
              /* no need to save webApp name it's for navigation */
              cValue = null;
            }else {
              webApp = cValue; 
            }
          }
          if("pageParamsList".equals(cKey)) {
            pageParamsList = cValue;
          }
          // Every entry is stored, including webApp and pageParamsList.
          attrMap.put(cEntry.getKey(), cValue);
        }  
        itemNode.setCustomPropList(attrMap);
        /* assign destinationUrl for a webApp */
        if(webApp != null) {
          /* destinationUrl cannot be null */
          /* construct destinationUrl from this bean */
          String url1 = "/" + webApp + "/";
          if(url1 == null) {
            return null; /* return here: URL is not found */
          }
          // The URL is "/" + webApp + "/faces", followed by focusViewId and, when pageParamsList
          // is non-empty, "?" and the encoded parameters. For example, webApp "crm" and view
          // "/home.jspx" give "/crm/faces/home.jspx". A null focusViewId is appended as the text
          // "null".
          String viewId = simpleNode.getFocusViewId();
          StringBuffer destinationUrlBuffer = new StringBuffer(url1);
          destinationUrlBuffer.append("faces");
          destinationUrlBuffer.append(viewId);
          /* check parameters list for encoded parameters */
          if(pageParamsList != null && !"".equals(pageParamsList)) {
            destinationUrlBuffer.append("?");
            String pageParams = 
                PatternsUtil.constructPageParamsForNav(pageParamsList);
            destinationUrlBuffer.append(pageParams);
          }
          // assign to destination string
          itemNode.setDestination(destinationUrlBuffer.toString());                                
          }
      }
    }
    return itemNode;
  }

  /**
   * Construct a {@link CommsGroupNode} to be returned by {@link #createMenuNode}.
   * @param simpleNode the {@link SimpleMenuNode} for this element.
   * @return the newly created {@link CommsGroupNode}.
   */
  private CommsGroupNode createGroupNode(SimpleMenuNode simpleNode) {
    // Group nodes get only the id reference and type here; label, flags and icon are set by
    // createMenuNode.
    CommsGroupNode groupNode = new CommsGroupNode();
    String idRef = simpleNode.getIdRef();
    groupNode.setIdRef(idRef);
    groupNode.setNodeType("groupNode");
    return groupNode;
  }

    /**
     * @return instance of the factory
     */
    public static MenuModelClientFactory getInstance() {
      // The holder class is initialized on the first call, so the shared instance is created
      // lazily and once, under JVM class initialization rules.
      return MenuModelClientFactoryHolder.MMF;
    }
    
    /**
     * The holder for making the instance {@link MenuModelClientFactory}
     */    
    private static class MenuModelClientFactoryHolder {
      /* the private instance */
      static final MenuModelClientFactory MMF = new MenuModelClientFactory(null);     
    }

  /**
   * Protected, so code outside this package and its subclasses obtains the shared instance through
   * getInstance.
   */
  protected MenuModelClientFactory(Object o) {
  }
}
