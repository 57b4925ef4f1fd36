/*
 * Drives CgbuHelperBean's selection, create, save, cancel, delete and refresh actions against a
 * paged search-results table and checks rows and storage. Each test starts a host session whose
 * user name carries the test's id, stores a set number of preferences p0.. through
 * DataModelJobsTest.page, binds create and update method actions to the delegate's data control,
 * and runs the helper's query before adding the table. The current row of searchResultsIterator is
 * unwrapped to its UserPreference entity, and save puts that entity into the chosen operation's
 * parameters before saveAction. The class-wide persistence manager reads stored entities back by
 * oid, apart from the table.
 */
package oracle.communications.platform.ui.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.faces.application.FacesMessage;

import adfhost.AdfHost;

import oracle.adf.model.bean.DCDataRow;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.nav.RichCommandToolbarButton;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.PersistenceManager;
import oracle.communications.platform.persistence.entity.TaskFlowObject;
import oracle.communications.platform.persistence.entity.UserPreference;
import oracle.communications.platform.ui.model.DataModelJobsTest;
import oracle.communications.platform.ui.model.DataModelJobsTest.PrefDelegate;
import oracle.communications.platform.ui.model.PagingCollectionModel;
import oracle.jbo.RowSetIterator;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.junit.After;
import org.junit.Test;

/** The search results page: CgbuHelperBean's listeners and actions over the bean data control. */
public class DataTableJobsTest {
  /**
   * Shared by all tests; used to read or change stored entities by oid without going through the
   * table's rows.
   */
  private static final PersistenceManager PM = PersistenceHelper.makePersistenceManager();
  private AdfHost host;
  private PrefDelegate delegate;
  private CgbuHelperBean helper;
  private RichTable table;

  /** A new user's results page with `count` stored preferences p0.., searched into the table. */
  private CollectionModel searched(String test, int count) {
    // The user name "dataTable-" plus test is what createRecord expects as the created user of a
    // new row.
    host = AdfHost.start(new File("src/test/resources/data"), "dataTable-" + test);
    delegate = new PrefDelegate();
    DataModelJobsTest.page(host, delegate, count);
    // Both method actions must be bound before any save, since save and saveAndContinue look
    // operations up by these names.
    host.methodAction(host.bindings(), "create", delegate.getDataControl(), "create", "entity");
    host.methodAction(host.bindings(), "update", delegate.getDataControl(), "update", "entity");
    helper = new CgbuHelperBean();
    helper.processQuery(DataModelJobsTest.search(host));
    table = host.add(null, "results", new RichTable());
    // The table starts with the paging model's selected-row set as its selection.
    table.setSelectedRowKeys(((PagingCollectionModel) delegate.getCollectionModel()).getSelectedRow());
    return delegate.getCollectionModel();
  }

  /** The user clicks row `index`: the table's selection changes, then its selection listener runs. */
  private void select(int index) {
    CollectionModel model = delegate.getCollectionModel();
    model.setRowIndex(index);
    RowKeySet added = new RowKeySetImpl();
    added.add(model.getRowKey());
    table.getSelectedRowKeys().clear();
    table.getSelectedRowKeys().add(model.getRowKey());
    helper.makeCurrent(new SelectionEvent(table, new RowKeySetImpl(), added));
  }

  private RowSetIterator rows() {
    return ((DCIteratorBinding) host.bindings().get("searchResultsIterator")).getRowSetIterator();
  }

  private UserPreference current() {
    // Each row of the bean data control is a DCDataRow whose data provider is the UserPreference
    // entity.
    return (UserPreference) ((DCDataRow) rows().getCurrentRow()).getDataProvider();
  }

  private void save(String operation) {
    // The caller picks the operation, "create" for a new row or "update" for an edited one; its
    // "entity" parameter is set to the current row before saveAction runs.
    host.bindings().getOperationBinding(operation).getParamsMap().put("entity", current());
    helper.saveAction(null);
  }

  @After
  public void tearDown() {
    host.close();
  }

  @Test
  public void searchIntoPagedTable() {
    CollectionModel model = searched("d1", 30);
    assertEquals(30, model.getRowCount());
    assertEquals("p0", DataModelJobsTest.name(model, 0));
    assertEquals("p29", DataModelJobsTest.name(model, 29));
    assertEquals(30, delegate.getSearchResults().size());
    assertEquals(30, rows().getRowCount());
  }

  @Test
  public void selectRowMakesItCurrent() {
    searched("d4", 5);
    RichCommandToolbarButton delete = new RichCommandToolbarButton();
    delete.setDisabled(true);
    helper.setDeleteBtn(delete);
    select(3);
    assertEquals("p3", current().getPreferenceName());
    assertFalse(delete.isDisabled());
    assertEquals(3, ((PagingCollectionModel) delegate.getCollectionModel()).getLastIndex());
  }

  @Test
  public void createRecord() {
    CollectionModel model = searched("d5", 2);
    model.setRowIndex(0);
    helper.newAction(null);
    UserPreference created = current();
    // A new row has entity id 0 and sits beside the two searched rows, giving 3. After save it has
    // a positive id, its creator is the session user, and the count is 2 again.
    assertEquals(0, created.getEntityId());
    assertEquals(3, rows().getRowCount());
    created.setPreferenceName("new");
    save("create");
    assertTrue(created.getEntityId() > 0);
    assertEquals("dataTable-d5", created.getCreatedUser());
    assertEquals(2, rows().getRowCount());
  }

