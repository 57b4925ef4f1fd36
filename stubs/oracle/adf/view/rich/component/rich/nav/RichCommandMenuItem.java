// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem: only the members this project calls.
package oracle.adf.view.rich.component.rich.nav;

import org.apache.myfaces.trinidad.component.core.nav.CoreCommandNavigationItem;

/**
 * ADF Faces rich component; Trinidad's CoreCommandNavigationItem does the work.
 */
public class RichCommandMenuItem extends CoreCommandNavigationItem {
}
