// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.input.RichInputText: only the members this project calls.
package oracle.adf.view.rich.component.rich.input;

import org.apache.myfaces.trinidad.component.core.input.CoreInputText;

/**
 * ADF Faces rich component; Trinidad's CoreInputText does the work.
 */
public class RichInputText extends CoreInputText {
}
