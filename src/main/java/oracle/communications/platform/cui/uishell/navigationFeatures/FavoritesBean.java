/*
 * Backs the favorites UI: it loads the signed-in user's root favorite items and folders from UI
 * persistence, opens and closes the Add to Favorites and New Folder popups, saves a new favorite
 * copied from the first recent item, creates folders, and launches a chosen favorite as a task
 * flow. The lists load lazily through the getters, which call init, and refresh reloads them after
 * each change or when the manage dialog closes. Popup components, the initialized flag and the
 * selected folder live in EL scopes rather than in fields. Each persistence call runs inside a
 * user transaction that is committed on success and rolled back on failure.
 */
package oracle.communications.platform.cui.uishell.navigationFeatures;

import java.io.Serializable;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.el.ExpressionFactory;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.transaction.UserTransaction;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;
import oracle.adf.view.rich.component.rich.nav.RichCommandButton;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.event.PopupCanceledEvent;
import oracle.binding.OperationBinding;
import oracle.communications.platform.cui.uishell.utils.PatternsPublicUtil;
import oracle.communications.platform.ui.persistence.UIPersistence;
import oracle.communications.platform.ui.utils.ADFUtil;

/**
 * Backing bean for the favorites functionality.
 */
public class FavoritesBean implements Serializable
{
    @SuppressWarnings("compatibility:-2666100095673746634")
    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui.navigationFeatures");

    /**
     * Favorite items of type ITEM with no parent, sorted by root order; filled on first access
     * through init and replaced by refresh and the manage dialog handlers.
     */
    private List<FavoriteItem> rootFavoriteItems = new ArrayList<FavoriteItem>();
    /**
     * All favorite items of type FOLDER, sorted by root order; these supply the options of the
     * folder choice list.
     */
    private List<FavoriteItem> folders = new ArrayList<FavoriteItem>();
    /**
     * Plain flag set by the page; both manage dialog listeners reset it to false.
     */
    private boolean manageFavoritesPopupActive;
    /**
     * Shared comparator that orders items by root order; as an inner class it needs an enclosing
     * instance, so a separate FavoritesBean is created once when the class loads.
     */
    public final static FavoriteItemComparator favoriteItemComparator = (new FavoritesBean()).new FavoriteItemComparator();

    /**
     * Fetches both lists only while the session flag is unset and then sets it, so later calls in
     * the same session skip the fetch.
     */
    public void init()
    {
        if (!isFavoritesInitialized())
        {
            rootFavoriteItems = fetchRootFavoriteItems();
            folders = fetchFolders();
            setFavoritesInitialized(true);
        }
    }

    public void setFavoritesInitialized(boolean favoritesInitialized)
    {
        ADFUtil.setEL("#{sessionScope.favoritesInitialized}",
                       favoritesInitialized);
    }

    public boolean isFavoritesInitialized()
    {
        // A missing session attribute counts as false; otherwise the stored Boolean is unboxed.
        return ADFUtil.evaluateEL("#{sessionScope.favoritesInitialized}") ==
            null ? false :
            (Boolean)ADFUtil.evaluateEL("#{sessionScope.favoritesInitialized}");
    }
   
    /**
     * Reloads both lists and, when the header favorites menu resolves through EL, adds it as a
     * partial target so it re-renders in the same request.
     */
    public void refresh()
    {
        rootFavoriteItems = fetchRootFavoriteItems();
        folders = fetchFolders();
        // refresh favorites menu in header
        UIComponent favoritesMenu =
            (UIComponent)ADFUtil.evaluateEL("#{favoritesMenu}");
        if (favoritesMenu != null)
        {
            AdfFacesContext.getCurrentInstance().addPartialTarget(favoritesMenu);
        }
    }
       
    
    /*
     * Manage Favorites Popup Dialog Section
     */

    public void OnClickManageFavorites(ActionEvent actionEvent)
    {
        
    }

    /**
     * Reloads both lists from persistence after the manage dialog's OK; unlike refresh, it adds no
     * partial target.
     */
    public void OnClickOkManageFavorites(ActionEvent actionEvent)
    {
        rootFavoriteItems = fetchRootFavoriteItems();
        folders = fetchFolders();
    }

