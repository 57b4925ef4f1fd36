/*
 * Checks the main-area rules by driving a MainShell: tabs are matched by task flow and key, a
 * dirty tab warns before a refresh or close, closing with "*" keeps the default tabs, and no-tab
 * mode puts tasks in MainAreaNoTab1 and dependent flows in MainAreaNoTab11. Each test builds its
 * own shell and stores it in s. stop() closes that host after every test, so each test must set s
 * before it does anything else.
 */
package oracle.communications.platform.cui.uishell.mainarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.communications.platform.cui.uishell.MethodParameters;
import oracle.communications.platform.cui.uishell.TaskFlowHistory;
import oracle.communications.platform.cui.uishell.UIShellContext;
import oracle.communications.platform.cui.uishell.WarningDialog;
import oracle.communications.platform.cui.uishell.findlinks.FindLinksInitializer;

import org.junit.After;
import org.junit.Test;

/** The rules the main area rests on: keys of tabs, dirty tabs, no-tab mode. */
public class MainRulesTest {
  /**
   * EMPTY is the flow id the dependent no-tab region is expected to show once its task is closed.
   */
  private static final String DASH = MainJobsTest.DASH, NEWS = MainJobsTest.NEWS, ORDERS = MainJobsTest.ORDERS,
    CUST = MainJobsTest.CUST, EMPTY = "/WEB-INF/oracle/communications/platform/cui/flows/empty.xml#empty";
  private MainShell s;

  @After
  public void stop() {
    s.host.close();
  }

  /**
   * TRUE gives tabs and FALSE gives no-tab mode; null leaves isDynamicTabNavigation unset. Loading
   * the defaults puts DASH in M1 and NEWS in M2, so the next two tasks opened land in M3 and M4.
   */
  private MainShell shell(Boolean tabs) {
    s = new MainShell("mainRulesUser", tabs);
    s.main.loadDefaultMainTasks();
    return s;
  }

  @Test
  public void taskWithoutCustomPropertiesLoadsNoDefaults() {
    // Uses the shell resources and the "Shell" key in place of the ".jspx" key MainShell sets;
    // request then binds the /homeShell page again before the defaults load.
    s = new MainShell(new File("src/test/resources/shell"), "mainRulesUser", Boolean.TRUE);
    ((UIShellContext) s.host.getFacesContext().getExternalContext().getSessionMap().get("UIShellContext"))
      .setShellKey("Shell");
    s.request("/homeShell");
    s.main.loadDefaultMainTasks();
    s.regional.loadDefaultRegionalTasks();
    new FindLinksInitializer().initializeFindLinks();
    assertTrue(s.main.getTaskFlowHistoryStack().isEmpty());
  }

  /**
   * Returns the first history entry shown in that tab, or null; callers dereference it, so the tab
   * must hold a task.
   */
  private TaskFlowHistory history(String visualTab) {
    for (TaskFlowHistory h : s.main.getTaskFlowHistoryStack()) {
      if (visualTab.equals(h.getVisualTab())) {
        return h;
      }
    }
    return null;
  }

  /**
   * The warning counts as shown only if the host recorded exactly this popup script.
   */
  private boolean warned() {
    return s.host.scripts().contains("var popup = AdfPage.PAGE.findComponent('warn');popup.show();");
  }

  @Test
  public void refreshAndCloseWarnOnlyForTheDirtyTabOfThatKey() {
    shell(Boolean.TRUE);
    s.exec("openMainTask", CUST, "id", "id=#{'c1'}", "Cust c1", true);
    s.exec("openMainTask", CUST, "id", "id=#{'c2'}", "Cust c2", true);
    history("M4").setDirty(true);
    ((RichShowDetailItem) s.comp("M4")).getChildren().add(new RichShowDetailItem());
    // The seventh value is forceRefresh; refreshing the clean c1 tab in M3 must not warn.
    s.exec("openMainTask", CUST, "id", "id=#{'c1'}", "Cust c1", true, true);
    assertFalse(warned());
    s.exec("openMainTask", CUST, "id", "id=#{'c2'}", "Cust c2", true, true);
    assertTrue(warned());
    assertEquals(1, s.comp("M4").getChildCount());
    // Pressing ok in the warning carries out the held-back refresh of dirty c2, which clears M4's
    // content.
    WarningDialog.getInstance("#{platformWarningPopup}").warningDialogActionListener(new ActionEvent(s.comp("ok")));
    assertEquals(0, s.comp("M4").getChildCount());
  }

