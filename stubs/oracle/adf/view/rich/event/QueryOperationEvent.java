// Stand-in for Oracle ADF Faces oracle.adf.view.rich.event.QueryOperationEvent: only the members this project calls.
package oracle.adf.view.rich.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

import oracle.adf.view.rich.model.Criterion;
import oracle.adf.view.rich.model.QueryDescriptor;

/**
 * Delivered when a saved search is created, updated, deleted, selected or reset.
 */
public class QueryOperationEvent extends FacesEvent {
  /** Query operations. */
  public enum Operation { CREATE, UPDATE, DELETE, SELECT, RESET, CRITERION_UPDATE }

  private final Operation _operation;
  private final QueryDescriptor _descriptor;

  public QueryOperationEvent(UIComponent source, Operation operation, QueryDescriptor descriptor, Criterion criterion) {
    super(source);
    _operation = operation;
    _descriptor = descriptor;
  }

  public Operation getOperation() {
    return _operation;
  }

  public QueryDescriptor getDescriptor() {
    return _descriptor;
  }

  /** No listener interface here: the event goes to its component's listener method. */
  @Override
  public boolean isAppropriateListener(FacesListener listener) {
    return false;
  }

  /**
   * Empty here, unlike ADF Faces, which calls a QueryOperationListener.
   */
  @Override
  public void processListener(FacesListener listener) {
  }
}
