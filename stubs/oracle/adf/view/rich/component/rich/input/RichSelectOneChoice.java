// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.input.RichSelectOneChoice: only the members this project calls.
package oracle.adf.view.rich.component.rich.input;

import org.apache.myfaces.trinidad.component.core.input.CoreSelectOneChoice;

/**
 * ADF Faces rich component; Trinidad's CoreSelectOneChoice does the work.
 */
public class RichSelectOneChoice extends CoreSelectOneChoice {
}
