package oracle.communications.platform.cui.uishell;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

/**
 * A customized handler that is used to find and return the definition
 * document to load for a warning dialog tag.
 */
public class WarningDialogHandler extends IncludeHandler {

	/**
	 * Same definition path as in WarningDialogTag.getViewId; both must change together.
	 */
	private static final String _VIEW_ID =
		"/oracle/communications/platform/cui/uishell/warningDialog/WarningDialogComponent.jspx";

	public WarningDialogHandler(ComponentConfig config) {
		super(config);
	}
	
	protected String getViewId(FaceletContext ctx) {		
		return _VIEW_ID;
	}
	
	/**
	 * Each warning dialog tag yields a WarningDialogComponent, so the component can be cast to
	 * WarningDialog.
	 */
	protected RichDeclarativeComponent createComponent() {
		
		return new WarningDialogComponent();
	}
	
}
