/*
 * Shows a confirm-before-leaving popup and, when the user continues, clears dirty flags on the
 * current task flow chain and runs queued follow-up actions. An instance is either a session-held
 * platform dialog tied to #{platformWarningPopup} or a declarative component reached by another EL
 * binding. showWarningDialog must run first: it stores texts and after-actions, resets the
 * confirmed flag, snapshots the page's backing bean scope into session and opens the popup.
 * warningDialogActionListener then hides the popup, sets the flag and runs the actions, putting
 * the snapshot back before an EL action.
 */
package oracle.communications.platform.cui.uishell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Logger;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.application.NavigationHandler;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adfinternal.controller.state.BackingBeanScope;
import oracle.communications.platform.cui.uishell.mainarea.MainAreaHandler;
import oracle.communications.platform.cui.uishell.utils.PatternsPublicUtil;
import oracle.communications.platform.ui.utils.ADFUtil;

public class WarningDialog extends RichDeclarativeComponent {

	private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui");

	public static final String PLATFORM_WARNING_DIALOG_BINDING_EL = "#{platformWarningPopup}"; 

	/**
	 * True only for the session-held dialog that getInstance creates for the platform binding. It
	 * selects which popup is opened and whether hiding clears the session entry.
	 */
	private boolean forPlatformUse = false;
	/**
	 * Replaced by each showWarningDialog call; until then it is empty, so the listener runs no
	 * actions.
	 */
	private List<WarningDialogAfterAction> warningDialogAfterActions = new ArrayList<WarningDialogAfterAction>();
	
	private String title;
	private String warningMessage;
	private String textForContinueButton;
	private String textForCancelButton;

	
	
	/**
	 * @param bindingEl the binding to the bean where a WarningDialog has been implemented.
	 * @return the properties of WarningDialog installed on the bindingEl
	 */
	public static WarningDialog getInstance(String bindingEl){
    	
    	WarningDialog warningDialog = null;
    	
    	// The platform dialog is created once and reused until a hide clears its session entry.
    	// Any other EL is evaluated and cast, so it must resolve to a WarningDialog.
    	if (PLATFORM_WARNING_DIALOG_BINDING_EL.equals(bindingEl)){
    		warningDialog  = (WarningDialog)ADFUtil.evaluateEL("#{sessionScope.platformWarningDialog}");
    		if (warningDialog == null){
    			warningDialog = new WarningDialog();
    			warningDialog.forPlatformUse = true;
    			ADFUtil.setEL("#{sessionScope.platformWarningDialog}", warningDialog);
    		}
    	}
    	else{
		    FacesContext facesContext = FacesContext.getCurrentInstance();
		    ELContext elContext = facesContext.getELContext();
		    ExpressionFactory expressionFactory = facesContext.getApplication().getExpressionFactory();
		    ValueExpression exp = expressionFactory.createValueExpression(elContext, bindingEl, Object.class);
		    warningDialog = (WarningDialog)exp.getValue(elContext);        
    	}
	    return warningDialog;  
	}
	
    public void setWarningConfirmed(boolean warningConfirmed){
    	ADFUtil.setEL("#{warningConfirmed}", warningConfirmed);
    }

    /**
     * The flag lives in the EL variable warningConfirmed rather than a field, so every instance
     * reads the same value; an unset variable reads as false.
     */
    public boolean isWarningConfirmed(){
    	return ADFUtil.evaluateEL("#{warningConfirmed}") == null ? false: (Boolean)ADFUtil.evaluateEL("#{warningConfirmed}");
    }
    
