package oracle.communications.platform.cui.uishell.navigationFeatures;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Favorite item.
 */
public class FavoriteItem extends TaskFlowObject{

    //FavoriteItemType can be of Folder or Item type.
    private String favoriteName;
    /**
     * FOLDER entries group child items; ITEM entries stand for a task flow.
     */
    private FavoriteItemType favoriteType;
    /**
     * Defaults to 0 when never set.
     */
    private int rootOrder;
    /**
     * Starts empty, so getChildItems returns null only after setChildItems(null).
     */
    private List<FavoriteItem> childItems = new ArrayList<FavoriteItem>();
    /**
     * Not kept in step with childItems; callers must set both the parent link and the child list
     * themselves.
     */
    private FavoriteItem parentFavoriteItem;
    
    public FavoriteItem() {
        super();
    }
    /**
     * Returns the favorite name, which is null until setFavoriteName is called.
     */
    public String toString() {
      return favoriteName;
    }
    
    /**
     * Sets favorite name.
     *
     * @param favoriteName the favorite name
     */
    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    /**
     * Gets favorite name.
     *
     * @return the favorite name
     */
    public String getFavoriteName() {
        return favoriteName;
    }

    /**
     * Sets favorite type.
     *
     * @param favoriteType the favorite type
     */
    public void setFavoriteType(FavoriteItemType favoriteType) {
        this.favoriteType = favoriteType;
    }

    /**
     * Gets favorite type.
     *
     * @return the favorite type
     */
    public FavoriteItemType getFavoriteType() {
        return favoriteType;
    }

    /**
     * Sets root order.
     *
     * @param rootOrder the root order
     */
    public void setRootOrder(int rootOrder) {
        this.rootOrder = rootOrder;
    }

    /**
     * Gets root order.
     *
     * @return the root order
     */
    public int getRootOrder() {
        return rootOrder;
    }

    /**
     * Sets child items.
     *
     * @param childItems the child items
     */
    public void setChildItems(List<FavoriteItem> childItems) {
        // Stores the given list itself, so later changes to it are seen through getChildItems.
        this.childItems = childItems;
    }

    /**
     * Gets child items.
     *
     * @return the child items
     */
    public List<FavoriteItem> getChildItems() {
        return childItems;
    }

    /**
     * Sets parent favorite item.
     *
     * @param parentFavoriteItem the parent favorite item
     */
    public void setParentFavoriteItem(FavoriteItem parentFavoriteItem) {
        this.parentFavoriteItem = parentFavoriteItem;
    }

    /**
     * Gets parent favorite item.
     *
     * @return the parent favorite item
     */
    public FavoriteItem getParentFavoriteItem() {
        return parentFavoriteItem;
    }
}
