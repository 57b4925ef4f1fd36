/*
 * Handles clicks on a recent-items menu entry and clearing of the whole list. A clicked item
 * carries an integer id under the "riMenuItemAttribute" attribute. OnClickRIItem passes that id to
 * the "getRowFromStack" operation binding to fetch the stored TaskFlowObject, then relaunches it
 * through FavRecentItemsCommon using the "navigate" binding. Both bindings are looked up again
 * from the page's #{bindings} container on every call. clearRecentItems empties the list through
 * FavRecentItemsHandler and asks for the menu to be repainted.
 */
package oracle.communications.platform.cui.uishell.navigationFeatures;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.el.ExpressionFactory;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.binding.OperationBinding;
import oracle.communications.platform.ui.utils.ADFUtil;

public class RecentItemsBean {
	private static final Logger LOG = Logger
	.getLogger("oracle.communications.platform.ui.navigationFeatures");

	public RecentItemsBean() {

	}

	/**
	 * Any error from the lookup or the launch is logged here and not rethrown, so a failed click
	 * leaves the page unchanged. The event source must be a RichCommandMenuItem, or the cast fails
	 * into this same catch.
	 */
	public void OnClickRIItem(ActionEvent actionEvent) {
		try {
			RichCommandMenuItem item = (RichCommandMenuItem) actionEvent
			.getSource();
			Integer riId = (Integer) item.getAttributes().get(
			"riMenuItemAttribute");
			TaskFlowObject currentTF = getTFFromStack(riId);
			// When no row is found, the method stops here, before the navigation flag is set.
			if (currentTF == null) {
				LOG.log(
						Level.SEVERE,
				"===========FAVRI: Error getting seleted task flow details in RI.========");
				return;
			}
			FavRecentItemsCommon favRecentItemsCommon = new FavRecentItemsCommon();
			// Set this attribute before launching task flow so that we don't add the task flow to stack
			// which actually already exists in stack.
			FavRecentItemsHandler.setNavByFavRecentItem(true);
			favRecentItemsCommon.launchTaskFlow(currentTF, getOperBindings("navigate"));
		} catch (Exception e) {
			LOG.log(
					Level.SEVERE,
			"===========FAVRI: Severe Error launching task flow from recent items.========",
			e);
		}

	}

	/**
	 * Resolves #{bindings} through EL on the current FacesContext. If that container is null, the
	 * next call throws; the exception is logged and rethrown to the caller.
	 */
	private OperationBinding getOperBindings(String operation) throws Exception {
		OperationBinding oper = null;
		try {
			FacesContext facesContext = FacesContext.getCurrentInstance();
			ExpressionFactory exp = facesContext.getApplication()
			.getExpressionFactory();
			DCBindingContainer bindingContainer = (DCBindingContainer) exp
			.createValueExpression(facesContext.getELContext(),
					"#{bindings}", DCBindingContainer.class)
					.getValue(facesContext.getELContext());
			oper = bindingContainer.getOperationBinding(operation);
			return oper;
		} catch (Exception e) {
			LOG.log(Level.SEVERE,
			"===========FAVRI: Error getting handle to bindings========", e);
			throw e;
		}
	}

	/**
	 * The "riId" argument goes into the binding's parameter map before execute, because the
	 * operation reads its input from there. A null binding throws here.
	 */
	private TaskFlowObject getTFFromStack(Integer riId) throws Exception {
		TaskFlowObject tfo = null;
		try {
			OperationBinding oper = getOperBindings("getRowFromStack");
			oper.getParamsMap().put("riId", riId);
			tfo = (TaskFlowObject) oper.execute();
			return tfo;
		} catch (Exception e) {
			LOG.log(
					Level.SEVERE,
			"===========FAVRI: Error while retriving task flow details in RI for selected task flow.========",
			e);
			throw e;
		}
	}

	// this will clear recent items for a user
	public void clearRecentItems(ActionEvent actionEvent) {
		FavRecentItemsHandler favRecentItemsHandler = FavRecentItemsHandler
		.getInstance();
		favRecentItemsHandler.removeAllRecentItems();
		// partially render the recent items menu
		UIComponent menu = (UIComponent) ADFUtil
		.evaluateEL("#{recentItemsMenu}");
		// The partial refresh is queued only when the EL lookup found the menu component.
		if (menu != null) {
			AdfFacesContext.getCurrentInstance().addPartialTarget(menu);
		}
	}

}
