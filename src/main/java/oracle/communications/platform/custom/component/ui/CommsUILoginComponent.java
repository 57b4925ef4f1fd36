/*
 * Exposes the login component's InvalidLoginMessage and SplashImageText attributes as string
 * getters, each read from the component's attribute map.
 */
package oracle.communications.platform.custom.component.ui;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

public class CommsUILoginComponent extends RichDeclarativeComponent {
	
	public String getInvalidLoginMessage()
	{
		return (String) getAttributes().get("InvalidLoginMessage");
	}
	
	public String getSplashImageText()
	{
		return (String) getAttributes().get("SplashImageText");
	}
}
