/*
 * Checks saved searches of a small QueryBean subclass from start to finish: create, update,
 * delete, select and reset, the query listener, and the per-user and per-search layouts MDS keeps
 * for the results table. open starts the host on its first call and opens a new session
 * afterwards. It then builds query panel qry1, whose resultComponentId names table t1 with columns
 * c1 (width 120) and c2 (80), and binds a new bean to it. Query operations and added columns go
 * through a new request that sets the binding again, and operations run in the JSF phase that
 * handles them. render and layout read the page back from MDS so that column attributes can be
 * compared, and tests reopen a session to check what was stored.
 */
package oracle.communications.platform.ui.bean.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;

import adfhost.AdfHost;

import oracle.adf.view.rich.component.rich.RichQuery;
import oracle.adf.view.rich.component.rich.data.RichColumn;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.event.QueryEvent;
import oracle.adf.view.rich.event.QueryOperationEvent.Operation;
import oracle.adf.view.rich.event.QueryOperationEvent;
import oracle.adf.view.rich.model.AttributeDescriptor;
import oracle.adf.view.rich.model.QueryDescriptor;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.communications.platform.ui.bean.query.util.MdsUtil;
import oracle.communications.platform.ui.bean.query.util.XmlUtil;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;

import oracle.adf.view.rich.component.rich.output.RichOutputText;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.RestrictedSession;
import oracle.mds.cust.CacheHint;
import oracle.mds.cust.CustClassList;
import oracle.mds.cust.CustomizationClass;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Saved searches through the stand-in host: one page with the query panel qry1 and its results
 * table t1 (columns c1, c2), the application's smallest QueryBean, the object store and MDS.
 */
public class SearchJobsTest {
  /**
   * Document root of the host, and the page id under which MDS keeps the page and its
   * customizations.
   */
  static final File DOC_ROOT = new File("src/test/resources/search");
  static final String PAGE = "/searchPeople.jsff";

  /** The application's bean: attributes name and city, the system search "All people" on name. */
  public static class PeopleSearchBean extends QueryBean {
    /**
     * Each operation is recorded as "OPERATION name" before the real handling, so a test can see
     * operations the bean fires on itself, as dependentCriteria does.
     */
    final List<String> operations = new ArrayList<String>();

    public PeopleSearchBean() {
      setQueryId("peopleQuery");
    }

    @Override
    protected List<AttributeDescriptor> createAttributeDescriptors() {
      return Arrays.<AttributeDescriptor>asList(new AttributeDescriptorImpl("name"), new AttributeDescriptorImpl("city"));
    }

    @Override
    protected void fetchSystemQueries(QueryModelImpl model) {
      QueryDescriptorImpl all = new QueryDescriptorImpl();
      all.setQueryModel(model);
      all.setName("All people");
      all.setSaveResultsLayout(true);
      addAttributeDescriptorToQuery("name", all, false);
      model.setSystemQueries(new ArrayList<QueryDescriptor>(Arrays.asList(all)));
    }

    @Override
    public void processQueryOperation(QueryOperationEvent event) {
      operations.add(event.getOperation() + " " + event.getDescriptor().getName());
      super.processQueryOperation(event);
    }
  }

  AdfHost host;
  PeopleSearchBean bean;
  RichQuery query;
  RichTable table;

  @After
  public void close() {
    if (host != null) {
      host.close();
    }
  }

  /** A new session of user on the page; the bean is made as the page's managed bean. */
  void open(String user) {
    // Later calls keep the same host, so the object store and MDS content written by earlier
    // sessions are still there for the next user, or the same one again.
    host = host == null ? AdfHost.start(DOC_ROOT, user) : host.newSession(user);
    host.setViewId(PAGE);
    query = host.add(null, "qry1", new RichQuery());
    // Ties the query panel to the results table t1, whose column widths and attributes are the
    // layout a saved search carries.
    query.getAttributes().put("resultComponentId", "t1");
    table = host.add(null, "t1", new RichTable());
    column("c1", "120");
    column("c2", "80");
    bean = new PeopleSearchBean();
    bean.setRichQueryBinding(query);
  }

  RichColumn column(String id, String width) {
    RichColumn column = host.add(table, id, new RichColumn());
    column.setWidth(width);
    return column;
  }

  /** A new request of the session: JSF sets the component binding again. */
  void request() {
    host.newRequest();
    // The query component is bound to the bean again in each new request; operate, render and the
    // addColumn calls all come through here first.
    bean.setRichQueryBinding(query);
  }

  /** The af:query panel fires the operation on descriptor. */
  void operate(Operation operation, QueryDescriptor descriptor) {
    request();
    // The event runs inside INVOKE_APPLICATION, the phase in which a query operation is handled in
    // a page request.
    host.runPhase(PhaseId.INVOKE_APPLICATION,
                  () -> bean.processQueryOperation(new QueryOperationEvent(query, operation, descriptor, null)));
  }