    /**
     * Same reload as OK, so both buttons leave the lists matching what persistence holds.
     */
    public void OnClickCancelManageFavs(ActionEvent actionEvent)
    {
        rootFavoriteItems = fetchRootFavoriteItems();
        folders = fetchFolders();
    }

    
    /*
     * "Add to Favorites" Popup Dialog Section
     */

    public void OnClickAddFavorites(ActionEvent actionEvent)
    {
        try
        {
            // The getRISize binding is expected to return an Integer count of recent items; the
            // cast unboxes it.
            OperationBinding oper  = getOperBindings("getRISize");
            int riSize = (Integer)oper.execute();
            
            // only open the popup when there is a recent item to add
            if (riSize > 0)
            {
                // The popup opens with no alignment settings, and the first recent item's label is
                // stored in pageFlowScope.favoriteItemName, which OnClickOkAddFavorites later
                // reads back as the favorite's name.
                PatternsPublicUtil.invokePopup(getAddFavoritesPopup().getClientId(FacesContext.getCurrentInstance()),
                                               null, null);
    
                List<TaskFlowObject> taskFlowObjects =
                    FavRecentItemsHandler.getInstance().getRecentItemsList();
                TaskFlowObject taskFlowObject = taskFlowObjects.get(0);
                String favoriteItemName = taskFlowObject.getTaskFlowLabel();
                ADFUtil.setEL("#{pageFlowScope.favoriteItemName}",
                               favoriteItemName);
            }
            else
            {
                // With a count of zero nothing opens and only an error message is shown.
                String message="It appears that the Recent Items have been cleared. Please close this page and navigate back to this page again. Then add the Favorite.";
                ADFUtil.displayMessage("Error", message,
                                       FacesMessage.SEVERITY_ERROR);
            }
        }
        catch (Exception e)
        {
            // Any failure is logged and swallowed, so the user sees no message.
            LOG.log(Level.SEVERE, "Exception", e);
        }
    }

    /**
     * Resolves #{bindings} to the page's binding container through the application's expression
     * factory and asks it for the named operation binding; errors are logged and rethrown so each
     * caller decides how to report them.
     */
    private OperationBinding getOperBindings(String operation) throws Exception 
    {
      OperationBinding oper = null;

        try
        {
            FacesContext facesContext =  FacesContext.getCurrentInstance();
            ExpressionFactory exp =  facesContext.getApplication().getExpressionFactory();
            DCBindingContainer bindingContainer = (DCBindingContainer)exp.createValueExpression(facesContext.getELContext(), "#{bindings}", DCBindingContainer.class).getValue(facesContext.getELContext());
            oper = bindingContainer.getOperationBinding(operation);
        }
        
        catch(Exception e)
        {
            LOG.log(Level.SEVERE, "Exception", e);
            throw e;
        }
        return oper;  
    }
    
