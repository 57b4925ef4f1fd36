// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout: only the members this project calls.
package oracle.adf.view.rich.component.rich.layout;

import org.apache.myfaces.trinidad.component.core.layout.CorePanelGroupLayout;

/**
 * ADF Faces rich component; Trinidad's CorePanelGroupLayout does the work.
 */
public class RichPanelGroupLayout extends CorePanelGroupLayout {
}
