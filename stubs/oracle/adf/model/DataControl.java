// Stand-in for Oracle ADF Model oracle.adf.model.DataControl: only the members this project calls.
package oracle.adf.model;

/**
 * A data control: the model object that page bindings work on.
 */
public interface DataControl {
}
