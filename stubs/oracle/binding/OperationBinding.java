// Stand-in for Oracle ADF oracle.binding.OperationBinding: only the members this project calls.
package oracle.binding;

import java.util.Map;

/**
 * A declared operation (page definition methodAction): execute() runs it with the params map.
 */
public interface OperationBinding {
  String getName();

  /** The parameters passed on execute(), by parameter name. */
  Map getParamsMap();

  /** Runs the operation and returns its result. */
  Object execute();

  /** The result of the last execute(). */
  Object getResult();
}
