/*
 * Supplies the facelets include handler with a fixed page path and a new login component, so the
 * tag renders that page backed by CommsUILoginComponent.
 */
package oracle.communications.platform.custom.component.ui;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

public class CommsUILoginHandler extends IncludeHandler {
	
	   private static final String _VIEW_ID =
	    "/oracle/communications/platform/custom/component/ui/CommsUILogin.jspx";

	  public CommsUILoginHandler( ComponentConfig config ) {
	        super( config );
	    }

	  /**
	   * Ignores the context and returns the same path on every call.
	   */
	  protected String getViewId( FaceletContext ctx ) {
	        return _VIEW_ID;
	    }


	  protected RichDeclarativeComponent createComponent() {
	        return new CommsUILoginComponent();
	    }
}
