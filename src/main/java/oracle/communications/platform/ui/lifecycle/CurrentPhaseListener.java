package oracle.communications.platform.ui.lifecycle;

import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

/**
 * Maintains the current JSF Lifecycle PhaseId of the executing thread.
 * The ThreadLocal variable is set before every phase and cleared
 * after every phase.
 * @see PhaseListener
 */
public class CurrentPhaseListener implements PhaseListener {
    // The PhaseId of the current thread
    private static ThreadLocal<PhaseId> currentPhaseId = new ThreadLocal<PhaseId>();

    /**
     * Returns null outside a phase, because afterPhase removes the value; callers must treat null
     * as "no phase in progress on this thread".
     */
    public static PhaseId getCurrentPhaseId() {
        return currentPhaseId.get();
    }

    /**
     * {@inheritDoc}
     * Sets the current PhaseId.
     */
    @Override
    public void beforePhase(PhaseEvent event) {
        currentPhaseId.set(event.getPhaseId());
    }

    /**
     * {@inheritDoc}
     * Clears the current PhaseId
     */
    @Override
    public void afterPhase(PhaseEvent event) {
        // remove() rather than set(null), so a pooled request thread keeps no entry between
        // requests.
        currentPhaseId.remove();
    }

    /**
     * ANY_PHASE makes beforePhase and afterPhase run around every phase, so the value follows each
     * phase of the request.
     */
    @Override
    public PhaseId getPhaseId() {
        return PhaseId.ANY_PHASE;
    }
}
