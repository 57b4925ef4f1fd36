// Stand-in for Oracle ADF Faces oracle.adf.view.rich.context.AdfFacesContext: only the members this project calls.
package oracle.adf.view.rich.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * ADF Faces state of the current request. pageFlowScope and viewScope are maps kept in the session map;
 * partial targets are recorded in the request map.
 */
public class AdfFacesContext {
  private static final String PAGE_FLOW_SCOPE_KEY = "oracle.adf.pageFlowScope";
  private static final String VIEW_SCOPE_KEY = "oracle.adf.viewScope";
  /** Request-map key of the List of components added by addPartialTarget. */
  public static final String PARTIAL_TARGETS_KEY = "oracle.adf.view.rich.partialTargets";

  private final ExternalContext external;

  private AdfFacesContext(ExternalContext external) {
    this.external = external;
  }

  /** The context of the current request, or null outside a request. */
  public static AdfFacesContext getCurrentInstance() {
    FacesContext fc = FacesContext.getCurrentInstance();
    return fc == null ? null : new AdfFacesContext(fc.getExternalContext());
  }

  public Map<String, Object> getPageFlowScope() {
    // One map for the whole session in this stub; ADF Faces keeps a separate pageFlowScope per
    // task flow instance.
    return scope(external.getSessionMap(), PAGE_FLOW_SCOPE_KEY);
  }

  public Map<String, Object> getViewScope() {
    return scope(external.getSessionMap(), VIEW_SCOPE_KEY);
  }

  /** Asks for the component to be rendered again in this request. */
  public void addPartialTarget(UIComponent target) {
    Map<String, Object> request = external.getRequestMap();
    List<UIComponent> targets = (List<UIComponent>) request.get(PARTIAL_TARGETS_KEY);
    if (targets == null) {
      targets = new ArrayList<UIComponent>();
      request.put(PARTIAL_TARGETS_KEY, targets);
    }
    targets.add(target);
  }

  private static Map<String, Object> scope(Map<String, Object> holder, String key) {
    Map<String, Object> scope = (Map<String, Object>) holder.get(key);
    if (scope == null) {
      scope = new HashMap<String, Object>();
      holder.put(key, scope);
    }
    return scope;
  }
}
