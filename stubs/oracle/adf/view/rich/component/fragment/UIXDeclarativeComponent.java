// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent: only the members this project calls.
package oracle.adf.view.rich.component.fragment;

import javax.faces.component.NamingContainer;

import org.apache.myfaces.trinidad.component.UIXComponentBase;

/**
 * A declarative component: a naming container whose attributes are its FacesBean properties.
 */
public class UIXDeclarativeComponent extends UIXComponentBase implements NamingContainer {
  @Override
  public String getFamily() {
    return "oracle.adf.DeclarativeComponent";
  }
}
