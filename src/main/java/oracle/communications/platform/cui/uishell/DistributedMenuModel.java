package oracle.communications.platform.cui.uishell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.PropertyNotFoundException;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentTag;

import org.apache.myfaces.trinidad.logging.TrinidadLogger;
import org.apache.myfaces.trinidad.model.BaseMenuModel;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidadinternal.menu.MenuNode;

/**
 * Menu model built from a list of SimpleMenuNode objects, keeping track of
 * the focus path for each view id and node.
 * <p>
 * Custom properties of a MenuNode that are EL expressions are resolved
 * each time they are accessed.
 * </p>
 */
public class DistributedMenuModel
  extends BaseMenuModel
  implements Serializable
{
  /**
   * Constructs a new menu model.
   * @param simpleNodes the MenuNode model array

   */
  public DistributedMenuModel(
    List<SimpleMenuNode> simpleNodes)
  {
     
    // The factory builds the tree; setWrappedData then indexes it into the focus maps.
    MenuModelClientFactory mmFactory = MenuModelClientFactory.getInstance();  
    TreeModel treeModel = mmFactory.getTreeModel(simpleNodes);
    setWrappedData(treeModel);
  }

  /**
   * @see org.apache.myfaces.trinidad.model.CollectionModel#setWrappedData(Object)
   */
  @SuppressWarnings("unchecked")
  @Override
  public void setWrappedData(
    Object data)
  {
    // We call super first to set the data and then, in the if below,
    // walk the tree to build the focus maps.
    super.setWrappedData(data);
    // The maps are rebuilt only for TreeModel data; other data leaves them as they were.
    if (data instanceof TreeModel)
    {
      TreeModel treeModel = (TreeModel) data;
      // save off the old row key so we can restore it, since we are going to
      // muck with the rowKey in the loop below
      Object oldPath = treeModel.getRowKey();
      // set the row key to null, to establish a known path in which the
      // model nodes will begin walking the tree model
      treeModel.setRowKey(null);

      // create the default focused rowKey and view ID maps
      _viewIdFocusPathMap = new HashMap<String,List<Object>>();
      // New maps replace the old ones, so entries from earlier data never linger.
      _nodeFocusPathMap = new HashMap<Object,List<Object>>();
      _idNodeMap = new HashMap<String,Object>();
      addToMaps(treeModel,
                _viewIdFocusPathMap,
                _nodeFocusPathMap,
                _idNodeMap);
     
      // restore the TreeModel's initial key (in case there was one)
      treeModel.setRowKey(oldPath);
    }
  }

  /**
   * @see org.apache.myfaces.trinidad.model.MenuModel#getFocusRowKey()
   */
  @SuppressWarnings("unchecked")
  @Override
   public Object getFocusRowKey()
  {

    // reuse the previous result when the view has not changed
    Object focusPath= null;
    String currentViewId = _getCurrentViewId();
    FacesContext context = FacesContext.getCurrentInstance();
    
    // Within one view the previous focus path is reused, and a nodeId parameter is not read again
    // until the view id changes.
    if ((_prevViewId!=null) && _prevViewId.equals(currentViewId))
      return _prevFocusPath;
        
    // update prevViewId with current since we are certainly
    // going to compute something below
    _prevViewId = currentViewId;
    
    // Unless the request method is post, a nodeId request parameter picks the selected node.
    if (_getRequestMethod() != _METHOD_POST)
    {
      Map  paramMap = context.getExternalContext().getRequestParameterMap();
      String nodeId = (String)paramMap.get(_NODE_ID_PROPERTY);
      if  (nodeId != null)
      {
         // An unknown id selects null.
         _setCurrentlySelectedNode(getNode(nodeId));      
         _setRequestMethod(_METHOD_GET);
      }
    }
    
    // This must follow the nodeId check. When no nodeId was given in this call, the selection is
    // cleared.
    if (_getRequestMethod() == _METHOD_NONE)
      _setCurrentlySelectedNode(null);
   
    // The cast holds because addToMaps always stores ArrayLists.
    ArrayList fpArrayList =
      (ArrayList) _viewIdFocusPathMap.get(currentViewId);
    if (  fpArrayList != null)
    {
      
      // A node used for the previous lookup has its path used once more, then is cleared.
      if (_prevRequestNode != null)
      {
         focusPath = _nodeFocusPathMap.get(_prevRequestNode);
         _prevRequestNode=null;
      }
      else 
      {        
        Object currentNode =  _getCurrentlySelectedNode();
        // With a single path or no selected node the first entry wins. That is the default focus
        // path when one was flagged.
        if (( fpArrayList.size() == 1) || (currentNode == null))
        {
           focusPath = fpArrayList.get(0);
           _prevRequestNode = null;
        }
        else   
        {
          // A selected node with no focus view id has no entry, giving a null focus path.
          focusPath = _nodeFocusPathMap.get(currentNode);
          _prevRequestNode=currentNode; 
        }
      }
    }
    
    _prevFocusPath = focusPath;
    // Reset so the next call without a nodeId clears the selection.
    _setRequestMethod(_METHOD_NONE);
    return focusPath;
    }

  /**
   * To get the MenuNode for the given node id
   * @param id the id associated with MenuNode
   * @return the MenuNode
   */

  public Object getNode(String id)
  {
    // If ids repeat, the node visited last in the depth-first walk wins.
    return _idNodeMap.get(id);
  }

  /**
   * To get the property for the give MenuNode object
   * @param node the MenuNode to get the property from
   * @param propName the property name to be returned
   * @return the MenuNode property
   */

  public Object getCustomProperty(Object node, String propName)
  {
    if (node == null)
      return null;

    FacesContext context = FacesContext.getCurrentInstance();
    ELContext elContext = context.getELContext();
    ELResolver resolver = elContext.getELResolver();
    String value =null;
    try
    {
      // Resolved through EL, so any node bean exposing customPropList works. A missing property
      // yields null.
      Map propMap = (Map)resolver.getValue(elContext, node, "customPropList"); 
      if (propMap == null)
        return null;

      // Property values must be Strings.
      value = (String)propMap.get(propName);

    }
    catch (PropertyNotFoundException ex)
    {
      return null;
    }

    if (value != null)
    {
        // Expressions are evaluated on every access. A failing one is logged and gives null.
        if (UIComponentTag.isValueReference(value))
        {
           Object elValue = null;
           try
           {
            elValue = context.getApplication().evaluateExpressionGet(context, value, Object.class);
           }
           catch(Exception ex)
           {
              _LOG.warning("INVALID_EL_EXPRESSION", value);
              _LOG.warning(ex);
              return null;
           }
           return elValue;
        }
    }

   return value;

  }

  public Map<String,List<Object>>getViewIdFocusPathMap()
  {
    return _viewIdFocusPathMap;
  }

  private String _getCurrentViewId()
  {
    return FacesContext.getCurrentInstance().getViewRoot().getViewId();
  }

  /*
   * iterates over the tree, and for each node adds
   * the focus information to the given maps.
   * @param tree the TreeModel to be iterated over
   * @param viewIdFocusPathMap the Map of the viewID to the list of
   *        focus Path
   * @param nodeFocusPathMap Map of MenuNode object to focus Path
   * @param idNodeMap Map of id to MenuNode
   */
  private void addToMaps(TreeModel tree,
                Map<String,List<Object>> viewIdFocusPathMap,
                Map<Object,List<Object>> nodeFocusPathMap,
                Map<String,Object> idNodeMap)
  {
    // Depth-first walk. Each node's row key is its focus path.
    for (int i = 0; i < tree.getRowCount(); i++)
    {
      tree.setRowIndex(i);
      MenuNode node = (MenuNode) tree.getRowData();
      List focusPath = (List)tree.getRowKey();
      // get the focus ViewId
      Object viewIdObject = node.getFocusViewId();
      if (viewIdObject != null)
      {
        // Nodes sharing a view id collect all their paths. The first comes in as the sole entry;
        // later default-focus nodes go to the front. For A, B (default), C the list is [B, A, C].
        nodeFocusPathMap.put(node,focusPath);
        List existingFpArrayList =
          viewIdFocusPathMap.get(viewIdObject);
        if  (existingFpArrayList == null)
        {
          List fpArrayList = new ArrayList<Object>();
          fpArrayList.add(focusPath);
          // The focus view id must be a String.
          viewIdFocusPathMap.put((String)viewIdObject,fpArrayList);
        }
        else 
        {
          boolean defFocusPath = node.getDefaultFocusPath();
          if (defFocusPath)
           existingFpArrayList.add(0,focusPath); 
          else 
            existingFpArrayList.add(focusPath);  
        }
      }
    
      String idProp = node.getId();
      if (idProp != null)
        idNodeMap.put(idProp, node); 
      
      // exitContainer returns to this level so the loop goes on with the next sibling.
      if (tree.isContainer() && !tree.isContainerEmpty())
      {
        // Call this method recursively for all "non-leaf" nodes
        tree.enterContainer();
        addToMaps(tree, viewIdFocusPathMap, nodeFocusPathMap, idNodeMap);
        tree.exitContainer();
        }
       }
  }
   
  private Object _getCurrentlySelectedNode()
  {    
    return _currentNode;
  }

  
 private void _setCurrentlySelectedNode(Object currentNode)
  {
    _currentNode = currentNode;
  }
  
 private void _setRequestMethod(String method) 
 {
   _requestMethod = method;
 }
 
  private String _getRequestMethod() 
 {
   return _requestMethod;
 }
  // Maps ViewId to array of rowKeys
  private Map<String,List<Object>>_viewIdFocusPathMap;
  private Map<Object,List<Object>> _nodeFocusPathMap;
  private Map<String,Object> _idNodeMap;
  private Object _currentNode;
  private String _prevViewId;
  private Object _prevFocusPath;
  private String _requestMethod;
  private Object _prevRequestNode; 
  private static final String _NODE_ID_PROPERTY = "nodeId";
  private static final String _METHOD_GET = "get";
  private static final String _METHOD_POST = "post";
  private static final String _METHOD_NONE = "none";

  {
    // Instance initializers run before the constructor body, so these fields hold their start
    // values before setWrappedData runs.
    _prevRequestNode = null;
  }
  static private final TrinidadLogger _LOG =
                  TrinidadLogger.createTrinidadLogger(
                    DistributedMenuModel.class);
    
 {
    _currentNode = null;
    _prevViewId= null;
    _prevFocusPath=null;
    // Starting at none means the first lookup clears any selection unless a nodeId is given.
    _requestMethod = _METHOD_NONE;
 }
}
