package oracle.communications.platform.about;

import java.io.Serializable;
import java.util.List;
import java.util.logging.Logger;

import oracle.communications.platform.cui.uishell.UIShellPreferences;
import oracle.communications.platform.ui.persistence.AboutUIPersistence;
import oracle.communications.platform.ui.persistence.UIPersistence;

/**
 * Holds no state. Each call asks the persistence singleton again, so results are never cached
 * here.
 */
public class ComponentService implements Serializable {
  @SuppressWarnings("compatibility:-5978000145158239511")
  private static final long serialVersionUID = 1L;

  private static final Logger LOG =
    Logger.getLogger("oracle.communications.platform.ui.about");

  /**
   * Gets the cartridges information
   * @return list of ComponentsBean
   */
  public List<ComponentsBean> getCartridges() {
    AboutUIPersistence uiPersistence =
      UIPersistence.getInstance().getAboutUIPersistence();
    // Returns whatever list the persistence layer hands back.
    return uiPersistence.getCartridges();
  }

  /**
   * Gets the applications information
   * @return list of ComponentsBean
   */
  public List<ComponentsBean> getApplications() {
    AboutUIPersistence uiPersistence =
      UIPersistence.getInstance().getAboutUIPersistence();
    return uiPersistence.getApplications();
  }

  /**
   * Gets the application release number
   * @return the application release number
   */
  public String getApplicationReleaseNumber() {
    // Read from the shell preferences singleton on every call.
    return UIShellPreferences.getInstance().getApplicationReleaseNumber();
  }

}
