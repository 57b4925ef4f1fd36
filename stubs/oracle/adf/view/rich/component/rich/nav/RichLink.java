// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.nav.RichLink: only the members this project calls.
package oracle.adf.view.rich.component.rich.nav;

import org.apache.myfaces.trinidad.component.core.nav.CoreGoLink;

/**
 * ADF Faces rich component; Trinidad's CoreGoLink does the work.
 */
public class RichLink extends CoreGoLink {
}
