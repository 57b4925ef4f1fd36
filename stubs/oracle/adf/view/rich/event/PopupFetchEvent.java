// Stand-in for Oracle ADF Faces oracle.adf.view.rich.event.PopupFetchEvent: only the members this project calls.
package oracle.adf.view.rich.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * Delivered when a popup's content is fetched; carries the launching component's client id.
 */
public class PopupFetchEvent extends FacesEvent {
  private final String _launchSourceClientId;

  public PopupFetchEvent(UIComponent source, String launchSourceClientId) {
    super(source);
    _launchSourceClientId = launchSourceClientId;
  }

  public String getLaunchSourceClientId() {
    return _launchSourceClientId;
  }

  /** No listener interface here: the event goes to its component's listener method. */
  @Override
  public boolean isAppropriateListener(FacesListener listener) {
    return false;
  }

  /**
   * Empty here, unlike ADF Faces, which calls a PopupFetchListener.
   */
  @Override
  public void processListener(FacesListener listener) {
  }
}
