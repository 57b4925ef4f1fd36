// Stand-in for Oracle ADF BC oracle.jbo.LocaleContext: only the members this project calls.
package oracle.jbo;

import java.util.Locale;

/** The locale of a binding context. */
public class LocaleContext {
  private final Locale locale;

  public LocaleContext(Locale locale) {
    this.locale = locale;
  }

  public Locale getLocale() {
    return locale;
  }
}
