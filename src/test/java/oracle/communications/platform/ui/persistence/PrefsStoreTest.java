/*
 * Exercises the object store the UI beans reach through UIPersistence.getInstance(), using a host
 * started on the prefs test data. start must open each test: it starts the host for a user name
 * unique to the test, keeps the favourites and recent items store in items, and returns the
 * singleton, and close in @After closes that host. The tests cover user preferences, recent items
 * ordered newest first, favourite folders and their children, saved searches with nested criteria,
 * EL access to an entity, and transactions that begin and end around store calls.
 */
package oracle.communications.platform.ui.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.transaction.Status;
import javax.transaction.UserTransaction;

import adfhost.AdfHost;

import oracle.adf.view.rich.model.ConjunctionCriterion;
import oracle.communications.platform.cui.uishell.navigationFeatures.FavoriteItem;
import oracle.communications.platform.cui.uishell.navigationFeatures.FavoriteItemType;
import oracle.communications.platform.cui.uishell.navigationFeatures.TaskFlowObject;
import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.PersistenceManager;
import oracle.communications.platform.persistence.entity.AttributeCriterionEntity;
import oracle.communications.platform.persistence.entity.UserPreference;
import oracle.communications.platform.ui.bean.query.AttributeCriterionImpl;
import oracle.communications.platform.ui.bean.query.AttributeDescriptorImpl;
import oracle.communications.platform.ui.bean.query.ConjunctionCriterionImpl;
import oracle.communications.platform.ui.bean.query.QueryBean;
import oracle.communications.platform.ui.bean.query.QueryDescriptorImpl;
import oracle.communications.platform.ui.bean.query.QueryModelImpl;
import oracle.communications.platform.ui.utils.ADFUtil;

import org.junit.After;
import org.junit.Test;

/** The object store as the beans reach it: UIPersistence.getInstance() and its POMS classes. */
public class PrefsStoreTest {
  private AdfHost host;
  /**
   * Set by start. The tests reach recent items and favourites through it.
   */
  private FavoritesAndRecentItemsUIPersistence items;

  private UIPersistence start(String user) {
    host = AdfHost.start(new File("src/test/resources/prefs"), user);
    items = UIPersistence.getInstance().getFavoritesAndRecentItemsUIPersistence();
    return UIPersistence.getInstance();
  }

  @After
  public void close() {
    host.close();
  }

  @Test
  public void userPreferenceSavedTwiceIsOneRow() {
    UserPreferencesUIPersistence prefs = start("prefsStore1").getUserPreferencesUIPersistence();
    prefs.saveUserPreference("TIME_FORMAT", "HH:mm");
    // Saving the same key again replaces the value. The finder count below confirms that the user
    // has one stored row.
    prefs.saveUserPreference("TIME_FORMAT", "h:mm a");
    assertEquals("h:mm a", prefs.getUserPreferences().get("TIME_FORMAT"));
    Finder finder = PersistenceHelper.makeFinder();
    finder.setResultClass(UserPreference.class);
    finder.addParameter("userid", "prefsStore1");
    assertEquals(1, finder.findByNamedQuery("findUserPreferencesByUserid").size());
  }

  /**
   * Builds an unsaved task flow entry whose id and label both come from label, so lists can be
   * compared by label.
   */
  private static TaskFlowObject page(String label) {
    TaskFlowObject page = new TaskFlowObject();
    page.setTaskFlowId("/WEB-INF/" + label + ".xml#" + label);
    page.setTaskFlowLabel(label);
    return page;
  }

  /**
   * Returns labels in the order getRecentItems gives them, which the tests show to be newest
   * first.
   */
  private List<String> recentLabels(String user) {
    List<String> labels = new ArrayList<String>();
    for (TaskFlowObject item : items.getRecentItems(user)) {
      labels.add(item.getTaskFlowLabel());
    }
    return labels;
  }