  /** Renders the page: the query model is built and MDS loads the page with the user layer. */
  Document render() {
    request();
    // One-element array so that the lambda can hand back the document it reads.
    Document[] page = new Document[1];
    host.runPhase(PhaseId.RENDER_RESPONSE, () -> {
        // The query model is built first, and then the page is read with the user customization
        // class. render therefore shows the user's layer and, as selectSearch checks, the current
        // search's layout.
        bean.getQueryModel();
        page[0] = new MDSSession().getMutableMO(MOReference.create(PAGE), MdsUtil.getUserCC(), Locale.ENGLISH)
          .getDocument();
      });
    return page[0];
  }

  /** Saves base, with value for name, as a new search; returns the new current search. */
  QueryDescriptorImpl saveAs(String name, String value, boolean isDefault) {
    QueryModelImpl model = bean.getQueryModel();
    QueryDescriptorImpl all = (QueryDescriptorImpl) model.getSystemQueries().get(0);
    // The value goes on the system search's current criterion, model.create copies it into a new
    // search, and CREATE is fired on the system search, not on the copy. For saveAs("Smiths",
    // "Smith", false), "All people" is left with no values, as saveSearchAsNew checks, while
    // "Smiths" holds ["Smith"] and becomes current.
    all.getCurrentCriterion().getValues().add(value);
    QueryDescriptorImpl created = (QueryDescriptorImpl) model.create(name, all);
    created.setDefault(isDefault);
    operate(Operation.CREATE, all);
    return model.getCurrentDescriptor();
  }

  static String attribute(Document page, String id, String name) {
    // DOM getAttribute returns an empty string when the element has no such attribute.
    return ((Element) XmlUtil.getNodeById(page, id)).getAttribute(name);
  }

  static List<Object> values(QueryDescriptor descriptor) {
    // After addAttributeDescriptorToQuery, the current criterion is the one just added, as
    // addCriterion checks after reload.
    return descriptor.getCurrentCriterion().getValues();
  }

  @Test
  public void buildQueryModel() {
    open("search-q1");
    saveAs("Smiths", "Smith", false);
    saveAs("Joneses", "Jones", true);
    // The same user's new session rebuilds the model from storage: the default Joneses is current,
    // and the user searches come back in the order they were saved.
    open("search-q1");
    QueryModelImpl model = bean.getQueryModel();
    assertEquals("name", model.getAttributes().get(0).getName());
    assertEquals("All people", model.getSystemQueries().get(0).getName());
    assertEquals(2, model.getUserQueries().size());
    assertEquals("Joneses", model.getCurrentDescriptor().getName());
    assertEquals(Arrays.asList("Jones"), values(model.getCurrentDescriptor()));
    assertEquals(Arrays.asList("Smith"), values(model.getUserQueries().get(0)));
  }

  @Test
  public void saveSearchAsNew() {
    open("search-q2");
    QueryDescriptorImpl saved = saveAs("Smiths", "Smith", false);
    assertEquals("Smiths", saved.getName());
    assertNotNull(saved.getId());
    assertTrue(values(bean.getQueryModel().getSystemQueries().get(0)).isEmpty());
    open("search-q2");
    QueryDescriptorImpl reloaded = (QueryDescriptorImpl) bean.getQueryModel().getUserQueries().get(0);
    assertEquals(saved.getId(), reloaded.getId());
    assertEquals(Arrays.asList("Smith"), values(reloaded));
  }

  /** The page read through MDS with the user layer values given (as UserCC gives them). */
  static Document layout(String... values) {
    // Reports the given values as the user layer, so a page can be read with or without one
    // search's layer. For example, layout("search-q4", id) shows that search's width 300, while
    // layout("search-q4") shows only the user's own changes.
    CustomizationClass user = new CustomizationClass() {
      public CacheHint getCacheHint() {
        return CacheHint.USER;
      }

      public String getName() {
        return "user";
      }

      public String[] getValue(RestrictedSession session, MetadataObject mo) {
        return values;
      }
    };
    return new MDSSession().getMutableMO(MOReference.create(PAGE), new CustClassList(new CustomizationClass[] { user }),
                                         Locale.ENGLISH).getDocument();
  }

  @Test
  public void updateSearch() {
    open("search-q3");
    QueryDescriptorImpl saved = saveAs("Smiths", "Smith", false);
    values(saved).set(0, "Smithson");
    // After reload there is still one user search, now holding "Smithson" instead of "Smith".
    operate(Operation.UPDATE, saved);
    open("search-q3");
    List<QueryDescriptor> reloaded = bean.getQueryModel().getUserQueries();
    assertEquals(1, reloaded.size());
    assertEquals(Arrays.asList("Smithson"), values(reloaded.get(0)));
  }

