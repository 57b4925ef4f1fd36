package oracle.communications.platform.cui.uishell.navigationFeatures;

import java.io.Serializable;
import java.security.Principal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.el.ExpressionFactory;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.transaction.UserTransaction;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.binding.OperationBinding;
import oracle.communications.platform.cui.uishell.MethodParameters;
import oracle.communications.platform.cui.uishell.TaskFlowHistory;
import oracle.communications.platform.cui.uishell.UIShellPreferences;
import oracle.communications.platform.ui.persistence.UIPersistence;
import oracle.communications.platform.ui.utils.ADFUtil;

/**
 * Records visited task flows as recent items. It uses the page's addTaskFlowToStack binding when
 * there is one, and otherwise stores them through FavRecentItemsHandler.
 */
public class RecentItemsHandler implements Serializable {
	private static final long serialVersionUID=1L;
	private static final Logger LOG = Logger
			.getLogger("oracle.communications.platform.ui.navigationFeatures");

	private String userId;
	private Timestamp updateTime;
	private final int MAX_RI_SIZE = 10;

	// initialize Session User and Updated Time
	private void initUserIdTimeStamp() throws Exception {

		try {
			// The time is taken once per call, so the update and insert paths store the same
			// timestamp.
			Date dt = new Date();
			updateTime = new Timestamp(dt.getTime());

			Principal p = ADFContext.getCurrent().getSecurityContext()
					.getUserPrincipal();
			// A missing principal leaves userId null, which makes updateRIList return without
			// recording.
			if (p != null) {
				userId = p.getName();
			} else
				userId = null;
		} catch (Exception e) {

			LOG.log(Level.SEVERE,
					"===========FAVRI: Error getting session========", e);
			throw e;
		}

	}

