// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.RichPopup: only the members this project calls.
package oracle.adf.view.rich.component.rich;

import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.component.core.layout.CorePanelPopup;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

/**
 * ADF Faces popup: Trinidad's CorePanelPopup, shown and cancelled from the server by a script
 * added to the response, as ADF does.
 */
public class RichPopup extends CorePanelPopup {

  /** Hints for show(PopupHints). */
  public static class PopupHints {
  }

  /** Adds the script that shows this popup on the client. */
  public void show(PopupHints hints) {
    // Hints are ignored here, unlike ADF, which applies their alignment settings.
    _addScript("show()");
  }

  /** Adds the script that cancels (closes) this popup on the client. */
  public void cancel() {
    _addScript("cancel()");
  }

  private void _addScript(String call) {
    FacesContext context = FacesContext.getCurrentInstance();
    ExtendedRenderKitService service =
      Service.getRenderKitService(context, ExtendedRenderKitService.class);
    service.addScript(context, "AdfPage.PAGE.findComponent('" + getClientId(context) + "')." + call + ";");
  }
}
