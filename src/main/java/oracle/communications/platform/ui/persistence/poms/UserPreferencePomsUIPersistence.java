/*
 * Stores per-user name/value preferences for the current ADF username. Reading collects all of
 * that user's rows into a map, and any Throwable is logged while whatever was gathered is still
 * returned. Saving looks up the row by user and name, then inside a transaction creates it when
 * none exists, updates it when exactly one exists, and only logs when there are several,
 * committing in each case. Any failure rolls back and is rethrown as IllegalStateException.
 */
package oracle.communications.platform.ui.persistence.poms;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.transaction.UserTransaction;

import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.PersistenceManager;
import oracle.communications.platform.persistence.entity.UserPreference;
import oracle.communications.platform.ui.persistence.UserPreferencesUIPersistence;
import oracle.communications.platform.ui.utils.ADFUtil;

public class UserPreferencePomsUIPersistence extends PomsUIPersistenceCommon implements UserPreferencesUIPersistence {
  private final static Logger LOG = Logger.getLogger("oracle.communications.platform.ui.userPreferences");

  public UserPreferencePomsUIPersistence() {
    super();
  }

  @Override
  public Map<String, String> getUserPreferences() {
    Map<String, String> userPreferencesMap = new HashMap<String, String>();
    
    try {
      String userid = ADFUtil.getUsername();      
      Finder finder = PersistenceHelper.makeFinder();
      finder.setResultClass(UserPreference.class);
      finder.addParameter("userid", userid);

      Collection<UserPreference> userPreferences = finder.findByNamedQuery("findUserPreferencesByUserid");
      for (UserPreference userPreference : userPreferences) {
        String name = userPreference.getPreferenceName();
        String value = userPreference.getPreferenceValue();
        // HashMap.put keeps the last value seen, so if two rows share a name, the later one in the
        // result wins.
        userPreferencesMap.put(name,value);
      }

    } catch (Throwable e) {
      LOG.log(Level.SEVERE, "", e);
    }
    return userPreferencesMap;
  }

  @Override
  public void saveUserPreference(String preferenceName, String preferenceValue) {
    String userid = ADFUtil.getUsername();
    Finder finder = PersistenceHelper.makeFinder();
    finder.setResultClass(UserPreference.class);
    finder.addParameter("userid", userid);
    finder.addParameter("preferenceName", preferenceName);

    // This lookup runs before ut.begin(), so it is outside the transaction that does the write.
    Collection<UserPreference> userPreferences = finder.findByNamedQuery("findUserPreferenceByUseridAndPreferenceName");
    PersistenceManager persistenceManager = PersistenceHelper.makePersistenceManager();
    UserTransaction ut = null;
    try {
      ut = getTransaction();
      ut.begin();
      if (userPreferences.size() == 0) {
        UserPreference userPreference = persistenceManager.makeEntity(UserPreference.class);
        userPreference.setCreatedUser(userid);
        userPreference.setPreferenceName(preferenceName);
        userPreference.setPreferenceValue(preferenceValue);
        persistenceManager.createEntity(userPreference);
      } else if (userPreferences.size() == 1){
        UserPreference userPreference = userPreferences.iterator().next();
        userPreference.setPreferenceValue(preferenceValue);
        persistenceManager.updateEntity(userPreference);
      } else if (userPreferences.size()> 1) {
        LOG.log(Level.SEVERE, "The named query findUserPreferenceByUseridAndPreferenceName returned more than one row.");
      }
      commit(ut);
    } catch (Exception e) {
      LOG.log(Level.SEVERE, "", e);
      try {
        // If getTransaction failed, ut is still null. The inherited rollback catches the resulting
        // exception and logs it, then the original failure is rethrown below.
        rollback(ut);
      } catch (Exception e1) {
      }
      throw new IllegalStateException("Could not save user preference " + preferenceName, e);
    }

  }

}
