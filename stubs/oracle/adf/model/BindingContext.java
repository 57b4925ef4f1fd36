// Stand-in for Oracle ADF Model oracle.adf.model.BindingContext: only the members this project calls.
package oracle.adf.model;

import java.util.Locale;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.jbo.LocaleContext;

/**
 * The binding context of the user session (kept in the session map); it holds the page's binding container.
 */
public class BindingContext {
  private static final String KEY = "oracle.adf.model.BindingContext";

  private DCBindingContainer current;

  /** The session's binding context; outside a request, a new one. */
  public static BindingContext getCurrent() {
    FacesContext fc = FacesContext.getCurrentInstance();
    if (fc == null) {
      return new BindingContext();
    }
    Map<String, Object> session = fc.getExternalContext().getSessionMap();
    BindingContext context = (BindingContext) session.get(KEY);
    if (context == null) {
      context = new BindingContext();
      session.put(KEY, context);
    }
    return context;
  }

  /** The user's locale: the current view's locale, else the default locale. */
  public LocaleContext getLocaleContext() {
    FacesContext fc = FacesContext.getCurrentInstance();
    return new LocaleContext(fc != null && fc.getViewRoot() != null ? fc.getViewRoot().getLocale() : Locale.getDefault());
  }

  /** The current page's binding container (#{bindings}), created empty on first use. */
  public Object getCurrentBindingsEntry() {
    if (current == null) {
      current = new DCBindingContainer("pageDef");
    }
    return current;
  }
}
