// Stand-in for Oracle ADF Faces oracle.adf.view.rich.render.ClientEvent: only the members this project calls.
package oracle.adf.view.rich.render;

import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * A custom event sent from the client, with its parameters.
 */
public class ClientEvent extends FacesEvent {
  private final Map<String, Object> _parameters;

  public ClientEvent(UIComponent source, Map<String, Object> parameters) {
    super(source);
    _parameters = parameters;
  }

  public Map<String, Object> getParameters() {
    return _parameters;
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
