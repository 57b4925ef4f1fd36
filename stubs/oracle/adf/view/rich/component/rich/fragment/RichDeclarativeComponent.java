// Stand-in for Oracle ADF Faces oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent: only the members this project calls.
package oracle.adf.view.rich.component.rich.fragment;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;

/**
 * Base class of the project's declarative components (WarningDialog, UnsavedDataMonitor, ...).
 */
public class RichDeclarativeComponent extends UIXDeclarativeComponent {
}
