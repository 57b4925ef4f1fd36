/*
 * Plays one user through the main shell page and prints what that user would see: open tabs,
 * window title, recent items, favourites and saved time zone. The regional and main task lists are
 * loaded and the UI shell handler is initialized before any task is opened. Next a task is opened
 * and titled, the order is added to favourites, and a time zone is saved. The printout reads back
 * the shared FavRecentItemsHandler instance and the stored favourites. A second session for the
 * same user then reads the time zone the first one saved.
 */
package oracle.communications.platform.example;

import java.io.File;
import java.util.List;

import adfhost.AdfHost;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.communications.platform.cui.uishell.DynamicShowDetailItem;
import oracle.communications.platform.cui.uishell.PatternsUtil;
import oracle.communications.platform.cui.uishell.UIShellHandler;
import oracle.communications.platform.cui.uishell.mainarea.MainShell;
import oracle.communications.platform.cui.uishell.navigationFeatures.FavRecentItemsHandler;
import oracle.communications.platform.cui.uishell.navigationFeatures.FavoriteItem;
import oracle.communications.platform.cui.uishell.navigationFeatures.FavoritesBean;
import oracle.communications.platform.cui.uishell.navigationFeatures.TaskFlowObject;
import oracle.communications.platform.cui.uishell.userPreferences.RegionalPreferencesPageBean;
import oracle.communications.platform.cui.uishell.userPreferences.UserPreferences;
import oracle.adf.view.rich.context.AdfFacesContext;

/**
 * The README example: plays the host's part for one user on the shell page of the main-area tests, with a
 * small menu of its own, and prints what the user would see.
 */
public class ShellExample {

  public static void main(String[] args) {
    MainShell page = new MainShell(new File("src/test/resources/example"), "exampleUser", Boolean.TRUE);
    page.regional.loadDefaultRegionalTasks();
    page.main.loadDefaultMainTasks();
    new UIShellHandler().initialize();

    // Opens the orders task flow with an id parameter whose EL expression gives "42", then runs a
    // request on the page before the task title is changed.
    page.exec("openMainTask", "/WEB-INF/orders.xml#orders", "id", "id=#{'42'}", "Find Orders", true);
    page.request(null);
    PatternsUtil.setTaskTitle("Order 42");

    // Read right after setTaskTitle, so that the title's script is the last one the page has sent.
    String title = lastScript(page);

    // The getRISize method action in the page bindings points at the shared recent-items handler
    // and must exist before the favourites bean is used.
    page.host.methodAction(page.host.bindings(), "getRISize", FavRecentItemsHandler.getInstance(), "getRISize");
    FavoritesBean favorites = new FavoritesBean();
    favorites.setAddFavoritesPopup(page.host.add(null, "addFavPopup", new RichPopup()));
    favorites.OnClickAddFavorites(null);
    // Stands in for what the user types in the add-favourite popup: the name in page-flow scope
    // and an empty selected folder in the request map, both set before OK is clicked.
    AdfFacesContext.getCurrentInstance().getPageFlowScope().put("favoriteItemName", "My order");
    page.host.getFacesContext().getExternalContext().getRequestMap().put("selectedFolder", "");
    favorites.OnClickOkAddFavorites(null);

    RegionalPreferencesPageBean regional = new RegionalPreferencesPageBean();
    regional.init();
    regional.setCurrentTimeZoneId("Europe/Paris");
    regional.save();

    System.out.println("Open tabs:");
    // Tab ids run M1 to M15, and only tabs whose component is rendered are printed; the disclosed
    // tab is marked as shown.
    for (int i = 1; i <= 15; i++) {
      DynamicShowDetailItem tab = page.pf("M" + i);
      if (((RichShowDetailItem) page.comp("M" + i)).isRendered()) {
        System.out.println("  M" + i + ": " + tab.getTaskLabel() + (tab.isDisclosed() ? " (shown)" : ""));
      }
    }
    System.out.println("Window title: " + title);
    System.out.println("Recent items:");
    for (TaskFlowObject item : FavRecentItemsHandler.getInstance().getRecentItemsList()) {
      System.out.println("  " + item.getTaskFlowLabel() + " " + item.getTaskFlowId());
    }
    System.out.println("Favourites:");
    for (FavoriteItem item : FavoritesBean.fetchRootFavoriteItems()) {
      System.out.println("  " + item.getFavoriteName() + " -> " + item.getTaskFlowId());
    }
    AdfHost next = page.host.newSession("exampleUser");
    // The time zone is read in a fresh session, so it shows the value saved above.
    System.out.println("Saved time zone, in a new session: " + UserPreferences.getInstance().getTimeZone().getID());
    next.close();
  }

  /** The last script the page sent to the browser. */
  private static String lastScript(MainShell page) {
    List<String> scripts = page.host.scripts();
    // With no script sent, size() - 1 is -1 and get throws IndexOutOfBoundsException.
    return scripts.get(scripts.size() - 1);
  }
}