  @Test
  public void deleteSearchAndLayout() {
    open("search-q4");
    render();
    ((RichColumn) table.getChildren().get(0)).setWidth("300");
    QueryDescriptorImpl saved = saveAs("Smiths", "Smith", false);
    // The width 300, set after rendering, is stored with the new search and shows only when that
    // search's id is in the layer list. After DELETE, the same read gives the base width 120.
    assertEquals("300", attribute(layout("search-q4", saved.getId()), "c1", "width"));
    bean.getQueryModel().delete(saved);
    operate(Operation.DELETE, saved);
    assertEquals("120", attribute(layout("search-q4", saved.getId()), "c1", "width"));
    open("search-q4");
    assertTrue(bean.getQueryModel().getUserQueries().isEmpty());
  }

  @Test
  public void selectSearch() {
    open("search-q5");
    render();
    ((RichColumn) table.getChildren().get(0)).setWidth("300");
    QueryDescriptorImpl wide = saveAs("Wide", "Smith", false);
    ((RichColumn) table.getChildren().get(0)).setWidth("50");
    saveAs("Narrow", "Jones", false);
    bean.getQueryModel().setCurrentDescriptor(wide);
    // Selecting Wide clears the table's columns, makes the table a partial target, and lets the
    // next render show Wide's width 300 rather than Narrow's 50.
    operate(Operation.SELECT, wide);
    assertTrue(table.getChildren().isEmpty());
    assertEquals(Arrays.asList(table), host.getFacesContext().getExternalContext().getRequestMap()
                 .get(AdfFacesContext.PARTIAL_TARGETS_KEY));
    assertEquals("300", attribute(render(), "c1", "width"));
  }

  @Test
  public void resetSearch() {
    open("search-q6");
    QueryDescriptorImpl saved = saveAs("Smiths", "Smith", false);
    values(saved).set(0, "Smithson");
    // RESET on a saved search restores its stored values, so Smithson goes back to Smith. On the
    // system search it empties the values and leaves that search current.
    operate(Operation.RESET, saved);
    assertEquals(Arrays.asList("Smith"), values(saved));
    QueryDescriptor all = bean.getQueryModel().getSystemQueries().get(0);
    bean.getQueryModel().setCurrentDescriptor(all);
    values(all).add("Jones");
    operate(Operation.RESET, all);
    assertTrue(values(bean.getQueryModel().getCurrentDescriptor()).isEmpty());
    assertSame(bean.getQueryModel().getSystemQueries().get(0), bean.getQueryModel().getCurrentDescriptor());
  }

  @Test
  public void dependentCriteria() {
    open("search-q7");
    QueryModelImpl model = bean.getQueryModel();
    QueryDescriptorImpl all = (QueryDescriptorImpl) model.getSystemQueries().get(0);
    QueryDescriptorImpl created = (QueryDescriptorImpl) model.create("By city", all);
    bean.addAttributeDescriptorToQuery("city", created, true);
    operate(Operation.CREATE, all);
    open("search-q7");
    // Only building the model in a fresh session is expected to fire a single CRITERION_UPDATE,
    // for "By city", the search whose city criterion was added with true.
    bean.getQueryModel();
    assertEquals(Arrays.asList("CRITERION_UPDATE By city"), bean.operations);
  }

  @Test
  public void resultsLayout() {
    open("search-q8");
    render();
    ((RichColumn) table.getChildren().get(0)).setWidth("300");
    // Column c2 is hidden and moved to display index 0 before these changes are saved with the
    // default search Smiths.
    table.getChildren().get(1).getAttributes().put("visible", false);
    table.getChildren().get(1).getAttributes().put("displayIndex", 0);
    saveAs("Smiths", "Smith", true);
    RichColumn added = column("c3", "60");
    added.setHeaderText("Country");
    RichOutputText text = host.add(added, "ot3", new RichOutputText());
    text.setValue("#{row.country}");
    request();
    // Runs in its own request; after reopening, render must show c3 under t1 with its
    // #{row.country} text, beside the default search's c1 and c2 layout.
    bean.addColumn(added, text);
    open("search-q8");
    Document page = render();
    assertEquals("300", attribute(page, "c1", "width"));
    assertEquals("false", attribute(page, "c2", "visible"));
    assertEquals("0", attribute(page, "c2", "displayIndex"));
    assertEquals("Country", attribute(page, "c3", "headerText"));
    assertEquals("t1", ((Element) XmlUtil.getNodeById(page, "c3").getParentNode()).getAttribute("id"));
    assertEquals("#{row.country}", attribute(page, "ot3", "value"));
  }

