// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.layout.RichPanelTabbed: only the members this project calls.
package oracle.adf.view.rich.component.rich.layout;

import org.apache.myfaces.trinidad.component.core.layout.CorePanelTabbed;

/**
 * ADF Faces rich component; Trinidad's CorePanelTabbed does the work.
 */
public class RichPanelTabbed extends CorePanelTabbed {
}