  @Test
  public void recentItemsAddUpdateListDelete() throws Exception {
    start("prefsStore2");
    UserTransaction ut = items.getTransaction();
    ut.begin();
    TaskFlowObject orders = items.addRecentItem(page("orders"));
    TaskFlowObject people = items.addRecentItem(page("people"));
    items.commit(ut);
    // Both items were added in one committed transaction. people was added last, so it is listed
    // first.
    assertEquals("[people, orders]", recentLabels("prefsStore2").toString());
    // Updating orders moves it to the front.
    items.updateRecentItem(orders);
    assertEquals("[orders, people]", recentLabels("prefsStore2").toString());
    items.deleteRecentItem(people);
    assertEquals("[orders]", recentLabels("prefsStore2").toString());
  }

  @Test
  public void recentItemsUpdatedAsAListAndAMissingOneNotDeleted() {
    start("prefsStore6");
    List<TaskFlowObject> both = new ArrayList<TaskFlowObject>();
    both.add(items.addRecentItem(page("orders")));
    both.add(items.addRecentItem(page("people")));
    both.get(0).setTaskFlowLabel("invoices");
    // updateRecentItems returns one entry per item given. The renamed orders keeps its place
    // behind people.
    assertEquals(2, items.updateRecentItems(both).size());
    assertEquals("[people, invoices]", recentLabels("prefsStore6").toString());
    items.deleteRecentItem(both.get(0));
    // A second delete of the same item throws RuntimeException instead of doing nothing.
    assertThrows(RuntimeException.class, () -> items.deleteRecentItem(both.get(0)));
  }

  /**
   * Adds the favourite at top level and returns what addFavoriteItem returns. The tests pass that
   * object on to later calls.
   */
  private FavoriteItem favourite(String name, FavoriteItemType type) {
    FavoriteItem item = new FavoriteItem();
    item.setFavoriteName(name);
    item.setFavoriteType(type);
    return items.addFavoriteItem(item);
  }

  @Test
  public void favouriteFolderWithChildrenReorderedAndDeleted() {
    start("prefsStore3");
    FavoriteItem folder = favourite("Work", FavoriteItemType.FOLDER);
    FavoriteItem orders = favourite("Orders", FavoriteItemType.ITEM);
    FavoriteItem people = favourite("People", FavoriteItemType.ITEM);
    items.addFavoriteItemChild(folder, orders);
    // Index 0 inserts People ahead of Orders. The returned folder shows the new order, with Orders
    // now at root order 1.
    folder = items.addFavoriteItemChild(folder, people, 0);
    assertEquals("People", folder.getChildItems().get(0).getFavoriteName());
    assertEquals(1, folder.getChildItems().get(1).getRootOrder());
    // Items placed in a folder no longer appear at top level, so only the folder is listed.
    assertEquals(1, items.getFavoriteItems("prefsStore3").size());
    // Orders is detached to top level before the folder is deleted. People, still inside, is
    // deleted with the folder, and Orders remains.
    items.removeFavoriteItemChildFromParent(folder.getChildItems().get(1));
    items.deleteFavoriteItem(folder);
    assertNull(items.getFavoriteItem(people.getId()));
    assertEquals("Orders", items.getFavoriteItems("prefsStore3").get(0).getFavoriteName());
  }

  @Test
  public void updateKeepsNewerStateOfLinkedEntities() {
    start("prefsStore7");
    PersistenceManager pm = PersistenceHelper.makePersistenceManager();
    FavoriteItem folder = favourite("Work", FavoriteItemType.FOLDER);
    items.addFavoriteItemChild(folder, favourite("Orders", FavoriteItemType.ITEM));
    folder = items.addFavoriteItemChild(folder, favourite("People", FavoriteItemType.ITEM));
    // A second copy of the folder, read while it still has both children, is kept for a later
    // update.
    oracle.communications.platform.persistence.entity.FavoriteItem stale =
      (oracle.communications.platform.persistence.entity.FavoriteItem) pm.getObjectById(folder.getId());
    FavoriteItem orders = folder.getChildItems().get(0);
    orders.setFavoriteName("Invoices");
    items.updateFavoriteItem(orders);
    items.deleteFavoriteItem(folder.getChildItems().get(1));
    // Saving the old copy changes the folder's name only. The reread still shows the child rename
    // and the child deletion made in between.
    stale.setFavoriteName("Jobs");
    pm.updateEntity(stale);
    FavoriteItem reread = items.getFavoriteItem(folder.getId());
    assertEquals("Jobs", reread.getFavoriteName());
    assertEquals(1, reread.getChildItems().size());
    assertEquals("Invoices", reread.getChildItems().get(0).getFavoriteName());
  }

