/*
 * Backs the manage-favorites page, where the user creates, renames, deletes and drag-reorders
 * favorite items and folders shown in a tree table. Each persistent change runs in a
 * UserTransaction from UIPersistence: begin, call the favorites persistence layer, commit, then
 * refreshTree reloads FavoritesTreeBean and repaints the bound tree table. On an exception the
 * transaction is rolled back. Name clashes with existing folders, siblings or root items are
 * reported as localized error messages instead of being saved. Actions that work on the current
 * row read it through getSelectedFavoriteItem, so the tree table binding must be set. Order among
 * root items and among folders lives in each item's root order, which moveToRoot and drag-and-drop
 * rewrite as consecutive numbers from zero.
 */
package oracle.communications.platform.cui.uishell.navigationFeatures;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.nav.RichCommandButton;
import oracle.adf.view.rich.component.rich.output.RichOutputText;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.datatransfer.DataFlavor;
import oracle.adf.view.rich.datatransfer.Transferable;
import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.event.DropEvent;
import oracle.communications.platform.cui.uishell.PatternsUtil;
import oracle.communications.platform.cui.uishell.utils.PatternsPublicUtil;
import oracle.communications.platform.ui.persistence.UIPersistence;
import oracle.communications.platform.ui.utils.ADFUtil;
import oracle.communications.platform.ui.utils.ResourceBundleUtil;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.XMLMenuModel;

/**
 * UI Bean of the manage favorites page.
 */
