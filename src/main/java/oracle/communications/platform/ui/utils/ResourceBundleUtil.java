/*
 * Looks up localized strings and whole bundles, either through the standard ResourceBundle
 * mechanism or through BundleFactory for XLIFF bundles. All four string lookups follow one
 * contract: an empty or null key is returned unchanged, a missing bundle name or locale yields the
 * key in square brackets, and a failed lookup is logged at SEVERE and yields the same bracketed
 * key, so a missing text shows as, say, "[TITLE]" instead of raising an error. The map lookups
 * default to the current request's locale and return null on failure.
 */
package oracle.communications.platform.ui.utils;

import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;

import oracle.javatools.resourcebundle.BundleFactory;

import org.apache.commons.lang.StringUtils;

public final class ResourceBundleUtil {
    private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui");

    /**
     * Resolves against the JVM default locale, as ResourceBundle.getBundle does when given no
     * locale.
     */
    public static String getLocalizedString(String bundleName, String key) {
        if (StringUtils.isEmpty(key)) {
            return key;
        }
        if (StringUtils.isEmpty(bundleName)) {
            return "[" + key + "]";
        }
        String localizedString = null;
        ResourceBundle resourceBundle = null;
        try {
            resourceBundle = ResourceBundle.getBundle(bundleName);
            if (resourceBundle != null) {
                localizedString = resourceBundle.getString(key);
            }
        }
        catch (MissingResourceException ex) {
            // ResourceBundle.getString also throws MissingResourceException for an absent key, so
            // a missing key and a missing bundle both end here with the bracketed key.
            LOG.log(Level.SEVERE, "Problem in loading resource bundle: " + bundleName);
            localizedString = "[" + key + "]";
        }
        return localizedString;
    }

    public static String getLocalizedString(String bundleName, String key, Locale locale) {
        if (StringUtils.isEmpty(key)) {
            return key;
        }
        if (StringUtils.isEmpty(bundleName) || locale == null) {
            return "[" + key + "]";
        }
        String localizedString = null;
        ResourceBundle resourceBundle = null;
        try {
            resourceBundle = ResourceBundle.getBundle(bundleName, locale);
            if (resourceBundle != null) {
                localizedString = resourceBundle.getString(key);
            }
        }
        catch (MissingResourceException ex) {
            LOG.log(Level.SEVERE, "Problem in loading resource bundle: " + bundleName, ex);
            localizedString = "[" + key + "]";
        }
        return localizedString;
    }

    public static String getXlifLocalizedString(String bundleName, String key) {
        if (StringUtils.isEmpty(key)) {
            return key;
        }
        if (StringUtils.isEmpty(bundleName)) {
            return "[" + key + "]";
        }
        String localizedString = null;
        ResourceBundle resourceBundle = null;
        try {
            // Unlike the ResourceBundle variants, any Exception from BundleFactory is caught, so
            // every failure here yields the bracketed key.
            resourceBundle = BundleFactory.getBundle(bundleName);
            localizedString = resourceBundle.getString(key);
        }
        catch (Exception ex) {
            LOG.log(Level.SEVERE, "Problem in loading XLIF resource bundle: " + bundleName, ex);
            localizedString = "[" + key + "]";
        }
        return localizedString;
    }

    public static String getXlifLocalizedString(String bundleName, String key, Locale locale) {
        if (StringUtils.isEmpty(key)) {
            return key;
        }
        if (StringUtils.isEmpty(bundleName) || locale == null) {
            return "[" + key + "]";
        }
        String localizedString = null;
        ResourceBundle resourceBundle = null;
        try {
            resourceBundle = BundleFactory.getBundle(bundleName, locale);
            localizedString = resourceBundle.getString(key);
        }
        catch (Exception ex) {
            LOG.log(Level.SEVERE, "Problem in loading XLIF resource bundle: " + bundleName, ex);
            localizedString = "[" + key + "]";
        }
        return localizedString;
    }

    public static Map<String, String> getResourceBundleMap(String bundleName, Locale clientLocale) {
        Map<String, String> bundleMap = null;
        // A null locale is replaced by the request locale, which needs a current FacesContext;
        // this lookup runs before the try block, so an exception it raises reaches the caller.
        if (null == clientLocale) {
            clientLocale = ResourceBundleUtil.getClientLocale();
            LOG.fine("Client's Locale : " + clientLocale);
        }
        try {
            bundleMap = BundleFactory.getMap(bundleName, clientLocale);
        }
        catch (Exception ex) {
            LOG.log(Level.SEVERE, "Problem in loading XLIFF bundle", ex);
        }
        // Null when BundleFactory fails, so callers must check before use.
        return bundleMap;
    }

    /**
     * Passing null makes the map use the current request's locale.
     */
    public static Map<String, String> getResourceBundleMap(String bundleName) {
        return ResourceBundleUtil.getResourceBundleMap(bundleName, null);
    }

    private static Locale getClientLocale() {
        return FacesContext.getCurrentInstance().getExternalContext().getRequestLocale();
    }
}
