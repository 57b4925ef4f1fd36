// Stand-in for Oracle MDS oracle.mds.naming.DocumentName: only the members this project calls.
package oracle.mds.naming;

/** Rules for MDS document names. */
public class DocumentName {

  /** True if the name is non-empty and made only of letters, digits, '_', '-' and '.'. */
  public static boolean isValidName(String name) {
    if (name == null || name.length() == 0) {
      return false;
    }
    for (char ch : name.toCharArray()) {
      if (!Character.isLetterOrDigit(ch) && "_-.".indexOf(ch) < 0) {
        return false;
      }
    }
    return true;
  }
}
