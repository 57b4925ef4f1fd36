/*
 * Checks the rules behind favourites and recent items by driving a FavPage, which builds the shell
 * page for one user and replays its requests. Each test keeps its page in p, and the @After closes
 * that page's host; tests that switch users close the old host themselves before building the next
 * page. Tasks open through the template's openMainTask. recent() reads the handler's list, most
 * recent first, and tree() renders the manage tree as text such as "Work[A, B], C", so the
 * assertions compare plain strings and lists.
 */
package oracle.communications.platform.cui.uishell.navigationFeatures;

import static oracle.communications.platform.cui.uishell.navigationFeatures.FavPage.CUST;
import static oracle.communications.platform.cui.uishell.navigationFeatures.FavPage.ORDERS;
import static oracle.communications.platform.cui.uishell.navigationFeatures.FavPage.REP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.communications.platform.cui.uishell.UIShellPreferences;

import org.junit.After;
import org.junit.Test;

/** The rules the favourites and recent items rest on: stack size, owner, sub-flows, names, cancelled paths. */
public class FavRulesTest {
  private FavPage p;

  @After
  public void stop() {
    p.host.close();
  }

  /** Renames the item in the manage dialog; the messages it gave. */
  private String rename(String item, String name) {
    // Selecting goes through FavPage.key, so item may be a top-level name or "folder/name"; the
    // listener reads the new name from page-flow scope and acts on the selected row.
    p.select(item);
    AdfFacesContext.getCurrentInstance().getPageFlowScope().put("newFavoriteName", name);
    p.manage.nameChangeDialogListener(new DialogEvent(p.table, DialogEvent.Outcome.ok));
    // No request follows, so the messages returned are the ones this rename added.
    return p.messages();
  }

  @Test
  public void recentItemsKeepTheTenLastUsed() {
    p = new FavPage("favRulesTen", true);
    // Eleven distinct tasks against a list of ten; T1 is the one expected to drop out.
    for (int i = 1; i <= 11; i++) {
      p.open("/WEB-INF/t" + i + ".xml#t", null, null, "T" + i);
    }
    assertEquals(Arrays.asList("T11", "T10", "T9", "T8", "T7", "T6", "T5", "T4", "T3", "T2"), p.recent());
    // Reopening T5 moves it to the front instead of adding a second entry, and the list stays at
    // ten.
    p.open("/WEB-INF/t5.xml#t", null, null, "T5");
    assertEquals(Arrays.asList("T5", "T11", "T10", "T9", "T8", "T7", "T6", "T4", "T3", "T2"), p.recent());
  }

  @Test
  public void itemsBelongToTheSignedInUser() {
    p = new FavPage("favRulesOwner", true);
    p.open(REP, null, null, "Reports");
    p.addFavorite("Reports", null);
    p.newFolder("Work");
    // A second folder, made through the manage dialog, which also reads the name from the request
    // map.
    p.host.getFacesContext().getExternalContext().getRequestMap().put("folderItemName", "Later");
    p.manage.newFolderDialogListener(new DialogEvent(p.table, DialogEvent.Outcome.ok));
    // Folders come first in creation order, then items.
    assertEquals("Work, Later, Reports", p.tree());
    p.host.close();
    // Another user's page shows only the recent items a fresh page starts with, and an empty
    // favourites tree.
    p = new FavPage("favRulesOther", true);
    assertEquals(Arrays.asList("News", "Dashboard"), p.recent());
    assertEquals("", p.tree());
  }

  @Test
  public void notRecorded() {
    p = new FavPage("favRulesOff", true);
    // The label is empty; the final assertion expects this open not to be recorded either.
    p.open(ORDERS, null, null, "");
    UIShellPreferences off = new UIShellPreferences();
    off.setUseNavigationFeatures(false);
    p.host.getFacesContext().getExternalContext().getSessionMap().put("UIShellPreferences", off);
    p.open(REP, null, null, "Reports");
    // With navigation features off, the task still goes on the stack but is kept out of recent
    // items.
    assertEquals(REP, p.s.top());
    assertEquals(Arrays.asList("News", "Dashboard"), p.recent());
  }

