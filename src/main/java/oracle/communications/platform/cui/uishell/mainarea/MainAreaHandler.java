/*
 * Keeps track of the shell's main content area: which task flows are open, either as up to 15 tabs
 * or in a single region, plus a history stack of opened tasks. Almost all state lives outside the
 * object, in the CommsSessionDataManager store and in a session map keyed by the shell key, so
 * separate instances work on the same tabs and stack. Open, close, rename, sub-task and
 * contextual-area events update three things together: the per-slot DynamicShowDetailItem beans in
 * page flow scope ("M1" to "M15", "MainAreaNoTab1", "MainAreaNoTab11"), the matching
 * RichShowDetailItem components, and the TaskFlowHistory stack. Each event then writes that state
 * back and marks the scope dirty. loadDefaultMainTasks must run first to reset and seed this state
 * from the menu model. getCurrentURL and loadNavMainTask encode the top task into an "fnd" request
 * parameter and read it back.
 */
package oracle.communications.platform.cui.uishell.mainarea;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import oracle.adf.controller.ControllerContext;
import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.component.rich.layout.RichPanelStretchLayout;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.communications.platform.cui.uishell.DistributedMenuModel;
import oracle.communications.platform.cui.uishell.DynamicShowDetailItem;
import oracle.communications.platform.cui.uishell.MethodParameters;
import oracle.communications.platform.cui.uishell.OpenDynamicMainTaskEventParameter;
import oracle.communications.platform.cui.uishell.PatternsConstants;
import oracle.communications.platform.cui.uishell.PatternsUtil;
import oracle.communications.platform.cui.uishell.TabDisclosure;
import oracle.communications.platform.cui.uishell.TaskFlowHistory;
import oracle.communications.platform.cui.uishell.UIShellComponentsBackingBean;
import oracle.communications.platform.cui.uishell.WarningDialog;
import oracle.communications.platform.cui.uishell.WarningDialogAfterActionExecuteBinding;
import oracle.communications.platform.cui.uishell.menu.CommsMenuNode;
import oracle.communications.platform.cui.uishell.menu.NodeCharacteristics;
import oracle.communications.platform.cui.uishell.navigationFeatures.FavRecentItemsCommon;
import oracle.communications.platform.cui.uishell.navigationFeatures.FavRecentItemsHandler;
import oracle.communications.platform.cui.uishell.navigationFeatures.RecentItemsHandler;
import oracle.communications.platform.cui.uishell.utils.CommsSessionDataManager;
import oracle.communications.platform.ui.utils.ADFUtil;
import oracle.communications.platform.ui.utils.ResourceBundleUtil;
import oracle.communications.platform.ui.utils.SecurityUtil;

import org.apache.myfaces.trinidad.model.XMLMenuModel;
import org.apache.myfaces.trinidadinternal.menu.GroupNode;
import org.apache.myfaces.trinidadinternal.menu.ItemNode;

/**
 * Serializable so it can sit in a page flow scope. Its only instance field is the initialized
 * flag; tab lists, the history stack, the view id and the web app name are read from and written
 * to the session store on every call.
 */
