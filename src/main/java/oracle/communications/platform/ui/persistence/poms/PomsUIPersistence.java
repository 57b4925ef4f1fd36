/*
 * Gives access to one POMS-backed helper per UI persistence area through the UIPersistence
 * getters, and passes transaction handling to a separate PomsUIPersistenceCommon instance. Every
 * helper is created with the object and the same instance is returned on every call. Callers get a
 * UserTransaction from getTransaction and hand it back to commit or rollback.
 */
package oracle.communications.platform.ui.persistence.poms;

import java.util.logging.Logger;

import javax.transaction.UserTransaction;

import oracle.communications.platform.ui.persistence.AboutUIPersistence;
import oracle.communications.platform.ui.persistence.QueryUIPersistence;
import oracle.communications.platform.ui.persistence.UIPersistence;
import oracle.communications.platform.ui.persistence.UserPreferencesUIPersistence;

public class PomsUIPersistence extends UIPersistence {
    private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui");

    /**
     * Used only for the transaction methods; the area helpers are separate instances.
     */
    private PomsUIPersistenceCommon pomsUIPersistenceCommon = new PomsUIPersistenceCommon();
    private AboutPomsUIPersistence aboutPomsUIPersistence = new AboutPomsUIPersistence();
    private UserPreferencePomsUIPersistence userPreferencePomsUIPersistence = new UserPreferencePomsUIPersistence();
    private QueryPomsUIPersistence queryPomsUIPersistence = new QueryPomsUIPersistence();
    private FavoritesAndRecentItemsPomsUIPersistence favoritesAndRecentItemsPomsUIPersistence = new FavoritesAndRecentItemsPomsUIPersistence();

    @Override
    public UserPreferencesUIPersistence getUserPreferencesUIPersistence() {
        return userPreferencePomsUIPersistence;
    }

    @Override
    public AboutUIPersistence getAboutUIPersistence() {
        return aboutPomsUIPersistence;
    }

    @Override
    public QueryUIPersistence getQueryUIPersistence() {
        return queryPomsUIPersistence;
    }


    /**
     * The return type is narrowed to the concrete class, so callers can reach POMS-specific
     * members without a cast.
     */
    @Override
    public FavoritesAndRecentItemsPomsUIPersistence getFavoritesAndRecentItemsUIPersistence() {
        return favoritesAndRecentItemsPomsUIPersistence;
    }


    /**
     * The transaction returned here is what callers pass to commit or rollback.
     */
    @Override
    public UserTransaction getTransaction() throws Exception {
        return pomsUIPersistenceCommon.getTransaction();

    }

    @Override
    public void rollback(UserTransaction ut) {
        pomsUIPersistenceCommon.rollback(ut);
    }

    @Override
    public void commit(UserTransaction ut) throws Exception {
        pomsUIPersistenceCommon.commit(ut);
    }
}