public class ManageFavoritesBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Named logger shared by all handlers; failures are logged at SEVERE with the exception, and
	 * delete, move and rename steps at INFO.
	 */
	private static final Logger LOG = Logger
			.getLogger("oracle.communications.platform.ui.navigationFeatures");

	/**
	 * Component binding for the favorites tree table; selection lookup, popup alignment and
	 * partial refresh all go through it, and refreshTree(ActionEvent) sets it to null.
	 */
	private RichTreeTable treeTable;
	/**
	 * Binding for the popup that asks for a new folder name; OnClickNewButton opens it, and it is
	 * closed after a folder is created or creation is cancelled.
	 */
	private RichPopup newFolderPopup;
	/**
	 * Binding for the popup shown when the user deletes a folder that still has children; its
	 * dialog outcome reaches OnClickYesDeleteFolderDialog.
	 */
	private RichPopup confirmDeleteFolderPopup;

	public ManageFavoritesBean() {

	}

	/**
	 * Opens the new-folder popup overlapping the tree table, using client ids from the current
	 * FacesContext; failures are only printed, not shown to the user.
	 */
	public void OnClickNewButton(ActionEvent actionEvent) {
		try {
			PatternsPublicUtil.invokePopup(this.getNewFolderPopup().getClientId(FacesContext.getCurrentInstance()),
					"AdfRichPopup.ALIGN_OVERLAP",
					this.getTreeTable().getClientId(FacesContext.getCurrentInstance()));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Creates a folder from the trimmed #{folderItemName} value and rejects a name that any
	 * existing folder already uses. The creator and web app name are copied from the first entry
	 * of the recent-items list, so an empty list makes get(0) throw, and the handler then logs and
	 * rolls back.
	 */
	public void onClickCreateNewFolder(ActionEvent actionEvent) {
		UIPersistence uiPersistence = UIPersistence.getInstance();
		UserTransaction ut = null;
		try {
			// remove leading and trailing whitespace from the folder name
			String folderItemName = (String)ADFUtil.evaluateEL("#{folderItemName}");
			folderItemName = folderItemName.trim();	
			// Check the name is not already used
			for (FavoriteItem favoriteItem : FavoritesBean.fetchFolders()) {
				if (folderItemName.equals(favoriteItem.getFavoriteName())) {
					ADFUtil.displayMessage("Error", ResourceBundleUtil.getXlifLocalizedString(
						"oracle.communications.platform.ui.CommsUIShell", "NAME_ALREADY_EXISTS"),
							FacesMessage.SEVERITY_ERROR);
					// rollback the transaction
					uiPersistence.rollback(ut);						
					return;
				}
			}
			// The transaction begins only after the name passes the check, so a rejected name
			// never reaches the persistence layer.
			ut = uiPersistence.getTransaction();
			ut.begin();
			List<TaskFlowObject> taskFlowObjects = FavRecentItemsHandler.getInstance()
					.getRecentItemsList();
			TaskFlowObject taskFlowObject = taskFlowObjects.get(0);
			
			FavoriteItem favoriteItem = new FavoriteItem();
			favoriteItem.setFavoriteName(folderItemName);
			favoriteItem.setFavoriteType(FavoriteItemType.FOLDER);
			favoriteItem.setCreatedUser(taskFlowObject.getCreatedUser());
			favoriteItem.setWebAppName(taskFlowObject.getWebAppName());
			favoriteItem.setRootOrder(0);
			// The item returned by addFavoriteItem replaces the local one, and that returned item
			// is what #{selectedFolder} receives.
			favoriteItem = uiPersistence.getFavoritesAndRecentItemsUIPersistence().addFavoriteItem(
					favoriteItem);
			ADFUtil.setEL("#{selectedFolder}", favoriteItem);
			// The commit comes before the popup is hidden and the tree refreshed, so the reload
			// sees the new folder.
			uiPersistence.commit(ut);
			PatternsPublicUtil.hidePopup(this.getNewFolderPopup().getClientId(FacesContext.getCurrentInstance()));
			refreshTree();
		}
		catch (Exception ex) {
			LOG.log(Level.SEVERE, "Exception", ex);
			// rollback the transaction
			uiPersistence.rollback(ut);
		}
	}

	/**
	 * Closes the new-folder popup without saving anything.
	 */
	public void OnClickCancelCreateNewFolder(ActionEvent actionEvent) {
		try {
			PatternsPublicUtil.hidePopup(this.getNewFolderPopup().getClientId(FacesContext.getCurrentInstance()));
		}
		catch (Exception ex) {
			LOG.log(Level.SEVERE, "Exception", ex);
		}
	}

	/**
	 * Deletes the selected row. A plain item or a childless folder is deleted at once; a folder
	 * with children only opens the confirmation popup, and the delete then happens in
	 * OnClickYesDeleteFolderDialog. The transaction starts before the selection is read, so an
	 * empty selection rolls it back and returns.
	 */
	public void OnClickDeleteButton(ActionEvent actionEvent) {
		UIPersistence uiPersistence = UIPersistence.getInstance();
		UserTransaction ut = null;
		try {
			ut = uiPersistence.getTransaction();
			ut.begin();
			FavoriteItem selectedFavoriteItem = getSelectedFavoriteItem();
			if (selectedFavoriteItem == null) {
				uiPersistence.rollback(ut);
				return;
			}
			LOG.info("deleting " + selectedFavoriteItem);
			if (selectedFavoriteItem.getFavoriteType() == FavoriteItemType.FOLDER) {
				if (selectedFavoriteItem.getChildItems().size() > 0) {
					// Nothing is deleted on this path; the commit below closes an unchanged
					// transaction and the confirmation dialog does the work.
					PatternsPublicUtil.invokePopup(getConfirmDeleteFolderPopup()
							.getClientId(FacesContext.getCurrentInstance()));

				} else {
					// After a folder is deleted its disclosed row keys are cleared, so the tree
					// keeps no expanded state for the removed row.
					uiPersistence.getFavoritesAndRecentItemsUIPersistence().deleteFavoriteItem(
							selectedFavoriteItem);
					// Clear the disclosed row keys
					this.getTreeTable().getDisclosedRowKeys().clear();
				}
			} else {
				uiPersistence.getFavoritesAndRecentItemsUIPersistence().deleteFavoriteItem(
						selectedFavoriteItem);
			}
			uiPersistence.commit(ut);
			refreshTree();
		}
		catch (Exception ex) {
			LOG.log(Level.SEVERE, "Exception", ex);
			// rollback the transaction
			uiPersistence.rollback(ut);
		}
	}

	/**
	 * Handles the delete-folder confirmation. An outcome of "no", compared without regard to case,
	 * rolls back the transaction just begun. Any other outcome deletes every child of the selected
	 * folder first and then the folder itself, all in one transaction, so a failure partway rolls
	 * back all of the deletes.
	 */
	public void OnClickYesDeleteFolderDialog(DialogEvent dialogEvent) {
		UIPersistence uiPersistence = UIPersistence.getInstance();
		UserTransaction ut = null;
		try {
			ut = uiPersistence.getTransaction();
			ut.begin();
			if (dialogEvent.getOutcome().toString().equalsIgnoreCase("no")) {
				uiPersistence.rollback(ut);
				return;
			}
			// The selection is read again here, so it must still be the folder that
			// OnClickDeleteButton saw; a null selection throws and is rolled back.
			FavoriteItem selectedFavoriteItem = getSelectedFavoriteItem();
			LOG.info("deleting " + selectedFavoriteItem);
			for (FavoriteItem favoriteItem : selectedFavoriteItem.getChildItems()) {
				uiPersistence.getFavoritesAndRecentItemsUIPersistence().deleteFavoriteItem(
						favoriteItem);
			}
			uiPersistence.getFavoritesAndRecentItemsUIPersistence().deleteFavoriteItem(
					selectedFavoriteItem);
			// Clear the disclosed row keys
			this.getTreeTable().getDisclosedRowKeys().clear();
			uiPersistence.commit(ut);
			refreshTree();
		}
		catch (Exception ex) {
			LOG.log(Level.SEVERE, "Exception", ex);
			// rollback the transaction
			uiPersistence.rollback(ut);
		}
	}

	public void setConfirmDeleteFolderPopup(RichPopup confirmDeleteFolderPopup) {
		this.confirmDeleteFolderPopup = confirmDeleteFolderPopup;
	}

	public RichPopup getConfirmDeleteFolderPopup() {
		return confirmDeleteFolderPopup;
	}

	public void setTreeTable(RichTreeTable treeTable) {
		this.treeTable = treeTable;
	}

	public RichTreeTable getTreeTable() {
		return treeTable;
	}

	public void setNewFolderPopup(RichPopup newFolderPopup) {
		this.newFolderPopup = newFolderPopup;
	}

	public RichPopup getNewFolderPopup() {
		return newFolderPopup;
	}

	/**
	 * favoriteNameValueChangeListener() Value change listener for the
	 * favorite name field.
	 * 
	 * @param valueChangeEvent
	 *            event
	 * 
	 */
	public void favoriteNameValueChangeListener(ValueChangeEvent valueChangeEvent) {
		// Renames the row's item in place from the edited field. The item is found by the oid held
		// in the row, not by the table selection. Unlike nameChangeDialogListener, the new value
		// is neither trimmed nor checked for duplicates.
		UIPersistence uiPersistence = UIPersistence.getInstance();
		UIComponent uiComp = (UIComponent) valueChangeEvent.getSource();
		UIComponent parent = uiComp.getParent();
		// the last child of the parent holds the oid of the row's item
		UIComponent lastChild = parent.getChildren().get(parent.getChildCount() - 1);
		// Only a RichOutputText as the last sibling is treated as the oid holder; any other
		// component leaves the event without effect.
		if ((lastChild != null)) {
			if (lastChild instanceof RichOutputText) {
				RichOutputText oidOutput = (RichOutputText) lastChild;
				// The text's value, in string form, is the key passed to getFavoriteItem.
				String oid = oidOutput.getValue().toString();

				UserTransaction ut = null;

				try {
					ut = uiPersistence.getTransaction();
					ut.begin();
					FavoriteItem selectedFavoriteItem = uiPersistence
							.getFavoritesAndRecentItemsUIPersistence().getFavoriteItem(oid);
					
					String newFavoriteName = (String) valueChangeEvent.getNewValue();
					
					selectedFavoriteItem.setFavoriteName(newFavoriteName);
					selectedFavoriteItem = uiPersistence.getFavoritesAndRecentItemsUIPersistence()
							.updateFavoriteItem(selectedFavoriteItem);
					uiPersistence.commit(ut);
					refreshTree();
				}
				catch (Exception ex) {
					LOG.log(Level.SEVERE, "Exception", ex);
					// rollback the transaction
					uiPersistence.rollback(ut);
				}
			}
		}
	}

	/**
	 * Handles a drop on the tree table and returns MOVE when an item was moved, NONE otherwise.
	 * The dragged and target rows are resolved through the tree table's row currency. The inner
	 * finally restores the row key. The outer finally commits if the transaction is still active
	 * and always refreshes the tree, so each branch that returns MOVE has its changes committed
	 * there.
	 */
	public DnDAction dropFavItem(DropEvent dropEvent) {
		try {
			UIPersistence uiPersistence = UIPersistence.getInstance();
			UserTransaction ut = null;
			// Both lists are loaded once, before the transaction; the reorder branches set root
			// orders on these list objects and then persist them.
			List<FavoriteItem> rootItems = FavoritesBean.fetchRootFavoriteItems();
			List<FavoriteItem> folders = FavoritesBean.fetchFolders();
			try {
				ut = uiPersistence.getTransaction();
				ut.begin();
				Transferable transferable = dropEvent.getTransferable();
				Object targetRowKey = dropEvent.getDropSite();
				// Only a row key set under the favDnDModel flavor is read; when it is absent
				// nothing moves and NONE is returned.
				DataFlavor<RowKeySet> rowKeySetFlavor = DataFlavor.getDataFlavor(RowKeySet.class,
						"favDnDModel");
				RowKeySet rowKeySet = transferable.getData(rowKeySetFlavor);

				if (rowKeySet != null) {
					RichTreeTable richTreeTable = (RichTreeTable) dropEvent.getDropComponent();
					// Row currency moves to the target row and then to the dragged row so their
					// data can be read; the previous key is saved so the finally block can put it
					// back.
					Object oldKey = richTreeTable.getRowKey();
					try {
						richTreeTable.setRowKey(targetRowKey);
						FavoriteItem droppedOnFavoriteItem = (FavoriteItem) richTreeTable
								.getRowData();
						// Only the first key of the dragged set is used, so a multi-row drag moves
						// a single item.
						richTreeTable.setRowKey(rowKeySet.iterator().next());
						FavoriteItem draggedFavoriteItem = (FavoriteItem) richTreeTable.getRowData();

						// Branches are tried in this order: item onto folder, item onto a child
						// item, root item onto root item, any folder, then child item onto a root
						// item. Because the second branch already takes every child target, the
						// last branch only sees root targets. A type pair that matches no branch
						// returns NONE.
						if (draggedFavoriteItem.getFavoriteType() == FavoriteItemType.ITEM
								&& droppedOnFavoriteItem.getFavoriteType() == FavoriteItemType.FOLDER) {
							// Check if we already have an item in the folder with the same name
							for (FavoriteItem favoriteItem : droppedOnFavoriteItem.getChildItems()) {
								// Names are compared exactly; a child that is the same object as
								// the dragged item does not count as a clash.
								if (draggedFavoriteItem.getFavoriteName().equals(
										favoriteItem.getFavoriteName())
										&& draggedFavoriteItem != favoriteItem) {
									ADFUtil.displayMessage("Error", ResourceBundleUtil.getXlifLocalizedString(
										"oracle.communications.platform.ui.CommsUIShell",
											"FAVORITE_NAME_ALREADY_EXISTS"),
											FacesMessage.SEVERITY_ERROR);
									// rollback the transaction
									uiPersistence.rollback(ut);
									return DnDAction.NONE;
								}
							}
							// A child item is first detached from its old folder and the returned
							// item is the one added; a root item is added as it is.
							if (draggedFavoriteItem.getParentFavoriteItem() != null) {
								LOG.info("removing item " + draggedFavoriteItem.getFavoriteName()
										+ " from "
										+ draggedFavoriteItem.getParentFavoriteItem()
												.getFavoriteName());
								draggedFavoriteItem = uiPersistence
										.getFavoritesAndRecentItemsUIPersistence()
										.removeFavoriteItemChildFromParent(draggedFavoriteItem);
							} else {
								LOG.info("removing " + draggedFavoriteItem.getFavoriteName());
							}
							LOG.info("adding item " + draggedFavoriteItem.getFavoriteName() + " to "
									+ droppedOnFavoriteItem.getFavoriteName());
							// Here addFavoriteItemChild gets no position, whereas the
							// item-onto-item branch passes the target's index.
							droppedOnFavoriteItem = uiPersistence
									.getFavoritesAndRecentItemsUIPersistence()
									.addFavoriteItemChild(droppedOnFavoriteItem,
											draggedFavoriteItem);
							return DnDAction.MOVE;
						} else if (draggedFavoriteItem.getFavoriteType() == FavoriteItemType.ITEM
								&& droppedOnFavoriteItem.getFavoriteType() == FavoriteItemType.ITEM
								&& droppedOnFavoriteItem.getParentFavoriteItem() != null) {
							// Dropping an item over an item means we should remove it wherever it
							// is and put it in the new location

							FavoriteItem droppedOnFavoriteItemParent = droppedOnFavoriteItem
									.getParentFavoriteItem();
							// Check if we already have an item in the same parent with the same name
							for (FavoriteItem favoriteItem : droppedOnFavoriteItemParent
									.getChildItems()) {
								if (draggedFavoriteItem.getFavoriteName().equals(
										favoriteItem.getFavoriteName())
										&& draggedFavoriteItem != favoriteItem) {
									ADFUtil.displayMessage("Error", ResourceBundleUtil.getXlifLocalizedString(
										"oracle.communications.platform.ui.CommsUIShell",
											"FAVORITE_NAME_ALREADY_EXISTS"),
											FacesMessage.SEVERITY_ERROR);
									// rollback the transaction
									uiPersistence.rollback(ut);
									return DnDAction.NONE;
								}
							}
							if (draggedFavoriteItem.getParentFavoriteItem() != null) {
								LOG.info("removing item " + draggedFavoriteItem.getFavoriteName()
										+ " from "
										+ draggedFavoriteItem.getParentFavoriteItem()
												.getFavoriteName());
								draggedFavoriteItem = uiPersistence
										.getFavoritesAndRecentItemsUIPersistence()
										.removeFavoriteItemChildFromParent(draggedFavoriteItem);
							} else {
								LOG.info("removing root item "
										+ draggedFavoriteItem.getFavoriteName());
							}
							LOG.info("adding item " + draggedFavoriteItem.getFavoriteName()
									+ " to " + droppedOnFavoriteItemParent.getFavoriteName());
							// The target's position in its parent's child list, read after the
							// dragged item was detached, is the position given to
							// addFavoriteItemChild.
							int itemLocation = droppedOnFavoriteItemParent.getChildItems().indexOf(
									droppedOnFavoriteItem);
							droppedOnFavoriteItem = uiPersistence
									.getFavoritesAndRecentItemsUIPersistence()
									.addFavoriteItemChild(droppedOnFavoriteItemParent,
											draggedFavoriteItem, itemLocation);
							return DnDAction.MOVE;
						} else if (draggedFavoriteItem.getFavoriteType() == FavoriteItemType.ITEM
								&& draggedFavoriteItem.getParentFavoriteItem() == null
								&& droppedOnFavoriteItem.getFavoriteType() == FavoriteItemType.ITEM
								&& droppedOnFavoriteItem.getParentFavoriteItem() == null) {
							// Moving root level items: the dragged item takes the position of
							// the item it was dropped on, and all items from that point on
							// move down one order point and are persisted again
							int itemLocation = -1;
							// Finds the target's index: for roots A,B,C,D and target B the loop
							// stops at 1; if no id matches, it ends at the last index.
							for (FavoriteItem favoriteItem : rootItems) {
								itemLocation = itemLocation + 1;
								if (favoriteItem.getId().equals(droppedOnFavoriteItem.getId())) {
									break;
								}
							}
							int itemReorderLocation = itemLocation;
							// Every item from the target onward moves down one: with A,B,C,D and D
							// dropped onto B, B, C and D get 2, 3 and 4, then D is set to 1 below,
							// leaving A0, D1, B2, C3.
							for (FavoriteItem favoriteItem : rootItems.subList(itemLocation,
									rootItems.size())) {
								itemReorderLocation = itemReorderLocation + 1;
								favoriteItem.setRootOrder(itemReorderLocation);
							}
							for (FavoriteItem favoriteItem : rootItems) {
								if (favoriteItem.getId().equals(draggedFavoriteItem.getId())) {
									favoriteItem.setRootOrder(itemLocation);
								}
							}
							int newItemOrder = 0;
							// The list is sorted with the shared comparator and renumbered
							// 0,1,2,..., which removes the gap left by the shift, and every root
							// item is persisted, not only the moved one.
							Collections.sort(rootItems, FavoritesBean.favoriteItemComparator);
							for (FavoriteItem favoriteItem : rootItems) {
								favoriteItem.setRootOrder(newItemOrder++);
								uiPersistence.getFavoritesAndRecentItemsUIPersistence()
										.updateFavoriteItem(favoriteItem);
							}
							return DnDAction.MOVE;
						} else if (draggedFavoriteItem.getFavoriteType() == FavoriteItemType.FOLDER) {
							// Moving a folder: dropped on a folder it takes that folder's
							// position, otherwise it goes to the end of the folders
							if (droppedOnFavoriteItem.getFavoriteType() == FavoriteItemType.FOLDER) {
								// Dropped on a folder, the dragged folder gets the same index
								// search and shift as root items, applied to the folder list.
								int itemLocation = -1;
								for (FavoriteItem favoriteItem : folders) {
									itemLocation = itemLocation + 1;
									if (favoriteItem.getId().equals(droppedOnFavoriteItem.getId())) {
										break;
									}
								}
								int itemReorderLocation = itemLocation;
								for (FavoriteItem favoriteItem : folders.subList(itemLocation,
										folders.size())) {
									itemReorderLocation = itemReorderLocation + 1;
									favoriteItem.setRootOrder(itemReorderLocation);
								}
								for (FavoriteItem favoriteItem : folders) {
									if (favoriteItem.getId().equals(draggedFavoriteItem.getId())) {
										favoriteItem.setRootOrder(itemLocation);
									}
								}
								int newItemOrder = 0;
								Collections.sort(folders, FavoritesBean.favoriteItemComparator);
								for (FavoriteItem favoriteItem : folders) {
									favoriteItem.setRootOrder(newItemOrder++);
									uiPersistence.getFavoritesAndRecentItemsUIPersistence()
											.updateFavoriteItem(favoriteItem);
								}
							} else {
								// Dropped on an item, the dragged folder is given folders.size(),
								// one past the last index (3 when there are three folders), before
								// the sort and renumbering.
								int itemLocation = folders.size();
								for (FavoriteItem favoriteItem : folders) {
									if (favoriteItem.getId().equals(draggedFavoriteItem.getId())) {
										favoriteItem.setRootOrder(itemLocation);
									}
								}
								Collections.sort(folders, FavoritesBean.favoriteItemComparator);
								int newItemOrder = 0;
								for (FavoriteItem favoriteItem : folders) {
									favoriteItem.setRootOrder(newItemOrder++);
									uiPersistence.getFavoritesAndRecentItemsUIPersistence()
											.updateFavoriteItem(favoriteItem);
								}
							}
							return DnDAction.MOVE;
						} else if (draggedFavoriteItem.getFavoriteType() == FavoriteItemType.ITEM
								&& draggedFavoriteItem.getParentFavoriteItem() != null
								&& droppedOnFavoriteItem.getFavoriteType() == FavoriteItemType.ITEM) {
							// moving a sub item onto a root item - remove it from its parent,
							// make it a root item and order it in the list of root items
							for (FavoriteItem favoriteItem : rootItems) {
								// The clash check covers all root items because the child becomes
								// one of them, and it uses its own message key.
								if (draggedFavoriteItem.getFavoriteName().equals(
										favoriteItem.getFavoriteName())
										&& draggedFavoriteItem != favoriteItem) {
									ADFUtil.displayMessage("Error", ResourceBundleUtil.getXlifLocalizedString(
										"oracle.communications.platform.ui.CommsUIShell",
											"FAVORITE_NAME_ALREADY_EXISTS_2"),
											FacesMessage.SEVERITY_ERROR);
									// rollback the transaction
									uiPersistence.rollback(ut);
									return DnDAction.NONE;
								}
							}
							// Always true in this branch, whose condition requires a parent.
							if (draggedFavoriteItem.getParentFavoriteItem() != null) {
								LOG.info("removing item " + draggedFavoriteItem.getFavoriteName()
										+ " from "
										+ draggedFavoriteItem.getParentFavoriteItem()
												.getFavoriteName());
								draggedFavoriteItem = uiPersistence
										.getFavoritesAndRecentItemsUIPersistence()
										.removeFavoriteItemChildFromParent(draggedFavoriteItem);
							}
							LOG.info("adding item " + draggedFavoriteItem.getFavoriteName()
									+ " to root");
							// Index search and shift mirror the root reorder, but the detached
							// item is not yet in rootItems, so it is inserted at the target's
							// index: roots A,B,C and X dropped onto B give A0, X1, B2, C3.
							int itemLocation = -1;
							for (FavoriteItem favoriteItem : rootItems) {
								itemLocation = itemLocation + 1;
								if (favoriteItem.getId().equals(droppedOnFavoriteItem.getId())) {
									break;
								}
							}
							int itemReorderLocation = itemLocation;
							for (FavoriteItem favoriteItem : rootItems.subList(itemLocation,
									rootItems.size())) {
								itemReorderLocation = itemReorderLocation + 1;
								favoriteItem.setRootOrder(itemReorderLocation);
							}
							draggedFavoriteItem.setRootOrder(itemLocation);
							rootItems.add(itemLocation, draggedFavoriteItem);
							int newItemOrder = 0;
							Collections.sort(rootItems, FavoritesBean.favoriteItemComparator);
							for (FavoriteItem favoriteItem : rootItems) {
								favoriteItem.setRootOrder(newItemOrder++);
								uiPersistence.getFavoritesAndRecentItemsUIPersistence()
										.updateFavoriteItem(favoriteItem);
							}
							return DnDAction.MOVE;
						}
					}
					finally {
						// Restores the saved row currency on every path, including returns and
						// exceptions.
						richTreeTable.setRowKey(oldKey);
					}
				}
			}
			catch (Exception ex) {
				// Any failure in the branches is logged and rolled back; control then passes
				// through the finally and NONE is returned.
				LOG.log(Level.SEVERE, "Exception", ex);
				// rollback the transaction
				uiPersistence.rollback(ut);
			}
			finally {
				// Successful branches leave the transaction active and are committed here; the
				// tree is refreshed whatever happened.
				if (ut.getStatus() == Status.STATUS_ACTIVE) {
					uiPersistence.commit(ut);
				}
				refreshTree();
			}
		}
		catch (Exception ex) {
			// Catches failures from fetching the lists and from the commit or refresh in the
			// finally; the drop then reports NONE.
			LOG.log(Level.SEVERE, "Exception", ex);
		}
		return DnDAction.NONE;
	}

	/**
	 * Reloads the FavoritesTreeBean held in page flow scope and adds the bound tree table as a
	 * partial target so that it is re-rendered; it needs treeTable to be set.
	 */
	private void refreshTree() {
		FavoritesTreeBean favoritesTreeBean = (FavoritesTreeBean) ADFUtil
				.evaluateEL("#{pageFlowScope.FavoritesTreeBean}");
		favoritesTreeBean.refresh();
		AdfFacesContext.getCurrentInstance().addPartialTarget(this.getTreeTable());
	}

	/**
	 * Returns the data of the first selected row, or null on any failure, for example when nothing
	 * is selected and next() throws. As a side effect, the tree table's row key is left on that
	 * row.
	 */
	public FavoriteItem getSelectedFavoriteItem() {
		FavoriteItem result = null;

		try {
			RichTreeTable treeTable = getTreeTable();
			Iterator selection = treeTable.getSelectedRowKeys().iterator();
			Object rowKey = selection.next();
			treeTable.setRowKey(rowKey);
			result = (FavoriteItem) treeTable.getRowData();
		}
		catch (Exception ex) {
			result = null;
		}
		return result;
	}

	/**
	 * Selection changes need no handling here; actions read the selection when they run.
	 */
	public void treeTableSelectionListener(SelectionEvent selectionEvent) {
	}

	/**
	 * Refreshes first, while the binding still exists, then removes every child of the tree
	 * table's parent, the tree table included, and drops the binding. Later actions that call
	 * getTreeTable need a new component bound through setTreeTable.
	 */
	public void refreshTree(ActionEvent actionEvent) {
		refreshTree();
		getTreeTable().getParent().getChildren().clear();
		
		this.setTreeTable(null);
	}

	/**
	 * Applies a rename from the change-name dialog using the trimmed
	 * #{pageFlowScope.newFavoriteName}. Which names count as clashes depends on the item: folders
	 * are checked against every folder, child items against siblings in the same folder, and root
	 * items against all root items. A clash shows a localized message and returns before any
	 * transaction begins.
	 */
	public void nameChangeDialogListener(DialogEvent dialogEvent) {
		
		String newName = (String) ADFUtil.evaluateEL("#{pageFlowScope.newFavoriteName}");
		// remove whitespaces
		newName = newName.trim();
		// A row must be selected: a null item here makes the type check throw, and no try
		// surrounds it.
		FavoriteItem selectedFavoriteItem = getSelectedFavoriteItem();
		// Check if we already have a folder name with the same name
		if (selectedFavoriteItem.getFavoriteType() == FavoriteItemType.FOLDER) {
			for (FavoriteItem favoriteItem : FavoritesBean.fetchFolders()) {
				if (favoriteItem.getFavoriteName().equals(newName)) {
					ADFUtil.displayMessage("Error", ResourceBundleUtil.getXlifLocalizedString(
						"oracle.communications.platform.ui.CommsUIShell", "FOLDER_NAME_ALREADY_EXISTS"),
							FacesMessage.SEVERITY_ERROR);
					return;
				}
			}
		} else {
			if (selectedFavoriteItem.getParentFavoriteItem() != null) {
				for (FavoriteItem favoriteItem : selectedFavoriteItem.getParentFavoriteItem()
						.getChildItems()) {
					if (favoriteItem.getFavoriteName().equals(newName)) {
						ADFUtil.displayMessage("Error", ResourceBundleUtil.getXlifLocalizedString(
							"oracle.communications.platform.ui.CommsUIShell", "NAME_ALREADY_EXISTS_HERE"),
								FacesMessage.SEVERITY_ERROR);
						return;
					}
				}
			} else {
				for (FavoriteItem favoriteItem : FavoritesBean.fetchRootFavoriteItems()) {
					if (favoriteItem.getFavoriteName().equals(newName)) {
						ADFUtil.displayMessage("Error", ResourceBundleUtil.getXlifLocalizedString(
							"oracle.communications.platform.ui.CommsUIShell", "ROOT_NAME_ALREADY_EXISTS"),
								FacesMessage.SEVERITY_ERROR);
						return;
					}
				}
			}
		}
		UserTransaction ut = null;
		UIPersistence uiPersistence = UIPersistence.getInstance();
		try {
			ut = uiPersistence.getTransaction();
			ut.begin();
			LOG.info("Changing " + selectedFavoriteItem.getFavoriteName() + " to " + newName);
			selectedFavoriteItem.setFavoriteName(newName);
			selectedFavoriteItem = uiPersistence.getFavoritesAndRecentItemsUIPersistence().updateFavoriteItem(
					selectedFavoriteItem);
			uiPersistence.commit(ut);
			refreshTree();
		}
		catch (Exception ex) {
			LOG.log(Level.SEVERE, "Exception", ex);
			// rollback the transaction
			uiPersistence.rollback(ut);
		}
	}

	/**
	 * Seeds #{pageFlowScope.newFavoriteName} with the selected item's current name so the dialog
	 * opens pre-filled, then opens the change-name popup aligned after the start of the
	 * change-name button.
	 */
	public void nameChangeActionListener(ActionEvent actionEvent) {
		FavoriteItem selectedFavoriteItem = getSelectedFavoriteItem();
		ADFUtil.setEL("#{pageFlowScope.newFavoriteName}", selectedFavoriteItem.getFavoriteName());

		PatternsPublicUtil.invokePopup(this.getChangeNamePopup().getClientId(FacesContext.getCurrentInstance()),
				"AdfRichPopup.ALIGN_AFTER_START",
				this.getChangeNameButton().getClientId(FacesContext.getCurrentInstance()));
	}

	/**
	 * The popup and button bindings are kept in backingBeanScope through EL rather than in fields,
	 * so they are not part of this Serializable bean's state.
	 */
	public void setChangeNamePopup(RichPopup changeNamePopup) {
		ADFUtil.setEL("#{backingBeanScope.changeNamePopup}", changeNamePopup);
	}

	public RichPopup getChangeNamePopup() {
		return (RichPopup) ADFUtil.evaluateEL("#{backingBeanScope.changeNamePopup}");
	}

	public void setChangeNameButton(RichCommandButton changeNameButton) {
		ADFUtil.setEL("#{backingBeanScope.changeNameButton}", changeNameButton);
	}

	public RichCommandButton getChangeNameButton() {
		return (RichCommandButton) ADFUtil.evaluateEL("#{backingBeanScope.changeNameButton}");
	}

	/**
	 * Moves the selected child item out of its folder, appends it after all current root items,
	 * then renumbers every root item 0..n-1 in list order and persists each one. The log line
	 * reads the parent's name, so the item must have a parent; a root item makes it throw and the
	 * transaction is rolled back.
	 */
	public void moveToRoot(ActionEvent actionEvent) {
		UserTransaction ut = null;
		UIPersistence uiPersistence = UIPersistence.getInstance();
		// Root items are fetched before the detach, so the moved item is not yet among them and is
		// added once at the end: roots A,B plus X give A0, B1, X2.
		List<FavoriteItem> rootItems = FavoritesBean.fetchRootFavoriteItems();
		try {
			ut = uiPersistence.getTransaction();
			ut.begin();
			FavoriteItem selectedFavoriteItem = getSelectedFavoriteItem();
			LOG.info("Moving " + selectedFavoriteItem.getFavoriteName() + " from "
					+ selectedFavoriteItem.getParentFavoriteItem().getFavoriteName()
					+ " to root.");
			selectedFavoriteItem = uiPersistence.getFavoritesAndRecentItemsUIPersistence()
					.removeFavoriteItemChildFromParent(selectedFavoriteItem);
			rootItems.add(selectedFavoriteItem);
			int newItemOrder = 0;
			for (FavoriteItem favoriteItem : rootItems) {
				favoriteItem.setRootOrder(newItemOrder++);
				uiPersistence.getFavoritesAndRecentItemsUIPersistence().updateFavoriteItem(
						favoriteItem);
			}
			uiPersistence.commit(ut);
			refreshTree();
		}
		catch (Exception ex) {
			LOG.log(Level.SEVERE, "Exception", ex);
			// rollback the transaction
			uiPersistence.rollback(ut);
		}
	}

	/**
	 * Dialog version of onClickCreateNewFolder with the same trimming and folder-name check. Here
	 * the creator is the current user from ADFUtil and the web app name comes from the
	 * #{root_menu} menu model, so no recent items are needed. It hides no popup itself.
	 */
	public void newFolderDialogListener(DialogEvent dialogEvent) {
		UserTransaction ut = null;
		UIPersistence uiPersistence = UIPersistence.getInstance();
		try {
			// remove leading and trailing whitespace from the folder name
			String folderItemName = (String) ADFUtil.evaluateEL("#{folderItemName}");
			folderItemName = folderItemName.trim();

			// Check the name is not already used
			for (FavoriteItem favoriteItem : FavoritesBean.fetchFolders()) {
				if (folderItemName.equals(favoriteItem.getFavoriteName())) {
					ADFUtil.displayMessage("Error", ResourceBundleUtil.getXlifLocalizedString(
						"oracle.communications.platform.ui.CommsUIShell", "NAME_ALREADY_EXISTS"),
							FacesMessage.SEVERITY_ERROR);
					// rollback the transaction
					uiPersistence.rollback(ut);						
					return;
				}
			}
			
			ut = uiPersistence.getTransaction();
			ut.begin();

			FavoriteItem favoriteItem = new FavoriteItem();
			favoriteItem.setFavoriteName(folderItemName);
			favoriteItem.setFavoriteType(FavoriteItemType.FOLDER);
			favoriteItem.setCreatedUser(ADFUtil.getUsername());

			XMLMenuModel menuModel = (XMLMenuModel) PatternsUtil.evaluateEL("#{root_menu}");
			favoriteItem.setWebAppName(PatternsUtil.getWebAppName(menuModel));

			// New folders start at root order 0, as in onClickCreateNewFolder.
			favoriteItem.setRootOrder(0);
			
			favoriteItem = uiPersistence.getFavoritesAndRecentItemsUIPersistence().addFavoriteItem(
					favoriteItem);
			// The stored item returned by addFavoriteItem is published to #{selectedFolder} before
			// the commit.
			ADFUtil.setEL("#{selectedFolder}", favoriteItem);
			uiPersistence.commit(ut);

			refreshTree();
		}
		catch (Exception ex) {
			LOG.log(Level.SEVERE, "Exception", ex);
			// rollback the transaction
			uiPersistence.rollback(ut);
		}
	}
}
