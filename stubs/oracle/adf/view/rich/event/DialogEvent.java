// Stand-in for Oracle ADF Faces oracle.adf.view.rich.event.DialogEvent: only the members this project calls.
package oracle.adf.view.rich.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * Delivered when a dialog is closed with an outcome.
 */
public class DialogEvent extends FacesEvent {
  /** Dialog outcomes. */
  public enum Outcome { ok, yes, no }

  private final Outcome _outcome;

  public DialogEvent(UIComponent source, Outcome outcome) {
    super(source);
    _outcome = outcome;
  }

  public Outcome getOutcome() {
    return _outcome;
  }

  /** No listener interface here: the event goes to its component's listener method. */
  @Override
  public boolean isAppropriateListener(FacesListener listener) {
    return false;
  }

  @Override
  public void processListener(FacesListener listener) {
  }
}
