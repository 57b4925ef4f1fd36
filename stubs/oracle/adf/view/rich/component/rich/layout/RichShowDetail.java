// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.layout.RichShowDetail: only the members this project calls.
package oracle.adf.view.rich.component.rich.layout;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.core.layout.CoreShowDetail;

/**
 * ADF Faces show detail: Trinidad's CoreShowDetail plus "visible".
 */
public class RichShowDetail extends CoreShowDetail {
  /**
   * Renders with Trinidad's show-detail renderer type here, not an ADF Faces rich renderer.
   */
  private static final FacesBean.Type TYPE = new FacesBean.Type(CoreShowDetail.TYPE);
  private static final PropertyKey VISIBLE_KEY =
    TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);

  static {
    TYPE.lock();
  }

  public RichShowDetail() {
    super("org.apache.myfaces.trinidad.ShowDetail");
  }

  public final boolean isVisible() {
    return getBooleanProperty(VISIBLE_KEY, true);
  }

  public final void setVisible(boolean visible) {
    setBooleanProperty(VISIBLE_KEY, visible);
  }

  @Override
  protected FacesBean.Type getBeanType() {
    return TYPE;
  }
}
