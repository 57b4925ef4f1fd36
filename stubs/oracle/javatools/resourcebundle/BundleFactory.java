// Stand-in for Oracle oracle.javatools.resourcebundle.BundleFactory: only the members this project calls.
package oracle.javatools.resourcebundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/** Loads the application's bundles (here .properties/class bundles through java.util.ResourceBundle). */
public class BundleFactory {

  public static ResourceBundle getBundle(String name) {
    return ResourceBundle.getBundle(name);
  }

  public static ResourceBundle getBundle(String name, Locale locale) {
    return ResourceBundle.getBundle(name, locale);
  }

  /** All keys of the bundle for the locale with their strings. */
  public static Map<String, String> getMap(String name, Locale locale) {
    ResourceBundle bundle = ResourceBundle.getBundle(name, locale);
    Map<String, String> map = new HashMap<String, String>();
    for (String key : bundle.keySet()) {
      map.put(key, bundle.getString(key));
    }
    return map;
  }
}