    public void showWarningDialog(
    		String title,
    		String message,
			String textForContinueButton,
			String textForCancelButton,
			WarningDialogAfterAction... warningDialogAfterActions){

		// A component dialog is put in session under warningDialog here, while the platform dialog
		// was already stored by getInstance.
		if (!forPlatformUse){
			ADFUtil.setEL("#{sessionScope.warningDialog}", this);
		}
		
		// Wraps the varargs as a fixed-size list; calling with no actions gives an empty list.
		this.warningDialogAfterActions = Arrays.asList(warningDialogAfterActions);
		
		// Reset so that a confirmation from an earlier dialog is not read as the answer to this
		// one.
		this.setWarningConfirmed(false);
    	this.title = title;
    	this.warningMessage = message;
    	this.textForContinueButton = textForContinueButton;
    	this.textForCancelButton = textForCancelButton;

		// The snapshot goes to session so that warningDialogActionListener can put these entries
		// back into the backing bean scope before it invokes an EL action.
		Map<String,Object> bbsHolder = new HashMap<>();
		BackingBeanScope bbs = (BackingBeanScope)ADFUtil.evaluateEL("#{backingBeanScope}");
		bbsHolder.putAll(bbs); // we save the whole BBS of the page
		ADFUtil.setEL("#{sessionScope.bbsHolder}", bbsHolder);

    	// The platform popup is found through its fixed binding EL. A component dialog uses its
    	// first child, so the component's definition must place the popup first.
    	if (forPlatformUse){
		    FacesContext facesContext = FacesContext.getCurrentInstance();
		    ELContext elContext = facesContext.getELContext();
		    ExpressionFactory expressionFactory = facesContext.getApplication().getExpressionFactory();
		    ValueExpression exp = expressionFactory.createValueExpression(elContext, PLATFORM_WARNING_DIALOG_BINDING_EL, Object.class);
		    RichPopup popup = (RichPopup)exp.getValue(elContext);        
		    String popupId = popup.getClientId(facesContext);
		    LOG.info(popupId + " (showWarningDialog - platform)");
		    AdfFacesContext adfFacesContext = AdfFacesContext.getCurrentInstance();
		    // Marking the popup as a partial target re-renders it, so the new title and texts show
		    // when invokePopup opens it by client id.
		    adfFacesContext.addPartialTarget(popup);
		    PatternsPublicUtil.invokePopup(popupId);
    	}
    	else{
		    FacesContext facesContext = FacesContext.getCurrentInstance();
		    UIComponent popup = getChildren().get(0);        
		    String popupId = popup.getClientId(facesContext);
		    LOG.info(popupId + " (showWarningDialog - component)");
		    AdfFacesContext adfFacesContext = AdfFacesContext.getCurrentInstance();
		    adfFacesContext.addPartialTarget(popup);
		    PatternsPublicUtil.invokePopup(popupId);
    	}
    }
    
	/**
	 * Walks up from the clicked component to the nearest enclosing RichPopup, so the component
	 * must sit inside one or parent ends as null.
	 */
	public void hideWarningPopup(UIComponent component){
		FacesContext facesContext = FacesContext.getCurrentInstance();
		UIComponent parent = component.getParent();
		while (parent != null && !(parent instanceof RichPopup)){
			parent = parent.getParent();
		}
		String popupId = parent.getClientId(facesContext);
		PatternsPublicUtil.hidePopup(popupId);
    	// Clearing the session entry makes the next getInstance for the platform binding build a
    	// new dialog.
    	if (forPlatformUse){
    		ADFUtil.setEL("#{sessionScope.platformWarningDialog}", null);
    	}
	}
	
	/**
	 * Finds the popup through a binding EL instead of walking up from a component.
	 */
	public void hideWarningPopup(String bindingEl){
		
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ELContext elContext = facesContext.getELContext();
		ExpressionFactory expressionFactory = facesContext.getApplication().getExpressionFactory();
		ValueExpression valueExpression = expressionFactory.createValueExpression(elContext, bindingEl, Object.class);
		UIComponent component = (UIComponent) valueExpression.getValue(elContext);

		String popupId = component.getClientId(facesContext);
		PatternsPublicUtil.hidePopup(popupId);
    	if (forPlatformUse){
    		ADFUtil.setEL("#{sessionScope.platformWarningDialog}", null);
    	}
	}
	