  @Test
  public void criterionReadOnlyReadAsProperty() {
    start("prefsStore8");
    AttributeCriterionEntity criterion = new AttributeCriterionEntity();
    criterion.setReadOnly(true);
    // The entity is placed in request scope so EL can read readOnly as a property.
    host.getFacesContext().getExternalContext().getRequestMap().put("criterion", criterion);
    assertTrue((Boolean) ADFUtil.evaluateEL("#{criterion.readOnly}"));
  }

  @Test
  public void savedSearchWithNestedCriteria() {
    QueryUIPersistence queries = start("prefsStore4").getQueryUIPersistence();
    QueryModelImpl model = new QueryModelImpl();
    model.getAttributes().add(new AttributeDescriptorImpl("city"));
    AttributeCriterionImpl city = new AttributeCriterionImpl(model.getAttribute("city"));
    city.setOperator(AttributeDescriptorImpl.getOperatorFromAllOperators("EQUALS"));
    city.addValue("Paris");
    // An AND search holding a nested OR group with city EQUALS Paris. The reload must bring back
    // both levels, the conjunction and the value.
    ConjunctionCriterionImpl nested = new ConjunctionCriterionImpl();
    nested.setConjunction(ConjunctionCriterion.Conjunction.OR);
    nested.addCriterion(city);
    QueryDescriptorImpl search = new QueryDescriptorImpl();
    search.setName("In Paris");
    search.setConjunctionCriterion(new ConjunctionCriterionImpl());
    search.getConjunctionCriterion().setConjunction(ConjunctionCriterion.Conjunction.AND);
    search.getConjunctionCriterion().addCriterion(nested);
    QueryBean bean = new QueryBean() {
    };
    // Saved searches are filed under the bean's query id, and they are fetched by the same id
    // below.
    bean.setQueryId("peopleQuery");
    queries.saveSearch(search, bean);
    List<QueryDescriptorImpl> found = queries.fetchUserQueries(model, "peopleQuery");
    ConjunctionCriterionImpl reloaded = (ConjunctionCriterionImpl) found.get(0).getConjunctionCriterion().getCriterionList().get(0);
    assertEquals(ConjunctionCriterion.Conjunction.OR, reloaded.getConjunction());
    assertEquals("[Paris]", ((AttributeCriterionImpl) reloaded.getCriterionList().get(0)).getValues().toString());
    queries.deleteSearch(found.get(0));
    // After deleteSearch, no saved search is left for the model and query id.
    assertEquals(0, queries.fetchUserQueries(model, "peopleQuery").size());
  }

  @Test
  public void rollbackUndoesOnlyItsOwnChange() throws Exception {
    start("prefsStore5");
    items.addRecentItem(page("orders"));
    UserTransaction ut = items.getTransaction();
    ut.begin();
    items.addRecentItem(page("people"));
    // Another thread adds and commits reports for the same user while this thread's transaction is
    // still open.
    Thread other = new Thread(() -> {
      TaskFlowObject reports = page("reports");
      reports.setCreatedUser("prefsStore5"); // another request of the user's
      try {
        UserTransaction otherUt = items.getTransaction();
        otherUt.begin();
        items.addRecentItem(reports);
        items.commit(otherUt);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    other.start();
    other.join();
    // The rollback undoes only people. orders, added before begin, and reports, committed by the
    // other thread, both remain, newest first.
    items.rollback(ut);
    assertEquals(Status.STATUS_NO_TRANSACTION, ut.getStatus());
    assertEquals("[reports, orders]", recentLabels("prefsStore5").toString());
  }
}
