/*
 * Holds the three accessibility flags shown on a preferences page. init copies them from the
 * shared UserPreferences object, the page edits them through the getters and setters, and save
 * writes each one to user-preference persistence as the string "true" or "false". setDefaults only
 * clears the fields; nothing is stored until save runs.
 */
package oracle.communications.platform.cui.uishell.userPreferences;

import oracle.communications.platform.ui.persistence.UIPersistence;
import oracle.communications.platform.ui.persistence.UserPreferencesUIPersistence;

public class AccessibilityPreferencesPageBean 
  extends PreferencesPageBean {

  private Boolean screenReader;
  private Boolean highColorContrast;
  private Boolean largeFont;

  public AccessibilityPreferencesPageBean() {
  }

  /**
   * super.init() runs first so this bean is registered with the session's listener bean, which
   * later calls save on it along with the other pages.
   */
  public void init() {
    super.init();
    setScreenReader(UserPreferences.getInstance().isScreenReader());
    setHighColorContrast(UserPreferences.getInstance().isHighColorContrast());
    setLargeFont(UserPreferences.getInstance().isLargeFont());
  }


  public void save() {
    UserPreferencesUIPersistence uiPersistence = 
      UIPersistence.getInstance().getUserPreferencesUIPersistence();
    uiPersistence.saveUserPreference("SCREEN_READER", 
                                     screenReader.toString());
    uiPersistence.saveUserPreference("HIGH_CONTRAST", 
                                     highColorContrast.toString());
    uiPersistence.saveUserPreference("LARGE_FONT", largeFont.toString());
  }


  /**
   * Turns all three flags off in memory only; the persisted values change only when save is called
   * afterwards.
   */
  public void setDefaults() {
    setScreenReader(false);
    setHighColorContrast(false);
    setLargeFont(false);
  }

  public void setScreenReader(boolean screenReader) {
    this.screenReader = screenReader;
  }

  public boolean isScreenReader() {
    return screenReader;
  }

  public void setHighColorContrast(boolean highColorContrast) {
    this.highColorContrast = highColorContrast;
  }

  public boolean isHighColorContrast() {
    return highColorContrast;
  }

  public void setLargeFont(boolean largeFont) {
    this.largeFont = largeFont;
  }

  public boolean isLargeFont() {
    return largeFont;
  }
}
