/*
 * Tests of the shell's main area, each starting from a MainShell with the default main tasks
 * loaded. The helper's exec runs a named operation with its arguments, pf returns the state of a
 * tab such as "M3", comp a component by id, and top the task flow id on top of the history stack.
 * Tabs M1 and M2 hold the defaults dash and news, and each opened task takes the next number. The
 * tests cover opening, closing through the warning dialog, renaming, contextual area, sub-tasks,
 * URLs, navigation, the main-area flow, refresh and disclosure listeners.
 */
package oracle.communications.platform.cui.uishell.mainarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelStretchLayout;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.adf.view.rich.component.rich.nav.RichCommandLink;
import oracle.communications.platform.cui.uishell.MethodParameters;
import oracle.communications.platform.cui.uishell.PatternsUtil;
import oracle.communications.platform.cui.uishell.TabDisclosure;
import oracle.communications.platform.cui.uishell.TaskFlowHistory;
import oracle.communications.platform.cui.uishell.WarningDialog;
import oracle.communications.platform.cui.uishell.regionalarea.RegionalAreaBackingBean;

import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The main area of the shell page, driven through the template's bindings. */
public class MainJobsTest {
  /**
   * Task flow ids in path#id form, used as expected values.
   */
  static final String DASH = "/WEB-INF/dash.xml#dash", NEWS = "/WEB-INF/news.xml#news",
    ORDERS = "/WEB-INF/orders.xml#orders", CUST = "/WEB-INF/cust.xml#cust", REP = "/WEB-INF/rep.xml#rep";
  private MainShell s;

  @Before
  public void start() {
    s = new MainShell("mainJobsUser", Boolean.TRUE);
    // Loads dash and news; news ends up on top and disclosed.
    s.main.loadDefaultMainTasks();
  }

  @After
  public void stop() {
    s.host.close();
  }

  private String lastScript() {
    List<String> scripts = s.host.scripts();
    return scripts.get(scripts.size() - 1);
  }

  @Test
  public void loadDefaultMainTasks() {
    // M3 exists but is not rendered while no task uses it.
    assertEquals(Arrays.asList(DASH, NEWS), s.main.getVisualTabList());
    assertEquals(NEWS, s.top());
    assertTrue(s.pf("M1").isDefaultTask());
    assertTrue(s.pf("M2").isDisclosed());
    assertTrue(((RichShowDetailItem) s.comp("M1")).isRendered());
    assertFalse(((RichShowDetailItem) s.comp("M3")).isRendered());
    // The document title joins the task label with "Home" and "Shell", separated by " - ".
    assertEquals("document.title = 'News - Home - Shell';", lastScript());
  }

  @Test
  public void openMainTask() {
    s.exec("openMainTask", ORDERS, null, null, "Orders", true);
    s.exec("openMainTask", CUST, "id", "id=#{'c1'}", "Cust c1", true);
    // Opening ORDERS again with the same arguments reuses its tab: the list holds it once, and M3
    // is disclosed while CUST's tab M4 is not.
    s.exec("openMainTask", ORDERS, null, null, "Orders", true);
    assertEquals(Arrays.asList(DASH, NEWS, ORDERS, CUST), s.main.getVisualTabList());
    assertEquals(ORDERS, s.top());
    assertTrue(s.pf("M3").isDisclosed());
    assertFalse(s.pf("M4").isDisclosed());
    // The dynamic variant takes string arguments; "TRUE" collapses the contextual area, and the
    // task gets its own tab M5.
    s.exec("openDynamicMainTask", CUST, "Cust c2", "true", null, null, "false", "TRUE", "300", "false");
    assertEquals(CUST, s.pf("M5").getTaskFlowId());
    assertTrue(s.pf("M5").isContextualAreaCollapsed());
    // Five tabs plus eleven more would make sixteen; the list stops at 15 and the refused open
    // adds a message.
    for (int i = 6; i <= 16; i++) {
      s.exec("openMainTask", "/WEB-INF/t" + i + ".xml#t", null, null, "T" + i, true);
    }
    assertEquals(15, s.main.getVisualTabList().size());
    assertEquals("Too many tabs are open. Close a tab before opening another one.",
                 s.host.getFacesContext().getMessageList().get(0).getSummary());
  }

