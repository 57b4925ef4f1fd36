/*
 * Supplies the component bindings for a shell page: one tabbed panel, two untabbed main-area
 * items, fifteen main-area tabs and ten regional-area tabs. When a tab's component is bound, its
 * setter reads two per-tab flags from the HTTP session and applies them to the component before
 * storing it. As a result, each tab's visibility and disclosed state follow what the session holds
 * at binding time. The session data sits under a key built from the shell key read through the
 * UIShellContext bean, so different shell keys read different session entries. Four private
 * helpers do the lookups, one for each pairing of area and flag, and each falls back to a fixed
 * default when a level of the session data is absent. The panel setter fills an empty panel with
 * items taken from page-flow scope.
 */
package oracle.communications.platform.cui.uishell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.layout.RichPanelTabbed;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.communications.platform.ui.utils.ADFUtil;

public class UIShellComponentsBackingBean {

  // Fields for Main Area
  private RichPanelTabbed panelTabbed;

  /**
   * Bindings for the untabbed main-area items; unlike the tab fields, their setters store the
   * component as given and touch no session state.
   */
  private RichShowDetailItem mainAreaNoTab1;
  private RichShowDetailItem mainAreaNoTab11;

  /**
   * Main-area tab N is set up from the session entries keyed "mainTab" plus N, for N from 1 to 15.
   */
  private RichShowDetailItem mainAreaTab1;
  private RichShowDetailItem mainAreaTab2;
  private RichShowDetailItem mainAreaTab3;
  private RichShowDetailItem mainAreaTab4;
  private RichShowDetailItem mainAreaTab5;
  private RichShowDetailItem mainAreaTab6;
  private RichShowDetailItem mainAreaTab7;
  private RichShowDetailItem mainAreaTab8;
  private RichShowDetailItem mainAreaTab9;
  private RichShowDetailItem mainAreaTab10;
  private RichShowDetailItem mainAreaTab11;
  private RichShowDetailItem mainAreaTab12;
  private RichShowDetailItem mainAreaTab13;
  private RichShowDetailItem mainAreaTab14;
  private RichShowDetailItem mainAreaTab15;

  // Fields for Regional Area
  private RichShowDetailItem regionalAreaTab1;
  private RichShowDetailItem regionalAreaTab2;
  private RichShowDetailItem regionalAreaTab3;
  private RichShowDetailItem regionalAreaTab4;
  private RichShowDetailItem regionalAreaTab5;
  private RichShowDetailItem regionalAreaTab6;
  private RichShowDetailItem regionalAreaTab7;
  private RichShowDetailItem regionalAreaTab8;
  private RichShowDetailItem regionalAreaTab9;
  private RichShowDetailItem regionalAreaTab10;

  // Methods for common area - no tab
  public void setMainAreaNoTab1(RichShowDetailItem mainAreaNoTab1) {
    this.mainAreaNoTab1 = mainAreaNoTab1;
  }

  public RichShowDetailItem getMainAreaNoTab1() {
    return mainAreaNoTab1;
  }

  public void setMainAreaNoTab11(RichShowDetailItem mainAreaNoTab11) {
    this.mainAreaNoTab11 = mainAreaNoTab11;
  }

  public RichShowDetailItem getMainAreaNoTab11() {
    return mainAreaNoTab11;
  }

  // Methods for main area tabs
  public void setMainAreaTab1(RichShowDetailItem mainAreaTab1) {

    // The component must not be null, since both flags are applied to it directly. The lookups
    // read the session afresh on each call, so a later binding of the same tab picks up any flag
    // change made since the previous one.
    Boolean renderedBool = getMainAreaTabRendered("1");
    mainAreaTab1.setRendered(renderedBool);

    // Disclosed defaults to true and rendered to false, so with no session data this tab is not
    // rendered but still counts as disclosed.
    Boolean disclosedBool = getMainAreaTabDisclosed("1");
    mainAreaTab1.setDisclosed(disclosedBool);

    // The field is stored only after both flags are applied, so the getter hands back a component
    // already set up from the session.
    this.mainAreaTab1 = mainAreaTab1;
  }

