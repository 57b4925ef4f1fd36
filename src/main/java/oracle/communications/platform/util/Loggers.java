/*
 * Gathers the logger names used across the UI as shared constants; PLATFORM_UI is the same name
 * the utility classes pass to Logger.getLogger.
 */
package oracle.communications.platform.util;

public class Loggers {
    public static final String PLATFORM_UI = "oracle.communications.platform.ui";
    public static final String PLATFORM_MDS = "oracle.communications.platform.ui.mds";

    // Query
    public static final String QUERY = "oracle.communications.platform.ui.query";
    /**
     * java.util.logging names form a dotted hierarchy, so a level set on QUERY also applies to
     * QUERY_MDS and QUERY_XML unless they set their own.
     */
    public static final String QUERY_MDS = "oracle.communications.platform.ui.query.mds";
    public static final String QUERY_XML = "oracle.communications.platform.ui.query.xml";

    // About
    public static final String ABOUT = "oracle.communications.platform.ui.about";

    public static final String MENU = "oracle.communications.platform.ui.menu";

    // UIShell
    public static final String UISHELL = "oracle.communications.platform.ui.uishell";
    public static final String MAINAREA = "oracle.communications.platform.ui.uishell.mainarea";
    public static final String REGIONALAREA = "oracle.communications.platform.ui.uishell.regionalarea";
    /**
     * Though listed with the shell loggers, this name sits directly under PLATFORM_UI rather than
     * under UISHELL, as do FIND_LINKS and USER_PREFERENCES.
     */
    public static final String NAVIGATION_FEATURES = "oracle.communications.platform.ui.navigationFeatures";
    public static final String FIND_LINKS = "oracle.communications.platform.ui.findlinks";
    public static final String USER_PREFERENCES = "oracle.communications.platform.ui.userPreferences";
}
