// Stand-in for Oracle ADF Faces oracle.adf.view.rich.model.AutoSuggestUIHints: only the members this project calls.
package oracle.adf.view.rich.model;

/** What the user typed, passed to an auto-suggest method. */
public interface AutoSuggestUIHints {

  String getSubmittedValue();
}
