/*
 * Drives CgbuBeanDataControl, its delegates, PagingCollectionModel, characteristic maps and the
 * paging tree bean through an AdfHost request, one host per test. start must run first in every
 * test, because tearDown closes the host it sets. For list data, page stores preferences through
 * the shared PM, creates the data control from the factory with a delegate, and binds it under
 * searchResultsIterator. executeQuery with a search event then makes the delegate call read for
 * each page it needs. The tree tests build a Tree bean whose roots are fixed and whose children
 * are made lazily, bind it to a RichTree by EL, and then read, disclose, add and remove nodes.
 */
package oracle.communications.platform.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;

import adfhost.AdfHost;

import oracle.adf.model.binding.DCIteratorBinding;
import oracle.adf.view.rich.component.rich.RichQuery;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.data.RichTree;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.QueryEvent;
import oracle.binding.OperationBinding;
import oracle.binding.meta.AccessorDefinition;
import oracle.communications.inventory.api.entity.common.CharValue;
import oracle.communications.inventory.api.entity.common.CharacteristicExtensible;
import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.PersistenceManager;
import oracle.communications.platform.persistence.entity.UserPreference;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;
import oracle.communications.platform.ui.bean.query.QueryDescriptorImpl;
import oracle.communications.platform.ui.bean.query.QueryModelImpl;
import oracle.communications.platform.ui.utils.ADFUtil;

import org.apache.myfaces.trinidad.event.RowDisclosureEvent;
import org.apache.myfaces.trinidad.event.SortEvent;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidad.model.SortCriterion;
import org.junit.After;
import org.junit.Test;

/** Data control, paging, structure, characteristics map and tree jobs through the stand-in host. */
public class DataModelJobsTest {
  /**
   * One persistence manager is shared by every test and by the delegate. The delegate's query
   * filters on ADFUtil.getUsername(), so each test starts its host under its own user name.
   */
  private static final PersistenceManager PM = PersistenceHelper.makePersistenceManager();
  private AdfHost host;

  /** The application's delegate: the current user's stored preferences, in creation order. */
  public static class PrefDelegate extends AbstractPomsDelegate<UserPreference> {
    private static final long serialVersionUID = 1L;
    /**
     * Counts calls to read, so pageThroughLargeResult can prove that revisiting an evicted row
     * costs exactly one more fetch.
     */
    public int reads;

    protected PersistenceManager getPersistenceManager() {
      return PM;
    }

    public Object create(Object entity) {
      return PM.createEntity((UserPreference) entity);
    }

    public Object update(Object entity) {
      return PM.updateEntity((UserPreference) entity);
    }

    public void delete(Object entity) {
      PM.deleteEntity((UserPreference) entity);
    }

    public void deleteMultiple(List<UserPreference> entities) {
      for (UserPreference p : entities) {
        delete(p);
      }
    }

    /**
     * Loads the user's whole list on every call and returns only a slice. from and to are
     * inclusive indexes, so the end of the slice is to + 1, and both ends are clamped to the size
     * so a page past the end comes back empty. Example: with 30 rows, from 25 and to 29 gives
     * subList(25, 30). TOTAL_RESULTS always carries the full count.
     */
    public Map read(QueryModelImpl queryModel, int from, int to) {
      reads++;
      Finder finder = PersistenceHelper.makeFinder();
      finder.setResultClass(UserPreference.class);
      finder.addParameter("userid", ADFUtil.getUsername());
      List<UserPreference> all = new ArrayList<UserPreference>(finder.<UserPreference>findByNamedQuery("findUserPreferencesByUserid"));
      // The sort direction comes from the arguments the base class builds for the current sort. A
      // descending sort is served by reversing creation order, which is why sortResults sees p2
      // first.
      if (buildArguments(from, to).containsKey(DESCENDING_SORT)) {
        Collections.reverse(all);
      }
      Map result = new HashMap();
      result.put(TOTAL_RESULTS, all.size());
      result.put(POMS_RESULT, all.subList(Math.min(from, all.size()), Math.min(to + 1, all.size())));
      return result;
    }
  }

