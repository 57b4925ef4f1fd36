/*
 * JUnit tests that drive the shell's rules through a shared ShellJobsTest helper, which opens an
 * AdfHost session, registers beans such as root_menu and UIShellContext, and builds panels,
 * history stacks and events. Every test begins with jobs.open and the @After method closes the
 * host again. The tests cover task filtering by shell key and menu categories, parameter and
 * key-map parsing, dirty tracking from value changes to the render-phase unload script, the
 * warning dialog in platform and component modes, shell defaults per view id, and menu focus.
 */
package oracle.communications.platform.cui.uishell;

import static org.junit.Assert.*;

import java.util.*;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.ValueChangeEvent;

import adfhost.AdfHost;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.nav.RichCommandButton;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.communications.platform.cui.uishell.unsavedDataMonitor.UnsavedDataListener;

import org.apache.myfaces.test.mock.MockNavigationHandler;
import org.junit.After;
import org.junit.Test;

/** The rules, branches and error paths the shell jobs rest on. */
public class ShellRulesTest {
  /**
   * JUnit 4 creates a new test instance per test method, so each test gets its own helper and
   * host.
   */
  final ShellJobsTest jobs = new ShellJobsTest();

  @After
  public void close() {
    // Runs even when an assertion fails midway, so a failed test still releases its session.
    jobs.close();
  }

  /** A page bean whose method the warning dialog runs after confirmation. */
  public static class Editor {
    /**
     * Both after-actions in the warning dialog test call save with their own argument, so this
     * list shows that both ran and in which order.
     */
    final List<String> saved = new ArrayList<String>();

    public void save(String what) {
      saved.add(what);
    }
  }

  @Test
  public void tasksFilteredByShellKeySecurityAndCategories() {
    AdfHost host = jobs.open(null);
    List<String> ids = new ArrayList<String>();
    // Each task is an ItemNode of the menu model; collecting the ids checks both which tasks pass
    // the filter and their order.
    for (Object task : PatternsUtil.getTasks(jobs.menu)) {
      ids.add(((org.apache.myfaces.trinidadinternal.menu.ItemNode) task).getId());
    }
    assertEquals(Arrays.asList("f1", "cat"), ids);
    assertFalse(PatternsUtil.isTaskFlowViewable(null));
    RichPanelFormLayout panel = jobs.tasksPanel();
    assertEquals(Arrays.asList("Launch", "Team Wiki"), ShellJobsTest.texts(panel, new ArrayList<String>()));
    // Setting the panel again through the initializer still leaves two children, one per label
    // above.
    new TasksListInitializer().setTasksListPanel(panel);
    assertEquals(2, panel.getChildCount());
    // With a shell key that no task carries the list is empty, and a null menu also gives an empty
    // list rather than an exception.
    jobs.shell.setShellKey("Other");
    assertTrue(PatternsUtil.getTasks(jobs.menu).isEmpty());
    assertTrue(PatternsUtil.getTasks(null).isEmpty());
    // A fresh session on /homeShell with its own key; the pageFlowScope value "other" for
    // menuCategories widens the list from two labels to four.
    jobs.host = host.newSession("shellRules1");
    jobs.host.setViewId("/homeShell");
    jobs.bean("root_menu", jobs.menu);
    jobs.bean("UIShellContext", jobs.shell);
    jobs.shell.setShellKey("homeShell");
    AdfFacesContext.getCurrentInstance().getPageFlowScope().put("menuCategories", "other");
    List<String> texts = ShellJobsTest.texts(jobs.tasksPanel(), new ArrayList<String>());
    assertEquals(Arrays.asList("Task One", "Popup Task", "Go Other", "Launch"), texts);
  }

