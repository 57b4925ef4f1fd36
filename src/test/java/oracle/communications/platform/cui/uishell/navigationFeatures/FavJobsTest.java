/*
 * Tests recent items and favourites through FavPage. page(user) opens Orders, Cust c1 and Reports
 * after the default tasks, so the recent list starts as Reports, Cust c1, Orders, News, Dashboard.
 * Each test uses its own user name, so items it stores are not seen by other tests. p.request()
 * starts a new request between steps that must read stored state again. tree() renders favourites
 * as "Folder[children], item", and stop() closes the host after each test.
 */
package oracle.communications.platform.cui.uishell.navigationFeatures;

import static oracle.communications.platform.cui.uishell.navigationFeatures.FavPage.CUST;
import static oracle.communications.platform.cui.uishell.navigationFeatures.FavPage.ORDERS;
import static oracle.communications.platform.cui.uishell.navigationFeatures.FavPage.REP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import adfhost.AdfHost;

import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.output.RichOutputText;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.communications.platform.cui.uishell.NavigationListener;
import oracle.communications.platform.ui.persistence.UIPersistence;
import oracle.communications.platform.ui.utils.ADFUtil;

import org.junit.After;
import org.junit.Test;

/** Recent items and favourites on the shell page, each for a new user. */
public class FavJobsTest {
  private FavPage p;

  /** The page for a new user whose main area holds the default tasks, then Orders, Cust c1 and Reports. */
  private FavPage page(String user) {
    p = new FavPage(user, true);
    p.open(ORDERS, null, null, "Orders");
    p.open(CUST, "id", "id=#{'c1'}", "Cust c1");
    p.open(REP, null, null, "Reports");
    return p;
  }

  @After
  public void stop() {
    p.host.close();
  }

  private Map<String, Object> pageFlow() {
    return AdfFacesContext.getCurrentInstance().getPageFlowScope();
  }

  @Test
  public void recordOpenedTask() {
    page("favJobsF1");
    // Newest first; the default tasks are recorded too, with Dashboard the oldest.
    assertEquals(Arrays.asList("Reports", "Cust c1", "Orders", "News", "Dashboard"), p.recent());
    TaskFlowObject cust = p.handler.getRecentItemsList().get(1);
    // The key EL is stored evaluated as "id=c1;", together with the view, web app, task type and
    // creating user.
    assertEquals(Arrays.asList(CUST, "id=c1;", "/home.jspx", "shell", TaskType.dynamicMain, "favJobsF1"), Arrays.asList(
      cust.getTaskFlowId(), cust.getKeyList(), cust.getViewId(), cust.getWebAppName(), cust.getTaskType(),
      cust.getCreatedUser()));
    // Reopening Orders moves it to the front instead of adding a sixth entry.
    p.open(ORDERS, null, null, "Orders");
    assertEquals(Arrays.asList("Orders", "Reports", "Cust c1", "News", "Dashboard"), p.recent());
  }

  @Test
  public void listRecentItems() {
    page("favJobsF2");
    RIListDataBean list = new RIListDataBean();
    assertFalse(list.isRiListEmpty());
    StringBuilder b = new StringBuilder();
    for (RIListDataObject item : list.getRiList()) {
      b.append(item.getRecentItemsId()).append(item.getTaskFlowLabel()).append(' ');
    }
    // Reports, the newest entry, is left out and the rest are numbered from 1, so 2 is Orders.
    assertEquals("1Cust c1 2Orders 3News 4Dashboard ", b.toString());
    // A session of another user sees no items, since recent items are kept per user.
    AdfHost other = p.host.newSession("favJobsF2other");
    assertTrue(new RIListDataBean().isRiListEmpty());
    other.close();
  }

  @Test
  public void reopenRecentItem() {
    page("favJobsF3");
    // A child in the center facet lets the test see that launching an item clears it.
    UIComponent center = p.comp("mainAreaPanel", RichPanelGroupLayout.class).getFacet("center");
    center.getChildren().add(new RichOutputText());
    // Value 2 picks Orders under the same numbering as the list above: 1 is Cust c1, 2 is Orders.
    new RecentItemsBean().OnClickRIItem(p.click("riMenuItemAttribute", 2));
    assertEquals(ORDERS, p.s.top());
    assertTrue(FavRecentItemsHandler.isNavByFavRecentItem());
    assertEquals(0, center.getChildCount());
    assertEquals(Arrays.asList("Orders", "Reports", "Cust c1", "News", "Dashboard"), p.recent());
  }

