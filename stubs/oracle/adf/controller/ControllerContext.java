// Stand-in for Oracle ADF Controller oracle.adf.controller.ControllerContext: only the members this project calls.
package oracle.adf.controller;

import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * Controller state of the current request, answered from the current FacesContext.
 */
public class ControllerContext {

  public static ControllerContext getInstance() {
    return new ControllerContext();
  }

  /** The root view port: its view id is the current view root's view id. */
  public ViewPortContext getCurrentRootViewPort() {
    return new ViewPortContext() {
      public String getViewId() {
        FacesContext fc = FacesContext.getCurrentInstance();
        return fc.getViewRoot() == null ? null : fc.getViewRoot().getViewId();
      }
    };
  }

  /** URL that shows the given view: context path + "/faces" + view id. */
  public String getGlobalViewActivityURL(String viewId) {
    ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
    return ec.getRequestContextPath() + "/faces" + viewId;
  }

  /** Replication hint for a changed scope; scopes live in memory here, so nothing to do. */
  public void markScopeDirty(Map<String, Object> scope) {
  }
}
