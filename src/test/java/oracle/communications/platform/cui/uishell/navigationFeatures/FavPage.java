package oracle.communications.platform.cui.uishell.navigationFeatures;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;

import adfhost.AdfHost;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.nav.RichCommandButton;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.datatransfer.DataFlavor;
import oracle.adf.view.rich.datatransfer.Transferable;
import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.event.DropEvent;
import oracle.communications.platform.cui.uishell.mainarea.MainShell;

import org.apache.myfaces.trinidad.component.UIXTree;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetTreeImpl;
import org.apache.myfaces.trinidad.model.TreeModel;

/**
 * The shell page (main-area test page) with the favourites and recent-items parts: the page's method actions on
 * FavRecentItemsHandler, the session and page-flow beans, and per request the components the pages bind.
 */
class FavPage {
  static final String ORDERS = "/WEB-INF/orders.xml#orders", CUST = "/WEB-INF/cust.xml#cust",
    REP = "/WEB-INF/rep.xml#rep";
  /**
   * The logger is held in a field so its level stays set. SEVERE keeps that logger's lesser
   * messages from tree row walks out of the test output.
   */
  private static final Logger TREE_LOG = Logger.getLogger("org.apache.myfaces.trinidad.component.UIXCollection");

  final MainShell s;
  final AdfHost host;
  final FavRecentItemsHandler handler = FavRecentItemsHandler.getInstance();
  final FavoritesBean fav = new FavoritesBean();
  final ManageFavoritesBean manage = new ManageFavoritesBean();
  final FavoritesTreeBean tree = new FavoritesTreeBean();
  RichTreeTable table;

  /** The page for user; withStackBinding: the page declares the addTaskFlowToStack method action. */
  FavPage(String user, boolean withStackBinding) {
    TREE_LOG.setLevel(Level.SEVERE);
    // Dynamic tab navigation is switched on for every FavPage.
    s = new MainShell(user, Boolean.TRUE);
    host = s.host;
    // The default tasks are the News and Dashboard items at the end of every recent list.
    s.main.loadDefaultMainTasks();
    host.methodAction(host.bindings(), "getRISize", handler, "getRISize");
    host.methodAction(host.bindings(), "getRowFromStack", handler, "getRowFromStack", "riId");
    if (withStackBinding) {
      host.methodAction(host.bindings(), "addTaskFlowToStack", handler, "addTaskFlowToStack", "taskflowId",
        "webAppName", "reuseInstance", "taskflowLabel", "keyList", "parametersList", "taskType", "viewId",
        "forceRefresh", "updateTime", "userid");
    }
    request();
  }

  /** A new request of the session; the components are bound again, as the pages do (the tree table anew). */
  void request() {
    s.request(null);
    // The tree bean is put in the page-flow scope again after every request, so the pages always
    // find this one instance.
    AdfFacesContext.getCurrentInstance().getPageFlowScope().put("FavoritesTreeBean", tree);
    Map<String, Object> req = host.getFacesContext().getExternalContext().getRequestMap();
    for (String id : new String[] { "recentItemsMenu", "favoritesMenu", "mainAreaPanel" }) {
      req.put(id, comp(id, RichPanelGroupLayout.class));
    }
    // Each request gets a fresh center facet, so only children added during the current request
    // are found there.
    comp("mainAreaPanel", RichPanelGroupLayout.class).getFacets().put("center", new RichPanelGroupLayout());
    fav.setAddFavoritesPopup(comp("addFavPopup", RichPopup.class));
    fav.setNewFolderPopup(comp("newFolderPopup", RichPopup.class));
    fav.setNewFolderBtn(comp("newFolderBtn", RichCommandButton.class));
    fav.setAddtoFavChoiceList(comp("folderChoice", RichSelectOneChoice.class));
    // Removing the tree table makes comp() add a new one, losing earlier row currency and
    // selection, as a fresh render would.
    host.getFacesContext().getViewRoot().getChildren().remove(comp("favTree", RichTreeTable.class));
    table = comp("favTree", RichTreeTable.class);
    table.setValue(tree.getTreeModel());
    manage.setTreeTable(table);
    manage.setNewFolderPopup(comp("manageFolderPopup", RichPopup.class));
    manage.setConfirmDeleteFolderPopup(comp("confirmDeletePopup", RichPopup.class));
    manage.setChangeNamePopup(comp("changeNamePopup", RichPopup.class));
    manage.setChangeNameButton(comp("changeNameBtn", RichCommandButton.class));
  }

