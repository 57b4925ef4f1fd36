// Stand-in for Oracle ADF oracle.binding.RowContext: only the members this project calls.
package oracle.binding;

/**
 * Where a new row's data goes: its type, its container collection and the master object.
 */
public interface RowContext {
  String getRowDataProviderType();

  Object getMasterRowDataProvider();

  Object getRowDataContainer();

  String getMasterAccessorName();

  /** Index of the current row in the container, or -1. */
  int getCurrentRowIndex();
}
