/*
 * Builds the task list navigation panel from the menu model the first time the page binds its form
 * layout panel, and registers the bean in the request map under "TasksListInitializer".
 * setTasksListPanel is the entry point. It walks the top-level menu items and adds separators,
 * collapsible categories, panel lists and links as children of the bound panel. For items it turns
 * into command links, it picks one of three private builders: file launch, page navigation, or
 * opening a task flow in the shell. Each built link carries SetActionListeners that copy menu
 * settings into pageFlowScope keys, followed by a method listener. JSF runs action listeners in
 * the order they were added, so the listener reads those keys after they are set.
 */
package oracle.communications.platform.cui.uishell;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.el.MethodExpression;
import javax.faces.application.Application;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.MethodExpressionActionListener;

import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelList;
import oracle.adf.view.rich.component.rich.layout.RichShowDetail;
import oracle.adf.view.rich.component.rich.nav.RichCommandLink;
import oracle.adf.view.rich.component.rich.nav.RichLink;
import oracle.adf.view.rich.component.rich.output.RichSeparator;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.communications.platform.ui.utils.ADFUtil;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.event.SetActionListener;
import org.apache.myfaces.trinidad.model.XMLMenuModel;
import org.apache.myfaces.trinidadinternal.menu.GroupNode;
import org.apache.myfaces.trinidadinternal.menu.ItemNode;

/**
 * This backing bean class creates the Tasks List from the menu model.
 */
public class TasksListInitializer {
  // CUI custom properties
  private static final String USE_PPR = "usePPR"; // [true | false], defaults to true
  /**
   * Custom property key for the notify-disclosure flag. Its string value goes unchanged into
   * pageFlowScope.notifyDisclosure for in-shell task links only.
   */
  private static final String NOTIFY_DISCLOSURE = "notifyDisclosure";
  /**
   * Component bound from the page. setTasksListPanel fills its children, and the getter returns
   * the same instance.
   */
  private RichPanelFormLayout tasksListPanel;
  /**
   * Decides how a child of a category is rendered. With this key it becomes a command link, but
   * only if PatternsUtil.isTaskFlowViewable accepts it. Without it, the child becomes a plain
   * external link.
   */
  public static final String TASK_FLOW_ID = "taskFlowId";
  /**
   * Read from leaf top-level items. Only the value DYNAMIC_MAIN makes this class add a component
   * for such a leaf; category children ignore it.
   */
  public static final String TASK_TYPE = "taskType";
  public static final String DEFAULT_MAIN = "defaultMain";
  public static final String DEFAULT_REGIONAL = "defaultRegional";
  /**
   * The only task type value this class compares against. A top-level leaf with any other
   * taskType, or none, produces no component.
   */
  public static final String DYNAMIC_MAIN = "dynamicMain";
  public static final String NO_TAB_DEFAULT_MAIN = "noTabDefaultMain";
  public static final String NO_TAB_DYNAMIC_MAIN = "noTabDynamicMain";
  public static final String NAVIGATE = "navigate"; 
  public static final String DISCLOSED = "disclosed";
  public static final String TASK_CATEGORY = "taskCategory";
  public static final String REUSE_INSTANCE = "reuseInstance";
  public static final String PARAMETERS_MAP_EL = "parametersMap";
  public static final String PARAMETERS_LIST = "parametersList";
  public static final String KEY_LIST = "keyList";
  public static final String TASK_LABEL = "taskLabel";
  public static final String INFLEXIBLE_HEIGHT = "inflexibleHeight";
  public static final String FORCE_REFRESH = "forceRefresh";
  public static final int INFLEXIBLE_HEIGHT_DEFAULT_VALUE = 100;
  public static final String LOAD_POPUP = "loadPopup";
  public static final String NAVIGATE_VIEW_ID = "navigateViewId";
  /**
   * When present, becomes the link's shortDesc. When absent, shortDesc is left untouched.
   */
  public static final String  TOOLTIP = "tooltip";
  // To store the task's context area's collapsed/expand and width status
  public static final String CONTEXTUAL_AREA_COLLAPSED = "contextualAreaCollapsed";
  /**
   * For navigation links this value is parsed with Integer.parseInt, so it must be a plain integer
   * such as "350". Other non-empty text throws NumberFormatException while the list is being
   * built.
   */
  public static final String CONTEXTUAL_AREA_WIDTH = "contextualAreaWidth";
  /**
   * When set on an item, this takes precedence over both navigation and task-flow handling. The
   * value is appended directly to the context root, with no separator added.
   */
  public static final String FILE_PATH = "filePath";
  /**
   * Resolves to the servlet context path, for example "/shell". This becomes the prefix of every
   * file launch URI.
   */
  public static final String CONTEXT_ROOT_EL = "#{facesContext.externalContext.context.contextPath}";
  
