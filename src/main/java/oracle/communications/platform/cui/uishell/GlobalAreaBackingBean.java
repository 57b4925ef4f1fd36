package oracle.communications.platform.cui.uishell;

import java.util.Map;

import javax.el.ExpressionFactory;
import javax.el.MethodExpression;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.event.PopupCanceledEvent;
import oracle.adf.view.rich.event.PopupFetchEvent;
import oracle.communications.platform.cui.uishell.menu.CommsMenuModel;
import oracle.communications.platform.ui.utils.ADFUtil;

import org.apache.myfaces.trinidadinternal.menu.ItemNode;

/**
 * Backing bean for global area panel and popup.
 */
public class GlobalAreaBackingBean {
  private static String s_sessionCookieName = null;
  private String globalPopupTitle;
  private RichPanelFormLayout custLevelForm;
  private String globalLinkId;
  private Boolean isCustomizable;
  private String adminPersonalizationLabel = "Customize Workarea Screens ..";

  /**
   * Constructor
   */
  public GlobalAreaBackingBean() {
    super();
  }

  /**
   * Set global popup title text
   * @param newGlobalPopupTitle
   */
  public void setGlobalPopupTitle(String newGlobalPopupTitle) {
    globalPopupTitle = newGlobalPopupTitle;
  }

  /**
   * Get global popup title text
   * @return <String> global popup title
   */
  public String getGlobalPopupTitle() {
    return globalPopupTitle;
  }

  /**
   * Popup framework listener to render global popup
   * @param popupFetchEvent
   */
  public void handlePopupFetchListener(PopupFetchEvent popupFetchEvent) {
    popupFetchEvent.getComponent();
    // The launch source client id carries the naming-container path. Only the part after the last
    // colon is kept, because that is what gets matched against the menu node "id" property. For
    // example "pt1:gl3" becomes "gl3", and an id without a colon is used whole.
    String launchSourceId = popupFetchEvent.getLaunchSourceClientId();
    int lastIndex =  launchSourceId.lastIndexOf(":");
    if(lastIndex != -1) {
      launchSourceId = launchSourceId.substring(lastIndex + 1);
    }
    FacesContext fc = FacesContext.getCurrentInstance();
    ExternalContext extCont = fc.getExternalContext();
    Map<String, Object> requestMap = extCont.getRequestMap();
    /* recreate globalLinks_menu in request scope */
    CommsMenuModel globalLinksMenuModel = (CommsMenuModel)requestMap.get("globalLinks_menu");
    // Prefer the menu model already in request scope, and resolve it through EL only when the
    // request map has none.
    if(globalLinksMenuModel == null) {
      globalLinksMenuModel = (CommsMenuModel)ADFUtil.evaluateEL("#{globalLinks_menu}");
    }
    ItemNode globalNode = (ItemNode)PatternsUtil.findNodeByPropertyValue(globalLinksMenuModel, launchSourceId, "id");
    // Only a launch source that matches a node of the global links menu updates the link id and
    // title and loads the task flow. Otherwise the popup keeps its previous values.
    if(globalNode != null) {
      /* potentially reuse this for other global links  */
      setGlobalLinkId(launchSourceId);
      String label = globalNode.getLabel();
      setGlobalPopupTitle(label);
      /* launching global popup maintask flow */
      ExpressionFactory ef = fc.getApplication().getExpressionFactory();
      String loadGlobalPopupTaskFlow = "#{bindings.loadGlobalPopupTaskFlow.execute}";
      // The binding's execute takes no arguments, hence the empty parameter types and argument
      // array.
      MethodExpression me =
        ef.createMethodExpression(fc.getELContext(), loadGlobalPopupTaskFlow,
                                  String.class, new Class[] { });
      me.invoke(fc.getELContext(), new Object[] { });
    }
  }

  /**
   * Set global link icon id
   * @param newGlobalLinkId
   */
  public void setGlobalLinkId(String newGlobalLinkId) {
    globalLinkId = newGlobalLinkId;
  }

  /**
   * Get global link id
   * @return
   */
  public String getGlobalLinkId() {
    return globalLinkId;
  }

  /**
   * Releasing global popup main task flow
   * @param popupCanceledEvent
   */
  public void releaseGlobalPopupResource(PopupCanceledEvent popupCanceledEvent) {
    // Runs on popup cancel: the swapEmptyTaskFlow binding replaces the popup's task flow with the
    // empty one, so the loaded flow is released.
    FacesContext fc = FacesContext.getCurrentInstance();
    ExpressionFactory ef = fc.getApplication().getExpressionFactory();
    String swapEmptyTaskFlow = "#{bindings.swapEmptyTaskFlow.execute}";
    MethodExpression me =
      ef.createMethodExpression(fc.getELContext(), swapEmptyTaskFlow,
                                String.class, new Class[] { });
    me.invoke(fc.getELContext(), new Object[] { });
  }

  /**
   * Check if user is anonymous
   * @return
   */
  public boolean isAnonymousUser() {
    // True whenever the ADF security context reports no authenticated user.
    return !ADFContext.getCurrent().getSecurityContext().isAuthenticated();
  }

}
