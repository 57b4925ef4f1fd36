/*
 * Follow-up action that runs a named operation from the current page's binding container. Its data
 * map is copied into the operation's parameters by the warning dialog just before execution.
 */
package oracle.communications.platform.cui.uishell;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.binding.OperationBinding;
import oracle.communications.platform.ui.utils.ADFUtil;

public class WarningDialogAfterActionExecuteBinding extends WarningDialogAfterAction {

	private OperationBinding operationBinding;
	private Map<String, Object> data = new HashMap<String, Object>();
	
    public WarningDialogAfterActionExecuteBinding(String operation) {
    	this(operation, null);
	}

    /**
     * The operation is resolved at construction, so it must exist in #{bindings} of the page that
     * builds the action. A missing one is logged and raises RuntimeException, and a null data map
     * keeps the empty default.
     */
    public WarningDialogAfterActionExecuteBinding(String operation, Map<String, Object> data) {
    	
		DCBindingContainer bindings = (DCBindingContainer)ADFUtil.evaluateEL("#{bindings}");
		operationBinding = bindings.getOperationBinding(operation);
		
		if (operationBinding == null){
			LOG.severe("Can not find the operationBinding " + operation);
			throw new RuntimeException("Operation " + operation + " is not defined on your bindings " + bindings);				
		}
		
		if (data != null){
			this.data = data;
		}
	}

	public void setOperationBinding(OperationBinding operationBinding) {
		this.operationBinding = operationBinding;
	}

	public OperationBinding getOperationBinding() {
		return operationBinding;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public Map<String, Object> getData() {
		return data;
	}

}
