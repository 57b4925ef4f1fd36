/*
 * Transaction calls shared by every persistence interface: obtain a UserTransaction, then commit
 * it or roll it back.
 */
package oracle.communications.platform.ui.persistence;

import javax.transaction.UserTransaction;

public interface UIPersistenceCommon {
	
	public UserTransaction getTransaction() throws Exception;
	
	public void rollback(UserTransaction ut);
	
	public void commit(UserTransaction ut) throws Exception;

}