  @Test
  public void parameterAndKeyMapParsing() {
    jobs.open("shellRules2");
    jobs.bean("given", new HashMap<String, Object>(Collections.singletonMap("g", "G")));
    // The first argument is an EL for a base map, the second holds ';'-separated pairs split at
    // the first '=': "a=x=y" yields value "x=y", "noPair" has no '=' and is dropped, and
    // "c=#{null}" keeps key c.
    Map params = PatternsUtil.resolveParametersMap("#{given}", "a=x=y;noPair;c=#{null}");
    assertEquals("G", params.get("g"));
    assertEquals("x=y", params.get("a"));
    assertFalse(params.containsKey("noPair"));
    assertTrue(params.containsKey("c"));
    // The result is the "given" bean's own map object, so the parsed pairs are written into that
    // bean.
    assertSame(params, jobs.host.getFacesContext().getExternalContext().getRequestMap().get("given"));
    assertTrue(PatternsUtil.resolveParametersMap("#{missing}", null).isEmpty());
    // A bare name such as "g" is read from the passed parameter map, "k=#{'v'}" takes its EL
    // value, and a bare name missing from the map is kept with a null value.
    Map keys = PatternsUtil.resolveKeyMap("g;k=#{'v'};absent", params);
    assertEquals("G", keys.get("g"));
    assertEquals("v", keys.get("k"));
    assertTrue(keys.containsKey("absent"));
    assertNull(keys.get("absent"));
    // Without a parameter map the bare name "g" is left out and only the assigned key k remains.
    assertEquals(Collections.singletonMap("k", "v"), PatternsUtil.resolveKeyMap("g;k=#{'v'}", null));
    assertTrue(PatternsUtil.resolveKeyMap(null, params).isEmpty());
    // Each entry is written as key=value followed by ';'; an empty map gives null rather than an
    // empty string.
    assertEquals("a=1;", PatternsUtil.convertMapToString(Collections.singletonMap("a", 1)));
    assertNull(PatternsUtil.convertMapToString(new HashMap()));
    Map<String, Object> two = new LinkedHashMap<String, Object>();
    two.put("p", "1&2");
    two.put("q", 3);
    // Values are URL-encoded, so '&' becomes %26, and pairs are joined with ';' in the map's
    // insertion order.
    assertEquals("p=1%262;q=3", PatternsUtil.constructParamsForURL(two));
  }

  @Test
  public void dirtyStateThroughMonitorListenerAndPhaseListener() throws Exception {
    AdfHost host = jobs.open("shellRules3");
    // The helper builds a stack whose top task "Orders" has a child sub-task.
    Stack<TaskFlowHistory> stack = ShellJobsTest.history("Orders");
    TaskFlowHistory top = stack.peek();
    TaskFlowHistory sub = top.getChildTask();
    jobs.bean("UnsavedDataListener", new UnsavedDataListener());
    RichInputText field = jobs.monitoredField();
    // The field sits two levels below the monitor component.
    UIComponent monitor = field.getParent().getParent();
    monitor.encodeBegin(host.getFacesContext());
    // The first change records the old value "abc" as the original for udm:name; the second change
    // from "x" to "y" leaves it untouched.
    ShellJobsTest.fire(new ValueChangeEvent(field, "abc", "x"));
    ShellJobsTest.fire(new ValueChangeEvent(field, "x", "y"));
    assertEquals("abc", top.getDirtyValuesTracker().getDirtyComponents().get("udm:name"));
    ShellJobsTest.fire(new ValueChangeEvent(field, "y", ""));
    assertTrue(top.isDirty());
    assertEquals(Boolean.TRUE, field.getAttributes().get("changed"));
    // Returning to the recorded original "abc" clears the task's dirty flag.
    ShellJobsTest.fire(new ValueChangeEvent(field, "", "abc"));
    assertFalse(top.isDirty());
    sub.setDirty(true);
    sub.setDirtyTabId("M1");
    field.setValue("changed");
    // Encoding the monitor compares the field's current value with the original: "changed" gives
    // TRUE, and "abc" gives FALSE.
    monitor.encodeBegin(host.getFacesContext());
    assertEquals(Boolean.TRUE, field.getAttributes().get("changed"));
    field.setValue("abc");
    monitor.encodeBegin(host.getFacesContext());
    assertEquals(Boolean.FALSE, field.getAttributes().get("changed"));
    // With the dirty sub-task and another dirty task on the stack, rendering emits an
    // onbeforeunload script naming the dirty pages, with the apostrophe in "It's" escaped as \'
    // for the JavaScript string.
    stack.push(sub);
    TaskFlowHistory other = new TaskFlowHistory("/WEB-INF/t2.xml#t2", null, null, "It's", true, false, true,
                                                "dynamicMain", null, "/homeShell", "M2", null);
    other.setDirty(true);
    stack.push(other);
    host.runPhase(PhaseId.RENDER_RESPONSE);
    List<String> scripts = host.scripts();
    assertEquals("window.onbeforeunload = function (evt) { return 'The following pages contain unsaved data: " +
                 "Orders and It\\'s ';}", scripts.get(scripts.size() - 1));
    // A new session with no dirty history produces no script at all.
    jobs.host = host.newSession("shellRules3b");
    jobs.host.runPhase(PhaseId.RENDER_RESPONSE);
    assertTrue(jobs.host.scripts().isEmpty());
  }