  public RichShowDetailItem getMainAreaTab1() {
    return mainAreaTab1;
  }


  public void setMainAreaTab2(RichShowDetailItem mainAreaTab2) {

    // Same steps as tab 1 with index "2"; the string passed must match the tab's number, or this
    // component would take another tab's flags.
    Boolean renderedBool = getMainAreaTabRendered("2");
    mainAreaTab2.setRendered(renderedBool);

    Boolean disclosedBool = getMainAreaTabDisclosed("2");
    mainAreaTab2.setDisclosed(disclosedBool);

    this.mainAreaTab2 = mainAreaTab2;
  }

  public RichShowDetailItem getMainAreaTab2() {
    return mainAreaTab2;
  }


  public void setMainAreaTab3(RichShowDetailItem mainAreaTab3) {
    Boolean renderedBool = getMainAreaTabRendered("3");
    mainAreaTab3.setRendered(renderedBool);

    Boolean disclosedBool = getMainAreaTabDisclosed("3");
    mainAreaTab3.setDisclosed(disclosedBool);

    this.mainAreaTab3 = mainAreaTab3;
  }

  public RichShowDetailItem getMainAreaTab3() {
    return mainAreaTab3;
  }


  public void setMainAreaTab4(RichShowDetailItem mainAreaTab4) {
    Boolean renderedBool = getMainAreaTabRendered("4");
    mainAreaTab4.setRendered(renderedBool);

    Boolean disclosedBool = getMainAreaTabDisclosed("4");
    mainAreaTab4.setDisclosed(disclosedBool);

    this.mainAreaTab4 = mainAreaTab4;
  }

  public RichShowDetailItem getMainAreaTab4() {
    return mainAreaTab4;
  }


  public void setMainAreaTab5(RichShowDetailItem mainAreaTab5) {
    Boolean renderedBool = getMainAreaTabRendered("5");
    mainAreaTab5.setRendered(renderedBool);

    Boolean disclosedBool = getMainAreaTabDisclosed("5");
    mainAreaTab5.setDisclosed(disclosedBool);

    this.mainAreaTab5 = mainAreaTab5;
  }

  public RichShowDetailItem getMainAreaTab5() {
    return mainAreaTab5;
  }


  public void setMainAreaTab6(RichShowDetailItem mainAreaTab6) {
    Boolean renderedBool = getMainAreaTabRendered("6");
    mainAreaTab6.setRendered(renderedBool);

    Boolean disclosedBool = getMainAreaTabDisclosed("6");
    mainAreaTab6.setDisclosed(disclosedBool);

    this.mainAreaTab6 = mainAreaTab6;
  }

  public RichShowDetailItem getMainAreaTab6() {
    return mainAreaTab6;
  }


  public void setMainAreaTab7(RichShowDetailItem mainAreaTab7) {
    Boolean renderedBool = getMainAreaTabRendered("7");
    mainAreaTab7.setRendered(renderedBool);

    Boolean disclosedBool = getMainAreaTabDisclosed("7");
    mainAreaTab7.setDisclosed(disclosedBool);

    this.mainAreaTab7 = mainAreaTab7;
  }

  public RichShowDetailItem getMainAreaTab7() {
    return mainAreaTab7;
  }


  public void setMainAreaTab8(RichShowDetailItem mainAreaTab8) {
    Boolean renderedBool = getMainAreaTabRendered("8");
    mainAreaTab8.setRendered(renderedBool);

    Boolean disclosedBool = getMainAreaTabDisclosed("8");
    mainAreaTab8.setDisclosed(disclosedBool);

    this.mainAreaTab8 = mainAreaTab8;
  }

  public RichShowDetailItem getMainAreaTab8() {
    return mainAreaTab8;
  }


  public void setMainAreaTab9(RichShowDetailItem mainAreaTab9) {
    Boolean renderedBool = getMainAreaTabRendered("9");
    mainAreaTab9.setRendered(renderedBool);

    Boolean disclosedBool = getMainAreaTabDisclosed("9");
    mainAreaTab9.setDisclosed(disclosedBool);

    this.mainAreaTab9 = mainAreaTab9;
  }

