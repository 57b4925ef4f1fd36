package oracle.communications.platform.entity;

/** A stored favourite is a folder or an item. */
public enum FavoriteItemType {
  FOLDER, ITEM;

  public String getValue() {
    // The value is the constant name, so renaming changes stored values.
    return name();
  }
}
