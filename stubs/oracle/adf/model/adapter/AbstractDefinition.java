// Stand-in for Oracle ADF Model oracle.adf.model.adapter.AbstractDefinition: only the members this project calls.
package oracle.adf.model.adapter;

/**
 * The definition a data control is created from (only passed through here).
 */
public abstract class AbstractDefinition {
}