  /** Starts a request for a new user with `count` stored preferences p0..; the page declares the data control. */
  public static CgbuBeanDataControl page(AdfHost host, AbstractPomsDelegate<?> delegate, int count) {
    for (int i = 0; i < count; i++) {
      UserPreference p = new UserPreference();
      p.setPreferenceName("p" + i);
      PM.createEntity(p);
    }
    // The factory session plays the data control a page would declare. Its iterator binding uses
    // the name that executeQuery is given, and it reads the accessor searchResults.
    CgbuBeanDataControl dc = (CgbuBeanDataControl) new CgbuBeanDCFactoryImpl().createSession("PrefDC", null, delegate, null);
    host.put(host.bindings(), "searchResultsIterator",
             new DCIteratorBinding("searchResultsIterator", dc, "searchResults", UserPreference.class.getName()));
    return dc;
  }

  /** The query event af:query sends for a new search. */
  public static QueryEvent search(AdfHost host) {
    // read ignores the query model, so an empty descriptor is enough for a search that returns
    // every stored preference.
    QueryDescriptorImpl qd = new QueryDescriptorImpl();
    qd.setQueryModel(new QueryModelImpl());
    // The event's source is a RichQuery added to the host under the id query.
    return new QueryEvent(host.add(null, "query", new RichQuery()), qd);
  }

  /**
   * Positions the model before reading its row. On a paging model this can fetch a page, and the
   * read counts observe that.
   */
  public static String name(CollectionModel table, int row) {
    table.setRowIndex(row);
    return ((UserPreference) table.getRowData()).getPreferenceName();
  }

  private AdfHost start(String test) {
    return host = AdfHost.start(new File("src/test/resources/data"), "dataModel-" + test);
  }

  @After
  public void tearDown() {
    host.close();
  }

  @Test
  public void pageThroughLargeResult() {
    start("paging");
    // A page size of 5 spreads the 30 rows over six pages, 0 to 5.
    PrefDelegate delegate = new PrefDelegate() {
      protected int getPageSize() {
        return 5;
      }
    };
    page(host, delegate, 30).executeQuery(search(host), "searchResultsIterator");
    CollectionModel table = delegate.getCollectionModel();
    assertEquals(30, table.getRowCount());
    for (int i = 0; i < 30; i++) {
      assertEquals("p" + i, name(table, i));
    }
    // four pages of five are kept; the others left the iterator
    assertEquals(20, delegate.getSearchResults().size());
    int reads = delegate.reads;
    // Row 2 lies in page 0, which was dropped, so reading it again must call read exactly once
    // more.
    assertEquals("p2", name(table, 2));
    assertEquals(reads + 1, delegate.reads);
    DCIteratorBinding it = (DCIteratorBinding) host.bindings().get("searchResultsIterator");
    // The iterator binding holds exactly the rows the delegate keeps.
    assertEquals(delegate.getSearchResults().size(), it.getRowSetIterator().getRowCount());
  }

  @Test
  public void sortResults() {
    start("sort");
    PrefDelegate delegate = new PrefDelegate();
    page(host, delegate, 3).executeQuery(search(host), "searchResultsIterator");
    RichTable table = host.add(null, "table", new RichTable());
    // A preselected key lets the test show that sorting clears the selection.
    table.setSelectedRowKeys(new RowKeySetImpl());
    table.getSelectedRowKeys().add("x");
    assertTrue(delegate.getCollectionModel().isSortable("preferenceName"));
    List<SortCriterion> criteria = Arrays.asList(new SortCriterion("preferenceName", false));
    // A descending sort on preferenceName. The later asserts check that the table records the
    // criteria, its selection is emptied and the paging model's last index becomes -1.
    delegate.processSort(new SortEvent(table, criteria));
    assertEquals("p2", name(delegate.getCollectionModel(), 0));
    assertEquals(criteria, table.getSortCriteria());
    assertEquals(0, table.getSelectedRowKeys().getSize());
    assertEquals(-1, ((PagingCollectionModel) delegate.getCollectionModel()).getLastIndex());
  }