  @Test
  public void clearRecentItems() {
    page("favJobsF4");
    new RecentItemsBean().clearRecentItems(null);
    assertEquals(0, p.recent().size());
    // Clearing makes the recent-items menu the only partial target.
    assertEquals(Arrays.asList(p.comp("recentItemsMenu", RichPanelGroupLayout.class)),
      p.host.getFacesContext().getExternalContext().getRequestMap().get(AdfFacesContext.PARTIAL_TARGETS_KEY));
  }

  @Test
  public void dropRecentItemsOfDeletedObject() {
    page("favJobsF5");
    p.open(CUST, "id", "id=#{'c2'}", "Cust c2");
    // Drops every entry whose parameters contain "c1", so Cust c1 goes and Cust c2 stays.
    p.handler.removeRecentItemsWithParmsContaining("c1");
    assertEquals(Arrays.asList("Cust c2", "Reports", "Orders", "News", "Dashboard"), p.recent());
  }

  @Test
  public void favouritesMenu() {
    page("favJobsF6");
    p.addFavorite("Reports", null);
    p.newFolder("Work");
    p.addFavorite("Weekly", p.folder("Work"));
    assertEquals("[Reports]", p.fav.getRootFavoriteItems().toString());
    assertEquals("[Work]", p.fav.getFolders().toString());
    assertEquals("[Weekly]", p.fav.getFolders().get(0).getChildItems().toString());
    p.select("Reports");
    pageFlow().put("newFavoriteName", "Monthly");
    // Renames Reports to Monthly. After the new request the bean still lists Reports until
    // refresh() reads the store again.
    p.manage.nameChangeDialogListener(new DialogEvent(p.table, DialogEvent.Outcome.ok));
    p.request();
    assertEquals("[Reports]", p.fav.getRootFavoriteItems().toString());
    p.fav.refresh();
    assertEquals("[Monthly]", p.fav.getRootFavoriteItems().toString());
    assertEquals(Arrays.asList(p.comp("favoritesMenu", RichPanelGroupLayout.class)),
      p.host.getFacesContext().getExternalContext().getRequestMap().get(AdfFacesContext.PARTIAL_TARGETS_KEY));
  }

  @Test
  public void addCurrentPageToFavourites() {
    page("favJobsF7");
    // Prefills the name with the current task's label, Reports, and shows the add popup.
    p.fav.OnClickAddFavorites(null);
    assertEquals("var popup = AdfPage.PAGE.findComponent('addFavPopup');var hints = {};popup.show(hints);",
      p.lastScript());
    assertEquals("Reports", pageFlow().get("favoriteItemName"));
    // An empty message means the item was added. " Reports " is trimmed, so a second Reports at
    // the root is refused, while the same name inside a folder is accepted below.
    assertEquals("", p.addFavorite(" Reports ", null));
    assertEquals("The name you have chosen already exists. Please choose a different name.;",
      p.addFavorite("Reports", null));
    assertEquals("[Reports]", FavoritesBean.fetchRootFavoriteItems().toString());
    p.newFolder("Work");
    List<SelectItem> choices = p.fav.getFolderSelectItems();
    // The first choice, labelled "", stands for the root.
    assertEquals(Arrays.asList("", "Work"), Arrays.asList(choices.get(0).getLabel(), choices.get(1).getLabel()));
    assertEquals("", p.addFavorite("Reports", (FavoriteItem) choices.get(1).getValue()));
    assertEquals("Work[Reports], Reports", p.tree());
    // The favourite stores the task flow of the current task, Reports.
    assertEquals(REP, p.folder("Work").getChildItems().get(0).getTaskFlowId());
    p.fav.OnClickCancelAddFavorites(null);
    assertEquals("var popup = AdfPage.PAGE.findComponent('addFavPopup');popup.hide();", p.lastScript());
  }

  @Test
  public void newFolderFromAddDialog() {
    page("favJobsF8");
    p.fav.OnclickNewFolderButton(null);
    assertTrue(p.lastScript(), p.lastScript().contains("findComponent('newFolderPopup')")
      && p.lastScript().contains("hints[AdfRichPopup.HINT_ALIGN] = AdfRichPopup.ALIGN_AFTER_END;"));
    // The name is read from the request map and trimmed; the new folder also becomes
    // #{selectedFolder}.
    p.host.getFacesContext().getExternalContext().getRequestMap().put("folderItemName", " Work ");
    p.fav.onClickCreateNewFolder(null);
    assertEquals("Work", ((FavoriteItem) ADFUtil.evaluateEL("#{selectedFolder}")).getFavoriteName());
    assertEquals("var popup = AdfPage.PAGE.findComponent('newFolderPopup');popup.hide();", p.lastScript());
    p.request();
    FavoriteItem work = p.folder("Work");
    // The folder is stored only after the new request.
    assertEquals(Arrays.asList(FavoriteItemType.FOLDER, "favJobsF8", "shell"),
      Arrays.asList(work.getFavoriteType(), work.getCreatedUser(), work.getWebAppName()));
  }

