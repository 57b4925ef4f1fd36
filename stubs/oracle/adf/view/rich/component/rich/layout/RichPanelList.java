// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.layout.RichPanelList: only the members this project calls.
package oracle.adf.view.rich.component.rich.layout;

import org.apache.myfaces.trinidad.component.core.layout.CorePanelList;

/**
 * ADF Faces rich component; Trinidad's CorePanelList does the work.
 */
public class RichPanelList extends CorePanelList {
}
