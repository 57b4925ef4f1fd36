/*
 * JSP tag counterpart to the Facelets handler: it names the component type, points to the same
 * fixed page and creates a new component on each call.
 */
package oracle.communications.platform.cui.uishell.unsavedDataMonitor;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

public class UnsavedDataMonitorTag extends RichDeclarativeComponentTag {
  public UnsavedDataMonitorTag() {
  }

  public String getComponentType() {
      return "oracle.communications.platform.cui.uishell.UnsavedDataMonitor.UnsavedDataMonitorComponentType";
    }

  /**
   * Must match the handler's path so both page technologies render the same page.
   */
  protected String getViewId() {
    return "/oracle/communications/platform/cui/uishell/unsavedDataMonitor/UnsavedDataMonitorComponent.jspx";
  }

  protected RichDeclarativeComponent createComponent() {
    return new UnsavedDataMonitorComponent();
  }
}
