// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.layout.RichPanelStretchLayout: only the members this project calls.
package oracle.adf.view.rich.component.rich.layout;

import javax.faces.component.UIComponent;

import org.apache.myfaces.trinidad.component.UIXPanel;

/**
 * ADF Faces stretch layout: a Trinidad panel whose content is the "center" facet.
 */
public class RichPanelStretchLayout extends UIXPanel {
  private static final String CENTER_FACET = "center";

  public final UIComponent getCenter() {
    return getFacet(CENTER_FACET);
  }

  public final void setCenter(UIComponent center) {
    getFacets().put(CENTER_FACET, center);
  }
}
