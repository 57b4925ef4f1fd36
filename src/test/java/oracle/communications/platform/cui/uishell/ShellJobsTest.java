/*
 * Runs each UI shell job in its own test: building and clicking the task list, task popups, home
 * page menu models and links, window titles, the regional splitter, tab restore, unsaved data
 * tracking, the warning dialog, the session store and PatternsUtil helpers. Each test first calls
 * open with a distinct user, which starts an AdfHost on the shell resource root at /homeShell and
 * puts root_menu and UIShellContext into the request map. Events go through fire, and results are
 * read back from page flow scope, view scope, the session map, redirects and the scripts the host
 * records. close shuts the host after each test.
 */
package oracle.communications.platform.cui.uishell;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.*;

import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.ValueChangeEvent;
import javax.faces.view.facelets.TagException;
import javax.servlet.jsp.JspTagException;

import adfhost.AdfHost;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.*;
import oracle.adf.view.rich.component.rich.nav.*;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.PopupCanceledEvent;
import oracle.adf.view.rich.event.PopupFetchEvent;
import oracle.adf.view.rich.event.RegionNavigationEvent;
import oracle.communications.platform.cui.uishell.menu.CommsMenuModel;
import oracle.communications.platform.cui.uishell.unsavedDataMonitor.*;
import oracle.communications.platform.cui.uishell.utils.CommsSessionDataManager;

import org.apache.myfaces.test.mock.MockExternalContext;
import org.apache.myfaces.trinidad.event.DisclosureEvent;
import org.apache.myfaces.trinidad.model.BaseMenuModel;
import org.apache.myfaces.trinidadinternal.menu.ItemNode;
import org.junit.After;
import org.junit.Test;

/** One test per shell job, each run as a new user through the stand-in host. */
public class ShellJobsTest {
  static final File DOC_ROOT = new File("src/test/resources/shell");
  /**
   * Namespace of the shell tag library; jspTag and handler look up unsavedDataMonitor and
   * warningDialog tags under it.
   */
  static final String CUI = "http://xmlns.oracle.com/communications/platform/cui";
  /**
   * Set again by open and replaced by newSession in some tests, so close always shuts the latest
   * host.
   */
  AdfHost host;
  CommsMenuModel menu;
  UIShellContext shell;

  /** A request on /homeShell for user, with #{root_menu} and #{UIShellContext} (shell key "Shell"). */
  AdfHost open(String user) {
    host = AdfHost.start(DOC_ROOT, user);
    host.setViewId("/homeShell");
    menu = new CommsMenuModel();
    menu.setSource("/menu.xml");
    bean("root_menu", menu);
    // Both beans are in the request map before the shell key is set; setShellKey shows that a key
    // change also writes shellKey into the request map and rebuilds the tasks panel.
    shell = bean("UIShellContext", new UIShellContext());
    shell.setShellKey("Shell");
    return host;
  }

  <T> T bean(String name, T bean) {
    // Beans live only in the current request map, so after host.newRequest a test must put them
    // again, as homePageLink does.
    FacesContext.getCurrentInstance().getExternalContext().getRequestMap().put(name, bean);
    return bean;
  }

  Map<String, Object> pageFlow() {
    return AdfFacesContext.getCurrentInstance().getPageFlowScope();
  }

  Map<String, Object> viewScope() {
    return AdfFacesContext.getCurrentInstance().getViewScope();
  }

  /** The Tasks list panel, built in the view root as the page would bind it. */
  RichPanelFormLayout tasksPanel() {
    // The panel is added under the view root with id tasks, then TasksListInitializer fills it
    // from the menu, as a page binding would.
    RichPanelFormLayout panel = host.add(null, "tasks", new RichPanelFormLayout());
    new TasksListInitializer().setTasksListPanel(panel);
    return panel;
  }

  /**
   * Depth-first, parent before children, so the list order matches the panel's tree order; a
   * component is listed by its text, or by its disclosedText when it has no text.
   */
  static List<String> texts(UIComponent c, List<String> out) {
    Object text = c.getAttributes().get("text");
    Object title = c.getAttributes().get("disclosedText");
    if (text != null || title != null) {
      out.add(String.valueOf(text != null ? text : title));
    }
    for (UIComponent child : c.getChildren()) {
      texts(child, out);
    }
    return out;
  }

