/*
 * Starts an AdfHost session for a user and fills page-flow scope with DynamicShowDetailItem beans
 * and the MainAreaHandler. It declares the template's method actions on UIShellController, with
 * each action's contextual event routed to a handler method of main or regional, and stores a
 * UIShellContext in the session. page() runs at construction and after each request() to put the
 * request-scope beans and bind the tab components by EL. Tests call exec, which fills a binding's
 * parameters by position, and read the results through pf, comp and top; tb is set only in the
 * constructor, so exec depends on it.
 */
package oracle.communications.platform.cui.uishell.mainarea;

import java.io.File;
import java.util.Map;

import javax.faces.component.UIComponent;

import adfhost.AdfHost;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelTabbed;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.binding.OperationBinding;
import oracle.communications.platform.cui.uishell.DynamicShowDetailItem;
import oracle.communications.platform.cui.uishell.UIShellComponentsBackingBean;
import oracle.communications.platform.cui.uishell.UIShellContext;
import oracle.communications.platform.cui.uishell.UIShellController;
import oracle.communications.platform.cui.uishell.menu.CommsMenuModel;
import oracle.communications.platform.cui.uishell.regionalarea.RegionalAreaHandler;
import oracle.communications.platform.ui.utils.ADFUtil;

/**
 * The shell page of the main-area tests, as the page template declares it: the page-flow beans
 * (tabs M1..M15, no-tab regions, regional panels, handlers), the template's method actions on
 * UIShellController with their contextual events, and per request the menu, the shell context and
 * the tab components bound to UIShellComponentsBackingBean.
 */
public class MainShell {
  public final AdfHost host;
  public final MainAreaHandler main;
  /**
   * Consumes the regional events and is the target of openDynamicMainTask.
   */
  public final RegionalAreaHandler regional = new RegionalAreaHandler();
  /**
   * The template binding container where exec looks up each method action by name.
   */
  private final DCBindingContainer tb;

  public MainShell(String user, Boolean tabs) {
    this(new File("src/test/resources/main"), user, tabs);
  }

  /** The shell page on the menu docRoot/WEB-INF/root_menu.xml. */
  public MainShell(File docRoot, String user, Boolean tabs) {
    host = AdfHost.start(docRoot, user);
    host.setInitParameter("APPLICATION_NAME", "Shell");
    host.setViewId("/home.jspx");
    Map<String, Object> pfs = AdfFacesContext.getCurrentInstance().getPageFlowScope();
    // Fifteen main-tab beans and ten regional beans, matching the fifteen M and ten R components
    // page() creates.
    for (int i = 1; i <= 15; i++) {
      pfs.put("M" + i, new DynamicShowDetailItem());
    }
    for (int i = 1; i <= 10; i++) {
      pfs.put("RegionalAreaPanel" + i, new DynamicShowDetailItem());
    }
    pfs.put("MainAreaNoTab1", new DynamicShowDetailItem());
    pfs.put("MainAreaNoTab11", new DynamicShowDetailItem());
    // Null leaves the flag out of page-flow scope altogether, rather than storing a null.
    if (tabs != null) {
      pfs.put("isDynamicTabNavigation", tabs);
    }
    main = new MainAreaHandler();
    pfs.put("mainAreaHandler", main);
    UIShellController c = new UIShellController();
    tb = host.templateBindings();
    // The parameter names set the positional order for exec. For example, exec("openMainTask",
    // CUST, "id", "id=#{'c1'}", "Cust c1", true) fills taskFlowId through reuseInstance and sets
    // the other three to null.
    bind("openMainTask", c, main, "handleOpenMainTaskEvent", "taskFlowId", "keyList", "parametersList", "label",
         "reuseInstance", "forceRefresh", "loadDependentFlow", "methodParameters");
    bind("closeMainTask", c, main, "handleCloseMainTaskEvent", "methodParameters");
    bind("renameMainTask", c, main, "handleRenameMainTaskEvent", "label");
    bind("collapseContextualArea", c, main, "handleContextualAreaCollapsedEvent", "contextualAreaCollapsed");
    bind("contextualAreaWidthSelection", c, main, "handleContextualAreaWidthEvent", "contextualAreaWidth");
    bind("openSubTask", c, main, "handleOpenSubTaskEvent", "taskFlowId", "parametersList", "label", "keyList",
         "viewId", "webApp", "methodParameters");
    bind("closeSubTask", c, main, "handleCloseSubTaskEvent", "methodParameters");
    // navigate is routed to the same handler as openMainTask.
    bind("navigate", c, main, "handleOpenMainTaskEvent", "viewId", "webApp", "pageParametersList", "navTaskFlowId",
         "navTaskKeyList", "navTaskParametersList", "navTaskLabel", "methodParameters");
    bind("discloseRegionalTask", c, regional, "handleRegionalTaskEvent", "taskFlowId", "keyList", "parametersList",
         "label", "forceRefresh", "methodParameters");
    bind("collapseRegionalTask", c, regional, "handleRegionalTaskEvent", "taskFlowId", "keyList", "methodParameters");
    // Here the method target is the regional handler, not the controller, and main consumes the
    // event.
    bind("openDynamicMainTask", regional, main, "handleOpenDynamicMainTaskEvent", "taskFlowId", "taskLabel",
         "reuseInstance", "parametersMap", "keyMap", "forceRefresh", "contextualAreaCollapsed", "contextualAreaWidth",
         "notifyDisclosure");
    for (String name : new String[] { "discloseRegionalArea", "collapseRegionalArea" }) {
      // These actions go only into the template bindings, with no event consumer, unlike the ones
      // made through bind.
      host.methodAction(tb, name, c, name, "methodParameters");
    }
    host.methodAction(tb, "setRegionalAreaWidth", c, "setRegionalAreaWidth", "width", "methodParameters");
    UIShellContext shell = new UIShellContext();
    host.getFacesContext().getExternalContext().getSessionMap().put("UIShellContext", shell);
    // The default shell key; a test can replace it through the session map.
    shell.setShellKey(".jspx");
    page();
  }

