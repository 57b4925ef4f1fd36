package oracle.communications.platform.cui.uishell;

import java.io.Serializable;
import java.util.Map;

import oracle.communications.platform.ui.utils.ResourceBundleUtil;

/**
 * Holds the menu bundle. The bundle can be set explicitly or implicitly
 * via {@link #setBundleName} - in which case the resource bundle is
 * resolved from the bundle name where necessary.
 */
public class MenuBundle implements Serializable {
  @SuppressWarnings("compatibility:830641310380598757")
  private static final long serialVersionUID = 1L;


  /**
   * Transient: after deserialization the bundle is null again, and getBundle reloads it from
   * bundleName.
   */
  private transient Map<String, String> bundle = null;
  private String bundleName = null;

  public MenuBundle() {
    super();
  }
  
  /**
   * Set explicitly the bundle.
   * 
   * @param newBundle
   */
  public void setBundle(Map<String, String> newBundle) {
    bundle = newBundle;
  }

  /**
   * Get the bundle map. If the bundle is not defined explicitly at this point
   * It is resolved from the bundleName that is set.
   * @return bundle map. May return null if there is no bundle set
   */
  public Map<String, String> getBundle() {
    // An explicitly set bundle wins over bundleName. If resolution yields null, the next call
    // tries again.
    if (this.bundle == null) {
      this.bundle = ResourceBundleUtil.getResourceBundleMap(bundleName);
    }
    return bundle;
  }

  /**
   * Set bundle name
   * @param newBundleName
   */
  public void setBundleName(String newBundleName) {
    // Changing the name does not drop a bundle already loaded or set.
    bundleName = newBundleName;
  }

  /**
   * Get bundle name
   * @return
   */
  public String getBundleName() {
    return bundleName;
  }
}
