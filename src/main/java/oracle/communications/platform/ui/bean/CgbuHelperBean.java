package oracle.communications.platform.ui.bean;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;

import oracle.adf.model.BindingContext;
import oracle.adf.model.bean.DCDataRow;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.adf.view.rich.component.rich.nav.RichCommandToolbarButton;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.QueryEvent;
import oracle.binding.OperationBinding;
import oracle.communications.platform.cui.uishell.navigationFeatures.FavRecentItemsHandler;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.ui.model.AbstractPomsDelegate;
import oracle.communications.platform.ui.model.CgbuBeanDataControl;
import oracle.communications.platform.ui.model.PagingCollectionModel;
import oracle.communications.platform.ui.utils.ADFUtil;
import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;

/**
 * Class with methods useful to beans, sort of a helper bean that will be
 * delegated to
 */
public class CgbuHelperBean {

	private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui");

	/**
	 * Default iterator used by processQuery and the action methods until setIteratorName changes
	 * it.
	 */
	private String iteratorName = "searchResultsIterator";

	public CgbuHelperBean() {
	}

	private CgbuBeanDataControl getDataControl() {
		DCBindingContainer dcBindingContainer = getBindingContainer();
		return (CgbuBeanDataControl) dcBindingContainer.getDataControl();
	}

	private DCBindingContainer getBindingContainer() {
		BindingContext bindingContext = BindingContext.getCurrent();
		return (DCBindingContainer) bindingContext.getCurrentBindingsEntry();
	}

	public void processQuery(QueryEvent queryEvent) {
		getDataControl().executeQuery(queryEvent, iteratorName);
	}

	// creates a new row in the named iterator and makes it current
	public void insertRow(String iteratorName) {

		// A missing iterator is reported to the user and nothing is inserted.
		DCIteratorBinding dcIteratorBinding = (DCIteratorBinding) getBindingContainer().get(iteratorName);
		if (dcIteratorBinding == null) {
			ADFUtil.displayMessage("Could not find iterator.", "Could not find iterator named: " + iteratorName,
					FacesMessage.SEVERITY_ERROR);
			return;
		}

		RowSetIterator rowSetIterator = dcIteratorBinding.getRowSetIterator();

		Row newRow = rowSetIterator.createRow();

		rowSetIterator.insertRow(newRow);
		rowSetIterator.setCurrentRow(newRow);
	}

	// note, remove is used when
	// 1. creating new object and clicking 'cancel'
	// 2. editing an existing object and clicking 'cancel'
	public boolean removeRow(String iteratorName) {
		// a stored object is never removed here; only a new, unsaved row is
		// dropped, otherwise the 'current row' is refreshed
		boolean removed = false;
		DCIteratorBinding dcIteratorBinding = (DCIteratorBinding) getBindingContainer().get(iteratorName);
		if (dcIteratorBinding == null) {
			ADFUtil.displayMessage("Could not find iterator.", "Could not find iterator named: " + iteratorName,
					FacesMessage.SEVERITY_ERROR);
			return removed;
		}

		RowSetIterator rowSetIterator = dcIteratorBinding.getRowSetIterator();
		// The current row must carry a non-null entityId; the Long is unboxed for the comparison.
		Long entityId = (Long) rowSetIterator.getCurrentRow().getAttribute("entityId");
		if (entityId == 0) {
			/*
			 * this is a new object not yet stored, so we can remove it
			 */
			rowSetIterator.removeCurrentRow();
			removed = true;
		} else {
			// we must be editing so cancel the edits ..
			rowSetIterator.getCurrentRow().refresh(10);
		}

		return removed;
	}

	public void newAction(ActionEvent actionEvent) {
		String iteratorName = getIteratorName();
		insertRow(iteratorName);
	}

