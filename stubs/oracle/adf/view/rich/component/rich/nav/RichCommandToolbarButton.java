// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.nav.RichCommandToolbarButton: only the members this project calls.
package oracle.adf.view.rich.component.rich.nav;

import org.apache.myfaces.trinidad.component.core.nav.CoreCommandButton;

/**
 * ADF Faces rich component; Trinidad's CoreCommandButton does the work.
 */
public class RichCommandToolbarButton extends CoreCommandButton {
}
