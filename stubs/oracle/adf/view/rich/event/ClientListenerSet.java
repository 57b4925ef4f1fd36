// Stand-in for Oracle ADF Faces oracle.adf.view.rich.event.ClientListenerSet: only the members this project calls.
package oracle.adf.view.rich.event;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.el.MethodExpression;

/**
 * The client (JavaScript) listeners and custom server listeners of a component, as held in
 * its "clientListeners" property.
 */
public class ClientListenerSet implements Serializable {
  private final List<String[]> _listeners = new ArrayList<String[]>();
  private final Map<String, MethodExpression> _serverListeners =
    new LinkedHashMap<String, MethodExpression>();

  /** Adds a JavaScript function called on the client for events of the given type. */
  public void addListener(String type, String method) {
    // Only recorded: this stub never renders or calls these listeners, unlike ADF Faces.
    _listeners.add(new String[] { type, method });
  }

  /** Adds a server method receiving the ClientEvents of the given custom type. */
  public void addCustomServerListener(String type, MethodExpression method) {
    _serverListeners.put(type, method);
  }
}
