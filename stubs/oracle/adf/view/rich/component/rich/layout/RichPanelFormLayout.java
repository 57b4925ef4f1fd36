// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout: only the members this project calls.
package oracle.adf.view.rich.component.rich.layout;

import org.apache.myfaces.trinidad.component.core.layout.CorePanelFormLayout;

/**
 * ADF Faces rich component; Trinidad's CorePanelFormLayout does the work.
 */
public class RichPanelFormLayout extends CorePanelFormLayout {
}
