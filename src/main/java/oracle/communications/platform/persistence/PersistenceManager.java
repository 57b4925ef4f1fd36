package oracle.communications.platform.persistence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import oracle.communications.platform.persistence.entity.FavoriteItem;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/**
 * The object store: one in-memory map of entities by oid for the whole process. Callers are given and give
 * copies, so it changes only through create, update and delete. Work runs with or without the current thread's
 * transaction; rolling it back undoes that transaction's own changes.
 */
public class PersistenceManager {
  private static final Logger LOG = Logger.getLogger("oracle.communications.platform.persistence");

  /**
   * Keyed by oid, in insertion order, and always accessed under this map's lock. Callers only ever
   * receive copies, never these instances.
   */
  private static final Map<String, Persistent> STORE = new LinkedHashMap<String, Persistent>();
  /**
   * Each thread gets its own transaction, which starts with no transaction active.
   */
  private static final ThreadLocal<Transaction> TRANSACTION = ThreadLocal.withInitial(Transaction::new);
  /**
   * The last entity id given. Ids start at 1 and are never reused, so 0 means not created.
   */
  private static long lastEntityId;
  /**
   * The last timestamp given, in milliseconds, guarded by the store lock.
   */
  private static long lastTime;
  private static LoggingLevel loggingLevel = LoggingLevel.INFO;

  /** The current thread's transaction. */
  public UserTransaction getTransaction() {
    return TRANSACTION.get();
  }

  /** A new entity of that class, not stored yet. */
  public <T> T makeEntity(Class<T> entityClass) {
    try {
      // Needs an accessible no-argument constructor. Any failure becomes an
      // IllegalArgumentException.
      return entityClass.newInstance();
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot make entity " + entityClass, e);
    }
  }

  /** Stores the entity and the nested entities it holds that are not stored yet. */
  public Persistent createEntity(Persistent entity) {
    // The caller's object receives its oid, id and stamps, but the store keeps a copy. Later
    // changes therefore need updateEntity.
    store(entity);
    return entity;
  }

  /** Stamps the entity as modified now and stores the nested entities it holds that are not stored yet. */
  public Persistent updateEntity(Persistent entity) {
    // An entity with an oid is restamped, and its stored state is replaced by a copy of the
    // current one.
    store(entity);
    return entity;
  }

  /** Removes the entity with its nested entities; a favourite also leaves its parent's children. */
  public void deleteEntity(Persistent entity) {
    synchronized (STORE) {
      // Detach from the folder first. Otherwise reachable would walk up to the folder and delete
      // it and its other children too.
      if (entity instanceof FavoriteItem && ((FavoriteItem) entity).getParentFavoriteItem() != null) {
        FavoriteItem item = (FavoriteItem) entity;
        // Remembered before the stored folder loses the child in relink, so rollback restores its
        // child list.
        TRANSACTION.get().remember(item.getParentFavoriteItem().getOid());
        item.getParentFavoriteItem().getChildItems().removeIf(child -> child.getOid().equals(item.getOid()));
        item.setParentFavoriteItem(null);
      }
      // Works on what the caller's copy reaches. Nested entities go too, even ones other entities
      // still point to; relink then drops those references.
      for (Persistent p : reachable(entity)) {
        TRANSACTION.get().remember(p.getOid());
        STORE.remove(p.getOid());
      }
      // Removes references from stored entities to the deleted ones, for example in the folder's
      // child list.
      relink();
      LOG.fine("Deleted " + entity.getOid());
    }
  }

  /** A copy of the stored entity of any type with that oid, or null. */
  public Object getObjectById(String oid) {
    synchronized (STORE) {
      // A copy, so changes to it reach the store only through updateEntity.
      return copy(STORE.get(oid));
    }
  }

  /** The stored state of the entity, or null when it is no longer stored. */
  public Persistent refresh(Persistent entity) {
    // Null for a deleted entity, and for one never created, whose oid is null.
    return (Persistent) getObjectById(entity.getOid());
  }

  public void setLoggingLevel(LoggingLevel level) {
    loggingLevel = level;
    // Sets the level on the shared package logger, so it applies to every manager.
    LOG.setLevel(Level.parse(level.name()));
  }

  public LoggingLevel getLoggingLevel() {
    return loggingLevel;
  }

  /** Copies of the stored entities of that class, in creation order. */
  static List<Persistent> find(Class<?> entityClass) {
    List<Persistent> found = new ArrayList<Persistent>();
    synchronized (STORE) {
      for (Persistent p : STORE.values()) {
        if (entityClass.isInstance(p)) {
          found.add(p);
        }
      }
      // Entity ids grow with creation, so this gives creation order. Map order alone can differ,
      // because rollback re-adds removed entities at the end.
      found.sort(Comparator.comparingLong(Persistent::getEntityId));
      // One copy of the whole list, so results that refer to each other still do in the copies.
      return copy(found);
    }
  }

