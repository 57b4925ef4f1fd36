/*
 * Checks the regional panels of the shell page. Before each test a MainShell for one user loads
 * the default regional tasks. The tests then read both the page-flow panel beans returned by pf
 * and the show-detail components R1 to R3 that render them, calling the template's regional
 * methods through exec.
 */
package oracle.communications.platform.cui.uishell.regionalarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.communications.platform.cui.uishell.DynamicShowDetailItem;
import oracle.communications.platform.cui.uishell.MethodParameters;
import oracle.communications.platform.cui.uishell.mainarea.MainShell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The regional panels of the shell page. */
public class MainRegionalTest {
  private static final String NOTES = "/WEB-INF/notes.xml#notes", ALERTS = "/WEB-INF/alerts.xml#alerts";
  private MainShell s;

  @Before
  public void start() {
    s = new MainShell("mainRegionalUser", Boolean.TRUE);
    s.regional.loadDefaultRegionalTasks();
  }

  @After
  public void stop() {
    s.host.close();
  }

  /**
   * Whether the show-detail item for panel i is disclosed on the page.
   */
  private boolean shown(int i) {
    return ((RichShowDetailItem) s.comp("R" + i)).isDisclosed();
  }

  @Test
  public void loadDefaultRegionalTasks() {
    DynamicShowDetailItem notes = s.pf("RegionalAreaPanel1"), alerts = s.pf("RegionalAreaPanel2");
    assertEquals(NOTES, notes.getTaskFlowId());
    assertTrue(notes.isDisclosed() && notes.isDefaultTask());
    assertEquals(100, notes.getInflexibleHeight());
    assertEquals(ALERTS, alerts.getTaskFlowId());
    assertFalse(alerts.isDisclosed());
    assertEquals(50, alerts.getInflexibleHeight());
    // The third panel stays unloaded and its R3 component unrendered, while R2 is rendered even
    // though collapsed.
    assertFalse(s.pf("RegionalAreaPanel3").isLoaded());
    assertTrue(shown(1) && ((RichShowDetailItem) s.comp("R2")).isRendered());
    assertFalse(shown(2) || ((RichShowDetailItem) s.comp("R3")).isRendered());
    // Loading adds the regions container to the partial targets, so it is redrawn.
    assertTrue(((java.util.List) s.host.getFacesContext().getExternalContext().getRequestMap()
                .get(AdfFacesContext.PARTIAL_TARGETS_KEY)).contains(s.comp("regions")));
  }

  @Test
  public void regionalTaskEvents() {
    // Disclosing alerts sets its label and its parameters, with "#{'1'}" evaluated to "1", and
    // flags it for refresh.
    s.exec("discloseRegionalTask", ALERTS, null, "x=#{'1'}", "Alerts 1", null);
    s.exec("collapseRegionalTask", NOTES, null);
    DynamicShowDetailItem notes = s.pf("RegionalAreaPanel1"), alerts = s.pf("RegionalAreaPanel2");
    assertTrue(alerts.isDisclosed() && shown(2));
    assertEquals("Alerts 1", alerts.getTaskLabel());
    assertEquals(Collections.singletonMap("x", "1"), alerts.getParametersMap());
    assertTrue(alerts.isRefreshCondition());
    assertFalse(notes.isDisclosed() || shown(1));
    Map<String, Object> sess = s.host.getFacesContext().getExternalContext().getSessionMap();
    // The disclosure is also kept in the session map, under regionalTab2 for the second panel.
    assertEquals(Boolean.TRUE, ((Map) ((Map) sess.get(".jspxuiShellSessMap")).get("uiShellRegionalTabsDisclosed"))
                 .get("regionalTab2"));
    // Disclosing an already shown task again leaves its label as it was.
    s.exec("discloseRegionalTask", ALERTS, "x", "x=#{'2'}", "Alerts 2", null);
    assertEquals("Alerts 1", alerts.getTaskLabel());
    // The area-level calls return null, while setRegionalAreaWidth returns MethodParameters
    // carrying the width.
    assertNull(s.exec("discloseRegionalArea", (Object) null));
    assertNull(s.exec("collapseRegionalArea", (Object) null));
    assertEquals(300, ((MethodParameters) s.exec("setRegionalAreaWidth", 300)).getWidth());
  }
}
