// Stand-in for Oracle ADF Faces oracle.adf.view.rich.event.RegionNavigationEvent: only the members this project calls.
package oracle.adf.view.rich.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * Delivered when a region navigates to a new view.
 */
public class RegionNavigationEvent extends FacesEvent {
  private final String _newViewId;

  public RegionNavigationEvent(UIComponent source, String newViewId) {
    super(source);
    _newViewId = newViewId;
  }

  /** The view id the region navigated to (null when its task flow has returned). */
  public String getNewViewId() {
    return _newViewId;
  }

  /** No listener interface here: the event goes to its component's listener method. */
  @Override
  public boolean isAppropriateListener(FacesListener listener) {
    return false;
  }

  /**
   * Empty here, unlike ADF Faces, which calls a RegionNavigationListener.
   */
  @Override
  public void processListener(FacesListener listener) {
  }
}