public class MainAreaHandler implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger
            .getLogger("oracle.communications.platform.ui.uishell.mainarea");

    /**
     * Task flow reference that getMainAreaFlow returns when the current view has no default main
     * node, or when its first one has no task flow id.
     */
    private static final String EMPTY_FLOW = "/WEB-INF/oracle/communications/platform/cui/flows/empty.xml#empty";

    /**
     * Application-scope key of a map from view id to NodeCharacteristics, which getMainAreaFlow
     * uses to find the view's default main task.
     */
    private static final String MENU_MODEL_MAP = "COMMS_MENU_MODEL_MAP";

    /**
     * Session-scoped value that, when set and non-empty, overrides the default main flow computed
     * from the menu model.
     */
    private static final String MAIN_AREA_FLOW_EL = "#{sessionScope.mainAreaFlow}";

    private static final String EMPTY_STRING = "";

    /**
     * Read from the page flow scope as the input flag, then stored under the same key in the
     * session store, where isIsDynamicTabNavigation reads it.
     */
    private static final String IS_DYNAMIC_TAB_NAVIGATION = "isDynamicTabNavigation";

    /**
     * Custom property names read from menu items in loadDefaultMainTasks; a missing width falls
     * back to PatternsConstants.DEFAULT_CONTEXTUAL_AREA_WIDTH.
     */
    private static final String CONTEXTUAL_AREA_WIDTH = "contextualAreaWidth";

    private static final String CONTEXTUAL_AREA_COLLAPSED = "contextualAreaCollapsed";

    /**
     * Name of the request parameter whose value carries seven semicolon-separated fields: flow id,
     * parameters, keys, label, task type, collapsed flag and width.
     */
    public static final String FND = "fnd";

    public static final String UTF_8 = "UTF-8";

    /**
     * Task type given to history entries pushed by handleOpenSubTaskEvent; handleCloseSubTaskEvent
     * checks for it to decide whether to pop directly.
     */
    private static final String SUB_FLOW = "SubFlow";

    /**
     * Localized error text, resolved once per instance when it is constructed and shown when all
     * 15 tab slots are in use.
     */
    private final String MAX_TAB_ERROR = ResourceBundleUtil
            .getXlifLocalizedString(
                    "oracle.communications.platform.ui.CommsUIShell",
                    "TOO_MANY_TABS_OPEN");

    /**
     * Per-instance flag. The first call to isIsDynamicTabNavigation or getLogicalTabList on an
     * instance runs initialize once.
     */
    private boolean initialized = false;

    /**
     * Request-scope string ("true"/"false") that, when present, overrides the stored refresh flag
     * in isRefreshCondition.
     */
    private static final String MAIN_AREA_REFRESH_EL = "#{requestScope.refreshCondition}";

    /**
     * Layout component whose center facet isRefreshCondition empties when a refresh is consumed.
     */
    private static final String MAIN_AREA_PANEL_EL = "#{mainAreaPanel}";

    /**
     * Copies the tab-navigation flag from the page flow scope into the session store. When that
     * flag is present, it also resets the logical tab list to 1..15. It calls only the setters,
     * not getLogicalTabList, so it does not re-enter itself while initialized is still false.
     */
    private void initialize() {
        Map<String, Object> pageFlowScope = AdfFacesContext.getCurrentInstance()
                .getPageFlowScope();
        Boolean dynamicTabNavigation = (Boolean) pageFlowScope
                .get(IS_DYNAMIC_TAB_NAVIGATION);
        if (dynamicTabNavigation != null) {
            setIsDynamicTabNavigation(dynamicTabNavigation);
            List<Integer> logicalTabList = new ArrayList<Integer>();
            // The logical list maps a visual tab position to a slot number. It starts as the
            // identity, so position 0 uses slot 1 and bean "M1", and closing a tab later moves
            // that tab's slot number to the end.
            for (int i = 0; i < 15; i++) {
                logicalTabList.add(new Integer(i + 1));
            }
            setLogicalTabList(logicalTabList);
        }
        initialized = true;
        // Tells ADF the page flow scope changed, so updates to objects held in it are kept when
        // the scope is replicated.
        ControllerContext.getInstance().markScopeDirty(
                AdfFacesContext.getCurrentInstance().getPageFlowScope());
    }

    /**
     * A task opened with notifyDisclosure gets this handler in its parameters under
     * "mainAreaHandler". When the page flow scope holds such a handler, registration goes through
     * that instance; otherwise through this one. Either way the listener lands on the current top
     * history entry.
     */
    public void registerTabDisclosureListener(TabDisclosure bean) {
        Map<String, Object> pageFlowScope = AdfFacesContext.getCurrentInstance()
                .getPageFlowScope();
        if (pageFlowScope.get("mainAreaHandler") != null && pageFlowScope.get("mainAreaHandler") instanceof MainAreaHandler) {
            MainAreaHandler handler = (MainAreaHandler) pageFlowScope.get("mainAreaHandler");
            handler.registerDisclosure(bean);
        } else {
            registerDisclosure(bean);
        }
        ControllerContext.getInstance().markScopeDirty(pageFlowScope);
    }

    /**
     * Attaches the listener to the top history entry. closeMainTask calls the listener's disclosed
     * method with the task flow id when that entry is on top again after another tab closes. A
     * null stack is skipped, but an empty stack makes peek throw EmptyStackException.
     */
    private void registerDisclosure(TabDisclosure bean) {
        Stack<TaskFlowHistory> taskFlowHistoryStack = getTaskFlowHistoryStack();
        if (taskFlowHistoryStack != null) {
            TaskFlowHistory history = taskFlowHistoryStack.peek();
            history.setDisclosureListener(bean);
        }
        setTaskFlowHistoryStack(taskFlowHistoryStack);
    }

    /**
     * Returns the session value when it is non-empty. Otherwise it looks up the current root view
     * id in the application-scope menu map and takes the first default main node's task flow id,
     * falling back to EMPTY_FLOW. The map and an entry for the current view are expected to exist.
     */
    public String getMainAreaFlow() {
        String mainAreaFlow = (String) ADFUtil.evaluateEL(MAIN_AREA_FLOW_EL);
        if (mainAreaFlow == null || EMPTY_STRING.equals(mainAreaFlow)) {
            Map<String, Object> applicationScope = ADFContext.getCurrent()
                    .getApplicationScope();
            Map<String, NodeCharacteristics> menuModel = (Map<String, NodeCharacteristics>) applicationScope
                    .get(MENU_MODEL_MAP);
            LOG.fine("Menu Model from MainAreaHandler : " + menuModel);

            ControllerContext controllerContext = ControllerContext
                    .getInstance();
            String currentViewId = controllerContext
                    .getCurrentRootViewPort().getViewId();
            NodeCharacteristics nodeCharacteristics = menuModel
                    .get(currentViewId);
            List<CommsMenuNode> defaultMainNodes = nodeCharacteristics
                    .getDefaultMainNodes();
            if (!defaultMainNodes.isEmpty()) {
                CommsMenuNode node = defaultMainNodes.get(0);
                String defaultMainFlow = node.getTaskFlowId();
                if (defaultMainFlow != null) {
                    mainAreaFlow = defaultMainFlow;
                } else {
                    mainAreaFlow = EMPTY_FLOW;
                }
            } else {
                mainAreaFlow = EMPTY_FLOW;
            }
        }
        LOG.fine("mainAreaFlow : " + mainAreaFlow);
        return mainAreaFlow;
    }

    /**
     * Copies the event's task flow id, label, reuse, parameter and key maps, refresh, PPR,
     * contextual area and disclosure-notification values into MethodParameters and then takes the
     * same path as a direct open.
     */
    public void handleOpenDynamicMainTaskEvent(
            OpenDynamicMainTaskEventParameter eventParameter) {
        MethodParameters methodParameters = new MethodParameters();
        methodParameters.setTaskFlowId(eventParameter.getTaskFlowId());
        methodParameters.setLabel(eventParameter.getTaskLabel());
        methodParameters.setReuseInstance(eventParameter.isReuseInstance());
        methodParameters.setParametersMap(eventParameter.getParametersMap());
        methodParameters.setKeyMap(eventParameter.getKeyMap());
        methodParameters.setForceRefresh(eventParameter.isForceRefresh());
        methodParameters.setUsePPR(eventParameter.isUsePPR());
        methodParameters.setContextualAreaCollapsed(eventParameter
                .isContextualAreaCollapsed());
        methodParameters.setContextualAreaWidth(eventParameter
                .getContextualAreaWidth());
        methodParameters.setNotifyDisclosure(eventParameter.isNotifyDisclosure());
        handleOpenMainTaskEvent(methodParameters);
    }

    /**
     * Opens a task in the main area. In tab mode it discloses a matching tab (refreshing it if
     * asked), or opens a new slot, or reports that all slots are in use. In single-region mode it
     * swaps the flow in one of two fixed region beans. The history stack and visual tab list are
     * read at the start and written back in the finally block, even when nothing is opened or an
     * exception is thrown.
     */
    public void handleOpenMainTaskEvent(MethodParameters methodParameters) {
        Stack<TaskFlowHistory> taskFlowHistoryStack = getTaskFlowHistoryStack();
        List<String> visualTabList = getVisualTabList();
        try {
            // With null parameters nothing is opened, but the finally block still writes the lists
            // back and marks the scope dirty.
            if (methodParameters != null) {
                String windowTitle = methodParameters.getLabel();
                if (windowTitle != null && !"".equals(windowTitle)) {
                    PatternsUtil.setWindowTitle(windowTitle);
                }
                String taskFlowId = methodParameters.getTaskFlowId();
                TaskFlowHistory taskTobePushed = null;
                String visualTab = null;
                boolean bMaxTabFlag = false;
                Map parms = methodParameters.getParametersMap();
                // Putting this handler into the task's parameters lets the opened flow find it and
                // call registerTabDisclosureListener. This needs a non-null parameters map
                // whenever notifyDisclosure is true.
                if (methodParameters.getNotifyDisclosure() != null && methodParameters.getNotifyDisclosure()) {
                    parms.put("mainAreaHandler", this);
                }
                if (isIsDynamicTabNavigation()) {
                    // Reuse is the default; only an explicit Boolean.FALSE forces a new tab even
                    // when a tab with the same flow id and key map is already open.
                    boolean reuseInstance = true;
                    if (Boolean.FALSE.equals(methodParameters.getReuseInstance())) {
                        reuseInstance = false;
                    }
                    boolean found = false;
                    String lastDisclosedItem = null;
                    // Walks the visible tabs in visual order and recomputes every tab's disclosed
                    // state: the matching tab is disclosed and all others are undisclosed but stay
                    // rendered. Visual index i uses slot getLogicalTabList().get(i). For example,
                    // with a logical list of [2,3,1,...], index 0 works on bean "M2" and component
                    // 2.
                    for (int i = 0; i < visualTabList.size(); i++) {
                        String curTaskFlowId = visualTabList.get(i);
                        Map<String, Object> pageFlowScope = AdfFacesContext
                                .getCurrentInstance().getPageFlowScope();
                        int logicalTabId = getLogicalTabList().get(i);
                        RichShowDetailItem mainAreaTab = getMainAreaShowDetailItem(logicalTabId);

                        DynamicShowDetailItem tab = (DynamicShowDetailItem) pageFlowScope
                                .get("M" + logicalTabId);

                        // Records the last tab in visual order that was disclosed before this loop
                        // changed it. A new tab stores this name through setLastDisclosedItem.
                        if (tab.isDisclosed()) {
                            lastDisclosedItem = "M" + logicalTabId;
                        }
                        // A tab matches only when reuse is on, the flow ids are equal and the key
                        // maps are equal by Map.equals. So the same flow opened with different
                        // keys gets its own tab.
                        if (reuseInstance
                                && curTaskFlowId.equals(taskFlowId)
                                && tab.getKeyMap().equals(
                                        methodParameters.getKeyMap())) {
                            tab.setDisclosed(true);
                            // A forced refresh first finds the history entry for this tab, by flow
                            // id and the tab's key map. That entry is used without a null check,
                            // so it is expected to exist.
                            if (Boolean.TRUE.equals(methodParameters
                                    .getForceRefresh())) {
                                TaskFlowHistory currentTaskFlowHistory = null;
                                for (TaskFlowHistory taskFlowHistory : taskFlowHistoryStack) {
                                    if (curTaskFlowId.equals(taskFlowHistory
                                            .getTaskFlowId()) && tab.getKeyMap().equals(taskFlowHistory.getKeyMap())) {
                                        currentTaskFlowHistory = taskFlowHistory;
                                        break;
                                    }
                                }
                                boolean dirty = false;
                                if (currentTaskFlowHistory.isDirty()) {
                                    dirty = true;
                                } else {
                                    // The tab counts as dirty when its own entry is dirty or when
                                    // any dirty entry has it as an ancestor. For example, with A
                                    // as the root, B a child of A and C a child of B, a dirty C
                                    // climbs C to B to A, reaches A, and marks A's tab dirty.
                                    for (TaskFlowHistory taskFlowHistory : taskFlowHistoryStack)
                                    {
                                        if (taskFlowHistory.isDirty()) {
                                            TaskFlowHistory parentTaskFlowHistory = taskFlowHistory.getParentTask();
                                            while (parentTaskFlowHistory != null) {
                                                if (parentTaskFlowHistory == currentTaskFlowHistory) {
                                                    dirty = true;
                                                    break;
                                                }
                                                parentTaskFlowHistory = parentTaskFlowHistory.getParentTask();
                                            }
                                        }
                                    }
                                }
                                WarningDialog warningDialog = WarningDialog
                                        .getInstance("#{platformWarningPopup}");
                                // Goes ahead when the user has already confirmed through the
                                // shared warning dialog or when nothing is unsaved.
                                if (warningDialog.isWarningConfirmed() || !dirty) {
                                    // Clearing the tab component's children drops its rendered
                                    // content so it is rebuilt. The sub tasks below the root are
                                    // gathered before any are removed, because removeSubTask
                                    // clears the parent's child link and would cut the walk short.
                                    mainAreaTab.getChildren().clear();
                                    List<TaskFlowHistory> subFlows = new ArrayList<TaskFlowHistory>();
                                    TaskFlowHistory taskFlowHistory = currentTaskFlowHistory;
                                    while (taskFlowHistory.getChildTask() != null) {
                                        taskFlowHistory = taskFlowHistory.getChildTask();
                                        subFlows.add(taskFlowHistory);
                                    }
                                    for (TaskFlowHistory subFlow : subFlows) {
                                        removeSubTask(subFlow.getTaskFlowId(), subFlow.getKeyMap());
                                    }
                                } else {
                                    // Cancels the refresh for this pass, so the tab is still
                                    // disclosed below without a reload. It then shows the
                                    // unsaved-data dialog with an "openMainTask" binding that
                                    // carries the request's values, with forceRefresh stored as
                                    // true.
                                    methodParameters.setForceRefresh(false);
                                    String title = ResourceBundleUtil.getXlifLocalizedString(
                                            "oracle.communications.platform.ui.CommsUIShell", "UNSAVED_DATA_WARNING");
                                    String message = ResourceBundleUtil.getXlifLocalizedString(
                                            "oracle.communications.platform.ui.CommsUIShell", "YOU_ARE_ABOUT_TO_REFRESH");
                                    String textForLeaveButton = ResourceBundleUtil.getXlifLocalizedString(
                                            "oracle.communications.platform.ui.CommsUIShell", "REFRESH_TAB");
                                    String textForStayButton = ResourceBundleUtil.getXlifLocalizedString(
                                            "oracle.communications.platform.ui.CommsUIShell", "DONT_REFRESH_TAB");
                                    WarningDialogAfterActionExecuteBinding warningDialogAfterActionExecuteBinding = new WarningDialogAfterActionExecuteBinding("openMainTask");
                                    warningDialogAfterActionExecuteBinding.getData().put("methodParameters", methodParameters);
                                    warningDialogAfterActionExecuteBinding.getData().put("taskFlowId", methodParameters.getTaskFlowId());
                                    warningDialogAfterActionExecuteBinding.getData().put("label", methodParameters.getLabel());
                                    warningDialogAfterActionExecuteBinding.getData().put("reuseInstance", methodParameters.getReuseInstance());
                                    warningDialogAfterActionExecuteBinding.getData().put("forceRefresh", true);
                                    warningDialogAfterActionExecuteBinding.getData().put("loadDependentFlow", methodParameters.getLoadDependentFlow());
                                    warningDialog.showWarningDialog(title, message, textForLeaveButton, textForStayButton, warningDialogAfterActionExecuteBinding);
                                }
                            }
                            // The component, the session rendered/disclosed maps for the slot, and
                            // the bean (set above) are all updated so that every copy shows this
                            // tab as visible and open.
                            mainAreaTab.setDisclosed(true);
                            setMainAreaShowDetailItemRendered(logicalTabId,
                                    Boolean.TRUE);
                            setMainAreaShowDetailItemDisclosed(logicalTabId,
                                    Boolean.TRUE);
                            mainAreaTab.setDisclosed(true);

                            boolean refreshed = false;
                            // When MethodParameters.isRefresh reports that the new parameters call
                            // for a refresh against the tab's current ones, the tab takes the new
                            // map and sets its refresh condition. Any custom object is added to
                            // that map under "fndCustomObject".
                            if (methodParameters.isRefresh(tab.getParametersMap())) {
                                Map parametersMap = methodParameters
                                        .getParametersMap();
                                Object customObject = methodParameters
                                        .getCustomObject();
                                if (customObject != null) {
                                    parametersMap.put("fndCustomObject",
                                            customObject);
                                }
                                tab.setParametersMap(parametersMap);
                                tab.setRefreshCondition(true);
                                refreshed = true;
                            }

                            found = true;
                            tab.setContextualAreaCollapsed(methodParameters
                                    .getContextualAreaCollapsed());
                            tab.setContextualAreaWidth(methodParameters
                                    .getContextualAreaWidth());
                            tab.setTaskLabel(methodParameters.getLabel());

                            // Moves this task's existing history entry to the top of the stack,
                            // updating its label, forceRefresh and usePPR, so the top always
                            // describes the tab now shown. If no entry matches, nothing is pushed.
                            taskTobePushed = removeAndReturnTaskFromStack(
                                    taskFlowId, methodParameters.getKeyMap());
                            if (taskTobePushed != null) {
                                taskTobePushed.setTaskFlowLabel(methodParameters
                                        .getLabel());
                                if (Boolean.TRUE
                                        .equals(methodParameters
                                                .getForceRefresh())) {
                                    taskTobePushed.setForceRefresh(true);
                                } else {
                                    taskTobePushed.setForceRefresh(false);
                                }
                                taskTobePushed.setUsePPR(methodParameters
                                        .isUsePPR());
                                // Both branches push the entry; a refresh only replaces its
                                // parameters with the new ones first.
                                if (refreshed) {
                                    taskTobePushed
                                            .setParametersMap(methodParameters
                                                    .getParametersMap());
                                    taskFlowHistoryStack.push(taskTobePushed);
                                } else {
                                    taskFlowHistoryStack.push(taskTobePushed);
                                }
                            }
                        } else {
                            tab.setDisclosed(false);
                            mainAreaTab.setDisclosed(false);
                            setMainAreaShowDetailItemRendered(logicalTabId,
                                    Boolean.TRUE);
                            setMainAreaShowDetailItemDisclosed(logicalTabId,
                                    Boolean.FALSE);
                        }
                    }
                    // A new tab takes the next free slot, which is the logical entry at index
                    // equal to the visible count. For example, with 3 tabs visible it uses
                    // getLogicalTabList().get(3). The size check allows at most 15 visible tabs,
                    // the last one filling index 14.
                    if (!found) {
                        if (visualTabList.size() <= 14) { // find hidden Main
                                                          // Area Tab
                            Map<String, Object> pageFlowScope = AdfFacesContext
                                    .getCurrentInstance().getPageFlowScope();
                            int logicalTabId = getLogicalTabList().get(
                                    visualTabList.size());
                            RichShowDetailItem mainAreaTab = getMainAreaShowDetailItem(logicalTabId);
                            DynamicShowDetailItem tab = (DynamicShowDetailItem) pageFlowScope
                                    .get("M" + logicalTabId);
                            tab.setTaskFlowId(taskFlowId);
                            tab.setTaskLabel(methodParameters.getLabel());
                            tab.setRendered(true);
                            tab.setDisclosed(true);
                            mainAreaTab.setRendered(true);
                            // visualTab holds the component id. Later code uses that value both as
                            // a page-flow-scope key and parses the text after its first character
                            // as a slot number, so it is expected to read like "M3".
                            visualTab = mainAreaTab.getId();
                            mainAreaTab.setDisclosed(true);
                            setMainAreaShowDetailItemRendered(logicalTabId,
                                    Boolean.TRUE);
                            setMainAreaShowDetailItemDisclosed(logicalTabId,
                                    Boolean.TRUE);
                            Map parametersMap = methodParameters
                                    .getParametersMap();
                            Object customObject = methodParameters
                                    .getCustomObject();
                            if (customObject != null) {
                                parametersMap.put("fndCustomObject",
                                        customObject);
                            }
                            tab.setParametersMap(parametersMap);
                            tab.setKeyMap(methodParameters.getKeyMap());
                            tab.setLastDisclosedItem(lastDisclosedItem);
                            boolean contextualAreaCollapsed = methodParameters
                                    .getContextualAreaCollapsed();
                            int contextualAreaWidth = methodParameters
                                    .getContextualAreaWidth();

                            // The collapsed state is always copied. The width is copied only when
                            // it is not -1, so -1 keeps whatever width the slot's bean already
                            // has.
                            if (contextualAreaCollapsed) {
                                tab.setContextualAreaCollapsed(true);
                            } else {
                                tab.setContextualAreaCollapsed(false);
                            }
                            if (contextualAreaWidth != -1) {
                                tab.setContextualAreaWidth(methodParameters
                                        .getContextualAreaWidth());
                            }
                            // The visual list and the stack grow together. The new entry has type
                            // "dynamicMain", no parent, and the current shell view id and web app
                            // name.
                            visualTabList.add(taskFlowId);
                            taskFlowHistoryStack.push(new TaskFlowHistory(
                                    taskFlowId, methodParameters.getKeyMap(),
                                    parametersMap, methodParameters.getLabel(),
                                    methodParameters.getReuseInstance(),
                                    methodParameters.getForceRefresh(),
                                    methodParameters.isUsePPR(), "dynamicMain",
                                    null, getViewId(), visualTab,
                                    getWebAppName()));
                        } else {
                            // All 15 slots are in use: nothing is opened, and the error path below
                            // runs.
                            bMaxTabFlag = true;
                        }
                    }
                } else {
                    // Single-region mode uses two fixed beans: "MainAreaNoTab1" for the main flow
                    // and "MainAreaNoTab11" for a dependent flow, chosen when loadDependentFlow is
                    // Boolean.TRUE.
                    boolean loadDependentFlow = false;
                    if (Boolean.TRUE.equals(methodParameters
                            .getLoadDependentFlow())) {
                        loadDependentFlow = true;
                    }
                    String noTabName = "MainAreaNoTab1";
                    if (loadDependentFlow) {
                        noTabName = "MainAreaNoTab11";
                    }
                    Map<String, Object> pageFlowScope = AdfFacesContext
                            .getCurrentInstance().getPageFlowScope();
                    DynamicShowDetailItem noTab = (DynamicShowDetailItem) pageFlowScope
                            .get(noTabName);
                    // curTaskFlowId is read before the bean is pointed at the new flow. Comparing
                    // the old and new ids decides whether this is the same flow (refresh only if
                    // the parameters call for it) or a different one (always treated as
                    // refreshed).
                    String curTaskFlowId = noTab.getTaskFlowId();
                    noTab.setTaskFlowId(taskFlowId);
                    noTab.setContextualAreaCollapsed(methodParameters
                            .getContextualAreaCollapsed());
                    noTab.setContextualAreaWidth(methodParameters
                            .getContextualAreaWidth());
                    boolean refreshed = false;
                    if (curTaskFlowId.equals(taskFlowId)) {
                        if (methodParameters.isRefresh(noTab
                                .getParametersMap())) {
                            Map parametersMap = methodParameters
                                    .getParametersMap();
                            Object customObject = methodParameters
                                    .getCustomObject();
                            if (customObject != null) {
                                parametersMap.put("fndCustomObject",
                                        customObject);
                            }
                            noTab.setParametersMap(parametersMap);
                            noTab.setRefreshCondition(true);
                            refreshed = true;
                        }
                        // In this mode history entries are matched by flow id alone (null key
                        // map), and the newest matching entry is taken out of the stack.
                        taskTobePushed = removeAndReturnTaskFromStack(taskFlowId, null);
                        if (taskTobePushed != null) {
                            taskTobePushed.setTaskFlowLabel(methodParameters.getLabel());
                            if (Boolean.TRUE.equals(methodParameters.getForceRefresh())) {
                                taskTobePushed.setForceRefresh(true);
                            } else {
                                taskTobePushed.setForceRefresh(false);
                            }
                        }
                    } else {
                        Map parametersMap = methodParameters.getParametersMap();
                        Object customObject = methodParameters.getCustomObject();
                        if (customObject != null) {
                            parametersMap.put("fndCustomObject", customObject);
                        }
                        noTab.setParametersMap(parametersMap);
                        refreshed = true;
                    }
                    FavRecentItemsHandler.getInstance();
                    // Navigation that came from a favorite or recent item always reloads the
                    // region, even when the parameters did not change.
                    if (FavRecentItemsHandler.isNavByFavRecentItem()) {
                        noTab.setRefreshCondition(true);
                    }
                    // Only the main region is tracked in history. After a main load the dependent
                    // bean is reset through initialize, so any dependent flow shown over it is
                    // cleared. A dependent load leaves the dependent bean as just set.
                    if (!loadDependentFlow) {
                        if (refreshed) {
                            if (taskTobePushed != null) {
                                taskTobePushed.setParametersMap(methodParameters
                                        .getParametersMap());
                                taskFlowHistoryStack.push(taskTobePushed);
                            } else {
                                taskFlowHistoryStack.push(new TaskFlowHistory(
                                        taskFlowId, null, methodParameters
                                                .getParametersMap(),
                                        methodParameters.getLabel(),
                                        methodParameters.getReuseInstance(),
                                        methodParameters.getForceRefresh(),
                                        methodParameters.isUsePPR(),
                                        "noTabDynamicMain", null, getViewId(),
                                        null, getWebAppName()));
                            }
                        } else {
                            if (taskTobePushed != null) {
                                taskFlowHistoryStack.push(taskTobePushed);
                            }
                        }
                        DynamicShowDetailItem dependentFlow = (DynamicShowDetailItem) pageFlowScope
                                .get("MainAreaNoTab11");
                        dependentFlow.initialize();
                    }
                }

                // When no slot was free, the loop above undisclosed every tab. So the tab of the
                // current top entry is disclosed again, using its visual tab name for both the
                // bean key and the slot number (for example "M4" gives bean "M4" and slot 4), and
                // the error message is queued.
                if (bMaxTabFlag) {
                    Map<String, Object> pageFlowScope = AdfFacesContext
                            .getCurrentInstance().getPageFlowScope();
                    String lastDisclosedMBName = taskFlowHistoryStack.peek()
                            .getVisualTab();
                    DynamicShowDetailItem lastDisclosedTab = (DynamicShowDetailItem) pageFlowScope
                            .get(lastDisclosedMBName);
                    String lastDisclosedIdxStr = lastDisclosedMBName
                            .substring(1);
                    Integer lastDisclosedIdx = new Integer(
                            lastDisclosedIdxStr);
                    RichShowDetailItem lastDisclosedItem = getMainAreaShowDetailItem(lastDisclosedIdx);
                    if (lastDisclosedTab != null && lastDisclosedItem.isRendered()) {
                        lastDisclosedTab.setDisclosed(true);
                        lastDisclosedItem.setDisclosed(true);
                        setMainAreaShowDetailItemDisclosed(lastDisclosedIdx,
                                Boolean.TRUE);
                    }
                    displayMessage(FacesMessage.SEVERITY_ERROR, MAX_TAB_ERROR);
                } else if (taskFlowHistoryStack.size() > 0) {
                    notifyRecentItems(taskFlowHistoryStack.peek());
                }
            }
        } finally {
            // The getters return the live session objects, so these calls put the same references
            // back and mark the scope dirty after every outcome.
            setVisualTabList(visualTabList);
            setTaskFlowHistoryStack(taskFlowHistoryStack);
            ControllerContext.getInstance().markScopeDirty(
                    AdfFacesContext.getCurrentInstance().getPageFlowScope());
        }
    }

    /**
     * Ignores its argument; getCurrentURL always rebuilds the value from the top history entry.
     */
    public void setCurrentURL(String currentURL){
        return;
    }

    /**
     * Builds an absolute, bookmarkable URL for the top history entry: the global view-activity URL
     * of the shell view plus an fnd parameter, and home-page parameters when known. It expects a
     * non-empty stack, because peek is called without a check.
     */
    public String getCurrentURL() throws Exception {
        Stack<TaskFlowHistory> taskFlowHistoryStack = getTaskFlowHistoryStack();
        try {
            TaskFlowHistory currentTaskFlowHistory = taskFlowHistoryStack.peek();
            FavRecentItemsCommon favRecentItemsCommon = new FavRecentItemsCommon();
            String webApp = currentTaskFlowHistory.getWebAppName();
            String navTaskFlowId = currentTaskFlowHistory.getTaskFlowId();
            String navTaskKeyList = favRecentItemsCommon.getStringFromMap(currentTaskFlowHistory.getKeyMap());
            String navTaskParametersList = favRecentItemsCommon.getStringFromMap(currentTaskFlowHistory.getParametersMap());
            String navTaskLabel = currentTaskFlowHistory.getTaskFlowLabel();
            String navTaskType = currentTaskFlowHistory.getTaskType();
            String shownTab = currentTaskFlowHistory.getVisualTab();
            // The contextual area state comes from the top entry's tab bean. An entry with no
            // visual tab, as in single-region mode, reads "MainAreaNoTab1" instead. Defaults apply
            // when the bean is missing.
            DynamicShowDetailItem shownItem = (DynamicShowDetailItem) AdfFacesContext.getCurrentInstance()
                    .getPageFlowScope().get(shownTab != null ? shownTab : "MainAreaNoTab1");

            String homePageWebApp = null;
            String homePageViewId = null;
            StringBuffer url = null;

            FacesContext facesContext = FacesContext.getCurrentInstance();
            String currentViewId = facesContext.getViewRoot().getViewId();
            boolean contextualAreaCollapsed = false;
            int contextualAreaWidth = PatternsConstants.DEFAULT_CONTEXTUAL_AREA_WIDTH;
            if (shownItem != null) {
                contextualAreaCollapsed = shownItem
                        .isContextualAreaCollapsed();
                contextualAreaWidth = shownItem
                        .getContextualAreaWidth();
            }
            String urlStr = "";
            String currentWebApp = null;
            urlStr = ControllerContext.getInstance()
                    .getGlobalViewActivityURL(getViewId());
            // When the page already shows the shell view, any query string returned by the
            // controller is dropped before fnd is appended.
            if (currentViewId.equals(getViewId())) {
                int qIndex = urlStr.indexOf('?');
                if (qIndex > -1) {
                    urlStr = urlStr.substring(0, qIndex);
                }
            }
            if (webApp != null && !EMPTY_STRING.equals(webApp)
                    && null != currentWebApp && currentWebApp.equals(webApp)) {
            }
            currentWebApp = null;
            url = new StringBuffer(urlStr);
            // Chooses '&' or '?' so the fnd parameter joins any query string that is still
            // present.
            if (urlStr.indexOf('?') > -1) {
                url.append('&');
            } else {
                url.append('?');
            }
            url.append(FND).append('=');

            // Each field is URL-encoded and joined with ';', and then the whole string is encoded
            // again. For example, the label "A;B" becomes "A%3BB" inside its field. After the
            // container decodes the parameter once, splitting on ';' still yields seven fields and
            // that label stays whole.
            StringBuffer fndBuffer = new StringBuffer();
            if (navTaskFlowId != null) {
                fndBuffer.append(URLEncoder.encode(navTaskFlowId, UTF_8));
            }
            fndBuffer.append(';');
            if (navTaskParametersList != null) {
                fndBuffer
                        .append(URLEncoder.encode(navTaskParametersList, UTF_8));
            }
            fndBuffer.append(';');
            if (navTaskKeyList != null) {
                fndBuffer.append(URLEncoder.encode(navTaskKeyList, UTF_8));
            }
            fndBuffer.append(';');
            if (navTaskLabel != null) {
                fndBuffer.append(URLEncoder.encode(navTaskLabel, UTF_8));
            }
            fndBuffer.append(';');
            if (navTaskType != null) {
                fndBuffer.append(URLEncoder.encode(navTaskType, UTF_8));
            }
            fndBuffer.append(';');
            fndBuffer.append(URLEncoder.encode(
                    String.valueOf(contextualAreaCollapsed), UTF_8));
            fndBuffer.append(';');
            fndBuffer.append(URLEncoder.encode(String.valueOf(contextualAreaWidth), UTF_8));

            url.append(URLEncoder.encode(fndBuffer.toString(), UTF_8));

            // append the web app and fnd home page view id also as parameters if there is a home page.
            Map<String, Object> viewScopeMap = AdfFacesContext.getCurrentInstance().getViewScope();
            DistributedMenuModel homepageMenuModel = (DistributedMenuModel) viewScopeMap
                    .get("fndHomepageMenuModel");
            if (homepageMenuModel == null) {
                homepageMenuModel = (DistributedMenuModel) PatternsUtil.getCurrentDistributedMenuModel("fndHomepageMenuModel");
            }
            if(homepageMenuModel != null){
                ItemNode focusItemNode = PatternsUtil.getFocusItemNode(homepageMenuModel);
                if(focusItemNode != null){
                    homePageViewId = focusItemNode.getFocusViewId();
                    Map<String, String> customPropList = focusItemNode
                            .getCustomPropList();
                    if (customPropList != null) {
                        homePageWebApp = customPropList
                                .get("webApp");
                    }
                }
            }
            if (homePageWebApp == null || homePageViewId == null ) {
                homePageWebApp = (String) viewScopeMap.get("webApp");
                homePageViewId = (String) viewScopeMap.get("fndHomePageViewId");
            }
            if (homePageViewId != null && homePageWebApp != null) {
                url.append("&").append("webApp").append("=")
                .append(homePageWebApp).append("&")
                .append("fndHomePageViewId").append("=")
                .append(URLEncoder.encode(homePageViewId, UTF_8));
            }

            ControllerContext.getInstance().markScopeDirty(viewScopeMap);

            HttpServletRequest request = (HttpServletRequest) facesContext
                    .getExternalContext().getRequest();
            String hostnamePort = request.getScheme() + "://"
                    + request.getServerName() + ":" + request.getServerPort();
            return hostnamePort + url.toString();
        } finally {
            setTaskFlowHistoryStack(taskFlowHistoryStack);
        }
    }

    /**
     * Reverses getCurrentURL. It reads the fnd parameter, loads the task only if the user is
     * authorized for that flow, and then sets the window title and recent items from whatever is
     * on top of the stack.
     */
    public void loadNavMainTask() throws UnsupportedEncodingException {
        Stack<TaskFlowHistory> taskFlowHistoryStack = getTaskFlowHistoryStack();
        try {
            FacesContext facesContext = FacesContext.getCurrentInstance();
            ExternalContext externalContext = facesContext.getExternalContext();
            Map requestParameterMap = externalContext.getRequestParameterMap();
            String fndParams = (String) requestParameterMap.get(FND);
            String navTaskFlowId = null;
            String navTaskParametersStr = null;
            Map navTaskParametersMap = null;
            String navTaskKeyStr = null;
            Map navTaskKeyMap = null;
            String navTaskLabel = null;
            String navTaskType = null;
            String contextualAreaCollapsed = null;
            String contextualAreaWidth = null;
            if (fndParams != null) {
                // The container has already decoded the outer layer. split with limit -1 keeps
                // trailing empty fields, so "flow;;;Label;;false;300" gives exactly 7 tokens; any
                // other count leaves every field null and nothing is loaded.
                String[] fndParamsTokens = fndParams.split(";", -1);
                if (fndParamsTokens.length == 7) {
                    // An empty field becomes null; any other field is decoded once more to undo
                    // the per-field encoding.
                    navTaskFlowId = (EMPTY_STRING.equals(fndParamsTokens[0]) ? null
                            : URLDecoder.decode(fndParamsTokens[0], UTF_8));
                    navTaskParametersStr = (EMPTY_STRING
                            .equals(fndParamsTokens[1]) ? null : URLDecoder
                            .decode(fndParamsTokens[1], UTF_8));
                    navTaskParametersMap = PatternsUtil.resolveParametersMap(
                            null, navTaskParametersStr);
                    navTaskKeyStr = (EMPTY_STRING.equals(fndParamsTokens[2]) ? null
                            : URLDecoder.decode(fndParamsTokens[2], UTF_8));
                    // The key map is derived from the key list together with the already resolved
                    // parameters map, so the parameters have to be resolved first.
                    navTaskKeyMap = PatternsUtil.resolveKeyMap(navTaskKeyStr,
                            navTaskParametersMap);
                    navTaskLabel = (EMPTY_STRING.equals(fndParamsTokens[3]) ? null
                            : URLDecoder.decode(fndParamsTokens[3], UTF_8));
                    navTaskType = (EMPTY_STRING.equals(fndParamsTokens[4]) ? null
                            : URLDecoder.decode(fndParamsTokens[4], UTF_8));
                    contextualAreaCollapsed = (EMPTY_STRING
                            .equals(fndParamsTokens[5]) ? null : URLDecoder
                            .decode(fndParamsTokens[5], UTF_8));
                    contextualAreaWidth = (EMPTY_STRING
                            .equals(fndParamsTokens[6]) ? null : URLDecoder
                            .decode(fndParamsTokens[6], UTF_8));
                }
            }
            if (navTaskFlowId != null) {
                boolean validFlow = SecurityUtil
                        .isTaskFlowAuthorized(navTaskFlowId);
                if (validFlow) {
                    // In tab mode every visible tab is undisclosed first, so that only the task
                    // loaded below ends up disclosed.
                    if (isIsDynamicTabNavigation()) {
                        for (int i = 0; i < getVisualTabList().size(); i++) {
                            int logicalTabId = getLogicalTabList().get(i);
                            Map<String, Object> pageFlowScope = AdfFacesContext
                                    .getCurrentInstance().getPageFlowScope();
                            DynamicShowDetailItem tab = (DynamicShowDetailItem) pageFlowScope
                                    .get("M" + logicalTabId);
                            tab.setDisclosed(false);
                            setMainAreaShowDetailItemDisclosed(logicalTabId,
                                    Boolean.FALSE);
                        }
                    }
                    boolean isContextualAreaCollapsed = false;
                    int contextualAreaWidthVal = PatternsConstants.DEFAULT_CONTEXTUAL_AREA_WIDTH;
                    if ("TRUE".equalsIgnoreCase(contextualAreaCollapsed)) {
                        isContextualAreaCollapsed = true;
                    }
                    if (contextualAreaWidth != null
                            && !"".equals(contextualAreaWidth)) {
                        // A non-numeric width makes parseInt throw NumberFormatException, which
                        // leaves this method after the finally block runs.
                        contextualAreaWidthVal = Integer
                                .parseInt(contextualAreaWidth);
                    }
                    // Reuses the default-task loader with disclosed set to true and the task type
                    // from the URL. In tab mode, an open tab with the same flow id and key map is
                    // reused; otherwise a new slot is filled.
                    loadDefaultMainTask(navTaskFlowId, navTaskKeyMap,
                            navTaskLabel, true, navTaskParametersMap,
                            navTaskType, contextualAreaWidthVal,
                            isContextualAreaCollapsed);
                }
                // This runs whenever a flow id was present, including when it was not authorized,
                // so the title and recent items then reflect the existing top entry.
                if (taskFlowHistoryStack.size() > 0) {
                    PatternsUtil.setWindowTitle(taskFlowHistoryStack.peek()
                            .getTaskFlowLabel());
                    notifyRecentItems(taskFlowHistoryStack.peek());
                } else {
                    PatternsUtil.setWindowTitle("");
                }
            }
        } finally {
            setTaskFlowHistoryStack(taskFlowHistoryStack);
            ControllerContext.getInstance().markScopeDirty(
                    AdfFacesContext.getCurrentInstance().getPageFlowScope());
        }
    }

    /**
     * Closes the tab in the given slot, unless it or any of its sub tasks holds unsaved data and
     * the warning has not been confirmed; in that case it shows the dialog and returns with
     * nothing changed. pop controls whether the top history entries are dropped up front.
     */
    private void closeMainTask(int tabNumToDelete, boolean pop) {
        Stack<TaskFlowHistory> taskFlowHistoryStack = getTaskFlowHistoryStack();
        RichShowDetailItem mainAreaTab = getMainAreaShowDetailItem(tabNumToDelete);
        RichShowDetailItem showDetailItemToDelete = mainAreaTab;
        List allShowDetailItems = showDetailItemToDelete.getParent()
                .getChildren();
        // The tab's position among its sibling components is used as its visual index. This
        // depends on component order matching the visual list, which is kept by moving a closed
        // component to the end.
        int visualIndex = allShowDetailItems.indexOf(showDetailItemToDelete);
        String curTaskFlowId = getVisualTabList().get(visualIndex);
        TaskFlowHistory currentTaskFlowHistory = null;
        for (TaskFlowHistory taskFlowHistory : taskFlowHistoryStack) {
            // Finds the history entry by flow id and the slot bean's key map. The entry is used
            // without a null check, so it is expected to exist.
            if (curTaskFlowId.equals(taskFlowHistory.getTaskFlowId()) && ((DynamicShowDetailItem) AdfFacesContext.getCurrentInstance()
                    .getPageFlowScope().get("M" + tabNumToDelete)).getKeyMap().equals(taskFlowHistory.getKeyMap())) {
                currentTaskFlowHistory = taskFlowHistory;
                break;
            }
        }
        // Same dirty rule as the forced refresh in handleOpenMainTaskEvent: the entry itself, or
        // any dirty entry whose parent chain reaches it.
        boolean dirty = false;
        if (currentTaskFlowHistory.isDirty()) {
            dirty = true;
        } else {
            for (TaskFlowHistory taskFlowHistory : taskFlowHistoryStack) {
                if (taskFlowHistory.isDirty()) {
                    TaskFlowHistory parentTaskFlowHistory = taskFlowHistory.getParentTask();
                    while (parentTaskFlowHistory != null) {
                        if (parentTaskFlowHistory == currentTaskFlowHistory) {
                            dirty = true;
                            break;
                        }
                        parentTaskFlowHistory = parentTaskFlowHistory.getParentTask();
                    }
                }
            }
        }
        WarningDialog warningDialog = WarningDialog.getInstance("#{platformWarningPopup}");
        // Returns before any change. A caller can tell the close did not happen because the tab's
        // bean is still loaded.
        if (!warningDialog.isWarningConfirmed() && dirty) {
            String title = ResourceBundleUtil.getXlifLocalizedString(
                    "oracle.communications.platform.ui.CommsUIShell", "UNSAVED_DATA_WARNING");
            String message = ResourceBundleUtil.getXlifLocalizedString(
                    "oracle.communications.platform.ui.CommsUIShell", "YOU_ARE_ABOUT_TO_CLOSE");
            String textForLeaveButton = ResourceBundleUtil.getXlifLocalizedString(
                    "oracle.communications.platform.ui.CommsUIShell", "CLOSE_TAB");
            String textForStayButton = ResourceBundleUtil.getXlifLocalizedString(
                    "oracle.communications.platform.ui.CommsUIShell", "DONT_CLOSE_TAB");
            WarningDialogAfterActionExecuteBinding warningDialogAfterActionExecuteBinding = new WarningDialogAfterActionExecuteBinding("closeMainTask");
            warningDialog.showWarningDialog(title, message, textForLeaveButton, textForStayButton, warningDialogAfterActionExecuteBinding);
            return;
        }
        try {
            setMainAreaShowDetailItemRendered(tabNumToDelete, Boolean.FALSE);
            mainAreaTab.setRendered(false);
            Map<String, Object> pageFlowScope = AdfFacesContext
                    .getCurrentInstance().getPageFlowScope();
            DynamicShowDetailItem tab = (DynamicShowDetailItem) pageFlowScope
                    .get("M" + tabNumToDelete);

            List<String> visualTabList = getVisualTabList();
            // The visual list entry is removed by index, so it must happen before the component
            // moves.
            visualTabList.remove(visualIndex);
            if (pop) {
                popFromStack();
            }
            // The closed component moves to the end of its parent's children and its slot number
            // to the end of the logical list. The first N logical entries then still line up with
            // the N visible tabs. For example, closing slot 2 of 3 turns [1,2,3,4,...] into
            // [1,3,4,...,15,2], and the 2 remaining tabs use slots 1 and 3.
            allShowDetailItems.remove(showDetailItemToDelete);
            allShowDetailItems.add(showDetailItemToDelete);

            ADFUtil.setEL("#{pageFlowScope.showDetailItems}",
                    allShowDetailItems);
            // Passing an Integer object calls List.remove(Object), which removes the slot number
            // itself rather than the element at that index.
            getLogicalTabList().remove(new Integer(tabNumToDelete));
            getLogicalTabList().add(new Integer(tabNumToDelete));
            String curTabId = null;
            // Pops entries off the stack until the top belongs to a tab that is still shown. A tab
            // counts as shown when its slot number (visualTab minus its first character) is among
            // the first visualTabList.size() logical entries. The loop also stops on a null visual
            // tab or an empty stack.
            if (taskFlowHistoryStack.size() > 0) {
                curTabId = taskFlowHistoryStack.peek().getVisualTab();
                List<String> shownTabIds = new LinkedList<String>();
                for (int i = 0; i < visualTabList.size(); i++) {
                    shownTabIds.add(getLogicalTabList().get(i).toString());
                }
                while (curTabId != null) {
                    boolean found = false;
                    String id = curTabId.substring(1);
                    for (String shownTabId : shownTabIds) {
                        if (shownTabId.equals(id)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                    popFromStack();
                    if (taskFlowHistoryStack.size() > 0) {
                        curTabId = taskFlowHistoryStack.peek().getVisualTab();
                    } else {
                        break;
                    }
                }
            }
            // Discloses the tab of the new top entry and calls its disclosure listener with the
            // flow id, ignoring any exception from it. The window title is set from the bean's
            // label, or from the component's text when the label is null.
            if (taskFlowHistoryStack.size() > 0) {
                TaskFlowHistory history = taskFlowHistoryStack.peek();
                String mainAreaMBName = history.getVisualTab();
                DynamicShowDetailItem lastDisclosedTab = (DynamicShowDetailItem) pageFlowScope
                        .get(mainAreaMBName);
                String indexStr = mainAreaMBName.substring(1);
                Integer index = new Integer(indexStr);
                mainAreaTab = getMainAreaShowDetailItem(index);
                if (lastDisclosedTab != null && mainAreaTab.isRendered()) {
                    lastDisclosedTab.setDisclosed(true);
                    TabDisclosure bean = history.getDisclosureListener();
                    if (bean != null) {
                        try {
                            bean.disclosed(history.getTaskFlowId());
                        }
                        catch (Exception e) {

                        }
                    }
                    mainAreaTab.setDisclosed(true);
                    setMainAreaShowDetailItemDisclosed(index, Boolean.TRUE);
                    String windowTitle = lastDisclosedTab.getTaskLabel() != null ? lastDisclosedTab
                            .getTaskLabel() : mainAreaTab.getText();
                    if (windowTitle != null && !EMPTY_STRING.equals(windowTitle)) {
                        PatternsUtil.setWindowTitle(windowTitle);
                    }
                }
                notifyRecentItems(taskFlowHistoryStack.peek());
            } else {
                PatternsUtil.setWindowTitle(EMPTY_STRING);
            }
            // Resets the closed slot's bean so the slot can be filled again later.
            tab.initialize();
        } finally {
            setTaskFlowHistoryStack(taskFlowHistoryStack);
            ControllerContext.getInstance().markScopeDirty(
                    AdfFacesContext.getCurrentInstance().getPageFlowScope());
        }
    }

    /**
     * In tab mode, every slot in the logical list, not only the visible ones, is checked, and each
     * disclosed tab that is not a default task gets the collapsed state and a refresh. In
     * single-region mode the dependent region is updated when it is loaded; otherwise the main one
     * is.
     */
    public void handleContextualAreaCollapsedEvent(
            MethodParameters methodParameters) {
        try {
            if (isIsDynamicTabNavigation()) {
                int curDisclosedTab = 0;
                for (int i = 0; i < getLogicalTabList().size(); i++) {
                    curDisclosedTab = getLogicalTabList().get(i);
                    Map<String, Object> pageFlowScope = AdfFacesContext
                            .getCurrentInstance().getPageFlowScope();
                    DynamicShowDetailItem tab = (DynamicShowDetailItem) pageFlowScope
                            .get("M" + curDisclosedTab);
                    if (tab.isDisclosed() && !tab.isDefaultTask()) { // The
                                                                     // current
                                                                     // tab was
                                                                     // found
                        DynamicShowDetailItem currentTab = (DynamicShowDetailItem) pageFlowScope
                                .get("M" + curDisclosedTab);
                        currentTab.setContextualAreaCollapsed(methodParameters
                                .getContextualAreaCollapsed());
                        currentTab.setRefreshCondition(true);
                    }
                }
            } else {
                Map<String, Object> pageFlowScope = AdfFacesContext
                        .getCurrentInstance().getPageFlowScope();
                DynamicShowDetailItem dependentFlow = (DynamicShowDetailItem) pageFlowScope
                        .get("MainAreaNoTab11");
                if (!dependentFlow.isLoaded()) {
                    DynamicShowDetailItem noTab = (DynamicShowDetailItem) pageFlowScope
                            .get("MainAreaNoTab1");
                    noTab.setContextualAreaCollapsed(methodParameters
                            .getContextualAreaCollapsed());
                    noTab.setRefreshCondition(true);
                } else {
                    dependentFlow.setContextualAreaCollapsed(methodParameters
                            .getContextualAreaCollapsed());
                    dependentFlow.setRefreshCondition(true);
                }
            }
        } finally {
            ControllerContext.getInstance().markScopeDirty(
                    AdfFacesContext.getCurrentInstance().getPageFlowScope());
        }
    }

    /**
     * Same selection rules as the collapsed event, applied to the contextual area width.
     */
    public void handleContextualAreaWidthEvent(
            MethodParameters methodParameters) {
        try {
            if (isIsDynamicTabNavigation()) {
                int curDisclosedTab = 0;
                for (int i = 0; i < getLogicalTabList().size(); i++) {
                    curDisclosedTab = getLogicalTabList().get(i);
                    Map<String, Object> pageFlowScope = AdfFacesContext
                            .getCurrentInstance().getPageFlowScope();
                    DynamicShowDetailItem tab = (DynamicShowDetailItem) pageFlowScope
                            .get("M" + curDisclosedTab);
                    if (tab.isDisclosed() && !tab.isDefaultTask()) { // The
                                                                     // current
                                                                     // tab was
                                                                     // found
                        DynamicShowDetailItem currentTab = (DynamicShowDetailItem) pageFlowScope
                                .get("M" + curDisclosedTab);
                        currentTab.setContextualAreaWidth(methodParameters
                                .getContextualAreaWidth());
                        currentTab.setRefreshCondition(true);
                    }
                }
            } else {
                Map<String, Object> pageFlowScope = AdfFacesContext
                        .getCurrentInstance().getPageFlowScope();
                DynamicShowDetailItem dependentFlow = (DynamicShowDetailItem) pageFlowScope
                        .get("MainAreaNoTab11");
                if (!dependentFlow.isLoaded()) {
                    DynamicShowDetailItem noTab = (DynamicShowDetailItem) pageFlowScope
                            .get("MainAreaNoTab1");
                    noTab.setContextualAreaWidth(methodParameters
                            .getContextualAreaWidth());
                    noTab.setRefreshCondition(true);
                } else {
                    dependentFlow.setContextualAreaWidth(methodParameters
                            .getContextualAreaWidth());
                    dependentFlow.setRefreshCondition(true);
                }
            }
        } finally {
            ControllerContext.getInstance().markScopeDirty(
                    AdfFacesContext.getCurrentInstance().getPageFlowScope());
        }
    }

    /**
     * Renames the first disclosed tab in logical order and sets the window title to match. In
     * single-region mode it changes nothing.
     */
    public void handleRenameMainTaskEvent(MethodParameters methodParameters) {
        try {
            if (isIsDynamicTabNavigation()) {
                int curDisclosedTab = 0;
                for (int i = 0; i < getLogicalTabList().size(); i++) {
                    curDisclosedTab = getLogicalTabList().get(i);
                    Map<String, Object> pageFlowScope = AdfFacesContext
                            .getCurrentInstance().getPageFlowScope();
                    DynamicShowDetailItem tab = (DynamicShowDetailItem) pageFlowScope
                            .get("M" + curDisclosedTab);
                    if (tab.isDisclosed()) { // The current tab was found
                        PatternsUtil.setWindowTitle(methodParameters.getLabel());
                        tab.setTaskLabel(methodParameters.getLabel());
                        break;
                    }
                }
            }
        } finally {
            ControllerContext.getInstance().markScopeDirty(
                    AdfFacesContext.getCurrentInstance().getPageFlowScope());
        }
    }

    /**
     * Closes tabs in tab mode, or steps back one task in single-region mode. The history stack is
     * written back in the finally block on every return path.
     */
    public void handleCloseMainTaskEvent(
            MethodParameters methodParameters) {
        Stack<TaskFlowHistory> taskFlowHistoryStack = getTaskFlowHistoryStack();
        try {
            if (isIsDynamicTabNavigation()) {
                int curDisclosedTab = 0;
                // With both a flow id and a key map given, every non-default tab whose key map is
                // equal and whose flow id matches is closed; "*" matches any flow id.
                if (methodParameters != null
                        && methodParameters.getTaskFlowId() != null
                        && methodParameters.getKeyMap() != null) {
                    for (int i = 0; i < getLogicalTabList().size(); i++) {
                        curDisclosedTab = getLogicalTabList().get(i);
                        Map<String, Object> pageFlowScope = AdfFacesContext
                                .getCurrentInstance().getPageFlowScope();
                        DynamicShowDetailItem tab = (DynamicShowDetailItem) pageFlowScope
                                .get("M" + curDisclosedTab);
                        if (("*".equals(methodParameters.getTaskFlowId())
                                || methodParameters.getTaskFlowId().equals(
                                        tab.getTaskFlowId()))
                                && methodParameters.getKeyMap().equals(
                                        tab.getKeyMap())) {
                            if (tab.isDefaultTask()) {
                                continue;
                            }
                            closeMainTask(curDisclosedTab, false);
                            if (tab.isLoaded()) { // dirty and not confirmed: the warning is shown
                                return;
                            }
                            // closeMainTask moves the closed slot to the end of the logical list,
                            // so the next slot shifts into index i. Stepping back one makes the
                            // loop check that slot instead of skipping it.
                            i--;
                        }
                    }
                } else {
                    // Without a target, the disclosed tab is closed and its top history entries
                    // are popped. A disclosed default task is left open, and only the first
                    // disclosed tab is handled.
                    for (int i = 0; i < getLogicalTabList().size(); i++) {
                        curDisclosedTab = getLogicalTabList().get(i);
                        Map<String, Object> pageFlowScope = AdfFacesContext
                                .getCurrentInstance().getPageFlowScope();
                        DynamicShowDetailItem tab = (DynamicShowDetailItem) pageFlowScope
                                .get("M" + curDisclosedTab);
                        if (tab.isDisclosed()) {
                            if (tab.isDefaultTask()) {
                                return;
                            }
                            closeMainTask(curDisclosedTab, true);
                            return;
                        }
                    }
                }
            } else {
                Map<String, Object> pageFlowScope = AdfFacesContext
                        .getCurrentInstance().getPageFlowScope();
                DynamicShowDetailItem dependentFlow = (DynamicShowDetailItem) pageFlowScope
                        .get("MainAreaNoTab11");
                // A loaded dependent flow is closed on its own by resetting its bean, and the main
                // region is left as it is.
                if (dependentFlow.isLoaded()) {
                    dependentFlow.initialize();
                    return;
                }
                DynamicShowDetailItem noTab = (DynamicShowDetailItem) pageFlowScope
                        .get("MainAreaNoTab1");
                if (taskFlowHistoryStack.size() <= 0) {
                    return;
                }
                // A task whose root entry is the no-tab default main task is never closed here.
                // For example, a sub flow opened from that default task keeps the default in
                // place. Any other top is popped together with its sub-task chain, and the region
                // switches to the flow of the new top.
                if (!"noTabDefaultMain".equals(getRootParentTask(taskFlowHistoryStack.peek()).getTaskType())) {
                    popFromStack();
                    if (taskFlowHistoryStack.size() > 0) {
                        String curTaskFlowId = noTab.getTaskFlowId();
                        TaskFlowHistory topOfStack = taskFlowHistoryStack
                                .peek();
                        String newTaskFlowId = topOfStack.getTaskFlowId();
                        Map newParametersMap = topOfStack.getParametersMap();
                        String taskTitle = topOfStack.getTaskFlowLabel();
                        if (taskTitle != null && !EMPTY_STRING.equals(taskTitle)) {
                            PatternsUtil.setWindowTitle(taskTitle);
                        }
                        noTab.setTaskFlowId(newTaskFlowId);
                        noTab.setParametersMap(newParametersMap);
                        // The refresh condition is set only when the new top uses the same flow id
                        // as the one already shown.
                        if (curTaskFlowId.equals(newTaskFlowId)) {
                            noTab.setRefreshCondition(true);
                        }
                        notifyRecentItems(taskFlowHistoryStack.peek());
                    } else {
                        PatternsUtil.setWindowTitle("");
                        noTab.initialize();
                    }
                    return;
                } else if (!getRootParentTask(
                        taskFlowHistoryStack.peek()).getTaskType().equals(
                        "noTabDefaultMain")) {
                    return;
                }
            }
        } finally {
            setTaskFlowHistoryStack(taskFlowHistoryStack);
            ControllerContext.getInstance().markScopeDirty(
                    AdfFacesContext.getCurrentInstance().getPageFlowScope());
        }
    }

    /**
     * Searches from the top of the stack down and removes the first entry with the same flow id
     * and, unless keyMap is null, an equal key map. It returns null when nothing matches. For
     * example, with [A(k1), B, A(k2)] and (A, null), A(k2) is removed.
     */
    private TaskFlowHistory removeAndReturnTaskFromStack(String taskFlowId,
            Map keyMap) {
        Stack<TaskFlowHistory> taskFlowHistoryStack = getTaskFlowHistoryStack();
        try {
            TaskFlowHistory taskRemoved = null;
            for (int taskIndex = taskFlowHistoryStack.size(); taskIndex > 0; taskIndex--) {
                TaskFlowHistory taskInStack = taskFlowHistoryStack
                        .get(taskIndex - 1);
                if (taskInStack.getTaskFlowId().equals(taskFlowId)
                        && (keyMap == null || taskInStack.getKeyMap().equals(
                                keyMap))) {
                    taskRemoved = taskFlowHistoryStack.remove(taskIndex - 1);
                    break;
                }
            }
            return taskRemoved;
        } finally {
            setTaskFlowHistoryStack(taskFlowHistoryStack);
            ControllerContext.getInstance().markScopeDirty(
                    AdfFacesContext.getCurrentInstance().getPageFlowScope());
        }
    }

    /**
     * Passes the entry to the recent-items handler as the custom object of a MethodParameters. Any
     * exception is logged rather than thrown, so recent-items failures do not break navigation.
     * The handler is stored back so that a newly created one is kept.
     */
    private void notifyRecentItems(TaskFlowHistory topOfStack) {
        RecentItemsHandler recentItemsHandler = getRecentItemsHandler();
        MethodParameters methodParameters = new MethodParameters();
        try {
            methodParameters.setCustomObject(topOfStack);
            recentItemsHandler.updateRIList(methodParameters);
        } catch (Exception e) {
            LOG.log(Level.SEVERE,
                    "An error occured in the recent items framework.", e);
        } finally {
            setRecentItemsHandler(recentItemsHandler);
        }
    }

    /**
     * Opens or updates a task without the forced-refresh or dirty checks. In tab mode it reuses a
     * tab with the same flow id and key map, or fills the next free slot; in single-region mode it
     * updates or replaces the main region. A new history entry is pushed only when no existing
     * task was reused and a slot was available.
     */
    private void loadDefaultMainTask(String taskFlowId, Map keyMap,
            String taskLabel, boolean disclosed, Map parametersMap,
            String taskType, int contextualAreaWidth,
            boolean isContextualAreaCollapsed) {
        Stack<TaskFlowHistory> taskFlowHistoryStack = getTaskFlowHistoryStack();
        try {
            Map<String, Object> pageFlowScope = AdfFacesContext
                    .getCurrentInstance().getPageFlowScope();
            String visualTab = null;
            if (taskLabel == null) {
                taskLabel = EMPTY_STRING;
            }
            boolean bMaxTabFlag = false;
            boolean bIsTaskInStack = false;
            if (isIsDynamicTabNavigation()) {
                boolean found = false;
                // The loop does not stop at a match, so every visible tab with the same flow id
                // and key map is updated. Unlike handleOpenMainTaskEvent, the other tabs'
                // disclosed states are not changed.
                for (int i = 0; i < getVisualTabList().size(); i++) {
                    String curTaskFlowId = getVisualTabList().get(i);
                    int logicalTabId = getLogicalTabList().get(i);
                    DynamicShowDetailItem tab = (DynamicShowDetailItem) pageFlowScope
                            .get("M" + logicalTabId);
                    if (curTaskFlowId.equals(taskFlowId)
                            && tab.getKeyMap().equals(keyMap)) { // The current
                                                                 // tab was
                                                                 // found
                        visualTab = "M" + logicalTabId;
                        tab.setTaskLabel(taskLabel);
                        tab.setDisclosed(disclosed);
                        setMainAreaShowDetailItemDisclosed(logicalTabId,
                                Boolean.TRUE);
                        tab.setParametersMap(parametersMap);
                        tab.setContextualAreaCollapsed(isContextualAreaCollapsed);
                        tab.setContextualAreaWidth(contextualAreaWidth);
                        // The existing entry moves to the top with the new label and parameters,
                        // and bIsTaskInStack stops a second entry being pushed.
                        TaskFlowHistory taskTobePushed = removeAndReturnTaskFromStack(
                                taskFlowId, keyMap);
                        if (taskTobePushed != null) {
                            taskTobePushed.setTaskFlowLabel(taskLabel);
                            taskTobePushed.setParametersMap(parametersMap);
                            taskFlowHistoryStack.push(taskTobePushed);
                        }
                        found = true;
                        bIsTaskInStack = true;
                    }
                }
                if (!found) {
                    // As in handleOpenMainTaskEvent, the next free slot is the logical entry at
                    // the visible count, with at most 15 visible tabs.
                    if (getVisualTabList().size() <= 14) { // find hidden Main
                                                           // Area Tab
                        int logicalTabId = getLogicalTabList().get(
                                getVisualTabList().size());
                        DynamicShowDetailItem tab = (DynamicShowDetailItem) pageFlowScope
                                .get("M" + logicalTabId);
                        setMainAreaShowDetailItemRendered(logicalTabId,
                                Boolean.TRUE);
                        visualTab = "M" + logicalTabId;
                        tab.setTaskFlowId(taskFlowId);
                        tab.setTaskLabel(taskLabel);
                        // The slot is marked as a default task only when the type is
                        // "defaultMain". Default tabs are skipped by the close and contextual-area
                        // handlers.
                        tab.setDefaultTask(taskType.equals("defaultMain"));
                        tab.setRendered(true);
                        RichShowDetailItem item = getMainAreaShowDetailItem(logicalTabId);
                        if (item != null) {
                            item.setRendered(true);
                        }
                        tab.setDisclosed(disclosed);
                        setMainAreaShowDetailItemDisclosed(logicalTabId,
                                disclosed);
                        tab.setParametersMap(parametersMap);
                        tab.setKeyMap(keyMap);

                        tab.setContextualAreaCollapsed(isContextualAreaCollapsed);
                        tab.setContextualAreaWidth(contextualAreaWidth);

                        getVisualTabList().add(taskFlowId);
                        bIsTaskInStack = false;
                    } else {
                        bMaxTabFlag = true;
                    }
                }
            } else {
                DynamicShowDetailItem noTab = (DynamicShowDetailItem) pageFlowScope
                        .get("MainAreaNoTab1");
                String curTaskFlowId = noTab.getTaskFlowId();
                // The same flow with a non-empty stack only updates the bean and the top entry,
                // assuming that top belongs to this flow. Anything else replaces the region's flow
                // and pushes a new entry.
                if (curTaskFlowId.equals(taskFlowId) && !taskFlowHistoryStack.empty()) {
                    noTab.setParametersMap(parametersMap);
                    noTab.setContextualAreaCollapsed(isContextualAreaCollapsed);
                    noTab.setContextualAreaWidth(contextualAreaWidth);
                    taskFlowHistoryStack.peek().setTaskFlowLabel(taskLabel);
                    taskFlowHistoryStack.peek().setParametersMap(parametersMap);
                    bIsTaskInStack = true;
                } else {
                    noTab.setTaskFlowId(taskFlowId);
                    noTab.setDefaultTask(taskType.equals("noTabDefaultMain"));
                    noTab.setParametersMap(parametersMap);
                    noTab.setContextualAreaCollapsed(isContextualAreaCollapsed);
                    noTab.setContextualAreaWidth(contextualAreaWidth);
                    bIsTaskInStack = false;
                }
            }
            if (bMaxTabFlag) {
                displayMessage(FacesMessage.SEVERITY_ERROR, MAX_TAB_ERROR);
            } else if (!bIsTaskInStack) {
                // New entries are pushed with reuse true, forceRefresh false, usePPR true and no
                // parent, along with the shell's view id and web app name.
                taskFlowHistoryStack.push(new TaskFlowHistory(taskFlowId,
                        keyMap, parametersMap, taskLabel, true, false, true,
                        taskType, null, getViewId(), visualTab, getWebAppName()));
            }
        } finally {
            setTaskFlowHistoryStack(taskFlowHistoryStack);
            ControllerContext.getInstance().markScopeDirty(
                    AdfFacesContext.getCurrentInstance().getPageFlowScope());
        }
    }

    /**
     * Resets all main-area state and opens the menu's default main tasks. It rebuilds the per-slot
     * rendered/disclosed maps with all 15 slots false, hides every tab component, starts a new
     * empty history stack, records the view id and web app name, and then loads the rendered
     * "defaultMain" items from the root menu.
     */
    public void loadDefaultMainTasks() {
        Stack<TaskFlowHistory> taskFlowHistoryStack = getTaskFlowHistoryStack();
        String prefix = (String) ADFUtil
                .evaluateEL("#{UIShellContext.shellKey}");
        FacesContext context = FacesContext.getCurrentInstance();
        Map sessionMap = context.getExternalContext().getSessionMap();
        HashMap uiShellSessMap = (HashMap) sessionMap.get(prefix
                + "uiShellSessMap");
        try {
            if (uiShellSessMap != null) {
                // Because the two maps are removed here, the lookups just below always find
                // nothing, so fresh maps are created on every call.
                uiShellSessMap
                        .remove("uiShellMainTabsRendered");
                uiShellSessMap
                        .remove("uiShellMainTabsDisclosed");
            } else {
                uiShellSessMap = new HashMap();
            }

            HashMap mainAreaTabsRendered = (HashMap) uiShellSessMap
                    .get("uiShellMainTabsRendered");
            if (mainAreaTabsRendered != null) {
                mainAreaTabsRendered.clear();
            } else {
                mainAreaTabsRendered = new HashMap();
            }
            for (int i = 1; i <= 15; i++) {
                mainAreaTabsRendered
                        .put("mainTab" + i,
                                Boolean.FALSE);
            }
            uiShellSessMap
                    .put("uiShellMainTabsRendered",
                            mainAreaTabsRendered);

            HashMap mainAreaTabsDisclosed = (HashMap) uiShellSessMap
                    .get("uiShellMainTabsDisclosed");
            if (mainAreaTabsDisclosed != null) {
                mainAreaTabsDisclosed.clear();
            } else {
                mainAreaTabsDisclosed = new HashMap();
            }
            for (int i = 1; i <= 15; i++) {
                mainAreaTabsDisclosed
                        .put("mainTab" + i,
                                Boolean.FALSE);
                RichShowDetailItem item = getMainAreaShowDetailItem(i);
                if (item != null) {
                    item.setDisclosed(false);
                    item.setRendered(false);
                }
            }
            uiShellSessMap
                    .put("uiShellMainTabsDisclosed",
                            mainAreaTabsDisclosed);
            Map<String, Object> pageFlowScope = AdfFacesContext
                    .getCurrentInstance().getPageFlowScope();
            // The new stack is stored both in the session store and in the shell's session map, so
            // both places hold the same object.
            taskFlowHistoryStack = new Stack<TaskFlowHistory>();
            setTaskFlowHistoryStack(taskFlowHistoryStack);
            uiShellSessMap.put("taskFlowHistoryStack",
                    taskFlowHistoryStack);
            sessionMap.put(prefix + "uiShellSessMap",
                    uiShellSessMap);

            Boolean dynamicTabNavigation = (Boolean) pageFlowScope
                    .get(IS_DYNAMIC_TAB_NAVIGATION);
            setIsDynamicTabNavigation(Boolean.TRUE.equals(dynamicTabNavigation));
            XMLMenuModel menuModel = (XMLMenuModel) PatternsUtil
                    .evaluateEL("#{root_menu}");
            setViewId(FacesContext.getCurrentInstance().getViewRoot()
                    .getViewId());
            setWebAppName(PatternsUtil.getWebAppName(menuModel));
            List taskList = PatternsUtil.getTasks(menuModel);
            String firstTaskFlowId = null;
            String firstLabel = null;
            boolean firstDisclosed = false;
            Map firstParametersMap = null;
            int defaultMainCount = 0;
            int disclosedTab = -1;
            boolean defaultMainLoaded = false;
            boolean firstContextualAreaCollapsed = false;
            int firstContextualAreaWidth = PatternsConstants.DEFAULT_CONTEXTUAL_AREA_WIDTH;
            // When any tab was visible, the visual list is cleared and the logical list reset to
            // 1..15 before tasks are loaded again.
            if (getVisualTabList().size() > 0) {
                List<String> visualTabList = getVisualTabList();
                visualTabList.clear();
                setVisualTabList(visualTabList);
                List<Integer> logicalTabList = getLogicalTabList();
                logicalTabList.clear();
                setLogicalTabList(logicalTabList);
                for (int i = 0; i < 15; i++) {
                    getLogicalTabList().add(new Integer(i + 1));
                }
            }
            taskFlowHistoryStack.empty();
            ItemNode taskItem = null;
            for (int i = 0; i < taskList.size(); i++) {
                Object task = taskList.get(i);
                // Group nodes are skipped; item nodes supply the task definition through their
                // custom properties.
                if (task instanceof ItemNode) {
                    taskItem = (ItemNode) task;
                } else if (task instanceof GroupNode) {
                    continue;
                }
                boolean rendered = taskItem.getRendered();

                Map customPropList = taskItem.getCustomPropList() == null ? new HashMap() : taskItem.getCustomPropList();
                String taskType = (String) customPropList.get("taskType");
                String taskFlowId = (String) customPropList.get("taskFlowId");
                String disclosed = (String) customPropList.get("disclosed");
                String notifyDisclosureStr = (String) customPropList.get("notifyDisclosure");
                String parametersMapEL = (String) customPropList.get("parametersMap");
                String parametersList = (String) customPropList.get("parametersList");
                Map parametersMap = PatternsUtil.resolveParametersMap(
                        parametersMapEL, parametersList);
                String keyList = (String) customPropList.get("keyList");
                Map keyMap = PatternsUtil
                        .resolveKeyMap(keyList, parametersMap);

                String isContextualAreaCollapsedStr = (String) customPropList
                        .get(CONTEXTUAL_AREA_COLLAPSED);
                boolean isContextualAreaCollapsed = false;
                if ("TRUE".equalsIgnoreCase(isContextualAreaCollapsedStr)) {
                    isContextualAreaCollapsed = true;
                } else {
                    isContextualAreaCollapsed = false;
                }
                String contextualAreaWidthStr = (String) customPropList
                        .get(CONTEXTUAL_AREA_WIDTH);
                int contextualAreaWidth = PatternsConstants.DEFAULT_CONTEXTUAL_AREA_WIDTH;
                if (contextualAreaWidthStr != null
                        && !"".equals(contextualAreaWidthStr)) {
                    contextualAreaWidth = Integer
                            .parseInt(contextualAreaWidthStr);
                }

                // Only rendered "defaultMain" items are loaded. The first one is remembered so
                // single-region mode has a fallback when none is marked disclosed.
                if ("defaultMain".equals(taskType) && rendered) {
                    boolean notifyDisclosure = "TRUE".equalsIgnoreCase(notifyDisclosureStr);
                    if (notifyDisclosure) {
                        parametersMap.put("mainAreaHandler", this);
                    }
                    if (++defaultMainCount == 1) {
                        firstTaskFlowId = taskFlowId;
                        firstLabel = taskItem.getLabel();
                        firstDisclosed = Boolean.valueOf(disclosed);
                        firstParametersMap = parametersMap;
                        firstContextualAreaCollapsed = isContextualAreaCollapsed;
                        firstContextualAreaWidth = contextualAreaWidth;
                        if (firstLabel != null && !EMPTY_STRING.equals(firstLabel)) {
                            PatternsUtil.setWindowTitle(firstLabel);
                        }
                    }
                    // In tab mode every default main task gets its own tab. disclosedTab records
                    // the menu-list index of the first task whose "disclosed" property parses as
                    // true; Boolean.valueOf accepts only "true", ignoring case.
                    if (isIsDynamicTabNavigation()) {
                        loadDefaultMainTask(taskFlowId, keyMap, taskItem
                                .getLabel(), Boolean.valueOf(disclosed),
                                parametersMap, "defaultMain",
                                contextualAreaWidth, isContextualAreaCollapsed);
                        notifyRecentItems(taskFlowHistoryStack.peek());
                        if (disclosedTab == -1 && Boolean.valueOf(disclosed)) {
                            disclosedTab = i;
                        }
                        defaultMainLoaded = true;
                    } else {
                        // In single-region mode, only the first disclosed default task is loaded,
                        // and the loop ends.
                        if (!defaultMainLoaded && Boolean.valueOf(disclosed)) {
                            loadDefaultMainTask(taskFlowId, null, taskItem
                                    .getLabel(), Boolean.valueOf(disclosed),
                                    parametersMap, "noTabDefaultMain",
                                    contextualAreaWidth,
                                    isContextualAreaCollapsed);
                            notifyRecentItems(taskFlowHistoryStack.peek());
                            PatternsUtil.setWindowTitle(taskItem.getLabel());
                            defaultMainLoaded = true;
                            break;
                        }
                    }
                }
            }
            // When no default task was marked disclosed, single-region mode loads the first one.
            if (!isIsDynamicTabNavigation() && !defaultMainLoaded
                    && defaultMainCount > 0) {
                loadDefaultMainTask(firstTaskFlowId, null, firstLabel,
                        firstDisclosed, firstParametersMap, "noTabDefaultMain",
                        firstContextualAreaWidth,
                        firstContextualAreaCollapsed);
            }
            // Moves the disclosed default tab's entry, or else the bottom entry, to the top. For
            // example, with X disclosed and Y not, loading gives [X, Y], and X is then taken out
            // and pushed to give [Y, X]. The key map is rebuilt from the same custom properties so
            // the removal finds the same entry.
            if (isIsDynamicTabNavigation() && taskFlowHistoryStack.size() > 0) {
                if (disclosedTab > -1) {
                    taskItem = (ItemNode) taskList.get(disclosedTab);
                    Map customPropList = taskItem.getCustomPropList();
                    Map parametersMap = PatternsUtil.resolveParametersMap(
                            (String) customPropList.get("parametersMap"),
                            (String) customPropList.get("parametersList"));
                    Map keyMap = PatternsUtil.resolveKeyMap((String) customPropList
                            .get("keyList"), parametersMap);
                    PatternsUtil.setWindowTitle(taskItem.getLabel());
                    taskFlowHistoryStack.push(removeAndReturnTaskFromStack(
                            (String) customPropList.get("taskFlowId"), keyMap));
                } else {
                    TaskFlowHistory th = taskFlowHistoryStack.get(0);
                    taskFlowHistoryStack.push(removeAndReturnTaskFromStack(
                            th.getTaskFlowId(), th.getKeyMap()));
                }
            }
        } finally {
            setTaskFlowHistoryStack(taskFlowHistoryStack);
            FacesContext
                    .getCurrentInstance()
                    .getExternalContext()
                    .getSessionMap()
                    .put(prefix + "uiShellSessMap",
                            uiShellSessMap);
            ControllerContext.getInstance().markScopeDirty(
                    AdfFacesContext.getCurrentInstance().getPageFlowScope());
        }
    }

    /**
     * Removes the top entry, and when that entry is a sub task, also removes every ancestor up to
     * and including its root. For example, [A, B(parent A), C(parent B)] removes C, then B, then
     * A. In tab mode ancestors are matched by flow id and key map; otherwise by flow id only.
     */
    private void popFromStack() {
        Stack<TaskFlowHistory> taskFlowHistoryStack = getTaskFlowHistoryStack();
        try {
            if (taskFlowHistoryStack.size() > 0) { // pop child/sub task
                if (taskFlowHistoryStack.peek().getParentTask() == null) {
                    taskFlowHistoryStack.pop();
                    return;
                }
                TaskFlowHistory task = taskFlowHistoryStack.peek();
                while (true) {
                    if (taskFlowHistoryStack.size() <= 0) {
                        return;
                    }
                    if (task.getParentTask() == null) {
                        return;
                    }
                    task = removeAndReturnTaskFromStack(task.getTaskFlowId(),
                            isIsDynamicTabNavigation().booleanValue() ? task
                                    .getKeyMap() : null);
                    if (task == null) {
                        return;
                    }
                    task = task.getParentTask();
                    if (task.getParentTask() == null) {
                        break;
                    }
                }
                removeAndReturnTaskFromStack(task.getTaskFlowId(),
                        isIsDynamicTabNavigation().booleanValue() ? task
                                .getKeyMap() : null);
            }
        } finally {
            setTaskFlowHistoryStack(taskFlowHistoryStack);
        }
    }

    /**
     * Pushes a SubFlow entry whose parent is the current top and which inherits that entry's
     * visual tab, so closing tabs and popping treat it as part of the same tab. Nothing is pushed
     * when the stack is empty.
     */
    public void handleOpenSubTaskEvent(MethodParameters methodParameters) {
        Stack<TaskFlowHistory> taskFlowHistoryStack = getTaskFlowHistoryStack();
        try {
            if (methodParameters != null && taskFlowHistoryStack.size() > 0) {
                String windowTitle = methodParameters.getLabel();
                if (windowTitle != null && !"".equals(windowTitle)) {
                    PatternsUtil.setWindowTitle(windowTitle);
                }
                taskFlowHistoryStack.push(new TaskFlowHistory(methodParameters
                        .getTaskFlowId(), null, methodParameters
                        .getParametersMap(), methodParameters.getLabel(),
                        methodParameters.getReuseInstance(), methodParameters
                                .getForceRefresh(), methodParameters.isUsePPR(),
                        SUB_FLOW, taskFlowHistoryStack.peek(), methodParameters
                                .getViewId(), taskFlowHistoryStack.peek()
                                .getVisualTab(), methodParameters.getWebApp()));
                notifyRecentItems(taskFlowHistoryStack.peek());
            }
        } finally {
            setTaskFlowHistoryStack(taskFlowHistoryStack);
            ControllerContext.getInstance().markScopeDirty(
                    AdfFacesContext.getCurrentInstance().getPageFlowScope());
        }
    }

    /**
     * Closes the top sub task when the top is one. Otherwise it closes the first sub task, in
     * stack order from the bottom, whose parent has the top's flow id and key map. Recent items
     * are then updated from the new top.
     */
    public void handleCloseSubTaskEvent(MethodParameters methodParameters) {
        Stack<TaskFlowHistory> taskFlowHistoryStack = getTaskFlowHistoryStack();
        try {
            if (taskFlowHistoryStack.size() > 0) { // pop child/sub task
                TaskFlowHistory topOfStack = taskFlowHistoryStack.peek();
                if (topOfStack.getTaskType().equals(SUB_FLOW)) { // if it is the
                                                                 // sub task
                    if (topOfStack.getParentTask() != null) {
                        // Clearing the parent's child link keeps later forced refreshes from
                        // walking into a sub task that is gone.
                        topOfStack.getParentTask().setChildTask(null);
                    }
                    taskFlowHistoryStack.pop();
                    // After a dirty sub task closes, the root task's label is put back on the
                    // first disclosed tab and in the window title.
                    if (topOfStack.isDirty()) {
                        TaskFlowHistory topParentTaskFlowHistory = topOfStack.getParentTask();
                        while (topParentTaskFlowHistory.getParentTask() != null) {
                            topParentTaskFlowHistory = topParentTaskFlowHistory.getParentTask();
                        }
                        String label = topParentTaskFlowHistory.getTaskFlowLabel();
                        if (isIsDynamicTabNavigation()) { // restore the root
                                                          // task's label on the
                                                          // disclosed tab
                            int curDisclosedTab = 0;
                            for (int i = 0; i < getLogicalTabList().size(); i++) {
                                curDisclosedTab = getLogicalTabList().get(i);
                                Map<String, Object> pageFlowScope = AdfFacesContext
                                        .getCurrentInstance()
                                        .getPageFlowScope();
                                DynamicShowDetailItem tab = (DynamicShowDetailItem) pageFlowScope
                                        .get("M" + curDisclosedTab);
                                if (tab.isDisclosed()) {
                                    PatternsUtil.setWindowTitle(label);
                                    tab.setTaskLabel(label);
                                    break;
                                }
                            }
                        }
                    }
                    if (taskFlowHistoryStack.size() > 0) {
                        notifyRecentItems(taskFlowHistoryStack.peek());
                    }
                    return;
                }
                TaskFlowHistory[] subTasks = getAllSubTasks();
                for (int i = 0; i < subTasks.length; i++) {
                    TaskFlowHistory parentTask = subTasks[i].getParentTask();
                    if (parentTask.getTaskFlowId() != null
                            && parentTask.getTaskFlowId().equals(
                                    topOfStack.getTaskFlowId())
                            && parentTask.getKeyMap() != null
                            && parentTask.getKeyMap().equals(topOfStack.getKeyMap())) {
                        removeSubTask(subTasks[i].getTaskFlowId(), subTasks[i]
                                .getKeyMap());
                        if (taskFlowHistoryStack.size() <= 0) {
                            return;
                        }
                        notifyRecentItems(taskFlowHistoryStack.peek());
                        return;
                    }
                }
            }
        } finally {
            setTaskFlowHistoryStack(taskFlowHistoryStack);
            ControllerContext.getInstance().markScopeDirty(
                    AdfFacesContext.getCurrentInstance().getPageFlowScope());
        }
    }

    /**
     * Queues a global message (null client id). renderResponse makes JSF skip the remaining
     * lifecycle phases and render the page.
     */
    private void displayMessage(FacesMessage.Severity severity, String msg) {
        FacesContext fctx = FacesContext.getCurrentInstance();
        fctx.addMessage(null, new FacesMessage(severity, msg, null));
        fctx.renderResponse();
    }

    /**
     * Maps slot numbers 1..15 to the backing bean's tab components, looking in request scope first
     * and then through EL. Any other number returns null.
     */
    private RichShowDetailItem getMainAreaShowDetailItem(int index) {
        RichShowDetailItem mainAreaTab = null;
        FacesContext context = FacesContext.getCurrentInstance();
        ExternalContext extContext = context.getExternalContext();
        Map requestMap = extContext.getRequestMap();
        UIShellComponentsBackingBean compMB = (UIShellComponentsBackingBean) requestMap
                .get("UIShellComponentsBackingBean");
        if (compMB == null) {
            compMB = (UIShellComponentsBackingBean) PatternsUtil
                    .evaluateEL("#{UIShellComponentsBackingBean}");
        }
        switch (index) {
        case 1:
            mainAreaTab = compMB.getMainAreaTab1();
            break;
        case 2:
            mainAreaTab = compMB.getMainAreaTab2();
            break;
        case 3:
            mainAreaTab = compMB.getMainAreaTab3();
            break;
        case 4:
            mainAreaTab = compMB.getMainAreaTab4();
            break;
        case 5:
            mainAreaTab = compMB.getMainAreaTab5();
            break;
        case 6:
            mainAreaTab = compMB.getMainAreaTab6();
            break;
        case 7:
            mainAreaTab = compMB.getMainAreaTab7();
            break;
        case 8:
            mainAreaTab = compMB.getMainAreaTab8();
            break;
        case 9:
            mainAreaTab = compMB.getMainAreaTab9();
            break;
        case 10:
            mainAreaTab = compMB.getMainAreaTab10();
            break;
        case 11:
            mainAreaTab = compMB.getMainAreaTab11();
            break;
        case 12:
            mainAreaTab = compMB.getMainAreaTab12();
            break;
        case 13:
            mainAreaTab = compMB.getMainAreaTab13();
            break;
        case 14:
            mainAreaTab = compMB.getMainAreaTab14();
            break;
        case 15:
            mainAreaTab = compMB.getMainAreaTab15();
            break;
        }
        return mainAreaTab;
    }

    /**
     * Sets the "mainTab<n>" entry in the shell's rendered map and puts the session map back so the
     * session records the change. The map must already exist, which loadDefaultMainTasks ensures.
     */
    private void setMainAreaShowDetailItemRendered(int index,
            Boolean renderedBool) {
        FacesContext context = FacesContext.getCurrentInstance();
        Map sessionMap = context.getExternalContext().getSessionMap();
        String prefix = (String) ADFUtil
                .evaluateEL("#{UIShellContext.shellKey}");
        HashMap uiShellSessMap = (HashMap) sessionMap.get(prefix
                + "uiShellSessMap");
        HashMap renderedMap = (HashMap) uiShellSessMap
                .get("uiShellMainTabsRendered");
        StringBuilder mainTabKey = new StringBuilder(
                "mainTab");
        mainTabKey.append(index);
        renderedMap.put(mainTabKey.toString(), renderedBool);
        FacesContext.getCurrentInstance().getExternalContext().getSessionMap()
                .put(prefix + "uiShellSessMap",
                        uiShellSessMap);
    }

    /**
     * Same pattern as the rendered setter, for the "mainTab<n>" entry of the disclosed map.
     */
    private void setMainAreaShowDetailItemDisclosed(int index,
            Boolean disclosedBool) {
        FacesContext context = FacesContext.getCurrentInstance();
        Map sessionMap = context.getExternalContext().getSessionMap();
        String prefix = (String) ADFUtil
                .evaluateEL("#{UIShellContext.shellKey}");
        HashMap uiShellSessMap = (HashMap) sessionMap.get(prefix
                + "uiShellSessMap");
        HashMap disclosedMap = (HashMap) uiShellSessMap
                .get("uiShellMainTabsDisclosed");
        StringBuilder mainTabKey = new StringBuilder(
                "mainTab");
        mainTabKey.append(index);
        disclosedMap.put(mainTabKey.toString(), disclosedBool);
        FacesContext.getCurrentInstance().getExternalContext().getSessionMap()
                .put(prefix + "uiShellSessMap",
                        uiShellSessMap);
    }

    /**
     * Climbs parent links recursively to the entry with no parent; null input returns null.
     */
    private TaskFlowHistory getRootParentTask(TaskFlowHistory task) {
        TaskFlowHistory rootParentTask = null;
        if (task != null) {
            if (task.getParentTask() == null) {
                rootParentTask = task;
            } else {
                rootParentTask = getRootParentTask(task.getParentTask());
            }
        }
        return rootParentTask;
    }

    /**
     * Collects every stack entry that has a parent, ordered from the bottom of the stack to the
     * top.
     */
    private TaskFlowHistory[] getAllSubTasks() {
        Stack<TaskFlowHistory> taskFlowHistoryStack = getTaskFlowHistoryStack();
        ArrayList subTasks = new ArrayList();
        if (taskFlowHistoryStack != null) {
            TaskFlowHistory task = null;
            for (int i = 0; i < taskFlowHistoryStack.size(); i++) {
                task = taskFlowHistoryStack.get(i);
                if (task.getParentTask() != null) {
                    subTasks.add(task);
                }
            }
        }
        return (TaskFlowHistory[]) subTasks
                .toArray(new TaskFlowHistory[subTasks.size()]);
    }

    /**
     * Scans from the bottom of the stack and removes the first sub task with the given flow id and
     * key map (both null also counts as a match), clearing its parent's child link.
     */
    private void removeSubTask(String taskFlowId, Map keyMap) {
        Stack<TaskFlowHistory> taskFlowHistoryStack = getTaskFlowHistoryStack();
        try {
            for (int taskIndex = 0; taskIndex < taskFlowHistoryStack.size(); taskIndex++) {
                TaskFlowHistory taskInStack = taskFlowHistoryStack
                        .get(taskIndex);
                if (taskInStack.getParentTask() != null
                        && taskInStack.getTaskFlowId().equals(taskFlowId)
                        && ((taskInStack.getKeyMap() == null && keyMap == null) || taskInStack
                                .getKeyMap().equals(keyMap))) {
                    if (taskInStack.getParentTask() != null) {
                        taskInStack.getParentTask().setChildTask(null);
                    }
                    taskFlowHistoryStack.remove(taskIndex);
                    break;
                }
            }
        } finally {
            setTaskFlowHistoryStack(taskFlowHistoryStack);
            ControllerContext.getInstance().markScopeDirty(
                    AdfFacesContext.getCurrentInstance().getPageFlowScope());
        }
    }

    /**
     * Returns true once per stored refresh. A request-scope "refreshCondition" string overrides
     * the stored flag first. When the flag is true, it is reset to false and the main panel's
     * center facet is emptied so the region is built again. For example, after
     * setRefreshCondition(true) the first call returns true and the next returns false.
     */
    public boolean isRefreshCondition() {
        try {
            String refreshFlag = (String) ADFUtil
                    .evaluateEL(MAIN_AREA_REFRESH_EL);
            if (refreshFlag != null) {
                setRefreshCondition(Boolean.valueOf(refreshFlag));
            }
            // read the stored flag; calling isRefreshCondition() here would recurse forever
            if (Boolean.TRUE.equals(CommsSessionDataManager.getInstance()
                    .get("refreshCondition"))) {
                setRefreshCondition(false);
                LOG.fine("Refresh Condition : true");
                RichPanelStretchLayout mainAreaPanel = (RichPanelStretchLayout) ADFUtil
                        .evaluateEL(MAIN_AREA_PANEL_EL);
                if (mainAreaPanel != null) {
                    UIComponent centerFacet = mainAreaPanel.getCenter();
                    if (centerFacet != null
                            && centerFacet.getChildCount() != 0) {
                        LOG.fine("Clearing out main area UI Components.");
                        centerFacet.getChildren().clear();
                    }
                }
                return true;
            }
            LOG.fine("Refresh Condition : false");
            return false;
        } finally {
            ControllerContext.getInstance().markScopeDirty(
                    AdfFacesContext.getCurrentInstance().getPageFlowScope());
        }
    }

    public void setIsDynamicTabNavigation(boolean isDynamicTabNavigation) {
        CommsSessionDataManager.getInstance().put(IS_DYNAMIC_TAB_NAVIGATION,
                isDynamicTabNavigation);
    }

    /**
     * Returns null until initialize or loadDefaultMainTasks has stored a value, so callers that
     * unbox it expect one of them to have run.
     */
    public Boolean isIsDynamicTabNavigation() {
        if (!initialized) {
            initialize();
        }
        return (Boolean) CommsSessionDataManager.getInstance().get(
                IS_DYNAMIC_TAB_NAVIGATION);
    }

    public void setLogicalTabList(List<Integer> logicalTabList) {
        CommsSessionDataManager.getInstance()
                .put("logicalTabList", logicalTabList);
    }

    /**
     * Triggers initialize on this instance's first use. When the store holds no list, an empty
     * list is returned that is not stored.
     */
    public List<Integer> getLogicalTabList() {
        List<Integer> logicalTabList = (List<Integer>) CommsSessionDataManager.getInstance().get("logicalTabList");
        if (logicalTabList == null) {
            logicalTabList = new ArrayList<Integer>();
        }
        if (!initialized) {
            initialize();
        }
        return logicalTabList;
    }

    public void setVisualTabList(List<String> visualTabList) {
        CommsSessionDataManager sessionDataManager = CommsSessionDataManager
                .getInstance();
        sessionDataManager.put("visualTabList", visualTabList);
    }

    @SuppressWarnings("unchecked")
    public List<String> getVisualTabList() {
        List<String> visualTabList = (List<String>) CommsSessionDataManager
                .getInstance().get("visualTabList");
        if (visualTabList == null) {
            visualTabList = new ArrayList<String>();
            setVisualTabList(visualTabList);
        }
        return visualTabList;
    }

    public void setTaskFlowHistoryStack(Stack<TaskFlowHistory> taskFlowHistoryStack) {
        CommsSessionDataManager.getInstance().put("taskFlowHistoryStack", taskFlowHistoryStack);
    }

    @SuppressWarnings("unchecked")
    public Stack<TaskFlowHistory> getTaskFlowHistoryStack() {
        Stack<TaskFlowHistory> taskFlowHistoryStack = (Stack<TaskFlowHistory>) CommsSessionDataManager
            .getInstance().get("taskFlowHistoryStack");
        return taskFlowHistoryStack;
    }

    public void setViewId(String viewId) {
        CommsSessionDataManager.getInstance().put("viewId", viewId);
    }

    public String getViewId() {
        return (String) CommsSessionDataManager.getInstance().get("viewId");
    }

    public void setWebAppName(String webAppName) {
        CommsSessionDataManager.getInstance().put("webAppName", webAppName);
    }

    public String getWebAppName() {
        return (String) CommsSessionDataManager.getInstance()
                .get("webAppName");
    }

    public void setRefreshCondition(boolean refreshCondition) {
        CommsSessionDataManager.getInstance().put("refreshCondition", refreshCondition);
    }

    public void setRecentItemsHandler(RecentItemsHandler recentItemsHandler) {
        CommsSessionDataManager.getInstance().put("recentItemsHandler", recentItemsHandler);
    }

    /**
     * Creates a new handler when none is stored. notifyRecentItems stores it back through the
     * setter.
     */
    public RecentItemsHandler getRecentItemsHandler() {
        RecentItemsHandler recentItemsHandler = (RecentItemsHandler) CommsSessionDataManager
            .getInstance().get("recentItemsHandler");
        if (recentItemsHandler == null) {
            recentItemsHandler = new RecentItemsHandler();
        }
        return recentItemsHandler;
    }

}