  @Test
  public void subFlowIsKeptOnceUnderItsParentTask() {
    // Both paths through the handler, with and without the addTaskFlowToStack binding, must give
    // the same list; each run uses its own user.
    for (boolean binding : new boolean[] { true, false }) {
      p = new FavPage("favRulesSub" + binding, binding);
      for (int i = 0; i < 2; i++) {
        p.open(CUST, "id", "id=#{'c1'}", "Cust c1");
        // Unlike open(), exec starts no new request, so request() follows to bind the components
        // again.
        p.s.exec("openSubTask", "/WEB-INF/addr.xml#addr", "a=#{'1'}", "Address", null, "/addr.jspx", null);
        p.request();
        p.open(ORDERS, null, null, "Orders");
      }
      // Two rounds still give one entry each: the repeated customer and sub-flow move to the front
      // again, and Orders is the newest.
      assertEquals(Arrays.asList("Orders", "Address", "Cust c1", "News", "Dashboard"), p.recent());
      TaskFlowObject sub = p.handler.getRecentItemsList().get(1);
      // The sub-flow entry has the customer's key "id" with its value c1 and its own parameters,
      // each stored as "name=value;" with the EL already evaluated; the stored view id is
      // "/home.jspx", not the "/addr.jspx" passed.
      assertEquals(Arrays.asList(TaskType.SubFlow, "id=c1;", "a=1;", "/home.jspx"),
        Arrays.asList(sub.getTaskType(), sub.getKeyList(), sub.getParametersList(), sub.getViewId()));
      p.host.close();
    }
  }

  @Test
  public void namesAreUniqueWhereTheyAreShown() {
    p = new FavPage("favRulesNames", true);
    p.open(REP, null, null, "Reports");
    p.addFavorite("Reports", null);
    p.addFavorite("Weekly", null);
    assertEquals("", p.newFolder("Work"));
    // Repeating a folder name gives this message and adds no folder.
    assertEquals("The name you have chosen already exists. Please choose a different name.;", p.newFolder("Work"));
    p.newFolder("Other");
    // A top-level Weekly exists, yet the same name is allowed inside a folder; only a second
    // Weekly in Work is refused.
    p.addFavorite("Weekly", p.folder("Work"));
    assertEquals("The name you have chosen already exists in this folder. Please choose a different name.;",
      p.addFavorite("Weekly", p.folder("Work")));
    p.host.getFacesContext().getExternalContext().getRequestMap().put("folderItemName", "Work");
    // The manage dialog's own folder creation applies the same check, with its own message.
    p.manage.onClickCreateNewFolder(null);
    assertEquals("A folder with this name already exists.;", p.messages());
    assertEquals("A folder with this name already exists.;", rename("Other", "Work"));
    assertEquals("An item with this name already exists at the top level.;", rename("Reports", "Weekly"));
    p.addFavorite("Monthly", p.folder("Work"));
    assertEquals("An item with this name already exists in this folder.;", rename("Monthly", "Weekly"));
    // Work already holds a Weekly, so the top-level Weekly cannot be dropped into it; the reverse
    // drop below is refused as well.
    assertEquals(DnDAction.NONE, p.drop("Weekly", "Work"));
    assertEquals(DnDAction.NONE, p.drop("Work/Weekly", "Reports"));
    // Folders first, then items; none of the refused renames or drops above changed the tree.
    assertEquals("Work[Weekly, Monthly], Other, Reports, Weekly", p.tree());
  }

  @Test
  public void cancelledOrImpossibleActionsChangeNothing() {
    p = new FavPage("favRulesCancel", true);
    p.newFolder("Work");
    p.addFavorite("News", p.folder("Work"));
    p.select("Work");
    // Answering no to the delete confirmation keeps the folder and its item.
    p.manage.OnClickYesDeleteFolderDialog(new DialogEvent(p.table, DialogEvent.Outcome.no));
    assertEquals("Work[News]", p.tree());
    // With recent items cleared there is no current page to add: no popup script is added, and a
    // message explains why.
    new RecentItemsBean().clearRecentItems(null);
    p.request();
    p.fav.OnClickAddFavorites(null);
    assertEquals(0, p.host.scripts().size());
    assertTrue(p.messages(), p.messages().startsWith("It appears that the Recent Items have been cleared."));
  }
}
