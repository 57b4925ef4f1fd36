// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.layout.RichPanelSplitter: only the members this project calls.
package oracle.adf.view.rich.component.rich.layout;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXPanel;

/**
 * ADF Faces splitter: a Trinidad panel with "collapsed" and "splitterPosition".
 */
public class RichPanelSplitter extends UIXPanel {
  private static final FacesBean.Type TYPE = new FacesBean.Type(UIXPanel.TYPE);
  private static final PropertyKey COLLAPSED_KEY =
    TYPE.registerKey("collapsed", Boolean.class, Boolean.FALSE);
  private static final PropertyKey SPLITTER_POSITION_KEY =
    TYPE.registerKey("splitterPosition", Integer.class, Integer.valueOf(200));

  static {
    TYPE.lock();
  }

  public RichPanelSplitter() {
    // This stub passes Trinidad's group renderer type, unlike ADF's RichPanelSplitter, which
    // passes its own oracle.adf splitter renderer type.
    super("org.apache.myfaces.trinidad.Group");
  }

  public final boolean isCollapsed() {
    return getBooleanProperty(COLLAPSED_KEY, false);
  }

  public final void setCollapsed(boolean collapsed) {
    setBooleanProperty(COLLAPSED_KEY, collapsed);
  }

  public final int getSplitterPosition() {
    return getIntProperty(SPLITTER_POSITION_KEY, 200);
  }

  public final void setSplitterPosition(int splitterPosition) {
    setIntProperty(SPLITTER_POSITION_KEY, splitterPosition);
  }

  @Override
  protected FacesBean.Type getBeanType() {
    return TYPE;
  }
}