	// add selected task flows to Recent Items placed in the History Stack of
	// Applcore framework.
	public void updateRIList(MethodParameters methodParameters) {

		// When navigation features are turned off, nothing is recorded.
		if (UIShellPreferences.getInstance().isUseNavigationFeatures() == false)
			return;

		try {
			// get the current session user and update time
			initUserIdTimeStamp(); 

			// Sessions with no user, or the user "N/A", are never recorded.
			if ((userId == null) || (userId.equalsIgnoreCase("N/A")))
				return;

			if (methodParameters == null) {
				LOG.log(
						Level.WARNING,
				"===========FAVRI: Method Parameters is coming null from Applcore. Disabling RI.");
				return;
			}

			OperationBinding addTaskFlowToStackOperationBinding = getOperBindings("addTaskFlowToStack");
			// The custom object must be a TaskFlowHistory. Anything else fails the cast and lands
			// in the outer catch.
			TaskFlowHistory taskFlowHistory = (TaskFlowHistory) methodParameters
					.getCustomObject();
			// task flows with an empty label are not recorded
			if (taskFlowHistory.getTaskFlowLabel() != null
					&& taskFlowHistory.getTaskFlowLabel().isEmpty())
				return;

			// RI will not record task flows without task flow id, task flow
			// label or view id.
			if (!validateTaskFlow(taskFlowHistory)) {
										
				// Reached for a null id, label or view id, or a task flow the security context
				// does not report as viewable.
				LOG.log(Level.WARNING, "===========FAVRI: Taskslow not valid.");
				return;
			}
			
			// partially render the recent items menu
			UIComponent menu = (UIComponent) ADFUtil.evaluateEL("#{recentItemsMenu}");
			// The refresh is queued before the item is stored. It only marks the menu for
			// re-rendering in this request's response.
			if (menu != null) {
				AdfFacesContext.getCurrentInstance().addPartialTarget(menu); 
			}

			// if Operation Binding required to Recent Items data is not
			// available,
			// Save it in Favorites Application Module.
			if (addTaskFlowToStackOperationBinding == null) {
				FavRecentItemsHandler favRecentItemsHandler = FavRecentItemsHandler
						.getInstance();
				FavRecentItemsCommon favRecentItemsCommon = new FavRecentItemsCommon();
				String taskFlowHistoryKeyMap = favRecentItemsCommon
						.getStringFromMap(taskFlowHistory.getKeyMap());
				
				// Only the find-and-update runs inside this transaction. The insert below runs
				// outside it.
				UserTransaction ut = null;
				UIPersistence uiPersistence = null;
				uiPersistence = UIPersistence.getInstance();
				boolean foundRow = false;
				try {
					ut = uiPersistence.getTransaction();
					ut.begin();
					// now check for existing task flow with same id, label,
					// reuseInstance attribute, keyMap, view id and web app name
					foundRow = favRecentItemsHandler
							.findAndUpdateExistingTaskFlow(taskFlowHistory
									.getTaskFlowId(), taskFlowHistory
									.getTaskFlowLabel(), taskFlowHistory
									.getReuseInstance(),taskFlowHistoryKeyMap,
									updateTime,taskFlowHistory.getViewId(),taskFlowHistory.getWebAppName());
					uiPersistence.commit(ut);
				} catch (Exception e) {

					LOG.log(
							Level.SEVERE,
					"===========FAVRI: Severe Error while trying to update an existing task flow in AM.========",
					e);
					// foundRow stays false after a rollback, so a failed update falls through to
					// inserting a new row.
					uiPersistence.rollback(ut);
				}
				// add new row if a previous row corresponding to given task
				// flow doesn't exist
				if (!foundRow) {
					// The stored row uses the top-most parent's key map, reuse instance, force
					// refresh and view id when this is a sub flow.
					TaskFlowObject taskFlowObject = createTaskFlowObject(taskFlowHistory);
					favRecentItemsHandler
							.addTaskFlowToStack(taskFlowObject
									.getTaskFlowId(), taskFlowObject
									.getWebAppName(), taskFlowObject
									.isReuseInstance(), taskFlowObject
									.getTaskFlowLabel(), taskFlowObject
									.getKeyList(), taskFlowObject
									.getParametersList(), taskFlowObject
									.getTaskType().getValue(), taskFlowObject
									.getViewId(), taskFlowObject
									.isForceRefresh(), updateTime,
									taskFlowObject.getCreatedUser());
				}

			}
			// if Operation Binding is available, Create a
			// TaskFlowObject using the method parameters provided by Applcore
			else {

				TaskFlowObject taskFlowObject = createTaskFlowObject(taskFlowHistory);

				// These keys must match the parameter names of the addTaskFlowToStack method
				// binding. A misspelt key is simply not passed.
				addTaskFlowToStackOperationBinding.getParamsMap().put(
						"taskflowId", taskFlowObject.getTaskFlowId());
				addTaskFlowToStackOperationBinding.getParamsMap().put(
						"webAppName", taskFlowObject.getWebAppName());
				addTaskFlowToStackOperationBinding.getParamsMap().put(
						"reuseInstance", taskFlowObject.isReuseInstance());
				addTaskFlowToStackOperationBinding.getParamsMap().put(
						"taskflowLabel", taskFlowObject.getTaskFlowLabel());
				addTaskFlowToStackOperationBinding.getParamsMap().put("keyList",
						taskFlowObject.getKeyList());
				addTaskFlowToStackOperationBinding.getParamsMap().put(
						"parametersList", taskFlowObject.getParametersList());
				addTaskFlowToStackOperationBinding.getParamsMap().put(
						"taskType", taskFlowObject.getTaskType().getValue());
				addTaskFlowToStackOperationBinding.getParamsMap().put("viewId",
						taskFlowObject.getViewId());
				addTaskFlowToStackOperationBinding.getParamsMap().put(
						"forceRefresh", taskFlowObject.isForceRefresh());
				addTaskFlowToStackOperationBinding.getParamsMap().put("userid",
						taskFlowObject.getCreatedUser());
				addTaskFlowToStackOperationBinding.execute();
				
			}
		} catch (Exception e) {
			 // Failures are printed and not rethrown, so the caller never sees that recording
			 // failed.
			 e.printStackTrace(); 
		}
	}

