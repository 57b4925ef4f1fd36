package oracle.communications.platform.ui.bean.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.view.rich.component.rich.data.RichColumn;
import oracle.adf.view.rich.component.rich.output.RichOutputText;
import oracle.adf.view.rich.event.QueryOperationEvent.Operation;
import oracle.adf.view.rich.model.QueryDescriptor;
import oracle.communications.platform.ui.bean.query.util.MdsUtil;
import oracle.communications.platform.ui.bean.query.util.XmlUtil;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataObject;
import oracle.mds.cust.CustClassList;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The rules saved searches rest on: which layers MDS gets, defaults, refused operations, markup.
 */
public class SearchRulesTest {
  /**
   * Uses SearchJobsTest's fields and helpers, and closes its host after each test.
   */
  final SearchJobsTest page = new SearchJobsTest();

  @After
  public void close() {
    page.close();
  }

  /** A saved search with a dependent criterion still loads when the model is built before the query component. */
  @Test
  public void modelBuiltBeforeQueryComponent() {
    page.open("search-r1");
    QueryModelImpl model = page.bean.getQueryModel();
    QueryDescriptorImpl all = (QueryDescriptorImpl) model.getSystemQueries().get(0);
    page.bean.addAttributeDescriptorToQuery("city", (QueryDescriptorImpl) model.create("By city", all), true);
    page.operate(Operation.CREATE, all);
    page.saveAs("Smiths", "Smith", false);
    page.open("search-r1");
    // A new request without setting the binding again, so the model is built before the query
    // component is bound in this request.
    page.host.newRequest();
    // Both "By city" and "Smiths" load.
    assertEquals(2, page.bean.getQueryModel().getUserQueries().size());
  }

  /** Deleting a search drops its layout layer only; the user's own layer stays. */
  @Test
  public void deleteKeepsUserLayer() {
    page.open("search-r2");
    page.render();
    RichColumn added = page.column("c5", "60");
    page.request();
    page.bean.addColumn(added, page.host.add(added, "ot5", new RichOutputText()));
    QueryDescriptorImpl saved = page.saveAs("Smiths", "Smith", false);
    page.operate(Operation.DELETE, saved);
    // c5 went into the user's own layer, so it stays after the search's layer is deleted.
    assertNotNull(XmlUtil.getNodeById(SearchJobsTest.layout("search-r2", saved.getId()), "c5"));
  }

  /** A system search can't be updated; a new default search makes the others non-default. */
  @Test
  public void updateAndDefaults() {
    page.open("search-r3");
    QueryDescriptor all = page.bean.getQueryModel().getSystemQueries().get(0);
    // Refused for a system search; nothing is stored, so only the two user searches load.
    page.operate(Operation.UPDATE, all);
    page.saveAs("Smiths", "Smith", true);
    page.saveAs("Joneses", "Jones", true);
    page.open("search-r3");
    QueryModelImpl model = page.bean.getQueryModel();
    assertEquals(2, model.getUserQueries().size());
    // Saving Joneses as default took the default from Smiths.
    assertFalse(((QueryDescriptorImpl) model.getUserQueries().get(0)).isDefault());
    assertEquals("Joneses", model.getCurrentDescriptor().getName());
  }

  /** Saving an edited user search as a new one keeps the original as stored. */
  @Test
  public void saveAsFromUserSearch() {
    page.open("search-r6");
    QueryDescriptorImpl smiths = page.saveAs("Smiths", "Smith", false);
    SearchJobsTest.values(smiths).set(0, "Smithson");
    QueryModelImpl model = page.bean.getQueryModel();
    model.create("Smithsons", smiths);
    // The event carries Smiths, edited to Smithson; the stored Smiths must keep Smith.
    page.operate(Operation.CREATE, smiths);
    List<QueryDescriptor> userQueries = model.getUserQueries();
    assertEquals(Arrays.asList("Smith"), SearchJobsTest.values(userQueries.get(0)));
    assertEquals("Smithsons", model.getCurrentDescriptor().getName());
    assertEquals(Arrays.asList("Smithson"), SearchJobsTest.values(model.getCurrentDescriptor()));
  }

