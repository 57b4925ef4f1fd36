package oracle.communications.platform.ui.model;

import java.util.List;
import java.util.Map;

import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.PersistenceManager;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.ui.bean.query.QueryModelImpl;

public class GenericPomsDelegate extends AbstractPomsDelegate {

    /**
     * Made once per delegate in the constructor. findByOID reads it through getPersistenceManager,
     * so subclasses can supply another.
     */
    protected PersistenceManager manager;

    public GenericPomsDelegate() {
        this.manager = PersistenceHelper.makePersistenceManager();
    }

    /**
     * Looks up the Persistent object with the provided POMS OID in the
     * PersistenceManager. Any failure of the lookup is rethrown as a
     * RuntimeException.
     */ 
    public Persistent findByOID( String oid ) {
        Persistent pc = null;
        try {
            // A result that is not Persistent raises ClassCastException inside the try and is
            // wrapped too.
            pc = (Persistent) (getPersistenceManager().getObjectById(oid));
        } catch (Exception e) {
        	throw new RuntimeException(e);
        }        
        return pc;
    }
    
    protected PersistenceManager getPersistenceManager() {
        return manager;
    }

    /**
    * Not implemented; always throws a RuntimeException.
    */
    public Object create(Object beanRef) {
        throw new RuntimeException("Not implemented");
    }

    /**
     * Not implemented; always throws a RuntimeException.
     */
    public Map read(QueryModelImpl queryBean, int from, int to) {
        throw new RuntimeException("Not implemented");
    }

    /**
     * Not implemented; always throws a RuntimeException.
     */
    public Object update(Object beanRef) {
        throw new RuntimeException("Not implemented");
    }

    /**
     * Not implemented; always throws a RuntimeException.
     */
    public void delete(Object beanRef) {
        throw new RuntimeException("Not implemented");
    }

    /**
     * Not implemented; always throws a RuntimeException.
     */
    public void deleteMultiple(List list) {
        throw new RuntimeException("Not implemented");
    }
}