  @Test
  public void rowCountIsRecountedOnlyInRenderResponse() {
    start("recount");
    final PrefDelegate delegate = new PrefDelegate();
    page(host, delegate, 2).executeQuery(search(host), "searchResultsIterator");
    // Reading row 0 loads the count of 2 before a third preference is stored without the model's
    // knowledge.
    name(delegate.getCollectionModel(), 0);
    PM.createEntity(new UserPreference());
    final int[] counts = new int[2];
    host.runPhase(PhaseId.INVOKE_APPLICATION, new Runnable() {
      public void run() {
        counts[0] = delegate.getCollectionModel().getRowCount();
      }
    });
    host.runPhase(PhaseId.RENDER_RESPONSE, new Runnable() {
      public void run() {
        counts[1] = delegate.getCollectionModel().getRowCount();
      }
    });
    // During INVOKE_APPLICATION the cached count of 2 stands. Only RENDER_RESPONSE recounts and
    // finds 3.
    assertEquals(2, counts[0]);
    assertEquals(3, counts[1]);
  }

  @Test
  public void showListAndPointIterator() {
    start("list");
    PrefDelegate delegate = new PrefDelegate();
    // With zero stored preferences, the data control only supplies the iterator.
    CgbuBeanDataControl dc = page(host, delegate, 0);
    List<UserPreference> prefs = new ArrayList<UserPreference>();
    for (String n : new String[] { "a", "b", "c" }) {
      UserPreference p = new UserPreference();
      p.setPreferenceName(n);
      prefs.add((UserPreference) PM.createEntity(p));
    }
    // setList bypasses any query, so the model shows exactly the two rows given, a and b.
    delegate.setList(new ArrayList<UserPreference>(prefs.subList(0, 2)));
    assertEquals(2, delegate.getCollectionModel().getRowCount());
    assertEquals("b", name(delegate.getCollectionModel(), 1));
    DCIteratorBinding it = (DCIteratorBinding) host.bindings().get("searchResultsIterator");
    // Pointing the iterator at c, which is outside the list, adds c to the delegate's results,
    // giving three, and makes c the iterator's current row.
    delegate.setIteratorCurrentRow(prefs.get(2));
    assertEquals("c", it.getRowSetIterator().getCurrentRow().getAttribute("preferenceName"));
    assertEquals(3, delegate.getSearchResults().size());
    // makeSingleRowIterator leaves just the given row in the iterator and makes it current.
    dc.makeSingleRowIterator(prefs.get(0));
    assertEquals(1, it.getRowSetIterator().getRowCount());
    assertEquals("a", it.getRowSetIterator().getCurrentRow().getAttribute("preferenceName"));
  }

  @Test
  public void openByOid() {
    start("byOid");
    UserPreference stored = new UserPreference();
    stored.setPreferenceName("byOid");
    PM.createEntity(stored);
    CgbuBeanDataControl dc =
      (CgbuBeanDataControl) new CgbuBeanDCFactoryImpl().createSession("Generic", null, new GenericPomsDelegate(), null);
    OperationBinding find = host.methodAction(host.bindings(), "findByOID", dc, "findByOID", "oid");
    find.getParamsMap().put("oid", stored.getOid());
    assertEquals("byOid", ((UserPreference) find.execute()).getPreferenceName());
    // Once the result of findByOID is known, a structure lookup for Object resolves to that
    // result's class, UserPreference.
    assertEquals(UserPreference.class.getName(), dc.findStructureDef(Object.class.getName()).getDefFullName());
  }

  @Test
  public void genericDelegateStructureAndErrors() {
    start("generic");
    CgbuBeanDataControl dc =
      (CgbuBeanDataControl) new CgbuBeanDCFactoryImpl().createSession("Generic", null, new GenericPomsDelegate(), null);
    OperationBinding find = host.methodAction(host.bindings(), "findByOID", dc, "findByOID", "oid");
    find.getParamsMap().put("oid", "no-such-oid");
    // An unknown oid makes findByOID return null rather than throw.
    assertNull(find.execute());
    // until a result is known, structures resolve as Persistent; another operation resolves them by name again
    assertEquals("oracle.communications.platform.persistence.Persistent", dc.findStructureDef("x.Y").getDefFullName());
    host.methodAction(host.bindings(), "getRealSize", dc, "getRealSize").execute();
    assertEquals("x.Y", dc.findStructureDef("x.Y").getDefFullName());
    OperationBinding create = host.methodAction(host.bindings(), "create", dc, "create", "entity");
    // The generic delegate's create returns null and adds a faces message whose summary is Not
    // implemented.
    assertNull(create.execute());
    assertEquals("Not implemented", host.getFacesContext().getMessageList().get(0).getSummary());
  }

