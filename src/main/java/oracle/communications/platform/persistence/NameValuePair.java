package oracle.communications.platform.persistence;

import java.io.Serializable;

/** A named value, such as a characteristic. */
public class NameValuePair implements Serializable {
  /**
   * Fixed, so serialized forms stay readable after compatible class changes.
   */
  private static final long serialVersionUID = 1L;

  private String value;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
