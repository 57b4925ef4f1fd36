// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.nav.RichCommandImageLink: only the members this project calls.
package oracle.adf.view.rich.component.rich.nav;

import org.apache.myfaces.trinidad.component.core.nav.CoreCommandLink;

/**
 * ADF Faces rich component; Trinidad's CoreCommandLink does the work.
 */
public class RichCommandImageLink extends CoreCommandLink {
}
