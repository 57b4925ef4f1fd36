/*
 * Converts navigation objects (task flows, favorites and their additional info) to and from
 * persistence entities, and stores them through the inherited make, fetchById, create, update and
 * delete helpers. Save methods convert the UI object to an entity, either fetched by its id or
 * newly made, persist it, and convert the returned entity back, so callers get the stored state as
 * a fresh UI object. Favorites form a tree: children are attached to or detached from the parent
 * entity, the parent is updated, and reorderChildren then renumbers every child's rootOrder by
 * list position. Lookups by user run named queries and filter the results.
 */
package oracle.communications.platform.ui.persistence.poms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import oracle.communications.platform.cui.uishell.navigationFeatures.FavoriteItem;
import oracle.communications.platform.cui.uishell.navigationFeatures.FavoriteItemType;
import oracle.communications.platform.cui.uishell.navigationFeatures.TaskFlowAdditionalInfo;
import oracle.communications.platform.cui.uishell.navigationFeatures.TaskFlowObject;
import oracle.communications.platform.cui.uishell.navigationFeatures.TaskType;
import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.ui.persistence.FavoritesAndRecentItemsUIPersistence;

public class FavoritesAndRecentItemsPomsUIPersistence extends PomsUIPersistenceCommon implements
        FavoritesAndRecentItemsUIPersistence {
    /**
     * Used only to warn when an additional-info id cannot be resolved.
     */
    private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui.navigationFeatures");



    /**
     * Copies oid into id, plus name, value and creating user; a null entity gives null.
     */
    private TaskFlowAdditionalInfo convertToUITaskFlowAdditionalInfo(oracle.communications.platform.persistence.entity.TaskFlowAdditionalInfo persistentTaskFlowAdditionalInfo) {

        if (persistentTaskFlowAdditionalInfo == null) {
            return null;
        }

        TaskFlowAdditionalInfo uiTaskFlowAdditionalInfo = new TaskFlowAdditionalInfo();

        uiTaskFlowAdditionalInfo.setId(persistentTaskFlowAdditionalInfo.getOid());
        uiTaskFlowAdditionalInfo.setInfoName(persistentTaskFlowAdditionalInfo.getInfoName());
        uiTaskFlowAdditionalInfo.setInfoValue(persistentTaskFlowAdditionalInfo.getInfoValue());
        uiTaskFlowAdditionalInfo.setCreatedUser(persistentTaskFlowAdditionalInfo.getCreatedUser());

        return uiTaskFlowAdditionalInfo;
    }

    /**
     * A non-empty id means the existing entity is fetched and edited in place; a null or empty id
     * makes a new entity. An id that is not found is logged and yields null instead of throwing,
     * and the caller in setFields skips nulls, so that entry is dropped while the rest of the save
     * goes ahead.
     */
    private oracle.communications.platform.persistence.entity.TaskFlowAdditionalInfo convertToPersistentTaskFlowAdditionalInfo(TaskFlowAdditionalInfo uiTaskFlowAdditionalInfo) {

        if (uiTaskFlowAdditionalInfo == null) {
            return null;
        }

        oracle.communications.platform.persistence.entity.TaskFlowAdditionalInfo persistentTaskFlowAdditionalInfo = null;

        // For example, an id of "" fails the length test and takes the make branch.
        if (uiTaskFlowAdditionalInfo.getId() != null && uiTaskFlowAdditionalInfo.getId().length() > 0) {
            persistentTaskFlowAdditionalInfo =
                    (oracle.communications.platform.persistence.entity.TaskFlowAdditionalInfo) fetchById(uiTaskFlowAdditionalInfo.getId());
            if (persistentTaskFlowAdditionalInfo == null) {
                LOG.warning("Could not find oracle.communications.platform.persistence.entity.TaskFlowAdditionalInfo with id=" +
                            uiTaskFlowAdditionalInfo.getId());
                return null;
            }
        } else {
            persistentTaskFlowAdditionalInfo =
                    make(oracle.communications.platform.persistence.entity.TaskFlowAdditionalInfo.class);
        }

        persistentTaskFlowAdditionalInfo.setInfoName(uiTaskFlowAdditionalInfo.getInfoName());
        persistentTaskFlowAdditionalInfo.setInfoValue(uiTaskFlowAdditionalInfo.getInfoValue());
        persistentTaskFlowAdditionalInfo.setCreatedUser(uiTaskFlowAdditionalInfo.getCreatedUser());

        return persistentTaskFlowAdditionalInfo;
    }

    /**
     * Builds a new UI task flow and fills it from the entity.
     */
    private TaskFlowObject convertToUITaskFlowObject(oracle.communications.platform.persistence.entity.TaskFlowObject persistentTaskFlowObject) {

        if (persistentTaskFlowObject == null) {
            return null;
        }

        TaskFlowObject uiTaskFlowObject = new TaskFlowObject();

        this.setFields(uiTaskFlowObject, persistentTaskFlowObject);

        return uiTaskFlowObject;
    }

    /**
     * Entity-to-UI copy shared by task flow and favorite conversion, since favorite items are
     * passed here too. Additional info is appended without clearing, so the target must be a new
     * object with an empty list.
     */
    private void setFields(TaskFlowObject uiTaskFlowObject,
                           oracle.communications.platform.persistence.entity.TaskFlowObject persistentTaskFlowObject) {
        for (oracle.communications.platform.persistence.entity.TaskFlowAdditionalInfo additionalInfo : persistentTaskFlowObject.getAdditionalInfo()) {
            TaskFlowAdditionalInfo uiTaskFlowAdditionalInfo = this.convertToUITaskFlowAdditionalInfo(additionalInfo);
            uiTaskFlowObject.getAdditionalInfo().add(uiTaskFlowAdditionalInfo);
        }

        uiTaskFlowObject.setCreatedUser(persistentTaskFlowObject.getCreatedUser());
        uiTaskFlowObject.setForceRefresh(persistentTaskFlowObject.getForceRefresh());
        uiTaskFlowObject.setId(persistentTaskFlowObject.getOid());
        uiTaskFlowObject.setKeyList(persistentTaskFlowObject.getKeyList());
        uiTaskFlowObject.setLastModifiedUser(persistentTaskFlowObject.getLastModifiedUser());
        uiTaskFlowObject.setParametersList(persistentTaskFlowObject.getParametersList());
        uiTaskFlowObject.setReuseInstance(persistentTaskFlowObject.getReuseInstance());
        uiTaskFlowObject.setTaskFlowId(persistentTaskFlowObject.getTaskFlowId());
        uiTaskFlowObject.setTaskFlowLabel(persistentTaskFlowObject.getTaskFlowLabel());

        // The UI enum constant is looked up by the entity type's value string, so the two enums
        // must share constant names; valueOf throws IllegalArgumentException on a mismatch. A null
        // type leaves the UI task type unset.
        if (persistentTaskFlowObject.getTaskType() != null) {
            TaskType uiTaskType = TaskType.valueOf(persistentTaskFlowObject.getTaskType().getValue());
            uiTaskFlowObject.setTaskType(uiTaskType);
        }
        uiTaskFlowObject.setViewId(persistentTaskFlowObject.getViewId());
        uiTaskFlowObject.setWebAppName(persistentTaskFlowObject.getWebAppName());
    }

    /**
     * Same fetch-or-make rule as for additional info, but an unresolved id throws
     * IllegalArgumentException, so the whole add or update fails.
     */
    private oracle.communications.platform.persistence.entity.TaskFlowObject convertToPersistentTaskFlowObject(TaskFlowObject uiTaskFlowObject) {

        if (uiTaskFlowObject == null) {
            return null;
        }

        oracle.communications.platform.persistence.entity.TaskFlowObject persistentTaskFlowObject = null;

        if (uiTaskFlowObject.getId() != null && uiTaskFlowObject.getId().length() > 0) {
            persistentTaskFlowObject = (oracle.communications.platform.persistence.entity.TaskFlowObject) fetchById(uiTaskFlowObject.getId());
            if (persistentTaskFlowObject == null) {
                throw new IllegalArgumentException("Could not find oracle.communications.platform.persistence.entity.TaskFlowObject with id=" +
                                                   uiTaskFlowObject.getId());
            }
        } else {
            persistentTaskFlowObject = make(oracle.communications.platform.persistence.entity.TaskFlowObject.class);
        }


        this.setFields(persistentTaskFlowObject, uiTaskFlowObject);
        return persistentTaskFlowObject;
    }

    /**
     * Clearing first makes the entity's additional-info list mirror the UI list exactly; without
     * it, updating a fetched entity would keep the stale entries and append the new ones on top.
     */
    private void setFields(oracle.communications.platform.persistence.entity.TaskFlowObject persistentTaskFlowObject, TaskFlowObject uiTaskFlowObject) {
        persistentTaskFlowObject.getAdditionalInfo().clear();
        for (TaskFlowAdditionalInfo additionalInfo : uiTaskFlowObject.getAdditionalInfo()) {
            oracle.communications.platform.persistence.entity.TaskFlowAdditionalInfo persistentTaskFlowAdditionalInfo =
                this.convertToPersistentTaskFlowAdditionalInfo(additionalInfo);
            if (persistentTaskFlowAdditionalInfo != null) {
                persistentTaskFlowObject.getAdditionalInfo().add(persistentTaskFlowAdditionalInfo);
            }
        }

        persistentTaskFlowObject.setCreatedUser(uiTaskFlowObject.getCreatedUser());
        persistentTaskFlowObject.setForceRefresh(uiTaskFlowObject.isForceRefresh());
        persistentTaskFlowObject.setKeyList(uiTaskFlowObject.getKeyList());
        persistentTaskFlowObject.setLastModifiedUser(uiTaskFlowObject.getLastModifiedUser());
        persistentTaskFlowObject.setParametersList(uiTaskFlowObject.getParametersList());
        persistentTaskFlowObject.setReuseInstance(uiTaskFlowObject.isReuseInstance());
        persistentTaskFlowObject.setTaskFlowId(uiTaskFlowObject.getTaskFlowId());
        persistentTaskFlowObject.setTaskFlowLabel(uiTaskFlowObject.getTaskFlowLabel());

        // Mapped by value as in the other direction; a null UI type leaves a fetched entity's
        // existing type unchanged rather than clearing it.
        if (uiTaskFlowObject.getTaskType() != null) {
            oracle.communications.platform.entity.TaskType persistentTaskType =
                oracle.communications.platform.entity.TaskType.valueOf(uiTaskFlowObject.getTaskType().getValue());
            persistentTaskFlowObject.setTaskType(persistentTaskType);
        }
        persistentTaskFlowObject.setViewId(uiTaskFlowObject.getViewId());
        persistentTaskFlowObject.setWebAppName(uiTaskFlowObject.getWebAppName());
    }


    /**
     * Converts the whole subtree recursively, so the call depth equals the tree depth.
     */
    private FavoriteItem convertToUIFavoriteItem(oracle.communications.platform.persistence.entity.FavoriteItem persistentFavoriteItem) {

        if (persistentFavoriteItem == null) {
            return null;
        }

        FavoriteItem uiFavoriteItem = new FavoriteItem();

        this.setFields(uiFavoriteItem, persistentFavoriteItem);
        for (oracle.communications.platform.persistence.entity.FavoriteItem child : persistentFavoriteItem.getChildItems()) {

            FavoriteItem uiFavoriteItemChild = this.convertToUIFavoriteItem(child);
            uiFavoriteItem.getChildItems().add(uiFavoriteItemChild);
            // The back-link makes the UI tree navigable upward, which
            // removeFavoriteItemChildFromParent relies on to find the parent id.
            uiFavoriteItemChild.setParentFavoriteItem(uiFavoriteItem);
        }
        // Favorite-specific fields are copied after the task flow fields and the children.
        uiFavoriteItem.setFavoriteName(persistentFavoriteItem.getFavoriteName());

        if (persistentFavoriteItem.getFavoriteType() != null) {
            FavoriteItemType uiFavoriteItemType = FavoriteItemType.valueOf(persistentFavoriteItem.getFavoriteType().getValue());
            uiFavoriteItem.setFavoriteType(uiFavoriteItemType);
        }
        uiFavoriteItem.setRootOrder(persistentFavoriteItem.getRootOrder());

        return uiFavoriteItem;
    }

    /**
     * Only the top node is converted; the child list of a fetched entity is left as stored, so
     * tree changes have to go through the add and remove child methods.
     */
    private oracle.communications.platform.persistence.entity.FavoriteItem convertToPersistentFavoriteItem(FavoriteItem uiFavoriteItem) {

        if (uiFavoriteItem == null) {
            return null;
        }

        oracle.communications.platform.persistence.entity.FavoriteItem persistentFavoriteItem = null;

        if (uiFavoriteItem.getId() != null && uiFavoriteItem.getId().length() > 0) {
            persistentFavoriteItem = (oracle.communications.platform.persistence.entity.FavoriteItem) fetchById(uiFavoriteItem.getId());
            if (persistentFavoriteItem == null) {
                throw new IllegalArgumentException("Could not find oracle.communications.platform.persistence.entity.FavoriteItem with id=" +
                                                   uiFavoriteItem.getId());
            }
        } else {
            persistentFavoriteItem = make(oracle.communications.platform.persistence.entity.FavoriteItem.class);
        }
        // Resolves to the task flow overload, which writes the shared fields and additional info.
        this.setFields(persistentFavoriteItem, uiFavoriteItem);

        persistentFavoriteItem.setFavoriteName(uiFavoriteItem.getFavoriteName());

        if (uiFavoriteItem.getFavoriteType() != null) {
            oracle.communications.platform.entity.FavoriteItemType persistentFavoriteItemType =
                oracle.communications.platform.entity.FavoriteItemType.valueOf(uiFavoriteItem.getFavoriteType().getValue());
            persistentFavoriteItem.setFavoriteType(persistentFavoriteItemType);
        }
        persistentFavoriteItem.setRootOrder(uiFavoriteItem.getRootOrder());

        return persistentFavoriteItem;
    }


    /**
     * The argument is not changed; the returned object is built from the entity that create
     * returns.
     */
    @Override
    public TaskFlowObject addRecentItem(TaskFlowObject uiTaskFlowObject) {
        oracle.communications.platform.persistence.entity.TaskFlowObject persistentTaskFlowObject =
            this.convertToPersistentTaskFlowObject(uiTaskFlowObject);
        // The entity returned by create is used from here on, not the one passed in.
        persistentTaskFlowObject = this.create(persistentTaskFlowObject);

        uiTaskFlowObject = this.convertToUITaskFlowObject(persistentTaskFlowObject);

        return uiTaskFlowObject;
    }

    /**
     * Converting fetches the stored entity by id and overwrites its fields before update; an
     * unknown id throws before anything is written.
     */
    @Override
    public TaskFlowObject updateRecentItem(TaskFlowObject uiTaskFlowObject) {
        oracle.communications.platform.persistence.entity.TaskFlowObject persistentTaskFlowObject =
            this.convertToPersistentTaskFlowObject(uiTaskFlowObject);

        persistentTaskFlowObject = this.update(persistentTaskFlowObject);

        uiTaskFlowObject = this.convertToUITaskFlowObject(persistentTaskFlowObject);

        return uiTaskFlowObject;
    }

    /**
     * All items are converted before the single batch update, so an unresolved id throws before
     * any item is written. The caller's list is cleared and refilled in place, so the returned
     * list is the same object holding new UI instances.
     */
    @Override
    public List<TaskFlowObject> updateRecentItems(List<TaskFlowObject> uiTaskFlowObjects) {


        List<oracle.communications.platform.persistence.entity.TaskFlowObject> persistentTaskFlowObjects =
            new ArrayList<oracle.communications.platform.persistence.entity.TaskFlowObject>();

        for (TaskFlowObject uiTaskFlowObject : uiTaskFlowObjects) {
            persistentTaskFlowObjects.add(this.convertToPersistentTaskFlowObject(uiTaskFlowObject));
        }

        persistentTaskFlowObjects = this.update(persistentTaskFlowObjects);
        uiTaskFlowObjects.clear();

        for (oracle.communications.platform.persistence.entity.TaskFlowObject persistentTaskFlowObject : persistentTaskFlowObjects) {
            uiTaskFlowObjects.add(this.convertToUITaskFlowObject(persistentTaskFlowObject));
        }


        return uiTaskFlowObjects;
    }

    /**
     * Only the id is used; no other field of the argument is read.
     */
    @Override
    public void deleteRecentItem(TaskFlowObject uiTaskFlowObject) {
        this.delete(uiTaskFlowObject.getId());
    }

    /**
     * Returns the user's task flows without favorites.
     */
    @Override
    public List<TaskFlowObject> getRecentItems(String userid) {

        Finder finder = PersistenceHelper.makeFinder();
        finder.setResultClass(oracle.communications.platform.persistence.entity.TaskFlowObject.class);
        finder.addParameter("userid", userid);
        Collection<oracle.communications.platform.persistence.entity.TaskFlowObject> persistentTaskFlowObjects =
            finder.findByNamedQuery("findTaskFlowsByUserid");

        List<TaskFlowObject> uiTaskFlowObjects = new ArrayList<TaskFlowObject>();
        for (oracle.communications.platform.persistence.entity.TaskFlowObject taskFlowObject : persistentTaskFlowObjects) {
            // Favorite entities are task flow entities too, so results of this query can include
            // them and are filtered out by type.
            if (taskFlowObject instanceof oracle.communications.platform.persistence.entity.FavoriteItem) {
                // We don't want favorite items
                continue;
            }
            uiTaskFlowObjects.add(this.convertToUITaskFlowObject(taskFlowObject));
        }

        return uiTaskFlowObjects;
    }

    /**
     * If fetchById returns null, the converter passes it through and null is returned.
     */
    @Override
    public FavoriteItem getFavoriteItem(String id) {

        oracle.communications.platform.persistence.entity.FavoriteItem persistentFavoriteItem =
            (oracle.communications.platform.persistence.entity.FavoriteItem) fetchById(id);

        return convertToUIFavoriteItem(persistentFavoriteItem);
    }

    @Override
    public FavoriteItem addFavoriteItem(FavoriteItem uiFavoriteItem) {

        oracle.communications.platform.persistence.entity.FavoriteItem persistentFavoriteItem =
            convertToPersistentFavoriteItem(uiFavoriteItem);

        persistentFavoriteItem = create(persistentFavoriteItem);

        uiFavoriteItem = convertToUIFavoriteItem(persistentFavoriteItem);

        return uiFavoriteItem;
    }


    /**
     * Both parent and child are fetched by id, so both must already be stored. The child is
     * appended at the end, linked back to the parent, the parent is updated, and then every
     * child's rootOrder is renumbered. The parent is returned with its full converted subtree.
     */
    @Override
    public FavoriteItem addFavoriteItemChild(FavoriteItem uiParentFavoriteItem, FavoriteItem uiChildFavoriteItem) {
        oracle.communications.platform.persistence.entity.FavoriteItem persistentParentFavoriteItem =
            (oracle.communications.platform.persistence.entity.FavoriteItem) fetchById(uiParentFavoriteItem.getId());
        oracle.communications.platform.persistence.entity.FavoriteItem persistentChildFavoriteItem =
            (oracle.communications.platform.persistence.entity.FavoriteItem) fetchById(uiChildFavoriteItem.getId());

        persistentParentFavoriteItem.getChildItems().add(persistentChildFavoriteItem);
        persistentChildFavoriteItem.setParentFavoriteItem(persistentParentFavoriteItem);
        // The update runs before renumbering, and reorderChildren works on the entity that update
        // returns.
        persistentParentFavoriteItem = update(persistentParentFavoriteItem);
        this.reorderChildren(persistentParentFavoriteItem);
        uiParentFavoriteItem = this.convertToUIFavoriteItem(persistentParentFavoriteItem);
        return uiParentFavoriteItem;
    }

    /**
     * Same as the method above, but inserts at itemLocation, which List.add accepts from 0 to
     * size. For example, children [A, B, C] with itemLocation 1 become [A, X, B, C], renumbered 0,
     * 1, 2, 3.
     */
    @Override
    public FavoriteItem addFavoriteItemChild(FavoriteItem uiParentFavoriteItem, FavoriteItem uiChildFavoriteItem,
                                             int itemLocation) {
        oracle.communications.platform.persistence.entity.FavoriteItem persistentParentFavoriteItem =
            (oracle.communications.platform.persistence.entity.FavoriteItem) fetchById(uiParentFavoriteItem.getId());
        oracle.communications.platform.persistence.entity.FavoriteItem persistentChildFavoriteItem =
            (oracle.communications.platform.persistence.entity.FavoriteItem) fetchById(uiChildFavoriteItem.getId());

        persistentParentFavoriteItem.getChildItems().add(itemLocation, persistentChildFavoriteItem);
        persistentChildFavoriteItem.setParentFavoriteItem(persistentParentFavoriteItem);
        persistentParentFavoriteItem = update(persistentParentFavoriteItem);
        this.reorderChildren(persistentParentFavoriteItem);
        uiParentFavoriteItem = this.convertToUIFavoriteItem(persistentParentFavoriteItem);
        return uiParentFavoriteItem;
    }

    /**
     * The parent id is read from the UI child's parent reference, so the child must come from a
     * converted tree where that link is set. The child is unlinked, the parent is updated and its
     * remaining children are renumbered.
     */
    @Override
    public FavoriteItem removeFavoriteItemChildFromParent(FavoriteItem uiChildFavoriteItem) {

        oracle.communications.platform.persistence.entity.FavoriteItem persistentParentFavoriteItem =
            (oracle.communications.platform.persistence.entity.FavoriteItem) fetchById(uiChildFavoriteItem.getParentFavoriteItem().getId());

        oracle.communications.platform.persistence.entity.FavoriteItem persistentChildFavoriteItem =
            (oracle.communications.platform.persistence.entity.FavoriteItem) fetchById(uiChildFavoriteItem.getId());

        oracle.communications.platform.persistence.entity.FavoriteItem fiToRemove = null;
        for (oracle.communications.platform.persistence.entity.FavoriteItem favoriteItem :
             persistentParentFavoriteItem.getChildItems()) {
            // The child is matched by oid, so the element actually held in the parent's list is
            // the one removed; if none matches, fiToRemove stays null.
            if (favoriteItem.getOid().equals(uiChildFavoriteItem.getId())) {
                fiToRemove = favoriteItem;
                break;
            }
        }


        persistentParentFavoriteItem.getChildItems().remove(fiToRemove);
        persistentChildFavoriteItem.setParentFavoriteItem(null);
        persistentParentFavoriteItem = update(persistentParentFavoriteItem);
        this.reorderChildren(persistentParentFavoriteItem);
        // The returned child no longer has a parent link, but its own subtree is converted with
        // it.
        uiChildFavoriteItem = this.convertToUIFavoriteItem(persistentChildFavoriteItem);

        return uiChildFavoriteItem;
    }

    /**
     * Sets each child's rootOrder to its list position and updates each child separately. For
     * example, after B is removed from [A, B, C] with orders 0, 1, 2, A keeps 0 and C becomes 1.
     */
    private void reorderChildren(oracle.communications.platform.persistence.entity.FavoriteItem persistentParentFavoriteItem) {
        int rootOrder = 0;
        for (oracle.communications.platform.persistence.entity.FavoriteItem childFavoriteItem :
             persistentParentFavoriteItem.getChildItems()) {
            childFavoriteItem.setRootOrder(rootOrder);
            rootOrder++;
            this.update(childFavoriteItem);

        }
    }

    /**
     * Same flow as updateRecentItem, but uses the favorite conversions; the child list is not
     * written from the UI object.
     */
    @Override
    public FavoriteItem updateFavoriteItem(FavoriteItem uiFavoriteItem) {

        oracle.communications.platform.persistence.entity.FavoriteItem persistentFavoriteItem =
            convertToPersistentFavoriteItem(uiFavoriteItem);

        persistentFavoriteItem = update(persistentFavoriteItem);

        uiFavoriteItem = convertToUIFavoriteItem(persistentFavoriteItem);

        return uiFavoriteItem;
    }

    /**
     * Batch version of updateFavoriteItem: everything is converted first, then one update runs,
     * and the caller's list is refilled in place with the results.
     */
    @Override
    public List<FavoriteItem> updateFavoriteItems(List<FavoriteItem> uiFavoriteItems) {

        List<oracle.communications.platform.persistence.entity.FavoriteItem> persistentFavoriteItems =
            new ArrayList<oracle.communications.platform.persistence.entity.FavoriteItem>();

        for (FavoriteItem uiFavoriteItem : uiFavoriteItems) {
            persistentFavoriteItems.add(convertToPersistentFavoriteItem(uiFavoriteItem));
        }

        persistentFavoriteItems = update(persistentFavoriteItems);
        uiFavoriteItems.clear();

        for (oracle.communications.platform.persistence.entity.FavoriteItem persistentFavoriteItem : persistentFavoriteItems) {
            uiFavoriteItems.add(convertToUIFavoriteItem(persistentFavoriteItem));
        }

        return uiFavoriteItems;
    }

    /**
     * Deletes by id alone.
     */
    @Override
    public void deleteFavoriteItem(FavoriteItem uiFavoriteItem) {
        this.delete(uiFavoriteItem.getId());
    }

    /**
     * Returns each root favorite of the user, converted with its whole subtree.
     */
    @Override
    public List<FavoriteItem> getFavoriteItems(String userid) {
        Finder finder = PersistenceHelper.makeFinder();
        finder.setResultClass(oracle.communications.platform.persistence.entity.FavoriteItem.class);
        finder.addParameter("userid", userid);
        Collection<oracle.communications.platform.persistence.entity.FavoriteItem> persistentFavorites =
            finder.findByNamedQuery("findRootLevelFavoriteItemsByUserid");

        List<FavoriteItem> uiFavoriteItems = new ArrayList<FavoriteItem>();
        for (oracle.communications.platform.persistence.entity.FavoriteItem favoriteItem : persistentFavorites) {
            // Only items without a parent are kept, even though the query is named for root-level
            // items, so nested favorites never appear twice.
            if (favoriteItem.getParentFavoriteItem() == null) {
                uiFavoriteItems.add(convertToUIFavoriteItem(favoriteItem));
            }
        }

        return uiFavoriteItems;
    }
}