	// will call the 'update' or 'create' operation on the data control
	public void saveAction(ActionEvent actionEvent) {

		String iteratorName = getIteratorName();

		DCIteratorBinding dcIteratorBinding = (DCIteratorBinding) getBindingContainer().get(iteratorName);
		RowSetIterator rowSetIterator = dcIteratorBinding.getRowSetIterator();

		Long entityId = (Long) rowSetIterator.getCurrentRow().getAttribute("entityId");
		// An entityId above zero means a stored object, so it is updated; otherwise it is created.
		boolean doUpdate = entityId > 0;
		String method = doUpdate ? "update" : "create";

		OperationBinding operationBinding = getBindingContainer().getOperationBinding(method);
		if (operationBinding == null) {
			ADFUtil.displayMessage("Could not find update method.",
					"Could not find update method named: update on iterator " + iteratorName,
					FacesMessage.SEVERITY_ERROR);
			return;
		}

		/*
		 * for update case: 1) save new values into data source 2) update the
		 * collection model and store the replacement object 3) replace the
		 * current row with a new one
		 * 
		 * for creating new object, just remove the current row from the
		 * collection
		 */
		Object object = operationBinding.execute();

		if (doUpdate) {
			// The returned object is recorded and stored under the iterator name before the cached
			// row is dropped and a new current row is created.
			getDataControl().updateCollectionModel(object);
			getDataControl().storeReplacementObject(rowSetIterator.getName(), object);

			rowSetIterator.removeCurrentRowFromCollection();

			Row newRow = rowSetIterator.createRow();
			rowSetIterator.insertRow(newRow);
			rowSetIterator.setCurrentRow(newRow);
		} else {
			// new object, remove current row that is currently cached and be done
			rowSetIterator.removeCurrentRowFromCollection();
		}

	}
	
	/**
	 * Reloads the object through the data provider, then replaces the current row as the update
	 * path of saveAction does, and returns the reloaded object.
	 */
	public Persistent refreshObjectInIterator(Persistent persistent) {

		Persistent object = ((AbstractPomsDelegate) getDataControl().getDataProvider()).refreshPersistent(persistent);
		String iteratorName = getIteratorName();
		DCIteratorBinding dcIteratorBinding = (DCIteratorBinding) getBindingContainer().get(iteratorName);
		RowSetIterator rowSetIterator = dcIteratorBinding.getRowSetIterator();
		getDataControl().updateCollectionModel(object);
		getDataControl().storeReplacementObject(rowSetIterator.getName(), object);
		
		rowSetIterator.removeCurrentRowFromCollection();

		Row newRow = rowSetIterator.createRow();
		rowSetIterator.insertRow(newRow);
		rowSetIterator.setCurrentRow(newRow);
		
		return object;
	}

	public Persistent refreshCurrentRowInIterator() {

		String iteratorName = getIteratorName();
		DCIteratorBinding dcIteratorBinding = (DCIteratorBinding) getBindingContainer().get(iteratorName);
		RowSetIterator rowSetIterator = dcIteratorBinding.getRowSetIterator();
		// The current row must be a DCDataRow whose data provider is a Persistent.
		DCDataRow row = (DCDataRow) rowSetIterator.getCurrentRow();

		Persistent persistent = (Persistent) row.getDataProvider();
		
		return refreshObjectInIterator(persistent);
		
	}

	// will call the 'update' or 'create' operation on the data control
	public void saveAndContinueAction(ActionEvent actionEvent) {

		String iteratorName = getIteratorName();

		DCIteratorBinding dcIteratorBinding = (DCIteratorBinding) getBindingContainer().get(iteratorName);
		RowSetIterator rowSetIterator = dcIteratorBinding.getRowSetIterator();

		Long entityId = (Long) rowSetIterator.getCurrentRow().getAttribute("entityId");
		boolean doUpdate = entityId > 0;
		String method = doUpdate ? "update" : "create";

		OperationBinding operationBinding = getBindingContainer().getOperationBinding(method);
		if (operationBinding == null) {
			ADFUtil.displayMessage("Could not find update method.",
					"Could not find update method named: update on iterator " + iteratorName,
					FacesMessage.SEVERITY_ERROR);
			return;
		}

		/*
		 * for continue case 1) save new values into data source 2) update the
		 * collection model and store the replacement object 3) replace the
		 * current row with a new one
		 */
		Object object = operationBinding.execute();

		// Only an update touches the collection model; the replacement object is stored for both
		// create and update.
		if (doUpdate) getDataControl().updateCollectionModel(object);
		getDataControl().storeReplacementObject(rowSetIterator.getName(), object);

		rowSetIterator.removeCurrentRowFromCollection();

		Row newRow = rowSetIterator.createRow();
		rowSetIterator.insertRow(newRow);
		rowSetIterator.setCurrentRow(newRow);

	}

