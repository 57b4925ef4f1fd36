/*
 * Supplies the UI date format pattern, preferring the active user preferences and otherwise
 * falling back to a pattern cached in a static field and loaded from the Preferences bundle.
 */
package oracle.communications.platform.ui.utils;

import java.io.Serializable;
import java.util.logging.Logger;

import oracle.communications.platform.cui.uishell.userPreferences.UserPreferences;

public class PreferencesBean
implements Serializable {
    private static final String BUNDLE = "oracle.communications.platform.ui.Preferences";
    private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui");
    /**
     * Static, so a value set through any instance is seen by all of them, and it is not written
     * out when the bean is serialized.
     */
    private static String dateFormatPattern;
    private static final long serialVersionUID = 1L;

    public void setDateFormatPattern(String dateFormatPattern) {
        PreferencesBean.dateFormatPattern = dateFormatPattern;
    }

    public String getDateFormatPattern() {
        try {
            // While preferences are in use the cached pattern is ignored; an exception from them
            // is logged and falls through to the fallback.
            if (UserPreferences.isAppUsingUserPreferences()) {
                return UserPreferences.getInstance().getDateFormat();
            }
        } catch (Exception e) {
            LOG.info("The User Preferences framework is not active, defaulting to the date format in oracle.communications.platform.ui.Preferences");
        }
        // Loaded only while null; if the bundle lookup fails, the bracketed "[DATE_FORMAT]" is
        // cached and returned from then on.
        if (dateFormatPattern == null) {
            dateFormatPattern = ResourceBundleUtil.getXlifLocalizedString(BUNDLE, "DATE_FORMAT");
        }
        return dateFormatPattern;
    }
}
