package oracle.communications.platform.cui.uishell.findlinks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import oracle.adf.controller.ControllerContext;
import oracle.communications.platform.cui.uishell.PatternsUtil;
import oracle.communications.platform.ui.utils.ADFUtil;

import org.apache.myfaces.trinidad.model.XMLMenuModel;
import org.apache.myfaces.trinidadinternal.menu.ItemNode;
import org.apache.myfaces.trinidadinternal.menu.MenuNode;

/**
 * This class initializes the Find Links by parsing the root menu model.
 * On basis of the root menu model, list of all the available find links
 * is created. The links which are present are the links for the very
 * first landing screen. Subsequent screen visits (if the view was not
 * already visited), will result in addition of the find links for the
 * newly visited task flows.
 * 
 ***/
public class FindLinksInitializer {
    private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui.findlinks");
    private static final String ROOT_MENU = "#{root_menu}";
    private static final String ROOT = "root_menu";
    private static final String TASK_FLOW_ID = "taskFlowId";
    private static final String TASK_TYPE = "taskType";
    private static final String FORCE_REFRESH = "forceRefresh";
    private static final String REUSE_INSTANCE = "reuseInstance";
    private static final String DYNAMIC_MAIN_TASK = "dynamicMain";
    private static final String SESSION_FIND_LINK_COLLECTION = "#{sessionScope.findLinksMap}";
    
    public FindLinksInitializer() {
    }

    /**
     * Initialize the Find Links
     */
    public void initializeFindLinks(){
        // Parsing happens only for a view that has no links yet. Later visits reuse the stored
        // list.
        Map<String,List<FindLinksBean>> findLinksMap = (Map<String,List<FindLinksBean>>)ADFUtil.evaluateEL(SESSION_FIND_LINK_COLLECTION);
        ControllerContext controllerContext = ControllerContext.getInstance();
        String currentViewId = controllerContext.getCurrentRootViewPort().getViewId();
        LOG.fine("Current View ID : " + currentViewId);
        if(findLinksMap != null && !findLinksMap.isEmpty()){
            List<FindLinksBean> currentFindLinks = findLinksMap.get(currentViewId);
            if(currentFindLinks == null || currentFindLinks.isEmpty()){
                LOG.fine("Setting Find Links for view : " + currentViewId);
                parseMenuModel(findLinksMap, currentViewId);
            }
        } else {
            LOG.fine("Find Links Map empty in session.");
            // A new map is built when the session has none or only an empty one. parseMenuModel
            // stores it into the session.
            findLinksMap = new HashMap<String,List<FindLinksBean>>();
            LOG.fine("Initializing Find Links Map.");
            parseMenuModel(findLinksMap, currentViewId);
        }
    }
    
    /**
     * Parse the Menu Model.
     * @param findLinksMap Find Links Map
     * @param currentViewId Current viewID
     */
    private void parseMenuModel(Map<String,List<FindLinksBean>> findLinksMap, String currentViewId){
        FacesContext context = FacesContext.getCurrentInstance();
        ExternalContext externalContext = context.getExternalContext();
        Map requestMap = externalContext.getRequestMap();
        // The menu model is looked up in the request first, with a fallback to evaluating the root
        // menu expression.
        XMLMenuModel menuModel = (XMLMenuModel)requestMap.get(ROOT);
        if(menuModel == null){
            LOG.fine("Menu Model is null in request map - getting it from alternate source.");
            menuModel = (XMLMenuModel)PatternsUtil.evaluateEL(ROOT_MENU);
        }
        List<MenuNode> tasks = (List) PatternsUtil.getTasks(menuModel);
        List<FindLinksBean> findLinksList = new ArrayList<FindLinksBean>();
        // Only one level is read. A task without children is a link candidate itself; otherwise
        // only its direct children are, never the task.
        for(MenuNode node : tasks){
            List<MenuNode> children = node.getChildren();
            if(children == null){
                buildFindLinks(node, findLinksList);
            } else {
                for(MenuNode childNode : children){
                    buildFindLinks(childNode, findLinksList);
                }
            }
        }
        // The map is written back to the session every time, which is what publishes a newly
        // created map.
        findLinksMap.put(currentViewId, findLinksList);
        LOG.fine("Find Links Map : " + findLinksMap);
        ADFUtil.setEL(SESSION_FIND_LINK_COLLECTION, findLinksMap);
    }
    
    /**
     * Parse Menu Item Attributes and generate the Find Links for task flows
     * @param node menu item attributes.
     * @param findLinksList find links list
     */
    private void buildFindLinks(MenuNode node, List<FindLinksBean> findLinksList){
        // Every node is cast to ItemNode. A missing custom property list counts as empty, so such
        // nodes are skipped.
        Map<String,String> customPropList = ((ItemNode)node).getCustomPropList() == null ? new HashMap<String,String>() : ((ItemNode)node).getCustomPropList();
        String taskType = customPropList.get(TASK_TYPE);
        // Only dynamicMain tasks become links, and only when they have a task flow ID that
        // PatternsUtil reports as viewable.
        if(DYNAMIC_MAIN_TASK.equals(taskType)){
            String taskFlowId = customPropList.get(TASK_FLOW_ID);
            if(taskFlowId != null && PatternsUtil.isTaskFlowViewable(taskFlowId)){
                String forceRefresh = customPropList.get(FORCE_REFRESH);
                String reuseInstance = customPropList.get(REUSE_INSTANCE);
                String label = node.getLabel();
                FindLinksBean bean = new FindLinksBean();
                bean.setDisplayName(label);
                bean.setTaskFlowId(taskFlowId);
                bean.setReuseInstance(reuseInstance);
                bean.setForceRefresh(forceRefresh);
                findLinksList.add(bean);
            }
        }
    }
}
