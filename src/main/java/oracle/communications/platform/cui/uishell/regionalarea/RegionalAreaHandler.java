/*
 * Loads default regional-area task flows into up to ten numbered panel slots and later updates
 * those slots when a regional task event arrives. loadDefaultRegionalTasks resets the per-shell
 * session flags and the ten tab components, then fills the slots in menu order. It records each
 * slot's taskFlowId in visualPanelList, so position i maps to the page-flow-scope bean
 * "RegionalAreaPanel(i+1)" and to regional tab i+1. handleRegionalTaskEvent relies on that list,
 * and the private setters rely on the session maps that the load creates, so the load must run
 * first. openDynamicMainTask only converts string flags into a parameter object.
 */
package oracle.communications.platform.cui.uishell.regionalarea;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import oracle.adf.controller.ControllerContext;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.communications.platform.cui.uishell.DynamicShowDetailItem;
import oracle.communications.platform.cui.uishell.MethodParameters;
import oracle.communications.platform.cui.uishell.OpenDynamicMainTaskEventParameter;
import oracle.communications.platform.cui.uishell.PatternsConstants;
import oracle.communications.platform.cui.uishell.PatternsUtil;
import oracle.communications.platform.cui.uishell.UIShellComponentsBackingBean;
import oracle.communications.platform.ui.utils.ADFUtil;

import org.apache.myfaces.trinidad.model.XMLMenuModel;
import org.apache.myfaces.trinidadinternal.menu.GroupNode;
import org.apache.myfaces.trinidadinternal.menu.ItemNode;

/**
 * This class is used as delegate to the handleRegionalArea event
 * and is responsible to load up to MAX_DEFAULT_REGIONAL default regional
 * area task flows on initial load.
 */
public class RegionalAreaHandler {
    
    /**
     * Holds one taskFlowId per filled slot, in slot order; the same id may appear more than once,
     * with different key maps.
     */
    private List<String> visualPanelList = new LinkedList<String>();
    /**
     * Upper bound on default regional tasks; it matches the ten tab getters and the ten-slot reset
     * loops below.
     */
    private static int MAX_DEFAULT_REGIONAL = 10;
    /**
     * Logger
     */
    private static final Logger LOG = 
        Logger.getLogger("oracle.communications.platform.ui.uishell.regionalarea");
    
    /**
     * This method builds the OpenDynamicMainTaskEventParameter object based on
     * the parameters passed in.
     * @param taskFlowId
     * @param taskLabel
     * @param reuseInstance
     * @param parametersMap
     * @param keyMap
     * @param forceRefresh
     * @param contextualAreaCollapsed
     * @param contextualAreaWidth
     * @param notifyDisclosure
     * @return OpenDynamicMainTaskEventParameter - the param return that
     * holds the values for the new regional area task
     */
    @Deprecated
    public OpenDynamicMainTaskEventParameter openDynamicMainTask(String taskFlowId, 
                                                                 String taskLabel, 
                                                                 String reuseInstance, 
                                                                 Map parametersMap, 
                                                                 Map keyMap, 
                                                                 String forceRefresh, 
                                                                 String contextualAreaCollapsed, 
                                                                 String contextualAreaWidth,
                                                                 String notifyDisclosure) {
        // Only builds and returns the parameter object; no component, session or scope state is
        // touched here.
        OpenDynamicMainTaskEventParameter returnParam = 
          new OpenDynamicMainTaskEventParameter();
        returnParam.setTaskFlowId(taskFlowId);
        returnParam.setTaskLabel(taskLabel);
        // The check is case-sensitive: only the exact string "false" disables reuse, so "FALSE",
        // null or "" all give reuseInstance = true.
        if ("false".equals(reuseInstance)) {
          returnParam.setReuseInstance(false);
        } else
            returnParam.setReuseInstance(true);
        returnParam.setParametersMap(parametersMap);
        returnParam.setKeyMap(keyMap);
        // Check for notifyDisclosure TRUE/FALSE
        if ("TRUE".equalsIgnoreCase(notifyDisclosure)) {
            // equalsIgnoreCase makes "true" and "TRUE" both count, while null or any other text
            // gives false.
            returnParam.setNotifyDisclosure(true);
        } else
            returnParam.setNotifyDisclosure(false);
        // check string for 'true' or 'false'
        if ("true".equals(forceRefresh)) {
          // Unlike the disclosure and collapse flags, only the exact lowercase "true" turns
          // refresh on.
          returnParam.setForceRefresh(true);
        } else
            returnParam.setForceRefresh(false);
        // check string for enumerated TRUE/FALSE
        if ("TRUE".equalsIgnoreCase(contextualAreaCollapsed)) {
          returnParam.setContextualAreaCollapsed(true);
        } else
            returnParam.setContextualAreaCollapsed(false);
        // check for null or empty and convert string to int
        // otherwise set to default of 256
        if(contextualAreaWidth != null && !"".equals(contextualAreaWidth)) {
          // For example, "300" gives a width of 300; a non-numeric value such as "wide" throws
          // NumberFormatException to the caller.
          returnParam.setContextualAreaWidth(Integer.parseInt(contextualAreaWidth));
        } else {
          returnParam.setContextualAreaWidth(PatternsConstants.DEFAULT_CONTEXTUAL_AREA_WIDTH);
        }
        return returnParam;
    }
    
