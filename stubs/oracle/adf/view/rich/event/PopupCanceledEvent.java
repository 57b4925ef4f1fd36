// Stand-in for Oracle ADF Faces oracle.adf.view.rich.event.PopupCanceledEvent: only the members this project calls.
package oracle.adf.view.rich.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * Delivered when a popup is cancelled.
 */
public class PopupCanceledEvent extends FacesEvent {
  public PopupCanceledEvent(UIComponent source) {
    super(source);
  }

  /** No listener interface here: the event goes to its component's listener method. */
  @Override
  public boolean isAppropriateListener(FacesListener listener) {
    return false;
  }

  /**
   * Empty here, unlike ADF Faces, which calls a PopupCanceledListener.
   */
  @Override
  public void processListener(FacesListener listener) {
  }
}
