// Stand-in for Oracle ADF Model oracle.adf.model.OperationBinding: only the members this project calls.
package oracle.adf.model;

/**
 * ADF Model operation binding (same members as oracle.binding.OperationBinding).
 */
public interface OperationBinding extends oracle.binding.OperationBinding {
}
