// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.output.RichSeparator: only the members this project calls.
package oracle.adf.view.rich.component.rich.output;

import org.apache.myfaces.trinidad.component.core.output.CoreSeparator;

/**
 * ADF Faces rich component; Trinidad's CoreSeparator does the work.
 */
public class RichSeparator extends CoreSeparator {
}