	// RI will not record task flows without task flow id, task flow label or
	// view id.
	private boolean validateTaskFlow(TaskFlowHistory tfh) throws Exception {
		try {
			if ((tfh.getTaskFlowId() == null)
					|| (tfh.getTaskFlowLabel() == null)
					|| (tfh.getViewId() == null))
				return false;

			else {// Check for security associated with the task flow

				// The task flow id is placed inside single quotes in the EL string. Only a task
				// flow reported as viewable is recorded.
				Boolean viewable = (Boolean) ADFUtil
						.evaluateEL("#{securityContext.taskflowViewable['"
								+ tfh.getTaskFlowId() + "']}");
				if (viewable)
					return true;
			}
		} catch (Exception e) {
			LOG
					.log(
							Level.SEVERE,
					"===========FAVRI: Severe Error while validating applcore's task flow to record in RI.==========",
					e);
			throw e;
		}
		// Reached when the security context says the task flow is not viewable.
		return false;
	}

	// For a Sub Flow : the key map, reuse instance, force refresh and view id
	// are taken from its top-most parent task flow
	private TaskFlowObject createTaskFlowObject(TaskFlowHistory taskFlowHistory)
			throws Exception {
		TaskFlowObject taskFlowObject = null;
		try {
			FavRecentItemsCommon favRecentItemsCommon = new FavRecentItemsCommon();
			String parametersMapAsString = favRecentItemsCommon
					.getStringFromMap(taskFlowHistory.getParametersMap());
			// The match ignores case, so it catches TaskType.SubFlow's value "SubFlow".
			if (taskFlowHistory.getTaskType().equalsIgnoreCase("subflow")) {
				String taskFlowKeyMapAsString;
				TaskFlowHistory parentTF = taskFlowHistory;
				// Walks to the top-most parent. For sub flow C under B under A, C keeps its own
				// id, label, web app name and parameters. It takes its key map, reuse instance,
				// force refresh and view id from A.
				while (parentTF.getParentTask() != null) {
					parentTF = parentTF.getParentTask();
				}
				taskFlowKeyMapAsString = favRecentItemsCommon
						.getStringFromMap(parentTF.getKeyMap());
				taskFlowObject = FavRecentItemsCommon.createTaskFlowObject(
						taskFlowHistory.getTaskFlowId(), taskFlowHistory
								.getWebAppName(), taskFlowKeyMapAsString,
						parametersMapAsString, taskFlowHistory
								.getTaskFlowLabel(), parentTF
								.getReuseInstance(),
						parentTF.getForceRefresh(), taskFlowHistory
								.getTaskType(), parentTF.getViewId(), userId);
			}
			// For a non Sub Flow : prepare a String of Key map, Parameters map
			// and remaining Task Flow details
			else {
				String taskFlowKeyMapAsString = favRecentItemsCommon
						.getStringFromMap(taskFlowHistory.getKeyMap());
				taskFlowObject = FavRecentItemsCommon.createTaskFlowObject(
						taskFlowHistory.getTaskFlowId(), taskFlowHistory
								.getWebAppName(), taskFlowKeyMapAsString,
						parametersMapAsString, taskFlowHistory
								.getTaskFlowLabel(), taskFlowHistory
								.getReuseInstance(), taskFlowHistory
								.getForceRefresh(),
						taskFlowHistory.getTaskType(),
						taskFlowHistory.getViewId(), userId);
			}
		} catch (Exception e) {
			LOG
					.log(
							Level.SEVERE,
					"===========FAVRI: Severe Error in creating task flow object from Task Flow History object.==========",
					e);
			throw e;
		}

		return taskFlowObject;

	}

	private OperationBinding getOperBindings(String operation) throws Exception {
		OperationBinding oper = null;
		try {
			FacesContext facesContext = FacesContext.getCurrentInstance();
			ExpressionFactory exp = facesContext.getApplication()
					.getExpressionFactory();

			DCBindingContainer bindingContainer = (DCBindingContainer) exp
					.createValueExpression(facesContext.getELContext(),
							"#{bindings}", DCBindingContainer.class).getValue(
							facesContext.getELContext());
								// A null container yields a null operation. updateRIList takes
								// that as the cue to use the FavRecentItemsHandler path.
								if (bindingContainer != null) {
					oper = bindingContainer.getOperationBinding(operation);
				}
			return oper;
		} catch (Exception e) {
			LOG
					.log(
							Level.SEVERE,
					"===========FAVRI: Severe Error in getting handle to bindings.==========",
					e);
			throw e;
		}

	}

}
