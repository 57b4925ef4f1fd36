// Stand-in for Oracle ADF BC oracle.jbo.Row: only the members this project calls.
package oracle.jbo;

/** A row of a row set. */
public interface Row {
  Object getAttribute(String name);

  Key getKey();

  /** Refreshes the row as the mode flags say (e.g. discards its changes). */
  void refresh(int refreshMode);
}
