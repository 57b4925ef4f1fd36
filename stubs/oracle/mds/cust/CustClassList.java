// Stand-in for Oracle MDS oracle.mds.cust.CustClassList: only the members this project calls.
package oracle.mds.cust;

/** The ordered customization classes of a session, lowest layer first. */
public class CustClassList {
  private final CustomizationClass[] custClasses;

  public CustClassList(CustomizationClass[] custClasses) {
    this.custClasses = custClasses.clone();
  }

  /** The customization classes, lowest layer first. */
  public CustomizationClass[] getCustomizationClasses() {
    return custClasses.clone();
  }
}
