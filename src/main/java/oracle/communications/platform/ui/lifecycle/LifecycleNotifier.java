package oracle.communications.platform.ui.lifecycle;

import javax.faces.event.PhaseId;

/**
 * <p>
 * Defines methods for querying the current JSF lifecycle phase.
 * </p>
 */
public class LifecycleNotifier extends CurrentPhaseListener {
    /**
     * Returns true if the PhaseId is null or the PhaseId is Render Response
     * @return true if the PhaseId is null or the PhaseId is Render Response false otherwise
     */
    public static boolean isPhaseNullOrRenderResponse() {
        // A null phase means this thread is not inside a listened phase, which this check treats
        // the same as Render Response.
        PhaseId phase = CurrentPhaseListener.getCurrentPhaseId();
        return phase == null || PhaseId.RENDER_RESPONSE.equals(phase);
    }

    /**
     * Returns true if the PhaseId is Render Response
     * @return true if the PhaseId is Render Response, false otherwise.
     */
    public static boolean isPhaseRenderResponse() {
        PhaseId phase = CurrentPhaseListener.getCurrentPhaseId();
        // equals is called on the constant, so a null phase gives false instead of throwing.
        return PhaseId.RENDER_RESPONSE.equals(phase);
    }

}
