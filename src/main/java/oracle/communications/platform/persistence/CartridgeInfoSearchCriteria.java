package oracle.communications.platform.persistence;

/** Which cartridge information records to find: those of a class. */
public class CartridgeInfoSearchCriteria {
  /**
   * Null until set. The store tests entities with isInstance, so subclasses also match.
   */
  private Class<?> cartridgeInfoClass;

  public Class<?> getCartridgeInfoClass() {
    return cartridgeInfoClass;
  }

  public void setCartridgeInfoClass(Class<?> cartridgeInfoClass) {
    this.cartridgeInfoClass = cartridgeInfoClass;
  }
}
