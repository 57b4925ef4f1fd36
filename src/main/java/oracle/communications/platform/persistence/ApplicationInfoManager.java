package oracle.communications.platform.persistence;

import java.util.Collection;

import oracle.communications.platform.persistence.entity.ApplicationInformation;

/** Finds the stored application information records. */
public class ApplicationInfoManager {

  public ApplicationInfoSearchCriteria makeApplicationInfoSearchCriteria() {
    return new ApplicationInfoSearchCriteria();
  }

  /** All stored records of the criteria's class, in creation order. */
  @SuppressWarnings("unchecked")
  public Collection<ApplicationInformation> findApplicationInformation(ApplicationInfoSearchCriteria criteria) {
    // The double cast only satisfies generics and checks no element, so a record of another class
    // fails only when it is read as ApplicationInformation.
    return (Collection<ApplicationInformation>) (Collection<?>) PersistenceManager.find(criteria.getApplicationInfoClass());
  }
}
