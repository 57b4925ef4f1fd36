package oracle.communications.platform.cui.uishell;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import oracle.adf.controller.ControllerContext;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.communications.platform.cui.uishell.utils.CommsSessionDataManager;

import org.apache.myfaces.trinidadinternal.menu.ItemNode;

/**
 * Builds the MethodParameters that the shell's listeners act on to open, close, disclose and
 * navigate tasks. Most methods return a new object. openMainTask, navigate and openSubTask instead
 * fill in and return the caller's object when one is passed.
 */
public class UIShellController {
  
  private static final Logger LOG = 
    Logger.getLogger("oracle.communications.platform.ui");

  // utf-8 encoding for URL params
  private static final String UTF8 = "UTF-8";

  public static String FORCE_PAGE_REFRESH_PARAM = "forcePageRefresh";


  public UIShellController() {
    super();
  }

  /**
   * Called by menu action listener. Returns method parameters used to open the
   * corresponding main task flow.
   * 
   * @param taskFlowId
   * @param keyList
   * @param parametersList
   * @param label
   * @param reuseInstance
   * @param forceRefresh
   * @param loadDependentFlow
   * @param methodParameters
   */
  public MethodParameters openMainTask(String taskFlowId, String keyList,
                                       String parametersList, String label,
                                       Boolean reuseInstance,
                                       Boolean forceRefresh,
                                       Boolean loadDependentFlow,
                                       MethodParameters methodParameters) {
    // When the caller passes an object, it is changed in place and returned, so the caller sees
    // every setter below.
    MethodParameters returnParam = null;
    if (methodParameters != null) {
      returnParam = methodParameters;
    } else {
      returnParam = new MethodParameters();
    }
    returnParam.setTaskFlowId(taskFlowId);
    // A parameters map already on the caller's object takes precedence. In that case
    // parametersList is ignored and keyList is not resolved, so the existing key map is kept.
    if (returnParam.getParametersMap() == null || 
        returnParam.getParametersMap().size() <= 0) {
      Map parametersMap =
        PatternsUtil.resolveParametersMap(null, parametersList);
      returnParam.setParametersMap(parametersMap);
      returnParam.setKeyMap(PatternsUtil.resolveKeyMap(keyList, parametersMap));
    } else {
      // The warning is logged only when a non-empty list is being discarded.
      if (parametersList != null && parametersList.length() > 0) {
        LOG.warning("In method UIShellController.openMainTask, " +
                    "both parametersList and methodParameters.parametersMap are populated. " +
                    "methodParameters.parametersMap will be used.");
      }
    }
    // A null label becomes "" so consumers never see null here. renameMainTask does not do this.
    returnParam.setLabel(label == null ? "" : label);
    returnParam.setReuseInstance(reuseInstance);
    returnParam.setForceRefresh(forceRefresh);
    returnParam.setLoadDependentFlow(loadDependentFlow);
    if (methodParameters != null) {
      returnParam.setContextualAreaCollapsed(methodParameters.getContextualAreaCollapsed());
      returnParam.setContextualAreaWidth(methodParameters.getContextualAreaWidth());
      returnParam.setNotifyDisclosure(methodParameters.getNotifyDisclosure());
    }
    return returnParam;
  }


  /**
   * Returns the given MethodParameters, which when passed to the
   * PageFlowListener indicate closing the current flow.
   * 
   * @param methodParameters the MethodParameters to return
   */
  public MethodParameters closeMainTask(MethodParameters methodParameters) {
    return methodParameters;
  }

  /**
   * Returns the MethodParameters carrying the new label of the current task.
   * 
   * @param label
   */
  public MethodParameters renameMainTask(String label) {
    MethodParameters returnParam = new MethodParameters();
    returnParam.setLabel(label);
    return returnParam;
  }