  /** An unknown attribute adds no criterion. */
  @Test
  public void unknownAttribute() {
    page.open("search-r4");
    QueryDescriptorImpl all = (QueryDescriptorImpl) page.bean.getQueryModel().getSystemQueries().get(0);
    // "age" is not among the bean's attribute descriptors, so nothing is added.
    page.bean.addAttributeDescriptorToQuery("age", all, false);
    assertEquals(1, all.getConjunctionCriterion().getCriterionList().size());
    assertEquals("name", all.getCurrentCriterion().getAttribute().getName());
  }

  /** addColumn writes attribute values escaped, and adds a column only once. */
  @Test
  public void addColumnMarkup() {
    page.open("search-r5");
    page.render();
    RichColumn added = page.column("c6", "60");
    added.setHeaderText("Name \"quoted\" <&>");
    RichOutputText text = page.host.add(added, "ot6", new RichOutputText());
    page.request();
    page.bean.addColumn(added, text);
    added.setHeaderText("Changed");
    // The same column a second time: the first header stays and only one outputText exists.
    page.bean.addColumn(added, text);
    Document layout = SearchJobsTest.layout("search-r5");
    assertEquals("Name \"quoted\" <&>", SearchJobsTest.attribute(layout, "c6", "headerText"));
    assertEquals(1, layout.getElementsByTagNameNS("*", "outputText").getLength());
  }

  /** A search layout is added in the locale of the user at that time, not the one MdsUtil was loaded in. */
  @Test
  public void searchLayoutInUsersLocale() throws Exception {
    page.open("search-r8");
    // MdsUtil is loaded first under the starting locale; the locale changes afterwards.
    MdsUtil.getUserCC();
    page.host.getFacesContext().getViewRoot().setLocale(Locale.GERMAN);
    List<Locale> used = new ArrayList<Locale>();
    MdsUtil.addSearchLayout(new MDSSession() {
        public MetadataObject getMutableMO(MOReference reference, CustClassList list, Locale locale) {
          used.add(locale);
          return super.getMutableMO(reference, list, locale);
        }
      }, page.query, "<x id='x1'/>", "t1");
    assertEquals(Arrays.asList(Locale.GERMAN), used);
  }

  /** XML fragments with a DOCTYPE are refused; nodes are found by id at any depth. */
  @Test
  public void xmlFragments() throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(new ByteArrayInputStream("<a id='x'><b><c id='y'/></b></a>".getBytes()));
    // y is two levels deep; the fragment is appended there.
    XmlUtil.appendXmlFragment(XmlUtil.getNodeById(doc, "y"), "<d id='z'/>");
    assertEquals("c", XmlUtil.getNodeById(doc, "z").getParentNode().getNodeName());
    try {
      XmlUtil.appendXmlFragment(doc.getDocumentElement(), "<!DOCTYPE d [<!ENTITY e SYSTEM 'file:///etc/passwd'>]><d>&e;</d>");
      assertTrue("DOCTYPE accepted", false);
    } catch (Exception expected) {
      // A refused fragment adds no node.
      assertNull(XmlUtil.getNodeById(doc, "d"));
    }
  }

  /** Loading a saved search with a dependent criterion does not make its layout the page's. */
  @Test
  public void dependentCriteriaLeaveSearchState() {
    page.open("search-r7");
    page.render();
    ((RichColumn) page.table.getChildren().get(0)).setWidth("333");
    QueryModelImpl model = page.bean.getQueryModel();
    QueryDescriptorImpl all = (QueryDescriptorImpl) model.getSystemQueries().get(0);
    page.bean.addAttributeDescriptorToQuery("city", (QueryDescriptorImpl) model.create("By city", all), true);
    page.operate(Operation.CREATE, all);
    page.open("search-r7");
    assertEquals("120", SearchJobsTest.attribute(page.render(), "c1", "width"));
  }
}
