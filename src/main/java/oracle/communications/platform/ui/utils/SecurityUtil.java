package oracle.communications.platform.ui.utils;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

public class SecurityUtil {

    /**
     * Returns whether the current user is authorized to access the TaskFlow
     * ID passed in to the method.
     *
     * @param taskFlow the task flow ID to check access for
     * @return true if access is authorized
     */
    public static boolean isTaskFlowAuthorized(String taskFlow) {
        boolean authorized = false;
        // Backslashes are doubled before quotes are escaped. The other order would double the
        // backslash added in front of each quote.
        try {
            // escape the id so it stays inside the EL string literal
            String safeTaskFlow = taskFlow == null ? null : taskFlow.replace("\\", "\\\\").replace("'", "\\'");
            // The expression is wrapped in literal double quotes, so the rendered string carries
            // them and is compared against "\"true\"".
            String el = "\"#{securityContext.taskflowViewable['" + safeTaskFlow + "']}\"";
            String rendered = (String) ADFUtil.evaluateEL(el);
            if ("\"true\"".equals(rendered)) {
                authorized = true;
            } else {
                // Any result other than true, null included, queues an error message for the page
                // as a side effect.
                String errorMessage = ResourceBundleUtil.getXlifLocalizedString("oracle.communications.platform.ui.CommsUIShell", "TASKFLOW_AUTH_ERROR");
                FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_ERROR, "", errorMessage);
                FacesContext.getCurrentInstance().addMessage(null, facesMessage);
            }
        } catch (Exception e) {
            // Failures leave authorized false.
            e.printStackTrace();
        }
        return authorized;
    }

}
