/*
 * Tests of find links: the initializer collects, per view id, the root menu's links into the
 * session map findLinksMap, the handler offers suggestions, validates typed names and sets the go
 * link's action, and the descriptor filters the list into a collection model. Each test runs in a
 * MainShell host created in start and closed in stop. The page helper puts the find-links beans in
 * request and backingBeanScope and then builds the suggestions, so it is called again whenever the
 * view changes and the suggestions follow that view.
 */
package oracle.communications.platform.cui.uishell.findlinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import adfhost.AdfELResolver;

import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.nav.RichCommandImageLink;
import oracle.adf.view.rich.event.QueryEvent;
import oracle.communications.platform.cui.uishell.mainarea.MainShell;
import oracle.communications.platform.ui.utils.ADFUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Find links of the current view, from the root menu. */
public class MainFindLinksTest {
  private MainShell s;
  private final FindLinksHandler handler = new FindLinksHandler();
  private RichInputText search;

  @Before
  public void start() {
    s = new MainShell("mainFindLinksUser", Boolean.TRUE);
    // A null view keeps the starting view; the assertions show its links are those of /home.jspx.
    page(null);
  }

  @After
  public void stop() {
    s.host.close();
  }

  /** A request on viewId: the find-links beans and components, then the suggestions built as the page loads. */
  private void page(String viewId) {
    if (viewId != null) {
      s.request(viewId);
    }
    // The initializer goes into the request map and the backing bean into backingBeanScope, both
    // reached by EL; the suggestions are built last because they read both.
    s.host.getFacesContext().getExternalContext().getRequestMap().put("findLinksInitializer", new FindLinksInitializer());
    FindLinksBackingBean fields = new FindLinksBackingBean();
    search = s.host.add(null, "search", new RichInputText());
    fields.setSearchString(search);
    AdfELResolver.backingBeanScope().put("findLinksBackingBean", fields);
    handler.buildSuggestionsList();
  }

  private List<String> names(List<?> links) {
    List<String> names = new ArrayList<String>();
    for (Object link : links) {
      // Suggestions come back as SelectItems while the session map holds FindLinksBeans, so both
      // are reduced to their labels.
      names.add(link instanceof SelectItem ? ((SelectItem) link).getLabel() : ((FindLinksBean) link).getDisplayName());
    }
    return names;
  }

  private boolean valid(String text) {
    // Resetting validity first makes each result depend only on this text.
    search.setValid(true);
    search.setSubmittedValue(text);
    handler.validateInput(s.host.getFacesContext(), search, null);
    return search.isValid();
  }

  @Test
  public void initializeFindLinks() {
    Map<String, List<FindLinksBean>> links = (Map) ADFUtil.evaluateEL("#{sessionScope.findLinksMap}");
    assertEquals(Arrays.asList("Find Orders", "New Order", "Customers"), names(links.get("/home.jspx")));
    // The second home link, "New Order", carries reuseInstance "false".
    assertEquals("false", links.get("/home.jspx").get(1).getReuseInstance());
    // Initialising on /other.jspx adds that view's entry and leaves the three /home.jspx links as
    // they were.
    s.request("/other.jspx");
    new FindLinksInitializer().initializeFindLinks();
    assertEquals(Arrays.asList("Reports"), names(links.get("/other.jspx")));
    assertEquals(3, links.get("/home.jspx").size());
  }

  @Test
  public void suggestValidateGo() {
    // Matching ignores case and looks for the text inside the name: "ORD" matches "Find Orders"
    // and "New Order" but not "Customers".
    assertEquals(Arrays.asList("Find Orders", "New Order"), names(handler.provideSuggestions("ORD")));
    assertTrue(valid("New Order"));
    // A name not among the current view's links is invalid and adds an error message on the search
    // component.
    assertFalse(valid("Reports"));
    FacesMessage message = s.host.getFacesContext().getMessageList("search").get(0);
    assertEquals("Find Error: No matching links were found.", message.getSummary() + ": " + message.getDetail());
    RichCommandImageLink go = s.host.add(null, "go", new RichCommandImageLink());
    // A known name sets the task flow id and reuse flag and points the go link's action at
    // "navigate"; an empty name points it at "self" and adds a second message asking for a name.
    handler.setSuggestedItem("New Order");
    handler.handleSuggestions(new ActionEvent(go));
    assertEquals("/WEB-INF/order.xml#order", handler.getTaskFlowId());
    assertEquals("false", handler.getReuseInstance());
    assertEquals("navigate", go.getActionExpression().getExpressionString());
    handler.setSuggestedItem("");
    handler.handleSuggestions(new ActionEvent(go));
    assertEquals("self", go.getActionExpression().getExpressionString());
    assertEquals("Enter the name of a link to find.", s.host.getFacesContext().getMessageList("search").get(1).getDetail());
  }

  @Test
  public void filterFindLinks() {
    FindLinksDescriptor descriptor = new FindLinksDescriptor();
    assertEquals(3, descriptor.getCollectionModel().getRowCount());
    // The filter "ORDER" ignores case and keeps two rows; an empty filter brings back all three.
    descriptor.getFilterCriteria().put("displayName", "ORDER");
    descriptor.processQuery(new QueryEvent(search, descriptor));
    assertEquals(Arrays.asList("Find Orders", "New Order"), names((List<?>) descriptor.getCollectionModel().getWrappedData()));
    descriptor.getFilterCriteria().put("displayName", "");
    descriptor.processQuery(new QueryEvent(search, descriptor));
    assertEquals(3, descriptor.getCollectionModel().getRowCount());
  }

  @Test
  public void suggestionsFollowTheViewBackAndForth() {
    // On /other.jspx "Reports" is valid and an empty query suggests that view's single link; back
    // on /home.jspx "Reports" is invalid again.
    page("/other.jspx");
    assertTrue(valid("Reports"));
    assertEquals(Arrays.asList("Reports"), names(handler.provideSuggestions("")));
    page("/home.jspx");
    assertFalse(valid("Reports"));
    assertTrue(valid("Customers"));
  }
}
