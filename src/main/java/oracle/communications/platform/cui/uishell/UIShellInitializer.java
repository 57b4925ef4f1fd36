/*
 * Answers page-level questions from the focused item of the root menu: whether tab navigation is
 * dynamic, whether the form uses upload, and what the workbench title is. Each getter finds the
 * menu model in the request map under "root_menu", falling back to EL, and caches the focused item
 * in a field. Later calls on the same instance reuse that item. A missing focus item or property
 * list falls back per getter: navigation true, upload false, title null or the item label.
 */
package oracle.communications.platform.cui.uishell;

import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.model.XMLMenuModel;
import org.apache.myfaces.trinidadinternal.menu.ItemNode;

public class UIShellInitializer {
  /**
   * EL expression to get the root menu.
   */
  private final static String ROOT_MENU = "#{root_menu}";
  /**
   * Property key to retrieve the isDynamicTabNavigation value from the root
   * menu
   */
  private final static String IS_DYNAMIC_TAB_NAVIGATION =
    "isDynamicTabNavigation";

  private final static String FORM_USES_UPLOAD = "formUsesUpload";

  private final static String ROOT = "root_menu";
  private final static String PAGE_TITLE = "pageTitle";
  /**
   * Filled by the first getter that finds a focused item. A null result is not cached, so the
   * lookup runs again on the next call.
   */
  private ItemNode focusItemNode = null;


  public boolean isDynamicTabNavigation() {
    if (null == focusItemNode) {
      FacesContext context = FacesContext.getCurrentInstance();
      ExternalContext extCont = context.getExternalContext();
      Map requestMap = extCont.getRequestMap();
      XMLMenuModel menuModel = (XMLMenuModel)requestMap.get(ROOT);
      if (menuModel == null) {
        menuModel = (XMLMenuModel)PatternsUtil.evaluateEL(ROOT_MENU);
      }
      focusItemNode = PatternsUtil.getFocusItemNode(menuModel);
    }
    if (null == focusItemNode) {
      return true;
    }
    Map customProp = focusItemNode.getCustomPropList();
    if (null == customProp) {
      return true;
    }
    String dynamicTabNavigationStr =
      (String)customProp.get(IS_DYNAMIC_TAB_NAVIGATION);
    // Only an explicit "false", in any case, disables dynamic navigation; a missing or other value
    // keeps it on.
    return !"false".equalsIgnoreCase(dynamicTabNavigationStr);
  }

  public UIShellPreferences getUIShellPreferences() {
    return UIShellPreferences.getInstance();
  }

  public boolean getFormUsesUpload() {
    if (null == focusItemNode) {
      FacesContext context = FacesContext.getCurrentInstance();
      ExternalContext extCont = context.getExternalContext();
      Map requestMap = extCont.getRequestMap();
      XMLMenuModel menuModel = (XMLMenuModel)requestMap.get(ROOT);
      if (menuModel == null) {
        menuModel = (XMLMenuModel)PatternsUtil.evaluateEL(ROOT_MENU);
      }
      focusItemNode = PatternsUtil.getFocusItemNode(menuModel);
    }
    if (null == focusItemNode) {
      return false;
    }
    Map customProp = focusItemNode.getCustomPropList();
    if (null == customProp) {
      return false;
    }
    String formUsesUploadStr = (String)customProp.get(FORM_USES_UPLOAD);
    // The default is the reverse of the navigation flag: only "true", in any case, enables upload.
    return "true".equalsIgnoreCase(formUsesUploadStr);
  }

  public String getWorkBenchTitle() {
    String label = null;
    if (null == focusItemNode) {
      FacesContext context = FacesContext.getCurrentInstance();
      ExternalContext extCont = context.getExternalContext();
      Map requestMap = extCont.getRequestMap();
      XMLMenuModel menuModel = (XMLMenuModel)requestMap.get(ROOT);
      if (menuModel == null) {
        menuModel = (XMLMenuModel)PatternsUtil.evaluateEL(ROOT_MENU);
      }
      focusItemNode = PatternsUtil.getFocusItemNode(menuModel);
    }
    if (focusItemNode != null) {
      Map customProp = focusItemNode.getCustomPropList();
      if (customProp == null) {
        // If there is no custom property list, we just return the label of the
        // task
        label = focusItemNode.getLabel();
      } else {
        // A non-empty pageTitle wins; otherwise the item label is used, so an empty pageTitle on
        // an item labelled "Orders" returns "Orders".
        if (customProp.get(PAGE_TITLE) == null || 
            "".equals(customProp.get(PAGE_TITLE))) {
          // If no page title is supplied, we just return the label of the task
          label = focusItemNode.getLabel();
        } else {
          label = (String)customProp.get(PAGE_TITLE);
        }
      }
    }
    return label;
  }
}