  @Test
  public void closingMatchingTabsKeepsDefaultsAndStopsAtADirtyOne() {
    shell(Boolean.TRUE);
    // Tabs are now M1 DASH, M2 NEWS, M3 Orders, M4 Customers and M5 Cust c1; M4 is then marked
    // dirty.
    s.exec("openMainTask", ORDERS, null, null, "Orders", true);
    s.exec("openMainTask", CUST, null, null, "Customers", true);
    s.exec("openMainTask", CUST, "id", "id=#{'c1'}", "Cust c1", true);
    history("M4").setDirty(true);
    MethodParameters all = new MethodParameters();
    all.setTaskFlowId("*");
    all.setKeyMap(new HashMap());
    // "*" with an empty key map; the test expects Cust c1, which has a key, to stay open.
    s.exec("closeMainTask", all);
    assertTrue(warned());
    // The first pass closes Orders, then stops at dirty M4 and warns, so both Customers tabs are
    // left.
    assertEquals(Arrays.asList(DASH, NEWS, CUST, CUST), s.main.getVisualTabList());
    history("M4").setDirty(false);
    s.exec("closeMainTask", all);
    assertEquals(Arrays.asList(DASH, NEWS, CUST), s.main.getVisualTabList());
    assertEquals("Cust c1", s.pf("M5").getTaskLabel());
  }

  @Test
  public void noTabModeOpensDependentFlowClosesBackToTheDefaultAndReloads() {
    shell(Boolean.FALSE);
    assertEquals(NEWS, s.pf("MainAreaNoTab1").getTaskFlowId());
    s.exec("openMainTask", ORDERS, null, null, "Orders");
    // The seventh value is loadDependentFlow, so Customers goes to MainAreaNoTab11 while Orders
    // stays in MainAreaNoTab1.
    s.exec("openMainTask", CUST, null, null, "Customers", null, null, true);
    assertEquals(ORDERS, s.pf("MainAreaNoTab1").getTaskFlowId());
    assertEquals(CUST, s.pf("MainAreaNoTab11").getTaskFlowId());
    // The cast passes one null methodParameters value; a bare null would make exec's values array
    // null, and values.length would throw.
    s.exec("closeMainTask", (Object) null);
    // The first close empties only the dependent region. The next close brings back the default
    // NEWS. A third close leaves NEWS and a single history entry.
    assertEquals(EMPTY, s.pf("MainAreaNoTab11").getTaskFlowId());
    assertEquals(ORDERS, s.pf("MainAreaNoTab1").getTaskFlowId());
    s.exec("closeMainTask", (Object) null);
    assertEquals(NEWS, s.pf("MainAreaNoTab1").getTaskFlowId());
    s.exec("closeMainTask", (Object) null);
    assertEquals(NEWS, s.pf("MainAreaNoTab1").getTaskFlowId());
    assertEquals(1, s.main.getTaskFlowHistoryStack().size());
    // Same view in a new request; loading the defaults again must not add a second NEWS entry.
    s.request(null);
    s.main.loadDefaultMainTasks();
    assertEquals(NEWS, s.top());
    assertEquals(1, s.main.getTaskFlowHistoryStack().size());
  }

  @Test
  public void noTabModeWithoutAPageFlowValue() {
    // With no page-flow value, the handler acts in no-tab mode and has no visual tabs.
    shell(null);
    assertEquals(NEWS, s.pf("MainAreaNoTab1").getTaskFlowId());
    assertEquals(0, s.main.getVisualTabList().size());
  }
}
