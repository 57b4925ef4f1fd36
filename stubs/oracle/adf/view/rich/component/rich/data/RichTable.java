// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.data.RichTable: only the members this project calls.
package oracle.adf.view.rich.component.rich.data;

import org.apache.myfaces.trinidad.component.core.data.CoreTable;

/**
 * ADF Faces rich component; Trinidad's CoreTable does the work.
 */
public class RichTable extends CoreTable {
}