    public void OnclickNewFolderButton(ActionEvent actionEvent)
    {
        try
        {
            // Opens the New Folder popup aligned after the end of the New Folder button, which
            // serves as the align target through its client id.
            PatternsPublicUtil.invokePopup(getNewFolderPopup().getClientId(FacesContext.getCurrentInstance()),
                                           "AdfRichPopup.ALIGN_AFTER_END",
                                           getNewFolderBtn().getClientId(FacesContext.getCurrentInstance()));
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, "Exception", e);
        }
    }

    /**
     * Saves the first recent item as a favorite under the name in pageFlowScope.favoriteItemName,
     * either at root level or inside the selected folder.
     */
    public void OnClickOkAddFavorites(ActionEvent actionEvent)
    {
        UIPersistence uiPersistence = UIPersistence.getInstance();
        // The name is trimmed before the duplicate checks, so "Orders " and "Orders" collide.
        String name = (String)ADFUtil.evaluateEL("#{pageFlowScope.favoriteItemName}");
        name = name.trim();
        UserTransaction ut = null;

        try
        {
            // Everything from here to the commit shares one transaction; every exit path either
            // commits it or rolls it back.
            ut =
 uiPersistence.getTransaction();
            ut.begin();
            // get a populated FavoriteItem object that represents the recently launched tree item that is now being favorited
            FavoriteItem favoriteItem = new FavoriteItem();
            favoriteItem.setFavoriteType(FavoriteItemType.ITEM);
            favoriteItem.setFavoriteName(name);
            List<TaskFlowObject> taskFlowObjects =
                FavRecentItemsHandler.getInstance().getRecentItemsList();
            TaskFlowObject taskFlowObject = taskFlowObjects.get(0);
            favoriteItem.setCreatedUser(taskFlowObject.getCreatedUser());
            favoriteItem.setForceRefresh(taskFlowObject.isForceRefresh());
            favoriteItem.setKeyList(taskFlowObject.getKeyList());
            favoriteItem.setParametersList(taskFlowObject.getParametersList());
            favoriteItem.setReuseInstance(taskFlowObject.isReuseInstance());
            favoriteItem.setTaskFlowId(taskFlowObject.getTaskFlowId());
            favoriteItem.setTaskFlowLabel(taskFlowObject.getTaskFlowLabel());
            favoriteItem.setTaskType(taskFlowObject.getTaskType());
            favoriteItem.setViewId(taskFlowObject.getViewId());
            favoriteItem.setWebAppName(taskFlowObject.getWebAppName());
           
            // Each additional info entry is copied into a new TaskFlowAdditionalInfo, so the
            // favorite gets its own instances rather than sharing the recent item's.
            for (TaskFlowAdditionalInfo additionalInfo :
                 taskFlowObject.getAdditionalInfo())
            {
                TaskFlowAdditionalInfo newAdditionalInfo =
                    new TaskFlowAdditionalInfo();
                newAdditionalInfo.setCreatedUser(additionalInfo.getCreatedUser());
                newAdditionalInfo.setInfoName(additionalInfo.getInfoName());
                newAdditionalInfo.setInfoValue(additionalInfo.getInfoValue());
                favoriteItem.getAdditionalInfo().add(newAdditionalInfo);
            }
            // favorites did not have a folder selected
            if (ADFUtil.evaluateEL("#{selectedFolder}") == null ||
                !(ADFUtil.evaluateEL("#{selectedFolder}") instanceof
                  FavoriteItem))
            {
                // pre-condition: favoriteName will not be the same as a favorite item that has no parent (is at the root level of the tree)
                for (FavoriteItem rootItem : rootFavoriteItems)
                {
                    // Root names must be unique among root items; the check runs against the
                    // cached list and uses exact, case-sensitive equality. On a clash the
                    // transaction is rolled back and the method returns with the popup still open.
                    if (favoriteItem.getFavoriteName().equals(rootItem.getFavoriteName()))
                    {
                        ADFUtil.displayMessage("Error",
                                               "The name you have chosen already exists. Please choose a different name.",
                                               FacesMessage.SEVERITY_ERROR);
                        uiPersistence.rollback(ut);
                        return;
                    }
                }
                
                // set favorite root order to the size of root favorites so that it will always be added at the bottom of the list
                favoriteItem.setRootOrder(rootFavoriteItems.size());
                // The root order set just above equals the current count, so with three root items
                // the new one gets order 3. The persisted instance that comes back replaces the
                // local one.
                favoriteItem =
                        uiPersistence.getFavoritesAndRecentItemsUIPersistence().addFavoriteItem(favoriteItem);
            }
            else
            {
                // pre-condition: favoriteName will not be the same as a favorite item that already exists 
                // in the selected folder (and therefore is a child-favoritem)
                FavoriteItem folderItem =
                    (FavoriteItem)ADFUtil.evaluateEL("#{selectedFolder}");
                // Inside a folder the name only has to be unique among that folder's children, so
                // the same name may also exist at root level or in another folder.
                for (FavoriteItem childItem : folderItem.getChildItems())
                {
                    if (favoriteItem.getFavoriteName().equals(childItem.getFavoriteName()))
                    {
                        ADFUtil.displayMessage("Error",
                                               "The name you have chosen already exists in this folder. Please choose a different name.",
                                               FacesMessage.SEVERITY_ERROR);
                        uiPersistence.rollback(ut);
                        return;
                    }
                }
                // The item is persisted first and then attached to the folder, and the child link
                // is made with the instance returned by the first call.
                favoriteItem =
                        uiPersistence.getFavoritesAndRecentItemsUIPersistence().addFavoriteItem(favoriteItem);
                // add newly created favorite item to selected folder
                favoriteItem =
                        uiPersistence.getFavoritesAndRecentItemsUIPersistence().addFavoriteItemChild(folderItem,
                                                                                                     favoriteItem);
            }
            // Both persistence steps share this transaction, so the catch below rolls them back
            // together.
            uiPersistence.commit(ut);
        }
        catch (Exception e)
        {
            // A failure rolls back, shows a message and returns before the popup is hidden, so the
            // user can try again.
            LOG.log(Level.SEVERE, "Exception", e);
            uiPersistence.rollback(ut);
            ADFUtil.displayMessage("Error", "The favorite could not be saved. Please try again.",
                                   FacesMessage.SEVERITY_ERROR);
            return;
        }
        // Reached only after a successful commit; hides the popup, then reloads the lists and
        // re-renders the header menu.
        PatternsPublicUtil.hidePopup(getAddFavoritesPopup().getClientId(FacesContext.getCurrentInstance()));
        refresh();
    }


    public void OnClickCancelAddFavorites(ActionEvent actionEvent)
    {
        try
        {
            // Closes the popup without touching persistence; errors are only logged.
            PatternsPublicUtil.hidePopup(getAddFavoritesPopup().getClientId(FacesContext.getCurrentInstance()));
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, "Exception", e);
        }
    }


    /*
     * "New Folder" Popup Dialog Section
     */

    public void onClickCreateNewFolder(ActionEvent actionEvent)
    {
        // data transaction
        UIPersistence uiPersistence = UIPersistence.getInstance();
        // Creates a folder named by #{folderItemName}, selects it in the Add to Favorites folder
        // list and closes the New Folder popup.
        UserTransaction ut = null;
        try
        {
            // retrieve the fresh list of folders
            List<FavoriteItem> folders = fetchFolders();

            // get the inputText from popup dialog
            String name = (String)ADFUtil.evaluateEL("#{folderItemName}");
            // The name is trimmed, and the duplicate check uses a freshly fetched folder list
            // rather than the cached field, so folders saved since the last fetch are caught too.
            name = name.trim();

            // check for duplicate folder by name
            for (FavoriteItem folder : folders)
            {
                if (name.equals(folder.getFavoriteName()))
                {
                    // found duplicate folder name
                    ADFUtil.displayMessage("Error",
                                           "The name you have chosen already exists. Please choose a different name.",
                                           FacesMessage.SEVERITY_ERROR);
                    // The duplicate check runs before the transaction begins, so returning here
                    // needs no rollback.
                    return;
                }
            }

            // initialize data transaction
            ut = uiPersistence.getTransaction();
            ut.begin();

            // the user that will own the favorite folder is taken from the recently launched tree item
            List<TaskFlowObject> taskFlowObjects =
                FavRecentItemsHandler.getInstance().getRecentItemsList();
            // The folder's owner and web app name come from the first recent item, so at least one
            // recent item must exist.
            TaskFlowObject taskFlowObject = taskFlowObjects.get(0);
            
            // populate a new folder item
            FavoriteItem folderItem = new FavoriteItem();
            folderItem.setFavoriteName(name);
            folderItem.setFavoriteType(FavoriteItemType.FOLDER);
            // A new folder takes the count of existing folders as its root order, so with two
            // folders it gets order 2.
            folderItem.setRootOrder(folders.size());
            folderItem.setCreatedUser(taskFlowObject.getCreatedUser());
            // After the folder is persisted, the returned instance becomes #{selectedFolder} and
            // the choice list re-renders to show it. The popup closes before the commit, so a
            // failed commit leaves it closed and shows an error.
            folderItem.setWebAppName(taskFlowObject.getWebAppName());
            // persist folder favorite item
            folderItem =
                    uiPersistence.getFavoritesAndRecentItemsUIPersistence().addFavoriteItem(folderItem);
            // set created folder as selected
            ADFUtil.setEL("#{selectedFolder}", folderItem);
            // refresh the selectOneChoice list of folder names
            AdfFacesContext.getCurrentInstance().addPartialTarget(getAddtoFavChoiceList());
            // close new folder popup
            PatternsPublicUtil.hidePopup(getNewFolderPopup().getClientId(FacesContext.getCurrentInstance()));
            
            // commit data transaction
            uiPersistence.commit(ut);
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, "Exception", e);
            uiPersistence.rollback(ut);
            ADFUtil.displayMessage("Error", "The folder could not be created. Please try again.",
                                   FacesMessage.SEVERITY_ERROR);
        }
        // The local list from the try block is out of scope here, so this reloads the bean's
        // folders field whether or not creation succeeded.
        folders = fetchFolders();
    }


    public void OnClickCancelCreateNewFolder(ActionEvent actionEvent)
    {
        try
        {
            // Closes the New Folder popup without saving anything.
            PatternsPublicUtil.hidePopup(getNewFolderPopup().getClientId(FacesContext.getCurrentInstance()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Bindings
     */

    public void setManagePopup(RichPopup managePopup)
    {
        // Component bindings are held in backingBeanScope through EL instead of in fields of this
        // bean. Each getter returns whatever its setter stored, or null if nothing was stored.
        ADFUtil.setEL("#{backingBeanScope.managePopup}", managePopup);
    }

    public RichPopup getManagePopup()
    {
        return (RichPopup)ADFUtil.evaluateEL("#{backingBeanScope.managePopup}");
    }

    public void setAddtoFavChoiceList(RichSelectOneChoice addtoFavChoiceList)
    {
        ADFUtil.setEL("#{backingBeanScope.addtoFavChoiceList}",
                       addtoFavChoiceList);
    }

    public RichSelectOneChoice getAddtoFavChoiceList()
    {
        return (RichSelectOneChoice)ADFUtil.evaluateEL("#{backingBeanScope.addtoFavChoiceList}");
    }

    public void setNewFolderPopup(RichPopup newFolderPopup)
    {
        ADFUtil.setEL("#{backingBeanScope.newFolderPopup}", newFolderPopup);
    }

    public RichPopup getNewFolderPopup()
    {
        return (RichPopup)ADFUtil.evaluateEL("#{backingBeanScope.newFolderPopup}");
    }

    public void setNewFolderBtn(RichCommandButton newFolderBtn)
    {
        ADFUtil.setEL("#{backingBeanScope.newFolderBtn}", newFolderBtn);
    }

    public RichCommandButton getNewFolderBtn()
    {
        return (RichCommandButton)ADFUtil.evaluateEL("#{backingBeanScope.newFolderBtn}");
    }

    public void setAddFavoritesPopup(RichPopup addFavoritesPopup)
    {
        ADFUtil.setEL("#{backingBeanScope.addFavoritesPopup}",
                       addFavoritesPopup);
    }

    public RichPopup getAddFavoritesPopup()
    {
        return (RichPopup)ADFUtil.evaluateEL("#{backingBeanScope.addFavoritesPopup}");
    }

    public void setAddToFavLink(RichCommandMenuItem addToFavLink)
    {
        ADFUtil.setEL("#{backingBeanScope.addToFavLink}", addToFavLink);
    }

    public RichCommandMenuItem getAddToFavLink()
    {
        return (RichCommandMenuItem)ADFUtil.evaluateEL("#{backingBeanScope.addToFavLink}");
    }

    /**
     * Fetches the current user's favorite items that are not inside a folder.
     * 
     * @return the root favorite items sorted by root order
     */

    public static List<FavoriteItem> fetchRootFavoriteItems()
    {
        // Runs in its own transaction and keeps only items of type ITEM with no parent favorite,
        // leaving out folders and folder children.
        List<FavoriteItem> rootFavoriteItems = new ArrayList<FavoriteItem>();
        UIPersistence uiPersistence = UIPersistence.getInstance();
        UserTransaction ut = null;
        try
        {
            ut = uiPersistence.getTransaction();
            ut.begin();

            // get the user name from the ADF Context
            Principal principal =
                ADFContext.getCurrent().getSecurityContext().getUserPrincipal();
            // The principal's name is the key used to look up the user's favorites.
            String username = principal.getName();

            // first root favorite items to be added
            List<FavoriteItem> favoriteItems =
                uiPersistence.getFavoritesAndRecentItemsUIPersistence().getFavoriteItems(username);
            for (FavoriteItem favoriteItem : favoriteItems)
            {
                if (favoriteItem.getFavoriteType() == FavoriteItemType.ITEM &&
                    favoriteItem.getParentFavoriteItem() == null)
                {
                    rootFavoriteItems.add(favoriteItem);
                }
            }
            uiPersistence.commit(ut);
        }
        catch (Exception e)
        {
            // On failure the partial or empty list is still sorted and returned instead of an
            // exception being thrown.
            LOG.log(Level.SEVERE, "Exception", e);
            uiPersistence.rollback(ut);
        }
        Collections.sort(rootFavoriteItems, favoriteItemComparator);
        return rootFavoriteItems;
    }

    public List<SelectItem> getFolderSelectItems()
    {
        // Builds the folder choices: a blank option whose label and value are "" stands for root
        // level, followed by one option per folder with the FavoriteItem itself as its value.
        List<SelectItem> folderSelectItems = new ArrayList<SelectItem>();

        FavoriteItem  selectedFolder = (FavoriteItem)ADFUtil.evaluateEL("#{selectedFolder}");
        
        // given blank root-label name
        SelectItem rootSelectItem = new SelectItem();
        rootSelectItem.setLabel("");
        rootSelectItem.setValue("");
        folderSelectItems.add(rootSelectItem);

        // given folder labels
        for (FavoriteItem folderItem : getFolders())
        {
            // When a folder is selected, #{selectedFolder} is replaced with the instance in the
            // current list that has the same id, so the selected value is the same object as one
            // of the option values.
            if(selectedFolder != null && folderItem.getId().equals(selectedFolder.getId()))
            {
                ADFUtil.setEL("#{selectedFolder}", folderItem);
            }
            
            SelectItem folderSelectItem = new SelectItem();
            folderSelectItem.setLabel(folderItem.getFavoriteName());
            folderSelectItem.setValue(folderItem);
            folderSelectItems.add(folderSelectItem);
        }
        return folderSelectItems;
    }

    /**
     * Fetches the current user's favorite folders.
     * 
     * @return the folders sorted by root order
     */

    public static List<FavoriteItem> fetchFolders()
    {
        // Uses the same transaction and lookup as fetchRootFavoriteItems but keeps every FOLDER
        // entry, whatever its parent; a failure yields a sorted partial or empty list.
        List<FavoriteItem> folders = new ArrayList<FavoriteItem>();
        UserTransaction ut = null;
        UIPersistence uiPersistence = UIPersistence.getInstance();
        try
        {
            ut = uiPersistence.getTransaction();
            ut.begin();

            // get the user name from the ADF Context
            Principal principal =
                ADFContext.getCurrent().getSecurityContext().getUserPrincipal();
            String username = principal.getName();

            // if folder, add to the list of folders
            List<FavoriteItem> favoriteItems =
                uiPersistence.getFavoritesAndRecentItemsUIPersistence().getFavoriteItems(username);
            for (FavoriteItem favoriteItem : favoriteItems)
            {
                if (favoriteItem.getFavoriteType() == FavoriteItemType.FOLDER)
                {
                    folders.add(favoriteItem);
                }
            }
            uiPersistence.commit(ut);
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, "Exception", e);
            uiPersistence.rollback(ut);
        }
        Collections.sort(folders, favoriteItemComparator);
        return folders;
    }

    /**
     * launch child favorite item as task-flow; already added to database; already persisted
     * 
     * @param actionEvent
     */
    public void OnClickChildFavoriteItems(ActionEvent actionEvent)
    {
        try
        {
            // Root and child menu items store the FavoriteItem under different attribute names, so
            // each handler passes its own name.
            lauchedSelectedFavoriteItem(actionEvent, "childFavItemIdAttr");
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, "Exception", e);
        }
    }

    /**
     * Reads the FavoriteItem from the menu item's attribute named rowIdAttr. It marks the coming
     * navigation as started from a favorite or recent item, then launches the favorite through the
     * "navigate" operation binding. Errors are logged here and not rethrown.
     */
    public void lauchedSelectedFavoriteItem(ActionEvent actionEvent, String rowIdAttr) throws Exception
    {
        try
        {
            RichCommandMenuItem item = (RichCommandMenuItem)actionEvent.getSource();
            // given object has unique database identifier
            FavoriteItem favoriteItemToLaunch =
                (FavoriteItem)item.getAttributes().get(rowIdAttr);
    
            // launch selected favorite task-flows
            FavRecentItemsCommon fav = new FavRecentItemsCommon();
            
           // mark this navigation as coming from a favorite item
            FavRecentItemsHandler.setNavByFavRecentItem(true);
            fav.launchTaskFlow(favoriteItemToLaunch, getOperBindings("navigate"));
        }
        catch (Exception e)
          {
            LOG.log(Level.SEVERE, "Exception", e);
          }
    }
    /**
     * launch root favorite item as task-flow; already added to database; already persisted
     * 
     * @param actionEvent
     */
    public void OnClickFavoriteItems(ActionEvent actionEvent)
    {
        try
        {
            lauchedSelectedFavoriteItem(actionEvent, "rootFavItemIdAttr");
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, "Exception", e);
        }
    }

    public void setRootFavoriteItems(List<FavoriteItem> rootFavoriteItems)
    {
        this.rootFavoriteItems = rootFavoriteItems;
    }

    public List<FavoriteItem> getRootFavoriteItems()
    {
        // Calling init first loads both lists on first access in the session; later calls return
        // the cached list.
        init();
        return rootFavoriteItems;
    }

    public void setFolders(List<FavoriteItem> folders)
    {
        this.folders = folders;
    }

    public List<FavoriteItem> getFolders()
    {
        // Loads lazily in the same way as getRootFavoriteItems.
        init();
        return folders;
    }


    public void setManageFavoritesPopupActive(boolean manageFavoritesPopupActive)
    {
        this.manageFavoritesPopupActive = manageFavoritesPopupActive;
    }

    public boolean isManageFavoritesPopupActive()
    {
        return manageFavoritesPopupActive;
    }

    public void manageFavoritesDialogListener(DialogEvent dialogEvent)
    {
        // Closing and cancelling the dialog both clear the active flag and refresh, so the header
        // menu shows any changes made in the dialog.
        setManageFavoritesPopupActive(false);
        refresh();
    }

    public void manageFavoritesPopupCanceledListener(PopupCanceledEvent popupCanceledEvent)
    {
        setManageFavoritesPopupActive(false);
        refresh();
    }


    /*
     * The FavoriteItemComparator class is a helper class to sort FavoriteItem
     * objects by the rootOrder attribute in ascending order,
     */
    public class FavoriteItemComparator implements Comparator<FavoriteItem>
    {

        /**
         * Sorts ascending by root order, so orders 2, 0, 1 come out as 0, 1, 2. Equal orders
         * return 0, and because Collections.sort is stable, ties keep the order they had before
         * sorting.
         */
        public int compare(FavoriteItem favoriteItemOne, FavoriteItem favoriteItemTwo)
        {
            if (favoriteItemOne.getRootOrder() >
                favoriteItemTwo.getRootOrder())
            {
                return 1;
            }
            else if (favoriteItemOne.getRootOrder() ==
                     favoriteItemTwo.getRootOrder())
            {
                return 0;
            }
            else
            {
                return -1;
            }
        }

    }


}