	public void cancelAction(ActionEvent actionEvent) {
		String iteratorName = getIteratorName();
		removeRow(iteratorName);
	}

	// deletes the selected rows through the data provider
	public void deleteAction(ActionEvent actionEvent) {

		String iteratorName = getIteratorName();
		// The buttons are disabled only when deletion succeeded, since nothing is then selected.
		if (deleteRow(iteratorName)) {
			disableDeleteBtn();
			disableEditBtn();
		}
	}

	/**
	 * refresh the object from database and goto edit page. The code require the
	 * delete and edit buttons is disabled in summary page.
	 * 
	 * @return the "edit" outcome
	 */
	public String refreshAndEdit() {
		// Disabled so the summary page shows no selection-dependent buttons when the user returns.
		refreshCurrentRowInIterator();
		disableDeleteBtn();
		disableEditBtn();
		// Navigation outcome, which must match the task-flow case name.
		return "edit";
	}
	
	public String refreshAndSummary() {
		refreshCurrentRowInIterator();
		return "summary";
	}

	/**
	 * Deletes every row selected in the paging model; any RuntimeException is logged, shown to the
	 * user and reported as false.
	 */
	protected boolean deleteRow(String iteratorName) {
		try {
			FavRecentItemsHandler.getInstance();
			AbstractPomsDelegate apd = (AbstractPomsDelegate) getDataControl().getDataProvider();

			RowKeySet rks = ((PagingCollectionModel) apd.getCollectionModel()).getSelectedRow();
			apd.deleteRows(rks);
			return true;
		} catch (RuntimeException re) {
			LOG.log(Level.SEVERE, "Exception in deleteRow", re);
			ADFUtil.displayMessage("Could not delete.", "The following error occurred while deleting: " + re,
					FacesMessage.SEVERITY_ERROR);
			return false;
		}
	}

	public void setIteratorName(String iteratorName) {
		this.iteratorName = iteratorName;
	}

	public String getIteratorName() {
		return iteratorName;
	}

	public void makeCurrent(SelectionEvent event) {
		AbstractPomsDelegate apd = (AbstractPomsDelegate) getDataControl().getDataProvider();

		RowKeySet rks = ((PagingCollectionModel) apd.getCollectionModel()).getSelectedRow();
		// Any non-empty selection enables delete and edit.
		if (rks.getSize() > 0) {
			enableDeleteBtn();
			enableEditBtn();
		}

		// only when selecting a single row.
		if (rks.getSize() == 1) {
			apd.makeCurrent(event);
		}

	}

	public void setDeleteBtn(RichCommandToolbarButton deleteBtn) {
		// The button is held in backing bean scope through EL rather than in a field, so its
		// binding lasts only for that scope.
		ADFUtil.setEL("#{backingBeanScope.deleteBtn}", deleteBtn);
	}

	public RichCommandToolbarButton getDeleteBtn() {
		return (RichCommandToolbarButton) ADFUtil.evaluateEL("#{backingBeanScope.deleteBtn}");
	}

	public void setEditBtn(RichCommandToolbarButton editBtn) {
		ADFUtil.setEL("#{backingBeanScope.editBtn}", editBtn);
	}

	public RichCommandToolbarButton getEditBtn() {
		return (RichCommandToolbarButton) ADFUtil.evaluateEL("#{backingBeanScope.editBtn}");
	}

	private void enableDeleteBtn() {
		// No-op when the page does not bind the button.
		if (getDeleteBtn() != null) {
			getDeleteBtn().setDisabled(false);
			// Adds the button to the partial response so its new state is rendered without a full
			// page refresh.
			AdfFacesContext.getCurrentInstance().addPartialTarget(getDeleteBtn());
		}
	}

	private void enableEditBtn() {
		if (getEditBtn() != null) {
			getEditBtn().setDisabled(false);
			AdfFacesContext.getCurrentInstance().addPartialTarget(getEditBtn());
		}
	}

	private void disableDeleteBtn() {
		if (getDeleteBtn() != null) {
			getDeleteBtn().setDisabled(true);
			AdfFacesContext.getCurrentInstance().addPartialTarget(getDeleteBtn());
		}
	}

	private void disableEditBtn() {
		if (getEditBtn() != null) {
			getEditBtn().setDisabled(true);
			AdfFacesContext.getCurrentInstance().addPartialTarget(getEditBtn());
		}
	}
}