  @Test
  public void closeMainTask() {
    s.exec("openMainTask", ORDERS, null, null, "Orders", true);
    // A dirty top task makes closeTask ask first: M3 stays open and the popup 'warn' is shown.
    s.main.getTaskFlowHistoryStack().peek().setDirty(true);
    PatternsUtil.closeTask();
    assertEquals(ORDERS, s.pf("M3").getTaskFlowId());
    assertEquals("var popup = AdfPage.PAGE.findComponent('warn');popup.show();", lastScript());
    // Confirming with "ok" closes the tab: M3 is unloaded, the list returns to dash and news, and
    // M2 is disclosed.
    WarningDialog.getInstance("#{platformWarningPopup}").warningDialogActionListener(new ActionEvent(s.comp("ok")));
    assertFalse(s.pf("M3").isLoaded());
    assertEquals(Arrays.asList(DASH, NEWS), s.main.getVisualTabList());
    assertTrue(s.pf("M2").isDisclosed());
    // A further close leaves the count at two.
    PatternsUtil.closeTask();
    assertEquals(2, s.main.getVisualTabList().size());
  }

  @Test
  public void renameMainTask() {
    s.exec("openMainTask", CUST, "id", "id=#{'c1'}", "Cust c1", true);
    // Only the current tab M3 is renamed, and the document title follows the new label.
    PatternsUtil.setTaskTitle("Customer C1");
    assertEquals("Customer C1", s.pf("M3").getTaskLabel());
    assertEquals("News", s.pf("M2").getTaskLabel());
    assertEquals("document.title = 'Customer C1 - Home - Shell';", lastScript());
  }

  @Test
  public void contextualArea() {
    s.exec("openMainTask", ORDERS, null, null, "Orders", true);
    // Both settings apply to the current tab M3 and set its refresh condition; M2 keeps the
    // default width 256.
    s.exec("collapseContextualArea", true);
    s.exec("contextualAreaWidthSelection", 300);
    assertTrue(s.pf("M3").isContextualAreaCollapsed());
    assertEquals(300, s.pf("M3").getContextualAreaWidth());
    assertTrue(s.pf("M3").isRefreshCondition());
    assertEquals(256, s.pf("M2").getContextualAreaWidth());
  }

  @Test
  public void subTasks() {
    s.exec("openMainTask", CUST, "id", "id=#{'c1'}", "Cust c1", true);
    // The sub-task is pushed with type SubFlow, the CUST task as parent and the same visual tab
    // M3; closing it pops it and leaves three entries.
    s.exec("openSubTask", "/WEB-INF/addr.xml#addr", "a=#{'x'}", "Address", null, "/home.jspx", null);
    TaskFlowHistory sub = s.main.getTaskFlowHistoryStack().peek();
    assertEquals("SubFlow", sub.getTaskType());
    assertEquals(CUST, sub.getParentTask().getTaskFlowId());
    assertEquals("M3", sub.getVisualTab());
    PatternsUtil.closeSubTask();
    assertEquals(CUST, s.top());
    assertEquals(3, s.main.getTaskFlowHistoryStack().size());
  }

  @Test
  public void getCurrentURL() throws Exception {
    s.exec("openMainTask", CUST, "id", "id=#{'c1'}", "Cust c1", true);
    // The fnd value joins the task's fields with ';' in this order: flow id, parameters, key map,
    // label, tab type, collapsed flag and width; each field is URL-encoded and then the whole
    // value again, so '/' becomes %252F and ';' %3B.
    assertEquals("http://localhost:8080/main/faces/home.jspx?fnd=%252FWEB-INF%252Fcust.xml%2523cust"
                 + "%3Bid%253Dc1%253B%3Bid%253Dc1%253B%3BCust%2Bc1%3BdynamicMain%3Bfalse%3B256"
                 + "&webApp=shell&fndHomePageViewId=%2Fhome.jspx", s.main.getCurrentURL());
    s.exec("collapseContextualArea", true);
    s.exec("contextualAreaWidthSelection", 333);
    // After the two settings, the last two fields read "true" and "333".
    assertTrue(s.main.getCurrentURL().contains("%3Btrue%3B333&"));
  }

