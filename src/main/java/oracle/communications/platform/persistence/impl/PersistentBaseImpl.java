/*
 * The common base of the persisted entities holds a string oid, a numeric entityId, who created
 * the entity, and who last changed it and when. It implements Persistent and Serializable for
 * every subclass. It defines no equals or hashCode, so its subclasses compare by identity in the
 * HashSets that hold them.
 */
package oracle.communications.platform.persistence.impl;

import java.io.Serializable;
import java.util.Date;

import javax.transaction.UserTransaction;

import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.Persistent;

/** Base of the stored entities: ids given by the store and who created and last modified the entity, and when it was last modified. */
public class PersistentBaseImpl implements Persistent, Serializable {
  private static final long serialVersionUID = 1L;

  private String oid;
  private long entityId;
  private String createdUser;
  private String lastModifiedUser;
  private Date lastModifiedDate;

  /** The current thread's transaction. */
  public static UserTransaction currentTransaction() {
    // Obtains the manager through PersistenceHelper on every call and uses no instance state, so
    // it can be called without an entity at hand.
    return PersistenceHelper.makePersistenceManager().getTransaction();
  }

  @Override
  public String getOid() {
    return oid;
  }

  public void setOid(String oid) {
    this.oid = oid;
  }

  @Override
  public long getEntityId() {
    return entityId;
  }

  public void setEntityId(long entityId) {
    this.entityId = entityId;
  }

  @Override
  public Class<?> getEntityType() {
    // Returns the runtime class, so a FavoriteItem reports FavoriteItem, not PersistentBaseImpl or
    // TaskFlowObject.
    return getClass();
  }

  @Override
  public String getCreatedUser() {
    return createdUser;
  }

  @Override
  public void setCreatedUser(String createdUser) {
    this.createdUser = createdUser;
  }

  @Override
  public String getLastModifiedUser() {
    return lastModifiedUser;
  }

  @Override
  public void setLastModifiedUser(String lastModifiedUser) {
    this.lastModifiedUser = lastModifiedUser;
  }

  public Date getLastModifiedDate() {
    return lastModifiedDate;
  }

  public void setLastModifiedDate(Date lastModifiedDate) {
    this.lastModifiedDate = lastModifiedDate;
  }
}
