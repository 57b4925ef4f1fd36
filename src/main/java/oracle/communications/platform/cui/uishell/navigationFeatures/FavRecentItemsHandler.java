/*
 * Keeps a per-user list of recent task flows in UIPersistence. getTaskFlowObjects reads the
 * current user's recent items and drops FavoriteItem entries; every other lookup goes through it,
 * so each call reads persistence again. addTaskFlowToStack, between one transaction's begin and
 * commit, either updates a matching stored item or adds a new one and trims the list. A registered
 * NavigationListener is told before each add or update. Other methods read an entry by index or
 * the count, delete items in per-item transactions, and get or set an EL flag marking navigation
 * started from favorites or recent items.
 */
package oracle.communications.platform.cui.uishell.navigationFeatures;

import java.security.Principal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.transaction.UserTransaction;

import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.communications.platform.cui.uishell.NavigationListener;
import oracle.communications.platform.ui.persistence.UIPersistence;
import oracle.communications.platform.ui.utils.ADFUtil;

/**
 * Handler for Recent Items
 */
public class FavRecentItemsHandler {
private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui.navigationFeatures");

    /**
     * Created lazily by getInstance and then shared by all callers of it.
     */
    private static FavRecentItemsHandler singleton = null;
    /**
     * removeLeastUsedRow keeps at most MAX_RI_SIZE - 1, that is ten, entries.
     */
    private static final int MAX_RI_SIZE = 11;
    public static final String NAV_BY_FAV_RECENT_ITEM_EL = "#{NAV_BY_FAV_RECENT_ITEM}";

    public static final FavRecentItemsHandler getInstance() {
        if (null == singleton) {
            singleton = new FavRecentItemsHandler();
        }
        return singleton;
    }

    public List<TaskFlowObject> getTaskFlowObjects(){

        try{
        List<TaskFlowObject> taskFlowObjects = new ArrayList<TaskFlowObject>();

            UIPersistence uiPersistence = UIPersistence.getInstance();

            // The user comes from the current ADF security context; with no user principal,
            // getName throws NullPointerException, which the catch logs and rethrows.
            Principal principal = ADFContext.getCurrent().getSecurityContext().getUserPrincipal();
            String username = principal.getName();

        taskFlowObjects = uiPersistence.getFavoritesAndRecentItemsUIPersistence().getRecentItems(username);
            // The list is set into #{taskFlowObjects} before the FavoriteItem entries are removed
            // below.
            ADFUtil.setEL("#{taskFlowObjects}", taskFlowObjects);
            boolean bugExists=true;
            if(bugExists){
              // Keep only recent items; favorites are filtered out
              List<Object> removeList = new ArrayList<Object>();
              // Favorites are collected first and removed in one removeAll after the loop, because
              // removing from a list inside a for-each loop over it throws
              // ConcurrentModificationException.
              for (Object taskFlowObject : taskFlowObjects) {
                if(taskFlowObject instanceof FavoriteItem){
                  removeList.add(taskFlowObject);
                }
              }
              taskFlowObjects.removeAll(removeList);
              }
        return taskFlowObjects;
    }
        catch(Exception e){
            LOG.log(Level.SEVERE,
                    "===========FAVRI: Severe Error while performing RI operations in AM=========",
                    e);
            throw e;
        }
    }

    /**
     * Adds a task flow to the stack, or updates the matching one
     * (taskflowId + taskflowLabel + keys + viewId) if it already exists.
     */
    public void addTaskFlowToStack(String taskflowId, String webAppName, Boolean reuseInstance, String taskflowLabel,
                                   String keyList, String parametersList,
                                   String taskType, String viewId, Boolean forceRefresh, Timestamp updateTime, String userid){

        UserTransaction ut = null;
        UIPersistence uiPersistence = UIPersistence.getInstance();



        try{
            // one transaction for the whole operation
            ut =uiPersistence.getTransaction();
            // The transaction is begun before any read, so the reads, the add or update and the
            // trimming below all fall between this begin and the commit or rollback at the end.
            ut.begin();

            TaskFlowObject taskFlowObject = FavRecentItemsCommon.createTaskFlowObject(taskflowId, webAppName, keyList,
                                                                                       parametersList, taskflowLabel, reuseInstance, forceRefresh, taskType, viewId, userid);


            //get the task flow objects list
            List<TaskFlowObject> taskFlowObjects = getTaskFlowObjects();

            //size of the task flow objects list
            int size = taskFlowObjects.size();

            // With no stored items there is nothing to match or trim, so the new item is added
            // directly.
            if(size == 0){

               if(NavigationListener.isRegistered()){
                   NavigationListener navigationListener = NavigationListener.getInstance();
                   navigationListener.preRegisterRecentItemFav(taskFlowObject);
               }

                //size of task flow objects is 0. Add item to persistence
               uiPersistence.getFavoritesAndRecentItemsUIPersistence().addRecentItem(taskFlowObject);


            }

            else {
                //size of task flow object is not zero so checking if an existing task flow
                //exists

                boolean rowFound =
                findAndUpdateExistingTaskFlow(taskflowId, taskflowLabel, reuseInstance, keyList, updateTime, viewId, webAppName);

                //if existing task flow not found, add new task flow
                if( !rowFound) {
                    // Only a new item reaches the listener here; a matched item was already passed
                    // to it inside findAndUpdateExistingTaskFlow.
                    if (NavigationListener.isRegistered()) {
                        NavigationListener navigationListener = NavigationListener.getInstance();
                        navigationListener.preRegisterRecentItemFav(taskFlowObject);
                    }


                    // After the add, removeLeastUsedRow reads the list again and deletes entries
                    // past the tenth.
                    uiPersistence.getFavoritesAndRecentItemsUIPersistence().addRecentItem(taskFlowObject);

                    //after adding new task flow object, check if the stack size has exceeded the max allowable

                    removeLeastUsedRow();


                    }
                }

            uiPersistence.commit(ut);

        }
        catch(Exception e){
            LOG.log(Level.SEVERE,
                    "===========FAVRI: Severe Error while performing RI operations in AM=========",
                    e);
            // Errors stop here: they are logged and the transaction rolled back, but nothing is
            // rethrown, so the caller cannot tell that the item was not recorded.
            uiPersistence.rollback(ut);

        }

    }