  public RichShowDetailItem getMainAreaTab9() {
    return mainAreaTab9;
  }


  public void setMainAreaTab10(RichShowDetailItem mainAreaTab10) {
    // Two-digit indexes are appended whole: "10" gives the key "mainTab10", which is distinct from
    // "mainTab1".
    Boolean renderedBool = getMainAreaTabRendered("10");
    mainAreaTab10.setRendered(renderedBool);

    Boolean disclosedBool = getMainAreaTabDisclosed("10");
    mainAreaTab10.setDisclosed(disclosedBool);

    this.mainAreaTab10 = mainAreaTab10;
  }

  public RichShowDetailItem getMainAreaTab10() {
    return mainAreaTab10;
  }


  public void setMainAreaTab11(RichShowDetailItem mainAreaTab11) {
    Boolean renderedBool = getMainAreaTabRendered("11");
    mainAreaTab11.setRendered(renderedBool);

    Boolean disclosedBool = getMainAreaTabDisclosed("11");
    mainAreaTab11.setDisclosed(disclosedBool);

    this.mainAreaTab11 = mainAreaTab11;
  }

  public RichShowDetailItem getMainAreaTab11() {
    return mainAreaTab11;
  }


  public void setMainAreaTab12(RichShowDetailItem mainAreaTab12) {
    Boolean renderedBool = getMainAreaTabRendered("12");
    mainAreaTab12.setRendered(renderedBool);

    Boolean disclosedBool = getMainAreaTabDisclosed("12");
    mainAreaTab12.setDisclosed(disclosedBool);

    this.mainAreaTab12 = mainAreaTab12;
  }

  public RichShowDetailItem getMainAreaTab12() {
    return mainAreaTab12;
  }


  public void setMainAreaTab13(RichShowDetailItem mainAreaTab13) {
    Boolean renderedBool = getMainAreaTabRendered("13");
    mainAreaTab13.setRendered(renderedBool);

    Boolean disclosedBool = getMainAreaTabDisclosed("13");
    mainAreaTab13.setDisclosed(disclosedBool);

    this.mainAreaTab13 = mainAreaTab13;
  }

  public RichShowDetailItem getMainAreaTab13() {
    return mainAreaTab13;
  }


  public void setMainAreaTab14(RichShowDetailItem mainAreaTab14) {
    Boolean renderedBool = getMainAreaTabRendered("14");
    mainAreaTab14.setRendered(renderedBool);

    Boolean disclosedBool = getMainAreaTabDisclosed("14");
    mainAreaTab14.setDisclosed(disclosedBool);

    this.mainAreaTab14 = mainAreaTab14;
  }

  public RichShowDetailItem getMainAreaTab14() {
    return mainAreaTab14;
  }


  public void setMainAreaTab15(RichShowDetailItem mainAreaTab15) {
    // Tab 15 is the last main-area tab; a sixteenth would need its own field, accessors and a
    // "mainTab16" entry in the session maps.
    Boolean renderedBool = getMainAreaTabRendered("15");
    mainAreaTab15.setRendered(renderedBool);

    Boolean disclosedBool = getMainAreaTabDisclosed("15");
    mainAreaTab15.setDisclosed(disclosedBool);

    this.mainAreaTab15 = mainAreaTab15;
  }

  public RichShowDetailItem getMainAreaTab15() {
    return mainAreaTab15;
  }


  // Methods for regional area tabs
  public void setRegionalAreaTab1(RichShowDetailItem regionalAreaTab1) {

    // Regional tabs use the regional lookups, which read maps of their own with keys starting
    // "regionalTab", so index "1" here is separate from main-area tab 1.
    Boolean renderedBool = getRegionalAreaTabRendered("1");
    regionalAreaTab1.setRendered(renderedBool);

    Boolean disclosedBool = getRegionalAreaTabDisclosed("1");
    regionalAreaTab1.setDisclosed(disclosedBool);

    this.regionalAreaTab1 = regionalAreaTab1;
  }

