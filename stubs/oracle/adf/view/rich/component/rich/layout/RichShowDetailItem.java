// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.layout.RichShowDetailItem: only the members this project calls.
package oracle.adf.view.rich.component.rich.layout;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.core.layout.CoreShowDetailItem;

/**
 * ADF Faces tab / accordion item: Trinidad's CoreShowDetailItem plus "stretchChildren".
 */
public class RichShowDetailItem extends CoreShowDetailItem {
  /**
   * Renders with Trinidad's item renderer type here, not an ADF Faces rich renderer.
   */
  private static final FacesBean.Type TYPE = new FacesBean.Type(CoreShowDetailItem.TYPE);
  private static final PropertyKey STRETCH_CHILDREN_KEY =
    TYPE.registerKey("stretchChildren", String.class, "none");

  static {
    TYPE.lock();
  }

  public RichShowDetailItem() {
    super("org.apache.myfaces.trinidad.Item");
  }

  public final void setStretchChildren(String stretchChildren) {
    setProperty(STRETCH_CHILDREN_KEY, stretchChildren);
  }

  @Override
  protected FacesBean.Type getBeanType() {
    return TYPE;
  }
}