  @Test
  public void launchFavourite() {
    page("favJobsF9");
    p.addFavorite("My reports", null);
    p.newFolder("Work");
    p.open(CUST, "id", "id=#{'c1'}", "Cust c1");
    p.addFavorite("Customer", p.folder("Work"));
    p.open(ORDERS, null, null, "Orders");
    // The root favourite My reports launches REP over Orders, which was on top.
    p.fav.OnClickFavoriteItems(p.click("rootFavItemIdAttr", p.fav.getRootFavoriteItems().get(0)));
    assertEquals(REP, p.s.top());
    p.request();
    // The child favourite relaunches Cust c1 with its key map, and the launches move Reports and
    // then Cust c1 to the front of the recent list.
    p.fav.OnClickChildFavoriteItems(p.click("childFavItemIdAttr", p.folder("Work").getChildItems().get(0)));
    assertEquals(CUST, p.s.top());
    assertEquals("{id=c1}", p.s.main.getTaskFlowHistoryStack().peek().getKeyMap().toString());
    assertEquals(Arrays.asList("Cust c1", "Reports", "Orders", "News", "Dashboard"), p.recent());
  }

  @Test
  public void manageFavouritesTree() {
    page("favJobsF10");
    p.addFavorite("Reports", null);
    p.newFolder("Work");
    p.addFavorite("Weekly", p.folder("Work"));
    // init returns "success". Row key [0, 0] is the first child of the first root node, Weekly in
    // Work.
    assertEquals("success", p.tree.init());
    p.table.setValue(p.tree.getTreeModel());
    p.table.setRowKey(Arrays.asList(0, 0));
    assertEquals("Weekly", ((FavoriteItem) p.table.getRowData()).getFavoriteName());
    assertEquals("Work[Weekly], Reports", p.tree());
  }

  @Test
  public void manageNewFolder() {
    page("favJobsF11");
    p.manage.OnClickNewButton(null);
    // The popup is expected to be anchored to the favourites tree.
    assertTrue(p.lastScript(), p.lastScript().contains("findComponent('manageFolderPopup')")
      && p.lastScript().contains("= 'favTree';"));
    p.host.getFacesContext().getExternalContext().getRequestMap().put("folderItemName", "Work ");
    // "Work " is trimmed. The dialog listener then creates Later, and the two appear in creation
    // order.
    p.manage.onClickCreateNewFolder(null);
    assertEquals("var popup = AdfPage.PAGE.findComponent('manageFolderPopup');popup.hide();", p.lastScript());
    p.request();
    p.host.getFacesContext().getExternalContext().getRequestMap().put("folderItemName", "Later");
    p.manage.newFolderDialogListener(new DialogEvent(p.table, DialogEvent.Outcome.ok));
    p.request();
    assertEquals("Work, Later", p.tree());
    FavoriteItem later = p.folder("Later");
    assertEquals(Arrays.asList("favJobsF11", "shell"), Arrays.asList(later.getCreatedUser(), later.getWebAppName()));
  }

  @Test
  public void manageDelete() {
    page("favJobsF12");
    p.addFavorite("Reports", null);
    p.addFavorite("Other", null);
    p.newFolder("Empty");
    p.newFolder("Work");
    p.addFavorite("Weekly", p.folder("Work"));
    // An item and an empty folder are deleted at once, without a prompt.
    p.select("Other");
    p.manage.OnClickDeleteButton(null);
    p.select("Empty");
    p.manage.OnClickDeleteButton(null);
    assertEquals("Work[Weekly], Reports", p.tree());
    p.request();
    p.select("Work");
    // Work is not empty, so it is kept and a confirmation popup is shown instead.
    p.manage.OnClickDeleteButton(null);
    assertEquals("var popup = AdfPage.PAGE.findComponent('confirmDeletePopup');popup.show();", p.lastScript());
    assertEquals("Work[Weekly], Reports", p.tree());
    // The child's id is taken now, so the store can be checked for it after the folder is gone.
    String weekly = p.folder("Work").getChildItems().get(0).getId();
    p.select("Work");
    // Yes deletes the selected folder together with its child.
    p.manage.OnClickYesDeleteFolderDialog(new DialogEvent(p.table, DialogEvent.Outcome.yes));
    assertEquals("Reports", p.tree());
    assertNull(UIPersistence.getInstance().getFavoritesAndRecentItemsUIPersistence().getFavoriteItem(weekly));
  }