  public RichShowDetailItem getRegionalAreaTab1() {
    return regionalAreaTab1;
  }


  public void setRegionalAreaTab2(RichShowDetailItem regionalAreaTab2) {

    Boolean renderedBool = getRegionalAreaTabRendered("2");
    regionalAreaTab2.setRendered(renderedBool);

    Boolean disclosedBool = getRegionalAreaTabDisclosed("2");
    regionalAreaTab2.setDisclosed(disclosedBool);

    this.regionalAreaTab2 = regionalAreaTab2;
  }

  public RichShowDetailItem getRegionalAreaTab2() {
    return regionalAreaTab2;
  }


  public void setRegionalAreaTab3(RichShowDetailItem regionalAreaTab3) {

    Boolean renderedBool = getRegionalAreaTabRendered("3");
    regionalAreaTab3.setRendered(renderedBool);

    Boolean disclosedBool = getRegionalAreaTabDisclosed("3");
    regionalAreaTab3.setDisclosed(disclosedBool);

    this.regionalAreaTab3 = regionalAreaTab3;
  }

  public RichShowDetailItem getRegionalAreaTab3() {
    return regionalAreaTab3;
  }


  public void setRegionalAreaTab4(RichShowDetailItem regionalAreaTab4) {

    Boolean renderedBool = getRegionalAreaTabRendered("4");
    regionalAreaTab4.setRendered(renderedBool);

    Boolean disclosedBool = getRegionalAreaTabDisclosed("4");
    regionalAreaTab4.setDisclosed(disclosedBool);

    this.regionalAreaTab4 = regionalAreaTab4;
  }

  public RichShowDetailItem getRegionalAreaTab4() {
    return regionalAreaTab4;
  }


  public void setRegionalAreaTab5(RichShowDetailItem regionalAreaTab5) {

    Boolean renderedBool = getRegionalAreaTabRendered("5");
    regionalAreaTab5.setRendered(renderedBool);

    Boolean disclosedBool = getRegionalAreaTabDisclosed("5");
    regionalAreaTab5.setDisclosed(disclosedBool);

    this.regionalAreaTab5 = regionalAreaTab5;
  }

  public RichShowDetailItem getRegionalAreaTab5() {
    return regionalAreaTab5;
  }


  public void setRegionalAreaTab6(RichShowDetailItem regionalAreaTab6) {

    Boolean renderedBool = getRegionalAreaTabRendered("6");
    regionalAreaTab6.setRendered(renderedBool);

    Boolean disclosedBool = getRegionalAreaTabDisclosed("6");
    regionalAreaTab6.setDisclosed(disclosedBool);

    this.regionalAreaTab6 = regionalAreaTab6;
  }

  public RichShowDetailItem getRegionalAreaTab6() {
    return regionalAreaTab6;
  }


  public void setRegionalAreaTab7(RichShowDetailItem regionalAreaTab7) {

    Boolean renderedBool = getRegionalAreaTabRendered("7");
    regionalAreaTab7.setRendered(renderedBool);

    Boolean disclosedBool = getRegionalAreaTabDisclosed("7");
    regionalAreaTab7.setDisclosed(disclosedBool);

    this.regionalAreaTab7 = regionalAreaTab7;
  }

  public RichShowDetailItem getRegionalAreaTab7() {
    return regionalAreaTab7;
  }


  public void setRegionalAreaTab8(RichShowDetailItem regionalAreaTab8) {
    Boolean renderedBool = getRegionalAreaTabRendered("8");
    regionalAreaTab8.setRendered(renderedBool);

    Boolean disclosedBool = getRegionalAreaTabDisclosed("8");
    regionalAreaTab8.setDisclosed(disclosedBool);

    this.regionalAreaTab8 = regionalAreaTab8;
  }

  public RichShowDetailItem getRegionalAreaTab8() {
    return regionalAreaTab8;
  }


