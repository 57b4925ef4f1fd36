// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.output.RichSpacer: only the members this project calls.
package oracle.adf.view.rich.component.rich.output;

import org.apache.myfaces.trinidad.component.core.output.CoreSpacer;

/**
 * ADF Faces rich component; Trinidad's CoreSpacer does the work.
 */
public class RichSpacer extends CoreSpacer {
}
