package oracle.communications.platform.cui.uishell.unsavedDataMonitor;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.event.ValueChangeListener;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.communications.platform.cui.uishell.TaskFlowHistory;
import oracle.communications.platform.cui.uishell.mainarea.MainAreaHandler;

import org.apache.myfaces.trinidad.component.UIXEditableValue;

/**
 * A declarative component wrapping part of a page. On each render it records the original values
 * of the editable fields below it and attaches the unsaved-data listener to them.
 */
public class UnsavedDataMonitor extends RichDeclarativeComponent
	{
	



	
	/**
	 * Before encoding, sets the change state of each editable value child and adds the value change listener.
	 */
	@Override
	public void encodeBegin ( FacesContext context ) throws IOException
		{

		super.encodeBegin( context );
		
		// This runs after super.encodeBegin but before the children encode, so the changed
		// attribute set here is in place when they render.
		this.modifyChildren(this);
		}


	
	/**
	 * For every editable value component below the given component, 
	 * sets the change state and adds a value change event listener if not yet present
	 */
	private List<UIComponent> modifyChildren ( UIComponent uiComponent )
		{
	 	
		FacesContext facesContext = FacesContext.getCurrentInstance();
        ELContext elContext = facesContext.getELContext();
		ExpressionFactory expressionFactory = facesContext.getApplication().getExpressionFactory();
		
		// walk down from the top of the history stack to the innermost child task
		MainAreaHandler mainAreaHandler = new MainAreaHandler();
		Stack<TaskFlowHistory> taskFlowHistoryStack = mainAreaHandler.getTaskFlowHistoryStack();		
    	
		TaskFlowHistory currentTaskFlowHistory = taskFlowHistoryStack.peek();
		// State is read from the innermost child task of the top stack entry; peek throws
		// EmptyStackException on an empty stack.
		while ( currentTaskFlowHistory.getChildTask() != null )
			{
			currentTaskFlowHistory = currentTaskFlowHistory.getChildTask();
			}
		

		List<UIComponent> children = uiComponent.getChildren();
		
		String valueChangeListenerEl = "#{UnsavedDataListener.valueChangeListener}";
		Class[] valueChangeListenerParms = { ValueChangeEvent.class };
		// One method expression and listener are built per call and shared by every component
		// added at this level.
		MethodExpression valueChangeListenerMethodExpression = expressionFactory.createMethodExpression( facesContext.getELContext( ), valueChangeListenerEl, null, valueChangeListenerParms );

		CommsMethodExpressionValueChangeListener listener = new CommsMethodExpressionValueChangeListener(valueChangeListenerMethodExpression);	
		
		for ( UIComponent child : children )
			{

			
			// Recursion comes first, so nested editable values are handled before their container,
			// and the children of an editable value are visited too.
			modifyChildren(child);
			if ( child instanceof UIXEditableValue )
				{

				UIXEditableValue editableValue = (UIXEditableValue) child;
				// all of the value change listeners on the component
				ValueChangeListener[] existingValueChangeListeners = editableValue.getValueChangeListeners();				
				
				// check to see if the task is in the dirty state or not and if it is,
				// then whether the current value of the component is the same or different
				// than the original value

				DirtyValuesTracker dirtyValuesTracker = currentTaskFlowHistory.getDirtyValuesTracker();
				// While the task is clean, every render re-records each field's current value as
				// its original, so the baseline follows values reloaded between renders. Null
				// values are not recorded.
				if ( ! currentTaskFlowHistory.isDirty())
					{
					String clientId = editableValue.getClientId(facesContext);
					Object originalValue = editableValue.getValue();
					if ( originalValue != null )
						{
						dirtyValuesTracker.getComponents().put(clientId,originalValue);
						}
					// add a changed attribute with a value of false
					ValueExpression changedValueExpression = expressionFactory.createValueExpression(elContext, "#{false}", Boolean.class );
					editableValue.setValueExpression("changed", changedValueExpression);
					}
				else // the task is in the dirty state
					{
					String clientId = editableValue.getClientId(facesContext);
					Object currentValue =  editableValue.getValue();
					Object oldValue = null; 
					Object originalValue = null;
					
					Map<String,Object> components = dirtyValuesTracker.getComponents();
					// While dirty, the changed flag is recomputed against the recorded original so
					// it survives re-rendering. For example, original abc and current abd gives
					// true; current empty with no record gives false.
					for  ( Map.Entry<String, Object> dirtyComponentEntry : components.entrySet( ) )
						{
						String componentClientId = dirtyComponentEntry.getKey();
						if ( componentClientId.equals(clientId))
							{
							originalValue = dirtyComponentEntry.getValue();
							oldValue = originalValue;
							}
						}
					
					// treat empty String values the same as null to make the comparisons easier
					if ( "".equals(currentValue))
						{
						currentValue = null;		
						}
					if ( "".equals(oldValue))
						{
						oldValue = null;
						}
					
					if ( currentValue != null ? ! currentValue.equals(oldValue) : oldValue != null )
						{
						ValueExpression changedValueExpression = expressionFactory.createValueExpression(elContext, "#{true}", Boolean.class );
						editableValue.setValueExpression("changed", changedValueExpression);
						}
					else // set the value to false for "changed" attribute
						{
						ValueExpression changedValueExpression = expressionFactory.createValueExpression(elContext, "#{false}", Boolean.class );
						editableValue.setValueExpression("changed", changedValueExpression);
						}
					}
				
				// Any existing CommsMethodExpressionValueChangeListener counts, so repeated
				// renders never add a second one.
				boolean needValueChangeListener = true;
				if ( existingValueChangeListeners != null )
					{
					for ( ValueChangeListener existingValueChangeListener : existingValueChangeListeners )
						{
						if ( existingValueChangeListener instanceof CommsMethodExpressionValueChangeListener )
							{
							needValueChangeListener = false;
							break;
							}
						}
					}
				if ( needValueChangeListener )
					{
	        		editableValue.addValueChangeListener( listener);
					}
				}
			}
		return children;
		}
	
	/**
     * Calls the super method
     */
    @Override
	public void encodeEnd ( FacesContext context ) throws IOException
	    {
	    super.encodeEnd( context );
	    }

	/**
     * Calls the super method
     */
	@Override
	public void encodeChildren ( FacesContext context ) throws IOException
	    {
	    super.encodeChildren( context );
	    }
	
	/**
     * Gets the parent
     */
	@Override
	public UIComponent getParent()
		{
		return super.getParent();
		}
	
	/**
     * Sets the parent
     */
	@Override
	public void setParent ( UIComponent parent )
		{
		super.setParent( parent );
		}

	/**
     * Sets the id
     */
	@Override
	public void setId ( String id )
	    {
	    super.setId( id );
	    }
	
	@Override
	protected void updateChildrenImpl ( FacesContext context )
		{
		super.updateChildrenImpl( context );
		}

	@Override
	public void processUpdates ( FacesContext context )
		{
		super.processUpdates( context );
		}

	@Override
	public void markInitialState ( )
		{
		super.markInitialState( );
		}

	@Override
	public String getId ( )
		{
		return super.getId( );
		}

	@Override
	public String getClientId ( FacesContext context )
		{
		return super.getClientId( context );
		}

	@Override
	public List<UIComponent> getChildren ( )
		{
		return super.getChildren( );
		}

	@Override
	public int getChildCount ( )
		{
		return super.getChildCount( );
		}

	@Override
	public String getContainerClientId ( FacesContext facesContext )
		{
		return super.getContainerClientId( facesContext );
		}
	
	}