  @Test
  public void warningDialogConfirmAndCancel() {
    AdfHost host = jobs.open("shellRules4");
    // A dirty top task is what makes the dialog relevant here.
    ShellJobsTest.history("Orders").peek().setDirty(true);
    RichPopup popup = jobs.bean("platformWarningPopup", host.add(null, "wp", new RichPopup()));
    WarningDialog platform = WarningDialog.getInstance(WarningDialog.PLATFORM_WARNING_DIALOG_BINDING_EL);
    platform.showWarningDialog("Unsaved", "Leave?", "Leave", "Stay");
    // Hiding emits a script that finds the popup by its id 'wp'; it is the second script recorded
    // in this request.
    platform.hideWarningPopup("#{platformWarningPopup}");
    assertEquals("var popup = AdfPage.PAGE.findComponent('wp');popup.hide();", host.scripts().get(1));
    assertFalse(platform.isWarningConfirmed());
    // Each getInstance call here yields a separate dialog object.
    assertNotSame(platform, WarningDialog.getInstance("#{platformWarningPopup}"));
    try {
      // An unknown operation name fails at construction with a RuntimeException that names it.
      new WarningDialogAfterActionExecuteBinding("noSuchOperation");
      fail();
    } catch (RuntimeException e) {
      assertTrue(e.getMessage().contains("noSuchOperation"));
    }
    // platform mode: the page's backingBeanScope comes back for the EL run in the confirming request
    Editor editor = new Editor();
    adfhost.AdfELResolver.backingBeanScope().put("editor", editor);
    WarningDialog again = WarningDialog.getInstance("#{platformWarningPopup}");
    again.showWarningDialog("Unsaved", "Leave?", "Leave", "Stay", new WarningDialogAfterActionExecuteEL(
      "#{backingBeanScope.editor.save}", new Class[] { String.class }, new Object[] { "draft" }),
      new WarningDialogAfterActionExecuteEL("#{backingBeanScope.editor.save}", new Class[] { String.class },
                                            new Object[] { "final" }));
    // Confirmation arrives in a later request, so the popup bean is registered again before the
    // button is pressed.
    host.newRequest();
    jobs.bean("platformWarningPopup", popup);
    // Pressing "ok" inside the popup confirms and runs the two after-actions in the order given,
    // saving "draft" then "final".
    again.warningDialogActionListener(new ActionEvent(host.add(popup, "ok", new RichCommandButton())));
    assertEquals(Arrays.asList("draft", "final"), editor.saved);
    // component mode: the dialog's first child is its popup; a navigate after-action
    WarningDialog component = (WarningDialog) host.getFacesContext().getApplication().createComponent(
      new WarningDialogTag().getComponentType());
    RichPopup own = host.add(host.add(null, "wd", component), "pop", new RichPopup());
    jobs.bean("editorDialog", component);
    ((MockNavigationHandler) host.getFacesContext().getApplication().getNavigationHandler())
      .addDestination("leave", "/otherShell");
    WarningDialog.getInstance("#{editorDialog}").showWarningDialog("T", "M", "Go", "Stay",
                                                                   new WarningDialogAfterActionNavigate("leave"));
    // Showing the component dialog stores it in the session map under "warningDialog".
    assertSame(component, host.getFacesContext().getExternalContext().getSessionMap().get("warningDialog"));
    // Pressing "go" inside its own popup runs the navigate outcome "leave", which the navigation
    // handler maps to /otherShell.
    component.warningDialogActionListener(new ActionEvent(host.add(own, "go", new RichCommandButton())));
    assertEquals("/otherShell", host.getFacesContext().getViewRoot().getViewId());
    assertTrue(component.isWarningConfirmed());
  }