  public void setRegionalAreaTab9(RichShowDetailItem regionalAreaTab9) {
    Boolean renderedBool = getRegionalAreaTabRendered("9");
    regionalAreaTab9.setRendered(renderedBool);

    Boolean disclosedBool = getRegionalAreaTabDisclosed("9");
    regionalAreaTab9.setDisclosed(disclosedBool);

    this.regionalAreaTab9 = regionalAreaTab9;
  }

  public RichShowDetailItem getRegionalAreaTab9() {
    return regionalAreaTab9;
  }


  public void setRegionalAreaTab10(RichShowDetailItem regionalAreaTab10) {
    // Tab 10 is the highest regional index; UIShellContext clears the children of regional tabs 1
    // to 10 through these getters when the shell key changes, so both places must agree on the
    // count.
    Boolean renderedBool = getRegionalAreaTabRendered("10");
    regionalAreaTab10.setRendered(renderedBool);

    Boolean disclosedBool = getRegionalAreaTabDisclosed("10");
    regionalAreaTab10.setDisclosed(disclosedBool);

    this.regionalAreaTab10 = regionalAreaTab10;
  }

  public RichShowDetailItem getRegionalAreaTab10() {
    return regionalAreaTab10;
  }

  // Helpers for local session map access

  private Boolean getMainAreaTabRendered(String tabIndex) {

    // Default to no tabs rendered
    Boolean renderedBool = Boolean.FALSE;

    // Walks three levels of maps: the session, the shell's own map, then the per-tab flag map. If
    // any level is missing, the false default is returned.
    FacesContext context = FacesContext.getCurrentInstance();
    ExternalContext extContext = context.getExternalContext();
    Map sessionMap = extContext.getSessionMap();

    if (sessionMap != null) {

      // The prefix comes from the shell key, and concatenation turns a null key into the text
      // "null". With shell key "A" the entry is "AuiShellSessMap"; with no key it is
      // "nulluiShellSessMap".
      String prefix = (String) ADFUtil.evaluateEL("#{UIShellContext.shellKey}");
      HashMap uiShellSessMap = (HashMap) sessionMap.get(prefix + "uiShellSessMap");
      if (uiShellSessMap != null) {

        // Both casts expect HashMap values; a different Map type stored under these keys would
        // throw ClassCastException here.
        HashMap renderedMap = (HashMap) uiShellSessMap.get("uiShellMainTabsRendered");
        if (renderedMap != null) {

          StringBuilder keyName = new StringBuilder("mainTab");
          keyName.append(tabIndex);

          // With index "4" the key is "mainTab4". Once this map exists, its result replaces the
          // default even when it is null, so the map needs an entry for each main tab.
          renderedBool = (Boolean) renderedMap.get(keyName.toString());

          // Stores the same map object back under the same session key; its contents are not
          // changed here, so the session entry is set again with identical content.
          FacesContext.getCurrentInstance().getExternalContext().getSessionMap()
                     .put(prefix + "uiShellSessMap", uiShellSessMap);
        }
      }
    }

    return renderedBool;
  }

  /**
   * Mirrors getMainAreaTabRendered but reads the disclosed map and defaults to true, so tabs with
   * no session data are disclosed.
   */
  private Boolean getMainAreaTabDisclosed(String tabIndex) {

    // Default to all tabs disclosed
    Boolean disclosedBool = Boolean.TRUE;

    FacesContext context = FacesContext.getCurrentInstance();
    ExternalContext extContext = context.getExternalContext();
    Map sessionMap = extContext.getSessionMap();

    if (sessionMap != null) {

      String prefix = (String) ADFUtil.evaluateEL("#{UIShellContext.shellKey}");
      HashMap uiShellSessMap = (HashMap) sessionMap.get(prefix + "uiShellSessMap");
      if (uiShellSessMap != null) {

        HashMap disclosedMap = (HashMap) uiShellSessMap.get("uiShellMainTabsDisclosed");
        if (disclosedMap != null) {

          StringBuilder keyName = new StringBuilder("mainTab");
          keyName.append(tabIndex);

          // Index "12" looks up "mainTab12"; a present map overrides the true default with
          // whatever it holds for that key.
          disclosedBool = (Boolean) disclosedMap.get(keyName.toString());

          FacesContext.getCurrentInstance().getExternalContext().getSessionMap()
                     .put(prefix + "uiShellSessMap", uiShellSessMap);
        }
      }
    }
    return disclosedBool;
  }

