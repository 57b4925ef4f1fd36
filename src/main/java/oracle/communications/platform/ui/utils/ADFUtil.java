package oracle.communications.platform.ui.utils;

import java.security.Principal;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import oracle.adf.share.ADFContext;
import oracle.communications.platform.cui.uishell.PatternsUtil;
import oracle.communications.platform.persistence.Persistent;

/**
 * Static helpers over the current FacesContext and ADF context: EL, messages,
 * the current user and the current page.
 */
public final class ADFUtil {

    private ADFUtil() {
    }

    /**
     * Evaluates a value expression.
     *
     * @param el the EL expression, e.g. #{pageFlowScope.x}
     * @return the value, or null
     */
    public static Object evaluateEL(String el) {
        return PatternsUtil.evaluateEL(el);
    }

    /**
     * Sets the value of a value expression, creating the scoped attribute when absent.
     *
     * @param el the EL expression
     * @param value the value to set
     */
    public static void setEL(String el, Object value) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ELContext elContext = facesContext.getELContext();
        // Needs a current FacesContext. Outside a faces request getCurrentInstance returns null
        // and this throws NullPointerException.
        facesContext.getApplication().getExpressionFactory()
            .createValueExpression(elContext, el, Object.class).setValue(elContext, value);
    }

    /**
     * Invokes a method expression.
     *
     * @param el the method EL expression
     * @param paramTypes the parameter types of the method
     * @param params the parameter values
     * @return the method's result
     */
    public static Object invokeEL(String el, Class[] paramTypes, Object[] params) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ELContext elContext = facesContext.getELContext();
        // Object as expected return type, so the result is returned as the method gives it.
        MethodExpression exp = facesContext.getApplication().getExpressionFactory()
            .createMethodExpression(elContext, el, Object.class, paramTypes);
        return exp.invoke(elContext, params);
    }

    /**
     * Adds a global faces message.
     */
    public static void displayMessage(String summary, String detail, FacesMessage.Severity severity) {
        displayMessage(summary, detail, null, severity);
    }

    /**
     * Adds a faces message for the component with the given client id (null for a global message).
     */
    public static void displayMessage(String summary, String detail, String clientId,
                                      FacesMessage.Severity severity) {
        // A null clientId makes the message global.
        FacesContext.getCurrentInstance().addMessage(clientId, new FacesMessage(severity, summary, detail));
    }

    /**
     * Returns the name of the current user's security principal, or null when there is none.
     */
    public static String getUsername() {
        Principal principal = ADFContext.getCurrent().getSecurityContext().getUserPrincipal();
        // With no principal this gives null, which setUserInfo then stores as the user.
        return principal == null ? null : principal.getName();
    }

    /**
     * Returns the document path of the page holding the component: the view id of its view root.
     *
     * @param facesContext the current faces context
     * @param component a component of the page
     * @return the page path, e.g. /home.jspx
     */
    public static String getPagePath(FacesContext facesContext, UIComponent component) {
        UIViewRoot viewRoot = facesContext.getViewRoot();
        // Null when the context has no view root.
        return viewRoot == null ? null : viewRoot.getViewId();
    }

    /**
     * Stamps the entity with the current user: created user when not yet set, and last modified user.
     *
     * @param entity the entity about to be stored
     */
    public static void setUserInfo(Persistent entity) {
        String username = getUsername();
        // The created user is set only while still null, and the last modified user on every call.
        // A null username leaves the created user null, so a later call may still set it.
        if (entity.getCreatedUser() == null) {
            entity.setCreatedUser(username);
        }
        entity.setLastModifiedUser(username);
    }

    /**
     * Rebuilds the current view and renders it again, so that changed settings apply.
     */
    public static void refresh() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // The view root must not be null here, unlike in getPagePath.
        String viewId = facesContext.getViewRoot().getViewId();
        // The new view replaces the current one, so the old view's component state is dropped
        // before rendering.
        UIViewRoot viewRoot = facesContext.getApplication().getViewHandler().createView(facesContext, viewId);
        facesContext.setViewRoot(viewRoot);
        // Jumps to render response, so the remaining lifecycle phases of this request do not run.
        facesContext.renderResponse();
    }
}
