/*
 * Maps the login tag's two attributes onto component properties for JSP pages. The setters hold
 * the value expressions, setProperties copies the non-null ones into the component's bean, and
 * release clears them.
 */
package oracle.communications.platform.custom.component.ui;

import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class CommsUILoginTag
  extends RichDeclarativeComponentTag
{
  
  @Override
  public String getComponentType()
  {    
    return "oracle.communications.platform.custom.component.ui.CommsUILoginComponentType";
  }

  @Override
  protected String getViewId()
  {
    return "/oracle/communications/platform/custom/component/ui/CommsUILogin.jspx";
  }

  @Override
  protected RichDeclarativeComponent createComponent()
  {
    return new CommsUILoginComponent();
  }

  public void setInvalidLoginMessage(ValueExpression InvalidLoginMessage)
  {
    _InvalidLoginMessage = InvalidLoginMessage;
  }

  public void setSplashImageText(ValueExpression SplashImageText)
  {
    _SplashImageText = SplashImageText;
  }

  /**
   * Calls the superclass first so its properties are applied. An attribute that was never set
   * stays unbound rather than being bound to null.
   */
  protected void setProperties(FacesBean bean)
  {
    super.setProperties(bean);
    if (_InvalidLoginMessage != null)
    {
      bean.setValueExpression(_INVALIDLOGINMESSAGE_KEY, _InvalidLoginMessage);
    }
    if (_SplashImageText != null)
    {
      bean.setValueExpression(_SPLASHIMAGETEXT_KEY, _SplashImageText);
    }
  }

  /**
   * Clears both expressions after the superclass release so a reused tag instance does not carry
   * values from its previous use.
   */
  public void release()
  {
    super.release();
    _InvalidLoginMessage = null;
    _SplashImageText = null;
  }
    private ValueExpression _InvalidLoginMessage;
    private ValueExpression _SplashImageText;
    
    /**
     * Key names match the strings the component's getters read from its attribute map.
     */
    private static final PropertyKey _INVALIDLOGINMESSAGE_KEY =
    PropertyKey.createPropertyKey("InvalidLoginMessage");
    private static final PropertyKey _SPLASHIMAGETEXT_KEY =
    PropertyKey.createPropertyKey("SplashImageText");

}