  /**
   * Returns the MethodParameters needed to disclose a regional task.
   * 
   * @param taskFlowId
   * @param keyList mapping of parameter and attribute
   * @param parametersList list of parameters to pass to tsk (ex:
   * passed_in_var=1)
   * @param label
   * @param forceRefresh
   * @param methodParameters currently not used
   */
  public MethodParameters discloseRegionalTask(String taskFlowId,
                                               String keyList,
                                               String parametersList,
                                               String label,
                                               Boolean forceRefresh,
                                               MethodParameters methodParameters) {
    // methodParameters is never read. A new object is always returned with disclosed set to TRUE.
    MethodParameters returnParam = new MethodParameters();
    returnParam.setTaskFlowId(taskFlowId);
    Map parametersMap =
      PatternsUtil.resolveParametersMap(null, parametersList);
    returnParam.setParametersMap(parametersMap);
    returnParam.setKeyMap(PatternsUtil.resolveKeyMap(keyList, parametersMap));
    returnParam.setLabel(label == null ? "" : label);
    returnParam.setForceRefresh(forceRefresh);
    returnParam.setDisclosed(Boolean.TRUE);
    return returnParam;
  }

  /**
   * Returns the MethodParameters needed to collapse a regional task.
   * 
   * @param taskFlowId
   * @param keyList
   * @param methodParameters
   */
  public MethodParameters collapseRegionalTask(String taskFlowId,
                                               String keyList,
                                               MethodParameters methodParameters) {
    MethodParameters returnParam = new MethodParameters();
    returnParam.setTaskFlowId(taskFlowId);
    // There is no parameters map here, so the key list is resolved against null.
    returnParam.setKeyMap(PatternsUtil.resolveKeyMap(keyList, null));
    returnParam.setDisclosed(Boolean.FALSE);
    return returnParam;
  }

  /**
   * Currently returns no MethodParameters.
   */
  public MethodParameters discloseRegionalArea(MethodParameters methodParameters) {
    return null;
  }

  /**
   * Currently returns no MethodParameters.
   */
  public MethodParameters collapseRegionalArea(MethodParameters methodParameters) {
    return null;
  }

  /**
   * Returns the MethodParameters carrying the new regional area width.
   * 
   * @param width
   */
  public MethodParameters setRegionalAreaWidth(int width,
                                               MethodParameters methodParameters) {
    MethodParameters returnParam = new MethodParameters();
    returnParam.setWidth(width);
    return returnParam;
  }

