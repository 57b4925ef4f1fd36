// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.RichQuery: only the members this project calls.
package oracle.adf.view.rich.component.rich;

import javax.el.MethodExpression;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

import oracle.adf.view.rich.event.QueryEvent;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

/**
 * ADF Faces query (search) panel: a Trinidad component with "resultComponentId" and a
 * "queryListener" method that receives the QueryEvents it broadcasts.
 */
public class RichQuery extends UIXComponentBase {
  private static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  private static final PropertyKey RESULT_COMPONENT_ID_KEY =
    TYPE.registerKey("resultComponentId", String.class);
  private static final PropertyKey QUERY_LISTENER_KEY =
    TYPE.registerKey("queryListener", MethodExpression.class);

  static {
    TYPE.lock();
  }

  public final String getResultComponentId() {
    return (String)getProperty(RESULT_COMPONENT_ID_KEY);
  }

  @Override
  public void broadcast(FacesEvent event) throws AbortProcessingException {
    super.broadcast(event);
    MethodExpression listener = (MethodExpression)getProperty(QUERY_LISTENER_KEY);
    if (event instanceof QueryEvent && listener != null) {
      broadcastToMethodExpression(event, listener);
    }
  }

  @Override
  public String getFamily() {
    return "oracle.adf.Query";
  }

  @Override
  protected FacesBean.Type getBeanType() {
    return TYPE;
  }
}
