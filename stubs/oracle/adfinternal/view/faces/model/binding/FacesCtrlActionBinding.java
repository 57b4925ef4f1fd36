// Stand-in for Oracle ADF oracle.adfinternal.view.faces.model.binding.FacesCtrlActionBinding: only the members this project calls.
package oracle.adfinternal.view.faces.model.binding;

import oracle.adf.model.OperationBinding;

/**
 * A page definition's method action binding, with the definition of the method it invokes.
 */
public abstract class FacesCtrlActionBinding implements OperationBinding {
  private final InvokeMethodDef _invokeMethodDef = new InvokeMethodDef();

  public InvokeMethodDef getInvokeMethodDef() {
    return _invokeMethodDef;
  }

  /** The definition of the invoked method. */
  public static class InvokeMethodDef {
    private boolean _cacheReturnDefinition = true;

    /** Whether the structure definition of the method's return value is cached. */
    public void setCacheReturnDefinition(boolean cacheReturnDefinition) {
      _cacheReturnDefinition = cacheReturnDefinition;
    }
  }
}