    /**
     * This method is called to load the default regional tasks if any.
     */
    public void loadDefaultRegionalTasks() {
        FacesContext context = FacesContext.getCurrentInstance();
        ExternalContext extCont = context.getExternalContext();
        Map sessionMap = extCont.getSessionMap();
        // The shell key prefixes the session key, so each shell instance keeps its own
        // uiShellSessMap.
        String prefix = (String)ADFUtil.evaluateEL("#{UIShellContext.shellKey}");
        // Concatenating with "" keeps the key a String even if the shell key evaluates to null.
        HashMap uiShellSessMap =  (HashMap)sessionMap.get("" + prefix + "uiShellSessMap");
        try {
            Map requestMap = extCont.getRequestMap();
            // The request-scoped menu model is preferred, and it is resolved through EL only when
            // the request holds none.
            XMLMenuModel menuModel = (XMLMenuModel)requestMap.get("root_menu");
            if (menuModel == null) {
                menuModel = (XMLMenuModel)PatternsUtil.evaluateEL("#{root_menu}");
            }
            List taskList = PatternsUtil.getTasks(menuModel);
            
            // The list is rebuilt from scratch on every load, so slot numbering always restarts at
            // 1.
            if (visualPanelList.size() > 0) {
                visualPanelList.clear();
            }
            // The map is created and stored here so that the private setters called later in the
            // loop can find it in the session.
            if (uiShellSessMap == null) {
                uiShellSessMap = new HashMap();
                sessionMap.put("" + prefix + "uiShellSessMap",uiShellSessMap);
            }

            // set the regional Area tab rendered properties to false
            HashMap regionalAreaTabsRendered= 
                (HashMap)uiShellSessMap.get("uiShellRegionalTabsRendered");
         
            // Existing flag maps are cleared in place and reused; new ones are created only when
            // absent.
            HashMap regionalAreaTabsDisclosed = 
                (HashMap)uiShellSessMap.get("uiShellRegionalTabsDisclosed");
            if(regionalAreaTabsRendered != null) {
                regionalAreaTabsRendered.clear();
            } else { 
                regionalAreaTabsRendered = new HashMap();
            }
            
            if(regionalAreaTabsDisclosed != null) { 
                regionalAreaTabsDisclosed.clear();
            } else { 
                regionalAreaTabsDisclosed = new HashMap();
            }

            // set rendered to false
            for(int i = 1; i<=10; i++) { 
                regionalAreaTabsRendered.put("regionalTab" + i, Boolean.FALSE);
            }
            // The map is stored back under its key so that a newly created map becomes reachable
            // through uiShellSessMap.
            uiShellSessMap.put("uiShellRegionalTabsRendered", regionalAreaTabsRendered);
            
            // set disclosed to false 
            for(int i = 1; i<=10; i++) { 
                regionalAreaTabsDisclosed.put("regionalTab" + i, Boolean.FALSE);
                // The tab components themselves are hidden as well as their session flags, so tabs
                // left over from an earlier load disappear.
                RichShowDetailItem item = getRegionalAreaShowDetailItem(i);
                if(item != null) {
                    item.setDisclosed(false);
                    item.setRendered(false);
                }
                
            }
            uiShellSessMap.put("uiShellRegionalTabsDisclosed", regionalAreaTabsDisclosed);
            // Counts only qualifying default regional tasks, not every menu entry.
            int tasksNum = 0;
            for (int i = 0; i < taskList.size(); i++) {
                ItemNode taskItem = null;
                
                Object task = taskList.get(i);
                if (task instanceof ItemNode) {
                    taskItem = (ItemNode)task;
                } else if (task instanceof GroupNode) {

                    // Group nodes are skipped, so they never take a slot.
                    continue;
                } // end if
                boolean rendered = taskItem.getRendered();
                
                // A missing custom property list is treated as empty, which leaves taskType null
                // so the item is ignored.
                Map customPropList = taskItem.getCustomPropList() == null ? new HashMap() : taskItem.getCustomPropList();
                String taskType = 
                    (String)customPropList.get("taskType");
                // An item takes a slot only when it is rendered and tagged as "defaultRegional".
                if ("defaultRegional".equals(taskType) && rendered)  { 
                    tasksNum ++;
                    // On the eleventh qualifying task the method logs and returns, so only the
                    // first ten keep their slots; the finally block still saves the session map
                    // and marks the scope dirty.
                    if (tasksNum > MAX_DEFAULT_REGIONAL ) {   
                        LOG.warning("Maximum Default Regional Exceeded.");                     
                        i = taskList.size();
                        return;
                    }
                    String taskFlowId = 
                        (String)customPropList.get("taskFlowId");
                    String disclosed = 
                        (String)customPropList.get("disclosed");
                    // A missing "disclosed" property means disclosed. Boolean.valueOf later maps
                    // "true" in any case to true and every other text, such as "yes", to false.
                    disclosed = (disclosed == null) ? "true" : disclosed;
                    String parametersMapEL = (String)customPropList.get("parametersMap");
                    String parametersList = (String)customPropList.get("parametersList");
                    Map parametersMap = PatternsUtil.resolveParametersMap(parametersMapEL, parametersList);
                    String keyList = (String)customPropList.get("keyList");
                    // This key map is stored on the panel and is what handleRegionalTaskEvent
                    // compares to tell instances of the same task flow apart.
                    Map keyMap = PatternsUtil.resolveKeyMap(keyList, parametersMap);
                    
                    String inflexibleHeightStr = (String)customPropList.get("inflexibleHeight");
                    int inflexibleHeight;
                    try { 
                        // Integer.valueOf throws NumberFormatException for both null and
                        // non-numeric text, so a missing or bad value falls back to 100.
                        inflexibleHeight = Integer.valueOf(inflexibleHeightStr);
                    } catch (NumberFormatException e) { 
                        inflexibleHeight = 100;
                    }
                    
                    Map<String,Object> pageFlowScope=
                      AdfFacesContext.getCurrentInstance().getPageFlowScope();
                    // The slot number is the count of filled slots plus one: the first task uses
                    // RegionalAreaPanel1, the second RegionalAreaPanel2, and so on. A bean for
                    // that slot must already exist in page flow scope.
                    DynamicShowDetailItem panel =
                      (DynamicShowDetailItem)pageFlowScope.get("RegionalAreaPanel"+(visualPanelList.size() +
                                                                           1));
                    panel.setTaskFlowId(taskFlowId);
                    panel.setTaskLabel(taskItem.getLabel());
                    panel.setDefaultTask(true);
                    panel.setDisclosed(Boolean.valueOf(disclosed));
                    panel.setParametersMap(parametersMap);
                    panel.setKeyMap(keyMap);
                    panel.setInflexibleHeight(inflexibleHeight);                                      
                    // The same slot number keeps the session flag, the panel bean and the tab
                    // component in step.
                    setRegionalAreaShowDetailItemRendered((visualPanelList.size() + 1), Boolean.TRUE);
                    setRegionalAreaShowDetailItemDisclosed((visualPanelList.size() + 1), Boolean.valueOf(disclosed));
                    RichShowDetailItem item = getRegionalAreaShowDetailItem((visualPanelList.size() + 1));
                    if(item != null) {
                        item.setDisclosed(Boolean.valueOf(disclosed));
                        item.setRendered(Boolean.TRUE);
                        // The tab's parent is added as a partial target so the container
                        // re-renders with the newly shown tab.
                        AdfFacesContext.getCurrentInstance().addPartialTarget(item.getParent());
                    }
                    // The id is added only after the slot number has been used; adding it earlier
                    // would shift this task's flags and tab to the next slot.
                    visualPanelList.add(taskFlowId);
                } // end if 
            } // end for
        } finally {
            // Runs on a normal end, on the early return at the limit, or on an exception, so the
            // session map is always written back under the shell-specific key.
            FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put
                ("" + prefix + "uiShellSessMap", uiShellSessMap);        
            // Marking page flow scope dirty tells the ADF controller that the panel beans stored
            // there have changed.
            ControllerContext.getInstance().
            markScopeDirty(AdfFacesContext.getCurrentInstance().getPageFlowScope());
        }
    } // loadDefaultRegionalTasks