  @Test
  public void commitOrRollBack() throws Exception {
    start("commit");
    CgbuBeanDataControl dc = page(host, new PrefDelegate(), 0);
    OperationBinding create = host.methodAction(host.bindings(), "create", dc, "create", "entity");
    OperationBinding update = host.methodAction(host.bindings(), "update", dc, "update", "entity");
    create.getParamsMap().put("entity", new UserPreference());
    // The first entity is created before any explicit transaction, so it already exists when the
    // later transactions begin and end.
    UserPreference read = (UserPreference) PM.getObjectById(((UserPreference) create.execute()).getOid());
    // The test begins each transaction on the thread's current transaction. The data control's
    // commitTransaction and rollbackTransaction then end it.
    PersistentBaseImpl.currentTransaction().begin();
    create.getParamsMap().put("entity", new UserPreference());
    String rolledBack = ((UserPreference) create.execute()).getOid();
    dc.rollbackTransaction();
    // The rollback removed the entity that was created inside the open transaction.
    assertNull(PM.getObjectById(rolledBack));
    PersistentBaseImpl.currentTransaction().begin();
    read.setPreferenceValue("committed");
    update.getParamsMap().put("entity", read);
    update.execute();
    dc.commitTransaction();
    assertEquals("committed", ((UserPreference) PM.getObjectById(read.getOid())).getPreferenceValue());
    // After the commit no transaction is left on the thread, so the next begin starts a fresh one.
    assertEquals(javax.transaction.Status.STATUS_NO_TRANSACTION, PersistentBaseImpl.currentTransaction().getStatus());
    // a commit that fails reaches the caller
    PersistentBaseImpl.currentTransaction().begin();
    // Marking the transaction rollback-only makes the commit fail. commitTransaction throws a
    // RuntimeException whose cause is the RollbackException.
    PersistentBaseImpl.currentTransaction().setRollbackOnly();
    try {
      dc.commitTransaction();
      fail("commit failure not reported");
    } catch (RuntimeException e) {
      assertTrue(e.getCause() instanceof javax.transaction.RollbackException);
    }
  }

  @Test
  public void createDataControlAndDescribe() {
    start("describe");
    CgbuBeanDataControl dc = page(host, new PrefDelegate(), 0);
    Set<String> accessors = new HashSet<String>();
    // Collects the accessor names of the data control's root structure. searchResults is the
    // collection the iterator binds to.
    for (AccessorDefinition accessor : dc.getStructureDef().getAccessorDefinitions()) {
      accessors.add(accessor.getName());
    }
    assertTrue(accessors.contains("searchResults"));
    assertNotNull(dc.getStructureDef(UserPreference.class.getName()));
    // An unknown class name gives a null structure rather than an error.
    assertNull(dc.getStructureDef("no.Such"));
  }

  /** An inventory entity with characteristics. */
  public static class Item extends PersistentBaseImpl implements CharacteristicExtensible {
    private static final long serialVersionUID = 1L;
    final Set<Char> chars = new HashSet<Char>();

    public Set<Char> getCharacteristics() {
      return chars;
    }
  }

  /** A characteristic value. */
  public static class Char implements CharValue, Serializable {
    private static final long serialVersionUID = 1L;
    public String name, value, label;

    public Char(String name, String value) {
      this.name = name;
      this.value = value;
    }

    public String getName() {
      return name;
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }

    public void setLabel(String label) {
      this.label = label;
    }
  }