  @Test
  public void navigate() throws Exception {
    // Navigation redirects through the Location header to /<webApp>/faces<view>?fnd=..., followed
    // by the extra parameter p=1, webApp and fndHomePageViewId.
    s.exec("navigate", "/other.jspx", "main", "p=#{'1'}", REP, "r", "r=#{'9'}", "Report 9");
    String url = ((MockHttpServletResponse) s.host.getFacesContext().getExternalContext().getResponse())
      .getHeader("Location");
    assertTrue(url, url.startsWith("/main/faces/other.jspx?fnd="));
    assertTrue(url, url.endsWith("&p=1&webApp=shell&fndHomePageViewId=%2Fhome.jspx"));
    s.request("/other.jspx");
    // Simulates the next request: fnd is decoded once and passed as a request parameter, so
    // loadNavMainTask opens the encoded task as tab M1 with its label and key r=9.
    String fnd = URLDecoder.decode(url.substring(url.indexOf("fnd=") + 4, url.indexOf('&')), "UTF-8");
    ((MockHttpServletRequest) s.host.getFacesContext().getExternalContext().getRequest()).addParameter("fnd", fnd);
    s.main.loadDefaultMainTasks();
    s.main.loadNavMainTask();
    assertEquals(Arrays.asList(REP), s.main.getVisualTabList());
    assertEquals("Report 9", s.pf("M1").getTaskLabel());
    assertEquals("9", s.pf("M1").getKeyMap().get("r"));
    // Navigating to the current view with no web app adds CUST as tab M2 and discloses it.
    s.exec("navigate", "/other.jspx", null, null, CUST, "id", "id=#{'c7'}", "Cust c7");
    assertEquals(Arrays.asList(REP, CUST), s.main.getVisualTabList());
    assertTrue(s.pf("M2").isDisclosed());
    // A different web app name goes into the redirect path.
    s.exec("navigate", "/partnerDesk", "partnerApp", null, REP, null, null, "Report");
    url = ((MockHttpServletResponse) s.host.getFacesContext().getExternalContext().getResponse()).getHeader("Location");
    assertTrue(url, url.startsWith("/partnerApp/faces/partnerDesk?fnd="));
  }

  @Test
  public void mainAreaFlow() {
    assertEquals(DASH, s.main.getMainAreaFlow());
    RegionalAreaBackingBean links = new RegionalAreaBackingBean();
    links.setTaskPanel(s.host.add(null, "taskPanel", new RichShowDetailItem()));
    // The task panel gets a stretch layout whose center holds a list of command links, one per
    // find link.
    UIComponent list = ((RichPanelStretchLayout) links.getTaskPanel().getChildren().get(0)).getCenter();
    list = list.getChildren().get(0).getChildren().get(0);
    List<String> labels = new ArrayList<String>();
    for (UIComponent link : list.getChildren()) {
      labels.add(((RichCommandLink) link).getText());
    }
    assertEquals(Arrays.asList("Find Orders", "New Order", "Customers"), labels);
    RichCommandLink order = (RichCommandLink) list.getChildren().get(1);
    // Running the second link's listeners sets the main-area flow to its task flow; reset returns
    // it to dash.
    for (ActionListener listener : order.getActionListeners()) {
      listener.processAction(new ActionEvent(order));
    }
    assertEquals("/WEB-INF/order.xml#order", s.main.getMainAreaFlow());
    links.reset();
    assertEquals(DASH, s.main.getMainAreaFlow());
  }

  @Test
  public void refreshCondition() {
    Map<String, Object> req = s.host.getFacesContext().getExternalContext().getRequestMap();
    RichPanelStretchLayout panel = new RichPanelStretchLayout();
    panel.setCenter(new RichPanelGroupLayout());
    panel.getCenter().getChildren().add(new RichShowDetailItem());
    req.put("mainAreaPanel", panel);
    // A "true" refreshCondition in the request map reports true and clears the children of
    // mainAreaPanel's center; a new request without these entries reports false.
    req.put("refreshCondition", "true");
    assertTrue(s.main.isRefreshCondition());
    assertEquals(0, panel.getCenter().getChildCount());
    s.request(null);
    assertFalse(s.main.isRefreshCondition());
  }

  @Test
  public void tabDisclosureListener() {
    MethodParameters notify = new MethodParameters();
    notify.setNotifyDisclosure(true);
    // With notifyDisclosure set, the tab's parameters map holds a MainAreaHandler; its registered
    // listener receives ORDERS when closing CUST discloses the Orders tab again, and closeMainTask
    // returns null.
    s.exec("openMainTask", ORDERS, null, null, "Orders", true, null, null, notify);
    final List<String> disclosed = new ArrayList<String>();
    MainAreaHandler handler = (MainAreaHandler) s.pf("M3").getParametersMap().get("mainAreaHandler");
    handler.registerTabDisclosureListener(new TabDisclosure() {
      public void disclosed(String tabId) {
        disclosed.add(tabId);
      }
    });
    s.exec("openMainTask", CUST, "id", "id=#{'c1'}", "Cust c1", true);
    assertNull(s.exec("closeMainTask", (Object) null));
    assertEquals(Arrays.asList(ORDERS), disclosed);
  }
}