    /**
     * This methods handles the processing of the regional task event:
     * 1) Find the panel showing the task flow with the same key map and
     *    update its disclosed state.
     * 2) If the panel is disclosed, determine if the parameters Map that was
     *    passed in requires a refresh of the panel. If so, refresh the
     *    panel passing in the new set of parameters.
     * @param methodParameters
     */
    public void handleRegionalTaskEvent(MethodParameters methodParameters){
        // get the taskFlowId for the methodParameters object.
        String taskFlowId = methodParameters.getTaskFlowId();
        // See if task flow id exists in the visual panel list
        for(int i = 0; i < visualPanelList.size();i++){
            // Index i in the list corresponds to panel and tab number i+1, as assigned during the
            // load.
            String curTaskFlowId = visualPanelList.get(i);
            Map<String,Object> pageFlowScope =
            AdfFacesContext.getCurrentInstance().getPageFlowScope();
            DynamicShowDetailItem panel =
                  (DynamicShowDetailItem)pageFlowScope.get("RegionalAreaPanel"+(i+1));
            // A panel matches only when both the taskFlowId and its key map are equal; every
            // matching slot is updated, not just the first.
            if(curTaskFlowId.equals(taskFlowId) && 
                           (panel.getKeyMap().equals(methodParameters.getKeyMap()) )) {
  
                boolean disclosed = false;
                // Only an explicit Boolean.TRUE discloses the panel; null or FALSE collapses it.
                if(Boolean.TRUE.equals(methodParameters.getDisclosed())) {
                    disclosed = true;
                } 
                
                 // update the disclosed property of the panel
                 panel.setDisclosed(disclosed);
                 // The tab component, the panel bean and the session flag are all set to the same
                 // state.
                 RichShowDetailItem regionalAreaTab = getRegionalAreaShowDetailItem(i+1);
                 regionalAreaTab.setDisclosed(disclosed);
                 setRegionalAreaShowDetailItemDisclosed((i+1), Boolean.valueOf(disclosed));
                 if(disclosed) { 
                    // Parameters are replaced and a refresh flagged only for disclosed panels, and
                    // only when the event's parameters call for a refresh against the panel's
                    // current map.
                    if(methodParameters.isRefresh(panel.getParametersMap())){
                        // set the new parameters map.
                        panel.setParametersMap(methodParameters.getParametersMap());
                         // set the refresh condition.
                         panel.setRefreshCondition(true);
                        
                    }
                    // A null label leaves the existing task label in place.
                    if(methodParameters.getLabel() != null) { 
                        panel.setTaskLabel(methodParameters.getLabel());
                    }
                 }
            }
            ControllerContext controllerContext = 
                ControllerContext.getInstance();
            // The scope is marked dirty on each pass of the loop, whether or not this slot
            // matched.
            controllerContext.markScopeDirty(pageFlowScope);
        }
    }
    
