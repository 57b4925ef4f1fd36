/*
 * Facelets handler that includes the unsaved data monitor page as a declarative component, giving
 * the include handler a fixed page path and a new component instance on each call.
 */
package oracle.communications.platform.cui.uishell.unsavedDataMonitor;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

public class UnsavedDataMonitorHandler extends IncludeHandler {
  private static final String _VIEW_ID =
      "/oracle/communications/platform/cui/uishell/unsavedDataMonitor/UnsavedDataMonitorComponent.jspx";

  public UnsavedDataMonitorHandler(ComponentConfig config) {
    super(config);
  }

  /**
   * Same path as the JSP tag's view id, so change both together.
   */
  protected String getViewId(FaceletContext ctx) {
    return _VIEW_ID;
  }

  protected RichDeclarativeComponent createComponent() {
    return new UnsavedDataMonitorComponent();
  }
}