    /**
     * Looks for the first stored item with equal taskflowId, taskflowLabel, keyList and viewId,
     * tells a registered listener about it, and updates that stored object through persistence. A
     * null taskflowId, label or viewId never matches, and key lists match when both are null or
     * equal. reuseInstance, updateTime and webAppName take no part in the match. Returns true on a
     * match and false otherwise; exceptions are logged and rethrown.
     */
    public synchronized boolean findAndUpdateExistingTaskFlow(String taskflowId, String taskflowLabel,
                                                 Boolean reuseInstance, String keyMapStr, Timestamp updateTime, String viewId, String webAppName){

        try{
            List<TaskFlowObject> taskFlowObjects = getTaskFlowObjects();

        //loop through the task flows to check if a matching task flow
        //is found in the stack.
            for (TaskFlowObject taskFlowObject : taskFlowObjects) {

                //If there is a match found (taskflowId + label + keys + viewId), update this row.
                  if((taskflowId != null) && taskflowId.equals(taskFlowObject.getTaskFlowId())
                && (taskflowLabel!= null) && (taskflowLabel.equals(taskFlowObject.getTaskFlowLabel()))
                && ( ((keyMapStr == null) && (taskFlowObject.getKeyList() == null))
                                || ((keyMapStr != null)
                && keyMapStr.equals(taskFlowObject.getKeyList())))
                && (viewId != null) && viewId.equals(taskFlowObject.getViewId())){

            if (NavigationListener.isRegistered()) {
                NavigationListener navigationListener = NavigationListener.getInstance();
                navigationListener.preRegisterRecentItemFav(taskFlowObject);
            }


                    UIPersistence uiPersistence = UIPersistence.getInstance();
                    uiPersistence.getFavoritesAndRecentItemsUIPersistence().updateRecentItem(taskFlowObject);


                    return true; // row found exists, return!
                }
            }


        }
        catch(Exception e){
            LOG.log(Level.SEVERE,
                    "===========FAVRI: Severe Error while trying to update an existing task flow in AM.========",
                    e);
            throw e;


        }

      return false;

    }

/**
 * Deleting least used task flow object
 */

    public void removeLeastUsedRow(){
        try {
            //first fetch the stack
            List<TaskFlowObject> taskFlowObjects = getTaskFlowObjects();

            // For example, with 12 items this is 12 - 11 + 1 = 2, and subList(10, 12) selects
            // indices 10 and 11, leaving ten. With ten items or fewer, nothing is deleted.
            int numberOfRIsToRemove = taskFlowObjects.size() - MAX_RI_SIZE+1;
            if(numberOfRIsToRemove > 0){
                // Which items go depends on the order getRecentItems returns; entries from index
                // MAX_RI_SIZE-1 onward are treated as the least used.
                List<TaskFlowObject> listOfRIsToRemove = taskFlowObjects.subList(MAX_RI_SIZE-1,taskFlowObjects.size());
                //If the size exceeds, delete the least recently used (last task flows)
                UIPersistence uiPersistence = UIPersistence.getInstance();
                for (TaskFlowObject riToRemove : listOfRIsToRemove) {
                       uiPersistence.getFavoritesAndRecentItemsUIPersistence().deleteRecentItem(riToRemove);
                }
            }

        }
        catch (Exception e) {
            LOG.log(Level.SEVERE,
                    "===========FAVRI: Severe error while trying to remove existing task flow RI stack in AM========",
                    e);
            throw e;

        }
    }

    /**
     * Getting row from the stack
     */