  @Test
  public void manageRename() {
    page("favJobsF13");
    p.addFavorite("Reports", null);
    p.select("Reports");
    // Prefills newFavoriteName with the current name and shows the rename popup; the new name "
    // Monthly " is trimmed.
    p.manage.nameChangeActionListener(null);
    assertEquals("Reports", pageFlow().get("newFavoriteName"));
    assertTrue(p.lastScript(), p.lastScript().contains("findComponent('changeNamePopup')")
      && p.lastScript().contains("AdfRichPopup.ALIGN_AFTER_START"));
    pageFlow().put("newFavoriteName", " Monthly ");
    p.manage.nameChangeDialogListener(new DialogEvent(p.table, DialogEvent.Outcome.ok));
    assertEquals("Monthly", p.tree());
    // For an inline edit, the listener finds the favourite through the "oid" text that sits next
    // to the input in the same row.
    RichPanelGroupLayout row = p.comp("row", RichPanelGroupLayout.class);
    RichInputText name = p.host.add(row, "name", new RichInputText());
    p.host.add(row, "oid", new RichOutputText()).setValue(FavoritesBean.fetchRootFavoriteItems().get(0).getId());
    p.manage.favoriteNameValueChangeListener(new ValueChangeEvent(name, "Monthly", "Yearly"));
    assertEquals("Yearly", p.tree());
  }

  @Test
  public void dragAndDrop() {
    page("favJobsF14");
    p.addFavorite("Reports", null);
    p.newFolder("Work");
    p.newFolder("Other");
    p.open(ORDERS, null, null, "Orders");
    p.addFavorite("Orders", null);
    p.addFavorite("Weekly", p.folder("Work"));
    assertEquals("Work[Weekly], Other, Reports, Orders", p.tree());
    // Every drop returns MOVE. An item dropped on a folder goes to the end of it; a folder or item
    // dropped on a node goes before that node, even across levels. For example, Reports dropped on
    // Orders leaves Work and goes before Orders.
    assertEquals(DnDAction.MOVE, p.drop("Reports", "Work"));
    assertEquals("Work[Weekly, Reports], Other, Orders", p.tree());
    assertEquals(DnDAction.MOVE, p.drop("Other", "Work"));
    assertEquals("Other, Work[Weekly, Reports], Orders", p.tree());
    assertEquals(DnDAction.MOVE, p.drop("Reports", "Weekly"));
    assertEquals("Other, Work[Reports, Weekly], Orders", p.tree());
    assertEquals(DnDAction.MOVE, p.drop("Reports", "Orders"));
    assertEquals("Other, Work[Weekly], Reports, Orders", p.tree());
    assertEquals(DnDAction.MOVE, p.drop("Orders", "Reports"));
    assertEquals("Other, Work[Weekly], Orders, Reports", p.tree());
  }

  @Test
  public void moveToRootAndRefresh() {
    page("favJobsF15");
    p.addFavorite("Reports", null);
    p.newFolder("Work");
    p.addFavorite("Weekly", p.folder("Work"));
    p.select("Weekly");
    // Moves the selected child to the end of the root level.
    p.manage.moveToRoot(null);
    assertEquals("Work, Reports, Weekly", p.tree());
    UIComponent page = p.table.getParent();
    // Clears the tree table and removes it from its parent.
    p.manage.refreshTree(null);
    assertNull(p.manage.getTreeTable());
    assertEquals(0, page.getChildCount());
  }

  @Test
  public void applicationNavigationHooks() {
    page("favJobsF16");
    // preRegister rewrites the parameters of each new recent item. preLaunch refuses Orders by
    // throwing EntityNotFoundException.
    p.host.getFacesContext().getExternalContext().getApplicationMap().put("NavigationListener",
      new NavigationListener() {
        public void preRegisterRecentItemFav(TaskFlowObject taskFlow) {
          taskFlow.setParametersList("hooked=" + taskFlow.getTaskFlowLabel() + ";");
        }

        public void preLaunchRecentItemFav(TaskFlowObject taskFlow) throws EntityNotFoundException {
          if (taskFlow.getTaskFlowId().equals(ORDERS)) {
            throw new EntityNotFoundException();
          }
        }
      });
    p.open(CUST, "id", "id=#{'c2'}", "Cust c2");
    assertEquals("hooked=Cust c2;", p.handler.getRecentItemsList().get(0).getParametersList());
    // The list is now Reports, Cust c1, Orders, so 3 is Orders; the refused launch leaves Cust c2
    // on top, and 1 then launches Reports.
    new RecentItemsBean().OnClickRIItem(p.click("riMenuItemAttribute", 3));
    assertEquals(CUST, p.s.top());
    new RecentItemsBean().OnClickRIItem(p.click("riMenuItemAttribute", 1));
    assertEquals(REP, p.s.top());
  }
}