  /** Declares the method action in the template (and the page, for the warning dialog) with its event. */
  private void bind(String name, Object target, Object consumer, String handler, String... params) {
    // Each name is registered twice: in the template bindings for exec, and in the page bindings
    // under the same name.
    OperationBinding b = host.methodAction(tb, name, target, name, params);
    host.eventTo(b, consumer, handler);
    host.put(host.bindings(), name, b);
  }

  /** A new request of the same session on viewId (null: the same view). */
  public void request(String viewId) {
    // The new request has an empty request map, so page() must put the beans and bindings back.
    host.newRequest();
    if (viewId != null) {
      host.setViewId(viewId);
    }
    page();
  }

  /** The request-scope beans and the page template's components, bound as each request does. */
  private void page() {
    Map<String, Object> req = host.getFacesContext().getExternalContext().getRequestMap();
    CommsMenuModel menu = new CommsMenuModel();
    menu.setSource("/WEB-INF/root_menu.xml");
    req.put("root_menu", menu);
    req.put("UIShellComponentsBackingBean", new UIShellComponentsBackingBean());
    // The components are built only when the view root lacks "tabs", so later requests on the same
    // view don't create duplicate ids.
    if (comp("tabs") == null) {
      RichPanelTabbed tabs = host.add(null, "tabs", new RichPanelTabbed());
      RichPanelGroupLayout regions = host.add(null, "regions", new RichPanelGroupLayout());
      for (int i = 1; i <= 15; i++) {
        host.add(tabs, "M" + i, new RichShowDetailItem());
      }
      for (int i = 1; i <= 10; i++) {
        host.add(regions, "R" + i, new RichShowDetailItem());
      }
      // A popup "warn" with a child "ok"; MainRulesTest uses "ok" as the source of the dialog's
      // action event.
      host.add(host.add(null, "warn", new RichPopup()), "ok", new RichShowDetailItem());
    }
    // The backing bean is new each request, so every tab component is bound to it again.
    for (int i = 1; i <= 15; i++) {
      ADFUtil.setEL("#{UIShellComponentsBackingBean.mainAreaTab" + i + "}", comp("M" + i));
    }
    for (int i = 1; i <= 10; i++) {
      ADFUtil.setEL("#{UIShellComponentsBackingBean.regionalAreaTab" + i + "}", comp("R" + i));
    }
    req.put("platformWarningPopup", comp("warn"));
  }

  /** Executes the template's method action with these parameter values, in declared order. */
  public Object exec(String name, Object... values) {
    OperationBinding b = (OperationBinding) tb.get(name);
    int i = 0;
    // Keys are taken in the map's order, which exec treats as declaration order. Values past the
    // parameter count are dropped, and parameters without a value are set to null, which clears
    // values from an earlier call.
    for (Object key : b.getParamsMap().keySet()) {
      b.getParamsMap().put(key, i < values.length ? values[i++] : null);
    }
    return b.execute();
  }

  /** The page-flow bean of that name. */
  public DynamicShowDetailItem pf(String name) {
    // Null when no bean has that name; a bean of another type fails the cast.
    return (DynamicShowDetailItem) AdfFacesContext.getCurrentInstance().getPageFlowScope().get(name);
  }

  /** The page component with that id. */
  public <T extends UIComponent> T comp(String id) {
    // The cast is unchecked, so a wrong T fails only where the caller uses the result.
    return (T) host.getFacesContext().getViewRoot().findComponent(id);
  }

  /** The task flow of the task on top of the history. */
  public String top() {
    // Needs a non-empty history.
    return main.getTaskFlowHistoryStack().peek().getTaskFlowId();
  }
}
