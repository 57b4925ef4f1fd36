package oracle.communications.platform.persistence;

import java.util.ArrayList;
import java.util.List;

/** Entry point of the object store. */
public class PersistenceHelper {

  /** A manager working on the process-wide store and the current thread's transaction. */
  public static PersistenceManager makePersistenceManager() {
    // Managers keep no state of their own; they share the static store. A new one per call is
    // therefore equivalent.
    return new PersistenceManager();
  }

  public static Finder makeFinder() {
    return new Finder();
  }

  public static ApplicationInfoManager makeApplicationInfoManager() {
    return new ApplicationInfoManager();
  }

  public static CartridgeInfoManager makeCartridgeInfoManager() {
    return new CartridgeInfoManager();
  }

  public static TypeRegistry getTypeRegistry() {
    // A new registry per call; it holds no state.
    return new TypeRegistry();
  }

  /** Maps entity interfaces to classes; the entities here are classes, so each maps to itself. */
  public static class TypeRegistry {

    public Class<?> interfaceFor(Class<?> implementationClass) {
      return implementationClass;
    }

    public Class<?> classFor(Class<?> interfaceClass) {
      return interfaceClass;
    }

    /** The entity classes the store holds. */
    public List<Class> getSearchableClasses() {
      // Only classes with at least one stored entity, in order of first appearance. The list is
      // empty when the store is empty.
      return PersistenceManager.storedClasses();
    }

    /** The in-memory store keeps no Oracle Text index, so no class is indexed for text search. */
    public List<Class> getIndexedForOracleTextSearchClasses() {
      return new ArrayList<Class>();
    }
  }
}