  /**
   * Depth-first search on the text attribute only, returning the first match or null; a component
   * labelled only by disclosedText is never found.
   */
  static UIComponent find(UIComponent c, String text) {
    if (text.equals(c.getAttributes().get("text"))) {
      return c;
    }
    for (UIComponent child : c.getChildren()) {
      UIComponent found = find(child, text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Queues the event on its component and lets the view root broadcast it, as the lifecycle does. */
  static void fire(FacesEvent event) {
    event.getComponent().queueEvent(event);
    UIViewRoot root = FacesContext.getCurrentInstance().getViewRoot();
    // Broadcasting the three phases in lifecycle order delivers the event whichever phase its
    // component assigns it, so immediate and non-immediate components both work.
    root.broadcastEvents(FacesContext.getCurrentInstance(), PhaseId.APPLY_REQUEST_VALUES);
    root.broadcastEvents(FacesContext.getCurrentInstance(), PhaseId.PROCESS_VALIDATIONS);
    root.broadcastEvents(FacesContext.getCurrentInstance(), PhaseId.INVOKE_APPLICATION);
  }

  String location() {
    // Reads the redirect target that the code under test wrote as the response's Location header.
    return ((org.apache.myfaces.test.mock.MockHttpServletResponse) host.getFacesContext().getExternalContext()
      .getResponse()).getHeader("Location");
  }

  static void click(UIComponent link) {
    fire(new ActionEvent(link));
  }

  /** A task history stack in the session: top task with a child (sub) task. */
  static Stack<TaskFlowHistory> history(String label) {
    Stack<TaskFlowHistory> stack = new Stack<TaskFlowHistory>();
    // Top task t1 on tab M1 labelled with the given label; the next entry is created with top as
    // its parent argument and the tests reach it through getChildTask.
    TaskFlowHistory top = new TaskFlowHistory("/WEB-INF/t1.xml#t1", null, null, label, true, false, true,
                                              "dynamicMain", null, "/homeShell", "M1", null);
    new TaskFlowHistory("/WEB-INF/s.xml#s", null, null, "Sub", true, false, true, "SubFlow", top, "/homeShell",
                        "M1", null);
    // Only the top task is pushed; shell code finds the stack in the session store under
    // taskFlowHistoryStack.
    stack.push(top);
    CommsSessionDataManager.getInstance().put("taskFlowHistoryStack", stack);
    return stack;
  }

  @After
  public void close() {
    // open may not have run or may have failed before starting a host, so there can be nothing to
    // close.
    if (host != null) {
      host.close();
    }
  }

  @Test
  public void buildTasksList() {
    open("shellJobs1");
    java.util.concurrent.atomic.AtomicInteger opened = new java.util.concurrent.atomic.AtomicInteger();
    // Both bound method actions count into the same AtomicInteger: clicking Task One gives 1,
    // Launch adds nothing, and Go Other brings it to 2.
    host.methodAction(host.bindings(), "openDynamicMainTask", opened, "incrementAndGet");
    host.methodAction(host.bindings(), "taskListNavigate", opened, "incrementAndGet");
    RichPanelFormLayout panel = tasksPanel();
    assertEquals(Arrays.asList("Task One", "Popup Task", "Go Other", "Launch", "Admin", "Category", "Docs",
                               "Team Wiki", "Task Two"), texts(panel, new ArrayList<String>()));
    // Docs gets an id built from a prefix and its menu id d1, while Team Wiki keeps its own id x1.
    assertEquals("tasklist_d1", find(panel, "Docs").getId());
    assertEquals("x1", find(panel, "Team Wiki").getId());
    assertTrue(((RichLink) find(panel, "Team Wiki")).getDestination().startsWith("http://example.com/x?nodeId="));
    click(find(panel, "Task One"));
    assertEquals(1, opened.get());
    assertEquals("/WEB-INF/t1.xml#t1", pageFlow().get("openTaskFlowId"));
    assertEquals("Task One", pageFlow().get("openTaskLabel"));
    // Parameters come from the menu's EL parameter string: a stays the String "1" and b is
    // evaluated to the Long 5, as resolveParametersMap shows in utilities.
    Map<String, Object> params = (Map<String, Object>) pageFlow().get("parametersMap");
    assertEquals("1", params.get("a"));
    assertEquals(5L, params.get("b"));
    Map<String, Object> keys = (Map<String, Object>) pageFlow().get("keyMap");
    assertEquals("1", keys.get("a"));
    assertEquals("k", keys.get("c"));
    // The bean must be in page flow scope under TasksListBackingBean before Launch is clicked,
    // because the click stores the file path on that bean.
    TasksListBackingBean tasks = new TasksListBackingBean();
    pageFlow().put("TasksListBackingBean", tasks);
    click(find(panel, "Launch"));
    assertEquals("/shell/bin/tool.jnlp", tasks.getFilePathURI());
    click(find(panel, "Go Other"));
    assertEquals("/otherShell", pageFlow().get("taskListViewId"));
    assertEquals("x=1", pageFlow().get("taskListPageParametersList"));
    assertEquals("/WEB-INF/o1.xml#o1", pageFlow().get("taskListNavTaskFlowId"));
    assertEquals(256, ((MethodParameters) pageFlow().get("methodParameters")).getContextualAreaWidth());
    assertEquals(2, opened.get());
  }

  @Test
  public void showTaskPopup() {
    open("shellJobs2");
    TasksListBackingBean tasks = new TasksListBackingBean();
    pageFlow().put("TasksListBackingBean", tasks);
    // The popup must exist in the view root with id TaskPopup; the recorded script finds it on the
    // client by that id.
    host.add(null, "TaskPopup", new RichPopup());
    click(find(tasksPanel(), "Popup Task"));
    assertEquals("Popup Task", tasks.getDialogTitle());
    assertTrue(tasks.getIsPopupLoaded());
    assertEquals(Arrays.asList("AdfPage.PAGE.findComponent('TaskPopup').show();"), host.scripts());
    assertEquals("/WEB-INF/p1.xml#p1", tasks.getDynamicTaskFlowId().getFullyQualifiedName());
    // getIsPopupLoaded is true after the click and false once getDynamicTaskFlowId has been read,
    // so reading the task flow id resets the loaded flag.
    assertFalse(tasks.getIsPopupLoaded());
  }

  @Test
  public void handleTaskListItem() {
    open("shellJobs3");
    bean("UIShellBackingBean", new UIShellBackingBean());
    click(find(tasksPanel(), "Docs"));
    // Docs makes the shell redirect: the response is marked complete and Location carries the
    // external URL with a nodeId parameter.
    assertTrue(host.getFacesContext().getResponseComplete());
    assertTrue(((org.apache.myfaces.test.mock.MockHttpServletResponse) host.getFacesContext().getExternalContext()
      .getResponse()).getHeader("Location").startsWith("http://example.com/docs?nodeId="));
  }

  @Test
  public void homepageMenuModel() {
    open("shellJobs4");
    UIShellBackingBean backing = new UIShellBackingBean();
    RichNavigationPane pane = new RichNavigationPane();
    // Setting the pane gives it the homepage menu model as its value and stores the same instance
    // in view scope, focused on row 0.
    backing.setNavigationPane1(pane);
    BaseMenuModel model = (BaseMenuModel) pane.getValue();
    assertSame(model, viewScope().get("fndHomepageMenuModel"));
    assertEquals(Arrays.asList(0), model.getFocusRowKey());
    ItemNode home = PatternsUtil.getFocusItemNode(model);
    assertEquals("xhome", home.getId());
    assertEquals("adfMenu_homeShell", home.doAction());
    assertEquals("true", home.getCustomPropList().get("defaultHome"));
    assertTrue(home.getVisible());
    assertEquals(2, model.getRowCount());
    // A home item for another web app, built by hand with a focus view, web app, icon and custom
    // properties such as webApp and pageParamsList.
    SimpleMenuNode partner = new SimpleMenuNode();
    partner.setNodeType("itemNode");
    partner.setFocusViewId("/partnerDesk");
    partner.setWebapp("partnerApp");
    partner.setIcon("img/partner.png");
    partner.setCustomPropList(new SimpleMenuNode.CustomPropList());
    for (String prop : new String[] { "webApp=partnerApp", "pageParamsList=q=a b" }) {
      SimpleMenuNode.CustomPropList.Entry entry = new SimpleMenuNode.CustomPropList.Entry();
      entry.setKey(prop.substring(0, prop.indexOf('=')));
      entry.setValue(prop.substring(prop.indexOf('=') + 1));
      partner.getCustomPropList().getEntry().add(entry);
    }
    model = new DistributedMenuModel(Arrays.asList(partner));
    model.setRowIndex(0);
    home = (ItemNode) model.getRowData();
    // Destination is /partnerApp/faces plus the focus view id, with the page parameters
    // URL-encoded, so "q=a b" becomes "q=a+b"; the icon also gets the /partnerApp prefix.
    assertTrue(home.getDestination().startsWith("/partnerApp/faces/partnerDesk?q=a+b"));
    assertEquals("/partnerApp/img/partner.png", home.getIcon());
  }

  @Test
  public void homePageLink() {
    open("shellJobs5");
    UIShellBackingBean backing = new UIShellBackingBean();
    RichCommandLink link = new RichCommandLink();
    backing.setHomePageCommandLink(link);
    MockExternalContext external = (MockExternalContext) host.getFacesContext().getExternalContext();
    // These request parameters are copied into view scope when the link getter runs, and the
    // listener then redirects to /shellApp/faces/homeShell.
    external.addRequestParameterMap("webApp", "shellApp");
    external.addRequestParameterMap("fndHomePageViewId", "/homeShell");
    assertSame(link, backing.getHomePageCommandLink());
    assertEquals("shellApp", viewScope().get("webApp"));
    assertEquals("/homeShell", viewScope().get("fndHomePageViewId"));
    backing.homePageCommandLinkListener(new ActionEvent(link));
    assertEquals("/shellApp/faces/homeShell", location());
    // With view scope cleared and a new request on another view, the listener rebuilds the
    // homepage menu model and redirects to /shell/faces/homeShell.
    viewScope().clear();
    host.newRequest();
    host.setViewId("/otherShell");
    bean("root_menu", menu);
    bean("UIShellContext", shell);
    backing.homePageCommandLinkListener(new ActionEvent(link));
    assertNotNull(viewScope().get("fndHomepageMenuModel"));
    assertEquals("/shell/faces/homeShell", location());
    host.newRequest();
    ((MockExternalContext) host.getFacesContext().getExternalContext()).addRequestParameterMap("webApp", "/elsewhere.example");
    backing.homePageCommandLinkListener(new ActionEvent(link));
    assertEquals("/shell/faces/homeShell", location());
  }

  @Test
  public void initialize() {
    open("shellJobs6");
    host.setInitParameter("APPLICATION_NAME", "Shell App");
    // The key starts with the shell key Shell set in open; initialize reads the shell's session
    // state from this map.
    host.getFacesContext().getExternalContext().getSessionMap().put("ShelluiShellSessMap", new HashMap());
    history("Orders");
    new UIShellHandler().initialize();
    assertEquals(Boolean.TRUE, viewScope().get("regionalAreaRendered"));
    assertEquals(Boolean.FALSE, viewScope().get("fndRegionalAreaCollapsed"));
    assertEquals(300, viewScope().get("fndRegionalAreaWidth"));
    // The title joins the top task label, Home and the APPLICATION_NAME init parameter with " - ".
    assertEquals(Arrays.asList("document.title = 'Orders - Home - Shell App';"), host.scripts());
  }

  @Test
  public void regionalSplitter() {
    open("shellJobs7");
    UIShellBackingBean backing = bean("UIShellBackingBean", new UIShellBackingBean());
    RichPanelSplitter splitter = new RichPanelSplitter();
    backing.setRegionalMainPanelSplitter(splitter);
    UIShellHandler handler = new UIShellHandler();
    // The handler finds UIShellBackingBean in the request map, updates its splitter and view
    // scope, and adds the splitter as a partial target.
    handler.changeRegionalSplitterCollapsedState(true);
    handler.changeRegionalSplitterPosition(320);
    assertTrue(backing.isRegionalMainPanelSplitterCollapsed());
    assertEquals(320, backing.getRegionalMainPanelSplitterPosition());
    assertEquals(Boolean.TRUE, viewScope().get("fndRegionalAreaCollapsed"));
    assertEquals(320, viewScope().get("fndRegionalAreaWidth"));
    assertSame(splitter, ((List) host.getFacesContext().getExternalContext().getRequestMap()
                            .get(AdfFacesContext.PARTIAL_TARGETS_KEY)).get(0));
  }

  @Test
  public void shellFlags() {
    open("shellJobs8");
    UIShellInitializer init = new UIShellInitializer();
    assertFalse(init.isDynamicTabNavigation());
    assertTrue(init.getFormUsesUpload());
    assertEquals("Home Page", init.getWorkBenchTitle());
    assertTrue(init.getUIShellPreferences().isUseNavigationFeatures());
    UIShellPreferences prefs = bean("UIShellPreferences", new UIShellPreferences());
    assertSame(prefs, UIShellPreferences.getInstance());
  }

  @Test
  public void setShellKey() {
    open("shellJobs9");
    UIShellComponentsBackingBean components = bean("UIShellComponentsBackingBean", new UIShellComponentsBackingBean());
    List<RichShowDetailItem> tabs = new ArrayList<RichShowDetailItem>();
    // Reflection calls setRegionalAreaTab1 to setRegionalAreaTab10; each tab gets one child so
    // that clearing it on a shell key change can be seen.
    for (int i = 1; i <= 10; i++) {
      RichShowDetailItem tab = new RichShowDetailItem();
      tab.getChildren().add(new RichPanelGroupLayout());
      tabs.add(tab);
      try {
        UIShellComponentsBackingBean.class.getMethod("setRegionalAreaTab" + i, RichShowDetailItem.class)
          .invoke(components, tab);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
    RichPanelFormLayout panel = tasksPanel();
    assertTrue(texts(panel, new ArrayList<String>()).contains("Admin"));
    // Switching to homeShell rebuilds the tasks panel from that shell's menu (8 entries, no Admin)
    // and empties every regional tab.
    shell.setShellKey("homeShell");
    assertEquals("homeShell", host.getFacesContext().getExternalContext().getRequestMap().get("shellKey"));
    List<String> rebuilt = texts(panel, new ArrayList<String>());
    assertFalse(rebuilt.contains("Admin"));
    assertEquals(8, rebuilt.size());
    for (RichShowDetailItem tab : tabs) {
      assertEquals(0, tab.getChildCount());
    }
  }

  @Test
  public void restoreTabs() {
    open("shellJobs10");
    HashMap<String, Object> sess = new HashMap<String, Object>();
    // Saved state is kept per tab id: mainTab1 rendered but not disclosed; regional tab 1 has no
    // saved entry and comes out not rendered but disclosed.
    sess.put("uiShellMainTabsRendered", new HashMap<String, Boolean>(Collections.singletonMap("mainTab1", true)));
    sess.put("uiShellMainTabsDisclosed", new HashMap<String, Boolean>(Collections.singletonMap("mainTab1", false)));
    host.getFacesContext().getExternalContext().getSessionMap().put("ShelluiShellSessMap", sess);
    UIShellComponentsBackingBean components = new UIShellComponentsBackingBean();
    RichShowDetailItem main1 = new RichShowDetailItem();
    RichShowDetailItem regional1 = new RichShowDetailItem();
    components.setMainAreaTab1(main1);
    components.setRegionalAreaTab1(regional1);
    assertTrue(main1.isRendered());
    assertFalse(main1.isDisclosed());
    assertFalse(regional1.isRendered());
    assertTrue(regional1.isDisclosed());
    RichShowDetailItem dynamic = new RichShowDetailItem();
    // setPanelTabbed adds the dynamic tabs listed in page flow scope under showDetailItems as the
    // panel's children.
    pageFlow().put("showDetailItems", Arrays.asList(dynamic));
    RichPanelTabbed tabbed = new RichPanelTabbed();
    components.setPanelTabbed(tabbed);
    assertSame(dynamic, tabbed.getChildren().get(0));
  }

  @Test
  public void dynamicShowDetailItem() {
    open("shellJobs11");
    DynamicShowDetailItem item = new DynamicShowDetailItem();
    item.setTaskFlowId("/WEB-INF/t1.xml#t1");
    assertEquals("/WEB-INF/t1.xml#t1", item.getDynamicTaskFlowId().getFullyQualifiedName());
    // The refresh condition is true once and false on the next read, so reading it resets it.
    item.setRefreshCondition(true);
    assertTrue(item.isRefreshCondition());
    assertFalse(item.isRefreshCondition());
    HashMap<String, Object> sess = new HashMap<String, Object>();
    sess.put("uiShellRegionalTabsDisclosed", new HashMap<String, Boolean>());
    host.getFacesContext().getExternalContext().getSessionMap().put("ShelluiShellSessMap", sess);
    // Tab id r3 is stored as regionalTab3 in the session's regional disclosed map, and the
    // listener also asks for render response.
    RichShowDetailItem tab = host.add(null, "r3", new RichShowDetailItem());
    item.disclosureListener(new DisclosureEvent(tab, false));
    assertFalse(tab.isDisclosed());
    assertEquals(Boolean.FALSE, ((Map) sess.get("uiShellRegionalTabsDisclosed")).get("regionalTab3"));
    assertTrue(host.getFacesContext().getRenderResponse());
    // A region navigation marks the item not loaded and raises its refresh condition again.
    item.mainAreaRegionNavigationListener(new RegionNavigationEvent(tab, null));
    assertFalse(item.isLoaded());
    assertTrue(item.isRefreshCondition());
  }

  @Test
  public void globalPopup() {
    open("shellJobs12");
    CommsMenuModel global = new CommsMenuModel();
    global.setSource("/global.xml");
    bean("globalLinks_menu", global);
    final GlobalAreaBackingBean area = new GlobalAreaBackingBean();
    final UIShellController controller = new UIShellController();
    // The page definition's load method passes the area's current global link id to the
    // controller; its result is sent to the region's load handler.
    Object pageDef = new Object() {
      public String load() {
        return controller.loadGlobalPopupTaskFlow(area.getGlobalLinkId());
      }
    };
    GlobalPopupBackingBean region = new GlobalPopupBackingBean();
    oracle.binding.OperationBinding load = host.methodAction(host.bindings(), "loadGlobalPopupTaskFlow", pageDef, "load");
    host.eventTo(load, region, "handleLoadGlobalPopupTaskFlowEvent");
    host.eventTo(host.methodAction(host.bindings(), "swapEmptyTaskFlow", controller, "swapEmptyTaskFlow"), region,
                 "handleSwapEmptyTaskFlowEvent");
    RichPopup popup = host.add(null, "gp", new RichPopup());
    // The link id is the part of the launch source id after the colon, here help, with title Help.
    area.handlePopupFetchListener(new PopupFetchEvent(popup, "pt1:help"));
    assertEquals("help", area.getGlobalLinkId());
    assertEquals("Help", area.getGlobalPopupTitle());
    assertEquals("help", ((adfhost.MethodAction) load).getResult());
    assertEquals("/WEB-INF/help.xml#help", region.getTaskFlowId());
    area.handlePopupFetchListener(new PopupFetchEvent(popup, "pt1:feedback"));
    // An unknown link id leaves the region on the feedback task flow loaded by the call before it.
    area.handlePopupFetchListener(new PopupFetchEvent(popup, "pt1:unknown"));
    assertEquals("/WEB-INF/feedback.xml#feedback", region.getTaskFlowId());
    assertEquals("Feedback", region.getTaskLabel());
    assertEquals("shell", region.getParametersMap().get("topic"));
    assertTrue(region.isRendered() && region.isRefreshCondition());
    // Cancelling the popup adds no message and resets the region to a new bean's default task
    // flow, not rendered.
    area.releaseGlobalPopupResource(new PopupCanceledEvent(popup));
    assertTrue(host.getFacesContext().getMessageList().isEmpty());
    assertEquals(new GlobalPopupBackingBean().getTaskFlowId(), region.getTaskFlowId());
    assertFalse(region.isRendered());
    assertEquals(Boolean.FALSE, anonymousUser(area));
    // A new session with a null user makes anonymousUser true, while the user that opened the host
    // gives false.
    host = host.newSession(null);
    assertEquals(Boolean.TRUE, anonymousUser(area));
  }

  /** #{GlobalAreaBackingBean.anonymousUser} on this request, as a page reads it. */
  Object anonymousUser(GlobalAreaBackingBean area) {
    bean("GlobalAreaBackingBean", area);
    FacesContext fc = host.getFacesContext();
    // Evaluates the property through the application's EL resolver, so the bean must first be in
    // the request map.
    return fc.getApplication().evaluateExpressionGet(fc, "#{GlobalAreaBackingBean.anonymousUser}", Object.class);
  }

  @Test
  public void windowTitle() {
    open("shellJobs13");
    host.setInitParameter("APPLICATION_NAME", "Shell App");
    PatternsUtil.setWindowTitle("Edit 'x'");
    PatternsUtil.setWindowTitle("");
    PatternsUtil.setHomePageWindowTitle("Welcome");
    // Single quotes are escaped for the script string; an empty title leaves only Home and the app
    // name; the home page title skips Home.
    assertEquals(Arrays.asList("document.title = 'Edit \\'x\\' - Home - Shell App';",
                               "document.title = 'Home - Shell App';", "document.title = 'Welcome - Shell App';"),
                 host.scripts());
  }

  /** An editable field in tab M1 watched by an unsaved-data monitor component. */
  RichInputText monitoredField() throws Exception {
    RichShowDetailItem tab = host.add(null, "M1", new RichShowDetailItem());
    // The monitor is built from its JSP tag under tab M1 with id udm, so the field's client-side
    // key becomes udm:name.
    UIComponent monitor = host.tag(tab, "udm", host.jspTag(CUI, "unsavedDataMonitor"));
    RichInputText field = host.add(host.add(monitor, "form", new RichPanelFormLayout()), "name", new RichInputText());
    field.setValue("abc");
    return field;
  }

  @Test
  public void unsavedDataMonitor() throws Exception {
    open("shellJobs14");
    TaskFlowHistory sub = history("Orders").peek().getChildTask();
    RichInputText field = monitoredField();
    UIComponent monitor = field.getParent().getParent();
    assertTrue(monitor instanceof UnsavedDataMonitorComponent);
    monitor.encodeBegin(host.getFacesContext());
    // Encoding twice still leaves one value change listener on the field, and its original value
    // abc is tracked on the child task.
    monitor.encodeBegin(host.getFacesContext());
    assertEquals("abc", sub.getDirtyValuesTracker().getComponents().get("udm:name"));
    assertEquals(Boolean.FALSE, field.getAttributes().get("changed"));
    assertEquals(1, field.getValueChangeListeners().length);
    assertTrue(field.getValueChangeListeners()[0] instanceof CommsMethodExpressionValueChangeListener);
    assertTrue(host.handler(null, "udm2", CUI, "unsavedDataMonitor") instanceof UnsavedDataMonitorComponent);
    // A facelets handler for unsavedDataMonitor builds the component; a wrong tag name throws
    // TagException.
    assertThrows(TagException.class, () -> host.handler(null, "udm3", CUI, "unsavedDataMonitors"));
  }

  @Test
  public void valueChange() throws Exception {
    open("shellJobs15");
    TaskFlowHistory top = history("Orders").peek();
    bean("UnsavedDataListener", new UnsavedDataListener());
    RichInputText field = monitoredField();
    field.getParent().getParent().encodeBegin(host.getFacesContext());
    // Changing abc to xyz marks the top task dirty on tab M1, keeps abc as the original value and
    // flags the field changed.
    fire(new ValueChangeEvent(field, "abc", "xyz"));
    assertTrue(top.isDirty());
    assertEquals("M1", top.getDirtyTabId());
    assertEquals("abc", top.getDirtyValuesTracker().getDirtyComponents().get("udm:name"));
    assertEquals(Boolean.TRUE, field.getAttributes().get("changed"));
    // Changing back to the original value clears the dirty state and the field's changed flag.
    fire(new ValueChangeEvent(field, "xyz", "abc"));
    assertFalse(top.isDirty());
    assertEquals(Boolean.FALSE, field.getAttributes().get("changed"));
  }

  @Test
  public void unsavedDataPhaseListener() {
    open("shellJobs16");
    Stack<TaskFlowHistory> stack = history("Orders");
    TaskFlowHistory other = new TaskFlowHistory("/WEB-INF/t2.xml#t2", null, null, "Items", true, false, true,
                                                "dynamicMain", null, "/homeShell", "M2", null);
    other.setDirtyTabId("M2");
    stack.push(other);
    stack.get(0).setDirty(true);
    stack.get(0).setDirtyTabId("M1");
    // Rendering emits one tab-style script per stack entry (italic when dirty, normal when clean),
    // then an onbeforeunload prompt listing the dirty task labels.
    host.runPhase(PhaseId.RENDER_RESPONSE);
    assertEquals(Arrays.asList("var tabText = document.getElementById('M1::disAcr');tabText.style.fontStyle='italic';",
                               "var tabText = document.getElementById('M2::disAcr');tabText.style.fontStyle='normal';",
                               "window.onbeforeunload = function (evt) { return 'The following page contain unsaved data: Orders ';}"),
                 host.scripts());
    stack.get(0).setDirty(false);
    // With no dirty task left, the third script clears onbeforeunload.
    host.newRequest().runPhase(PhaseId.RENDER_RESPONSE);
    assertEquals("window.onbeforeunload = null;", host.scripts().get(2));
  }

  @Test
  public void currentTaskFlowDirty() {
    open("shellJobs17");
    TaskFlowHistory top = history("Orders").peek();
    UIShellController controller = new UIShellController();
    // Binds the template operations that PatternsUtil calls to the controller, so the static
    // helpers reach it.
    host.methodAction(host.templateBindings(), "isCurrentTaskFlowDirty", controller, "isCurrentTaskFlowDirty");
    host.methodAction(host.templateBindings(), "markCurrentTaskFlowNotDirty", controller, "markCurrentTaskFlowNotDirty");
    assertFalse(PatternsUtil.isCurrentTaskFlowDirty());
    // A dirty child task counts as the current task flow being dirty.
    top.getChildTask().setDirty(true);
    assertTrue(PatternsUtil.isCurrentTaskFlowDirty());
    PatternsUtil.markCurrentTaskFlowNotDirty();
    assertFalse(top.getChildTask().isDirty());
    assertFalse(PatternsUtil.isCurrentTaskFlowDirty());
  }

  @Test
  public void warningDialog() throws Exception {
    open("shellJobs18");
    assertTrue(host.tag(null, "wd", host.jspTag(CUI, "warningDialog")) instanceof WarningDialogComponent);
    assertTrue(host.handler(null, "wd2", CUI, "warningDialog") instanceof WarningDialogComponent);
    assertThrows(JspTagException.class, () -> host.jspTag(CUI, "warningDialogs"));
    // Pointing the tag at a view that does not exist fails with a FacesException wrapped in an
    // InvocationTargetException.
    Throwable missing = assertThrows(InvocationTargetException.class, () -> host.tag(null, "wd3", new WarningDialogTag() {
      protected String getViewId() {
        return "/missing/WarningDialogComponent.jspx";
      }
    })).getCause();
    assertTrue(missing instanceof FacesException);
    TaskFlowHistory top = history("Orders").peek();
    top.setDirty(true);
    RichPopup popup = bean("platformWarningPopup", host.add(null, "wp", new RichPopup()));
    RichCommandButton leave = host.add(popup, "leave", new RichCommandButton());
    final List<Object> reopened = new ArrayList<Object>();
    // Records the label and the dialog's confirmed flag at call time; after Leave both are
    // asserted as Orders and true.
    host.methodAction(host.bindings(), "openMainTask", new Object() {
      public void open(Object label) {
        reopened.add(label);
        reopened.add(WarningDialog.getInstance(WarningDialog.PLATFORM_WARNING_DIALOG_BINDING_EL).isWarningConfirmed());
      }
    }, "open", "label");
    WarningDialog dialog = WarningDialog.getInstance(WarningDialog.PLATFORM_WARNING_DIALOG_BINDING_EL);
    // getInstance with the platform binding EL and with #{platformWarningPopup} returns the same
    // dialog.
    assertSame(dialog, WarningDialog.getInstance("#{platformWarningPopup}"));
    dialog.showWarningDialog("Unsaved", "Leave?", "Leave", "Stay",
                             new WarningDialogAfterActionExecuteBinding("openMainTask",
                                                                        Collections.<String, Object>singletonMap("label", "Orders")));
    assertEquals("Unsaved", dialog.getTitle());
    assertFalse(dialog.isWarningConfirmed());
    assertEquals("var popup = AdfPage.PAGE.findComponent('wp');popup.show();", host.scripts().get(0));
    // Leave hides the popup, clears the top task's dirty flag and runs openMainTask with label
    // Orders while the warning counts as confirmed.
    dialog.warningDialogActionListener(new ActionEvent(leave));
    assertEquals("var popup = AdfPage.PAGE.findComponent('wp');popup.hide();", host.scripts().get(1));
    assertFalse(top.isDirty());
    assertEquals(Arrays.asList("Orders", true), reopened);
  }

  @Test
  public void sessionStore() {
    open("shellJobs19");
    CommsSessionDataManager store = CommsSessionDataManager.getInstance();
    store.put("viewId", "/homeShell");
    assertSame(store, CommsSessionDataManager.getInstance());
    // Values are kept in the session map under "CommsSessionDataManager." plus the key, so a new
    // session starts without them.
    assertEquals("/homeShell", host.getFacesContext().getExternalContext().getSessionMap()
                                   .get("CommsSessionDataManager.viewId"));
    assertEquals("/homeShell", store.<String>get("viewId"));
    assertTrue(store.containsKey("viewId"));
    host = host.newSession("shellJobs19b");
    assertNull(CommsSessionDataManager.getInstance().get("viewId"));
  }

  @Test
  public void utilities() {
    open("shellJobs20");
    List<ItemNode> tasks = PatternsUtil.getTasks(menu);
    // getTasks returns the menu's 7 task items in menu order, starting with t1.
    assertEquals(7, tasks.size());
    assertEquals("t1", tasks.get(0).getId());
    assertTrue(PatternsUtil.isTaskFlowViewable("/WEB-INF/t1.xml#t1"));
    Map params = PatternsUtil.resolveParametersMap(null, "a=1;b=#{2+3}");
    assertEquals(5L, params.get("b"));
    assertEquals("1", PatternsUtil.resolveKeyMap("a", params).get("a"));
    assertEquals("q=a+b", PatternsUtil.constructPageParamsForNav("q=a b"));
    // The parameter value is URL-encoded, so the semicolon becomes %3B and cannot be read as a
    // separator.
    assertEquals("q=a%3Bb", PatternsUtil.constructParamsForURL(Collections.singletonMap("q", "a;b")));
    assertEquals("Docs", ((ItemNode) PatternsUtil.findNodeByPropertyValue(menu, "d1", "id")).getLabel());
    assertEquals("/homeShell", PatternsUtil.getViewId(menu));
    host.setViewId("/adminShell");
    assertEquals("adminApp", PatternsUtil.getWebAppName(menu));
    RichShowDetailItem tab = host.add(null, "M1", new RichShowDetailItem());
    assertSame(tab, PatternsUtil.getParentByType(host.add(tab, "in", new RichInputText()), RichShowDetailItem.class));
    assertSame(tab, PatternsUtil.findComponentById(host.getFacesContext().getViewRoot(), "M1"));
    oracle.jbo.server.EntityDefImpl entity = new oracle.jbo.server.EntityDefImpl();
    oracle.jbo.server.AttributeDefImpl code = new oracle.jbo.server.AttributeDefImpl(entity, "Code", (byte) 0, true);
    oracle.jbo.server.AttributeDefImpl note = new oracle.jbo.server.AttributeDefImpl(entity, "Note", (byte) 2, false);
    // Code, built with true as the last argument, is a unique key column and not a history column;
    // Note, built with false, is the reverse.
    assertTrue(PatternsUtil.isUniqueKeyColumn(code));
    assertFalse(PatternsUtil.isUniqueKeyColumn(note));
    assertTrue(PatternsUtil.isHistoryColumn(note));
    assertFalse(PatternsUtil.isHistoryColumn(code));
    MenuBundle bundle = new MenuBundle();
    bundle.setBundleName("oracle.communications.platform.ui.CommsUIShell");
    // The bundle resolves PAGE to page from the named shell resource bundle.
    assertEquals("page", bundle.getBundle().get("PAGE"));
  }
}
