// Stand-in for Oracle MDS oracle.mds.core.MOReference: only the members this project calls.
package oracle.mds.core;

/** A reference to a metadata object by its absolute document name, e.g. "/pages/search.jsff". */
public class MOReference {
  final String name;

  private MOReference(String name) {
    this.name = name;
  }

  public static MOReference create(String name) {
    return new MOReference(name);
  }
}