  /** The classes of the stored entities. */
  static List<Class> storedClasses() {
    Set<Class> classes = new LinkedHashSet<Class>();
    synchronized (STORE) {
      for (Persistent p : STORE.values()) {
        // Exact runtime classes, not their superclasses.
        classes.add(p.getClass());
      }
    }
    return new ArrayList<Class>(classes);
  }

  private static void store(Persistent entity) {
    synchronized (STORE) {
      // Null outside a faces request. The modified user then stays as it is.
      String user = currentUser();
      // strictly increasing, so the last modified date orders the changes
      lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
      // Example: two stores within millisecond 1000 get 1000 and 1001. A clock that goes back
      // still yields lastTime + 1.
      Date now = new Date(lastTime);
      // the entity itself and the nested entities not stored yet; linked stored ones keep their stored state
      Set<String> changed = new HashSet<String>();
      // Walks the caller's objects. Stamps land on them, and new nested entities get their oids
      // before the copy below.
      for (Persistent p : reachable(entity)) {
        PersistentBaseImpl base = (PersistentBaseImpl) p;
        // A null oid marks a new entity. Its id and oid are given once and kept.
        if (base.getOid() == null) {
          base.setEntityId(++lastEntityId);
          base.setOid(UUID.randomUUID().toString());
          // A preset created user is kept; otherwise the current user is used, which may be null.
          if (base.getCreatedUser() == null) {
            base.setCreatedUser(user);
          }
          if (base.getLastModifiedUser() == null) {
            base.setLastModifiedUser(base.getCreatedUser());
          }
        } else if (p != entity) {
          // Stored entities reached through links are not updated; their stored state stays.
          continue;
        }
        changed.add(base.getOid());
        if (user != null) {
          base.setLastModifiedUser(user);
        }
        // The entity and its new nested entities share one timestamp.
        base.setLastModifiedDate(now);
        LOG.fine("Stored " + base.getEntityType().getName() + " " + base.getOid());
      }
      // The store gets a fresh copy, so caller and store never share instances. Only changed oids
      // are put; relink replaces linked entities in the copy with the stored ones.
      for (Persistent p : reachable(copy(entity))) {
        if (changed.contains(p.getOid())) {
          // Remembered before the put, so rollback either removes a new entity or restores its old
          // state.
          TRANSACTION.get().remember(p.getOid());
          STORE.put(p.getOid(), p);
        }
      }
      // Points the new copies at the stored instances of what they link, and drops links to
      // deleted entities.
      relink();
      // After relink, a favourite whose folder's child list does not hold it becomes root level. A
      // favourite therefore moves through its folder's child list.
      for (Persistent p : STORE.values()) {
        FavoriteItem parent = p instanceof FavoriteItem ? ((FavoriteItem) p).getParentFavoriteItem() : null;
        if (parent != null && !parent.getChildItems().contains(p)) {
          // a favourite's folder is the one whose children hold it
          TRANSACTION.get().remember(p.getOid());
          ((FavoriteItem) p).setParentFavoriteItem(null);
        }
      }
    }
  }

