// Stand-in for Oracle MDS oracle.mds.config.CustConfig: only the members this project calls.
package oracle.mds.config;

/** A customization configuration: the customization class list mappings of a session. */
public class CustConfig {
  private final CustClassListMapping[] mappings;

  public CustConfig(CustClassListMapping[] mappings) {
    this.mappings = mappings.clone();
  }
}
