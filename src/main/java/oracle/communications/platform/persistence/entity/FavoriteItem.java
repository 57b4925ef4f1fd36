/*
 * A favorite is a TaskFlowObject with a name, a type and a place in a tree: childItems points down
 * and parentFavoriteItem points up. Neither side updates the other, so callers must set both.
 */
package oracle.communications.platform.persistence.entity;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.platform.entity.FavoriteItemType;

/** A stored favourite: a folder, or an item at root level or in a folder. */
public class FavoriteItem extends TaskFlowObject {
  private static final long serialVersionUID = 1L;

  private String favoriteName;
  private FavoriteItemType favoriteType;
  /**
   * The value is 0 when it was never set.
   */
  private int rootOrder;
  /**
   * There is no setter for this list. Children are added to the live list the getter returns, and
   * they stay in the order they were added.
   */
  private List<FavoriteItem> childItems = new ArrayList<FavoriteItem>();
  private FavoriteItem parentFavoriteItem;

  public String getFavoriteName() {
    return favoriteName;
  }

  public void setFavoriteName(String favoriteName) {
    this.favoriteName = favoriteName;
  }

  public FavoriteItemType getFavoriteType() {
    return favoriteType;
  }

  public void setFavoriteType(FavoriteItemType favoriteType) {
    this.favoriteType = favoriteType;
  }

  public int getRootOrder() {
    return rootOrder;
  }

  public void setRootOrder(int rootOrder) {
    this.rootOrder = rootOrder;
  }

  public List<FavoriteItem> getChildItems() {
    return childItems;
  }

  public FavoriteItem getParentFavoriteItem() {
    return parentFavoriteItem;
  }

  public void setParentFavoriteItem(FavoriteItem parentFavoriteItem) {
    this.parentFavoriteItem = parentFavoriteItem;
  }
}
