// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.data.RichColumn: only the members this project calls.
package oracle.adf.view.rich.component.rich.data;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.core.data.CoreColumn;

/**
 * ADF Faces table column: Trinidad's CoreColumn plus "visible" and "displayIndex".
 */
public class RichColumn extends CoreColumn {
  private static final FacesBean.Type TYPE = new FacesBean.Type(CoreColumn.TYPE);
  private static final PropertyKey VISIBLE_KEY =
    TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  private static final PropertyKey DISPLAY_INDEX_KEY =
    TYPE.registerKey("displayIndex", Integer.class, Integer.valueOf(-1));

  static {
    TYPE.lock();
  }

  public RichColumn() {
    super("org.apache.myfaces.trinidad.Column");
  }

  public final boolean isVisible() {
    return getBooleanProperty(VISIBLE_KEY, true);
  }

  public final int getDisplayIndex() {
    return getIntProperty(DISPLAY_INDEX_KEY, -1);
  }

  @Override
  protected FacesBean.Type getBeanType() {
    return TYPE;
  }
}