    public void warningDialogActionListener(ActionEvent actionEvent){
    
    	this.hideWarningPopup(actionEvent.getComponent());

    	// Tasks are being left, so reset them to be not dirty.
    	MainAreaHandler mainAreaHandler = new MainAreaHandler();
    	// peek requires a non-empty history stack. Only the chain from its top entry is cleared:
    	// that entry, then each child task in turn.
    	Stack<TaskFlowHistory> taskFlowHistoryStack = mainAreaHandler.getTaskFlowHistoryStack();
		TaskFlowHistory currentTaskFlowHistory = taskFlowHistoryStack.peek();
		currentTaskFlowHistory.setDirty(false);
		while (currentTaskFlowHistory.getChildTask() != null){
			currentTaskFlowHistory = currentTaskFlowHistory.getChildTask();
			currentTaskFlowHistory.setDirty(false);
		}

		// Set before the actions run, so any action that calls isWarningConfirmed sees true.
		this.setWarningConfirmed(true);
		// Actions run in the order passed to showWarningDialog; a type other than the three
		// checked below does nothing.
		for (WarningDialogAfterAction warningDialogAfterAction: this.warningDialogAfterActions){
		
			if (warningDialogAfterAction instanceof WarningDialogAfterActionExecuteBinding){
				
				WarningDialogAfterActionExecuteBinding warningDialogAfterActionExecuteBinding = (WarningDialogAfterActionExecuteBinding)warningDialogAfterAction;
				
				// Each data entry is copied into the operation's parameter map before execute,
				// replacing any parameter with the same name.
				for (Map.Entry<String, Object> entry: warningDialogAfterActionExecuteBinding.getData().entrySet()){
					warningDialogAfterActionExecuteBinding.getOperationBinding().getParamsMap().put(entry.getKey(), entry.getValue());
				}
				
				warningDialogAfterActionExecuteBinding.getOperationBinding().execute();

			}
			else if (warningDialogAfterAction instanceof WarningDialogAfterActionExecuteEL){
				
				Map<String,Object> bbsHolder = (Map<String, Object>) ADFUtil.evaluateEL("#{sessionScope.bbsHolder}");

				BackingBeanScope bbs = (BackingBeanScope)ADFUtil.evaluateEL("#{backingBeanScope}");
				// Only the first EL action finds the snapshot, because it is removed just below.
				// Later EL actions use the scope as that first restore left it.
				if (bbsHolder != null) { // an earlier EL action has already restored it
					bbs.putAll(bbsHolder);
				}
				
				ADFUtil.setEL("#{sessionScope.bbsHolder}", null);
				
				WarningDialogAfterActionExecuteEL warningDialogAfterActionExecuteEL = (WarningDialogAfterActionExecuteEL)warningDialogAfterAction;
				
				String el = warningDialogAfterActionExecuteEL.getEl();
				Class[] parameterTypes = warningDialogAfterActionExecuteEL.getParameterTypes();
				Object[] parameterValues = warningDialogAfterActionExecuteEL.getParameterValues();
				
				ADFUtil.invokeEL(el, parameterTypes, parameterValues);
			} 
			else if (warningDialogAfterAction instanceof WarningDialogAfterActionNavigate){

				WarningDialogAfterActionNavigate warningDialogAfterActionNavigate = (WarningDialogAfterActionNavigate)warningDialogAfterAction;
				
		        FacesContext facesContext = FacesContext.getCurrentInstance();
		        Application application = facesContext.getApplication();
		        NavigationHandler navigationHandler = application.getNavigationHandler();
		        // A null from-action with the stored outcome leaves the choice of navigation case
		        // to the JSF navigation handler.
		        navigationHandler.handleNavigation(facesContext, null, warningDialogAfterActionNavigate.getAction());
			}
		}
    }

    public void setWarningMessage(String warningMessage) {
        this.warningMessage = warningMessage;
    }

    public String getWarningMessage() {
        return this.warningMessage;
    }

    public void setTextForContinueButton(String textForLeaveButton) {
    	this.textForContinueButton = textForLeaveButton;
    }

    public String getTextForContinueButton() {
        return this.textForContinueButton;
    }

    public void setTextForCancelButton(String textForStayButton) {
    	this.textForCancelButton = textForStayButton;
    }

    public String getTextForCancelButton() {
        return this.textForCancelButton;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }
}