  /**
   * Navigate to a view other than the view of the current tab.
   * 
   * @param viewId
   * @param webApp
   * @param pageParametersList
   * @param navTaskFlowId
   * @param navTaskKeyList
   * @param navTaskParametersList
   * @param navTaskLabel
   * @throws IOException
   */
  public MethodParameters navigate(String viewId, String webApp,
                                   String pageParametersList,
                                   String navTaskFlowId,
                                   String navTaskKeyList,
                                   String navTaskParametersList,
                                   String navTaskLabel,
                                   MethodParameters methodParameters) throws IOException {

    MethodParameters returnParam = null;
    StringBuffer url = null;
    String homePageWebApp = null;
    String homePageViewId = null;
    
    // Navigation either redirects to another page (return value null) or loads the navigation task
    // into the current page (return value filled in).
    FacesContext facesContext = FacesContext.getCurrentInstance();
    ExternalContext externalContext = facesContext.getExternalContext();
    String currentViewId = facesContext.getViewRoot().getViewId();
    // The leading '/' is dropped from the current view id when the target has none, so "/home" and
    // "home" compare equal below.
    if(viewId != null && !viewId.startsWith("/") && currentViewId.startsWith("/"))
    {
      currentViewId = currentViewId.substring(1);
    }
    boolean contextualAreaCollapsed = false;
    int contextualAreaWidth = PatternsConstants.DEFAULT_CONTEXTUAL_AREA_WIDTH;
    if (methodParameters != null) {
      contextualAreaCollapsed = methodParameters.getContextualAreaCollapsed();
      contextualAreaWidth = methodParameters.getContextualAreaWidth();
    }

    boolean forcePageRefresh = false;
    // Example: "a=1;forcePageRefresh=true;b=2" becomes "a=1;b=2" and sets forcePageRefresh. Only
    // the exact value "true" sets the flag. A token without '=' compares the whole token.
    if (pageParametersList != null && pageParametersList.contains(FORCE_PAGE_REFRESH_PARAM)) {
      // Remove forcePageRefresh parameter from pageParametersList
      // and do hard navigation
      StringBuilder tempPageParamsList = new StringBuilder("");
      StringTokenizer paramTokenizer = new StringTokenizer(pageParametersList, ";");
      while (paramTokenizer.hasMoreTokens()) {
        String token = paramTokenizer.nextToken();
        if (token.startsWith(FORCE_PAGE_REFRESH_PARAM)) {
          int idx =   token.indexOf("=");
          String tokenValue = token.substring(idx + 1);
          if ("true".equals(tokenValue)) {
            forcePageRefresh = true;
          }
        } else {
          if (paramTokenizer.hasMoreTokens()) {
            tempPageParamsList.append(token).append(";");
          } else {
            tempPageParamsList.append(token);
          }
        }
      }
      pageParametersList = tempPageParamsList.toString();
    }
    String urlStr = null;
    // A redirect happens when the target view differs, when there is no task to load in place, or
    // when a refresh was forced. Otherwise the else-if branch loads the task without leaving the
    // page.
    if (viewId != null && (!currentViewId.equals(viewId) || navTaskFlowId == null || forcePageRefresh)) {
      String currentWebApp = PatternsUtil.getDocumentRoot();
      // navigate to a new page. Navigate to current application.
      if (webApp == null || "".equals(webApp) || 
          (null != currentWebApp && currentWebApp.equals(webApp))) {
        /*
         * current Application. Resolve viewId to its global view activity URL
         */
        urlStr = 
            ControllerContext.getInstance().getGlobalViewActivityURL(viewId);
        // Only on a same-page reload is the query string cut off. That stops parameters from the
        // earlier request being carried along.
        if (currentViewId.equals(viewId)) {
          // strip of all params when navigating in same page. But strip off only
          // if current page
          // is same as target page
          int qIndex = urlStr.indexOf('?');
          if (qIndex > -1) {
            urlStr = urlStr.substring(0, qIndex);
          }
        }
      } else {
        // another web app of this server: its context root
        urlStr = "/" + webApp + "/faces" + viewId;
      }
      currentWebApp = null;
      String fnd = null;
      /*
       * check if view already has params as browser supports only one "?".
       * So use & if existing.
       */
      url = new StringBuffer(urlStr);
      if (urlStr.indexOf('?') > -1) {
        url.append('&');
      } else {
        url.append('?');
      }
      url.append("fnd").append('=');
      // fnd always has seven ';'-separated fields in a fixed order: flow id, parameters, keys,
      // label, task type, collapsed, width. Empty fields keep their separators so the positions do
      // not shift.
      StringBuffer fndBuffer = new StringBuffer();
      if (navTaskFlowId != null) {
        fndBuffer.append(URLEncoder.encode(navTaskFlowId, UTF8));
      }
      fndBuffer.append(';');
      if (navTaskParametersList != null) {
        fndBuffer.append(URLEncoder.encode(navTaskParametersList, UTF8));
      }
      fndBuffer.append(';');
      if (navTaskKeyList != null) {
        fndBuffer.append(URLEncoder.encode(navTaskKeyList, UTF8));
      }
      fndBuffer.append(';');
      if (navTaskLabel != null) {
        fndBuffer.append(URLEncoder.encode(navTaskLabel, UTF8));
      }
      fndBuffer.append(';');
      fndBuffer.append("dynamicMain"); // task type, read by MainAreaHandler.loadNavMainTask
      fndBuffer.append(';');
      fndBuffer.append(URLEncoder.encode(String.valueOf(contextualAreaCollapsed),
                                         UTF8));
      fndBuffer.append(';');
      fndBuffer.append(URLEncoder.encode(String.valueOf(contextualAreaWidth),
                                         UTF8));
      fnd = fndBuffer.toString();
      // Each field is encoded, and then the joined string is encoded again, so ';' inside a field
      // cannot be confused with a separator. Example: id "a b", width 300 gives
      // "a+b;;;;dynamicMain;false;300", which goes out as
      // "a%2Bb%3B%3B%3B%3BdynamicMain%3Bfalse%3B300".
      url.append(URLEncoder.encode(fnd, UTF8));
      // Append the page parameters to the URL
      if (pageParametersList != null) {
        String pageParams =
          PatternsUtil.constructPageParamsForNav(pageParametersList);
        url.append("&").append(pageParams);
      }
      /*
       * pass home page params to the target page
       */
      Map<String, Object> viewScopeMap = 
        AdfFacesContext.getCurrentInstance().getViewScope();
      // The home page is taken first from the menu model in view scope, then from the current
      // distributed menu model.
      DistributedMenuModel homepageMenuModel = 
        (DistributedMenuModel)viewScopeMap.get("fndHomepageMenuModel");
      if (homepageMenuModel == null) {
        homepageMenuModel =
            (DistributedMenuModel)PatternsUtil.getCurrentDistributedMenuModel("fndHomepageMenuModel");
      }
      if (homepageMenuModel != null) {
        ItemNode focusItemNode =
          PatternsUtil.getFocusItemNode(homepageMenuModel);
        if (focusItemNode != null) {
          homePageViewId = focusItemNode.getFocusViewId();
          Map<String, String> customPropList =
            focusItemNode.getCustomPropList();
          if (customPropList != null) {
            homePageWebApp = customPropList.get("webApp");
          }
        }
      }

      // The view-scope values replace the menu values only when either one is missing. Both must
      // be non-null to be appended.
      if (homePageWebApp == null || homePageViewId == null) {
        homePageWebApp = (String)viewScopeMap.get("webApp");
        homePageViewId = 
            (String)viewScopeMap.get("fndHomePageViewId");
      }
      if (homePageViewId != null && homePageWebApp != null) {
        // webApp is appended as is, without URL encoding. Only the view id is encoded.
        url.append("&").append("webApp").append("=").append(homePageWebApp).
            append("&").append("fndHomePageViewId").append("=").
            append(URLEncoder.encode(homePageViewId, UTF8));
      }
      ControllerContext.getInstance().markScopeDirty(viewScopeMap);
      // In this branch returnParam stays null.
      externalContext.redirect(url.toString());
    } else if (navTaskFlowId != null) {
      // current view: don't redirect, load the navigation task

      if (methodParameters != null) {
        returnParam = methodParameters;
      } else {
        returnParam = new MethodParameters();
      }
      returnParam.setTaskFlowId(navTaskFlowId);
      Map parametersMap =
        PatternsUtil.resolveParametersMap(null, navTaskParametersList);

      // This only ever sets notifyDisclosure to true. A reused methodParameters keeps an earlier
      // true even when the list says otherwise.
      if (parametersMap != null && 
          parametersMap.get("notifyDisclosure") != null && 
          "true".equals(parametersMap.get("notifyDisclosure"))) {
        returnParam.setNotifyDisclosure(true);

      }
      returnParam.setParametersMap(parametersMap);
      returnParam.setKeyMap(PatternsUtil.resolveKeyMap(navTaskKeyList,
                                                       parametersMap));
      returnParam.setLabel(navTaskLabel == null ? "" : navTaskLabel);
      // A task loaded in place always reuses its instance, is always refreshed, and never loads a
      // dependent flow.
      returnParam.setReuseInstance(true);
      returnParam.setForceRefresh(true);
      returnParam.setLoadDependentFlow(false);

    }
    return returnParam;
  }