  /** Points every reference of the stored entities at the stored entity of its oid; references to gone ones go. */
  @SuppressWarnings("unchecked")
  private static void relink() {
    try {
      // Every stored entity is walked, so each change costs time in proportion to the store size.
      for (Persistent stored : STORE.values()) {
        for (Field field : fields(stored)) {
          Object value = field.get(stored);
          if (value instanceof Persistent) {
            // A reference whose oid is no longer stored becomes null.
            field.set(stored, STORE.get(((Persistent) value).getOid()));
          } else if (value instanceof Collection) {
            List<Object> linked = new ArrayList<Object>();
            for (Object o : (Collection<?>) value) {
              // Elements that are not entities, such as strings, are kept as they are.
              Object l = o instanceof Persistent ? STORE.get(((Persistent) o).getOid()) : o;
              // Entities no longer stored drop out; null elements stay.
              if (l != null || o == null) {
                linked.add(l);
              }
            }
            ((Collection<Object>) value).clear();
            ((Collection<Object>) value).addAll(linked);
          }
        }
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The entity and every entity reachable from its fields and collections. */
  private static List<Persistent> reachable(Persistent entity) {
    List<Persistent> found = new ArrayList<Persistent>();
    // Compared by identity, so cycles such as folder and child end the walk. Equal but distinct
    // objects are each visited.
    Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    found.add(entity);
    seen.add(entity);
    try {
      // Breadth first: found grows while it is walked, and the start entity stays first.
      for (int i = 0; i < found.size(); i++) {
        for (Field field : fields(found.get(i))) {
          Object value = field.get(found.get(i));
          // A field that is not a collection counts as one element. Maps and arrays are not
          // walked.
          for (Object o : value instanceof Collection ? (Collection<?>) value : Collections.singleton(value)) {
            if (o instanceof Persistent && seen.add(o)) {
              found.add((Persistent) o);
            }
          }
        }
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    return found;
  }

  /** The instance fields of the object's class and superclasses. */
  private static List<Field> fields(Object o) {
    List<Field> fields = new ArrayList<Field>();
    // Includes private, inherited and transient fields.
    for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        if (!Modifier.isStatic(field.getModifiers())) {
          // Needed because entity fields are private.
          field.setAccessible(true);
          fields.add(field);
        }
      }
    }
    return fields;
  }

  /** A deep copy of the object and what it holds, or null. */
  @SuppressWarnings("unchecked")
  private static <T> T copy(T object) {
    // Null in gives null out, so an unknown oid yields null rather than an error.
    if (object == null) {
      return null;
    }
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      // Everything reachable must be Serializable. A NotSerializableException is an IOException
      // and is rethrown as IllegalStateException.
      out.writeObject(object);
      out.close();
      return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    } catch (IOException | ClassNotFoundException e) {
      throw new IllegalStateException("Cannot copy " + object, e);
    }
  }

  /** The user principal of the current request, or null. */
  private static String currentUser() {
    // Null outside a faces request, for example on a background thread.
    FacesContext context = FacesContext.getCurrentInstance();
    Principal principal = context == null ? null : context.getExternalContext().getUserPrincipal();
    return principal == null ? null : principal.getName();
  }

  /** A thread's transaction: it keeps each entity's stored state before its first change, which rollback puts back. */
  private static class Transaction implements UserTransaction {
    private int status = Status.STATUS_NO_TRANSACTION;
    /**
     * Maps each oid to its stored copy from before its first change. Null means the oid was not
     * stored, so rollback removes it.
     */
    private final Map<String, Persistent> before = new LinkedHashMap<String, Persistent>();

    @Override
    public void begin() throws NotSupportedException {
      // No nesting: begin throws while a transaction is active or marked.
      if (status != Status.STATUS_NO_TRANSACTION) {
        throw new NotSupportedException("A transaction is already active on this thread");
      }
      status = Status.STATUS_ACTIVE;
    }

    @Override
    public void commit() throws RollbackException {
      // A marked transaction is rolled back and then reported. checkActive accepts the marked
      // status.
      if (status == Status.STATUS_MARKED_ROLLBACK) {
        rollback();
        throw new RollbackException("The transaction was marked for rollback");
      }
      // The changes are already in the store, so committing only drops the saved states.
      checkActive();
      before.clear();
      status = Status.STATUS_NO_TRANSACTION;
    }

    @Override
    public void rollback() {
      checkActive();
      synchronized (STORE) {
        // Each oid gets back its state from before its first change, so the order of entries does
        // not matter.
        for (Map.Entry<String, Persistent> entry : before.entrySet()) {
          if (entry.getValue() == null) {
            STORE.remove(entry.getKey());
          } else {
            STORE.put(entry.getKey(), entry.getValue());
          }
        }
        // Restored copies are new instances, so references must be pointed at them.
        relink();
      }
      before.clear();
      status = Status.STATUS_NO_TRANSACTION;
    }

    /** Called with the store locked, before the entity with that oid is changed. */
    void remember(String oid) {
      // Only the first change per oid is kept. Without a transaction nothing is kept, and changes
      // cannot be undone.
      if (status != Status.STATUS_NO_TRANSACTION && !before.containsKey(oid)) {
        before.put(oid, copy(STORE.get(oid)));
      }
    }

    @Override
    public void setRollbackOnly() {
      // Once marked, commit only rolls back.
      checkActive();
      status = Status.STATUS_MARKED_ROLLBACK;
    }

    @Override
    public int getStatus() {
      return status;
    }

    /** Timeouts are not enforced. */
    @Override
    public void setTransactionTimeout(int seconds) {
    }

    private void checkActive() {
      // A transaction marked for rollback counts as active.
      if (status == Status.STATUS_NO_TRANSACTION) {
        throw new IllegalStateException("No transaction is active on this thread");
      }
    }
  }
}
