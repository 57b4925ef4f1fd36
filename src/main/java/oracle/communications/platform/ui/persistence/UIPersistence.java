/*
 * Picks the persistence backend once per session and hands out the persistence objects for user
 * preferences, about information, saved queries and favorites. getInstance looks in the session
 * first. Otherwise it instantiates the class named by the shell preferences, or PomsUIPersistence
 * when none is named, and stores the result in the session. Subclasses supply the four
 * feature-specific accessors.
 */
package oracle.communications.platform.ui.persistence;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.communications.platform.cui.uishell.UIShellPreferences;
import oracle.communications.platform.cui.uishell.utils.CommsSessionDataManager;
import oracle.communications.platform.ui.persistence.poms.PomsUIPersistence;

public abstract class UIPersistence implements UIPersistenceCommon {

	private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui");

	/**
	 * 
	 * @return the UIPersistence instance stored in the session, created on first use
	 */
	public static UIPersistence getInstance() {
		CommsSessionDataManager commsSessionDataManager = CommsSessionDataManager.getInstance();
		// The session entry is read and written under this same key, so later calls in the same
		// session reuse the stored object.
		UIPersistence uiPersistence = (UIPersistence)commsSessionDataManager.get("#{sessionScope.uiPersistence}");
		if (uiPersistence == null) {
			UIShellPreferences uiShellPreferences = UIShellPreferences.getInstance();
			String persistenceManagerClassname = uiShellPreferences.getPersistenceManager();
			if (persistenceManagerClassname != null) {
				try {
					// The configured class must be a UIPersistence subclass with a public
					// no-argument constructor. If not, the exception is logged, nothing is stored
					// and null is returned, so the next call tries again.
					Class persistenceManagerClass = Class.forName(persistenceManagerClassname);
					uiPersistence = (UIPersistence)persistenceManagerClass.newInstance();
					commsSessionDataManager.put("#{sessionScope.uiPersistence}", uiPersistence);
				} catch (Exception e) {
					LOG.log(Level.SEVERE, "Not able to instantiate class: " + persistenceManagerClassname, e);
				}
			} else {
				// With no class configured, the POMS-backed implementation is the default.
				uiPersistence = new PomsUIPersistence();
				commsSessionDataManager.put("#{sessionScope.uiPersistence}", uiPersistence);					
			}
		}
		return uiPersistence;
	}
	
	/**
	 * 
	 * @return an instance of UserPreferencesUIPersistence
	 */
	public abstract UserPreferencesUIPersistence getUserPreferencesUIPersistence();
	
	/**
	 * 
	 * @return an instance of AboutUIPersistence
	 */
	public abstract AboutUIPersistence getAboutUIPersistence();
	
	/**
	 * 
	 * @return an instance of QueryUIPersistence
	 */
	public abstract QueryUIPersistence getQueryUIPersistence();
	
	public abstract FavoritesAndRecentItemsUIPersistence getFavoritesAndRecentItemsUIPersistence();
}
