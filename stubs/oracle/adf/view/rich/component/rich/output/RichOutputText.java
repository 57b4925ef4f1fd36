// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.output.RichOutputText: only the members this project calls.
package oracle.adf.view.rich.component.rich.output;

import org.apache.myfaces.trinidad.component.core.output.CoreOutputText;

/**
 * ADF Faces rich component; Trinidad's CoreOutputText does the work.
 */
public class RichOutputText extends CoreOutputText {
}
