/*
 * Gives UI code access to the persistence layer: type lookups go through a registry object and
 * finders are made by reflective calls on PersistenceHelper, while transactions and logging levels
 * are reached by direct calls. The static initializer loads the helper class and fetches the
 * registry once, and every instance and static method shares both. Each reflective method catches
 * any exception, logs it at SEVERE and returns null, so a failed initializer shows up later as
 * null results rather than as an error. A transaction from getTransaction is ended by passing it
 * to commit or rollback.
 */
package oracle.communications.platform.ui.utils;

import java.io.Serializable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.transaction.UserTransaction;

import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.LoggingLevel;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.PersistenceManager;

public class PersistenceUtil
implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui");
    /**
     * Set only by the static initializer and stays null if the helper class cannot be loaded, in
     * which case getFinder fails inside its try and returns null.
     */
    private static Class PH_CLASS = null;
    /**
     * Held as a plain Object and called only reflectively; if it stays null, each lookup method
     * hits a NullPointerException inside its try and returns null.
     */
    private static Object typeRegistry = null;

    static {
        try {
            PH_CLASS = Class.forName("oracle.communications.platform.persistence.PersistenceHelper");
            // invoke is given a null target, which works only because getTypeRegistry is a static
            // method.
            typeRegistry = PH_CLASS.getMethod("getTypeRegistry", new Class[0]).invoke(null, new Object[0]);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Unable to find Poms", e);
        }
    }

    /**
     * Returns null, not an empty list, when the reflective call fails.
     */
    public List<Class> getSearchableClasses() {
        List<Class> classes = null;
        try {
            classes = (List<Class>)typeRegistry.getClass().getMethod("getSearchableClasses", new Class[0]).invoke(typeRegistry, new Object[0]);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Unable to get indexed for Oracle Searchable Classes", e);
        }
        return classes;
    }

    public List<Class> getIndexedForOracleTextSearchClasses() {
        List<Class> classes = null;
        try {
            classes = (List<Class>)typeRegistry.getClass().getMethod("getIndexedForOracleTextSearchClasses", new Class[0]).invoke(typeRegistry, new Object[0]);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Unable to get indexed for Oracle TextSearch Classes", e);
        }
        return classes;
    }

    public Class interfaceFor(Class implementationClass) {
        Class interfaceClass = null;
        try {
            // The parameter type array must match a registry method taking one Class argument, or
            // getMethod throws NoSuchMethodException and null is returned.
            interfaceClass = (Class)typeRegistry.getClass().getMethod("interfaceFor", new Class[]{Class.class}).invoke(typeRegistry, new Object[]{implementationClass});
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Unable to get interfaceFor " + implementationClass, e);
        }
        return interfaceClass;
    }

    /**
     * Same reflective pattern as interfaceFor, passing the given class and returning null on any
     * failure.
     */
    public Class classFor(Class interfaceClass) {
        Class implementationClass = null;
        try {
            implementationClass = (Class)typeRegistry.getClass().getMethod("classFor", new Class[]{Class.class}).invoke(typeRegistry, new Object[]{interfaceClass});
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Unable to get classFor " + interfaceClass, e);
        }
        return implementationClass;
    }

    public static Finder getFinder() {
        Finder f = null;
        try {
            f = (Finder)PH_CLASS.getMethod("makeFinder", new Class[0]).invoke(null, new Object[0]);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Unable to get Finder", e);
        }
        return f;
    }

    public static UserTransaction getTransaction() {
        try {
            UserTransaction ut = PersistenceHelper.makePersistenceManager().getTransaction();
            // The timeout is in seconds under the JTA contract, so 6000 gives 100 minutes.
            ut.setTransactionTimeout(6000);
            return ut;
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Error Getting UserTransaction", e);
            return null;
        }
    }

    /**
     * Any failure, including a null ut, is logged and swallowed, so callers cannot tell whether
     * the rollback took place.
     */
    public static void rollback(UserTransaction ut) {
        try {
            ut.rollback();
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Error rolling back UserTransaction", e);
        }
    }

    /**
     * Logs and then rethrows the original exception so the caller can react to a failed commit; a
     * null ut surfaces as a NullPointerException.
     */
    public static void commit(UserTransaction ut) throws Exception {
        try {
            ut.commit();
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Error committing UserTransaction", e);
            throw e;
        }
    }

    public static void setPomsLogLevel(LoggingLevel loggingLevel) {
        // Each call obtains a manager from the helper and sets the level on it.
        PersistenceManager pm = PersistenceHelper.makePersistenceManager();
        pm.setLoggingLevel(loggingLevel);
    }

    public static LoggingLevel getPomsLogLevel() {
        PersistenceManager pm = PersistenceHelper.makePersistenceManager();
        return pm.getLoggingLevel();
    }
}
