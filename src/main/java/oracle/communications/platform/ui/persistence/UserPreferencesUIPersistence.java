/*
 * Reads the preferences as a map of name to value, and saves a single named preference at a time.
 */
package oracle.communications.platform.ui.persistence;

import java.util.Map;

public interface UserPreferencesUIPersistence extends UIPersistenceCommon {																					
	public Map<String, String> getUserPreferences();
	public void saveUserPreference(String userPreferenceName, String userPreferenceValue);
}
