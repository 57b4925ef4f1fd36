package oracle.communications.platform.ui.rt;

import java.io.Serializable;
import java.text.Format;

/**
 * Base of the formats that apply an input mask pattern to a value.
 */
public abstract class PatternFormat extends Format implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Fixed at construction; subclasses read it through getPattern and there is no setter.
   */
  private final String pattern;

  /**
   * @param pattern the mask applied by the subclass
   */
  public PatternFormat(String pattern) {
    this.pattern = pattern;
  }

  /**
   * @return the mask pattern
   */
  public String getPattern() {
    return pattern;
  }
}