    private RichShowDetailItem getRegionalAreaShowDetailItem(int index) { 
        // lets set the tabs on the shell to true.
        RichShowDetailItem regionalAreaTab = null;
        FacesContext context = FacesContext.getCurrentInstance();
        ExternalContext extContext = context.getExternalContext();
        Map requestMap = extContext.getRequestMap();
        // The request map is checked first, and the EL lookup below is the fallback when the bean
        // is not yet there.
        UIShellComponentsBackingBean compMB = (UIShellComponentsBackingBean)requestMap.get("UIShellComponentsBackingBean");
        if(compMB == null) { 
            compMB = (UIShellComponentsBackingBean)PatternsUtil.evaluateEL("#{UIShellComponentsBackingBean}");            
        }
        // Maps slot numbers 1 to 10 to the ten fixed tab getters; any other index matches no case
        // and returns null.
        switch (index) { 
            case 1: 
                regionalAreaTab = compMB.getRegionalAreaTab1();
                break;
            case 2: 
                regionalAreaTab = compMB.getRegionalAreaTab2();
                break;
            case 3: 
                regionalAreaTab = compMB.getRegionalAreaTab3();
                break;
            case 4: 
                regionalAreaTab = compMB.getRegionalAreaTab4();
                break;
            case 5: 
                regionalAreaTab = compMB.getRegionalAreaTab5();
                break;
            case 6: 
                regionalAreaTab = compMB.getRegionalAreaTab6();
                break;
            case 7: 
                regionalAreaTab = compMB.getRegionalAreaTab7();
                break;
            case 8: 
                regionalAreaTab = compMB.getRegionalAreaTab8();
                break;
            case 9: 
                regionalAreaTab = compMB.getRegionalAreaTab9();
                break;
            case 10: 
                regionalAreaTab = compMB.getRegionalAreaTab10();
                break;
                                            
        }
        return regionalAreaTab;
    }
    
