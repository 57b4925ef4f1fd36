package oracle.communications.platform.cui.uishell.utils;

import javax.faces.context.FacesContext;

import oracle.communications.platform.cui.uishell.PatternsUtil;

import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

/**
 * Public helpers to show and hide ADF popups from the server.
 */
public class PatternsPublicUtil
{
  /**
   * Shows the popup with the given client id.
   *
   * @param popupId client id of the popup
   */
  public static void invokePopup(String popupId)
  {
    PatternsUtil.invokePopup(popupId);
  }

  /**
   * Shows the popup with the given client id, aligned to another component.
   *
   * @param popupId client id of the popup
   * @param align a JavaScript align constant such as AdfRichPopup.ALIGN_AFTER_END, or null
   * @param alignId client id of the component to align to, or null
   */
  public static void invokePopup(String popupId, String align, String alignId)
  {
    // A null popupId sends no script.
    if (popupId != null)
    {
      StringBuilder script = new StringBuilder();
      script.append("var popup = AdfPage.PAGE.findComponent('").append(popupId).append("');");
      script.append("var hints = {};");
      // Alignment hints are sent only when both align and alignId are given; otherwise the popup
      // shows with empty hints.
      if (align != null && alignId != null)
      {
        script.append("hints[AdfRichPopup.HINT_ALIGN_ID] = '").append(alignId).append("';");
        // align is written unquoted because it is a JavaScript expression such as
        // AdfRichPopup.ALIGN_AFTER_END, not a string.
        script.append("hints[AdfRichPopup.HINT_ALIGN] = ").append(align).append(";");
      }
      script.append("popup.show(hints);");
      addScript(script.toString());
    }
  }

  /**
   * Hides the popup with the given client id.
   *
   * @param popupId client id of the popup
   */
  public static void hidePopup(String popupId)
  {
    if (popupId != null)
    {
      // A null popupId sends no script.
      addScript("var popup = AdfPage.PAGE.findComponent('" + popupId + "');popup.hide();");
    }
  }

  private static void addScript(String script)
  {
    FacesContext facesContext = FacesContext.getCurrentInstance();
    // The script runs in the browser once the current response is delivered, not at this call.
    ExtendedRenderKitService service =
      Service.getRenderKitService(facesContext, ExtendedRenderKitService.class);
    service.addScript(facesContext, script);
  }
}
