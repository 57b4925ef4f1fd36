package oracle.communications.platform.persistence;

/** An entity kept by the object store, identified by its oid. */
public interface Persistent {

  /** The object id given by the store, null until created. */
  String getOid();

  /** The numeric id given by the store, 0 until created. */
  long getEntityId();

  Class<?> getEntityType();

  /**
   * Set by the store on create when null; a preset value is kept.
   */
  String getCreatedUser();

  void setCreatedUser(String createdUser);

  String getLastModifiedUser();

  void setLastModifiedUser(String lastModifiedUser);
}