  /**
   * Returns the panel last passed to setTasksListPanel, or null before the binding has run.
   */
  public RichPanelFormLayout getTasksListPanel() {
    return tasksListPanel;
  }
  
  /**
   * Called by JSF when the page binds the panel, which can happen again on later requests. Putting
   * this bean in the request map lets other request-scoped code reach it. The child-count guard
   * makes the tree build run only on an empty panel, so a panel whose children already exist is
   * not populated twice.
   */
  public void setTasksListPanel(
      RichPanelFormLayout panelFormLayout) {
    this.tasksListPanel = panelFormLayout;
    // Add the object reference into the request map.
    FacesContext.getCurrentInstance().getExternalContext().getRequestMap().put("TasksListInitializer", this);
    
    // Only do the tree traversal logic if there is not child creation already done. 
    if (panelFormLayout.getChildCount() == 0 ) {
      // The context and request map are looked up again here, although the same calls were just
      // made above. Both lookups refer to the same current request.
      FacesContext context = FacesContext.getCurrentInstance();
      ExternalContext extCont = context.getExternalContext();
      Map requestMap = extCont.getRequestMap();
      
      // Start by getting the whole tasks list tree
      XMLMenuModel menuModel = (XMLMenuModel)requestMap.get("root_menu");
      // A menu model placed in the request under "root_menu" wins. Only when it is absent is
      // #{root_menu} evaluated, which lets EL search the other scopes.
      if (menuModel == null) {
        menuModel = (XMLMenuModel)PatternsUtil.evaluateEL("#{root_menu}");
      }
      
      // These are the top-level menu nodes. Each one becomes at most one group of components, in
      // list order.
      List taskList = PatternsUtil.getTasks(menuModel);
      Application application = context.getApplication();
      
      // Traverse the tree, adding task categories and task items as needed.
      for (int i = 0; i < taskList.size(); i++) {
        ItemNode curTask = null;
        Object node = taskList.get(i);
        
        // Only ItemNode entries go on. GroupNode entries are skipped without looking at their
        // children.
        if (node instanceof ItemNode) {
          curTask = (ItemNode)node;
        } else if (node instanceof GroupNode) {
          // Groups are skipped
          continue;
        }
        
        // A non-rendered item adds nothing, and its children are never examined, even rendered
        // ones.
        if (curTask.getRendered()) {
          List childrenTasks = curTask.getChildren();
          // Get the current focused menuItem
          ItemNode curFocusNode= PatternsUtil.getFocusItemNode(menuModel);
          String curFocusViewId = curFocusNode.getFocusViewId();
          // Substituting an empty map means every property lookup below returns null instead of
          // failing when the item has no custom properties.
          Map customPropList = curTask.getCustomPropList() == null ? Collections.EMPTY_MAP : curTask.getCustomPropList();
          
          // Handle leaf tasks
          if (childrenTasks == null) {
            // This is a leaf top-level item. Its properties are all read here, but they are only
            // used if the task type is DYNAMIC_MAIN.
            String taskType = (String)customPropList.get(TASK_TYPE);
            String taskFlowId = (String)customPropList.get(TASK_FLOW_ID);
            String reuseInstance = (String)customPropList.get(REUSE_INSTANCE);            
            String parametersMapEL = (String)customPropList.get(PARAMETERS_MAP_EL);
            String parametersList = (String)customPropList.get(PARAMETERS_LIST);
            String shortDesc = (String)customPropList.get(TOOLTIP);
            Map parametersMap = null;
                                    
            // check both parametersMap and parametersList
            parametersMap = PatternsUtil.resolveParametersMap(parametersMapEL, parametersList);
            
            // The key map is derived by PatternsUtil from the keyList text together with the
            // parameter map just resolved. It is passed on as an object, not as an expression.
            String keyList = (String)customPropList.get(KEY_LIST);
            Map keyMap = PatternsUtil.resolveKeyMap(keyList, parametersMap);
            String forceRefresh = (String)customPropList.get(FORCE_REFRESH);
            String loadPopup = (String)customPropList.get(LOAD_POPUP);
    
            // Check to see whether the task is rendered in noPPr mode
            String usePPR = (String)customPropList.get(USE_PPR);
            // PPR is on when usePPR is missing or exactly "true". Because the comparison is
            // case-sensitive, "TRUE" or "false" both give false, and the link then uses the no-PPR
            // client listener.
            boolean ppr = usePPR == null || "true".equals(usePPR) ? true : false;

            String taskLabel = curTask.getLabel();
                        
            // check if the notify disclosure parameter is set
            String notifyDisclosure = (String)customPropList.get(NOTIFY_DISCLOSURE);
            // check the context area collapsed status and width status set in configuration
            String contextualAreaCollapsed = (String)customPropList.get(CONTEXTUAL_AREA_COLLAPSED);
            String contextualAreaWidth = (String)customPropList.get(CONTEXTUAL_AREA_WIDTH);
                        
            // dynamicMain mode is the case where the the task flow should be opened
            //  in a dynamically created region
            if (DYNAMIC_MAIN.equals(taskType)) {
              // webApp and pageParamsList are only used if the navigation branch is chosen below.
              String navigateViewId = (String)customPropList.get(NAVIGATE_VIEW_ID);

              String webApp = (String)customPropList.get("webApp");
              
              String destination = curTask.getDestination();
              
              // if the filePath is defined, this implies we want to launch a local application
              String filePath = (String)customPropList.get(FILE_PATH);
              
              // Create a panel list.  All items in this list are command links
              RichPanelList panelList = 
                (RichPanelList)application.createComponent("oracle.adf.RichPanelList");
              // Each dynamicMain leaf gets its own panel list, appended to the panel in menu
              // order, holding exactly one link.
              tasksListPanel.getChildren().add(panelList);

              // If the navigateViewId does not exist, then we open the taskFlow in the dynamic area
              // if the navigateViewId exists, we will try to navigate to that page
              RichCommandLink taskItem = null;
              // Branches are checked in priority order: filePath first, then navigation, then
              // in-shell task. For example, a navigateViewId equal to the current focus view id
              // with no destination fails the second test and gets an in-shell task link. A
              // destination forces navigation even when navigateViewId is null.
              if (filePath != null) {
                // if filePath is defined, we want to launch an external (local) application
                taskItem = createFileLauncherTaskItem(taskLabel, filePath, shortDesc, curTask);
              }  else if ( (navigateViewId != null && !curFocusViewId.equals(navigateViewId)) || destination != null) {
                // Handle navigation location
                String navigateParametersList = (String)customPropList.get("pageParamsList");
                
                taskItem = 
                    createNavigateTaskItem(navigateViewId, webApp, navigateParametersList, taskFlowId, taskLabel,
                                           reuseInstance, parametersList, keyList, contextualAreaCollapsed,contextualAreaWidth, destination, curTask,shortDesc);
              } else {
                taskItem = 
                    createTaskItem(taskFlowId, taskLabel, reuseInstance, ppr, notifyDisclosure,
                                   parametersMap, keyMap, forceRefresh, loadPopup, contextualAreaCollapsed, contextualAreaWidth, shortDesc);
              }
              
              // The link is always added, since each of the three branches assigns taskItem.
              panelList.getChildren().add(taskItem);
            } 
          } 
          // Handle nodes that represent structural elements
          else {
            // This node is a header, locate the child nodes and build the tree 
            String taskCategoryLabel = curTask.getLabel();
            // This node has children and is treated as a category. taskCategory stays null unless
            // a show-detail is created below.
            RichShowDetail taskCategory = null;
            
            // Filter the top level node if define categories.
            String categories = (String)ADFUtil.evaluateEL("#{pageFlowScope.menuCategories}");
            // menuCategories is split on any run of commas, semicolons or whitespace. For example,
            // "billing, orders" gives ["billing","orders"], and any category whose id is not
            // listed is skipped with all its children. A null or empty value disables the filter,
            // and the filter never applies to top-level leaves.
            if(categories!=null && categories.length()>0){
              String id = curTask.getId();
              if(!Arrays.asList(categories.split("[,;\\s]+")).contains(id)){
                continue;
              }
            }
            // Determine whether we need to create a showDetail if this node contains at least one viewable task flow child
            boolean renderCategory = false;
            // A null label adds a separator and leaves renderCategory false, so the children land
            // in a panel list directly under it. An item whose id is "custom" shows its category
            // without checking any children.
            if (taskCategoryLabel == null) {
              // if the label is null, we create a separator
              RichSeparator separator = 
                (RichSeparator)application.createComponent("oracle.adf.RichSeparator");
              // getId is called on the next condition, so any labelled category reaching it needs
              // a non-null id.
              tasksListPanel.getChildren().add(separator);
            } else if (curTask.getId().equals("custom")) {
              // This represents a customized menu, render the category regardless
              renderCategory = true;
            } else { 
              // The category is shown only if a rendered child has a taskFlowId that PatternsUtil
              // reports as viewable. The scan stops at the first match. Children without a
              // taskFlowId, which become external links, do not count toward showing the category.
              for (int j = 0; j < childrenTasks.size(); j++) {
                ItemNode childTask = (ItemNode)childrenTasks.get(j);
                if (childTask.getRendered()) {
                  String taskFlowId = 
                    childTask.getCustomPropList() == null ? null : childTask.getCustomPropList().get(TASK_FLOW_ID);
                
                  if (taskFlowId != null) {
                    if (PatternsUtil.isTaskFlowViewable(taskFlowId)) {
                      renderCategory = true;
                      break;
                    }
                  }
                }
              }
            }
            
            // A null visibility keeps the show-detail's default. A non-null value comes from the
            // menu configuration and is applied as given.
            Boolean visibility = curTask.getVisible();
            if (renderCategory) {
              taskCategory = 
                (RichShowDetail)application.createComponent("oracle.adf.RichShowDetail");
              // The same label is used whether the category is open or closed, and every category
              // starts disclosed.
              taskCategory.setDisclosedText(taskCategoryLabel);
              taskCategory.setUndisclosedText(taskCategoryLabel);
              taskCategory.setDisclosed(true);
              
              
              // set the visibility in conjuction with menu config
              if (null != visibility){
                taskCategory.setVisible(visibility);
              }
              tasksListPanel.getChildren().add(taskCategory);
            }
            
            // Create the panel list here
            RichPanelList panelList = 
              (RichPanelList)application.createComponent("oracle.adf.RichPanelList");
              
            // The panel list goes inside the category only when the category exists and is
            // visible. If the menu marks it invisible, the empty show-detail stays in the panel
            // and the links are appended after it at top level, so they still show.
            if (taskCategory != null && taskCategory.isVisible()){
              taskCategory.getChildren().add(panelList);            
            }else{
              // if there is no visible category, the panelList is added directly to the tasksListPanel.                
              tasksListPanel.getChildren().add(panelList);
            }
            
            // Populate the task flows
            for (int j = 0; j < childrenTasks.size(); j++) {
              ItemNode curChildTask = (ItemNode)childrenTasks.get(j);
              if (curChildTask.getRendered()) {
                // customPropList is reassigned to each child's properties. After this loop it no
                // longer holds the parent item's map.
                customPropList = curChildTask.getCustomPropList() == null ? Collections.EMPTY_MAP : curChildTask.getCustomPropList();
                String navigateViewId = (String)customPropList.get(NAVIGATE_VIEW_ID);       
                String taskType = (String)customPropList.get(TASK_TYPE);
                String taskFlowId = (String)customPropList.get(TASK_FLOW_ID);
                // A child whose task flow is not viewable is dropped. A child with no taskFlowId
                // continues and becomes an external link further down.
                if (taskFlowId != null && !PatternsUtil.isTaskFlowViewable(taskFlowId))
                  continue;
                String reuseInstance = (String)customPropList.get(REUSE_INSTANCE);
                String shortDesc = (String)customPropList.get(TOOLTIP);
                String parametersMapEL =
                  (String)customPropList.get(PARAMETERS_MAP_EL);
                String parametersList =
                  (String)customPropList.get(PARAMETERS_LIST);
                Map parametersMap = 
                  PatternsUtil.resolveParametersMap(parametersMapEL, parametersList);
                String keyList = (String)customPropList.get(KEY_LIST);
                Map keyMap = PatternsUtil.resolveKeyMap(keyList, parametersMap);
                String forceRefresh = (String)customPropList.get(FORCE_REFRESH);
                String loadPopup = (String)customPropList.get(LOAD_POPUP);
                // Populate the custom props for the context area
                // read the configuration for whether the context area is collapsed whe loading the task
                String contextualAreaCollapsed = (String)customPropList.get(CONTEXTUAL_AREA_COLLAPSED);
                String contextualAreaWidth = (String)customPropList.get(CONTEXTUAL_AREA_WIDTH);
                
                String usePPR = (String)customPropList.get(USE_PPR);
                // Same rule as for leaves: only a missing value or the exact string "true" enables
                // PPR.
                boolean ppr = usePPR == null || "true".equals(usePPR) ? true : false;

                String taskLabel = curChildTask.getLabel();
                
                // The destination serves two purposes: it forces the navigation branch for
                // task-flow children, and it is the target URL for external links.
                String destination = curChildTask.getDestination();
                
                // if the filePath is defined, this implies we want to launch a local application
                String filePath = (String)customPropList.get(FILE_PATH);

                String notifyDisclosure = (String)customPropList.get(NOTIFY_DISCLOSURE);
                // A taskFlowId gives a command link through one of the three builders. Without
                // one, the child becomes a plain link, and filePath and navigateViewId are not
                // consulted.
                if (null != taskFlowId) {
                  RichCommandLink taskItem = null;
                  // The priority order matches the leaf case: a file launch comes first, then
                  // navigation when the target view differs from the current focus view or a
                  // destination exists, and otherwise an in-shell task.
                  if (filePath != null) {
                    // if filePath is defined, we want to launch an external (local) application
                    taskItem = createFileLauncherTaskItem(taskLabel, filePath, shortDesc, curChildTask);
                  }  else if ( (navigateViewId !=null && !curFocusViewId.equals(navigateViewId)) || destination != null) {
                    String navigateParametersList = (String)customPropList.get("pageParamsList");
                    String webApp = (String)customPropList.get("webApp");
                    
                    taskItem = 
                        createNavigateTaskItem(navigateViewId, webApp, navigateParametersList, taskFlowId,
                                               taskLabel, reuseInstance, parametersList, keyList, contextualAreaCollapsed,contextualAreaWidth, destination, curChildTask, shortDesc);
                  }
                  else {
                    taskItem = 
                        createTaskItem(taskFlowId, taskLabel, reuseInstance, ppr, notifyDisclosure,
                                       parametersMap, keyMap, forceRefresh, loadPopup, contextualAreaCollapsed, contextualAreaWidth, shortDesc);
                  }
                  
                  panelList.getChildren().add(taskItem);
                } else {
                  // Handle the external link case
                  RichLink externalLink = new RichLink();
                  externalLink.setId(curChildTask.getId());
                  externalLink.setText(taskLabel);
                  externalLink.setDestination(destination);
                  externalLink.setTargetFrame("_blank");
                  panelList.getChildren().add(externalLink);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * generating the command link with all the parameters
   */
  private RichCommandLink createTaskItem(String taskFlowId, String taskLabel,
                                         String reuseInstance, boolean usePPR, String notifyDisclosure,
                                         Map parametersMap, Map keyMap,
                                         String forceRefresh,
                                         String loadPopup, String contextualAreaCollapsed,
                                         String contextualAreaWidth, String shortDesc) {
    // Null values are replaced by #{null} expressions for the SetActionListeners.
    if (taskFlowId == null)
      taskFlowId = "#{null}";
    // Each string value here becomes the text of a value expression, and "#{null}" evaluates to
    // null on click. A missing setting therefore clears its pageFlowScope key instead of leaving a
    // value from an earlier task. Plain text becomes a literal, and text containing #{...} is
    // evaluated at click time. The maps are not substituted, because they are wrapped as objects.
    if (taskLabel == null)
      taskLabel = "#{null}";
    if (reuseInstance == null)
      reuseInstance = "#{null}";
    if (forceRefresh == null)
      forceRefresh = "#{null}";
    if (loadPopup == null)
      loadPopup = "#{null}";
    if (contextualAreaCollapsed == null)
      contextualAreaCollapsed = "#{null}";
    if (contextualAreaWidth == null)
      contextualAreaWidth = "#{null}";
    if (notifyDisclosure == null)
      notifyDisclosure = "#{null}";    
    
    // Application and context come from the current request, so this must run during a JSF
    // request.
    Application application = 
      FacesContext.getCurrentInstance().getApplication();
    FacesContext context = FacesContext.getCurrentInstance();
    ExpressionFactory ef = 
      context.getApplication().getExpressionFactory();

    // The link is created through the application by component type, so the renderer is attached
    // the way a declared tag would attach it.
    RichCommandLink taskItem = 
      (RichCommandLink)application.createComponent("oracle.adf.RichCommandLink");

    taskItem.setText(taskLabel);
    if (shortDesc != null) {
      taskItem.setShortDesc(shortDesc);
    }

    // Boolean.valueOf ignores case, so loadPopup "True" selects the popup method. A null loadPopup
    // has already become "#{null}", which is not "true" and keeps the default binding.
    String methodLink = "#{bindings.openDynamicMainTask.execute}";
    if (Boolean.valueOf(loadPopup)) {
        // Open the task in a popup.
        methodLink = "#{pageFlowScope.TasksListBackingBean.showTaskPopup}";
    } 
    // The expression is bound to a method taking one ActionEvent. A null expected return type
    // means any result is ignored.
    MethodExpression me = 
    ef.createMethodExpression(context.getELContext(), methodLink, null,
                              new Class[] { ActionEvent.class });
    MethodExpressionActionListener methodActionListener = 
      new MethodExpressionActionListener(me);
    
      // This is the first of nine SetActionListeners. On click, each one copies its "from" value
      // into its "to" pageFlowScope key. All nine are added before the method listener, so the
      // method sees the values for this task.
      SetActionListener sal = new SetActionListener();
               
      // set values into pageFlow scope for main area accordingly
      sal.setValueExpression("from", 
    ef.createValueExpression(context.getELContext(), taskFlowId, 
                             String.class));
      sal.setValueExpression("to", 
    ef.createValueExpression(context.getELContext(), 
                             "#{pageFlowScope.openTaskFlowId}", 
                             String.class));
      taskItem.addActionListener(sal);
    
    
      SetActionListener sal2 = new SetActionListener();
      sal2.setValueExpression("from", 
      ef.createValueExpression(context.getELContext(), taskLabel, 
                               String.class));
      sal2.setValueExpression("to", 
      ef.createValueExpression(context.getELContext(), 
                               "#{pageFlowScope.openTaskLabel}", 
                               String.class));
      taskItem.addActionListener(sal2);
    
    
      SetActionListener sal3 = new SetActionListener();
      sal3.setValueExpression("from", 
      ef.createValueExpression(context.getELContext(), 
      reuseInstance, String.class));
      sal3.setValueExpression("to", 
      ef.createValueExpression(context.getELContext(), 
                               "#{pageFlowScope.openReuseInstance}", 
                               String.class));
      
      taskItem.addActionListener(sal3);

      SetActionListener sal4 = new SetActionListener();
      // The map resolved while building the list is wrapped as a constant object. A click stores
      // that same map, not one recomputed from parametersMapEL at click time.
      sal4.setValueExpression("from", ef.createValueExpression(parametersMap, 
                                                               Map.class));
      sal4.setValueExpression("to", 
                              ef.createValueExpression(context.getELContext(), 
                                                       "#{pageFlowScope.parametersMap}", 
                                                       Map.class));
      taskItem.addActionListener(sal4);

      SetActionListener sal5 = new SetActionListener();
      // Like the parameter map, the key map is wrapped as a constant and stored as built.
      sal5.setValueExpression("from", 
                              ef.createValueExpression(keyMap, Map.class));
      sal5.setValueExpression("to", 
                              ef.createValueExpression(context.getELContext(), 
                                                       "#{pageFlowScope.keyMap}", 
                                                       Map.class));
      taskItem.addActionListener(sal5);
    
      SetActionListener sal6 = new SetActionListener();
      sal6.setValueExpression("from", 
      ef.createValueExpression(context.getELContext(), forceRefresh, 
                               String.class));
      sal6.setValueExpression("to", 
      ef.createValueExpression(context.getELContext(), 
                               "#{pageFlowScope.forceRefresh}", 
                               String.class));
      taskItem.addActionListener(sal6);
    
      SetActionListener sal7 = new SetActionListener();
      sal7.setValueExpression("from", 
      ef.createValueExpression(context.getELContext(), 
                               contextualAreaCollapsed, String.class));
      sal7.setValueExpression("to", 
      ef.createValueExpression(context.getELContext(), 
                               "#{pageFlowScope.contextualAreaCollapsed}", 
                               String.class));
      taskItem.addActionListener(sal7);
    
      SetActionListener sal8 = new SetActionListener();
      sal8.setValueExpression("from", 
      ef.createValueExpression(context.getELContext(), 
                               contextualAreaWidth, String.class));
      sal8.setValueExpression("to", 
      ef.createValueExpression(context.getELContext(), 
                               "#{pageFlowScope.contextualAreaWidth}", 
                               String.class));
      taskItem.addActionListener(sal8);
    
      SetActionListener sal9 = new SetActionListener();
      sal9.setValueExpression("from", 
      ef.createValueExpression(context.getELContext(), notifyDisclosure, String.class));
      sal9.setValueExpression("to", 
      ef.createValueExpression(context.getELContext(), 
                               "#{pageFlowScope.notifyDisclosure}", 
                               String.class));
      taskItem.addActionListener(sal9);
      // The method listener is added last so that it runs after all nine pageFlowScope values are
      // set.
      taskItem.addActionListener(methodActionListener);

      // Immediate makes the action events fire during Apply Request Values. Opening a task
      // therefore does not wait on validation of other inputs on the page.
      taskItem.setImmediate(true);
      
      // set the usePPR 
      FacesBean facesBean = taskItem.getFacesBean();
      // The client listeners are read through the FacesBean property key so that an existing set
      // is extended instead of replaced. The usePPR flag chooses which client-side function
      // handles the link's action event.
      PropertyKey key =
          facesBean.getType().findKey("clientListeners");
      ClientListenerSet cls =
          (ClientListenerSet)facesBean.getProperty(key);
      if (cls == null) {
          cls = new ClientListenerSet();
      }
      if (usePPR){
        cls.addListener("action", "queueActionEventOnMainArea");
      }else{
        cls.addListener("action", "queueActionEventOnMainAreaNoPPR");
      }
      // Writing the set back is required when a new set was created above, because otherwise the
      // listener would never be attached.
      facesBean.setProperty(key, cls);    

    return taskItem;

  }

  /**
   * Builds a link that leaves the current view, in one of two modes. With a destination, the link
   * only gets a "tasklist_" id and the UIShellBackingBean handler, and is not immediate. Without
   * one, seven SetActionListeners and a MethodParameters object load pageFlowScope before
   * taskListNavigate runs, and the link is immediate.
   */
  private RichCommandLink createNavigateTaskItem(String viewId, String webApp, String navParametersList, String taskFlowId, String taskLabel,
                                                 String reuseInstance,
                                                 String parametersList,
                                                 String keyList, String contextualAreaCollapsed, String contextualAreaWidth, String destination,
                                                 ItemNode itemNode, String shortDesc) {

    if (viewId == null)
      viewId = "#{null}";
    if (webApp == null)
      webApp = "#{null}";
    
    if (navParametersList == null)
      navParametersList = "#{null}";
       
    // Set the navTaskLabel with taskLabel associated with navigation task if any
    // or set it with #{null} in case it is null.
    if (taskLabel == null)
      taskLabel = "#{null}";
    // The link text always uses the label. Without a taskFlowId, the label sent to pageFlowScope
    // becomes #{null}. For example, a plain page item labelled "Home" shows "Home" but stores a
    // null taskListNavTaskLabel.
    String navTaskLabel = taskLabel;
    // If no taskFlowId is defined (e.g. a navigation to a simple page)
    // we should define an empty value to tasflowid
    if (taskFlowId == null) {
      taskFlowId = "#{null}";
      navTaskLabel = "#{null}";
    }
    if (parametersList == null)
      parametersList = "#{null}";
    if (reuseInstance == null)
      reuseInstance = "#{null}";

    Application application =
        FacesContext.getCurrentInstance().getApplication();
    FacesContext context = FacesContext.getCurrentInstance();
    ExpressionFactory ef =
        context.getApplication().getExpressionFactory();

    RichCommandLink taskItem =
        (RichCommandLink)application.createComponent("oracle.adf.RichCommandLink");

    taskItem.setText(taskLabel);
    if (shortDesc != null) {
      taskItem.setShortDesc(shortDesc);
    }

    String methodLink = "#{bindings.taskListNavigate.execute}";

    // In destination mode none of the scope values below are set. The handler has to identify the
    // item from the link id.
    if (destination != null) {
      // Let the UI shell backing bean handle the destination
      methodLink = "#{UIShellBackingBean.handleTaskListItem}";
      MethodExpression me =
          ef.createMethodExpression(context.getELContext(),
                                    methodLink, null,
                                    new Class[] {ActionEvent.class
      });
      MethodExpressionActionListener methodActionListener = new MethodExpressionActionListener(me);

      // Set the ID of the taskItem so that it is unique and can be retrieved
      // from the link by the application
      String itemNodeId = itemNode.getId();
      // The prefix makes the link id derivable from the menu id. For example, a node "orders"
      // yields "tasklist_orders".
      StringBuilder menuItemIdBuf = new StringBuilder("tasklist_"); 
      menuItemIdBuf.append(itemNodeId); 
      taskItem.setId(menuItemIdBuf.toString());
      taskItem.addActionListener(methodActionListener);        
    } else {
     
      MethodExpression me =
        ef.createMethodExpression(context.getELContext(), 
                                  methodLink, 
                                  null, new Class[] { ActionEvent.class });
     
      MethodExpressionActionListener methodActionListener = 
        new MethodExpressionActionListener(me);

      SetActionListener sal1 = new SetActionListener();
      sal1.setValueExpression("from", 
        ef.createValueExpression(context.getELContext(), viewId, 
                                 String.class));
      sal1.setValueExpression("to", 
        ef.createValueExpression(context.getELContext(), 
                                 "#{pageFlowScope.taskListViewId}", 
                                 String.class));
      taskItem.addActionListener(sal1);

      SetActionListener sal2 = new SetActionListener();
      sal2.setValueExpression("from", 
        ef.createValueExpression(context.getELContext(), webApp, 
                                 String.class));
      sal2.setValueExpression("to", 
        ef.createValueExpression(context.getELContext(), 
                                 "#{pageFlowScope.taskListWebApp}", 
                                 String.class));
      taskItem.addActionListener(sal2);

      SetActionListener sal3 = new SetActionListener();
      sal3.setValueExpression("from", 
        ef.createValueExpression(context.getELContext(), 
                                 navParametersList, String.class));
      sal3.setValueExpression("to", 
        ef.createValueExpression(context.getELContext(), 
                                 "#{pageFlowScope.taskListPageParametersList}", 
                                 String.class));
      taskItem.addActionListener(sal3);

      // Start any task flows raised from this navigation into the main area                                     
      SetActionListener sal4 = new SetActionListener();
      sal4.setValueExpression("from", 
        ef.createValueExpression(context.getELContext(), taskFlowId, 
                                 String.class));
      sal4.setValueExpression("to", 
        ef.createValueExpression(context.getELContext(), 
                                 "#{pageFlowScope.taskListNavTaskFlowId}", 
                                 String.class));
      taskItem.addActionListener(sal4);

      SetActionListener sal5 = new SetActionListener();
      // keyList is wrapped as a constant object instead of being parsed as EL, so its text is
      // stored exactly as configured. A null keyList stays null.
      sal5.setValueExpression("from", 
        ef.createValueExpression(keyList, String.class));
      sal5.setValueExpression("to", 
        ef.createValueExpression(context.getELContext(), 
                                 "#{pageFlowScope.taskListNavTaskKeyList}", 
                                 String.class));
      taskItem.addActionListener(sal5);

      SetActionListener sal6 = new SetActionListener();
      sal6.setValueExpression("from", 
        ef.createValueExpression(parametersList, String.class));
      sal6.setValueExpression("to", 
        ef.createValueExpression(context.getELContext(), 
                                 "#{pageFlowScope.taskListNavTaskParametersList}", 
                                 String.class));
      taskItem.addActionListener(sal6);

      SetActionListener sal7 = new SetActionListener();
      sal7.setValueExpression("from", 
        ef.createValueExpression(context.getELContext(), 
                                 navTaskLabel, String.class));
      sal7.setValueExpression("to", 
        ef.createValueExpression(context.getELContext(), 
                                 "#{pageFlowScope.taskListNavTaskLabel}", 
                                 String.class));
      taskItem.addActionListener(sal7);
      
      // contextualAreaCollapsed is true only for "TRUE" in any case. Anything else, including
      // null, gives false. The width falls back to PatternsConstants.DEFAULT_CONTEXTUAL_AREA_WIDTH
      // when it is null or empty; otherwise it is parsed, so "350" becomes 350.
      MethodParameters methodParameters = new MethodParameters();
      // Load the task flow details onto the binding parameters object
      // set the context area collapsed status parameter
      if ("TRUE".equalsIgnoreCase(contextualAreaCollapsed))
        methodParameters.setContextualAreaCollapsed(true);
      else
        methodParameters.setContextualAreaCollapsed(false);
      // set the contextual area width parameter
      if (contextualAreaWidth != null && !"".equals(contextualAreaWidth))
        methodParameters.setContextualAreaWidth(Integer.parseInt(contextualAreaWidth));
      else
        methodParameters.setContextualAreaWidth(PatternsConstants.DEFAULT_CONTEXTUAL_AREA_WIDTH);
      
      // The MethodParameters instance is built once and wrapped as a constant. Every click on this
      // link stores that same object.
      SetActionListener sal8 = new SetActionListener();
      sal8.setValueExpression("from", 
        ef.createValueExpression(methodParameters, MethodParameters.class));
      sal8.setValueExpression("to", 
        ef.createValueExpression(context.getELContext(), 
                                 "#{pageFlowScope.methodParameters}", 
                                 MethodParameters.class));
      taskItem.addActionListener(sal8);    

      // Only navigation links without a destination are immediate. Destination links go through
      // the normal lifecycle.
      taskItem.setImmediate(true);
      taskItem.addActionListener(methodActionListener);        
    }
    return taskItem;
  }

  /**
   * Builds a link that launches a file under this web application. The link id is the raw menu
   * node id, with no "tasklist_" prefix. On click, the full URI is stored in
   * TasksListBackingBean.filePathURI, and the literal action "launch" is returned as the
   * navigation outcome.
   */
  private RichCommandLink createFileLauncherTaskItem(String taskLabel, String filePath, String shortDesc, ItemNode curTask) {
    if (taskLabel == null)
          taskLabel = "#{null}";
    Application application = 
      FacesContext.getCurrentInstance().getApplication();
    FacesContext context = FacesContext.getCurrentInstance();
    ExpressionFactory ef = 
      context.getApplication().getExpressionFactory();
    RichCommandLink taskItem = 
      (RichCommandLink)application.createComponent("oracle.adf.RichCommandLink");

    // A missing label becomes the text "#{null}", the same substitution the other builders use for
    // their labels.
    taskItem.setText(taskLabel);
    if (shortDesc != null) {
      taskItem.setShortDesc(shortDesc);
    }
    
    // Set the ID of the taskItem so that it is unique and can be retrieved there from
    // by the application
    String itemNodeId = curTask.getId();
    taskItem.setId(itemNodeId);
    
    // Get the context root of the application
    String contextRoot = (String)PatternsUtil.evaluateEL(CONTEXT_ROOT_EL);
    // The file path is concatenated to the context root with no separator. For example, "/shell"
    // plus "/files/tool" gives "/shell/files/tool", whereas a path without a leading slash gives
    // "/shellfiles/tool".
    String filePathURI = contextRoot + filePath;
    // The expression text has no #{...}, so it is a literal method expression. Invoking it returns
    // the string "launch" as the action outcome.
    MethodExpression expr = 
      ef.createMethodExpression(context.getELContext(), 
                                "launch", String.class, new Class[] {});
    SetActionListener sal = new SetActionListener();
    sal.setValueExpression("from", ef.createValueExpression(context.getELContext(), 
                                                            filePathURI, 
                                                            String.class));
    sal.setValueExpression("to", 
                           ef.createValueExpression(context.getELContext(), 
                                                    "#{pageFlowScope.TasksListBackingBean.filePathURI}", 
                                                    String.class));
    taskItem.addActionListener(sal);
    taskItem.setActionExpression(expr);    
    // This uses the typed accessor instead of the FacesBean lookup in createTaskItem. An existing
    // listener set is extended rather than replaced.
    ClientListenerSet set = taskItem.getClientListeners();
    if (set == null){
      set = new ClientListenerSet();
    }
    // The client-side function setNoresponseExpected is attached to the link's action event. It is
    // added to the same set that is written back on the next line.
    set.addListener("action", "setNoresponseExpected");
    taskItem.setClientListeners(set);  
    return taskItem;
  }
}
