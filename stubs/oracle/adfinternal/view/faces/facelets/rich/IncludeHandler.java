// Stand-in for Oracle ADF Faces oracle.adfinternal.view.faces.facelets.rich.IncludeHandler: only the members this project calls.
package oracle.adfinternal.view.faces.facelets.rich;

import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagException;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

/**
 * Facelets handler of a declarative component tag: the component comes from createComponent(), once its
 * definition page (getViewId(ctx)) is found on the classpath.
 */
public abstract class IncludeHandler extends ComponentHandler {
  public IncludeHandler(ComponentConfig config) {
    super(config);
  }

  /** The view id of the component's definition page. */
  protected abstract String getViewId(FaceletContext ctx);

  /** A new instance of the declarative component. */
  protected abstract RichDeclarativeComponent createComponent();

  @Override
  public UIComponent createComponent(FaceletContext ctx) {
    if (Thread.currentThread().getContextClassLoader().getResource(getViewId(ctx).substring(1)) == null) {
      throw new TagException(getTag(), "Declarative component definition not found: " + getViewId(ctx));
    }
    return createComponent();
  }
}
