// Stand-in for Oracle ADF Faces oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag: only the members this project calls.
package oracle.adfinternal.view.faces.taglib.region;

import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

/**
 * JSP tag of a declarative component: the component comes from createComponent(), once its definition page
 * (getViewId()) is found on the classpath; the tag's attributes are set on its FacesBean by setProperties(FacesBean).
 */
public abstract class RichDeclarativeComponentTag extends UIXComponentELTag {
  /** The view id of the component's definition page. */
  protected abstract String getViewId();

  /** A new instance of the declarative component. */
  protected abstract RichDeclarativeComponent createComponent();

  @Override
  protected UIComponent createComponent(FacesContext context, String newId) {
    if (Thread.currentThread().getContextClassLoader().getResource(getViewId().substring(1)) == null) {
      throw new FacesException("Declarative component definition not found: " + getViewId());
    }
    UIComponent component = createComponent();
    component.setId(newId);
    return component;
  }

  /** Declarative components have no renderer type of their own. */
  @Override
  public String getRendererType() {
    return null;
  }
}
