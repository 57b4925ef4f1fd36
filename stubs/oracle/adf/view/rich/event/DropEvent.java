// Stand-in for Oracle ADF Faces oracle.adf.view.rich.event.DropEvent: only the members this project calls.
package oracle.adf.view.rich.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

import oracle.adf.view.rich.datatransfer.Transferable;

/**
 * Delivered when data is dropped on a component.
 */
public class DropEvent extends FacesEvent {
  private final Object _dropSite;
  private final Transferable _transferable;

  public DropEvent(UIComponent source, Object dropSite, Transferable transferable) {
    super(source);
    _dropSite = dropSite;
    _transferable = transferable;
  }

  /** The component the data was dropped on. */
  public UIComponent getDropComponent() {
    return getComponent();
  }

  /** Where in the component the data was dropped (e.g. a row key). */
  public Object getDropSite() {
    return _dropSite;
  }

  public Transferable getTransferable() {
    return _transferable;
  }

  /** No listener interface here: the event goes to its component's listener method. */
  @Override
  public boolean isAppropriateListener(FacesListener listener) {
    return false;
  }

  @Override
  public void processListener(FacesListener listener) {
  }
}
