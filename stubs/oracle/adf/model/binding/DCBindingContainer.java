// Stand-in for Oracle ADF Model oracle.adf.model.binding.DCBindingContainer: only the members this project calls.
package oracle.adf.model.binding;

import java.util.LinkedHashMap;

import oracle.adf.model.DataControl;
import oracle.binding.OperationBinding;

/**
 * A page definition's bindings by name: operation bindings, iterator bindings and nested containers
 * (e.g. "pageTemplateBinding"). As a Map, #{bindings.name} resolves to the named binding.
 */
public class DCBindingContainer extends LinkedHashMap<String, Object> {
  private static final long serialVersionUID = 1L;

  private final String fullName;

  public DCBindingContainer(String fullName) {
    this.fullName = fullName;
  }

  public String getFullName() {
    return fullName;
  }

  /** The named binding if it is an operation binding, else null. */
  public OperationBinding getOperationBinding(String name) {
    Object binding = get(name);
    return binding instanceof OperationBinding ? (OperationBinding) binding : null;
  }

  /** The data control of the first iterator binding, or null. */
  public DataControl getDataControl() {
    for (Object binding : values()) {
      if (binding instanceof DCIteratorBinding) {
        return ((DCIteratorBinding) binding).getDataControl();
      }
    }
    return null;
  }

  /** Releases the iterators' rows; they are read again on next use. */
  public void release() {
    for (Object binding : values()) {
      if (binding instanceof DCIteratorBinding) {
        ((DCIteratorBinding) binding).release();
      }
    }
  }

  @Override
  public String toString() {
    return fullName;
  }
}
