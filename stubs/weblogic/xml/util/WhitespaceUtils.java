// Stand-in for WebLogic weblogic.xml.util.WhitespaceUtils: only the members this project calls.
package weblogic.xml.util;

/** XML whitespace handling. */
public class WhitespaceUtils {

  /** Replaces each run of whitespace with one space and trims the ends. */
  public static String collapse(String value) {
    return value.replaceAll("[ \\t\\r\\n]+", " ").trim();
  }
}