   private void setRegionalAreaShowDetailItemRendered(int index, Boolean renderedBool) { 
       FacesContext context = FacesContext.getCurrentInstance();
       Map sessionMap = context.getExternalContext().getSessionMap();
       String prefix = (String)ADFUtil.evaluateEL("#{UIShellContext.shellKey}");
       // Assumes uiShellSessMap and its rendered map already exist, as created by
       // loadDefaultRegionalTasks.
       HashMap uiShellSessMap =  (HashMap)sessionMap.get("" + prefix + "uiShellSessMap");   
       HashMap renderedMap= 
           (HashMap)uiShellSessMap.get("uiShellRegionalTabsRendered");    
       // Builds keys in the form used to seed the maps, for example index 3 gives "regionalTab3".
       StringBuilder regionalTabKey = new StringBuilder("regionalTab");
       regionalTabKey.append(index);
       renderedMap.put(regionalTabKey.toString(), renderedBool);
       // The session map is stored back under the same shell-specific key.
       sessionMap.put("" + prefix + "uiShellSessMap",uiShellSessMap);
   }

   private void setRegionalAreaShowDetailItemDisclosed(int index, Boolean disclosedBool) { 
       FacesContext context = FacesContext.getCurrentInstance();
       Map sessionMap = context.getExternalContext().getSessionMap();
       String prefix = (String)ADFUtil.evaluateEL("#{UIShellContext.shellKey}");
       // Like the rendered setter, this needs the disclosed map that loadDefaultRegionalTasks
       // creates and stores in the session.
       HashMap uiShellSessMap =  (HashMap)sessionMap.get("" + prefix + "uiShellSessMap");   
       HashMap disclosedMap= 
           (HashMap)uiShellSessMap.get("uiShellRegionalTabsDisclosed");    
       StringBuilder regionalTabKey = new StringBuilder("regionalTab");
       regionalTabKey.append(index);
       disclosedMap.put(regionalTabKey.toString(), disclosedBool);
       // Storing the map again keeps the updated disclosure flags under the same shell-specific
       // key.
       sessionMap.put("" + prefix + "uiShellSessMap",uiShellSessMap);       
   }
}