  @Test
  public void saveEditedRecord() {
    searched("d6", 3);
    select(1);
    long stamp = current().getLastModifiedDate().getTime();
    current().setPreferenceValue("edited");
    save("update");
    assertEquals("edited", rows().getCurrentRow().getAttribute("preferenceValue"));
    // The stored copy, read by oid, must have a later modified date than before the edit, not just
    // the row in memory.
    assertTrue(((UserPreference) PM.getObjectById(current().getOid())).getLastModifiedDate().getTime() > stamp);
    helper.saveAndContinueAction(null);
    assertEquals("p1", current().getPreferenceName());
    assertEquals(3, rows().getRowCount());
  }

  @Test
  public void saveAndContinueOnNewRecordKeepsTheSelectedRow() {
    CollectionModel model = searched("continue", 3);
    select(1);
    helper.newAction(null);
    current().setPreferenceName("new");
    host.bindings().getOperationBinding("create").getParamsMap().put("entity", current());
    // The entity is put into the create parameters by hand because saveAndContinueAction is the
    // action checked here; row 1 must still read p1 afterwards.
    helper.saveAndContinueAction(null);
    assertTrue(current().getEntityId() > 0);
    assertEquals("new", current().getPreferenceName());
    assertEquals("p1", DataModelJobsTest.name(model, 1));
  }

  @Test
  public void cancelCreateOrEdit() {
    searched("d7", 2);
    select(1);
    helper.newAction(null);
    // Cancelling a new row drops it, so the count is back to 2. Cancelling an edit restores the
    // typed name both in the row and in the store.
    helper.cancelAction(null);
    assertEquals(2, rows().getRowCount());
    select(1);
    current().setPreferenceName("p1 typed");
    helper.cancelAction(null);
    assertEquals("p1", current().getPreferenceName());
    assertEquals("p1", ((UserPreference) PM.getObjectById(current().getOid())).getPreferenceName());
    assertEquals(2, rows().getRowCount());
  }

  @Test
  public void deleteSelectedRecordsAndRecentItems() {
    CollectionModel model = searched("d8", 3);
    select(1);
    UserPreference victim = current();
    // Of these two recent items, only the one whose parameters list names the deleted preference's
    // oid must be removed by deleteAction.
    TaskFlowObject recent = new TaskFlowObject();
    recent.setParametersList("oid=" + victim.getOid());
    PM.createEntity(recent);
    TaskFlowObject other = new TaskFlowObject();
    other.setParametersList("oid=other");
    PM.createEntity(other);
    helper.deleteAction(null);
    assertNull(PM.getObjectById(victim.getOid()));
    assertNull(PM.getObjectById(recent.getOid()));
    assertNotNull(PM.getObjectById(other.getOid()));
    // After deleting p1, p2 moves up to index 1 and the table's selection is emptied.
    assertEquals(2, model.getRowCount());
    assertEquals("p2", DataModelJobsTest.name(model, 1));
    assertEquals(0, table.getSelectedRowKeys().getSize());
  }

  @Test
  public void reloadThenEditOrSummary() {
    searched("d9", 3);
    select(2);
    // The stored copy is changed behind the table so that the refresh actions have a new value to
    // load. They return the outcomes "edit" and "summary" and keep p2 current.
    UserPreference stored = (UserPreference) PM.getObjectById(current().getOid());
    stored.setPreferenceValue("v2");
    PM.updateEntity(stored);
    assertEquals("edit", helper.refreshAndEdit());
    assertEquals("v2", current().getPreferenceValue());
    assertEquals("summary", helper.refreshAndSummary());
    assertEquals("p2", current().getPreferenceName());
  }

  @Test
  public void missingIteratorOrOperationIsReported() {
    searched("missing", 1);
    helper.setIteratorName("noSuchIterator");
    helper.processQuery(DataModelJobsTest.search(host));
    helper.newAction(null);
    host.bindings().remove("create");
    helper.setIteratorName("searchResultsIterator");
    helper.newAction(null);
    helper.saveAction(null);
    // These calls are expected to leave exactly three FacesMessages, each of error severity, the
    // third naming the missing update method.
    assertEquals(3, host.getFacesContext().getMessageList().size());
    for (FacesMessage message : host.getFacesContext().getMessageList()) {
      assertEquals(FacesMessage.SEVERITY_ERROR, message.getSeverity());
    }
    assertEquals("Could not find update method.", host.getFacesContext().getMessageList().get(2).getSummary());
  }

  @Test
  public void selectionPassedBackKeepsItsRows() {
    searched("sameSet", 3);
    select(1);
    PagingCollectionModel model = (PagingCollectionModel) delegate.getCollectionModel();
    // Passing the model's own selected-row set back to it must not clear it; the one selected row
    // stays.
    model.setSelectedRow(model.getSelectedRow());
    assertEquals(1, model.getSelectedRow().getSize());
  }

  @Test
  public void deleteRowAfterPagesFetchedOutOfOrder() {
    CollectionModel model = searched("outOfOrder", 30);
    // The pages holding rows 27 and 0 are fetched out of order before row 1 is selected. Removing
    // the current row must then delete that entity from the store and drop it from the 30 search
    // results, leaving 29.
    DataModelJobsTest.name(model, 27);
    DataModelJobsTest.name(model, 0);
    select(1);
    UserPreference victim = current();
    rows().removeCurrentRow();
    assertNull(PM.getObjectById(victim.getOid()));
    assertEquals(29, delegate.getSearchResults().size());
    assertFalse(delegate.getSearchResults().contains(victim));
  }
}