  @Test
  public void characteristicsAsMap() {
    start("chars");
    Item item = new Item();
    item.chars.add(new Char("color", "red"));
    item.chars.add(new Char("size", "XL"));
    PM.createEntity(item);
    AdfFacesContext.getCurrentInstance().getPageFlowScope()
      .put("item", new AbstractPomsWrapper((Item) PM.getObjectById(item.getOid())));
    FacesContext fc = host.getFacesContext();
    // A characteristic resolves both directly on the wrapper (item.color) and under
    // characteristics (item.characteristics.size).
    assertEquals("red", fc.getApplication().evaluateExpressionGet(fc, "#{pageFlowScope.item.color}", Object.class));
    assertEquals("XL", fc.getApplication().evaluateExpressionGet(fc, "#{pageFlowScope.item.characteristics.size}", Object.class));
  }

  /** Smallest tree bean: the application's roots and children lists. */
  public static class Tree extends TreeModelBean {
    private static final long serialVersionUID = 1L;
    final List<String> roots = new ArrayList<String>();
    final Map<Object, List<String>> kids = new HashMap<Object, List<String>>();
    RichTree tree;

    /**
     * Builds children lazily. A node without a slash gets three children, parent/c0 to parent/c2,
     * while a child, whose name contains a slash, gets none, so the tree has two levels. Example:
     * kids("r6") gives r6/c0, r6/c1 and r6/c2, and kids("r6/c1") is empty. The cache keeps later
     * additions by the test.
     */
    List<String> kids(Object parent) {
      if (!kids.containsKey(parent)) {
        kids.put(parent, new ArrayList<String>());
        for (int i = 0; i < 3 && !((String) parent).contains("/"); i++) {
          kids.get(parent).add(parent + "/c" + i);
        }
      }
      return kids.get(parent);
    }

    /**
     * from and to are inclusive and the end is clamped. With 10 roots and a page size of 4,
     * getRoot(8, 11) gives subList(8, 10), which is r8 and r9.
     */
    public List getRoot(int from, int to) {
      return roots.subList(from, Math.min(to + 1, roots.size()));
    }

    public int getRootSize() {
      return roots.size();
    }

    /**
     * kids is called twice here, but the cache makes both calls return the same list.
     */
    public List getChild(Object parent, int from, int to) {
      return kids(parent).subList(from, Math.min(to + 1, kids(parent).size()));
    }

    public int getChildSize(Object parent) {
      return kids(parent).size();
    }

    /**
     * restoreAfterFetchWithoutTreeComponent sets this field to null to check that the model can
     * still be read without a component.
     */
    public javax.faces.component.UIComponent getTree() {
      return tree;
    }

    public int getPageSize() {
      return 4;
    }
  }

  private Tree tree() {
    Tree bean = new Tree();
    for (int i = 0; i < 10; i++) {
      bean.roots.add("r" + i);
    }
    bean.tree = host.add(null, "tree", new RichTree());
    // The bean goes into page flow scope so the tree's value expression below can resolve
    // treeBean.treeModel, as a page binding would.
    AdfFacesContext.getCurrentInstance().getPageFlowScope().put("treeBean", bean);
    FacesContext fc = host.getFacesContext();
    bean.tree.setValueExpression("value", fc.getApplication().getExpressionFactory()
      .createValueExpression(fc.getELContext(), "#{pageFlowScope.treeBean.treeModel}", Object.class));
    // prepareTreeModel builds the model and returns the outcome next.
    assertEquals("next", bean.prepareTreeModel());
    return bean;
  }

  /**
   * Moves the model to a row key, which is an index path, and unwraps the TreeData node there.
   */
  private static Object data(PagingTreeModel model, Object key) {
    model.setRowKey(key);
    return ((TreeData) model.getRowData()).getData();
  }

  /**
   * Acts as if the user expanded one node: the removed set is empty and the added set holds the
   * one key.
   */
  private static void disclose(Tree bean, Object key) {
    RowKeySet added = new RowKeySetImpl();
    added.add(key);
    bean.rowDisclosureListener(new RowDisclosureEvent(bean.tree, new RowKeySetImpl(), added));
  }

