package oracle.communications.platform.persistence;

import java.util.Collection;

import oracle.communications.platform.persistence.entity.CartridgeInformation;

/** Finds the stored cartridge information records. */
public class CartridgeInfoManager {

  public CartridgeInfoSearchCriteria makeCartridgeInfoSearchCriteria() {
    return new CartridgeInfoSearchCriteria();
  }

  /** All stored records of the criteria's class, in creation order. */
  @SuppressWarnings("unchecked")
  public Collection<CartridgeInformation> findCartridgeInformation(CartridgeInfoSearchCriteria criteria) {
    // Entities of subclasses match too. The double cast only retypes the list of copies, so no
    // element is checked against CartridgeInformation.
    return (Collection<CartridgeInformation>) (Collection<?>) PersistenceManager.find(criteria.getCartridgeInfoClass());
  }
}
