// Stand-in for Oracle ADF Faces oracle.adf.view.rich.help.ELHelpProvider: only the members this project calls.
package oracle.adf.view.rich.help;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * A help provider registered in adf-settings.xml; subclasses give the external URL of a help topic.
 */
public abstract class ELHelpProvider {
  /** The URL of the help topic topicId for component, or null. */
  protected abstract String getExternalUrl(FacesContext context, UIComponent component, String topicId);
}