  @Test
  public void lazyTree() {
    start("lazyTree");
    Tree bean = tree();
    PagingTreeModel model = bean.getTreeModel();
    assertEquals(10, model.getRowCount());
    model.setRowIndex(6);
    Object r6 = model.getRowKey();
    // Row keys are index paths. Root 6 is [6], and its child at index 3 would be [6, 3].
    assertEquals(Arrays.asList(6), r6);
    model.enterContainer();
    // Entering r6 lists its three lazily made children.
    assertEquals(3, model.getRowCount());
    model.setRowIndex(1);
    assertEquals("r6/c1", ((TreeData) model.getRowData()).getData());
    // The model must leave the container before r6 is disclosed and the tree rebuilt.
    model.exitContainer();
    disclose(bean, r6);
    // a rebuilt tree keeps the node open and asks the client to restore it once its page is fetched
    bean.prepareTreeModel();
    model = bean.getTreeModel();
    model.setRowIndex(6);
    assertEquals("r6", ((TreeData) model.getRowData()).getData());
    assertTrue(bean.getTreeDisclosedRowKeys().contains(r6));
    // The first queued script raises a restoreDisclosed custom event on the client.
    assertTrue(host.scripts().get(0).contains("AdfCustomEvent.queue(source,\"restoreDisclosed\""));
    // add returns the key the new root will have at the end of the roots, [10]. The test then
    // appends the data so the model can serve it.
    Object rootKey = bean.add("rNew");
    bean.roots.add("rNew");
    assertEquals(Arrays.asList(10), rootKey);
    assertEquals("rNew", data(model, rootKey));
    // A child added after r6's three children gets the key [6, 3].
    Object childKey = bean.add(r6, "r6/cNew");
    bean.kids("r6").add("r6/cNew");
    assertEquals(Arrays.asList(6, 3), childKey);
    assertEquals("r6/cNew", data(model, childKey));
    bean.roots.remove("r6");
    // Removing root 6 moves the later roots up, so index 6 now holds r7.
    bean.remove(r6);
    model.setRowIndex(6);
    assertEquals("r7", ((TreeData) model.getRowData()).getData());
  }

  @Test
  public void restoreAfterFetchWithoutTreeComponent() {
    start("treeless");
    Tree bean = tree();
    PagingTreeModel model = bean.getTreeModel();
    model.setRowIndex(6);
    disclose(bean, model.getRowKey());
    bean.prepareTreeModel();
    // The component is cleared after the rebuild that queues the restore, and before the model is
    // read. Row 6 must still read r6.
    bean.tree = null;
    model = bean.getTreeModel();
    model.setRowIndex(6);
    assertEquals("r6", ((TreeData) model.getRowData()).getData());
  }

  @Test
  public void removeRowOfPlainCursor() {
    start("plain");
    // A cursor needs only size and fetch. fetch must fill every index from getMinIndex through
    // getMaxIndex inclusive.
    PagingCollectionModel model = new PagingCollectionModel(new DataCursor<String>("plain") {
      public int size() {
        return 3;
      }

      public void fetch(Page page) {
        for (int i = page.getMinIndex(); i <= page.getMaxIndex(); i++) {
          page.set(i, "s" + i);
        }
      }
    });
    model.setRowIndex(1);
    // Removing s1 moves later rows down, so index 1 then holds s2.
    model.removeCurrentRow();
    model.setRowIndex(1);
    assertEquals("s2", model.getRowData());
  }

  @Test
  public void removingNodeDropsOnlyItsDisclosedKeys() {
    start("treeRemove");
    Tree bean = tree();
    PagingTreeModel model = bean.getTreeModel();
    model.setRowIndex(4);
    Object r4 = model.getRowKey();
    model.setRowIndex(2);
    Object r2 = model.getRowKey();
    model.enterContainer();
    model.setRowIndex(1);
    Object r2c1 = model.getRowKey();
    model.exitContainer();
    // Discloses a child of r2 and the unrelated root r4, then removes r2. Only keys inside r2,
    // here [2, 1], are dropped, and r4's key stays.
    disclose(bean, r2c1);
    disclose(bean, r4);
    bean.roots.remove("r2");
    bean.remove(r2);
    assertFalse(bean.getTreeDisclosedRowKeys().contains(r2c1));
    assertTrue(bean.getTreeDisclosedRowKeys().contains(r4));
  }
}
