// Stand-in for Oracle ADF Controller oracle.adf.controller.ViewPortContext: only the members this project calls.
package oracle.adf.controller;

/**
 * A view port (here: the browser window's root view).
 */
public interface ViewPortContext {
  /** The id of the view shown in this view port. */
  String getViewId();
}
