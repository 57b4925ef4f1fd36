// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.data.RichTreeTable: only the members this project calls.
package oracle.adf.view.rich.component.rich.data;

import oracle.adf.view.rich.event.ClientListenerSet;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.core.data.CoreTreeTable;

/**
 * ADF Faces rich component: Trinidad's CoreTreeTable plus the "clientListeners" property.
 */
public class RichTreeTable extends CoreTreeTable {
  private static final FacesBean.Type TYPE = new FacesBean.Type(CoreTreeTable.TYPE);
  private static final PropertyKey CLIENT_LISTENERS_KEY =
    TYPE.registerKey("clientListeners", ClientListenerSet.class);

  static {
    TYPE.lock();
  }

  public RichTreeTable() {
    // This stub passes Trinidad's tree table renderer type, unlike ADF's RichTreeTable, which
    // passes its own oracle.adf renderer type.
    super("org.apache.myfaces.trinidad.TreeTable");
  }

  public final ClientListenerSet getClientListeners() {
    return (ClientListenerSet)getProperty(CLIENT_LISTENERS_KEY);
  }

  public final void setClientListeners(ClientListenerSet clientListeners) {
    setProperty(CLIENT_LISTENERS_KEY, clientListeners);
  }

  @Override
  protected FacesBean.Type getBeanType() {
    return TYPE;
  }
}