  /**
   * Regional counterpart of getMainAreaTabRendered: it uses the same session entry and false
   * default, but reads the map "uiShellRegionalTabsRendered" with keys like "regionalTab3".
   */
  private Boolean getRegionalAreaTabRendered(String tabIndex) {

    // Default to no tabs rendered
    Boolean renderedBool = Boolean.FALSE;

    FacesContext context = FacesContext.getCurrentInstance();
    ExternalContext extContext = context.getExternalContext();
    Map sessionMap = extContext.getSessionMap();

    if (sessionMap != null) {

      String prefix = (String) ADFUtil.evaluateEL("#{UIShellContext.shellKey}");
      HashMap uiShellSessMap = (HashMap) sessionMap.get(prefix + "uiShellSessMap");
      if (uiShellSessMap != null) {

        HashMap renderedMap = (HashMap) uiShellSessMap.get("uiShellRegionalTabsRendered");
        if (renderedMap != null) {

          StringBuilder keyName = new StringBuilder("regionalTab");
          keyName.append(tabIndex);

          renderedBool = (Boolean) renderedMap.get(keyName.toString());

          FacesContext.getCurrentInstance().getExternalContext().getSessionMap()
                     .put(prefix + "uiShellSessMap", uiShellSessMap);
        }
      }
    }

    return renderedBool;
  }

  /**
   * Regional disclosed lookup, defaulting to true. Main and regional flags never share a map, so
   * one area's settings cannot affect the other's.
   */
  private Boolean getRegionalAreaTabDisclosed(String tabIndex) {

    // Default to all tabs disclosed
    Boolean disclosedBool = Boolean.TRUE;

    FacesContext context = FacesContext.getCurrentInstance();
    ExternalContext extContext = context.getExternalContext();
    Map sessionMap = extContext.getSessionMap();

    if (sessionMap != null) {

      String prefix = (String) ADFUtil.evaluateEL("#{UIShellContext.shellKey}");
      HashMap uiShellSessMap = (HashMap) sessionMap.get(prefix + "uiShellSessMap");
      if (uiShellSessMap != null) {

        HashMap disclosedMap = (HashMap) uiShellSessMap.get("uiShellRegionalTabsDisclosed");
        if (disclosedMap != null) {

          StringBuilder keyName = new StringBuilder("regionalTab");
          keyName.append(tabIndex);

          disclosedBool = (Boolean) disclosedMap.get(keyName.toString());

          FacesContext.getCurrentInstance().getExternalContext().getSessionMap()
                     .put(prefix + "uiShellSessMap", uiShellSessMap);
        }
      }
    }
    return disclosedBool;
  }

  public void setPanelTabbed(RichPanelTabbed panelTabbed) {
    // Only an empty panel is filled, so binding a panel that already holds items, such as one
    // filled on an earlier call, does not add them a second time.
    if (panelTabbed.getChildren().size() == 0) {
      @SuppressWarnings("unchecked")
      List<UIComponent> showDetailItems =
        (List<UIComponent>)ADFUtil.evaluateEL("#{pageFlowScope.showDetailItems}");
      
      // A missing page-flow entry leaves the panel empty.
      if (showDetailItems != null) {
        // The list is copied first because JSF moves each added component out of any parent it
        // had. Iterating a snapshot keeps that reparenting from altering the list being added
        // from.
        showDetailItems = new ArrayList<UIComponent>(showDetailItems);
        panelTabbed.getChildren().addAll(showDetailItems);
      }

    }
    // The panel is stored whether or not items were added.
    this.panelTabbed = panelTabbed;
  }

  public RichPanelTabbed getPanelTabbed() {
    return panelTabbed;
  }
}
