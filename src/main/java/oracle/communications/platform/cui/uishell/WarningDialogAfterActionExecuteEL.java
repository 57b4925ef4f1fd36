/*
 * Holds a method expression with its parameter types and values, fixed at construction and only
 * read back through getters.
 */
package oracle.communications.platform.cui.uishell;

/**
 * After-action that invokes a method expression once the warning dialog is confirmed.
 */
public class WarningDialogAfterActionExecuteEL extends WarningDialogAfterAction {

	private String el;
	/**
	 * Both arrays are kept as passed, not copied, so later changes by the caller show through the
	 * getters.
	 */
	private Class[] parameterTypes;
	private Object[] parameterValues;

	public WarningDialogAfterActionExecuteEL(String el, Class[] parameterTypes, Object[] parameterValues) {
		this.el = el;
		this.parameterTypes = parameterTypes;
		this.parameterValues = parameterValues;
	}

	public String getEl() {
		return el;
	}

	public Class[] getParameterTypes() {
		return parameterTypes;
	}

	public Object[] getParameterValues() {
		return parameterValues;
	}

}
