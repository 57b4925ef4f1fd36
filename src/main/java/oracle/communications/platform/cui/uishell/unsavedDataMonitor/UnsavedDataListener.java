package oracle.communications.platform.cui.uishell.unsavedDataMonitor;

import java.util.Map;
import java.util.Stack;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;

import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.communications.platform.cui.uishell.TaskFlowHistory;
import oracle.communications.platform.cui.uishell.mainarea.MainAreaHandler;

/**
 * All state lives in the task at the top of the history stack, not in this object;
 * UnsavedDataMonitor binds it as #{UnsavedDataListener.valueChangeListener}.
 */
public class UnsavedDataListener
	{


	/**
	 * Compares the new value of the changed component with its original value, updates the
	 * "changed" attribute of the component and the dirty components of the current task,
	 * marks the current task dirty or clean, records the containing tab if dirty, and adds the
	 * component to the partial page render response.
	 * @param valueChangeEvent the value change event
	 */
	public void valueChangeListener(  ValueChangeEvent valueChangeEvent )
		{
		
		MainAreaHandler mainAreaHandler = new MainAreaHandler();
		Stack<TaskFlowHistory> taskFlowHistoryStack = mainAreaHandler.getTaskFlowHistoryStack();		
    	// This needs a non-empty history stack, because peek on an empty Stack throws
    	// EmptyStackException.
    	TaskFlowHistory currentTaskFlowHistory = taskFlowHistoryStack.peek();
		
		

		FacesContext facesContext = FacesContext.getCurrentInstance( );


		Object oldValue = valueChangeEvent.getOldValue( );
		Object newValue = valueChangeEvent.getNewValue( );
		UIComponent uiComponent = valueChangeEvent.getComponent();
		String clientId = uiComponent.getClientId(facesContext);
		Object originalValue = null;
		
		DirtyValuesTracker dirtyValuesTracker = currentTaskFlowHistory.getDirtyValuesTracker();
		Map<String,Object> dirtyComponents = dirtyValuesTracker.getDirtyComponents();
		// Once a component is dirty, compare against the value recorded at its first change rather
		// than the event's old value. For example, original 5, typed 7, then 5 again: the second
		// event compares 5 with 5 and clears the mark.
		for  ( Map.Entry<String, Object> dirtyComponentEntry : dirtyComponents.entrySet( ) )
			{
			String componentClientId = dirtyComponentEntry.getKey();
			if ( componentClientId.equals(clientId))
				{
				originalValue = dirtyComponentEntry.getValue();
				oldValue = originalValue;
				}
			}

			
		// treat empty String values the same as null to make the comparisons easier
		if ( "".equals(newValue))
			{
			newValue = null;		
			}
		if ( "".equals(oldValue))
			{
			oldValue = null;
			}
			
		ELContext elContext = facesContext.getELContext();
		ExpressionFactory expressionFactory = facesContext.getApplication().getExpressionFactory();
		
		// Null-aware equality: two nulls, or two empty strings, count as unchanged.
		if (newValue != null ? ! newValue.equals(oldValue) : oldValue != null)
			{
			// Record the pre-change value only on the first change, so later edits keep that
			// baseline.
			if ( originalValue == null )
				{
				dirtyComponents.put(clientId, oldValue);
				}
			
			ValueExpression changedValueExpression = expressionFactory.createValueExpression(elContext, "#{true}", Boolean.class );
			uiComponent.setValueExpression("changed", changedValueExpression);

			}
		// if the current value equals the original value, remove the changed state of the
		// UIComponent and remove it from the dirtyComponents map
		else 
			{
			ValueExpression changedValueExpression = expressionFactory.createValueExpression(elContext, "#{false}", Boolean.class );
			uiComponent.setValueExpression("changed", changedValueExpression);
			dirtyValuesTracker.getDirtyComponents().remove(uiComponent.getClientId(facesContext));
			}

		// walk up to the root parent task if this task history is for a sub-flow
		if  ( "SubFlow".equals(currentTaskFlowHistory.getTaskType() ) )
			{
			TaskFlowHistory parentTaskFlowHistory = currentTaskFlowHistory.getParentTask();
			while ( parentTaskFlowHistory.getParentTask() != null )
				{
				parentTaskFlowHistory = parentTaskFlowHistory.getParentTask();
				}
			}

		// The task stays dirty while any of its components is still recorded; clearing one field
		// leaves the others counted.
		if ( dirtyComponents.size() > 0 )
			{
			currentTaskFlowHistory.setDirty(true);
			// Traverse to the containing tab to set its ID within the currentTaskFlowHistory.
			// We make the assumption that the dirty tab will be the first RichShowDetailItem found
			// going up the tree.
			UIComponent parent = uiComponent.getParent();
			// The root itself is never tested. If no RichShowDetailItem lies above, the dirty tab
			// id keeps its previous value.
			while ( parent.getParent() != null )
				{
				if ( parent instanceof RichShowDetailItem)
					{
					currentTaskFlowHistory.setDirtyTabId(parent.getClientId(facesContext));
					break;
					}
				parent = parent.getParent();
				}
			}
		else 
			{
			currentTaskFlowHistory.setDirty(false);			
			}
		
		// Re-render the component in the partial response so its new changed attribute reaches the
		// page.
		AdfFacesContext.getCurrentInstance( ).addPartialTarget( uiComponent );

		}



	}
