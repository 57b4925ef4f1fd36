// Stand-in for Oracle ADF BC oracle.jbo.Key: only the members this project calls.
package oracle.jbo;

import java.io.Serializable;
import java.util.Arrays;

/** The key of a row: its key attribute values, compared by value. */
public class Key implements Serializable {
  private static final long serialVersionUID = 1L;
  private final Object[] values;

  public Key(Object[] values) {
    this.values = values.clone();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Key && Arrays.equals(values, ((Key) o).values);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(values);
  }
}
