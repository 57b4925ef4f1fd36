package oracle.communications.platform.help;

import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.help.ELHelpProvider;

public class OnlineHelpProvider extends ELHelpProvider {
	
	private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui");

	private final static String EMPTY_STRING = "";

	/**
	 * Builds the help link from web.xml init parameters; a null topicId gives null.
	 */
	protected String getExternalUrl(FacesContext context, UIComponent component, String topicId) {

		/** The url is built from init parameters.
		 * The configured help topic may start with the xlf prefix, so it is stripped here,
		 * and the retrieved URL is simply concatenated with the topicId attribute passed in
		 */

		//So first, get all the settings
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ExternalContext externalContext = facesContext.getExternalContext();
		String helpURL = externalContext.getInitParameter("ONLINE_HELP_URL");
		String xlfPrefix = externalContext.getInitParameter("ONLINE_HELP_XLF_PREFIX");
		String baseURL = externalContext.getInitParameter("ONLINE_HELP_BASE_URL");

		String topicURL = null;

		LOG.info("Help URL : " + helpURL);
		LOG.info("Base Help URL : " + baseURL);

		if (topicId != null) {

			// First remove the xlf stuff..if we find it
			if (xlfPrefix != null && topicId.startsWith(xlfPrefix)) {
				// For example, prefix "HELP_" turns topicId "HELP_intro" into "intro".
				topicId = topicId.substring(xlfPrefix.length());
			}

			// A non-empty base URL takes precedence over ONLINE_HELP_URL.
			if (baseURL != null && !EMPTY_STRING.equals(baseURL)) {
				LOG.info("Using base help URL and determining context root..");
				// base help URL is relative to the context root
				String contextRoot = externalContext.getRequestContextPath();
				// For example, context root "/app", base "/help/" and topic "intro" give
				// "/app/help/intro".
				topicURL = contextRoot + baseURL + topicId;
			} else {
				//No base help URL, so use the full help URL plus passed in topic id
				topicURL = helpURL + topicId;
			}

			LOG.info("Topic URL : " + topicURL);
			return topicURL;
		}
		//if we get here, the topic ID was null so return null as well..
		return null;
	}

}