  @Test
  public void shellStateDefaultsAndBranches() {
    AdfHost host = jobs.open("shellRules5");
    // On /otherShell the initializer reports dynamic tab navigation, no upload form and the title
    // "Other".
    host.setViewId("/otherShell");
    UIShellInitializer init = new UIShellInitializer();
    assertTrue(init.isDynamicTabNavigation());
    assertFalse(init.getFormUsesUpload());
    assertEquals("Other", init.getWorkBenchTitle());
    // Initialising writes view-scope flags: the regional area is collapsed and not rendered.
    new UIShellHandler().initialize();
    Map<String, Object> view = AdfFacesContext.getCurrentInstance().getViewScope();
    assertEquals(Boolean.TRUE, view.get("fndRegionalAreaCollapsed"));
    assertEquals(Boolean.FALSE, view.get("regionalAreaRendered"));
    // An unknown view has no title and no tasks, and the current task flow counts as not dirty.
    host.setViewId("/nowhere");
    assertNull(new UIShellInitializer().getWorkBenchTitle());
    assertTrue(PatternsUtil.getTasks(jobs.menu).isEmpty());
    assertFalse(PatternsUtil.isCurrentTaskFlowDirty());
  }

  @Test
  public void taskWithoutCustomPropertiesAndFocusPerMenuModel() {
    jobs.open("shellRules6");
    // a task item with no custom properties still lets the shell state initialise
    org.apache.myfaces.trinidad.model.XMLMenuModel bare = new oracle.communications.platform.cui.uishell.menu.CommsMenuModel();
    bare.setSource("/WEB-INF/root_menu.xml");
    jobs.bean("root_menu", bare);
    new UIShellHandler().initialize();
    assertEquals(Boolean.TRUE, AdfFacesContext.getCurrentInstance().getViewScope().get("fndRegionalAreaCollapsed"));
    jobs.tasksPanel(); // and so does the tasks list
    // each menu model keeps its own selected node
    ((org.apache.myfaces.test.mock.MockExternalContext) jobs.host.getFacesContext().getExternalContext())
      .addRequestParameterMap("nodeId", "b");
    assertEquals(Arrays.asList(1), new DistributedMenuModel(nodes("a", "b")).getFocusRowKey());
    // A second, separate model over fresh nodes resolves the same key [1].
    assertEquals(Arrays.asList(1), new DistributedMenuModel(nodes("a", "b")).getFocusRowKey());
  }

  /** Item nodes with the given ids, all focusing the current view. */
  static List<SimpleMenuNode> nodes(String... ids) {
    List<SimpleMenuNode> nodes = new ArrayList<SimpleMenuNode>();
    for (String id : ids) {
      // Each node is an item node whose focus view is /homeShell, the view the helper sets.
      SimpleMenuNode node = new SimpleMenuNode();
      node.setNodeType("itemNode");
      node.setId(id);
      node.setFocusViewId("/homeShell");
      nodes.add(node);
    }
    return nodes;
  }
}
