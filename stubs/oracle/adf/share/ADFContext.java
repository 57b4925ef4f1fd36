// Stand-in for Oracle ADF oracle.adf.share.ADFContext: only the members this project calls.
package oracle.adf.share;

import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import oracle.adf.share.security.SecurityContext;
import oracle.adf.view.rich.context.AdfFacesContext;

/**
 * ADF context of the current request: its scopes are the current FacesContext's ExternalContext maps.
 */
public class ADFContext {
  /** Session-scope key of the MDS session object, when the application keeps one. */
  private static final String MDS_SESSION_KEY = "oracle.adf.share.mdsSession";

  private final ExternalContext external;

  private ADFContext(ExternalContext external) {
    this.external = external;
  }

  /** The context of the current request, or null outside a request. */
  public static ADFContext getCurrent() {
    FacesContext fc = FacesContext.getCurrentInstance();
    return fc == null ? null : new ADFContext(fc.getExternalContext());
  }

  public Map<String, Object> getSessionScope() {
    return external.getSessionMap();
  }

  public Map<String, Object> getApplicationScope() {
    return external.getApplicationMap();
  }

  public Map<String, Object> getRequestScope() {
    return external.getRequestMap();
  }

  public Map<String, Object> getPageFlowScope() {
    return AdfFacesContext.getCurrentInstance().getPageFlowScope();
  }

  public SecurityContext getSecurityContext() {
    return new SecurityContext(external);
  }

  /** The MDS session of this user session (kept in the session scope under MDS_SESSION_KEY), made on first use. */
  public Object getMDSSessionAsObject() {
    if (!external.getSessionMap().containsKey(MDS_SESSION_KEY)) {
      external.getSessionMap().put(MDS_SESSION_KEY, new oracle.mds.core.MDSSession());
    }
    return external.getSessionMap().get(MDS_SESSION_KEY);
  }
}