  /**
   * Set the contextual area as collapsed/expanded based on the parameter
   * contextualAreaCollapsed.
   * 
   * @param contextualAreaCollapsed
   */
  public MethodParameters collapseContextualArea(boolean contextualAreaCollapsed) {
    MethodParameters methodParameters = new MethodParameters();
    methodParameters.setContextualAreaCollapsed(contextualAreaCollapsed);

    return methodParameters;
  }

  /**
   * Update the contextual area pixel width based on the parameter
   * contextualAreaWidth.
   * 
   * @param contextualAreaWidth
   */
  public MethodParameters contextualAreaWidthSelection(int contextualAreaWidth) {
    MethodParameters methodParameters = new MethodParameters();
    methodParameters.setContextualAreaWidth(contextualAreaWidth);
    return methodParameters;
  }

  /**
   * Called by a form managed bean. Returns method parameters used to open the
   * corresponding sub task flow.
   * 
   * @param taskFlowId the sub task flow id to open
   * @param parametersList a semicolon separated list of parameters to pass to
   * the task flow in the form of: passed_in_var=1;passed_in_var2=2
   * @param label the sub task label
   * @param keyList
   * @param viewId the view namespace which will hold the sub-task. Required in
   * order to scope the sub-task to a view/task-flow.
   */
  public MethodParameters openSubTask(String taskFlowId,
                                      String parametersList, String label,
                                      String keyList, String viewId,
                                      String webApp,
                                      MethodParameters methodParameters) {

    MethodParameters returnParam = null;
    if (methodParameters != null) {
      returnParam = methodParameters;
    } else {
      returnParam = new MethodParameters();
    }
    returnParam.setTaskFlowId(taskFlowId);

    Map parametersMap =
      PatternsUtil.resolveParametersMap(null, parametersList);
    returnParam.setParametersMap(parametersMap);

    returnParam.setLabel(label == null ? "" : label);
    returnParam.setKeyMap(PatternsUtil.resolveKeyMap(keyList, parametersMap));
    returnParam.setViewId(viewId == null ? "" : viewId);
    returnParam.setWebApp(webApp == null ? "" : webApp);
    return returnParam;
  }