  /** The page component with that id, added on first use. */
  <T extends UIComponent> T comp(String id, Class<T> type) {
    UIComponent c = host.getFacesContext().getViewRoot().findComponent(id);
    try {
      // A new component needs a public no-argument constructor; a failure surfaces as
      // IllegalStateException.
      return type.cast(c != null ? c : host.add(null, id, type.newInstance()));
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Opens the task in the main area through the template's openMainTask, then a new request. */
  void open(String taskFlowId, String keyList, String parametersList, String label) {
    // The five values are taskFlowId, keyList, parametersList, label and reuseInstance = true; the
    // rest are null.
    s.exec("openMainTask", taskFlowId, keyList, parametersList, label, true);
    request();
  }

  /** The labels of the recent items, most recent first. */
  List<String> recent() {
    List<String> labels = new ArrayList<String>();
    for (TaskFlowObject t : handler.getRecentItemsList()) {
      labels.add(t.getTaskFlowLabel());
    }
    return labels;
  }

  /** A menu item whose attribute holds value, as the menus declare it; the action event it sends. */
  ActionEvent click(String attribute, Object value) {
    // All clicks share one menu item, and each click overwrites its attribute.
    RichCommandMenuItem item = comp("menuItem", RichCommandMenuItem.class);
    item.getAttributes().put(attribute, value);
    return new ActionEvent(item);
  }

  /**
   * Adds the current page (recent item 0) to favourites under name, in folder (null: root), as the dialog does;
   * the messages it gave.
   */
  String addFavorite(String name, FavoriteItem folder) {
    // Opening the dialog first preloads favoriteItemName, which name then replaces after the
    // request.
    fav.OnClickAddFavorites(null);
    request();
    AdfFacesContext.getCurrentInstance().getPageFlowScope().put("favoriteItemName", name);
    // "" picks the root, as the choice list's first entry does.
    host.getFacesContext().getExternalContext().getRequestMap().put("selectedFolder", folder == null ? "" : folder);
    fav.OnClickOkAddFavorites(null);
    // The messages are read before request() so they are the ones from this request.
    String messages = messages();
    request();
    return messages;
  }

  /** Creates a folder from the add-favourite dialog; the messages it gave. */
  String newFolder(String name) {
    host.getFacesContext().getExternalContext().getRequestMap().put("folderItemName", name);
    fav.onClickCreateNewFolder(null);
    String messages = messages();
    request();
    return messages;
  }

  /** The folder of that name, as fetched for the user. */
  FavoriteItem folder(String name) {
    for (FavoriteItem f : FavoritesBean.fetchFolders()) {
      if (f.getFavoriteName().equals(name)) {
        return f;
      }
    }
    return null;
  }

  /** The manage tree as the next request renders it: "name" per row, children in brackets, e.g. "Work[A, B], C". */
  String tree() {
    // A refreshed model lets the rebuilt table show the persisted changes.
    tree.refresh();
    request();
    String text = rows(table);
    // The row key is reset so later callers start at the top level.
    table.setRowKey(null);
    return text;
  }

  private static String rows(UIXTree t) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < t.getRowCount(); i++) {
      t.setRowIndex(i);
      b.append(i > 0 ? ", " : "").append(((FavoriteItem) t.getRowData()).getFavoriteName());
      if (t.isContainer() && t.isContainerEmpty() == false) {
        t.enterContainer();
        b.append('[').append(rows(t)).append(']');
        t.exitContainer();
      }
    }
    return b.toString();
  }

  /** The row key of the item in the manage tree: "name" at the top level, else "folder/name" or the first child named so. */
  Object key(String path) {
    tree();
    Object key = find(table, path.split("/"), 0);
    table.setRowKey(null);
    return key;
  }

  private static Object find(UIXTree t, String[] names, int depth) {
    Object found = null;
    // Pass 0 looks for the last name at this level. Pass 1 descends: into every folder when path
    // has one name (the first child found wins), otherwise only into the matching folder, one name
    // deeper. For example, "Work/Weekly" finds Work in pass 1, then Weekly in pass 0 inside it.
    for (int pass = 0; pass < 2 && found == null; pass++) {
      for (int i = 0; i < t.getRowCount() && found == null; i++) {
        t.setRowIndex(i);
        boolean match = names[depth].equals(((FavoriteItem) t.getRowData()).getFavoriteName());
        if (pass == 0 && match && depth == names.length - 1) {
          found = t.getRowKey();
        } else if (pass == 1 && t.isContainer() && (match || names.length == 1)) {
          t.enterContainer();
          found = find(t, names, names.length == 1 ? 0 : depth + 1);
          t.exitContainer();
        }
      }
    }
    return found;
  }

  /** Selects the row of that name in the manage tree. */
  void select(String name) {
    Object key = key(name);
    // The selection is replaced, never extended.
    table.getSelectedRowKeys().clear();
    table.getSelectedRowKeys().add(key);
  }

  /** Drags the row named dragged onto the row named target, as the tree's drop target delivers it. */
  DnDAction drop(String dragged, String target) {
    Object key = key(dragged);
    final RowKeySetTreeImpl rows = new RowKeySetTreeImpl();
    rows.setCollectionModel((TreeModel) table.getValue());
    rows.add(key);
    Transferable data = new Transferable() {
      @SuppressWarnings("unchecked")
      public <T> T getData(DataFlavor<T> flavor) {
        // Only the favDnDModel RowKeySet flavor yields the dragged rows; any other flavor gets
        // null.
        return flavor.equals(DataFlavor.getDataFlavor(RowKeySet.class, "favDnDModel")) ? (T) rows : null;
      }
    };
    DnDAction action = manage.dropFavItem(new DropEvent(table, key(target), data));
    request();
    return action;
  }

  /** The details of this request's messages, each followed by ';'. */
  String messages() {
    StringBuilder b = new StringBuilder();
    for (FacesMessage m : host.getFacesContext().getMessageList()) {
      b.append(m.getDetail()).append(';');
    }
    return b.toString();
  }

  /** The last script added to the response (popups shown or hidden). */
  String lastScript() {
    List<String> scripts = host.scripts();
    // This returns null when the response has no script.
    return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
  }
}