  /** The results component is a panel whose table t1 comes after a toolbar: layout, added column, select. */
  @Test
  public void resultsTableAfterToolbar() {
    open("search-q8b");
    render();
    // The results component becomes panel pc1 holding toolbar tb1 before t1, and resultComponentId
    // now names the panel, so t1 has to be found inside it.
    RichPanelGroupLayout panel = host.add(null, "pc1", new RichPanelGroupLayout());
    host.add(panel, "tb1", new RichPanelGroupLayout());
    panel.getChildren().add(table);
    query.getAttributes().put("resultComponentId", "pc1");
    ((RichColumn) table.getChildren().get(0)).setWidth("300");
    QueryDescriptorImpl wide = saveAs("Wide", "Smith", false);
    RichColumn added = column("c3", "60");
    request();
    bean.addColumn(added, host.add(added, "ot3", new RichOutputText()));
    operate(Operation.SELECT, wide);
    assertTrue(table.getChildren().isEmpty());
    assertEquals("300", attribute(layout("search-q8b", wide.getId()), "c1", "width"));
    // The added column lands in the user's own layer, read without a search id, while width 300
    // stays in Wide's layer.
    assertNotNull(XmlUtil.getNodeById(layout("search-q8b"), "c3"));
  }

  /** The page's query listener, #{searchListener.processQuery}. */
  public static class Listener {
    public final List<QueryDescriptor> ran = new ArrayList<QueryDescriptor>();

    public void processQuery(QueryEvent event) {
      ran.add(event.getDescriptor());
    }
  }

  @Test
  public void runSearch() {
    open("search-q9");
    QueryDescriptorImpl saved = saveAs("Smiths", "Smith", false);
    request();
    Listener listener = new Listener();
    // Put in page-flow scope so that "#{searchListener.processQuery}" resolves to this listener
    // when the queryListener expression runs.
    AdfFacesContext.getCurrentInstance().getPageFlowScope().put("searchListener", listener);
    FacesContext fc = host.getFacesContext();
    query.getAttributes().put("queryListener", fc.getApplication().getExpressionFactory()
      .createMethodExpression(fc.getELContext(), "#{searchListener.processQuery}", null, new Class[] { QueryEvent.class }));
    host.runPhase(PhaseId.INVOKE_APPLICATION, () -> {
        // After the client event, processApplication runs on the view root. The listener must have
        // run exactly once, with the saved search, and the flag must be in the request map.
        bean.optimizedPomsQuery(new ClientEvent(query, Collections.<String, Object>singletonMap("optimizedPomsQuery", "true")));
        fc.getViewRoot().processApplication(fc);
      });
    assertEquals(Arrays.asList(saved), listener.ran);
    assertEquals("true", fc.getExternalContext().getRequestMap().get("optimizedPomsQuery"));
  }

  @Test
  public void addCriterion() {
    open("search-q10");
    QueryDescriptorImpl saved = saveAs("Smiths", "Smith", false);
    // A second criterion, city with "Oslo", is added; after reload the conjunction holds two
    // criteria and city is the current one.
    bean.addAttributeDescriptorToQuery("city", saved, false);
    values(saved).add("Oslo");
    operate(Operation.UPDATE, saved);
    open("search-q10");
    QueryDescriptorImpl reloaded = (QueryDescriptorImpl) bean.getQueryModel().getUserQueries().get(0);
    assertEquals(2, reloaded.getConjunctionCriterion().getCriterionList().size());
    assertEquals("city", reloaded.getCurrentCriterion().getAttribute().getName());
    assertEquals(Arrays.asList("Oslo"), values(reloaded));
  }

  @Test
  public void perUserLayer() {
    open("search-q11a");
    render();
    RichColumn added = column("c4", "60");
    request();
    bean.addColumn(added, host.add(added, "ot4", new RichOutputText()));
    open("search-q11b");
    // Column c4 belongs to search-q11a's user layer only, so search-q11b's page lacks it and
    // q11a's still has its text.
    assertNull(XmlUtil.getNodeById(render(), "c4"));
    open("search-q11a");
    assertNotNull(XmlUtil.getNodeById(render(), "ot4"));
  }

  @Test
  public void criterionValuesToXml() {
    open("search-q12");
    QueryModelImpl model = bean.getQueryModel();
    QueryDescriptorImpl all = (QueryDescriptorImpl) model.getSystemQueries().get(0);
    // Equality also checks each value's type: 42 must come back as an Integer and 12.50 with scale
    // 2, since BigDecimal.equals treats 12.5 as different. The string's <, > and & must survive
    // storage.
    List<Object> typed = Arrays.<Object>asList(42, new BigDecimal("12.50"), new Date(1700000000000L), true, "a <b> & c");
    values(all).addAll(typed);
    model.create("Typed", all);
    operate(Operation.CREATE, all);
    open("search-q12");
    assertEquals(typed, values(bean.getQueryModel().getUserQueries().get(0)));
  }
}
