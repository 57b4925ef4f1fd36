// Stand-in for Oracle MDS oracle.mds.config.CustClassListMapping: only the members this project calls.
package oracle.mds.config;

import oracle.mds.cust.CustClassList;

/** Maps documents (by name pattern, element namespace and local name) to a customization class list. */
public class CustClassListMapping {
  private final String namePattern;
  private final String namespace;
  private final String localName;
  private final CustClassList custClassList;

  public CustClassListMapping(String namePattern, String namespace, String localName, CustClassList custClassList) {
    this.namePattern = namePattern;
    this.namespace = namespace;
    this.localName = localName;
    this.custClassList = custClassList;
  }
}
