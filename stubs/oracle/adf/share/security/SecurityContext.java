// Stand-in for Oracle ADF oracle.adf.share.security.SecurityContext: only the members this project calls.
package oracle.adf.share.security;

import java.security.Principal;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.faces.context.ExternalContext;

/**
 * Security of the current request: the user is the ExternalContext's user principal.
 */
public class SecurityContext {
  private final ExternalContext external;

  public SecurityContext(ExternalContext external) {
    this.external = external;
  }

  public Principal getUserPrincipal() {
    return external.getUserPrincipal();
  }

  public boolean isAuthenticated() {
    return external.getUserPrincipal() != null;
  }

  /**
   * #{securityContext.taskflowViewable['id']}: no permission grants are declared on this host,
   * so a task flow is viewable by any authenticated user.
   */
  public Map<String, Boolean> getTaskflowViewable() {
    return new AbstractMap<String, Boolean>() {
      @Override
      public Boolean get(Object taskFlowId) {
        return Boolean.valueOf(taskFlowId != null && isAuthenticated());
      }

      @Override
      public Set<Map.Entry<String, Boolean>> entrySet() {
        return Collections.emptySet();
      }
    };
  }
}
