/*
 * Checks that CurrentPhaseListener reports the JSF phase an AdfHost request is running, and that
 * LifecycleNotifier's two checks follow that phase. Each phase body stores what it sees in a
 * shared array, and the test asserts on those values once the host is closed. Outside any phase,
 * the phase reads as null, which counts as null-or-render but not as render.
 */
package oracle.communications.platform.ui.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.faces.event.PhaseId;

import adfhost.AdfHost;

import org.junit.Test;

/** The phase listener the host registers from META-INF/faces-config.xml. */
public class DataPhaseJobsTest {

  @Test
  public void knowCurrentPhase() {
    AdfHost host = AdfHost.start(new File("src/test/resources/data"), "dataPhaseUser");
    // Six slots hold the phase id, the render check and the null-or-render check for each of the
    // two phases. An array lets the anonymous Runnables hand their results back to the test.
    final Object[] seen = new Object[6];
    host.runPhase(PhaseId.INVOKE_APPLICATION, new Runnable() {
      public void run() {
        seen[0] = CurrentPhaseListener.getCurrentPhaseId();
        seen[1] = LifecycleNotifier.isPhaseRenderResponse();
        seen[2] = LifecycleNotifier.isPhaseNullOrRenderResponse();
      }
    });
    host.runPhase(PhaseId.RENDER_RESPONSE, new Runnable() {
      public void run() {
        seen[3] = CurrentPhaseListener.getCurrentPhaseId();
        seen[4] = LifecycleNotifier.isPhaseRenderResponse();
        seen[5] = LifecycleNotifier.isPhaseNullOrRenderResponse();
      }
    });
    // The host is closed before any assertion, so the last three checks read the phase outside any
    // running phase.
    host.close();
    assertEquals(PhaseId.INVOKE_APPLICATION, seen[0]);
    assertEquals(false, seen[1]);
    assertEquals(false, seen[2]);
    assertEquals(PhaseId.RENDER_RESPONSE, seen[3]);
    assertEquals(true, seen[4]);
    assertEquals(true, seen[5]);
    // between phases the phase is cleared
    assertNull(CurrentPhaseListener.getCurrentPhaseId());
    assertFalse(LifecycleNotifier.isPhaseRenderResponse());
    assertTrue(LifecycleNotifier.isPhaseNullOrRenderResponse());
  }
}