  /**
   * Returns null to close a sub flow.
   * 
   * @param methodParameters MethodParameters object associated with the
   * sub-task to close
   */
  public MethodParameters closeSubTask(MethodParameters methodParameters) {
    return null;
  }

  /**
   * Currently does nothing.
   */
  public void swapEmptyTaskFlow() {
    // do nothing
  }

  /**
   * Returns the newly selected global link id.
   * 
   * @param globalLinkId
   */

  public String loadGlobalPopupTaskFlow(String globalLinkId) {
    return globalLinkId;
  }

  /**
   * Check if current task flow or any of its child tasks is dirty. The task
   * flow history is read from the session data.
   */
  public boolean isCurrentTaskFlowDirty() {
    boolean isDirty = false;
    Stack<TaskFlowHistory> taskFlowHistoryStack =
      (Stack<TaskFlowHistory>)CommsSessionDataManager.getInstance().get("taskFlowHistoryStack");
    // The history stack must be in the session data and non-empty. Otherwise the lookup or peek
    // throws.
    TaskFlowHistory currentTaskFlowHistory = taskFlowHistoryStack.peek();
    isDirty = currentTaskFlowHistory.isDirty();
    // Walks the child chain from the top task and stops at the first dirty task. Example: top
    // clean, child dirty gives true, and grandchildren are not checked.
    while (!isDirty && currentTaskFlowHistory.getChildTask() != null) {
      currentTaskFlowHistory = currentTaskFlowHistory.getChildTask();
      isDirty = currentTaskFlowHistory.isDirty();
      if (isDirty) {
        break;
      }
    }


    return isDirty;
  }

  /**
   * Clears the dirty flag on the top task and on every child below it. The stack has the same
   * precondition as isCurrentTaskFlowDirty.
   */
  public void markCurrentTaskFlowNotDirty() {
    Stack<TaskFlowHistory> taskFlowHistoryStack =
      (Stack<TaskFlowHistory>)CommsSessionDataManager.getInstance().get("taskFlowHistoryStack");
    TaskFlowHistory currentTaskFlowHistory = taskFlowHistoryStack.peek();
    currentTaskFlowHistory.setDirty(false);
    while (currentTaskFlowHistory.getChildTask() != null) {
      currentTaskFlowHistory = currentTaskFlowHistory.getChildTask();
      currentTaskFlowHistory.setDirty(false);
    }
  }
}
