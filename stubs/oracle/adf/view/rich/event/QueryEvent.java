// Stand-in for Oracle ADF Faces oracle.adf.view.rich.event.QueryEvent: only the members this project calls.
package oracle.adf.view.rich.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

import oracle.adf.view.rich.model.QueryDescriptor;

/**
 * Delivered to the query listener when a search is run.
 */
public class QueryEvent extends FacesEvent {
  private final QueryDescriptor _descriptor;

  public QueryEvent(UIComponent source, QueryDescriptor descriptor) {
    super(source);
    _descriptor = descriptor;
  }

  public QueryDescriptor getDescriptor() {
    return _descriptor;
  }

  /** No listener interface here: the event goes to its component's listener method. */
  @Override
  public boolean isAppropriateListener(FacesListener listener) {
    return false;
  }

  /**
   * Empty here, unlike ADF Faces, which calls a QueryListener.
   */
  @Override
  public void processListener(FacesListener listener) {
  }
}