    public TaskFlowObject getRowFromStack(Integer riId){
        // riId is a zero-based index into the filtered list. An index outside 0..size-1 throws
        // IndexOutOfBoundsException rather than returning null, and a null riId throws
        // NullPointerException on unboxing.
        List<TaskFlowObject> taskFlowObjects = getTaskFlowObjects();
        TaskFlowObject currentTaskFlow = null;
        if(taskFlowObjects != null){
            if(taskFlowObjects.get(riId) != null)
        currentTaskFlow = taskFlowObjects.get(riId);
        return currentTaskFlow;
        }
        return null;
}

    /**
     *Get the size of the stack
     */
    public int getRISize(){
        // Counts recent items only, favorites excluded, and reads persistence again.
        List<TaskFlowObject> taskFlowObjects = getTaskFlowObjects();
        return taskFlowObjects.size();
    }

    public boolean areFavoritesRegistered(){

        try{
            System.out.println("Do something here");
        return true;
        }
        catch(Exception e){
            LOG.log(Level.SEVERE,
                    "===========FAVRI: Severe error while trying to check if fav are registerted in AM========",
                    e);
            return false;
        }
    }

    /**
     * Check if its a bookmark/favorites request
     */
    public static boolean isNavByFavRecentItem(){
        // The value is turned into text and parsed, so an unset value ("null"), or anything other
        // than "true" in any letter case, gives false.
        Object value  = ADFUtil.evaluateEL(NAV_BY_FAV_RECENT_ITEM_EL);
        return Boolean.valueOf(value + "");
    }
/**
 * Set navigation by favorites
 */
    public static void setNavByFavRecentItem(boolean navByFavRi){
        // Stores the flag under the same EL expression that isNavByFavRecentItem reads.
        ADFUtil.setEL(NAV_BY_FAV_RECENT_ITEM_EL, navByFavRi);

    }

    public List<TaskFlowObject> getRecentItemsList(){
        return getTaskFlowObjects();
    }

    public void removeAllRecentItems(){
        FavRecentItemsHandler favRecentItemsHandler = FavRecentItemsHandler.getInstance();
        List<TaskFlowObject> recentItemsList = favRecentItemsHandler.getRecentItemsList();
        // Each item gets its own transaction, so a failed delete is logged and rolled back while
        // the remaining items are still deleted.
        for (TaskFlowObject recentItem : recentItemsList) {
            UserTransaction ut = null;
            UIPersistence uiPersistence = UIPersistence.getInstance();
            try {
                ut = uiPersistence.getTransaction();
                ut.begin();
                uiPersistence.getFavoritesAndRecentItemsUIPersistence().deleteRecentItem( recentItem);
                uiPersistence.commit(ut);

            } catch (Exception e1) {
                LOG.log(Level.SEVERE, "===========FAVRI: Severe Error while deleting RI=========", e1);
                uiPersistence.rollback(ut);
            }
        }




    }

    /**
     * Remove any Recent Items if the params contain a given string. Action originates from a facelet.
     */
    public void removeRecentItemsWithParmsContaining(String parm){

        FavRecentItemsHandler favRecentItemsHandler = FavRecentItemsHandler.getInstance();
        List<TaskFlowObject> recentItemsList;
        try {
            // A RuntimeException while reading the list is treated as an empty list, so nothing is
            // deleted but the menu below is still refreshed.
            recentItemsList = favRecentItemsHandler.getRecentItemsList();
        } catch (RuntimeException e) {
            // no recent items can be had, so none to remove: the caller's delete goes on
            recentItemsList = new ArrayList<TaskFlowObject>();
        }
        List<TaskFlowObject> removalList = new ArrayList<TaskFlowObject>();
        for (TaskFlowObject recentItem : recentItemsList) {
            String parametersList = recentItem.getParametersList();
      if(parametersList != null){
          // This is a plain substring test on the stored parameter string, so parm "id=4" also
          // matches "id=42;". Items with no parameter string are skipped.
          if(parametersList.contains(parm)){
              UserTransaction ut = null;
              UIPersistence uiPersistence = UIPersistence.getInstance();
              try {
                  ut = uiPersistence.getTransaction();
                  ut.begin();

                  uiPersistence.getFavoritesAndRecentItemsUIPersistence().deleteRecentItem( recentItem);
                  // As in removeAllRecentItems, each delete commits or rolls back on its own.
                  uiPersistence.commit(ut);

              } catch (Exception e1) {
                  LOG.log(Level.SEVERE, "===========FAVRI: Severe Error while deleting RI=========", e1);
                  uiPersistence.rollback(ut);
              }


          }
      }

        }

        //Invalidate the UI
        UIComponent richMenu = (UIComponent) ADFUtil.evaluateEL("#{recentItemsMenu}");
        // Adding the menu as a partial target makes ADF render it again in the current response,
        // so the deleted items drop out of it.
        AdfFacesContext.getCurrentInstance().addPartialTarget(richMenu);
    }



}
