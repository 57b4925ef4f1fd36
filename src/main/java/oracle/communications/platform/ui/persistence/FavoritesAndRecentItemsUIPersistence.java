package oracle.communications.platform.ui.persistence;

import java.util.List;

import oracle.communications.platform.cui.uishell.navigationFeatures.FavoriteItem;
import oracle.communications.platform.cui.uishell.navigationFeatures.TaskFlowObject;

/**
 * Only the two getters take a user id, so the items passed to the other methods must identify what
 * they act on.
 */
public interface FavoritesAndRecentItemsUIPersistence extends UIPersistenceCommon {
	public TaskFlowObject addRecentItem(TaskFlowObject recentItem); //Add a TaskFlowObject to the recent list
	public TaskFlowObject updateRecentItem(TaskFlowObject recentItem); //Modify a TaskFlowObject from the recent list
	/**
	 * The batch updates return a list, so callers should use the returned items rather than the
	 * ones they passed in.
	 */
	public List<TaskFlowObject> updateRecentItems(List<TaskFlowObject> recentItems); // Update multiple TaskFlowObject items from the recent list
	public void deleteRecentItem(TaskFlowObject recentItem); //Remove a TaskFlowObject from the recent list
	public List<TaskFlowObject> getRecentItems(String userId); //Retrieve all the recent list

	public FavoriteItem addFavoriteItem(FavoriteItem favoriteItem); //Add a FavoriteItem
	public FavoriteItem getFavoriteItem(String favoriteItemId);//Get a FavoriteItem from its id
	public FavoriteItem addFavoriteItemChild(FavoriteItem parent, FavoriteItem child); //Add a child to a FavoriteItem
	public FavoriteItem addFavoriteItemChild(FavoriteItem parent, FavoriteItem child, int position); //Add a child to a FavoriteItem at a given position
	/**
	 * Only the child is passed, so the parent is reached through the child.
	 */
	public FavoriteItem removeFavoriteItemChildFromParent(FavoriteItem child); //Remove a child from its parent FavoriteItem
	public FavoriteItem updateFavoriteItem(FavoriteItem favoriteItem); //Modify a FavoriteItem
	public List<FavoriteItem> updateFavoriteItems(List<FavoriteItem> favoriteItems); // Update multiple favorite items
	public void deleteFavoriteItem(FavoriteItem favoriteItem); //Remove a FavoriteItem
	public List<FavoriteItem> getFavoriteItems(String userId); //Retrieve all favorite items for the given user

}
