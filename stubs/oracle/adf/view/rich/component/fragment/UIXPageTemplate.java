// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.fragment.UIXPageTemplate: only the members this project calls.
package oracle.adf.view.rich.component.fragment;

import javax.faces.component.NamingContainer;

import org.apache.myfaces.trinidad.component.UIXComponentBase;

/**
 * A page template instance: a naming container whose attributes are its FacesBean properties.
 */
public class UIXPageTemplate extends UIXComponentBase implements NamingContainer {
  @Override
  public String getFamily() {
    return "oracle.adf.PageTemplate";
  }
}
