// Stand-in for Oracle ADF Controller oracle.adfinternal.controller.state.BackingBeanScope: only the members this project calls.
package oracle.adfinternal.controller.state;

import java.util.HashMap;

/**
 * The backingBeanScope map; one per request, kept in the request map under "oracle.adf.backingBeanScope".
 */
public class BackingBeanScope extends HashMap<String, Object> {
  private static final long serialVersionUID = 1L;
}
