// Stand-in for Oracle ADF Model oracle.adf.model.generic.AccessorDefImpl: only the members this project calls.
package oracle.adf.model.generic;

/**
 * An accessor of a bean structure (a Collection or array property).
 */
public class AccessorDefImpl {
  private final String addMethodName;

  AccessorDefImpl(String addMethodName) {
    this.addMethodName = addMethodName;
  }

  /** The master's method that adds a row to this accessor, as declared; none is declared for a plain bean. */
  public String getAddMethodName() {
    return addMethodName;
  }
}
