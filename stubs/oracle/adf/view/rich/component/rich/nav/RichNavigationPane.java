// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.nav.RichNavigationPane: only the members this project calls.
package oracle.adf.view.rich.component.rich.nav;

import org.apache.myfaces.trinidad.component.core.nav.CoreNavigationPane;

/**
 * ADF Faces rich component; Trinidad's CoreNavigationPane does the work.
 */
public class RichNavigationPane extends CoreNavigationPane {
}
