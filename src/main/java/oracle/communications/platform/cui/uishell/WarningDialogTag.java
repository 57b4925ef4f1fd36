/*
 * JSP tag that builds a WarningDialogComponent, giving its component type string and the fixed
 * definition document loaded for the dialog's contents.
 */
package oracle.communications.platform.cui.uishell;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

public class WarningDialogTag extends RichDeclarativeComponentTag {
	
	public String getComponentType() {
		return "oracle.communications.platform.cui.uishell.WarningDialogComponentType";
	}

	protected String getViewId() {
		return "/oracle/communications/platform/cui/uishell/warningDialog/WarningDialogComponent.jspx";
	}

	@Override
	protected RichDeclarativeComponent createComponent() {
		return new WarningDialogComponent();
	}
}
