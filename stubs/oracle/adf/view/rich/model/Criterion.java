// Stand-in for Oracle ADF Faces oracle.adf.view.rich.model.Criterion: only the members this project calls.
package oracle.adf.view.rich.model;

/** A search criterion of a query descriptor. */
public abstract class Criterion {
}
