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
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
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
 * The object store: one in-memory map of entities by oid for the whole process. Work runs with or without
 * the current thread's transaction; rolling it back restores the store as it was when it began.
 */
public class PersistenceManager {
  private static final Logger LOG = Logger.getLogger("oracle.communications.platform.persistence");

  private static final Map<String, Persistent> STORE = new LinkedHashMap<String, Persistent>();
  private static final ThreadLocal<Transaction> TRANSACTION = ThreadLocal.withInitial(Transaction::new);
  private static long lastEntityId;
  private static long lastTime;
  private static LoggingLevel loggingLevel = LoggingLevel.INFO;

  /** The current thread's transaction. */
  public UserTransaction getTransaction() {
    return TRANSACTION.get();
  }

  /** A new entity of that class, not stored yet. */
  public <T> T makeEntity(Class<T> entityClass) {
    try {
      return entityClass.newInstance();
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot make entity " + entityClass, e);
    }
  }

  /** Stores the entity and the nested entities it holds that are not stored yet. */
  public Persistent createEntity(Persistent entity) {
    store(entity);
    return entity;
  }

  /** Stamps the entity as modified now and stores the nested entities it holds that are not stored yet. */
  public Persistent updateEntity(Persistent entity) {
    store(entity);
    return entity;
  }

  /** Removes the entity with its nested entities; a favourite also leaves its parent's children. */
  public void deleteEntity(Persistent entity) {
    synchronized (STORE) {
      if (entity instanceof FavoriteItem && ((FavoriteItem) entity).getParentFavoriteItem() != null) {
        FavoriteItem item = (FavoriteItem) entity;
        item.getParentFavoriteItem().getChildItems().removeIf(child -> child.getOid().equals(item.getOid()));
        item.setParentFavoriteItem(null);
      }
      for (Persistent p : reachable(entity)) {
        STORE.remove(p.getOid());
      }
      LOG.fine("Deleted " + entity.getOid());
    }
  }

  /** The stored entity of any type with that oid, or null. */
  public Object getObjectById(String oid) {
    synchronized (STORE) {
      return STORE.get(oid);
    }
  }

  /** The stored state of the entity, or null when it is no longer stored. */
  public Persistent refresh(Persistent entity) {
    return (Persistent) getObjectById(entity.getOid());
  }

  public void setLoggingLevel(LoggingLevel level) {
    loggingLevel = level;
    LOG.setLevel(Level.parse(level.name()));
  }

  public LoggingLevel getLoggingLevel() {
    return loggingLevel;
  }

  /** The stored entities of that class, in creation order. */
  static List<Persistent> find(Class<?> entityClass) {
    List<Persistent> found = new ArrayList<Persistent>();
    synchronized (STORE) {
      for (Persistent p : STORE.values()) {
        if (entityClass.isInstance(p)) {
          found.add(p);
        }
      }
    }
    return found;
  }

  private static void store(Persistent entity) {
    synchronized (STORE) {
      String user = currentUser();
      // strictly increasing, so the last modified date orders the changes
      lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
      Date now = new Date(lastTime);
      for (Persistent p : reachable(entity)) {
        PersistentBaseImpl base = (PersistentBaseImpl) p;
        if (base.getOid() == null) {
          base.setEntityId(++lastEntityId);
          base.setOid(UUID.randomUUID().toString());
          if (base.getCreatedUser() == null) {
            base.setCreatedUser(user);
          }
          if (base.getLastModifiedUser() == null) {
            base.setLastModifiedUser(base.getCreatedUser());
          }
          STORE.put(base.getOid(), base);
        } else if (p != entity) {
          continue;
        }
        if (user != null) {
          base.setLastModifiedUser(user);
        }
        base.setLastModifiedDate(now);
        LOG.fine("Stored " + base.getEntityType().getName() + " " + base.getOid());
      }
    }
  }

  /** The entity and every entity reachable from its fields and collections. */
  private static List<Persistent> reachable(Persistent entity) {
    List<Persistent> found = new ArrayList<Persistent>();
    Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    found.add(entity);
    seen.add(entity);
    try {
      for (int i = 0; i < found.size(); i++) {
        for (Class<?> c = found.get(i).getClass(); c != Object.class; c = c.getSuperclass()) {
          for (Field field : c.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
              continue;
            }
            field.setAccessible(true);
            Object value = field.get(found.get(i));
            for (Object o : value instanceof Collection ? (Collection<?>) value : Collections.singleton(value)) {
              if (o instanceof Persistent && seen.add(o)) {
                found.add((Persistent) o);
              }
            }
          }
        }
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    return found;
  }

  /** The user principal of the current request, or null. */
  private static String currentUser() {
    FacesContext context = FacesContext.getCurrentInstance();
    Principal principal = context == null ? null : context.getExternalContext().getUserPrincipal();
    return principal == null ? null : principal.getName();
  }

  /** A thread's transaction: begin keeps a copy of the store, rollback puts it back. */
  private static class Transaction implements UserTransaction {
    private int status = Status.STATUS_NO_TRANSACTION;
    private byte[] snapshot;

    @Override
    public void begin() throws NotSupportedException {
      if (status != Status.STATUS_NO_TRANSACTION) {
        throw new NotSupportedException("A transaction is already active on this thread");
      }
      try {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        synchronized (STORE) {
          out.writeObject(new LinkedHashMap<String, Persistent>(STORE));
        }
        out.close();
        snapshot = bytes.toByteArray();
      } catch (IOException e) {
        throw new IllegalStateException("Cannot copy the store", e);
      }
      status = Status.STATUS_ACTIVE;
    }

    @Override
    public void commit() throws RollbackException {
      if (status == Status.STATUS_MARKED_ROLLBACK) {
        rollback();
        throw new RollbackException("The transaction was marked for rollback");
      }
      checkActive();
      snapshot = null;
      status = Status.STATUS_NO_TRANSACTION;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void rollback() {
      checkActive();
      try {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(snapshot));
        synchronized (STORE) {
          STORE.clear();
          STORE.putAll((Map<String, Persistent>) in.readObject());
        }
      } catch (IOException | ClassNotFoundException e) {
        throw new IllegalStateException("Cannot restore the store", e);
      }
      snapshot = null;
      status = Status.STATUS_NO_TRANSACTION;
    }

    @Override
    public void setRollbackOnly() {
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
      if (status == Status.STATUS_NO_TRANSACTION) {
        throw new IllegalStateException("No transaction is active on this thread");
      }
    }
  }
}
