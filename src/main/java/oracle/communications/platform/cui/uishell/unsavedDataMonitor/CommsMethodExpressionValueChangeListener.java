package oracle.communications.platform.cui.uishell.unsavedDataMonitor;

import javax.el.MethodExpression;
import javax.faces.event.MethodExpressionValueChangeListener;

/**
 * Marker subclass of MethodExpressionValueChangeListener. The presence of an instance of this class among a
 * component's value change listeners shows that the unsaved data listener has already been added to it.
 */
public class CommsMethodExpressionValueChangeListener extends MethodExpressionValueChangeListener
	{


	/**
	 * Wraps the expression invoked on each value change.
	 */
	public CommsMethodExpressionValueChangeListener ( MethodExpression methodExpression )
		{
		super(methodExpression);
		}

	/**
	 * JSF state restoration needs a public no-argument constructor; the expression is then set
	 * through restoreState.
	 */
	public CommsMethodExpressionValueChangeListener ( )
		{
		super();
		}

	}
