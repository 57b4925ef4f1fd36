package oracle.communications.platform.ui.persistence.poms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.transaction.UserTransaction;

import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.PersistenceManager;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.ui.persistence.UIPersistenceCommon;

public class PomsUIPersistenceCommon implements UIPersistenceCommon {

  private final static Logger LOG = Logger.getLogger("oracle.communications.platform.ui");

  public PomsUIPersistenceCommon() {
    super();
  }

  @Override
  public UserTransaction getTransaction() throws Exception {
    UserTransaction ut = PersistenceHelper.makePersistenceManager().getTransaction();
    ut.setTransactionTimeout(6000);
    return ut;
  }
  
  @Override
  public void rollback(UserTransaction ut) {
    try {
      ut.rollback();
    } catch (Exception e) {
      LOG.log(Level.SEVERE, "Error rolling back UserTransaction", e);
    }
  }
  
  @Override
  public void commit(UserTransaction ut) throws Exception {
    ut.commit();
  }

  /**
   * Processes create requests for persistent objects.
   * @param persistentObject - A persistent object to create.
   */
  @SuppressWarnings("unchecked")
  protected <P> P create(P persistentObject) {
    PersistenceManager pm = PersistenceHelper.makePersistenceManager();
    return (P) pm.createEntity((Persistent)persistentObject);
  }
   
  /**
   * Processes update requests for persistent objects.
   * @param persistentObject - A persistent object to update.
   */
  @SuppressWarnings("unchecked")
  protected <P> P update(P persistentObject) {
    PersistenceManager pm = PersistenceHelper.makePersistenceManager();
    return (P) pm.updateEntity((Persistent) persistentObject);
  }
  
  /**
   * Processes update requests for persistent objects.
   * @param persistentObject - The persistent objects to update.
   */
  @SuppressWarnings("unchecked")
  protected <P> List<P> update(Collection<P> persistentObject) {
    PersistenceManager pm = PersistenceHelper.makePersistenceManager();
    List<P> result = new ArrayList<P>();
    for (P p : persistentObject) {
      result.add((P) pm.updateEntity((Persistent) p));
    }
    return result;
  }
  
  /**
   * Processes delete requests for persistent objects.
   * @param persistentObject - A persistent object to delete.
   */
  protected void delete(Object persistentObject) {
    PersistenceManager pm = PersistenceHelper.makePersistenceManager();
    pm.deleteEntity((Persistent)persistentObject);
  }
  
  /**
   * Processes delete requests for persistent objects.
   * @param id - The id of the object to delete.
   */
  protected void delete(String id) {
    try {
      oracle.communications.platform.persistence.Persistent persistentObject = fetchById(id);
      PersistenceManager pm = PersistenceHelper.makePersistenceManager();
      pm.deleteEntity(persistentObject);
    } catch (Exception e){
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Makes a new persistent entity of the given class.
   * @param entityClass - The class to make.
   */
  @SuppressWarnings("unchecked")
  protected <P extends oracle.communications.platform.persistence.Persistent> P make(Class<P> entityClass) {
    return PersistenceHelper.makePersistenceManager().makeEntity(entityClass);
  }

  /**
   * Retrieve a Persistent object from persistent store using its OID.
   * @param id - oid of the object to search for.
   * @return The Persistent object found.
   */
  @SuppressWarnings("unchecked")
  protected <T extends oracle.communications.platform.persistence.Persistent> T fetchById(String id) {
    PersistenceManager pm = PersistenceHelper.makePersistenceManager();
    return (T) pm.getObjectById(id);
  } 


}
